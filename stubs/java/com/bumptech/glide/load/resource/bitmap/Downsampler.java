// Stand-in for Glide 4 (com.bumptech.glide.load.resource.bitmap.Downsampler), not the library: its option key only
// (the stand-in never decodes to hardware bitmaps).
package com.bumptech.glide.load.resource.bitmap;

import com.bumptech.glide.load.Option;

public final class Downsampler {
    public static final Option<Boolean> ALLOW_HARDWARE_CONFIG =
            Option.memory("com.bumptech.glide.load.resource.bitmap.Downsampler.AllowHardwareDecode", false);

    private Downsampler() {
    }
}
