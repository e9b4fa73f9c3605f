// Stand-in for AndroidX Media3 (androidx.media3.exoplayer.trackselection.DefaultTrackSelector), not the library: holds
// the track selection parameters (the stand-in player has no tracks to choose).
package androidx.media3.exoplayer.trackselection;

import android.content.Context;

import androidx.media3.common.TrackSelectionParameters;

public class DefaultTrackSelector {
    private Parameters parameters;

    public DefaultTrackSelector(Context context) {
        parameters = new Parameters.Builder(context).build();
    }

    public synchronized Parameters getParameters() {
        return parameters;
    }

    public synchronized void setParameters(TrackSelectionParameters parameters) {
        // A plain TrackSelectionParameters resets this class's five flags to the builder defaults
        // (three false, two true). Media3 instead keeps the current values of those flags and
        // copies only the base fields.
        this.parameters = parameters instanceof Parameters
                ? (Parameters) parameters : new Parameters.Builder(parameters).build();
    }

    public void setParameters(Parameters.Builder parametersBuilder) {
        setParameters(parametersBuilder.build());
    }

    public Parameters.Builder buildUponParameters() {
        return getParameters().buildUpon();
    }

    /**
     * Carries only five of Media3's DefaultTrackSelector flags and adds no equals or hashCode of
     * its own, so these flags play no part in equality, unlike Media3.
     */
    public static final class Parameters extends TrackSelectionParameters {
        public final boolean forceHighestSupportedBitrate;
        public final boolean allowVideoMixedMimeTypeAdaptiveness;
        public final boolean allowAudioMixedMimeTypeAdaptiveness;
        public final boolean exceedVideoConstraintsIfNecessary;
        public final boolean exceedRendererCapabilitiesIfNecessary;

        private Parameters(Builder builder) {
            super(builder);
            forceHighestSupportedBitrate = builder.forceHighestSupportedBitrate;
            allowVideoMixedMimeTypeAdaptiveness = builder.allowVideoMixedMimeTypeAdaptiveness;
            allowAudioMixedMimeTypeAdaptiveness = builder.allowAudioMixedMimeTypeAdaptiveness;
            exceedVideoConstraintsIfNecessary = builder.exceedVideoConstraintsIfNecessary;
            exceedRendererCapabilitiesIfNecessary = builder.exceedRendererCapabilitiesIfNecessary;
        }

        @Override
        public Builder buildUpon() {
            return new Builder(this);
        }

        public static final class Builder extends TrackSelectionParameters.Builder {
            private boolean forceHighestSupportedBitrate;
            private boolean allowVideoMixedMimeTypeAdaptiveness;
            private boolean allowAudioMixedMimeTypeAdaptiveness;
            private boolean exceedVideoConstraintsIfNecessary = true;
            private boolean exceedRendererCapabilitiesIfNecessary = true;

            public Builder(Context context) {
                super(context);
            }

            private Builder(TrackSelectionParameters initialValues) {
                super(initialValues);
                if (initialValues instanceof Parameters) {
                    Parameters p = (Parameters) initialValues;
                    forceHighestSupportedBitrate = p.forceHighestSupportedBitrate;
                    allowVideoMixedMimeTypeAdaptiveness = p.allowVideoMixedMimeTypeAdaptiveness;
                    allowAudioMixedMimeTypeAdaptiveness = p.allowAudioMixedMimeTypeAdaptiveness;
                    exceedVideoConstraintsIfNecessary = p.exceedVideoConstraintsIfNecessary;
                    exceedRendererCapabilitiesIfNecessary = p.exceedRendererCapabilitiesIfNecessary;
                }
            }

            @Override
            public Builder setMaxVideoSize(int maxVideoWidth, int maxVideoHeight) {
                super.setMaxVideoSize(maxVideoWidth, maxVideoHeight);
                return this;
            }

            @Override
            public Builder setMaxVideoBitrate(int maxVideoBitrate) {
                super.setMaxVideoBitrate(maxVideoBitrate);
                return this;
            }

            @Override
            public Builder setPreferredTextLanguage(String preferredTextLanguage) {
                super.setPreferredTextLanguage(preferredTextLanguage);
                return this;
            }

            @Override
            public Builder setSelectUndeterminedTextLanguage(boolean selectUndeterminedTextLanguage) {
                super.setSelectUndeterminedTextLanguage(selectUndeterminedTextLanguage);
                return this;
            }

            @Override
            public Builder setIgnoredTextSelectionFlags(int ignoredTextSelectionFlags) {
                super.setIgnoredTextSelectionFlags(ignoredTextSelectionFlags);
                return this;
            }

            @Override
            public Builder setTrackTypeDisabled(int trackType, boolean disabled) {
                super.setTrackTypeDisabled(trackType, disabled);
                return this;
            }

            public Builder setForceHighestSupportedBitrate(boolean forceHighestSupportedBitrate) {
                this.forceHighestSupportedBitrate = forceHighestSupportedBitrate;
                return this;
            }

            public Builder setAllowVideoMixedMimeTypeAdaptiveness(boolean allowVideoMixedMimeTypeAdaptiveness) {
                this.allowVideoMixedMimeTypeAdaptiveness = allowVideoMixedMimeTypeAdaptiveness;
                return this;
            }

            public Builder setAllowAudioMixedMimeTypeAdaptiveness(boolean allowAudioMixedMimeTypeAdaptiveness) {
                this.allowAudioMixedMimeTypeAdaptiveness = allowAudioMixedMimeTypeAdaptiveness;
                return this;
            }

            public Builder setExceedVideoConstraintsIfNecessary(boolean exceedVideoConstraintsIfNecessary) {
                this.exceedVideoConstraintsIfNecessary = exceedVideoConstraintsIfNecessary;
                return this;
            }

            public Builder setExceedRendererCapabilitiesIfNecessary(boolean exceedRendererCapabilitiesIfNecessary) {
                this.exceedRendererCapabilitiesIfNecessary = exceedRendererCapabilitiesIfNecessary;
                return this;
            }

            @Override
            public Parameters build() {
                return new Parameters(this);
            }
        }
    }
}
