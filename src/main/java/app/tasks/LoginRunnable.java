/*
 * Runs one of several small LoginActivity steps, chosen by mode. Modes 0 and 5 to 8 advance with
 * proceed, and 2 to 4 call refreshState. Mode 1 swaps the loading overlay for the login content.
 * Modes 9 to 14 end a trial request with an error message. Mode 15 and the default warm Glide's
 * cache with login images.
 */
package app.tasks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vellenix.tv.LoginActivity;
import kotlin.jvm.internal.Intrinsics;

// Each mode is a separate task that LoginActivity posts
public final class LoginRunnable implements Runnable {
    /**
     * Chooses the branch in run; values above 15 all go to the default branch.
     */
    public final int mode;
    /**
     * Every branch acts on this activity, so a runnable must run on the thread that may touch its
     * views.
     */
    public final LoginActivity activity;

    public LoginRunnable(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // ALL makes each preload below keep both the source data and the decoded result in Glide's
        // disk cache.
        DiskCacheStrategy cacheStrategy = DiskCacheStrategy.ALL;
        LoginActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.proceed();
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Any unset view throws inside this try and is swallowed, leaving later steps
                // undone. If rootContent is unset, for example, the overlay is hidden but the
                // content stays hidden too.
                try {
                    View loadingOverlay = activity.loadingOverlay;
                    if (loadingOverlay == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loadingOverlay");
                        throw null;
                    }
                    loadingOverlay.setVisibility(View.GONE);
                    View rootContent = activity.rootContent;
                    if (rootContent == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rootContent");
                        throw null;
                    }
                    rootContent.setVisibility(View.VISIBLE);
                    View mainCardsRow = activity.mainCardsRow;
                    if (mainCardsRow == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mainCardsRow");
                        throw null;
                    }
                    mainCardsRow.setVisibility(View.VISIBLE);
                    RequestManager requestManager = Glide.with(activity);
                    ImageView loadingGif = activity.loadingGif;
                    if (loadingGif == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loadingGif");
                        throw null;
                    }
                    // Clearing the request on the loading image stops its animation and releases
                    // it once the overlay is gone.
                    requestManager.clear(loadingGif);
                } catch (Exception ignored) {
                }
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.refreshState();
                return;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.refreshState();
                return;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.refreshState();
                return;
            }
            case 5: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.proceed();
                return;
            }
            case 6: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.proceed();
                return;
            }
            case 7: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.proceed();
                return;
            }
            case 8: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.proceed();
                return;
            }
            case 9: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Each error branch closes the loading state and clears the result before writing
                // its message. Modes 9, 12 and 13 share the generic text, 10 reports an already
                // registered MAC, 11 an unavailable trial, and 14 a connection error.
                activity.hideTestLoading();
                activity.showTestResult(null, false);
                // Unlike mode 1, nothing here catches a missing textStatus, so it throws out of
                // run.
                TextView textStatus = activity.textStatus;
                if (textStatus == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                    throw null;
                }
                textStatus.setText("Erro ao gerar teste");
                return;
            }
            case 10: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.hideTestLoading();
                activity.showTestResult(null, false);
                TextView textStatus = activity.textStatus;
                if (textStatus == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                    throw null;
                }
                textStatus.setText("MAC já cadastrado. Fale com seu revendedor.");
                return;
            }
            case 11: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.hideTestLoading();
                activity.showTestResult(null, false);
                TextView textStatus = activity.textStatus;
                if (textStatus == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                    throw null;
                }
                textStatus.setText("Teste indisponível no momento");
                return;
            }
            case 12: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.hideTestLoading();
                activity.showTestResult(null, false);
                TextView textStatus = activity.textStatus;
                if (textStatus == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                    throw null;
                }
                textStatus.setText("Erro ao gerar teste");
                return;
            }
            case 13: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.hideTestLoading();
                activity.showTestResult(null, false);
                TextView textStatus = activity.textStatus;
                if (textStatus == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                    throw null;
                }
                textStatus.setText("Erro ao gerar teste");
                return;
            }
            case 14: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.hideTestLoading();
                activity.showTestResult(null, false);
                TextView textStatus = activity.textStatus;
                if (textStatus == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                    throw null;
                }
                textStatus.setText("Erro de conexão");
                return;
            }
            case 15:
                // warm the image cache with the login artwork
                try {
                    // Loading with the application context ties these preloads to the app's
                    // lifetime rather than the activity's, so they are not cancelled when the
                    // screen closes. Each load has its own try, so one failure doesn't stop the
                    // others.
                    Glide.with(activity.getApplicationContext())
                            .load(AssetPathHelper.assetPath("fundo_login.jpg")).diskCacheStrategy(cacheStrategy).preload();
                } catch (Exception ignored) {
                }
                try {
                    Glide.with(activity.getApplicationContext())
                            .load(AssetPathHelper.assetPath("logo.png")).diskCacheStrategy(cacheStrategy).preload();
                } catch (Exception ignored) {
                }
                try {
                    Glide.with(activity.getApplicationContext())
                            .load(AssetPathHelper.assetPath("qrcode.png")).diskCacheStrategy(cacheStrategy).preload();
                } catch (Exception ignored) {
                }
                return;
            default:
                // Default warms only the background and logo, not the QR code, after calling
                // LoginArt.reloadTheme. A failure there is ignored and preloading still runs.
                Intrinsics.checkNotNullParameter(activity, "$context");
                try {
                    // The theme is reloaded before the images are preloaded.
                    LoginArt.reloadTheme(activity);
                } catch (Exception ignored) {
                }
                try {
                    Glide.with(activity.getApplicationContext())
                            .load(AssetPathHelper.assetPath("fundo_login.jpg")).diskCacheStrategy(cacheStrategy).preload();
                } catch (Exception ignored) {
                }
                try {
                    Glide.with(activity.getApplicationContext())
                            .load(AssetPathHelper.assetPath("logo.png")).diskCacheStrategy(cacheStrategy).preload();
                } catch (Exception ignored) {
                }
                return;
        }
    }
}
