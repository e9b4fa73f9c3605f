/*
 * An immutable row value holding a title, subtitle, file path and URI, with equality over all four
 * fields. An int constructor argument lets callers omit the last two fields, which then become
 * empty strings.
 */
package app.tasks;

import kotlin.jvm.internal.Intrinsics;

public final class RowItem {
    public final String title;
    public final String subtitle;
    public final String filePath;
    public final String uri;

    /**
     * For example, defaults 12 (4 | 8) replaces both filePath and uri with "" whatever was passed,
     * and 4 replaces only filePath. Other bits have no effect. A null title or subtitle, or a null
     * path or uri whose bit is not set, is rejected with an exception.
     */
    public RowItem(String title, String subtitle, String filePath, String uri, int defaults) {
        // Bits 4 and 8 mark filePath and uri as omitted.
        if ((defaults & 4) != 0) {
            filePath = "";
        }
        if ((defaults & 8) != 0) {
            uri = "";
        }
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(subtitle, "subtitle");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.title = title;
        this.subtitle = subtitle;
        this.filePath = filePath;
        this.uri = uri;
    }

    @Override
    public final boolean equals(Object other) {
        // Fields are compared in declaration order, and the first mismatch returns false.
        if (this == other) {
            return true;
        }
        if (!(other instanceof RowItem)) {
            return false;
        }
        RowItem rowItem = (RowItem) other;
        if (!Intrinsics.areEqual(this.title, rowItem.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subtitle, rowItem.subtitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.filePath, rowItem.filePath)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.uri, rowItem.uri)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes ((title * 31 + subtitle) * 31 + filePath) * 31 + uri over the field hashes, so
        // equal items hash equally. This relies on the non-null fields the constructor checks.
        return this.uri.hashCode() + (((this.title.hashCode() * 31 + this.subtitle.hashCode()) * 31 + this.filePath.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("RowItem(title=");
        sb.append(this.title);
        sb.append(", subtitle=");
        sb.append(this.subtitle);
        sb.append(", filePath=");
        sb.append(this.filePath);
        sb.append(", uri=");
        return sb.append(this.uri).append(")").toString();
    }
}
