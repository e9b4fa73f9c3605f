package com.bumptech.glide;

import android.content.Context;

import java.io.File;

/** The app's EPG cache file (JSON: channels + programmes_by_channel), written by EPGCacheService. Not Glide. */
public final class CacheFiles {
    private CacheFiles() {
    }

    public static File epgFile(Context context) {
        return new File(context.getFilesDir(), "epg_cache.json");
    }
}
