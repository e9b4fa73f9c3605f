/*
 * Immutable value holder for one scheduled programme entry: channel name, logo and URL, a title,
 * start and end times, and a status string. equals compares all eight fields, and hashCode folds
 * them in the same order with multiplier 31. toString prints them under its own labels rather than
 * the Java field names.
 */
package app.tasks;

import kotlin.jvm.internal.Intrinsics;

public final class EpgSchedule {
    public final long id;
    public final String channelName;
    public final String channelLogo;
    public final String channelUrl;
    public final String title;
    public final long start;
    public final long end;
    public final String status;

    public EpgSchedule(long id, String channelName, String channelLogo, String channelUrl, String title, long start, long end, String status) {
        this.id = id;
        this.channelName = channelName;
        this.channelLogo = channelLogo;
        this.channelUrl = channelUrl;
        this.title = title;
        this.start = start;
        this.end = end;
        this.status = status;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EpgSchedule)) {
            return false;
        }
        EpgSchedule epgSchedule = (EpgSchedule) other;
        // The long fields are compared with !=, while strings use a null-tolerant comparison, so
        // entries holding null in the same string fields still count as equal.
        if (this.id != epgSchedule.id || !Intrinsics.areEqual(this.channelName, epgSchedule.channelName) || !Intrinsics.areEqual(this.channelLogo, epgSchedule.channelLogo) || !Intrinsics.areEqual(this.channelUrl, epgSchedule.channelUrl) || !Intrinsics.areEqual(this.title, epgSchedule.title) || this.start != epgSchedule.start || this.end != epgSchedule.end || !Intrinsics.areEqual(this.status, epgSchedule.status)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each long is folded to an int as bits ^ (bits >>> 32), the same as Long.hashCode; for
        // example, an id of 1 contributes 1.
        long bits = this.id;
        // Unlike equals, this calls hashCode on each string directly, so a null channelName,
        // channelLogo, channelUrl, title or status throws NullPointerException here.
        int partial = ((((((int) (bits ^ (bits >>> 32))) * 31 + this.channelName.hashCode()) * 31 + this.channelLogo.hashCode()) * 31 + this.channelUrl.hashCode()) * 31 + this.title.hashCode()) * 31;
        bits = this.start;
        int combined = (partial + ((int) (bits ^ (bits >>> 32)))) * 31;
        bits = this.end;
        return this.status.hashCode() + ((combined + ((int) (bits ^ (bits >>> 32)))) * 31);
    }

    @Override
    public final String toString() {
        // The printed labels differ from the field names, so searching logs for a field name will
        // not match this output.
        StringBuilder sb = new StringBuilder("EPGAgendamento(id=");
        sb.append(this.id);
        sb.append(", canalNome=");
        sb.append(this.channelName);
        sb.append(", canalLogo=");
        sb.append(this.channelLogo);
        sb.append(", canalUrl=");
        sb.append(this.channelUrl);
        sb.append(", titulo=");
        sb.append(this.title);
        sb.append(", inicio=");
        sb.append(this.start);
        sb.append(", fim=");
        sb.append(this.end);
        sb.append(", status=");
        return sb.append(this.status).append(")").toString();
    }
}
