/*
 * An immutable row of a league standings table: position, team, badge, matches played, wins,
 * draws, losses, goals for, goals against, goal difference and points. Every value is kept as a
 * non-null string exactly as given, so numbers are never parsed or checked. equals, hashCode and
 * toString cover all eleven fields.
 */
package app.tasks;

import kotlin.jvm.internal.Intrinsics;

public final class StandingItem {
    public final String badge;
    public final String draws;
    public final String goalDiff;
    public final String goalsAgainst;
    public final String goalsFor;
    public final String losses;
    public final String played;
    public final String points;
    public final String position;
    public final String team;
    public final String wins;

    /**
     * The parameters map in order onto position, team, badge, played, wins, draws, losses,
     * goalsFor, goalsAgainst, goalDiff and points. A null in any of them throws before any field
     * is set.
     */
    public StandingItem(final String posicao, final String time, final String escudo, final String jogos, final String vitorias, final String empates, final String derrotas, final String golsPro, final String golsContra, final String saldo, final String pontos) {
        Intrinsics.checkNotNullParameter(posicao, "posicao");
        Intrinsics.checkNotNullParameter(time, "time");
        Intrinsics.checkNotNullParameter(escudo, "escudo");
        Intrinsics.checkNotNullParameter(jogos, "jogos");
        Intrinsics.checkNotNullParameter(vitorias, "vitorias");
        Intrinsics.checkNotNullParameter(empates, "empates");
        Intrinsics.checkNotNullParameter(derrotas, "derrotas");
        Intrinsics.checkNotNullParameter(golsPro, "golsPro");
        Intrinsics.checkNotNullParameter(golsContra, "golsContra");
        Intrinsics.checkNotNullParameter(saldo, "saldo");
        Intrinsics.checkNotNullParameter(pontos, "pontos");
        this.position = posicao;
        this.team = time;
        this.badge = escudo;
        this.played = jogos;
        this.wins = vitorias;
        this.draws = empates;
        this.losses = derrotas;
        this.goalsFor = golsPro;
        this.goalsAgainst = golsContra;
        this.goalDiff = saldo;
        this.points = pontos;
    }

    @Override
    public boolean equals(final java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StandingItem)) {
            return false;
        }
        final StandingItem standingItem = (StandingItem)o;
        // Comparison is by text, not by number, so rows with "03" and "3" in the same column are
        // not equal.
        return Intrinsics.areEqual(this.position, standingItem.position) && Intrinsics.areEqual(this.team, standingItem.team) && Intrinsics.areEqual(this.badge, standingItem.badge) && Intrinsics.areEqual(this.played, standingItem.played) && Intrinsics.areEqual(this.wins, standingItem.wins) && Intrinsics.areEqual(this.draws, standingItem.draws) && Intrinsics.areEqual(this.losses, standingItem.losses) && Intrinsics.areEqual(this.goalsFor, standingItem.goalsFor) && Intrinsics.areEqual(this.goalsAgainst, standingItem.goalsAgainst) && Intrinsics.areEqual(this.goalDiff, standingItem.goalDiff) && Intrinsics.areEqual(this.points, standingItem.points);
    }

    @Override
    public int hashCode() {
        // Folds the fields from position to goalDiff, multiplying by 31 at each step, and adds
        // points last. Equal rows always give equal hashes, and int overflow wraps silently.
        return this.points.hashCode() + ((((((((((this.position.hashCode() * 31 + this.team.hashCode()) * 31 + this.badge.hashCode()) * 31 + this.played.hashCode()) * 31 + this.wins.hashCode()) * 31 + this.draws.hashCode()) * 31 + this.losses.hashCode()) * 31 + this.goalsFor.hashCode()) * 31 + this.goalsAgainst.hashCode()) * 31 + this.goalDiff.hashCode()) * 31);
    }

    @Override
    public String toString() {
        // The labels use the constructor's parameter names rather than the field names, for
        // example "time=" for team and "pontos=" for points.
        final StringBuilder sb = new StringBuilder("StandingItem(posicao=");
        sb.append(this.position);
        sb.append(", time=");
        sb.append(this.team);
        sb.append(", escudo=");
        sb.append(this.badge);
        sb.append(", jogos=");
        sb.append(this.played);
        sb.append(", vitorias=");
        sb.append(this.wins);
        sb.append(", empates=");
        sb.append(this.draws);
        sb.append(", derrotas=");
        sb.append(this.losses);
        sb.append(", golsPro=");
        sb.append(this.goalsFor);
        sb.append(", golsContra=");
        sb.append(this.goalsAgainst);
        sb.append(", saldo=");
        sb.append(this.goalDiff);
        sb.append(", pontos=");
        return sb.append(this.points).append(")").toString();
    }
}
