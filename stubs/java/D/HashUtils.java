// Adapter: D.HashUtils is R8 outlines of Kotlin data-class code (no library class; each member is the expression it stood for), under the name the decompiled callers use.
package D;


public final class HashUtils {
    private HashUtils() {
    }

    public static int combine(int hash, int factor, String value) {
        return (hash + value.hashCode()) * factor;
    }

    public static int combineHash(int hash, int factor, String value) {
        return (hash + value.hashCode()) * factor;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
