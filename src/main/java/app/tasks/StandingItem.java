package app.tasks;

import runtime.Intrinsics;
import util.HashUtils;

/**
 * One row of a standings table. Every field, numbers included, is kept as a String.
 */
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
     * Parameters keep their Portuguese names. They map in order to position, team, badge, played,
     * wins, draws, losses, goals for, goals against, goal difference and points.
     */
    public StandingItem(final String posicao, final String time, final String escudo, final String jogos, final String vitorias, final String empates, final String derrotas, final String golsPro, final String golsContra, final String saldo, final String pontos) {
        Intrinsics.e("posicao", posicao);
        Intrinsics.e("time", time);
        Intrinsics.e("escudo", escudo);
        Intrinsics.e("jogos", jogos);
        Intrinsics.e("vitorias", vitorias);
        Intrinsics.e("empates", empates);
        Intrinsics.e("derrotas", derrotas);
        Intrinsics.e("golsPro", golsPro);
        Intrinsics.e("golsContra", golsContra);
        Intrinsics.e("saldo", saldo);
        Intrinsics.e("pontos", pontos);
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
        // All eleven fields are compared as text, so "01" and "1" in any numeric field make two
        // rows unequal.
        return Intrinsics.a(this.position, standingItem.position) && Intrinsics.a(this.team, standingItem.team) && Intrinsics.a(this.badge, standingItem.badge) && Intrinsics.a(this.played, standingItem.played) && Intrinsics.a(this.wins, standingItem.wins) && Intrinsics.a(this.draws, standingItem.draws) && Intrinsics.a(this.losses, standingItem.losses) && Intrinsics.a(this.goalsFor, standingItem.goalsFor) && Intrinsics.a(this.goalsAgainst, standingItem.goalsAgainst) && Intrinsics.a(this.goalDiff, standingItem.goalDiff) && Intrinsics.a(this.points, standingItem.points);
    }

    @Override
    public int hashCode() {
        // The same eleven fields as equals, chained position first and points added last. A field
        // added to one method must go in the other too.
        return this.points.hashCode() + HashUtils.combine(HashUtils.combine(HashUtils.combine(HashUtils.combine(HashUtils.combine(HashUtils.combine(HashUtils.combine(HashUtils.combine(HashUtils.combine(this.position.hashCode() * 31, 31, this.team), 31, this.badge), 31, this.played), 31, this.wins), 31, this.draws), 31, this.losses), 31, this.goalsFor), 31, this.goalsAgainst), 31, this.goalDiff);
    }

    @Override
    public String toString() {
        // The labels use the constructor's Portuguese parameter names, not the field names.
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
        return HashUtils.appendLast(sb, this.points, ")");
    }
}
