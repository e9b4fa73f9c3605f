/*
 * Holds one recording's metadata as a value: channel, file name, URI, creation time, size, MIME
 * type and status. It provides field-by-field equality, a hash code built from the same eight
 * fields, and a labelled text form.
 */
package app.tasks;

import kotlin.jvm.internal.Intrinsics;

public final class RecordingEntry {
    public final String recordingId;
    public final String channelName;
    public final String fileName;
    public final String uri;
    public final long createdAt;
    public final long sizeBytes;
    public final String mimeType;
    public final String status;

    /**
     * fileName is the only parameter checked for null here. The other fields may be null, and
     * hashCode counts a null one as 0.
     */
    public RecordingEntry(String recordingId, String channelName, String fileName, String uri, long createdAt, long sizeBytes, String mimeType, String status) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.recordingId = recordingId;
        this.channelName = channelName;
        this.fileName = fileName;
        this.uri = uri;
        this.createdAt = createdAt;
        this.sizeBytes = sizeBytes;
        this.mimeType = mimeType;
        this.status = status;
    }

    @Override
    public final String toString() {
        // Labels recordingId as id and prints null for any null field.
        return "RecordingEntry(id=" + this.recordingId + ", channelName=" + this.channelName + ", fileName=" + this.fileName + ", uri=" + this.uri + ", createdAt=" + this.createdAt + ", sizeBytes=" + this.sizeBytes + ", mimeType=" + this.mimeType + ", status=" + this.status + ")";
    }

    @Override
    public final int hashCode() {
        // The hash is built with multiplier 31 over the same fields equals compares, so equal
        // entries always hash alike. Objects.hashCode gives 0 for a null field.
        int result = java.util.Objects.hashCode(this.recordingId);
        result = result * 31 + java.util.Objects.hashCode(this.channelName);
        // fileName can be hashed directly because the constructor rejects a null one.
        result = result * 31 + this.fileName.hashCode();
        result = result * 31 + java.util.Objects.hashCode(this.uri);
        result = result * 31 + Long.hashCode(this.createdAt);
        result = result * 31 + Long.hashCode(this.sizeBytes);
        result = result * 31 + java.util.Objects.hashCode(this.mimeType);
        result = result * 31 + java.util.Objects.hashCode(this.status);
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        // The identity shortcut returns at once. Fields are then compared in declaration order,
        // and Intrinsics.areEqual treats two nulls as equal.
        if (this == other) {
            return true;
        } else if (!(other instanceof RecordingEntry)) {
            return false;
        } else {
            RecordingEntry entry = (RecordingEntry) other;
            if (!Intrinsics.areEqual(this.recordingId, entry.recordingId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.channelName, entry.channelName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.fileName, entry.fileName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.uri, entry.uri)) {
                return false;
            } else if (this.createdAt != entry.createdAt) {
                return false;
            } else if (this.sizeBytes != entry.sizeBytes) {
                return false;
            } else if (!Intrinsics.areEqual(this.mimeType, entry.mimeType)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.status, entry.status);
            }
        }
    }
}
