/*
 * Holds one sports channel as an immutable value made of name, image URL, stream URL, epg string
 * and its LiveItem. Equality and hashing use all five fields.
 */
package app.tasks;

import java.util.Objects;

public final class SportChannel {
    public final String epg;
    public final String imageUrl;
    /**
     * May be null; hashCode then adds 0 for it.
     */
    public final LiveItem liveItem;
    public final String name;
    public final String streamUrl;

    public SportChannel(String name, String imageUrl, String streamUrl, String epg, LiveItem liveItem) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.streamUrl = streamUrl;
        this.epg = epg;
        this.liveItem = liveItem;
    }

    /**
     * Fields are compared with Objects.equals, so two nulls count as equal, and liveItem relies on
     * LiveItem's own equals.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SportChannel)) {
            return false;
        }
        SportChannel sportChannel = (SportChannel) obj;
        if (!Objects.equals(this.name, sportChannel.name) || !Objects.equals(this.imageUrl, sportChannel.imageUrl) || !Objects.equals(this.streamUrl, sportChannel.streamUrl) || !Objects.equals(this.epg, sportChannel.epg) || !Objects.equals(this.liveItem, sportChannel.liveItem)) {
            return false;
        }
        return true;
    }

    /**
     * name must be non-null here because it is dereferenced directly. The other string fields go
     * through the (hash + value.hashCode()) * 31 step. A null liveItem adds 0.
     */
    public final int hashCode() {
        int result = (((this.name.hashCode() * 31 + this.imageUrl.hashCode()) * 31 + this.streamUrl.hashCode()) * 31 + this.epg.hashCode()) * 31;
        LiveItem playbackItem = this.liveItem;
        return result + (playbackItem == null ? 0 : playbackItem.hashCode());
    }

    public final String toString() {
        // Uses the labels nome and imgUrl for name and imageUrl; the other labels match the field
        // names.
        return "SportChannel(nome=" + this.name + ", imgUrl=" + this.imageUrl + ", streamUrl=" + this.streamUrl + ", epg=" + this.epg + ", liveItem=" + this.liveItem + ")";
    }
}
