package com.vellenix.tv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.tasks.ActivityTask2;
import app.tasks.BackgroundTask;
import app.tasks.CacheStatus;
import app.tasks.DispatchRunnable;
import app.tasks.SplashRunnable;

import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The screen after a login: it starts the list download (M3UCacheService, through ActivityTask2
 * kind 4), re-checks the stored access (BackgroundTask kind 3), warms the image cache and follows
 * the download's progress (SplashRunnable) until Home opens.
 */
public class SplashActivity extends Activity {

    public volatile boolean activityRunning;
    public SplashRunnable splashRunnable;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ProgressBar progressBar;
    public TextView statusView;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.progressSplash);
        statusView = findViewById(R.id.txtSplashStatus);
        statusView.setText("Login concluído. Preparando o cache...");
        activityRunning = true;

        SharedPreferences prefs = getSharedPreferences("iptv", Context.MODE_PRIVATE);
        executor.execute(new BackgroundTask(this, prefs, progressBar, statusView, 3));
        LinkedHashSet<String> images = new LinkedHashSet<>();
        images.add(Hosts.panel(this) + "img/logo.png");
        images.add(Hosts.panel(this) + "img/splash_background.png");
        executor.execute(new DispatchRunnable(this, 2, images));
        executor.execute(new ActivityTask2(this, CacheStatus.check(this), prefs, progressBar, statusView, 4));
    }

    @Override
    protected void onDestroy() {
        activityRunning = false;
        mainHandler.removeCallbacksAndMessages(null);
        executor.shutdown();
        super.onDestroy();
    }
}
