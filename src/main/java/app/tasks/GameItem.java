package app.tasks;

/**
 * Value holder for one listed game. All twelve fields are strings, and equals compares every one
 * of them, so two items match only when all fields match.
 */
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

    public GameItem(String league, String date, String time, String homeTeam, String homeLogo, String awayTeam, String awayLogo, String channel, String channelLogo, String status, String homeScore, String awayScore) {
        U0.d_2.e("liga", league);
        U0.d_2.e("data", date);
        U0.d_2.e("hora", time);
        U0.d_2.e("timeCasa", homeTeam);
        U0.d_2.e("logoCasa", homeLogo);
        U0.d_2.e("timeFora", awayTeam);
        U0.d_2.e("logoFora", awayLogo);
        U0.d_2.e("canal", channel);
        U0.d_2.e("logoCanal", channelLogo);
        U0.d_2.e("status", status);
        U0.d_2.e("placarCasa", homeScore);
        U0.d_2.e("placarFora", awayScore);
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
        return U0.d_2.a(this.league, gameItem.league) && U0.d_2.a(this.date, gameItem.date) && U0.d_2.a(this.time, gameItem.time) && U0.d_2.a(this.homeTeam, gameItem.homeTeam) && U0.d_2.a(this.homeLogo, gameItem.homeLogo) && U0.d_2.a(this.awayTeam, gameItem.awayTeam) && U0.d_2.a(this.awayLogo, gameItem.awayLogo) && U0.d_2.a(this.channel, gameItem.channel) && U0.d_2.a(this.channelLogo, gameItem.channelLogo) && U0.d_2.a(this.status, gameItem.status) && U0.d_2.a(this.homeScore, gameItem.homeScore) && U0.d_2.a(this.awayScore, gameItem.awayScore);
    }

    @Override
    public final int hashCode() {
        // hashCode must use only fields that equals compares, or equal items could hash
        // differently. league and awayScore are dereferenced directly, so a null in either throws
        // here.
        return this.awayScore.hashCode() + D.h_2.b(D.h_2.b(D.h_2.b(D.h_2.b(D.h_2.b(D.h_2.b(D.h_2.b(D.h_2.b(D.h_2.b(D.h_2.b(this.league.hashCode() * 31, 31, this.date), 31, this.time), 31, this.homeTeam), 31, this.homeLogo), 31, this.awayTeam), 31, this.awayLogo), 31, this.channel), 31, this.channelLogo), 31, this.status), 31, this.homeScore);
    }

    @Override
    public final String toString() {
        // The labels printed here are the constructor's parameter labels, not the field names.
        return D.h_2.j(new StringBuilder("GameItem(liga=").append(this.league).append(", data=").append(this.date)
                .append(", hora=").append(this.time).append(", timeCasa=").append(this.homeTeam)
                .append(", logoCasa=").append(this.homeLogo).append(", timeFora=").append(this.awayTeam)
                .append(", logoFora=").append(this.awayLogo).append(", canal=").append(this.channel)
                .append(", logoCanal=").append(this.channelLogo).append(", status=").append(this.status)
                .append(", placarCasa=").append(this.homeScore).append(", placarFora="), this.awayScore, ")");
    }
}
