// Stand-in for Glide 4 (com.bumptech.glide.load.engine.DiskCacheStrategy), not the library: the strategies by name
// (the stand-in keeps a memory cache only).
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy("ALL");
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy("NONE");
    public static final DiskCacheStrategy DATA = new DiskCacheStrategy("DATA");
    public static final DiskCacheStrategy RESOURCE = new DiskCacheStrategy("RESOURCE");
    public static final DiskCacheStrategy AUTOMATIC = new DiskCacheStrategy("AUTOMATIC");

    private final String name;

    private DiskCacheStrategy(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
