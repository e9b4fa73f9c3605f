/*
 * Shows a TV screen with football games for today and tomorrow and standings for three
 * competitions, switched through five focusable menu buttons. onCreate binds and styles the views,
 * then tries a file cache no older than two hours; on a hit it renders at once, otherwise it hands
 * work to the single background thread. The data is one JSON object with a section per tab, under
 * the same five keys that fetchRemoteData writes and render reads. cachedPayload and currentTab
 * are the shared state: render picks currentTab's section from cachedPayload, parses it into list
 * items and hands them to a new SectionAdapter, and while cachedPayload is null it only shows the
 * progress bar.
 */
package com.vellenix.tv;

import android.view.WindowManager;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import app.tasks.AssetPathHelper;
import app.tasks.ClassificacaoEntry;
import app.tasks.ClassificacaoResult;
import app.tasks.ClassificacaoSupplier;
import app.tasks.ClickKeyListener;
import app.tasks.BackClickListener;
import app.tasks.DataRunnable;
import app.tasks.DrawableUtils;
import app.tasks.FocusBorderListener;
import app.tasks.FocusChangeListener;
import app.tasks.Function2Wrapper;
import app.tasks.GameItem;
import app.tasks.InfoSection;
import app.tasks.KeyListener2;
import app.tasks.EpgSection;
import app.tasks.MenuClickListener;
import app.tasks.SectionAdapter;
import app.tasks.SortComparator;
import app.tasks.SportCategory;
import app.tasks.StandingItem;
import app.tasks.SubheaderSection;
import app.tasks.TitleSection;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance creates its own HTTP client, single-thread executor and main-thread handler;
 * onDestroy stops the executor and clears the handler.
 */
public final class ClassificacaoActivity extends Activity {

    public final OkHttpClient client;
    public final Handler mainHandler;
    /**
     * A single worker thread, so tasks submitted to it run one after another, never in parallel.
     */
    public final ExecutorService executor;
    public RecyclerView recycler;
    public ProgressBar progress;
    public TextView titleText;
    public TextView subtitleText;
    public TextView errorText;
    public View backButton;
    public ImageView background;
    public TextView menuTodayGames;
    public TextView menuTomorrowGames;
    public TextView menuBrasileirao;
    public TextView menuCopaDoBrasil;
    public TextView menuLibertadores;
    /**
     * The tab whose content render shows; starts as JOGOS_HOJE, and selectTab is the method here
     * that changes it.
     */
    public ClassificacaoEntry currentTab;
    /**
     * Parsed data for all tabs; null until the cache or a fetch supplies it, and while it is null
     * render shows only the loading state.
     */
    public JSONObject cachedPayload;
    /**
     * Computed on first getValue and reused afterwards; selectTab casts its value to a List of
     * TextView.
     */
    public final Lazy menuButtons;
    /**
     * Lazily resolved File that readCache checks and reads.
     */
    public final Lazy cacheFile;
    /**
     * 7,200,000 ms, that is 2 × 60 × 60 × 1000, so cached data older than two hours is ignored.
     */
    public final long cacheMaxAgeMs;

    public ClassificacaoActivity() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Repeats a request on connection-level failures; together with the 10 s connect and 15 s
        // read/write limits below, this sets how long each blocking call in fetchJson can wait.
        builder.retryOnConnectionFailure(true);
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(15L, TimeUnit.SECONDS);
        builder.writeTimeout(15L, TimeUnit.SECONDS);
        this.client = builder.build();
        this.executor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Neither lazy value is computed here; each supplier runs on first getValue, and in
        // onCreate's order those first reads come after the views are bound.
        this.menuButtons = LazyKt.lazy(new ClassificacaoSupplier(this, 1));
        this.cacheFile = LazyKt.lazy(new ClassificacaoSupplier(this, 0));
        this.cacheMaxAgeMs = 7200000L;
        // Matches the tab that onCreate passes to selectTab with force true; the force flag is
        // what makes that first call restyle and render despite the equal tab.
        this.currentTab = ClassificacaoEntry.JOGOS_HOJE;
    }

    // ─── FORMATAÇÃO ───────────────────────────────────────────────────────────

    public static ArrayList buildClassificacaoItems(final ClassificacaoResult classificacaoResult) {
        // Builds the list for a standings tab: a TitleSection with the result title first, then
        // one EpgSection per standing in the given order, or, when there are none, a single
        // SubheaderSection.
        final ArrayList items = new ArrayList();
        items.add(new TitleSection(classificacaoResult.title));

        final List standings = classificacaoResult.standings;
        if (standings.isEmpty()) {
            String text = classificacaoResult.note;
            // A blank note falls back to the fixed message; for example, a section with neither
            // "classificacao" nor "observacao" ends up as the title plus this text.
            if (StringsKt.isBlank(text)) {
                text = "Classificação indisponível no momento.";
            }
            items.add(new SubheaderSection(text));
        } else {
            final Iterator iterator = standings.iterator();
            while (iterator.hasNext()) {
                items.add(new EpgSection((StandingItem) iterator.next()));
            }
        }
        return items;
    }

    /**
     * title is the title and emptyText the text shown when games is empty. Every element of games must be a
     * GameItem or the cast fails.
     */
    public static ArrayList buildJogosItems(final String title, final String emptyText, final List games) {
        // The title row always comes first, so the list is never empty even when there are no
        // games.
        final ArrayList items = new ArrayList();
        items.add(new TitleSection(title));
        if (games.isEmpty()) {
            items.add(new SubheaderSection(emptyText));
        } else {
            final Iterator iterator = games.iterator();
            while (iterator.hasNext()) {
                items.add(new InfoSection((GameItem) iterator.next()));
            }
        }
        return items;
    }

    // ─── PARSING ─────────────────────────────────────────────────────────────

    public static ClassificacaoResult parseClassificacao(String league, final JSONObject jsonObject) {
        // Null means there is no data for this competition: the fallback league name is kept, the
        // note explains this, and the standings are empty, so buildClassificacaoItems shows that
        // note.
        if (jsonObject == null) {
            return new ClassificacaoResult(league, "Sem resposta da API para essa competição.", CollectionsKt.emptyList());
        }
        final String rawLeague = jsonObject.optString("liga");
        Intrinsics.checkNotNullExpressionValue(rawLeague, "optString(...)");
        // A non-blank "liga" replaces the fallback name; otherwise the league argument passed by
        // render becomes the title.
        if (!StringsKt.isBlank(rawLeague)) {
            league = jsonObject.optString("liga");
            Intrinsics.checkNotNullExpressionValue(league, "optString(...)");
            // Matching uses a trimmed, Locale.ROOT lower-cased copy, so "  Copa do Brasil "
            // becomes "copa do brasil" and maps to "Copa do Brasil".
            final String lowerCase = StringsKt.trim(league).toString().toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            // Only these three names are translated; any other "liga", such as "Premier League",
            // stays exactly as received, untrimmed.
            switch (lowerCase.hashCode()) {
                case -538127353: {
                    if (lowerCase.equals("brazilian serie a")) {
                        league = "Brasileirão";
                        break;
                    }
                    break;
                }
                case -284609639: {
                    if (lowerCase.equals("copa libertadores")) {
                        league = "Libertadores";
                        break;
                    }
                    break;
                }
                case 1425503575: {
                    if (lowerCase.equals("copa do brasil")) {
                        league = "Copa do Brasil";
                        break;
                    }
                    break;
                }
            }
        }

        final String rawNote = jsonObject.optString("observacao");
        Intrinsics.checkNotNullExpressionValue(rawNote, "optString(...)");
        // The note is trimmed, so a note of whitespace alone counts as blank later and triggers
        // the default message.
        final String note = StringsKt.trim(rawNote).toString();
        JSONArray jsonArray;
        // A missing or non-array "classificacao" is treated as an empty table rather than an
        // error.
        if ((jsonArray = jsonObject.optJSONArray("classificacao")) == null) {
            jsonArray = new JSONArray();
        }
        final ArrayList standings = new ArrayList();
        for (int length = jsonArray.length(), i = 0; i < length; ++i) {
            // Entries that are not JSON objects are skipped without affecting the rest.
            final JSONObject standingObject = jsonArray.optJSONObject(i);
            if (standingObject != null) {
                // Every column is kept as a string; missing text fields default to empty and
                // missing numeric fields to "0", so a row with only "time" still shows zeros.
                standings.add(new StandingItem(standingObject.optString("posicao", ""), standingObject.optString("time", ""), standingObject.optString("escudo", ""), standingObject.optString("jogos", "0"), standingObject.optString("vitorias", "0"), standingObject.optString("empates", "0"), standingObject.optString("derrotas", "0"), standingObject.optString("gols_pro", "0"), standingObject.optString("gols_contra", "0"), standingObject.optString("saldo", "0"), standingObject.optString("pontos", "0")));
            }
        }

        // Returns a new sorted list whose order comes from SortComparator(0), not from the array
        // order.
        return new ClassificacaoResult(league, note, CollectionsKt.sortedWith(standings, new SortComparator(0)));
    }

    public static List parseJogos(final JSONObject jsonObject) {
        // A null section yields an empty list, which buildJogosItems turns into the empty-text
        // row.
        if (jsonObject == null) {
            return CollectionsKt.emptyList();
        }
        JSONArray jsonArray;
        if ((jsonArray = jsonObject.optJSONArray("jogos")) == null) {
            jsonArray = new JSONArray();
        }
        final ArrayList games = new ArrayList();
        for (int length = jsonArray.length(), i = 0; i < length; ++i) {
            final JSONObject gameObject = jsonArray.optJSONObject(i);
            if (gameObject != null) {
                final String homeTeam = gameObject.optString("time_casa", "");
                final String awayTeam = gameObject.optString("time_fora", "");
                // A game needs both team names; an entry with a blank home or away team is
                // dropped, while every other field may be empty.
                if (!StringsKt.isBlank(homeTeam) && !StringsKt.isBlank(awayTeam)) {
                    // isNull covers both a missing key and an explicit JSON null for each score,
                    // turning either into an empty string; a score of 0 is kept as "0".
                    games.add(new GameItem(gameObject.optString("liga", ""), gameObject.optString("data", ""), gameObject.optString("hora", ""), homeTeam, gameObject.optString("logo_casa", ""), awayTeam, gameObject.optString("logo_fora", ""), gameObject.optString("canal", ""), gameObject.optString("logo_canal", ""), gameObject.optString("status", ""), gameObject.isNull("placar_casa") ? "" : gameObject.optString("placar_casa", ""), gameObject.isNull("placar_fora") ? "" : gameObject.optString("placar_fora", "")));
                }
            }
        }
        // The result is a sorted copy, ordered by the wrapped comparators rather than by the array
        // order.
        return CollectionsKt.sortedWith(games, new Function2Wrapper(1, new Function2Wrapper(0, new SortComparator(1))));
    }

    /**
     * Restyles one menu button from two flags; focus takes priority, so a button that is both
     * selected and focused gets the focused look.
     */
    public final void styleMenuButton(final TextView textView, final boolean selected, final boolean focused) {
        final int accent = DrawableUtils.accentColor(this);
        GradientDrawable gradientDrawable;
        GradientDrawable tabBackground;
        if (focused) {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(0);
            gradientDrawable.setCornerRadius(22.0f);
            // Focused: accent fill at alpha 90 of 255 with a 4-pixel solid accent stroke.
            gradientDrawable.setColor(Color.argb(90, Color.red(accent), Color.green(accent), Color.blue(accent)));
            gradientDrawable.setStroke(4, accent);
            tabBackground = gradientDrawable;
        } else if (selected) {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(0);
            gradientDrawable.setCornerRadius(22.0f);
            // Selected but not focused: a fainter fill at alpha 45 and a 2-pixel stroke at alpha
            // 180.
            gradientDrawable.setColor(Color.argb(45, Color.red(accent), Color.green(accent), Color.blue(accent)));
            gradientDrawable.setStroke(2, Color.argb(180, Color.red(accent), Color.green(accent), Color.blue(accent)));
            tabBackground = gradientDrawable;
        } else {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(0);
            gradientDrawable.setCornerRadius(22.0f);
            // Neither flag set: a translucent white fill and a faint white stroke, independent of
            // the accent colour.
            gradientDrawable.setColor(Color.parseColor("#1AFFFFFF"));
            gradientDrawable.setStroke(2, Color.argb(65, 255, 255, 255));
            tabBackground = gradientDrawable;
        }
        textView.setBackground(tabBackground);
        // -1 as an ARGB int is opaque white, used in every state.
        textView.setTextColor(-1);
        // Only plain buttons are dimmed to 0.88; selected or focused ones are fully opaque.
        textView.setAlpha((selected || focused) ? 1.0f : 0.88f);
        // Focus also enlarges the button by 2%, and the scale returns to 1.0 when focus leaves.
        final float scale = focused ? 1.02f : 1.0f;
        textView.setScaleX(scale);
        textView.setScaleY(scale);
    }

    /**
     * Switches the tab, restyles every menu button and re-renders; with force false, choosing the
     * current tab again does nothing.
     */
    public final void selectTab(final ClassificacaoEntry tab, final boolean force) {
        if (!force && this.currentTab == tab) {
            return;
        }
        this.currentTab = tab;
        // Each button's tab is recomputed from its view id, so that only the button matching
        // currentTab gets the selected style.
        for (final TextView button : (List<TextView>) this.menuButtons.getValue()) {
            final int id = button.getId();
            // Cada botão do menu corresponde a uma aba pelo seu id
            final ClassificacaoEntry buttonTab = id == R.id.btnMenuJogosHoje ? ClassificacaoEntry.JOGOS_HOJE
                    : id == R.id.btnMenuJogosAmanha ? ClassificacaoEntry.JOGOS_AMANHA
                    : id == R.id.btnMenuBrasileirao ? ClassificacaoEntry.BRASILEIRAO
                    : id == R.id.btnMenuCopaDoBrasil ? ClassificacaoEntry.COPA_DO_BRASIL
                    : ClassificacaoEntry.LIBERTADORES;
            // Ids other than the first four map to LIBERTADORES; the live hasFocus value keeps the
            // focused look on the button that currently holds focus.
            this.styleMenuButton(button, buttonTab == this.currentTab, button.hasFocus());
        }
        // A blank status leaves the subtitle as the tab's own subtitle with no suffix.
        this.render("");
    }

    /**
     * Makes five blocking requests in a row and returns one object with a section per tab, so it
     * must not run on the main thread, where Android rejects network calls.
     */
    public final JSONObject fetchRemoteData() {
        try {
            final JSONObject data = new JSONObject();
            // The requests run sequentially and each one can wait up to the client's timeouts, so
            // several slow endpoints add up before anything is returned.
            final JSONObject brasileirao = this.fetchJson(Hosts.sports(this) + "/classification/brasileirao");
            final JSONObject copaDoBrasil = this.fetchJson(Hosts.sports(this) + "/classification/copa-do-brasil");
            final JSONObject libertadores = this.fetchJson(Hosts.sports(this) + "/classification/libertadores");
            final JSONObject jogosHoje = this.fetchJson(Hosts.sports(this) + "/jogos-hoje");
            final JSONObject jogosAmanha = this.fetchJson(Hosts.sports(this) + "/jogos-amanha");
            // A failed or empty section becomes {} instead of being absent, so render always finds
            // an object and parsing falls back to titles and empty-list messages.
            data.put("brasileirao", brasileirao == null ? new JSONObject() : brasileirao);
            data.put("copa_do_brasil", copaDoBrasil == null ? new JSONObject() : copaDoBrasil);
            data.put("libertadores", libertadores == null ? new JSONObject() : libertadores);
            data.put("jogos_hoje", jogosHoje == null ? new JSONObject() : jogosHoje);
            data.put("jogos_amanha", jogosAmanha == null ? new JSONObject() : jogosAmanha);
            // Records the fetch time in milliseconds alongside the sections.
            data.put("saved_at_remote", System.currentTimeMillis());
            return data;
        } catch (final Throwable throwable) {
            // put can throw a checked JSONException; sneakyThrow rethrows it unchanged without a
            // throws clause.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Prepares one menu button: its initial style, focusability for both remote and touch, and
     * click, key and focus listeners bound to its tab.
     */
    public final void setupMenuButton(final TextView textView, final ClassificacaoEntry tab) {
        // Starts in the unfocused style; later focus changes go to the focus listener set below.
        this.styleMenuButton(textView, tab == this.currentTab, false);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.setOnClickListener(new MenuClickListener(this, 1, tab));
        textView.setOnKeyListener(new ClickKeyListener(this, 0, tab));
        textView.setOnFocusChangeListener(new FocusChangeListener(this, 0, tab));
    }

    // Retorna o payload salvo em cache se ainda estiver dentro da validade
    public final String readCache() {
        final Lazy cacheFile = this.cacheFile;
        String payload = null;
        try {
            // Each of these early returns means there is no usable cache: no file, an empty file,
            // or no positive "saved_at" timestamp.
            if (!((File) cacheFile.getValue()).exists()) {
                return null;
            }
            final String text = FilesKt.readText((File) cacheFile.getValue(), Charsets.UTF_8);
            if (StringsKt.isBlank(text)) {
                return null;
            }
            final JSONObject jsonObject = new JSONObject(text);
            final long savedAt = jsonObject.optLong("saved_at", 0L);
            if (savedAt <= 0L) {
                return null;
            }
            // Age check: a file saved three hours ago gives 10,800,000 ms, above the 7,200,000 ms
            // limit, so null is returned; one saved an hour ago passes, and so does a saved_at in
            // the future, whose age is negative.
            if (System.currentTimeMillis() - savedAt > this.cacheMaxAgeMs) {
                return null;
            }
            // Only the nested "payload" object is returned, re-serialised as a string; if it is
            // missing, the result stays null.
            final JSONObject cached = jsonObject.optJSONObject("payload");
            if (cached != null) {
                payload = cached.toString();
            }
        } catch (final Exception ex) {}
        // Null also results from any exception, such as an unreadable file or malformed JSON, so a
        // broken cache behaves like a missing one.
        return payload;
    }

    /**
     * Returns the response body as a JSONObject, or null when the request fails, the body is
     * blank, or the body is not a JSON object; the HTTP status code is not consulted.
     */
    public final JSONObject fetchJson(final String url) {
        JSONObject result = null;
        try {
            final Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            final Request request = requestBuilder.build();
            final OkHttpClient client = this.client;
            // execute blocks the calling thread until a response arrives or a timeout fires.
            final Response response = client.newCall(request).execute();
            final ResponseBody body = response.body();
            String text;
            if (body != null) {
                text = body.string();
            } else {
                text = null;
            }
            // A missing body is treated like an empty one, which leads to a null result below.
            if (text == null) {
                text = "";
            }
            // The body has already been read into text, so the response is closed before parsing.
            response.close();
            if (!StringsKt.isBlank(text)) {
                result = new JSONObject(text);
            }
        } catch (final Exception ex) {}
        return result;
    }

    /**
     * Rebuilds the whole screen from cachedPayload for currentTab; status, when not blank, is
     * appended to the subtitle.
     */
    public final void render(final String status) {
        final JSONObject payload = this.cachedPayload;
        // No data yet: show the progress bar and hide the list while keeping its layout space,
        // then stop without touching the titles.
        if (payload == null) {
            final ProgressBar progress = this.progress;
            if (progress == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressClassificacao");
                throw null;
            }
            progress.setVisibility(View.VISIBLE);
            final RecyclerView recycler = this.recycler;
            if (recycler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerClassificacao");
                throw null;
            }
            recycler.setVisibility(View.INVISIBLE);
            return;
        }
        final ArrayList items;
        // The ordinal picks the section key and the title: 0 and 1 are the game lists, and 2 to 4
        // are the standings, each with its own fallback league name; any other ordinal throws, so
        // a new tab needs a case here.
        switch (this.currentTab.ordinal()) {
            case 0:
                items = buildJogosItems("Jogos de hoje", "Nenhum jogo encontrado para hoje.", parseJogos(payload.optJSONObject("jogos_hoje")));
                break;
            case 1:
                items = buildJogosItems("Jogos de amanhã", "Nenhum jogo encontrado para amanhã.", parseJogos(payload.optJSONObject("jogos_amanha")));
                break;
            case 2:
                items = buildClassificacaoItems(parseClassificacao("Brasileirão", payload.optJSONObject("brasileirao")));
                break;
            case 3:
                items = buildClassificacaoItems(parseClassificacao("Copa do Brasil", payload.optJSONObject("copa_do_brasil")));
                break;
            case 4:
                items = buildClassificacaoItems(parseClassificacao("Libertadores", payload.optJSONObject("libertadores")));
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Example: with a tab subtitle S and status "cache de até 2h", the subtitle is "S • cache
        // de até 2h"; with status "" it is just S.
        final StringBuilder builder = new StringBuilder();
        builder.append(this.currentTab.subtitle);
        if (!StringsKt.isBlank(status)) {
            builder.append(" • ");
            builder.append(status);
        }
        final String subtitle = builder.toString();
        final String title = this.currentTab.title;
        final ProgressBar progress = this.progress;
        if (progress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressClassificacao");
            throw null;
        }
        // With data present, the progress bar and error text are hidden and the list is shown,
        // undoing the loading state set in onCreate.
        progress.setVisibility(View.GONE);
        final TextView errorText = this.errorText;
        if (errorText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtErroClassificacao");
            throw null;
        }
        errorText.setVisibility(View.GONE);
        final RecyclerView recycler = this.recycler;
        if (recycler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerClassificacao");
            throw null;
        }
        recycler.setVisibility(View.VISIBLE);
        final TextView titleText = this.titleText;
        if (titleText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtTituloClassificacao");
            throw null;
        }
        titleText.setText(title);
        final TextView subtitleText = this.subtitleText;
        if (subtitleText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtSubtituloClassificacao");
            throw null;
        }
        subtitleText.setText(subtitle);
        final RecyclerView recycler2 = this.recycler;
        if (recycler2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerClassificacao");
            throw null;
        }
        // A new adapter is created on every render, replacing the previous list entirely.
        recycler2.setAdapter(new SectionAdapter(items));
        final RecyclerView recycler3 = this.recycler;
        if (recycler3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerClassificacao");
            throw null;
        }
        // Posted to the RecyclerView's queue, so it runs on the main thread after this call
        // returns and the new adapter is attached.
        recycler3.post(new DataRunnable(this, 0));
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        // All of onCreate runs inside one try; any Throwable, checked or not, is rethrown
        // unchanged through sneakyThrow.
        try {
            super.onCreate(bundle);

            // Keeps the display on while this screen is shown.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.getWindow().getDecorView().setBackgroundColor(-16777216);
            // The layout must be set before the findViewById calls below, which would otherwise
            // return null and fail the not-null checks.
            this.setContentView(R.layout.activity_classificacao);
            DrawableUtils.INSTANCE.applyWindowStyle(this, true);
            SportCategory.enter(this, SportCategory.SPORTS);
            final View backgroundView = this.findViewById(R.id.bgClassificacao);
            Intrinsics.checkNotNullExpressionValue(backgroundView, "findViewById(...)");
            this.background = (ImageView)backgroundView;
            final View recyclerView = this.findViewById(R.id.recyclerClassificacao);
            Intrinsics.checkNotNullExpressionValue(recyclerView, "findViewById(...)");
            this.recycler = (RecyclerView)recyclerView;
            final View progressView = this.findViewById(R.id.progressClassificacao);
            Intrinsics.checkNotNullExpressionValue(progressView, "findViewById(...)");
            this.progress = (ProgressBar)progressView;
            final View titleTextView = this.findViewById(R.id.txtTituloClassificacao);
            Intrinsics.checkNotNullExpressionValue(titleTextView, "findViewById(...)");
            this.titleText = (TextView)titleTextView;
            final View subtitleTextView = this.findViewById(R.id.txtSubtituloClassificacao);
            Intrinsics.checkNotNullExpressionValue(subtitleTextView, "findViewById(...)");
            this.subtitleText = (TextView)subtitleTextView;
            final View errorTextView = this.findViewById(R.id.txtErroClassificacao);
            Intrinsics.checkNotNullExpressionValue(errorTextView, "findViewById(...)");
            this.errorText = (TextView)errorTextView;
            final View backButtonView = this.findViewById(R.id.btnVoltarClassificacao);
            Intrinsics.checkNotNullExpressionValue(backButtonView, "findViewById(...)");
            this.backButton = backButtonView;
            final View menuTodayGamesView = this.findViewById(R.id.btnMenuJogosHoje);
            Intrinsics.checkNotNullExpressionValue(menuTodayGamesView, "findViewById(...)");
            this.menuTodayGames = (TextView)menuTodayGamesView;
            final View menuTomorrowGamesView = this.findViewById(R.id.btnMenuJogosAmanha);
            Intrinsics.checkNotNullExpressionValue(menuTomorrowGamesView, "findViewById(...)");
            this.menuTomorrowGames = (TextView)menuTomorrowGamesView;
            final View menuBrasileiraoView = this.findViewById(R.id.btnMenuBrasileirao);
            Intrinsics.checkNotNullExpressionValue(menuBrasileiraoView, "findViewById(...)");
            this.menuBrasileirao = (TextView)menuBrasileiraoView;
            final View menuCopaDoBrasilView = this.findViewById(R.id.btnMenuCopaDoBrasil);
            Intrinsics.checkNotNullExpressionValue(menuCopaDoBrasilView, "findViewById(...)");
            this.menuCopaDoBrasil = (TextView)menuCopaDoBrasilView;
            final View menuLibertadoresView = this.findViewById(R.id.btnMenuLibertadores);
            Intrinsics.checkNotNullExpressionValue(menuLibertadoresView, "findViewById(...)");
            this.menuLibertadores = (TextView)menuLibertadoresView;
            // Loading the background is best effort: a failure in setup or in the Glide call
            // leaves the screen without the image instead of aborting onCreate.
            try {
                final ImageView background = this.background;
                if (background == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bgClassificacao");
                    throw null;
                }
                background.setVisibility(View.VISIBLE);
                final ImageView background2 = this.background;
                if (background2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bgClassificacao");
                    throw null;
                }
                background2.setAlpha(1.0f);
                final ImageView background3 = this.background;
                if (background3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bgClassificacao");
                    throw null;
                }
                background3.setBackgroundColor(0);
                // thumbnail(0.03f) first shows a copy at 3% of the full size while the image
                // loads; centerCrop fills the view.
                final RequestBuilder backgroundRequest = Glide.with(this).load(AssetPathHelper.resolve("fundofut.webp")).dontAnimate().thumbnail(0.03f).centerCrop();
                final ImageView background4 = this.background;
                if (background4 != null) {
                    backgroundRequest.into(background4);
                }
                else {
                    Intrinsics.throwUninitializedPropertyAccessException("bgClassificacao");
                    throw null;
                }
            }
            catch (final Exception ex2) {
                // Clearing the image may also fail, and that error is swallowed as well.
                try {
                    final ImageView background5 = this.background;
                    if (background5 != null) {
                        background5.setImageDrawable(null);
                    }
                    else {
                        Intrinsics.throwUninitializedPropertyAccessException("bgClassificacao");
                        throw null;
                    }
                }
                catch (final Exception ex3) {}
            }

            final RecyclerView recycler = this.recycler;
            if (recycler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerClassificacao");
                throw null;
            }
            // 1 selects vertical orientation; false means the order is not reversed.
            recycler.setLayoutManager(new LinearLayoutManager(this, 1, false));
            final ViewGroup recycler2 = this.recycler;
            if (recycler2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerClassificacao");
                throw null;
            }
            // Focus goes to the rows first, and to the RecyclerView itself only when no row takes
            // it.
            recycler2.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            final RecyclerView recycler3 = this.recycler;
            if (recycler3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerClassificacao");
                throw null;
            }
            // Tells RecyclerView that its own size does not depend on the content, so adapter
            // swaps in render do not remeasure it.
            recycler3.setHasFixedSize(true);
            final RecyclerView recycler4 = this.recycler;
            if (recycler4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerClassificacao");
                throw null;
            }
            // No item animator, so rows appear without change animations.
            recycler4.setItemAnimator(null);
            final RecyclerView recycler5 = this.recycler;
            if (recycler5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerClassificacao");
                throw null;
            }
            recycler5.setClipToPadding(false);
            final TextView titleText = this.titleText;
            if (titleText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtTituloClassificacao");
                throw null;
            }
            // Placeholder texts, replaced by the tab's title and subtitle on the first render with
            // data.
            titleText.setText("Futebol");
            final TextView subtitleText = this.subtitleText;
            if (subtitleText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtSubtituloClassificacao");
                throw null;
            }
            subtitleText.setText("Jogos e classificações");
            final TextView errorText = this.errorText;
            if (errorText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtErroClassificacao");
                throw null;
            }
            errorText.setVisibility(View.GONE);
            final View backButton = this.backButton;
            if (backButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnVoltarClassificacao");
                throw null;
            }
            // The back button gets two drawables: the normal one is set now, and both are passed
            // to FocusBorderListener for focus changes.
            final int accent = DrawableUtils.accentColor(this);
            final GradientDrawable normalDrawable = new GradientDrawable();
            normalDrawable.setShape(0);
            normalDrawable.setCornerRadius(18.0f);
            normalDrawable.setColor(Color.parseColor("#221E1E1E"));
            normalDrawable.setStroke(2, Color.argb(60, Color.red(accent), Color.green(accent), Color.blue(accent)));
            final GradientDrawable focusedDrawable = new GradientDrawable();
            focusedDrawable.setShape(0);
            focusedDrawable.setCornerRadius(18.0f);
            focusedDrawable.setColor(Color.parseColor("#33222222"));
            focusedDrawable.setStroke(4, accent);
            backButton.setBackground(normalDrawable);
            backButton.setFocusable(true);
            backButton.setFocusableInTouchMode(true);
            backButton.setOnFocusChangeListener(new FocusBorderListener(focusedDrawable, normalDrawable, 1));
            final int n = 1;
            final View backButton2 = this.backButton;
            if (backButton2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnVoltarClassificacao");
                throw null;
            }
            // Click and key events on the back button get separate listeners.
            backButton2.setOnClickListener(new BackClickListener(n, this));
            final int n2 = 0;
            final View backButton3 = this.backButton;
            if (backButton3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnVoltarClassificacao");
                throw null;
            }
            backButton3.setOnKeyListener(new KeyListener2(this, n2));
            final TextView menuTodayGames = this.menuTodayGames;
            if (menuTodayGames == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnMenuJogosHoje");
                throw null;
            }
            final ClassificacaoEntry jogosHoje = ClassificacaoEntry.JOGOS_HOJE;
            // Every menu button must be set up before selectTab, which restyles all of them.
            this.setupMenuButton(menuTodayGames, jogosHoje);
            final TextView menuTomorrowGames = this.menuTomorrowGames;
            if (menuTomorrowGames == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnMenuJogosAmanha");
                throw null;
            }
            this.setupMenuButton(menuTomorrowGames, ClassificacaoEntry.JOGOS_AMANHA);
            final TextView menuBrasileirao = this.menuBrasileirao;
            if (menuBrasileirao == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnMenuBrasileirao");
                throw null;
            }
            this.setupMenuButton(menuBrasileirao, ClassificacaoEntry.BRASILEIRAO);
            final TextView menuCopaDoBrasil = this.menuCopaDoBrasil;
            if (menuCopaDoBrasil == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnMenuCopaDoBrasil");
                throw null;
            }
            this.setupMenuButton(menuCopaDoBrasil, ClassificacaoEntry.COPA_DO_BRASIL);
            final TextView menuLibertadores = this.menuLibertadores;
            if (menuLibertadores == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnMenuLibertadores");
                throw null;
            }
            this.setupMenuButton(menuLibertadores, ClassificacaoEntry.LIBERTADORES);
            // force is needed because currentTab already equals JOGOS_HOJE from the constructor;
            // cachedPayload is still null here, so render only shows the loading state.
            this.selectTab(jogosHoje, true);
            final ProgressBar progress = this.progress;
            if (progress == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressClassificacao");
                throw null;
            }
            // The loading state is applied again explicitly before the cache check.
            progress.setVisibility(View.VISIBLE);
            final TextView errorText2 = this.errorText;
            if (errorText2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtErroClassificacao");
                throw null;
            }
            errorText2.setVisibility(View.GONE);
            final RecyclerView recycler6 = this.recycler;
            if (recycler6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerClassificacao");
                throw null;
            }
            recycler6.setVisibility(View.INVISIBLE);
            // A fresh cache skips the network: the payload is parsed and rendered with a note in
            // the subtitle, and onCreate returns.
            final String cache = this.readCache();
            if (cache != null && !StringsKt.isBlank(cache)) {
                this.cachedPayload = new JSONObject(cache);
                this.render("cache de até 2h");
                return;
            }
            // Cache miss: the work goes to the single background thread, and the UI stays in the
            // loading state meanwhile.
            this.executor.execute(new DataRunnable(this, n));
        } catch (final Throwable throwable) {
            // Rethrows the original Throwable, such as a JSONException, without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final void onDestroy() {
        // Stops background work for this screen; each cleanup step has its own try, so a failure
        // in one does not skip the other.
        super.onDestroy();
        try {
            // shutdownNow interrupts the running task and discards any queued ones.
            this.executor.shutdownNow();
        }
        catch (final Exception ex) {}
        try {
            // A null token removes every pending callback and message on the main-thread handler.
            this.mainHandler.removeCallbacksAndMessages(null);
        }
        catch (final Exception ex2) {}
    }

    // Relança exceções verificadas sem declará-las
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // T is erased at runtime, so this cast checks nothing and the original Throwable is thrown
        // as is; the RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
