/*
 * Runs the live TV browser as two panels, categories and channels. Choosing a category (PIN-gated
 * when adult or blocked) or a settled search resets paging and hands ChannelLoadTask a request id,
 * offset and selection; selection or scrolling near the list end then asks for the next page of
 * PAGE_SIZE rows. A tap goes through playChannel to UiUpdateTask for the preview, whose player
 * SharedPlayerManager also lends to PlayerActivityTv; tapping the playing row opens that screen
 * with the loaded rows as a playlist. openingFullscreen and releaseTask keep the player alive
 * across that trip, and onResume picks up any zap made there. Page loads run on executor and guide
 * lookups on epgExecutor, with results posted back to the main thread.
 */
package com.vellenix.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.tasks.ActivityTask2;
import app.tasks.BrowseAction;
import app.tasks.CategoryListAdapter;
import app.tasks.ChannelLoadTask;
import app.tasks.ChannelsAdapter;
import app.tasks.ContentRepository;
import app.tasks.EpgSchedule;
import app.tasks.EpgScheduleAlarm;
import app.tasks.EpgSchedules;
import app.tasks.LiveActivityAction;
import app.tasks.LiveItem;
import app.tasks.PinCheckListener;
import app.tasks.Program;
import app.tasks.ResultCallback;
import app.tasks.ScheduleResult;
import app.tasks.SearchTextWatcher;
import app.tasks.SessionFetcher;
import app.tasks.SharedPlayerManager;
import app.tasks.Source;
import app.tasks.StatsUploadTask;
import app.tasks.UiUpdateTask;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Ref;
import okhttp3.OkHttpClient;

/**
 * Live TV: the category list, the paged channel list of the chosen category (or of a search), the
 * preview player shared with the full-screen player, the programme on air, the guide dialog with
 * scheduling, favourites and the record control. The background tasks (ChannelLoadTask,
 * LiveActivityAction, UiTask code 9, UiUpdateTask kind 2, LiveSearchTask) read and write the
 * fields below.
 */
public final class LiveActivity extends Activity implements ResultCallback {
    public static int defaultIndex = 0;
    public static int INITIAL_INDEX = 0;
    public static int startFlag = 0;

    /** Channels fetched per page. */
    public static final int PAGE_SIZE = 60;

    /**
     * Case-insensitive and word-bounded; hdr is tried before hd, so "HDR" is not cut to HD, and
     * "full hd" matches as one tag that normalizeTag turns into FHD.
     */
    public static final Pattern QUALITY_PATTERN = Pattern.compile("(?i)\\b(4k|uhd|fhd|full\\s*hd|fullhd|hdr|hd|sd)\\b");

    public ContentRepository repo;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Single-thread executor: page loads and the startup load run one at a time, in the order they
     * were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Guide lookups queue on their own thread, so a slow schedule fetch never delays channel
     * paging.
     */
    public final ExecutorService epgExecutor = Executors.newSingleThreadExecutor();
    /**
     * Short timeouts bound how long one guide lookup can hold epgExecutor; the client is shared by
     * every fetchSchedule call in this class.
     */
    public final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(5L, TimeUnit.SECONDS).readTimeout(6L, TimeUnit.SECONDS).build();
    public SharedPreferences prefs;

    public ChannelsAdapter channelsAdapter;
    public CategoryListAdapter categoriesAdapter;
    public final LinkedHashMap channelCache = new LinkedHashMap();
    public ArrayList displayedChannels = new ArrayList();

    public final String continueWatchingLabel = "Continuar assistindo";
    public final String favoritesLabel = "Favoritos";
    public String currentCategory = "";
    public String searchQuery = "";

    public boolean active;
    public boolean released;
    /**
     * Incremented on every reset load and handed to each ChannelLoadTask, so every page request
     * carries the number of the reset it belongs to.
     */
    public int loadRequestId;
    /**
     * Offset passed by non-reset loads; a reset load sends 0 and sets it back to 0.
     */
    public int nextOffset;
    public int selectedIndex;
    /**
     * While false, loadChannels(false) returns at once; only a reset load sets it true again.
     */
    public boolean hasMorePages = true;
    /**
     * Set before each fetch is submitted; while set, non-reset loads are refused, so the selection
     * and scroll listeners, which both fire near the list end, cannot queue the same page twice.
     */
    public boolean isLoadingPage;
    /**
     * Set by openContentPanel and consumed once by requestListFocus, which leaves focus alone
     * while the search box holds it.
     */
    public boolean pendingFocus;

    public ListView listContents;
    public ListView listCategories;
    public TextView txtContentEmpty;
    public TextView txtPlayerTitle;
    public TextView txtBuscarHint;
    public TextView txtLiveCount;
    public TextView txtLiveEpgNow;
    public TextView txtLoading;
    public ProgressBar progressLoading;
    public ImageView imgLiveLogo;
    public Button btnFavorite;
    public Button btnRecord;
    public EditText edtBuscar;
    public PlayerView playerView;
    public View playerFrame;
    public View contentPanel;
    public View categoriesPanel;

    /**
     * elapsedRealtime of the last guide lookup, the base of the one-minute throttle in refreshEpg.
     */
    public long lastEpgRefresh;
    /**
     * Row and category to come back to: read from the intent extras in onCreate, updated on
     * selection, and sent out again by openFullscreen.
     */
    public int returnChannelPos;
    public int returnCategoryPos;
    /**
     * True from a record tap until cancelRecordingStart; toggleRecording ignores taps meanwhile
     * and the button reads Iniciando....
     */
    public boolean recordingPending;
    public boolean channelSwitching;
    /**
     * Set just before PlayerActivityTv starts so onStop does not schedule releaseTask; onStart
     * clears it.
     */
    public boolean openingFullscreen;

    /**
     * Filled by UiTask code 9; updateCategoryViews copies it into categoryKeys, the list
     * selectCategory indexes by row position.
     */
    public final ArrayList categories = new ArrayList();
    public final ArrayList allCategories = new ArrayList();
    public ArrayList categoryNames = new ArrayList();
    public ArrayList categoryKeys = new ArrayList();
    /**
     * Categories unlocked by PIN in this instance; it starts empty for every new LiveActivity, so
     * each one asks again.
     */
    public final Set<String> adultUnlockedSet = new HashSet<>();

    public LiveItem currentChannel;
    public String currentChannelName = "";
    public String qualityMode = "";
    public String currentQualityLabel = "";
    public String epgNowTitle = "";
    /**
     * Quality tag chosen per channel, keyed by the cleaned title; playChannel and
     * findPlayableChannel read it, and a missing entry means AUTO.
     */
    public final Map<String, String> qualityOverrides = new HashMap<>();

    /**
     * Kept as fixed instances so removeCallbacks can cancel exactly these pending posts.
     */
    public final Runnable hideOverlayTask = new LiveActivityAction(this, 0);
    public final Runnable releaseTask = new LiveActivityAction(this, 3);
    public final Runnable epgTickTask = new LiveActivityAction(this, 4);
    public final Runnable recordingTimeoutTask = new LiveActivityAction(this, 10);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        this.prefs = getSharedPreferences("player", Context.MODE_PRIVATE);
        this.repo = new ContentRepository(this);
        this.active = true;
        this.listCategories = (ListView) findViewById(R.id.listCategories);
        this.listContents = (ListView) findViewById(R.id.listContents);
        this.txtContentEmpty = (TextView) findViewById(R.id.txtContentEmpty);
        this.txtPlayerTitle = (TextView) findViewById(R.id.txtPlayerTitle);
        this.txtBuscarHint = (TextView) findViewById(R.id.txtBuscarHint);
        this.txtLiveCount = (TextView) findViewById(R.id.txtLiveCount);
        this.txtLiveEpgNow = (TextView) findViewById(R.id.txtLiveEpgNow);
        this.txtLoading = (TextView) findViewById(R.id.txtLiveLoading);
        this.progressLoading = (ProgressBar) findViewById(R.id.progressLiveLoading);
        this.imgLiveLogo = (ImageView) findViewById(R.id.imgLiveLogo);
        this.btnFavorite = (Button) findViewById(R.id.btnLiveFavorite);
        this.btnRecord = (Button) findViewById(R.id.btnLiveRecord);
        this.edtBuscar = (EditText) findViewById(R.id.edtBuscarLive);
        this.playerView = (PlayerView) findViewById(R.id.playerView);
        this.playerFrame = findViewById(R.id.playerFrame);
        this.contentPanel = findViewById(R.id.contentPanel);
        this.categoriesPanel = findViewById(R.id.categoriesPanel);

        Intent intent = getIntent();
        this.returnCategoryPos = intent.getIntExtra("return_category_pos", 0);
        this.returnChannelPos = intent.getIntExtra("return_channel_pos", 0);

        this.playerView.setUseController(false);
        this.playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER);
        // Keeps the last frame on screen when the player is reset, so a channel switch does not
        // flash the shutter.
        this.playerView.setKeepContentOnPlayerReset(true);
        this.playerView.setShutterBackgroundColor(0xFF000000);
        // Posted rather than run inline, so it runs after the current onCreate pass.
        this.playerFrame.post(new LiveActivityAction(this, 5));

        this.categoriesAdapter = new CategoryListAdapter(this, this.categories);
        this.listCategories.setAdapter(this.categoriesAdapter);
        this.listCategories.setOnItemClickListener((parent, view, position, id) -> selectCategory(position));

        // The first Source handles a tap on a channel row, the second the guide request for that
        // row.
        this.channelsAdapter = new ChannelsAdapter(this, this.displayedChannels, new Source() {
            @Override
            public void onChannelClick(LiveItem item, int position) {
                onChannelClicked(item, position);
            }
        }, new Source() {
            @Override
            public void handle(LiveItem item, int position) {
                showEpgDialog(item);
            }
        });
        this.listContents.setAdapter(this.channelsAdapter);
        // The bounds check drops a click for a position the list no longer holds after a reset.
        this.listContents.setOnItemClickListener((parent, view, position, id) -> {
            if (position >= 0 && position < this.displayedChannels.size()) {
                onChannelClicked((LiveItem) this.displayedChannels.get(position), position);
            }
        });
        this.listContents.setOnItemLongClickListener((parent, view, position, id) -> {
            if (position >= 0 && position < this.displayedChannels.size()) {
                showEpgDialog((LiveItem) this.displayedChannels.get(position));
            }
            return true;
        });
        // D-pad movement lands here: the position is kept for the return trip, the highlight is
        // repainted, and a page is prefetched near the end.
        this.listContents.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                returnChannelPos = position;
                if (channelsAdapter.selectedPosition != position) {
                    channelsAdapter.selectedPosition = position;
                    // refreshPending coalesces rapid moves into one posted refresh through
                    // StatsUploadTask.
                    if (!channelsAdapter.refreshPending) {
                        channelsAdapter.refreshPending = true;
                        channelsAdapter.mainHandler.post(new StatsUploadTask(3, channelsAdapter));
                    }
                }
                // The next page is fetched when the selection comes near the end of the list.
                if (position >= displayedChannels.size() - 5) {
                    // With 60 rows loaded, reaching row 55 asks for the next page; loadChannels
                    // itself drops the call while a page is loading or none remains.
                    loadChannels(false);
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });
        this.listContents.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // E.g. 60 rows with rows 48 to 57 visible: 48 + 10 = 58 >= 55, so a fetch starts;
                // an empty list (total 0) never triggers one.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 5) {
                    loadChannels(false);
                }
            }
        });

        this.edtBuscar.addTextChangedListener(new SearchTextWatcher(this, 2));
        this.playerFrame.setOnClickListener(v -> openFullscreen());
        findViewById(R.id.btnLiveFullscreen).setOnClickListener(v -> openFullscreen());
        findViewById(R.id.btnLiveGuide).setOnClickListener(v -> {
            if (this.currentChannel != null) {
                showEpgDialog(this.currentChannel);
            }
        });
        this.btnFavorite.setOnClickListener(v -> toggleFavorite());
        this.btnRecord.setOnClickListener(v -> toggleRecording());

        // SharedPlayerManager reaches this screen through a static field; onResume sets it again
        // and onDestroy clears it only while it still points here, so a newer instance is never
        // unset.
        SharedPlayerManager.activity = this;
        updateFavoriteButton();
        updateRecordingControls();
        // The startup load (LiveActivityAction 7) runs on executor, so page loads queued later
        // wait behind it.
        this.executor.execute(new LiveActivityAction(this, 7));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back within the 1.5 s that onStop waits cancels the pending release, so the
        // preview keeps playing.
        this.mainHandler.removeCallbacks(this.releaseTask);
        this.openingFullscreen = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPlayerManager.activity = this;
        this.channelSwitching = false;
        LiveItem channel = this.currentChannel;
        if (channel != null) {
            // Back from the full-screen player the shared player is taken back; after a release
            // (LiveActivityAction 3) the channel is started again.
            if (this.released) {
                this.released = false;
                playChannel(channel);
            } else {
                SharedPlayerManager.INSTANCE.attachPlayer(this, this.playerView);
                // The full-screen player may have zapped: the channel it plays is shown and selected.
                boolean zapped = !TextUtils.equals(toAbsoluteUrl(channel.url), SharedPlayerManager.currentUrl);
                // Only the loaded rows are searched; when the zapped channel is not among them,
                // nothing changes here.
                for (int i = 0; zapped && i < this.displayedChannels.size(); i++) {
                    LiveItem item = (LiveItem) this.displayedChannels.get(i);
                    if (TextUtils.equals(toAbsoluteUrl(item.url), SharedPlayerManager.currentUrl)) {
                        this.selectedIndex = this.returnChannelPos = i;
                        this.listContents.setSelection(i);
                        playChannel(item);
                        break;
                    }
                }
            }
        }
        if (!this.displayedChannels.isEmpty()) {
            this.mainHandler.post(new LiveActivityAction(this, 1));
        }
        syncRecordingState();
        // Removing before posting leaves a single tick pending however often onResume runs;
        // onPause removes it, so ticks only run while the screen is in front.
        this.mainHandler.removeCallbacks(this.epgTickTask);
        this.mainHandler.postDelayed(this.epgTickTask, 60000L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mainHandler.removeCallbacks(this.epgTickTask);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving Live for anything but the full-screen player stops the shared player shortly after.
        if (!this.openingFullscreen) {
            this.mainHandler.postDelayed(this.releaseTask, 1500L);
        }
    }

    @Override
    protected void onDestroy() {
        this.active = false;
        // Every pending post is dropped first, so the delayed release, overlay hide and recording
        // tasks cannot touch views after destruction.
        this.mainHandler.removeCallbacksAndMessages(null);
        if (SharedPlayerManager.activity == this) {
            SharedPlayerManager.activity = null;
        }
        // shutdownNow interrupts a running page or guide fetch and discards queued ones.
        this.executor.shutdownNow();
        this.epgExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the channel panel is visible, Back returns to the categories; otherwise the
        // activity handles Back as usual.
        if (this.contentPanel.getVisibility() == View.VISIBLE) {
            openCategoryPanel();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // D-pad left in the channel list goes back to the categories.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && this.listContents.hasFocus()) {
            openCategoryPanel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ---- ResultCallback: status of the shared player ----

    @Override
    public void onResult(String result) {
        // runOnUiThread keeps the view work on the main thread whatever thread reports the status;
        // a null status shows the buffering label, which hides itself after 3.2 s.
        runOnUiThread(() -> showLoadingOverlay(result == null ? "buffering" : result, false));
    }

    @Override
    public void onCancel() {
        runOnUiThread(() -> hideLoadingOverlay(false));
    }

    // ---- names, quality, time ----

    public static String cleanTitle(String name) {
        return ChannelsAdapter.cleanChannelName(name);
    }

    /** The quality tag in a channel name ("FHD", "HD", "SD", "4K", "UHD", "HDR"), or "". */
    public static String extractQuality(String name) {
        if (name == null) {
            return "";
        }
        Matcher matcher = QUALITY_PATTERN.matcher(name);
        String found = "";
        while (matcher.find()) {
            found = matcher.group(1);
        }
        return normalizeTag(found);
    }

    public static String normalizeTag(String tag) {
        // All whitespace is removed too, so "full hd" becomes "FULLHD" and then "FHD"; an empty
        // tag stays "".
        String upper = tag.trim().toUpperCase(Locale.ROOT).replaceAll("\\s+", "");
        return upper.equals("FULLHD") ? "FHD" : upper;
    }

    /** A blank or "auto" choice is "AUTO"; anything else is the normalised tag. */
    public static String normalizeQuality(String quality) {
        if (quality == null || quality.trim().isEmpty() || quality.trim().equalsIgnoreCase("auto")) {
            return "AUTO";
        }
        return normalizeTag(quality);
    }

    /**
     * Substring test on the lower-cased category, so "Adultos" or "Canais +18" both count.
     */
    public static boolean isAdultChannel(String category) {
        if (category == null) {
            return false;
        }
        String lower = category.toLowerCase(Locale.ROOT);
        return lower.contains("adult") || lower.contains("+18") || lower.contains("18+") || lower.contains("xxx");
    }

    /**
     * Keeps max - 1 characters plus an ellipsis: truncate(5, "Telejornal") gives "Tele…"; text of
     * length max or less comes back unchanged.
     */
    public static String truncate(int max, String text) {
        if (text == null) {
            return "";
        }
        return text.length() > max ? text.substring(0, Math.max(0, max - 1)) + "\u2026" : text;
    }

    /**
     * A new formatter on each call, since SimpleDateFormat is not thread-safe and refreshEpg calls
     * this from epgExecutor.
     */
    public static String formatTime(long time) {
        try {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Rounds to the nearest pixel: 40 dp at density 2.75 is 110 + 0.5, cast to 110.
     */
    public final int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Channels fetched per page (the name ChannelLoadTask calls it by). */
    public final int cornerRadius() {
        return PAGE_SIZE;
    }

    public final boolean isQualityBadgeEnabled() {
        // The badge shows when the setting was never written.
        return this.prefs.getBoolean("show_channel_quality", true);
    }

    /** Channels without a quality tag always pass; a tagged one passes when its q_* setting is on. */
    public final boolean isQualityAllowed(String quality) {
        if (quality == null || quality.isEmpty()) {
            return true;
        }
        // E.g. the tag "FHD" reads q_fhd; an unset key counts as allowed.
        return this.prefs.getBoolean("q_" + quality.toLowerCase(Locale.ROOT), true);
    }

    /** The variant of a title to play: the quality chosen for it before, else the first one. */
    public final LiveItem findPlayableChannel(String title, List variants) {
        // With no override, or with AUTO, the first variant in list order is used; an override
        // that no variant's name carries also falls back to the first.
        if (variants == null || variants.isEmpty()) {
            return null;
        }
        String wanted = this.qualityOverrides.get(title);
        if (wanted != null && !normalizeQuality(wanted).equals("AUTO")) {
            for (Object variant : variants) {
                LiveItem item = (LiveItem) variant;
                if (extractQuality(item.name).equals(normalizeQuality(wanted))) {
                    return item;
                }
            }
        }
        return (LiveItem) variants.get(0);
    }

    public final boolean isSpecialLabel(String label) {
        return this.continueWatchingLabel.equals(label) || this.favoritesLabel.equals(label);
    }

    // ---- categories ----

    /** After UiTask code 9 refilled categories: the keys and labels the rows show. */
    public final void updateCategoryViews() {
        // A copy, so a later refill of categories does not change the keys the rows already index.
        ArrayList keys = new ArrayList(this.categories);
        ArrayList names = new ArrayList(keys.size());
        for (Object key : keys) {
            names.add(((String) key).trim());
        }
        this.categoryKeys = keys;
        this.categoryNames = names;
        this.categoriesAdapter.notifyDataSetChanged();
        // Only on the first fill: the saved position, clamped to the list, e.g. 12 with 8
        // categories selects row 7.
        if (this.currentCategory.isEmpty() && !keys.isEmpty()) {
            int pos = Math.max(0, Math.min(this.returnCategoryPos, keys.size() - 1));
            this.listCategories.requestFocus();
            this.listCategories.setSelection(pos);
        }
    }

    public final void selectCategory(int position) {
        if (position < 0 || position >= this.categoryKeys.size()) {
            return;
        }
        String category = (String) this.categoryKeys.get(position);
        // Adult categories, and the groups blocked in Settings (blocked_live_cats), stay locked
        // behind the PIN until unlocked in this screen.
        if ((isAdultChannel(category) || this.prefs.getStringSet("blocked_live_cats", SetsKt.emptySet()).contains(category)) && this.prefs.getBoolean("adult_block_enabled", true) && !this.adultUnlockedSet.contains(category)) {
            requestPin(category, position);
            return;
        }
        // A category replaces any search: searchQuery is cleared before loadChannels(true), which
        // would otherwise fetch search results.
        this.returnCategoryPos = position;
        this.currentCategory = category;
        this.searchQuery = "";
        if (this.edtBuscar.getText().length() > 0) {
            this.edtBuscar.setText("");
        }
        this.categoriesAdapter.notifyDataSetChanged();
        this.txtLiveCount.setText(category);
        loadChannels(true);
        openContentPanel();
    }

    /** The adult PIN (prefs player.adult_pin): BrowseAction mode 0 unlocks and selects on success. */
    public final void requestPin(String category, int position) {
        // A null stored PIN, or one shorter than four characters, keeps the dialog from opening.
        String pin = this.prefs.getString("adult_pin", "0000");
        if (pin == null || pin.length() < 4) {
            Toast.makeText(this, "Defina um PIN em Configura\u00e7\u00f5es", Toast.LENGTH_SHORT).show();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(24, 18, 24, 6);
        TextView title = new TextView(this);
        title.setText("Digite o PIN para liberar:");
        title.setTextColor(-1);
        TextView label = new TextView(this);
        label.setText(category);
        label.setTextColor(0xFFFF8C00);
        label.setPadding(0, 6, 0, 12);
        EditText edtPin = new EditText(this);
        edtPin.setHint("PIN (4 d\u00edgitos)");
        edtPin.setTextColor(-1);
        edtPin.setInputType(18);
        edtPin.setSingleLine(true);
        // Up to six characters can be typed; PinCheckListener compares them with the stored PIN.
        edtPin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        layout.addView(title);
        layout.addView(label);
        layout.addView(edtPin);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Conte\u00fado bloqueado").setView(layout).setCancelable(true)
                .setPositiveButton("Entrar", null).setNegativeButton("Cancelar", null).create();
        dialog.show();
        // Installed after show() because getButton only returns the button once the dialog exists;
        // replacing the button's listener stops the dialog from closing on every tap, and
        // PinCheckListener gets the dialog to close it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new PinCheckListener(edtPin, pin, this, category, dialog, new BrowseAction(this, category, position, 0)));
        edtPin.requestFocus();
    }

    public final void openCategoryPanel() {
        this.categoriesPanel.setVisibility(View.VISIBLE);
        this.categoriesPanel.setAlpha(0f);
        // Starts 40 dp to the left and fully transparent; LiveActivityAction 6 takes it from
        // there.
        this.categoriesPanel.setTranslationX(-dp(40));
        new LiveActivityAction(this, 6).run();
    }

    public final void openContentPanel() {
        this.contentPanel.setVisibility(View.VISIBLE);
        this.contentPanel.setAlpha(0f);
        // Mirror of openCategoryPanel: starts 40 dp to the right, and pendingFocus lets
        // requestListFocus move focus to the list once.
        this.contentPanel.setTranslationX(dp(40));
        this.pendingFocus = true;
        new LiveActivityAction(this, 9).run();
    }

    public final void showCategoryPanel() {
        this.listCategories.requestFocus();
        this.listCategories.setSelection(Math.max(0, this.returnCategoryPos));
    }

    public final void focusChannelList() {
        if (this.displayedChannels.isEmpty()) {
            return;
        }
        this.listContents.requestFocus();
        // Clamped to the rows present, e.g. selectedIndex 70 with 60 rows selects row 59.
        this.listContents.setSelection(Math.max(0, Math.min(this.selectedIndex, this.displayedChannels.size() - 1)));
    }

    // ---- channels ----

    /** Starts a fetch of the first page (reset) or of the next one; ChannelLoadTask does the rest. */
    public final void loadChannels(boolean reset) {
        // A non-reset call also needs a category or a search to page through; a reset always
        // proceeds, even while a page is loading, under a new loadRequestId.
        if (!reset && (this.isLoadingPage || !this.hasMorePages || this.currentCategory.isEmpty() && this.searchQuery.isEmpty())) {
            return;
        }
        if (reset) {
            this.loadRequestId++;
            this.nextOffset = 0;
            this.hasMorePages = true;
            this.selectedIndex = 0;
            setLoading(true);
        }
        this.isLoadingPage = true;
        boolean searching = !this.searchQuery.isEmpty();
        // A reset sends offset 0; a later page sends nextOffset, along with the current request id
        // and selectedIndex.
        this.executor.execute(new ChannelLoadTask(this.currentCategory, this, reset ? 0 : this.nextOffset, searching, this.searchQuery, this.loadRequestId, reset, this.selectedIndex));
    }

    /** LiveSearchTask: the text typed in the search box, once it stopped changing. */
    public final void searchChannels(String query) {
        // A call whose text no longer matches the latest searchQuery is dropped; emptying the
        // search with no category chosen loads nothing.
        if (!query.equals(this.searchQuery)) {
            return;
        }
        if (query.isEmpty() && this.currentCategory.isEmpty()) {
            return;
        }
        this.txtLiveCount.setText(query.isEmpty() ? this.currentCategory : "Busca: " + query);
        loadChannels(true);
        // A search typed from the categories panel shows the channel panel straight away, without
        // the slide openContentPanel uses.
        if (this.contentPanel.getVisibility() != View.VISIBLE) {
            this.contentPanel.setVisibility(View.VISIBLE);
            this.categoriesPanel.setVisibility(View.GONE);
        }
    }

    public final void setLoading(boolean loading) {
        this.progressLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public final void requestListFocus() {
        if (this.pendingFocus && this.contentPanel.getVisibility() == View.VISIBLE && !this.edtBuscar.hasFocus()) {
            this.pendingFocus = false;
            this.listContents.requestFocus();
        }
    }

    public final void updateChannelCount() {
        String title = this.searchQuery.isEmpty() ? this.currentCategory : "Busca: " + this.searchQuery;
        // E.g. "Esportes • 60 canais", or "Busca: news • 12 canais" while searching.
        this.txtLiveCount.setText(title + " \u2022 " + this.displayedChannels.size() + " canais");
    }

    /** After a page: marks the playing channel, and starts the preview when nothing plays yet. */
    public final void updatePreview() {
        if (this.currentChannel != null) {
            this.channelsAdapter.setCurrentUrl(this.currentChannel.url);
            return;
        }
        if (!this.displayedChannels.isEmpty()) {
            // Clamped as in focusChannelList, so a saved index past the end plays the last row.
            int index = Math.max(0, Math.min(this.selectedIndex, this.displayedChannels.size() - 1));
            playChannel((LiveItem) this.displayedChannels.get(index));
        }
    }

    public final void onChannelClicked(LiveItem item, int position) {
        this.selectedIndex = position;
        this.returnChannelPos = position;
        // A tap on the row already in the preview (same raw url) opens it full screen instead of
        // restarting it.
        if (this.currentChannel != null && TextUtils.equals(this.currentChannel.url, item.url)) {
            openFullscreen();
            return;
        }
        playChannel(item);
    }

    /** Switches the preview player to the channel (UiUpdateTask kind 2). */
    public final void playChannel(LiveItem item) {
        String display = cleanTitle(item.name);
        // The override is looked up by cleaned title, the same key findPlayableChannel uses.
        String quality = this.qualityOverrides.get(display);
        new UiUpdateTask(this, item.url, item.name, item.logo, item.category, display, quality == null ? "AUTO" : quality).run();
        this.channelsAdapter.setCurrentUrl(item.url);
        try {
            // A failure to record the recent channel is swallowed so it never stops playback.
            this.repo.addRecentLive(item);
        } catch (Exception ignored) {
        }
    }

    /** Relative M3U entries are resolved against the saved IPTV server. */
    public final String toAbsoluteUrl(String url) {
        String value = url == null ? "" : url.trim();
        // Anything with a scheme passes through unchanged; only scheme-less entries need the saved
        // server, and without one the value is returned as is.
        if (value.isEmpty() || Uri.parse(value).getScheme() != null) {
            return value;
        }
        String host = getSharedPreferences("iptv", Context.MODE_PRIVATE).getString("host", "");
        if (host == null || host.trim().isEmpty()) {
            return value;
        }
        String base = host.trim();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        // E.g. host "srv/" is trimmed to "srv", so "live/1.ts" and "/live/1.ts" both give
        // "srv/live/1.ts".
        return value.startsWith("/") ? base + value : base + "/" + value;
    }

    public final void loadChannelLogo(LiveItem item) {
        String logo = item == null || item.logo == null ? "" : item.logo.trim();
        if (logo.isEmpty()) {
            this.imgLiveLogo.setImageResource(R.drawable.placeholder_channel_logo);
            return;
        }
        // Glide.with(this) ties the request to this activity, so a load still running when it is
        // destroyed is cancelled.
        Glide.with(this).load(logo).placeholder(R.drawable.placeholder_channel_logo).error(R.drawable.placeholder_channel_logo).into(this.imgLiveLogo);
    }

    public final void openFullscreen() {
        LiveItem channel = this.currentChannel;
        if (channel == null) {
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> logos = new ArrayList<>();
        ArrayList<String> cats = new ArrayList<>();
        int index = -1;
        for (Object element : this.displayedChannels) {
            LiveItem item = (LiveItem) element;
            // index is the first row whose raw url matches the playing one; the playlist urls are
            // made absolute for the full-screen player.
            if (index < 0 && TextUtils.equals(item.url, channel.url)) {
                index = urls.size();
            }
            names.add(item.name);
            urls.add(toAbsoluteUrl(item.url));
            logos.add(item.logo);
            cats.add(item.category);
        }
        Intent intent = new Intent(this, PlayerActivityTv.class);
        intent.putExtra("url", toAbsoluteUrl(channel.url));
        intent.putExtra("canal_nome", channel.name);
        intent.putExtra("canal_logo", channel.logo);
        intent.putExtra("play_list_category", channel.category);
        // When the playing channel is not among the rows, no playlist goes out and only this
        // channel is sent.
        if (index >= 0) {
            intent.putStringArrayListExtra("play_list_names", names);
            intent.putStringArrayListExtra("play_list_urls", urls);
            intent.putStringArrayListExtra("play_list_logos", logos);
            intent.putStringArrayListExtra("play_list_categories", cats);
            intent.putExtra("play_list_index", index);
        }
        intent.putExtra("return_channel_pos", this.returnChannelPos);
        intent.putExtra("return_category_pos", this.returnCategoryPos);
        // openingFullscreen, set next, keeps onStop from scheduling releaseTask while the
        // full-screen player is in front.
        intent.putExtra("reuse_shared_player", true);
        this.openingFullscreen = true;
        startActivity(intent);
    }

    // ---- status overlay ----

    public final void showLoadingOverlay(String mode, boolean persistent) {
        // Any mode not listed, including "buffering", shows the buffer label.
        String label;
        switch (mode) {
            case "switch":
                label = "Abrindo...";
                break;
            case "reconnect":
                label = "Reconectando...";
                break;
            case "stall":
                label = "Recuperando...";
                break;
            case "fallback_quality":
                label = "Ajustando qualidade...";
                break;
            default:
                label = "Buffer...";
                break;
        }
        this.txtLoading.setText(label);
        // A running fade-out is cancelled and alpha restored, so a hide animation cannot finish
        // over the new message.
        this.txtLoading.animate().cancel();
        this.txtLoading.setAlpha(1f);
        this.txtLoading.setVisibility(View.VISIBLE);
        this.mainHandler.removeCallbacks(this.hideOverlayTask);
        // A persistent overlay stays until hideLoadingOverlay; others hide after 2.5 s for switch
        // and 3.2 s for the rest.
        if (!persistent) {
            this.mainHandler.postDelayed(this.hideOverlayTask, "switch".equals(mode) ? 2500L : 3200L);
        }
    }

    public final void hideLoadingOverlay(boolean animate) {
        // The pending timed hide is dropped, since this call hides the overlay now.
        this.mainHandler.removeCallbacks(this.hideOverlayTask);
        if (animate) {
            this.txtLoading.animate().alpha(0f).setDuration(200L).withEndAction(() -> this.txtLoading.setVisibility(View.GONE)).start();
        } else {
            this.txtLoading.setVisibility(View.GONE);
        }
    }

    public final void applyRoundedCorners(View view, int radiusDp) {
        final float radius = dp(radiusDp);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Uses the view's current size each time the outline is queried, so the rounding
                // follows resizes.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    public final void applyPlayerClipping() {
        this.playerFrame.setClipToOutline(true);
        this.playerView.setClipToOutline(true);
        this.playerView.setClipChildren(true);
    }

    // ---- programme on air ----

    /** The programme now on air on the playing channel; at most once a minute unless forced. */
    public final void refreshEpg(boolean force) {
        final LiveItem channel = this.currentChannel;
        long now = android.os.SystemClock.elapsedRealtime();
        // E.g. a non-forced call 40 s after the last lookup returns at once; force skips that
        // check, and with no channel nothing runs.
        if (channel == null || !force && now - this.lastEpgRefresh < 60000L) {
            return;
        }
        this.lastEpgRefresh = now;
        final String name = cleanTitle(channel.name);
        this.epgExecutor.execute(() -> {
            String label = "";
            try {
                ScheduleResult schedule = EpgSchedules.fetchSchedule(this, this.repo, this.httpClient, name);
                // A failed or empty lookup leaves label "", which clears the text; epgNowTitle
                // then keeps its previous value.
                if (schedule.current != null) {
                    label = "AGORA: " + formatTime(schedule.current.start) + " - " + formatTime(schedule.current.end) + "  " + schedule.current.title;
                    this.epgNowTitle = schedule.current.title;
                }
            } catch (Exception ignored) {
            }
            final String text = label;
            this.mainHandler.post(() -> {
                // The identity check drops a result that arrives after the channel changed.
                if (this.currentChannel == channel) {
                    this.txtLiveEpgNow.setText(text);
                }
            });
        });
        // Each lookup re-arms the one-minute tick, so the label stays current while the channel
        // plays.
        this.mainHandler.removeCallbacks(this.epgTickTask);
        this.mainHandler.postDelayed(this.epgTickTask, 60000L);
    }

    /** The guide of a channel (ActivityTask2 kind 3). */
    public final Iterable<Program> fetchEpg(String channelBase) {
        // Runs the lookup on the calling thread; its caller is the ActivityTask2 thread that
        // showEpgDialog starts.
        return EpgSchedules.fetchSchedule(this, this.repo, this.httpClient, channelBase).programs;
    }

    /** The guide dialog: ActivityTask2 kind 3 fetches the programmes and ChannelListUpdater fills it. */
    public final void showEpgDialog(LiveItem item) {
        String channelBase = cleanTitle(item.name);
        TextView loading = new TextView(this);
        loading.setText("Carregando programa\u00e7\u00e3o...");
        loading.setTextColor(-1);
        loading.setPadding(dp(20), dp(16), dp(20), dp(16));
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(channelBase.isEmpty() ? item.name : channelBase).setView(loading)
                .setNegativeButton("Fechar", null).create();
        dialog.show();
        // A separate thread rather than epgExecutor, so opening the guide never waits behind a
        // now-playing lookup.
        new Thread(new ActivityTask2(this, channelBase, dialog, item, toAbsoluteUrl(item.url))).start();
    }

    /**
     * Schedules a programme of the guide (epg_agendamentos; EpgScheduleAlarm fires at its start)
     * and closes the guide. One already on air is simply played.
     */
    public static void scheduleProgram(Program program, LiveItem item, Ref.ObjectRef dialogRef, LiveActivity activity, String channelBase, String channelUrl) {
        Object dialog = dialogRef.element;
        // Only a Dialog is dismissed; a failing dismiss is ignored so the scheduling below still
        // runs.
        if (dialog instanceof android.app.Dialog) {
            try {
                ((android.app.Dialog) dialog).dismiss();
            } catch (Exception ignored) {
            }
        }
        long now = System.currentTimeMillis();
        // A programme that has already started cannot be scheduled: it is played when the row is
        // known, otherwise nothing happens.
        if (program.start <= now) {
            if (item != null) {
                activity.playChannel(item);
            }
            return;
        }
        String name = item != null ? item.name : channelBase;
        String logo = item != null ? item.logo : "";
        try {
            // The row is inserted first so its id can go into the EpgSchedule passed to
            // EpgScheduleAlarm.arm.
            SQLiteDatabase db = new SessionFetcher(activity.getApplicationContext(), 0).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("canal_nome", name);
            values.put("canal_logo", logo);
            values.put("canal_url", channelUrl);
            values.put("titulo", program.title);
            values.put("epg_start", program.start);
            values.put("epg_end", program.end);
            values.put("status", "AGENDADO");
            long id = db.insert("epg_agendamentos", null, values);
            // insert returns -1 on failure; throwing sends that case to the same error toast as
            // any other failure.
            if (id < 0) {
                throw new IllegalStateException("insert");
            }
            EpgScheduleAlarm.arm(activity, new EpgSchedule(id, name, logo, channelUrl, program.title, program.start, program.end, "AGENDADO"));
            Toast.makeText(activity, "Agendado: " + truncate(40, program.title) + " \u00e0s " + formatTime(program.start), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity, "N\u00e3o foi poss\u00edvel agendar", Toast.LENGTH_SHORT).show();
        }
    }

    // ---- favourites ----

    public final void toggleFavorite() {
        LiveItem channel = this.currentChannel;
        if (channel == null) {
            return;
        }
        try {
            this.repo.toggleFavorite("live", channel.name, channel.url, channel.logo, channel.category);
        } catch (Exception ignored) {
        }
        // The button state is read back from the repository, so it shows the stored state even
        // when the toggle failed.
        updateFavoriteButton();
    }

    public final void updateFavoriteButton() {
        LiveItem channel = this.currentChannel;
        boolean favorite = false;
        try {
            // Favourite status is looked up by url only, under the "live" kind.
            favorite = channel != null && this.repo.isFavorite("live", channel.url);
        } catch (Exception ignored) {
        }
        this.btnFavorite.setEnabled(channel != null);
        this.btnFavorite.setText(favorite ? "\u2605 Favorito" : "\u2606 Favoritar");
    }

    // ---- recording (LiveRecordingService) ----

    /** LiveRecordingService marks the recording in progress in prefs recording_store. */
    public final boolean isRecording() {
        // Only the presence of active_name matters; its value is not read.
        return getSharedPreferences("recording_store", Context.MODE_PRIVATE).getString("active_name", null) != null;
    }

    /**
     * Starts recording the playing channel, or stops the recording in progress. The folder is a
     * document tree saved in recording_store.tree_uri when one was chosen; without it the service
     * records into the app's Movies/Recordings.
     */
    public final void toggleRecording() {
        if (this.recordingPending) {
            return;
        }
        Intent intent = new Intent(this, LiveRecordingService.class);
        // Stopping needs no channel, which is why updateRecordingControls keeps the button enabled
        // during a recording.
        if (isRecording()) {
            intent.setAction(LiveRecordingService.ACTION_STOP);
            startService(intent);
        } else {
            LiveItem channel = this.currentChannel;
            if (channel == null) {
                return;
            }
            // The service gets the cleaned name and the absolute url, the same forms used for
            // display and playback.
            intent.putExtra("channel_name", cleanTitle(channel.name));
            intent.putExtra("stream_url", toAbsoluteUrl(channel.url));
            String treeUri = getSharedPreferences("recording_store", Context.MODE_PRIVATE).getString("tree_uri", null);
            if (treeUri != null) {
                intent.putExtra("tree_uri", treeUri);
            }
            // Android 8.0 (API 26) and later need startForegroundService here.
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
        this.recordingPending = true;
        updateRecordingControls();
        // The control shows the new state once the service has written it (16), at the latest after 8 s (10).
        this.mainHandler.postDelayed(new LiveActivityAction(this, 16), 2000L);
        this.mainHandler.postDelayed(this.recordingTimeoutTask, 8000L);
    }

    public final void cancelRecordingStart() {
        this.recordingPending = false;
        this.mainHandler.removeCallbacks(this.recordingTimeoutTask);
        updateRecordingControls();
    }

    public final void syncRecordingState() {
        // The timeout is only cancelled when no start is pending, so a pending start keeps its 8 s
        // fallback across onResume.
        if (!this.recordingPending) {
            this.mainHandler.removeCallbacks(this.recordingTimeoutTask);
        }
        updateRecordingControls();
    }

    public final void updateRecordingControls() {
        // Enabled while a channel is loaded or a recording runs, so a recording can always be
        // stopped.
        this.btnRecord.setEnabled(this.currentChannel != null || isRecording());
        if (this.recordingPending) {
            this.btnRecord.setText("Iniciando...");
        } else {
            this.btnRecord.setText(isRecording() ? "\u25a0 Parar grava\u00e7\u00e3o" : "\u25cf Gravar");
        }
    }
}
