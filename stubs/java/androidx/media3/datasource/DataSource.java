// Stand-in for AndroidX Media3 (androidx.media3.datasource.DataSource), not the library: the factory type only.
package androidx.media3.datasource;

/**
 * Unlike Media3's, Factory declares no createDataSource().
 */
public interface DataSource {
    /** Media3's factory creates DataSources; the stand-in's are settings holders. */
    interface Factory {
    }
}
