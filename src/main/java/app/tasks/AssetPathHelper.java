package app.tasks;

/** The path Glide loads a bundled image from (src/main/assets): one function under the three names the screens use. */
public final class AssetPathHelper {
    private AssetPathHelper() {
    }

    public static String assetPath(String name) {
        return "file:///android_asset/" + name;
    }

    public static String resolve(String name) {
        return assetPath(name);
    }

    public static String path(String name) {
        return assetPath(name);
    }
}
