// Adapter: helpers.LocaleHelper is an R8 outline of Kotlin's lowercase(Locale.getDefault()) (no library class), under the name the decompiled callers use.
package helpers;

import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public final class LocaleHelper {
    private LocaleHelper() {
    }

    public static String lowerCase(String localeExpression, String text, String resultExpression) {
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, localeExpression);
        String result = text.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(result, resultExpression);
        return result;
    }
}
