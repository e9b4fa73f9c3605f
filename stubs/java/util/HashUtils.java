// Adapter: util.HashUtils is R8 outlines of Kotlin data-class and string code (no library class; each member is the expression it stood for), under the name the decompiled callers use.
package util;

import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public final class HashUtils {
    private HashUtils() {
    }

    public static int combine(int hash, int factor, String value) {
        return (hash + value.hashCode()) * factor;
    }

    public static int combineHash(int hash, int factor, String value) {
        return (hash + value.hashCode()) * factor;
    }

    public static String appendLast(StringBuilder sb, Object value, String tail) {
        return sb.append(value).append(tail).toString();
    }

    public static String appendAll(StringBuilder sb, Object value, String tail) {
        return sb.append(value).append(tail).toString();
    }

    public static String concat(int n, String head) {
        return head + n;
    }

    public static String concatPair(int n, int total, String head, String separator) {
        return head + n + separator + total;
    }

    public static String toLowerCase(String localeExpression, String text, String resultExpression) {
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, localeExpression);
        String result = text.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(result, resultExpression);
        return result;
    }
}
