/*
 * Immutable record of what a channel is airing now: channel name, programme title, time text,
 * start and end times, and the time it was fetched. Equality, hashing and toString all cover the
 * same six fields in the same order, so two states are equal only when every field matches.
 */
package app.tasks;

import kotlin.jvm.internal.Intrinsics;

public final class EpgNowState {
    public final String channelName;
    public final String title;
    public final String timeText;
    public final long startTime;
    public final long endTime;
    public final long fetchedAt;

    /**
     * Defaulting constructor driven by mask bits. Bit 1 blanks channelName, bit 2 blanks title and
     * bit 32 zeroes fetchedAt; all other bits are ignored. timeText is always empty and startTime
     * and endTime are always 0, whatever the mask. For example, mask 1 with title News gives
     * channelName "" and title News.
     */
    public EpgNowState(String channelName, String title, long fetchedAt, int mask) {
        this((mask & 1) != 0 ? "" : channelName, (mask & 2) != 0 ? "" : title, "", 0L, 0L, (mask & 32) != 0 ? 0L : fetchedAt);
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EpgNowState)) {
            return false;
        }
        EpgNowState epgNowState = (EpgNowState) other;
        if (!Intrinsics.areEqual(this.channelName, epgNowState.channelName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, epgNowState.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.timeText, epgNowState.timeText)) {
            return false;
        }
        if (this.startTime != epgNowState.startTime) {
            return false;
        }
        if (this.endTime != epgNowState.endTime) {
            return false;
        }
        return this.fetchedAt == epgNowState.fetchedAt;
    }

    public final int hashCode() {
        // Fields are combined with the usual multiplier of 31, in declaration order. Each long
        // below is folded into an int by XOR-ing its high and low 32 bits, the same fold
        // Long.hashCode uses, so equal states always hash equally.
        int hash = ((this.channelName.hashCode() * 31 + this.title.hashCode()) * 31 + this.timeText.hashCode()) * 31;
        long start = this.startTime;
        long end = this.endTime;
        long fetched = this.fetchedAt;
        return ((hash + (int) (start ^ (start >>> 32))) * 31 + (int) (end ^ (end >>> 32))) * 31 + (int) (fetched ^ (fetched >>> 32));
    }

    public final String toString() {
        return "EpgNowState(channelName=" + this.channelName + ", title=" + this.title + ", timeText=" + this.timeText + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ", fetchedAt=" + this.fetchedAt + ")";
    }

    /**
     * Primary constructor. None of the three strings may be null, and checkNotNullParameter throws
     * on null. Nothing checks that startTime, endTime and fetchedAt relate to each other.
     */
    public EpgNowState(String channelName, String title, String timeText, long startTime, long endTime, long fetchedAt) {
        Intrinsics.checkNotNullParameter(channelName, "channelName");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(timeText, "timeText");
        this.channelName = channelName;
        this.title = title;
        this.timeText = timeText;
        this.startTime = startTime;
        this.endTime = endTime;
        this.fetchedAt = fetchedAt;
    }
}
