/*
 * An immutable value holder for one match listing. It stores league, date, time, both teams with
 * logos and scores, the channel with its logo, and a status, all as strings. The constructor
 * rejects null for each field, so the other methods can call hashCode and compare fields without
 * null handling. equals, hashCode and toString cover all twelve fields, so two items are equal
 * only when every string matches.
 */
package app.tasks;

import kotlin.jvm.internal.Intrinsics;

public final class GameItem {
    public final String awayLogo;
    public final String awayScore;
    public final String awayTeam;
    public final String channel;
    public final String channelLogo;
    public final String date;
    public final String homeLogo;
    public final String homeScore;
    public final String homeTeam;
    public final String league;
    public final String status;
    public final String time;

    /**
     * Each check throws before any field is assigned if its argument is null. The second argument
     * is only the label used in the error message.
     */
    public GameItem(String league, String date, String time, String homeTeam, String homeLogo, String awayTeam, String awayLogo, String channel, String channelLogo, String status, String homeScore, String awayScore) {
        Intrinsics.checkNotNullParameter(league, "liga");
        Intrinsics.checkNotNullParameter(date, "data");
        Intrinsics.checkNotNullParameter(time, "hora");
        Intrinsics.checkNotNullParameter(homeTeam, "timeCasa");
        Intrinsics.checkNotNullParameter(homeLogo, "logoCasa");
        Intrinsics.checkNotNullParameter(awayTeam, "timeFora");
        Intrinsics.checkNotNullParameter(awayLogo, "logoFora");
        Intrinsics.checkNotNullParameter(channel, "canal");
        Intrinsics.checkNotNullParameter(channelLogo, "logoCanal");
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(homeScore, "placarCasa");
        Intrinsics.checkNotNullParameter(awayScore, "placarFora");
        this.league = league;
        this.date = date;
        this.time = time;
        this.homeTeam = homeTeam;
        this.homeLogo = homeLogo;
        this.awayTeam = awayTeam;
        this.awayLogo = awayLogo;
        this.channel = channel;
        this.channelLogo = channelLogo;
        this.status = status;
        this.homeScore = homeScore;
        this.awayScore = awayScore;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GameItem)) {
            return false;
        }
        GameItem gameItem = (GameItem) other;
        // Checks run in declaration order and stop at the first mismatch. areEqual is a
        // null-tolerant equals.
        return Intrinsics.areEqual(this.league, gameItem.league) && Intrinsics.areEqual(this.date, gameItem.date) && Intrinsics.areEqual(this.time, gameItem.time) && Intrinsics.areEqual(this.homeTeam, gameItem.homeTeam) && Intrinsics.areEqual(this.homeLogo, gameItem.homeLogo) && Intrinsics.areEqual(this.awayTeam, gameItem.awayTeam) && Intrinsics.areEqual(this.awayLogo, gameItem.awayLogo) && Intrinsics.areEqual(this.channel, gameItem.channel) && Intrinsics.areEqual(this.channelLogo, gameItem.channelLogo) && Intrinsics.areEqual(this.status, gameItem.status) && Intrinsics.areEqual(this.homeScore, gameItem.homeScore) && Intrinsics.areEqual(this.awayScore, gameItem.awayScore);
    }

    @Override
    public final int hashCode() {
        // The usual 31-multiplier hash over the same twelve fields equals compares, with awayScore
        // added last unmultiplied, so equal items always hash alike. Null fields cannot occur
        // because the constructor rejects them.
        return this.awayScore.hashCode() + (((((((((((this.league.hashCode() * 31 + this.date.hashCode()) * 31 + this.time.hashCode()) * 31 + this.homeTeam.hashCode()) * 31 + this.homeLogo.hashCode()) * 31 + this.awayTeam.hashCode()) * 31 + this.awayLogo.hashCode()) * 31 + this.channel.hashCode()) * 31 + this.channelLogo.hashCode()) * 31 + this.status.hashCode()) * 31 + this.homeScore.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        // Labels follow the names passed to the constructor's null checks, not the Java field
        // names.
        return new StringBuilder("GameItem(liga=").append(this.league).append(", data=").append(this.date)
                .append(", hora=").append(this.time).append(", timeCasa=").append(this.homeTeam)
                .append(", logoCasa=").append(this.homeLogo).append(", timeFora=").append(this.awayTeam)
                .append(", logoFora=").append(this.awayLogo).append(", canal=").append(this.channel)
                .append(", logoCanal=").append(this.channelLogo).append(", status=").append(this.status)
                .append(", placarCasa=").append(this.homeScore).append(", placarFora=").append(this.awayScore).append(")").toString();
    }
}
