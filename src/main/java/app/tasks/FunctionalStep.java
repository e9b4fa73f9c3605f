/*
 * Supplies many small factories and converters through one class. Each constant pairs an arity
 * with a kind, and the kind selects a switch branch. The no-argument invoke() builds a new OkHttp
 * client with a fixed set of timeouts, or a single-thread executor, on every call. invoke(value)
 * maps one input to a string, a Program or a Boolean: for example it URL-encodes a query pair,
 * formats a byte as two hex digits, trims or changes the case of text, or checks a program's time
 * range.
 */
package app.tasks;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;
import okhttp3.ConnectionPool;
import kotlin.jvm.functions.Function1;
import okhttp3.OkHttpClient;
import kotlin.text.MatchResult;

/**
 * One class stands in for many small functions. The arity passed to the constructor decides which
 * interface is in use: 0 means invoke() and 1 means invoke(value). kind picks the branch, so each
 * constant must pair an arity with a kind that the matching switch handles.
 */
public final class FunctionalStep extends Lambda implements Function0, Function1 {
    /**
     * Constants with arity 0 have kinds 0, 1, 3, 5, 21, 27 and 29 and are routed by invoke(). All
     * the others have arity 1 and go to invoke(value).
     */
    public static final FunctionalStep DEFAULT_CLIENT = new FunctionalStep(0, 0);
    public static final FunctionalStep CALL_TIMEOUT_CLIENT = new FunctionalStep(0, 1);
    public static final FunctionalStep QUERY_PARAM_ENCODER = new FunctionalStep(1, 2);
    public static final FunctionalStep MEDIUM_TIMEOUT_CLIENT = new FunctionalStep(0, 3);
    public static final FunctionalStep HEX_UPPER_4 = new FunctionalStep(1, 4);
    public static final FunctionalStep POOLED_CLIENT = new FunctionalStep(0, 5);
    public static final FunctionalStep ITEM_VALUE = new FunctionalStep(1, 6);
    public static final FunctionalStep HEX_UPPER_7 = new FunctionalStep(1, 7);
    public static final FunctionalStep TRIM_LOWER = new FunctionalStep(1, 8);
    public static final FunctionalStep QUESTION_MARK_9 = new FunctionalStep(1, 9);
    public static final FunctionalStep QUESTION_MARK_10 = new FunctionalStep(1, 10);
    public static final FunctionalStep QUESTION_MARK_11 = new FunctionalStep(1, 11);
    public static final FunctionalStep QUESTION_MARK_12 = new FunctionalStep(1, 12);
    public static final FunctionalStep QUESTION_MARK_13 = new FunctionalStep(1, 13);
    public static final FunctionalStep QUESTION_MARK_14 = new FunctionalStep(1, 14);
    public static final FunctionalStep QUESTION_MARK_15 = new FunctionalStep(1, 15);
    public static final FunctionalStep QUESTION_MARK_16 = new FunctionalStep(1, 16);
    public static final FunctionalStep HEX_UPPER_17 = new FunctionalStep(1, 17);
    public static final FunctionalStep HEX_LOWER_18 = new FunctionalStep(1, 18);
    public static final FunctionalStep HEX_LOWER_19 = new FunctionalStep(1, 19);
    public static final FunctionalStep CAPITALIZE = new FunctionalStep(1, 20);
    public static final FunctionalStep SINGLE_THREAD_EXECUTOR = new FunctionalStep(0, 21);
    public static final FunctionalStep GROUP_UPPER = new FunctionalStep(1, 22);
    public static final FunctionalStep RAW_TO_PROGRAM = new FunctionalStep(1, 23);
    public static final FunctionalStep VALID_RANGE = new FunctionalStep(1, 24);
    public static final FunctionalStep TRIM = new FunctionalStep(1, 25);
    public static final FunctionalStep NOT_BLANK = new FunctionalStep(1, 26);
    public static final FunctionalStep STREAMING_CLIENT = new FunctionalStep(0, 27);
    public static final FunctionalStep HEX_UPPER_28 = new FunctionalStep(1, 28);
    /**
     * Kind 29 has no case of its own in invoke(); it reaches the default branch, which builds the
     * client with the longest timeouts.
     */
    public static final FunctionalStep EXTENDED_CLIENT = new FunctionalStep(0, 29);

    /**
     * Fixed at construction; both switches branch on it.
     */
    public final int kind;

    /**
     * arity goes to Lambda. kind must name a case of invoke() when arity is 0, or a case of
     * invoke(value) when arity is 1.
     */
    public FunctionalStep(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Each call returns a newly built object, so two calls on the same constant give two
        // separate clients.
        switch (this.kind) {
            case 0: {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                // Kind 0 allows 8 s to connect and 10 s per read and write, and sets no overall
                // call limit.
                builder.connectTimeout(8L, timeUnit);
                builder.readTimeout(10L, timeUnit);
                builder.writeTimeout(10L, timeUnit);
                return builder.build();
            }
            case 1: {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder.connectTimeout(8L, timeUnit);
                builder.readTimeout(10L, timeUnit);
                builder.writeTimeout(10L, timeUnit);
                // Kind 1 keeps the same per-step limits as kind 0, adds an 18 s cap on the whole
                // call, and retries after connection failures.
                builder.callTimeout(18L, timeUnit);
                builder.retryOnConnectionFailure(true);
                return builder.build();
            }
            case 3: {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder.connectTimeout(8L, timeUnit);
                // Kind 3 differs from kind 0 only in allowing 12 s per read and write.
                builder.readTimeout(12L, timeUnit);
                builder.writeTimeout(12L, timeUnit);
                return builder.build();
            }
            case 5: {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder.connectTimeout(10L, timeUnit);
                builder.readTimeout(20L, timeUnit);
                builder.writeTimeout(20L, timeUnit);
                builder.retryOnConnectionFailure(true);
                // The pool keeps up to 8 idle connections and drops each one after 5 minutes idle.
                builder.connectionPool(new ConnectionPool(8, 5, TimeUnit.MINUTES));
                return builder.build();
            }
            case 21:
                // Kind 21 is the only branch here that does not build a client; the executor's
                // thread comes from NamedThreadFactory(0).
                return Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
            case 27: {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder.connectTimeout(12L, timeUnit);
                builder.readTimeout(15L, timeUnit);
                builder.writeTimeout(15L, timeUnit);
                // A call timeout of 0 means no limit on the whole call, so long transfers are
                // bounded only by the 15 s read and write idle limits.
                builder.callTimeout(0L, timeUnit);
                builder.retryOnConnectionFailure(true);
                return builder.build();
            }
            default: {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder.connectTimeout(15L, timeUnit);
                // Reached by kind 29 and by any kind without a case. Reads may wait up to 180 s
                // and writes 40 s, with the same connection pool settings as kind 5.
                builder.readTimeout(180L, timeUnit);
                builder.writeTimeout(40L, timeUnit);
                builder.retryOnConnectionFailure(true);
                builder.connectionPool(new ConnectionPool(8, 5, TimeUnit.MINUTES));
                return builder.build();
            }
        }
    }

    @Override // functions.Function1
    public Object invoke(Object input) {
        Object result;
        switch (this.kind) {
            case 2:
                // Builds one "key=value" query pair. Key and value are each URL-encoded as UTF-8,
                // and if encoding throws, the raw text is kept. A null value becomes an empty
                // string, so key "a b" with value null gives "a+b=".
                Map.Entry entry = (Map.Entry) input;
                Intrinsics.checkNotNullParameter(entry, "it");
                String key = (String) entry.getKey();
                try {
                    String encodedKey = URLEncoder.encode(key, "UTF-8");
                    Intrinsics.checkNotNull(encodedKey);
                    key = encodedKey;
                } catch (Exception ignored) {
                }
                String value = (String) entry.getValue();
                if (value == null) {
                    value = "";
                }
                try {
                    String encodedValue = URLEncoder.encode(value, "UTF-8");
                    Intrinsics.checkNotNull(encodedValue);
                    value = encodedValue;
                } catch (Exception ignored) {
                }
                result = key + "=" + value;
                break;
            case 3:
            case 5:
            default:
                // Kind 28, and any kind with no case of its own, formats the input as a byte in
                // two uppercase hex digits, the same output as kinds 4, 7 and 17.
                result = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) input).byteValue())}, 1));
                break;
            case 4:
                // The Number is first narrowed to a byte, and the Byte formatter adds 256 to
                // negative values, so 255 and -1 both give "FF" and 10 gives "0A".
                result = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) input).byteValue())}, 1));
                break;
            case 6:
                ValueItem item = (ValueItem) input;
                Intrinsics.checkNotNullParameter(item, "it");
                // Returns the item's value field unchanged, null included.
                result = item.value;
                break;
            case 7:
                result = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) input).byteValue())}, 1));
                break;
            case 8:
                String label = (String) input;
                Intrinsics.checkNotNullParameter(label, "it");
                // The label is trimmed before it is lowercased in the default locale.
                result = StringsKt.trim(label).toString().toLowerCase(Locale.getDefault());
                break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                // Kinds 9 to 16 ignore the text after the null check and always return "?".
                Intrinsics.checkNotNullParameter((String) input, "it");
                result = "?";
                break;
            case 17:
                result = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) input).byteValue())}, 1));
                break;
            case 18:
                // Lowercase variant with the same byte narrowing, so 255 gives "ff" and 10 gives
                // "0a".
                result = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) input).byteValue())}, 1));
                break;
            case 19:
                result = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) input).byteValue())}, 1));
                break;
            // Lowercases the whole token in the default locale, then passes only the first char
            // through CharsKt.titlecase and keeps the rest. An empty token is returned empty.
            case 20:
                String token = (String) input;
                Intrinsics.checkNotNullParameter(token, "token");
                Locale defaultLocale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(defaultLocale, "getDefault(...)");
                // Example: "hELLO wORLD" lowercases to "hello world" and then becomes "Hello
                // world".
                result = token.toLowerCase(defaultLocale);
                Intrinsics.checkNotNullExpressionValue(result, "toLowerCase(...)");
                if (((String) result).length() > 0) {
                    char firstChar = ((String) result).charAt(0);
                    Locale titlecaseLocale = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(titlecaseLocale, "getDefault(...)");
                    String ucFirst = String.valueOf(CharsKt.titlecase(firstChar, titlecaseLocale));
                    String rest = ((String) result).substring(1);
                    Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
                    result = ucFirst + rest;
                    break;
                }
                break;
            // Reads element 1 of match.getGroupValues(). A missing element becomes "". The text is then
            // trimmed and uppercased with Locale.ROOT, so the result does not depend on the device
            // locale.
            case 22:
                MatchResult match = (MatchResult) input;
                Intrinsics.checkNotNullParameter(match, "it");
                // Example: a match whose group 1 is " ab " yields "AB", and a match with no group
                // 1 yields "".
                String group = (String) CollectionsKt.getOrNull(match.getGroupValues(), 1);
                result = StringsKt.trim(group != null ? group : "").toString().toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(result, "toUpperCase(...)");
                break;
            case 23:
                Program raw = (Program) input;
                Intrinsics.checkNotNullParameter(raw, "it");
                String rawTitle = raw.title;
                // Copies the program's start and end, replaces a null title with an empty string,
                // and passes an empty string as the second constructor argument.
                result = new Program(rawTitle != null ? rawTitle : "", "", raw.start, raw.end);
                break;
            case 24:
                Program program = (Program) input;
                Intrinsics.checkNotNullParameter(program, "it");
                long start = program.start;
                // True only when start is positive and end is after start. Start 100 with end 200
                // passes; end equal to start, or start 0, fails.
                result = Boolean.valueOf(start > 0L && program.end > start);
                break;
            case 25:
                String text = (String) input;
                Intrinsics.checkNotNullParameter(text, "it");
                result = StringsKt.trim(text).toString();
                break;
            case 26:
                String candidate = (String) input;
                Intrinsics.checkNotNullParameter(candidate, "it");
                // Whitespace-only text counts as blank, so "  " gives false and " a " gives true.
                result = Boolean.valueOf(!StringsKt.isBlank(candidate));
                break;
        }
        return result;
    }
}
