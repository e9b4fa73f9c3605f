package app.tasks;

/**
 * A channel as the shared player plays it: stream URL, title, logo and one extra line (the
 * category, or "Ao vivo").
 */
public final class ChannelEntry {
    public final String url;
    public final String title;
    public final String logo;
    public final String extra;

    public ChannelEntry(String url, String title, String logo, String extra) {
        this.url = url;
        this.title = title;
        this.logo = logo;
        this.extra = extra;
    }
}
