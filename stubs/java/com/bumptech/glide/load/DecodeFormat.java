// Stand-in for Glide 4 (com.bumptech.glide.load.DecodeFormat), not the library: the bitmap config to decode to.
package com.bumptech.glide.load;

public enum DecodeFormat {
    PREFER_ARGB_8888,
    PREFER_RGB_565;

    public static final DecodeFormat DEFAULT = PREFER_ARGB_8888;
}
