/*
 * Value object for an episode. The constructor turns null strings into empty ones, so readers
 * never see null in title, url or streamId.
 */
package app.tasks;

/**
 * One episode of a series as the details screen lists it: season and episode numbers (0 or less
 * when unknown), the title, the stream URL and the server's stream id. number is the episode
 * number under the name the episode cards read.
 */
public final class EpisodeItem {
    public final int season;
    public final int episode;
    public final int number;
    public final String title;
    public final String url;
    public final String streamId;

    public EpisodeItem(int season, int episode, String title, String url, String streamId) {
        this.season = season;
        this.episode = episode;
        // number always equals episode, since both are set from the same argument.
        this.number = episode;
        this.title = title == null ? "" : title;
        this.url = url == null ? "" : url;
        this.streamId = streamId == null ? "" : streamId;
    }

    /**
     * Debug text lists every field except number, which repeats episode.
     */
    public final String toString() {
        return "EpisodeItem(season=" + this.season + ", episode=" + this.episode + ", title=" + this.title + ", url=" + this.url + ", streamId=" + this.streamId + ")";
    }
}
