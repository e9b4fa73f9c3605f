/*
 * Runs the splash screen's startup checks and hands each outcome to the UI thread through
 * runOnUiThread. It first queues a side task on the activity's executor and starts a daemon
 * thread. It then needs a non-blank purchase key and a passing domain-signature check before
 * asking validateDevice for a status, whose ordinal picks the branch. Branches cover saved or
 * returned credentials, a stored device block, an API configuration task, and a host licence check
 * on the constructor's values. An exception escaping the checks posts the API configuration task
 * when apiConfig is enabled, or else SplashRunnable2 with selector 6.
 */
package app.tasks;

import android.app.Activity;

import com.vellenix.tv.InitialSplashActivity;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class SplashStartupTask extends Lambda implements Function0 {
    public final InitialSplashActivity activity;
    public final String appKey;
    public final String login;
    public final String password;
    public final String deviceToken;
    public final String domain;
    public final String domainUrl;
    public final String host;
    public final ApiConfig apiConfig;

    public SplashStartupTask(InitialSplashActivity activity, String appKey, String login, String password, String deviceToken, String domain, String domainUrl, String host, ApiConfig apiConfig) {
        super(0);
        this.activity = activity;
        this.appKey = appKey;
        this.login = login;
        this.password = password;
        this.deviceToken = deviceToken;
        this.domain = domain;
        this.domainUrl = domainUrl;
        this.host = host;
        this.apiConfig = apiConfig;
    }

    @Override
    public final Object invoke() {
        try {
            // When the activity is no longer active, nothing runs and no UI callback is posted.
            if (this.activity.active) {
                // Each side task has its own try, so a rejected execute or a failed thread start
                // does not stop the checks that follow.
                try {
                    final InitialSplashActivity splash = this.activity;
                    splash.getClass();
                    splash.executor.execute(new SplashRunnable2(splash, 0));
                } catch (Exception e) {
                    // ignored
                }
                try {
                    final InitialSplashActivity splash = this.activity;
                    splash.getClass();
                    // Kotlin's thread(start = true, isDaemon = true, ..., priority = -1) starts a
                    // daemon at default priority, so it does not keep the process alive.
                    ThreadsKt.thread(true, true, null, null, -1, new StartupTask(splash, 0));
                } catch (Exception e) {
                    // ignored
                }
                // A null or blank key ends startup with SplashRunnable2 selector 1, and device
                // validation is never attempted.
                String keyResult = InitialSplashActivity.fetchPurchaseKey(this.activity);
                if (keyResult == null || StringsKt.isBlank(keyResult)) {
                    final InitialSplashActivity splash = this.activity;
                    splash.runOnUiThread(new SplashRunnable2(splash, 1));
                } else {
                    // licenseKey is stored before the signature check, so it stays set even when
                    // that check fails with selector 7.
                    this.activity.licenseKey = keyResult;
                    if (!InitialSplashActivity.verifyDomainSignature(this.activity, this.appKey)) {
                        final InitialSplashActivity splash = this.activity;
                        splash.runOnUiThread(new SplashRunnable2(splash, 7));
                    } else {
                        SplashAuthResult auth = InitialSplashActivity.validateDevice(this.activity, this.login, this.appKey, this.password, this.deviceToken);
                        // The status ordinal picks the branch: 0 uses returned credentials, 1
                        // saves a device block, 2 falls back to stored credentials, and 3 with
                        // apiConfig enabled posts the API configuration task. Everything else runs
                        // the host licence check.
                        int ordinal = auth.status.ordinal();
                        if (ordinal != 0) {
                            if (ordinal != 1) {
                                if (ordinal != 2) {
                                    if (ordinal != 3 || !ApiConfig.isEnabled(this.apiConfig)) {
                                        // The host check needs domain, domainUrl and host all
                                        // non-blank. If any is blank, or the result is neither
                                        // licensed nor blocked, the flow ends at SplashRunnable2
                                        // selector 5.
                                        if (!StringsKt.isBlank(this.domain) && !StringsKt.isBlank(this.domainUrl) && !StringsKt.isBlank(this.host)) {
                                            AccountStatus licenseCheck = InitialSplashActivity.verifyHostLicense(this.activity, this.domain, this.domainUrl, this.host);
                                            if (licenseCheck.licensed) {
                                                // A failure to schedule the auto-update is ignored
                                                // and does not stop the licensed path.
                                                try {
                                                    InitialSplashActivity.scheduleAutoUpdate(this.activity);
                                                } catch (Exception e) {
                                                    // ignored
                                                }
                                                final InitialSplashActivity splash = this.activity;
                                                splash.runOnUiThread(new SplashRunnable2(splash, 4));
                                                return Unit.INSTANCE;
                                            } else if (licenseCheck.blocked) {
                                                final Activity splash = this.activity;
                                                // The blocked result passes the three checked values
                                                // and licenseCheck to ActivityTask2 with selector 0.
                                                splash.runOnUiThread(new ActivityTask2(splash, this.domain, this.domainUrl, this.host, licenseCheck, 0));
                                                return Unit.INSTANCE;
                                            }
                                        }
                                        final InitialSplashActivity splash = this.activity;
                                        splash.runOnUiThread(new SplashRunnable2(splash, 5));
                                    } else {
                                        final InitialSplashActivity splash = this.activity;
                                        splash.runOnUiThread(new ApiConfigTask(splash, this.apiConfig, 0));
                                    }
                                } else {
                                    // Any stored block state is cleared before the saved
                                    // credentials are tried.
                                    InitialSplashActivity.clearBlockState(this.activity);
                                    LoginConfig credentialsInfo = null;
                                    try {
                                        Lazy cache = SessionCache.cache;
                                        // A failed load leaves credentialsInfo null, which ends in
                                        // the final else branch.
                                        credentialsInfo = SessionCache.loadCredentials(this.activity);
                                    } catch (Exception e) {
                                        // ignored
                                    }
                                    AccountStatus licenseCheck = null;
                                    if (credentialsInfo != null && credentialsInfo.isComplete()) {
                                        // Only complete credentials are checked, with dns, user
                                        // and pass in the same argument slots used for domain,
                                        // domainUrl and host.
                                        licenseCheck = InitialSplashActivity.verifyHostLicense(this.activity, credentialsInfo.dns, credentialsInfo.user, credentialsInfo.pass);
                                    }
                                    if (licenseCheck != null && licenseCheck.licensed) {
                                        final InitialSplashActivity splash = this.activity;
                                        splash.runOnUiThread(new SplashStartTask(splash, credentialsInfo, licenseCheck, 0));
                                    } else if (licenseCheck != null && licenseCheck.blocked) {
                                        final InitialSplashActivity splash = this.activity;
                                        splash.runOnUiThread(new SplashStartTask(splash, credentialsInfo, licenseCheck, 1));
                                    } else {
                                        final InitialSplashActivity splash = this.activity;
                                        // Selector 3 covers missing or incomplete credentials, and
                                        // a check that is neither licensed nor blocked.
                                        splash.runOnUiThread(new SplashRunnable2(splash, 3));
                                    }
                                }
                            } else {
                                String licenseMessage = auth.message;
                                final InitialSplashActivity splash = this.activity;
                                // A blank message from validateDevice is replaced by a fixed
                                // default text before it is saved and shown.
                                if (StringsKt.isBlank(licenseMessage)) {
                                    splash.getClass();
                                    licenseMessage = "Foram detectados 2 acessos em hospedagens diferentes neste dispositivo. Entre em contato com o suporte para liberar novamente este aparelho.";
                                }
                                // Block state is saved with the message, the details and appKey
                                // before the UI task is posted, so it is already stored when the
                                // UI shows the block.
                                InitialSplashActivity.saveBlockState(this.activity, licenseMessage, auth.details, this.appKey);
                                final Activity uiActivity = this.activity;
                                uiActivity.runOnUiThread(new TaskRunnable(uiActivity, licenseMessage, auth, 2));
                            }
                        } else {
                            InitialSplashActivity.clearBlockState(this.activity);
                            // fetchAccountStatus may return null, and null is treated as not
                            // expired, so startup continues.
                            XtreamAccountStatus accountStatus = InitialSplashActivity.fetchAccountStatus(this.activity, auth.dns, auth.user, auth.pass);
                            if (accountStatus != null && accountStatus.expired) {
                                final Activity splash = this.activity;
                                splash.runOnUiThread(new TaskRunnable(splash, auth, accountStatus, 3));
                                return Unit.INSTANCE;
                            }
                            // All three returned values must equal domain, domainUrl and host.
                            // Then credentials are saved and an auto-update is scheduled;
                            // otherwise credentials are saved, no update is scheduled, and UiTask
                            // selector 8 is posted.
                            if (Intrinsics.areEqual(auth.dns, this.domain) && Intrinsics.areEqual(auth.user, this.domainUrl) && Intrinsics.areEqual(auth.pass, this.host)) {
                                final InitialSplashActivity splash = this.activity;
                                splash.getClass();
                                try {
                                    // Credentials are saved with "[]" and three empty strings as
                                    // the trailing arguments; a failed save is ignored and the
                                    // flow continues.
                                    SessionCache.saveCredentials(splash, auth.dns, auth.user, auth.pass, "[]", "", "", "");
                                } catch (Exception e) {
                                    // ignored
                                }
                                try {
                                    InitialSplashActivity.scheduleAutoUpdate(this.activity);
                                } catch (Exception e) {
                                    // ignored
                                }
                                final InitialSplashActivity uiActivity = this.activity;
                                uiActivity.runOnUiThread(new SplashRunnable2(uiActivity, 2));
                            } else {
                                final InitialSplashActivity splash = this.activity;
                                splash.getClass();
                                try {
                                    SessionCache.saveCredentials(splash, auth.dns, auth.user, auth.pass, "[]", "", "", "");
                                } catch (Exception e) {
                                    // ignored
                                }
                                final Activity uiActivity = this.activity;
                                uiActivity.runOnUiThread(new UiTask(uiActivity, 8, auth));
                            }
                        }
                    }
                    // Normal completion of the key, signature and status path returns here, so the
                    // outer catch handles only exceptions.
                    return Unit.INSTANCE;
                }
            }
        } catch (Exception e) {
            // Any exception not caught by an inner try lands here, including those from
            // fetchPurchaseKey, validateDevice or verifyHostLicense.
            if (ApiConfig.isEnabled(this.apiConfig)) {
                final InitialSplashActivity splash = this.activity;
                splash.runOnUiThread(new ApiConfigTask(splash, this.apiConfig, 1));
                return Unit.INSTANCE;
            }
            final InitialSplashActivity splash = this.activity;
            splash.runOnUiThread(new SplashRunnable2(splash, 6));
        }
        // Reached when the activity is inactive, or after the selector 6 fallback has been posted.
        return Unit.INSTANCE;
    }
}
