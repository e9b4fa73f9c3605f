// Adapter: support.HashUtils is an R8 outline of JSONObject.optString with its Kotlin null check (no library class), under the name the decompiled callers use.
package support;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class HashUtils {
    private HashUtils() {
    }

    public static String readString(JSONObject json, String key, String fallback, String resultExpression) {
        String result = json.optString(key, fallback);
        Intrinsics.checkNotNullExpressionValue(result, resultExpression);
        return result;
    }
}
