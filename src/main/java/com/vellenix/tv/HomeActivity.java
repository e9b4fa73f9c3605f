/*
 * Wires the home screen's lifecycle to three main-thread handlers and a three-thread pool.
 * onCreate builds the buttons and provider tiles, reads the session and theme, and starts the
 * recommendation lookups. onResume starts the theme fetch, schedules the update check and begins
 * the message poll; onPause stops the check and the poll. Recommendation results come back through
 * RecommendedCallback, which sets the backdrop and remembers the movie card as featured for
 * applyContent and showFeatured. openRecommended records lastOpened for loadDetails on a worker,
 * applyDetails stores currentDetails for openItem, and onDestroy cancels the futures and shuts the
 * pool down.
 */
package com.vellenix.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import app.tasks.ActivityTask3;
import app.tasks.ActivityTracker;
import app.tasks.ApiUrls;
import app.tasks.ContentRepository;
import app.tasks.DialogClickListener;
import app.tasks.DismissHandler;
import app.tasks.DrawableUtils;
import app.tasks.FocusChangeHandler;
import app.tasks.HomeCommandTask;
import app.tasks.HomeExitClickListener;
import app.tasks.HomeUpdateTask;
import app.tasks.ItemClickListener3;
import app.tasks.MessageDialogTask;
import app.tasks.MovieDetails;
import app.tasks.MovieItem2;
import app.tasks.RecommendedItem;
import app.tasks.SessionFetcher;
import app.tasks.TaskRunnable;
import app.tasks.UiTask;
import app.tasks.UiUpdateTask;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * The home screen every section returns to: section buttons, the recommendation cards (TMDB),
 * the featured banner of the "premium_4" style, the streaming-provider tiles and the renew button.
 * It fetches the panel theme (UiTask 6) and the accent colours (ActivityTask3 kind 0), offers an
 * app update (UiTask 5), and shows the server's message for this MAC (TaskRunnable 8).
 */
public class HomeActivity extends Activity {

    private static final String TMDB_API_KEY = "YOUR_TMDB_API_KEY";
    /** How often the server is asked for a message addressed to this MAC while Home is in front. */
    private static final long MESSAGE_POLL_MS = 60000L;
    /**
     * Parallel to PROVIDER_LOGOS: index i gives a tile's content description and the name passed
     * to its click listener. Both arrays must keep the same order and length, nine entries each.
     */
    private static final String[] PROVIDER_NAMES = {"Netflix", "Prime Video", "Disney", "HBO", "Globoplay", "Paramount", "Apple TV", "Crunchyroll", "Novelas"};
    private static final int[] PROVIDER_LOGOS = {R.drawable.logo_netflix, R.drawable.logo_primevideo, R.drawable.logo_disney, R.drawable.logo_hbo,
            R.drawable.logo_globoplay, R.drawable.logo_paramount, R.drawable.logo_appletv, R.drawable.logo_crunchyroll, R.drawable.logo_novelas};

    /** From onCreate until onDestroy or the exit dialog. */
    public boolean active;
    /** Between onStart and onStop. */
    public boolean activityRunning;
    /** Between onResume and onPause. */
    public boolean isForeground;
    /**
     * Set by onResume before it submits the theme fetch; while it is true, later resumes submit no
     * new fetch.
     */
    public boolean themeFetchRunning;
    /**
     * When true, onResume schedules no update check.
     */
    public boolean updateDialogShown;
    /**
     * Guards showRenewDialog: it is set before the renew dialog is built, so a repeated renew
     * command while it is true returns early.
     */
    public boolean isDialogOpen;
    /**
     * The same guard for the exit dialog in onBackPressed.
     */
    public boolean isSecondaryDialogOpen;

    /**
     * Brings work back to the main thread: section commands and the update prompt that checkUpdate
     * posts from the pool.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Runs the MAC-message poll. */
    public final Handler primaryHandler = new Handler(Looper.getMainLooper());
    /** Runs the delayed update check. */
    public final Handler secondaryHandler = new Handler(Looper.getMainLooper());
    /** Fades the featured banner in; made the first time the banner shows. */
    public Handler tertiaryHandler;
    /** The recommendation lookups. */
    public Future primaryTask;
    /** The panel theme fetch. */
    public Future secondaryTask;

    /**
     * Used here only by checkUpdate; a stalled server ends the call after 10 s to connect or 15 s
     * between reads, and checkUpdate swallows the exception.
     */
    public final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    /**
     * Three workers shared by the theme fetch, the update check, the recommendation lookups, the
     * catalogue lookup and the stream resolve; after onDestroy's shutdownNow nothing more can be
     * submitted.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(3);
    public ContentRepository repo;
    /**
     * Both start as premium_2 and are set together by applyContent; homeStyle is the one
     * RecommendedCallback checks.
     */
    public String currentTheme = "premium_2";
    public String homeStyle = "premium_2";

    private SharedPreferences prefs;
    /**
     * Filled lazily by getMacAddress; an empty string means the session had no usable value, and
     * it is cached too.
     */
    private String macAddress;
    /**
     * The trimmed session expiry, or empty; it decides both the Home label and the renew dialog's
     * wording.
     */
    private String expiry = "";
    /**
     * Movie recommendation kept for the premium_4 banner; set by RecommendedCallback and
     * showFeatured.
     */
    private RecommendedItem featured;
    /**
     * Read by loadDetails to reuse the card's backdrop for the same title.
     */
    private RecommendedItem lastOpened;
    /**
     * Written by applyDetails and read by openItem; volatile makes a write from one thread visible
     * to a read on another.
     */
    private volatile MovieDetails currentDetails;

    private View recommendedRow;
    private View featuredPanel;
    private TextView txtFeaturedTitle;
    private TextView txtFeaturedOverview;
    private ImageView imgHomeBackdrop;

    /**
     * Runs on the main looper and reschedules itself every minute until onPause or onDestroy
     * removes it.
     */
    private final Runnable messagePoll = new Runnable() {
        @Override
        public void run() {
            // ActivityTracker.busy is static, so only one message request at a time runs across
            // everything that checks it; while it is set, this tick only reschedules.
            if (!ActivityTracker.busy) {
                ActivityTracker.busy = true;
                ActivityTracker.executor.execute(new TaskRunnable(getMacAddress(), prefs, HomeActivity.this));
            }
            // Reposted whether or not a request started, so a busy tick is retried a minute later.
            primaryHandler.postDelayed(this, MESSAGE_POLL_MS);
        }
    };

    private final Runnable updateCheck = new Runnable() {
        @Override
        public void run() {
            // The network call must stay off the main thread, so this delayed main-thread callback
            // only hands checkUpdate to the pool.
            executor.execute(HomeActivity.this::checkUpdate);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        active = true;
        // Same preference file MessageDialogTask names; messagePoll and the theme fetch receive
        // this instance.
        prefs = getSharedPreferences(MessageDialogTask.PREFS, Context.MODE_PRIVATE);
        repo = new ContentRepository(this);
        recommendedRow = findViewById(R.id.recommendedRow);
        featuredPanel = findViewById(R.id.featuredPanel);
        txtFeaturedTitle = (TextView) findViewById(R.id.txtFeaturedTitle);
        txtFeaturedOverview = (TextView) findViewById(R.id.txtFeaturedOverview);
        imgHomeBackdrop = (ImageView) findViewById(R.id.imgHomeBackdrop);

        // Each button sends its string to executeCommand through HomeCommandTask, so these strings
        // must match the cases there.
        bindSection(R.id.btnHomeLive, "live");
        bindSection(R.id.btnHomeMovies, "movies");
        bindSection(R.id.btnHomeSeries, "series");
        bindSection(R.id.btnHomeKids, "kids");
        bindSection(R.id.btnHomeFootball, "football");
        bindSection(R.id.btnHomePremium, "premium");
        bindSection(R.id.btnHomeRecordings, "recordings");
        bindSection(R.id.btnHomeSettings, "settings");
        bindSection(R.id.btnHomeRenew, "renew");
        // Starting focus for D-pad navigation.
        findViewById(R.id.btnHomeLive).requestFocus();

        LinearLayout providersRow = (LinearLayout) findViewById(R.id.providersRow);
        // Tile size in dp converted to pixels: at density 2.0 that is 320 by 180 px. The margins
        // set below are raw pixels, not dp.
        int tileW = (int) (160 * getResources().getDisplayMetrics().density);
        int tileH = (int) (90 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < PROVIDER_NAMES.length; i++) {
            ImageView tile = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tileW, tileH);
            lp.setMargins(8, 8, 8, 8);
            tile.setLayoutParams(lp);
            tile.setScaleType(ImageView.ScaleType.FIT_CENTER);
            tile.setImageResource(PROVIDER_LOGOS[i]);
            tile.setFocusable(true);
            tile.setClickable(true);
            tile.setContentDescription(PROVIDER_NAMES[i]);
            tile.setOnFocusChangeListener(new FocusChangeHandler(0, this));
            tile.setOnClickListener(new ItemClickListener3(this, PROVIDER_NAMES[i], PROVIDER_LOGOS[i], 0));
            providersRow.addView(tile);
        }

        try {
            // The session is read synchronously on the main thread; any failure or a missing key
            // leaves expiry empty, and a blank expiry gives an empty label rather than a bare
            // prefix.
            HashMap session = new SessionFetcher(this, 1).fetch();
            Object venc = session != null ? session.get("vencimento") : null;
            expiry = venc != null ? venc.toString().trim() : "";
        } catch (Exception ignored) {
        }
        ((TextView) findViewById(R.id.txtHomeExpiry)).setText(StringsKt.isBlank(expiry) ? "" : "Vencimento: " + expiry);

        // Lookup order: theme_api, then theme, then premium_2; the value is normalized before
        // applyContent, where a manual choice can still override it.
        String theme = prefs.getString("theme_api", prefs.getString("theme", "premium_2"));
        applyContent(this, normalizeTheme(theme));
        // A failure while applying the theme is ignored so Home still opens.
        try {
            DrawableUtils.applyTheme(this, false);
        } catch (Exception ignored) {
        }
        // Kotlin's thread helper: started at once as a daemon thread with no class loader or name,
        // and priority -1 keeps the default.
        ThreadsKt.thread(true, true, null, null, -1, new ActivityTask3(this, 0));
        // Runs after applyContent, so homeStyle is already set when RecommendedCallback checks it.
        loadRecommendations();
    }

    private void bindSection(int id, String command) {
        Button button = (Button) findViewById(id);
        button.setOnFocusChangeListener(new FocusChangeHandler(2, this));
        // The click posts the command instead of running it inline, so it runs on a later
        // main-loop turn after the click handling returns.
        button.setOnClickListener(v -> mainHandler.post(new HomeCommandTask(this, command, 1)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityRunning = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // The flag is set before submitting, so a resume that comes while it is still true adds no
        // second fetch.
        if (!themeFetchRunning) {
            themeFetchRunning = true;
            secondaryTask = executor.submit(new UiTask(this, 6, prefs));
        }
        if (!updateDialogShown) {
            // Scheduled 1.5 s after each resume unless updateDialogShown; onPause cancels it if
            // Home leaves first.
            secondaryHandler.postDelayed(updateCheck, 1500L);
        }
        // Posted with no delay, so the first message check runs right after every resume.
        primaryHandler.post(messagePoll);
    }

    /**
     * Stops both scheduled callbacks; a request already handed to a pool keeps running.
     */
    @Override
    protected void onPause() {
        isForeground = false;
        primaryHandler.removeCallbacks(messagePoll);
        secondaryHandler.removeCallbacks(updateCheck);
        super.onPause();
    }

    @Override
    protected void onStop() {
        activityRunning = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        active = false;
        activityRunning = false;
        // cancel(true) interrupts a running future; the message, update and fade handlers are
        // cleared so none of their queued callbacks touch the destroyed views.
        if (primaryTask != null) primaryTask.cancel(true);
        if (secondaryTask != null) secondaryTask.cancel(true);
        primaryHandler.removeCallbacksAndMessages(null);
        secondaryHandler.removeCallbacksAndMessages(null);
        if (tertiaryHandler != null) tertiaryHandler.removeCallbacksAndMessages(null);
        // shutdownNow interrupts whatever still runs on the pool and drops queued work.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (isSecondaryDialogOpen) {
            return;
        }
        isSecondaryDialogOpen = true;
        // Cancel has no listener, so it just dismisses; the exit and switch-account buttons both
        // use HomeExitClickListener, told apart by its second argument.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Sair")
                .setMessage("Deseja sair do aplicativo?")
                .setPositiveButton("Sair", new HomeExitClickListener(this, 1))
                .setNeutralButton("Trocar conta", new HomeExitClickListener(this, 0))
                .setNegativeButton("Cancelar", null)
                .create();
        dialog.setOnDismissListener(new DismissHandler(1, this));
        dialog.show();
    }

    /** The theme key as the panel and the settings screen spell it. */
    public static String normalizeTheme(String raw) {
        return ConfigActivity.normalizeTheme(raw);
    }

    /**
     * Re-renders Home for a theme: "classic" hides the recommendation cards, "premium_4" shows
     * the featured banner. A manual theme chosen in the settings wins over the panel's.
     */
    public static void applyContent(HomeActivity home, String theme) {
        // A separate home_cache preference file holds the manual choice; theme_mode defaults to
        // auto.
        SharedPreferences cache = home.getSharedPreferences("home_cache", Context.MODE_PRIVATE);
        if ("manual".equals(cache.getString("theme_mode", "auto"))) {
            // Example: theme_mode manual with theme_manual classic turns any incoming theme into
            // classic, hiding both the card row and the banner; if theme_manual is absent, the
            // incoming theme is kept.
            theme = normalizeTheme(cache.getString("theme_manual", theme));
        }
        home.currentTheme = theme;
        home.homeStyle = theme;
        home.recommendedRow.setVisibility("classic".equals(theme) ? View.GONE : View.VISIBLE);
        // With premium_4 but no featured item yet, the banner's visibility is left as it was.
        if ("premium_4".equals(theme) && home.featured != null) {
            home.showFeatured(home.featured, false);
        } else if (!"premium_4".equals(theme)) {
            home.featuredPanel.setVisibility(View.GONE);
        }
    }

    /** Runs a command from a section button (or any other sender of HomeCommandTask). */
    public void executeCommand(String cmd) {
        Class<?> target;
        // Surrounding spaces and case are ignored, so " Movies " opens the movies screen; cmd must
        // not be null. No button here sends streaming, so that case serves other senders.
        switch (cmd.trim().toLowerCase(Locale.ROOT)) {
            case "live": target = LiveActivity.class; break;
            case "movies": target = MoviesActivity.class; break;
            case "series": target = SeriesActivity.class; break;
            case "kids": target = KidsContentActivity.class; break;
            case "football": target = ClassificacaoActivity.class; break;
            case "premium": target = Premium4UnifiedActivity.class; break;
            case "recordings": target = RecordingsActivity.class; break;
            case "streaming": target = StreamingBrowseActivity.class; break;
            // settings and renew open no screen directly and return before startActivity.
            case "settings":
                new ActivityTask3(this, 2).invoke();
                return;
            case "renew":
                showRenewDialog();
                return;
            // Unknown commands are ignored silently.
            default:
                return;
        }
        startActivity(new Intent(this, target));
    }

    private void showRenewDialog() {
        if (isDialogOpen) {
            return;
        }
        isDialogOpen = true;
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_home_renew);
        Window window = dialog.getWindow();
        if (window != null) {
            // Drops the default dialog background so only the layout's own background shows.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        ((TextView) dialog.findViewById(R.id.txtRenewMessage)).setText(StringsKt.isBlank(expiry)
                ? "Deseja renovar sua assinatura agora?" : "Sua assinatura vence em " + expiry + ". Deseja renovar agora?");
        // The message above names the expiry only when onCreate read one; both buttons share
        // DialogClickListener, told apart by the last argument.
        dialog.findViewById(R.id.btnRenewLater).setOnClickListener(new DialogClickListener(dialog, this, 0));
        Button pay = (Button) dialog.findViewById(R.id.btnRenewPay);
        pay.setOnClickListener(new DialogClickListener(dialog, this, 1));
        dialog.setOnDismissListener(new DismissHandler(0, this));
        dialog.show();
        // Focus goes to the pay button after show, so OK on the remote picks it first.
        pay.requestFocus();
    }

    /** The device id stored at login (table user), sent to the panel as the login sent it. */
    public String getMacAddress() {
        // Resolved once per activity; later calls, including every message-poll tick, return the
        // cached value without reading the session again.
        if (macAddress == null) {
            String mac = "";
            try {
                HashMap session = new SessionFetcher(this, 1).fetch();
                Object value = session != null ? session.get("mac") : null;
                mac = value != null ? value.toString().trim() : "";
            } catch (Exception ignored) {
            }
            // Cached even when empty, so a failed read is not retried.
            macAddress = mac;
        }
        return macAddress;
    }

    /** Asks the panel whether a newer version exists (off the main thread); UiTask 5 shows it. */
    private void checkUpdate() {
        try {
            // The version code is appended to whatever ApiUrls.buildUrl returns, e.g.
            // check_update.php?version_code=42.
            long versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            Request request = new Request.Builder().url(ApiUrls.buildUrl("check_update.php") + "?version_code=" + versionCode).build();
            String body;
            // try-with-resources closes the response even when reading the body throws.
            try (Response response = httpClient.newCall(request).execute()) {
                ResponseBody responseBody = response.body();
                // A non-2xx status or a null body both become an empty string, which ends the
                // check below.
                body = response.isSuccessful() && responseBody != null ? responseBody.string() : "";
            }
            if (StringsKt.isBlank(body)) {
                return;
            }
            // Invalid JSON throws and, like any network error, is swallowed by the outer catch, so
            // the check does nothing.
            JSONObject json = new JSONObject(body);
            if (json.optBoolean("update", false)) {
                // Only an update value of true gets here; the prompt is UI work, so it is posted
                // to the main thread.
                mainHandler.post(new UiTask(this, 5, json));
            }
        } catch (Exception ignored) {
        }
    }

    /** The three recommendation cards: TMDB movies, series and kids, each looked up off the main thread. */
    private void loadRecommendations() {
        // Example first URL: the TMDB host, then
        // /3/trending/movie/week?api_key=…&language=pt-BR&include_adult=false.
        String base = Hosts.tmdb(this) + "/3/";
        String key = "?api_key=" + TMDB_API_KEY + "&language=pt-BR";
        // Order matters: once the movie callback sets featured, later series and kids results no
        // longer replace the backdrop.
        UiUpdateTask[] lookups = {
                new UiUpdateTask(base + "trending/movie/week" + key + "&include_adult=false", this, "movies",
                        findViewById(R.id.viewRecommendedClickZone), (TextView) findViewById(R.id.txtRecommendedMovie), new RecommendedCallback(this), (ImageView) findViewById(R.id.imgRecommendedMovie)),
                new UiUpdateTask(base + "trending/tv/week" + key + "&include_adult=false", this, "series",
                        findViewById(R.id.cardRecommendedSeries), (TextView) findViewById(R.id.txtRecommendedSeries), new RecommendedCallback(this), (ImageView) findViewById(R.id.imgRecommendedSeries)),
                new UiUpdateTask(base + "discover/movie" + key + "&sort_by=popularity.desc&include_adult=false&with_genres=16,10751", this, "kids",
                        findViewById(R.id.cardRecommendedKids), (TextView) findViewById(R.id.txtRecommendedKids), new RecommendedCallback(this), (ImageView) findViewById(R.id.imgRecommendedKids)),
        };
        // One pool task runs the three lookups one after another on a single worker; primaryTask
        // lets onDestroy interrupt them.
        primaryTask = executor.submit(() -> {
            for (UiUpdateTask lookup : lookups) {
                lookup.run();
            }
        });
    }

    /** Fills the featured banner (premium_4 style) with a recommendation and its backdrop. */
    public void showFeatured(RecommendedItem item, boolean animate) {
        // Stored so applyContent can show it again after a theme change.
        featured = item;
        txtFeaturedTitle.setText(item.title);
        txtFeaturedOverview.setText(item.overview);
        // Title and overview are set before the image, so the text shows even if Glide fails and
        // its error is ignored.
        try {
            Glide.with(this).load(item.backdropUrl).into(imgHomeBackdrop);
        } catch (Exception ignored) {
        }
        featuredPanel.setVisibility(View.VISIBLE);
        if (animate) {
            if (tertiaryHandler == null) {
                tertiaryHandler = new Handler(Looper.getMainLooper());
            }
            // Alpha is reset to 0 right after the panel becomes visible, and the 300 ms fade
            // starts on the next main-loop turn; with animate false the panel keeps whatever alpha
            // it has.
            featuredPanel.setAlpha(0f);
            tertiaryHandler.post(() -> featuredPanel.animate().alpha(1f).setDuration(300).start());
        }
    }

    /**
     * Opens a recommendation: a series opens its details screen; a movie is looked up in the
     * catalogue (TaskRunnable kind 1) and played.
     */
    public void openRecommended(RecommendedItem item) {
        // Series skip the catalogue lookup and the loading flag entirely.
        if ("series".equals(item.section)) {
            Intent intent = new Intent(this, SeriesDetailsActivity.class);
            intent.putExtra("serie", item.title);
            intent.putExtra("poster", item.posterUrl);
            startActivity(intent);
            return;
        }
        // ApiUrls.loading is a static flag: a movie tap while it is set is dropped without
        // feedback. Checking and setting it inside one synchronized block stops two taps from both
        // passing.
        synchronized (ApiUrls.instance) {
            if (ApiUrls.loading) {
                return;
            }
            ApiUrls.loading = true;
        }
        // Set before the lookup is queued, so loadDetails on the worker sees this item.
        lastOpened = item;
        MovieItem2 query = new MovieItem2(item.title, item.posterUrl, "", item.section, "", 32);
        // The item's overview travels separately as the fallback text passed on to loadDetails.
        executor.execute(new TaskRunnable(this, item.overview, query, 1));
    }

    /** Finds the catalogue movie with the item's title; runs off the main thread. */
    public MovieDetails loadDetails(MovieItem2 item, String fallback) {
        // Runs on a pool thread; lastOpened is read once into a local so both uses below see the
        // same item.
        MovieItem2 match = repo.findMovieByTitle(item.title);
        RecommendedItem opened = lastOpened;
        // The card's wide backdrop is used only when the titles match exactly: after tapping card
        // X, a lookup for X keeps it, and any other title falls back to the item's logo.
        String backdrop = opened != null && item.title.equals(opened.title) ? opened.backdropUrl : item.logo;
        // The poster prefers a non-blank catalogue logo; without a match, title and poster come
        // from the query item and match stays null.
        String poster = match != null && !StringsKt.isBlank(match.logo) ? match.logo : item.logo;
        return new MovieDetails(match != null ? match.title : item.title, fallback, poster, backdrop, match);
    }

    public void applyDetails(MovieDetails details, MovieItem2 item) {
        // Only stores the details, for openItem to read.
        currentDetails = details;
    }

    /** Plays the catalogue entry found by loadDetails (HomeUpdateTask resolves its stream). */
    public void openItem(MovieItem2 item) {
        MovieDetails details = currentDetails;
        // Without stored details or a catalogue match, the passed item is played as it is.
        MovieItem2 target = details != null && details.match != null ? details.match : item;
        // A blank url ends here with a toast instead of playback.
        if (StringsKt.isBlank(target.url)) {
            Toast.makeText(this, "Filme não encontrado no catálogo.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Resolving the stream runs on the pool, off the main thread.
        executor.execute(new HomeUpdateTask(target, this));
    }

    /**
     * The callback UiUpdateTask gives each found recommendation: the first one sets the backdrop; the
     * movie card's is kept as the featured one, which applyContent shows when the style turns to premium_4.
     */
    static final class RecommendedCallback extends Lambda implements Function1 {
        private final HomeActivity home;

        /**
         * super(1) gives the Kotlin Lambda an arity of one argument.
         */
        RecommendedCallback(HomeActivity home) {
            super(1);
            this.home = home;
        }

        @Override
        public Object invoke(Object value) {
            RecommendedItem item = (RecommendedItem) value;
            // Only results that arrive before a movie is featured, and only outside premium_4,
            // change the backdrop; in premium_4 showFeatured sets it.
            if (home.featured == null && !"premium_4".equals(home.homeStyle)) {
                try {
                    Glide.with(home).load(item.backdropUrl).into(home.imgHomeBackdrop);
                } catch (Exception ignored) {
                }
            }
            // Stored, not shown; nothing here makes the banner visible.
            if ("movies".equals(item.category)) {
                home.featured = item;
            }
            // Function1 must return a value, and Unit stands for none.
            return kotlin.Unit.INSTANCE;
        }
    }
}
