// Adapter: D.h_2 is R8 outlines of Kotlin data-class and regex code (no library class; each member is the expression it stood for), under the name the decompiled callers use.
package D;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.jvm.internal.Intrinsics;

public final class h_2 {
    private h_2() {
    }

    public static int b(int hash, int factor, String value) {
        return (hash + value.hashCode()) * factor;
    }

    public static String j(StringBuilder sb, Object value, String tail) {
        return sb.append(value).append(tail).toString();
    }

    public static Matcher l(Object previous, String previousExpression, String regex, String compileExpression, CharSequence input) {
        Intrinsics.checkNotNullExpressionValue(previous, previousExpression);
        Pattern pattern = Pattern.compile(regex);
        Intrinsics.checkNotNullExpressionValue(pattern, compileExpression);
        return pattern.matcher(input);
    }

    public static void n(int value, String name) {
        if (value == 0) {
            throw new NullPointerException("Parameter specified as non-null is null: method " + name);
        }
    }
}
