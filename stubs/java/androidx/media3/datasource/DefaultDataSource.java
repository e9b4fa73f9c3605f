// Stand-in for AndroidX Media3 (androidx.media3.datasource.DefaultDataSource), not the library: its Factory, which
// holds the upstream (network) factory.
package androidx.media3.datasource;

import android.content.Context;

public final class DefaultDataSource {
    private DefaultDataSource() {
    }

    /**
     * Only stores its two arguments; unlike Media3's Factory, it cannot create a data source.
     */
    public static final class Factory implements DataSource.Factory {
        private final Context context;
        private final DataSource.Factory baseDataSourceFactory;

        public Factory(Context context, DataSource.Factory baseDataSourceFactory) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.baseDataSourceFactory = baseDataSourceFactory;
        }
    }
}
