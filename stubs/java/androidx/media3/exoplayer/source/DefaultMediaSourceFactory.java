// Stand-in for AndroidX Media3 (androidx.media3.exoplayer.source.DefaultMediaSourceFactory), not the library: holds
// the data source factory it is given (the stand-in player reads no media).
package androidx.media3.exoplayer.source;

import androidx.media3.datasource.DataSource;

/**
 * Unlike Media3's class, this implements no MediaSource.Factory and creates no media sources.
 */
public final class DefaultMediaSourceFactory {
    private final DataSource.Factory dataSourceFactory;

    public DefaultMediaSourceFactory(DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
