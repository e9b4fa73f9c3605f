// Adapter: helpers.HashUtils is R8 outlines of Kotlin string, regex and JSON code (no library class; each member is the expression it stood for), under the name the decompiled callers use.
package helpers;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class HashUtils {
    private HashUtils() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    public static String formatCount(int n, int total, String head, String separator) {
        return head + n + separator + total;
    }

    public static String digest(String localeExpression, String text, String resultExpression) {
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, localeExpression);
        String result = text.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(result, resultExpression);
        return result;
    }

    public static String lowerCase(String localeExpression, String text, String resultExpression) {
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, localeExpression);
        String result = text.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(result, resultExpression);
        return result;
    }

    public static Matcher matcher(Object previous, String previousExpression, String regex, String compileExpression, CharSequence input) {
        Intrinsics.checkNotNullExpressionValue(previous, previousExpression);
        Pattern pattern = Pattern.compile(regex);
        Intrinsics.checkNotNullExpressionValue(pattern, compileExpression);
        return pattern.matcher(input);
    }

    public static Matcher compileRegex(Object previous, String previousExpression, String regex, String compileExpression, CharSequence input) {
        Intrinsics.checkNotNullExpressionValue(previous, previousExpression);
        Pattern pattern = Pattern.compile(regex);
        Intrinsics.checkNotNullExpressionValue(pattern, compileExpression);
        return pattern.matcher(input);
    }

    public static String replaceAll(String regex, String compileExpression, CharSequence input, String replacement, String resultExpression) {
        Pattern pattern = Pattern.compile(regex);
        Intrinsics.checkNotNullExpressionValue(pattern, compileExpression);
        String result = pattern.matcher(input).replaceAll(replacement);
        Intrinsics.checkNotNullExpressionValue(result, resultExpression);
        return result;
    }

    public static String optString(JSONObject json, String key, String fallback, String resultExpression) {
        String result = json.optString(key, fallback);
        Intrinsics.checkNotNullExpressionValue(result, resultExpression);
        return result;
    }
}
