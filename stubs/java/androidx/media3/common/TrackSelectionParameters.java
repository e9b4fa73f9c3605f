// Stand-in for AndroidX Media3 (androidx.media3.common.TrackSelectionParameters), not the library: the track
// constraints the app sets (kept as values; the stand-in player has no tracks to choose).
package androidx.media3.common;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TrackSelectionParameters {
    public final int maxVideoWidth;
    public final int maxVideoHeight;
    public final int maxVideoBitrate;
    public final String preferredTextLanguage;
    public final boolean selectUndeterminedTextLanguage;
    public final int ignoredTextSelectionFlags;
    public final Set<Integer> disabledTrackTypes;

    protected TrackSelectionParameters(Builder builder) {
        maxVideoWidth = builder.maxVideoWidth;
        maxVideoHeight = builder.maxVideoHeight;
        maxVideoBitrate = builder.maxVideoBitrate;
        preferredTextLanguage = builder.preferredTextLanguage;
        selectUndeterminedTextLanguage = builder.selectUndeterminedTextLanguage;
        ignoredTextSelectionFlags = builder.ignoredTextSelectionFlags;
        disabledTrackTypes = Collections.unmodifiableSet(new HashSet<>(builder.disabledTrackTypes));
    }

    public Builder buildUpon() {
        return new Builder(this);
    }

    public static class Builder {
        private int maxVideoWidth = Integer.MAX_VALUE;
        private int maxVideoHeight = Integer.MAX_VALUE;
        private int maxVideoBitrate = Integer.MAX_VALUE;
        private String preferredTextLanguage;
        private boolean selectUndeterminedTextLanguage;
        private int ignoredTextSelectionFlags;
        private final Set<Integer> disabledTrackTypes = new HashSet<>();

        /**
         * The context is ignored here, so only the defaults above apply. Media3's Builder(Context)
         * also takes the caption language from the device settings and sets the viewport to the
         * display size.
         */
        public Builder(Context context) {
        }

        protected Builder(TrackSelectionParameters initialValues) {
            maxVideoWidth = initialValues.maxVideoWidth;
            maxVideoHeight = initialValues.maxVideoHeight;
            maxVideoBitrate = initialValues.maxVideoBitrate;
            preferredTextLanguage = initialValues.preferredTextLanguage;
            selectUndeterminedTextLanguage = initialValues.selectUndeterminedTextLanguage;
            ignoredTextSelectionFlags = initialValues.ignoredTextSelectionFlags;
            disabledTrackTypes.addAll(initialValues.disabledTrackTypes);
        }

        public Builder setMaxVideoSize(int maxVideoWidth, int maxVideoHeight) {
            this.maxVideoWidth = maxVideoWidth;
            this.maxVideoHeight = maxVideoHeight;
            return this;
        }

        public Builder setMaxVideoBitrate(int maxVideoBitrate) {
            this.maxVideoBitrate = maxVideoBitrate;
            return this;
        }

        /**
         * The tag is stored as given. Media3 normalizes the language code and keeps it in a list
         * of preferred languages, which is empty for null.
         */
        public Builder setPreferredTextLanguage(String preferredTextLanguage) {
            this.preferredTextLanguage = preferredTextLanguage;
            return this;
        }

        public Builder setSelectUndeterminedTextLanguage(boolean selectUndeterminedTextLanguage) {
            this.selectUndeterminedTextLanguage = selectUndeterminedTextLanguage;
            return this;
        }

        public Builder setIgnoredTextSelectionFlags(int ignoredTextSelectionFlags) {
            this.ignoredTextSelectionFlags = ignoredTextSelectionFlags;
            return this;
        }

        public Builder setTrackTypeDisabled(int trackType, boolean disabled) {
            if (disabled) {
                disabledTrackTypes.add(trackType);
            } else {
                disabledTrackTypes.remove(trackType);
            }
            return this;
        }

        public TrackSelectionParameters build() {
            return new TrackSelectionParameters(this);
        }
    }
}
