/*
 * Runs one of four activity actions, chosen by kind, when invoked as a no-argument Kotlin
 * function. Kind 0 downloads a remote accent theme and stores it in DrawableUtils.currentTheme and
 * in private shared preferences. It then posts a UiTask to the main looper with the new theme.
 * Kind 1 recreates the activity, kind 2 opens ConfigActivity, and any other kind clears the task
 * and opens LoginActivity. The download in kind 0 uses a blocking execute() call, so it holds the
 * invoking thread until the server answers or fails.
 */
package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.LoginActivity;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ActivityTask3 extends Lambda implements Function0 {
    public final int kind;
    public final Activity activity;

    @Override
    public final Object invoke() {
        // kind is fixed at construction; 0, 1 and 2 pick specific actions and every other value
        // falls through to the login restart.
        switch (this.kind) {
            case 0:
                final Activity themedActivity = this.activity;
                DrawableUtils drawableUtils = DrawableUtils.INSTANCE;
                AccentTheme accentTheme = null;
                // Labelled block: only a successful parse breaks out of fetch with accentTheme
                // set, and every other path leaves it null so nothing is saved or applied.
                fetch:
                {
                    try {
                        String url = ApiUrls.buildUrl("app_theme.php");
                        // A blank URL skips the request entirely, leaving accentTheme null.
                        if (!StringsKt.isBlank(url)) {
                            Request.Builder httpRequestBuilder = new Request.Builder();
                            httpRequestBuilder.url(url);
                            httpRequestBuilder.get();
                            httpRequestBuilder.header("User-Agent", "DEMOAPP/Accent");
                            Request request = httpRequestBuilder.build();
                            OkHttpClient httpClient = (OkHttpClient) DrawableUtils.client.getValue();
                            // getClass() on the client throws NullPointerException if
                            // DrawableUtils handed back null, before any request is made.
                            httpClient.getClass();
                            // execute() is synchronous; network failures surface as exceptions
                            // that the outer catch swallows, leaving the current theme in place.
                            Response response = httpClient.newCall(request).execute();
                            // Non-successful status codes and a missing body break out of read, so
                            // the response is closed and no theme is produced.
                            read:
                            {
                                AccentTheme parsed;
                                try {
                                    if (!response.isSuccessful()) {
                                        break read;
                                    }
                                    ResponseBody responseBody = response.body();
                                    if (responseBody == null) {
                                        break read;
                                    }
                                    parsed = DrawableUtils.parseTheme(responseBody.string());
                                } catch (Throwable th) {
                                    try {
                                        throw th;
                                    } finally {
                                        CloseableKt.closeFinally(response, th);
                                    }
                                }
                                // The response is closed on the success path before the parsed
                                // theme is published to accentTheme.
                                CloseableKt.closeFinally(response, null);
                                accentTheme = parsed;
                                break fetch;
                            }
                            // Reached only through break read; the response is closed with no
                            // cause attached.
                            CloseableKt.closeFinally(response, null);
                        }
                    } catch (Exception e) {
                        // a failed download leaves the current theme untouched
                    }
                }
                if (accentTheme != null) {
                    DrawableUtils themeUtils = DrawableUtils.INSTANCE;
                    Context context = this.activity;
                    // The in-memory theme is set before the preferences write, so code reading
                    // currentTheme sees it at once.
                    DrawableUtils.currentTheme = accentTheme;
                    // All nine theme values go into one editor and are written together by
                    // apply(), which saves asynchronously without blocking this thread.
                    context.getApplicationContext().getSharedPreferences("app_theme_remote", Context.MODE_PRIVATE).edit().putString("accent_color", accentTheme.accentColor).putString("border_color", accentTheme.borderColor).putString("button_color", accentTheme.buttonColor).putString("focus_color", accentTheme.focusColor).putString("text_on_accent", accentTheme.textOnAccent).putInt("button_opacity", accentTheme.buttonOpacity).putInt("button_pressed_opacity", accentTheme.buttonPressedOpacity).putInt("button_pill_opacity", accentTheme.buttonPillOpacity).putString("button_transparency_mode", accentTheme.buttonTransparencyMode).apply();
                    // View work is handed to the main looper; UiTask receives the activity,
                    // selector 0 and the new theme.
                    new Handler(Looper.getMainLooper()).post(new UiTask(themedActivity, 0, accentTheme));
                }
                return Unit.INSTANCE;
            case 1:
                final Activity recreated = this.activity;
                // If recreate() throws, the fallback finishes the activity and starts it again
                // from its own launch intent.
                try {
                    recreated.recreate();
                } catch (Exception e) {
                    // The intent is read before finish() so the restart reuses the original
                    // extras.
                    Intent intent = recreated.getIntent();
                    recreated.finish();
                    recreated.startActivity(intent);
                }
                return Unit.INSTANCE;
            case 2:
                final Activity caller = this.activity;
                caller.startActivity(new Intent(caller, ConfigActivity.class));
                return Unit.INSTANCE;
            default:
                final Activity current = this.activity;
                // finishAffinity() finishes this activity and those below it in the task with the
                // same affinity, so Back cannot return into them once LoginActivity opens.
                current.finishAffinity();
                current.startActivity(new Intent(current, LoginActivity.class));
                return Unit.INSTANCE;
        }
    }

    public ActivityTask3(Activity activity, int kind) {
        // super(0) declares an arity of zero, matching Function0.
        super(0);
        this.kind = kind;
        this.activity = activity;
    }
}
