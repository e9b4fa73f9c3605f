/*
 * Runs the settings screen of a TV app. onCreate localizes resources, seeds default player
 * preferences and marks adult-keyword categories as blocked. It also loads the client's name,
 * phone and device MAC, binds nine menu buttons to MenuClickListener codes and lays out their
 * D-pad focus grid. State is shared through the "player" SharedPreferences held in prefs, which
 * syncConfigPrefs mirrors into a "config" file; "app_settings" holds the language and "home_cache"
 * the theme. Dialog helpers for category blocking and on/off choices, and the background sends,
 * run through listener objects that receive this activity. The view, prefs and repo fields are
 * only set in onCreate, so the other helpers must run after it.
 */
package com.vellenix.tv;

import android.view.Gravity;
import android.view.WindowManager;
import java.util.Arrays;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import preview.PreviewRunnable;

import app.MenuClickListener;
import app.tasks.ConfigClickListener;
import app.tasks.SessionFetcher;
import app.tasks.IptvRepository;
import app.tasks.BlockedItemClickListener;
import app.RestartRunnable;
import app.SaveCategoriesListener;
import app.tasks.FocusRunnable;
import app.ImageClickListener;
import app.tasks.ClickKeyListener;
import app.tasks.FocusBorderListener;
import app.tasks.BackgroundTask2;
import app.tasks.BackgroundAction;
import app.tasks.FunctionalStep;
import app.tasks.AssetPathHelper;
import app.tasks.CacheStore;
import app.tasks.DrawableUtils;
import app.CategoryComparator;
import app.tasks.LogoHelper;



import kotlin.jvm.functions.Function1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Fields holding views, prefs and repo start null and are assigned in onCreate. Each read of them
 * goes through a null check that throws UninitializedPropertyAccessException, so a helper called
 * before onCreate fails loudly instead of silently doing nothing.
 */
public final class ConfigActivity extends Activity {
   /**
    * Set to a fixed placeholder in onCreate.
    */
   public TextView txtValidade;
   /**
    * Shows "MAC: " followed by the formatMac result; written in onCreate and again by
    * setMenuLabels.
    */
   public TextView txtMac;
   /**
    * One of nine menu buttons that setFocusNavigation arranges as a three-by-three focus grid.
    * Each gets its own MenuClickListener code in onCreate, from 0 for support through 8 for adult.
    */
   public Button btnCfgPerfil;
   public Button btnCfgQualidade;
   public Button btnTema;
   public Button btnIdioma;
   public Button btnFusoHorario;
   public Button btnCfgAutoPlay;
   public Button btnCfgFullScreen;
   public Button btnCfgAdulto;
   public Button btnSuporteCfg;
   /**
    * The "player" preferences file, assigned in onCreate before any default seeding. It holds the
    * q_* and quality_* flags, the adult PIN and session keys, and the blocked_<type>_cats sets.
    */
   public SharedPreferences prefs;
   /**
    * Supplies the movie, series and live category lists to both the automatic adult blocking in
    * onCreate and showCategoryBlockDialog.
    */
   public IptvRepository repo;
   /**
    * Computed once in onCreate: true only when the stored session-unlocked flag is set and the
    * last PIN used equals the current PIN.
    */
   public boolean adultUnlocked;
   public final String cacheTag = CacheStore.LOG_TAG;
   /**
    * Loaded trimmed from the session map in onCreate, empty when the entry is absent, and read by
    * sendClientData.
    */
   public String clientName = "";
   public String clientPhone = "";
   /**
    * Built on first access through LazyKt.lazy, not when the activity is constructed.
    */
   public final Lazy httpClient = LazyKt.lazy(FunctionalStep.MEDIUM_TIMEOUT_CLIENT);
   /** The name and WhatsApp just typed in the profile dialog (TaskRunnable 0), saved by saveSettings. */
   public String serverName = "";
   public String serverWhatsapp = "";

   @Override
   public final void attachBaseContext(Context newBase) {
      Intrinsics.checkNotNullParameter(newBase, "newBase");
      // Runs before onCreate, so the language must come straight from the new base context's
      // "app_settings" file; prefs is still null at this point.
      SharedPreferences prefs = newBase.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
      String lang = prefs.getString("app_lang", "pt_BR");
      if (lang == null) {
         lang = "pt_BR";
      }

      java.util.Locale locale;
      // Only "es" and "en" are recognized. The default "pt_BR" and any other value, for example
      // "fr", fall through to Portuguese (Brazil).
      if (Intrinsics.areEqual(lang, "es")) {
         locale = new java.util.Locale("es");
      } else if (Intrinsics.areEqual(lang, "en")) {
         locale = new java.util.Locale("en");
      } else {
         locale = new java.util.Locale("pt", "BR");
      }

      // This also changes the JVM-wide default locale, which later affects the toLowerCase and
      // toUpperCase calls in normalizeTheme, getMacAddress and updateBlockedCategories.
      java.util.Locale.setDefault(locale);
      // The base configuration is copied before it is changed, so the context's own Configuration
      // object is not edited in place. The wrapped context then resolves resources in the chosen
      // locale.
      android.content.res.Configuration config = new android.content.res.Configuration(newBase.getResources().getConfiguration());
      config.setLocale(locale);
      Context ctx = newBase.createConfigurationContext(config);
      Intrinsics.checkNotNullExpressionValue(ctx, "createConfigurationContext(...)");
      super.attachBaseContext(ctx);
   }

   public final int dpToPx(int dp) {
      // The result is truncated toward zero. At density 1.5, 3 dp gives 4.5 and returns 4 px; at
      // density 2.0, 12 dp gives 24 px.
      return (int)(this.getResources().getDisplayMetrics().density * dp);
   }

   public final void applyStoredTheme() {
      try {
         // load runs before setApiTheme on every call. Any exception, including a failed load, is
         // swallowed, so a failure here does not stop the caller.
         CacheStore store = CacheStore.INSTANCE;
         store.load();
         // theme_api comes from "home_cache"; a missing or unknown value becomes "premium_2"
         // through normalizeTheme.
         store.setApiTheme(normalizeTheme(this.getHomeCache().getString("theme_api", "premium_2")));
      } catch (Exception e) {
      }

   }

   /** Takes the profile typed in the settings as the client's and sends it to the panel. */
   public final void saveSettings() {
      // The fields are copied first because sendClientData reads clientName and clientPhone, not
      // the typed values.
      this.clientName = this.serverName;
      this.clientPhone = this.serverWhatsapp;
      this.sendClientData();
   }

   /** The theme mode "auto": the panel's theme. */
   public final void applyAutoTheme() {
      // Same path as the non-manual branch in onCreate: CacheStore is reloaded and theme_api is
      // reapplied.
      this.applyStoredTheme();
   }

   public final void sendClientData() {
      // The trimmed values are captured here on the calling thread, so later edits to the fields
      // do not change what the background task sends.
      String nome = StringsKt.trim(this.clientName).toString();
      String whatsapp = StringsKt.trim(this.clientPhone).toString();
      // Kotlin thread with start true and isDaemon false starts the task at once on a new
      // non-daemon thread, with no name and default priority. The trailing 0 is passed to
      // BackgroundAction unchanged.
      ThreadsKt.thread(true, false, null, null, -1, new BackgroundAction(this, nome, whatsapp, 0));
   }

   public final void syncQualityPrefs() {
      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      SharedPreferences.Editor editor = this.prefs.edit();
      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      // Each q_* flag is mirrored into its quality_* twin in the same "player" file, with the same
      // defaults: auto is false, and SD, HD and FHD are true.
      editor = editor.putBoolean("quality_auto", this.prefs.getBoolean("q_auto", false));
      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      editor = editor.putBoolean("quality_sd", this.prefs.getBoolean("q_sd", true));
      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      editor = editor.putBoolean("quality_hd", this.prefs.getBoolean("q_hd", true));
      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      // HDR, UHD and 4K are forced off whatever was stored, and the whole mirror is written in one
      // apply as a single batch.
      editor.putBoolean("quality_fhd", this.prefs.getBoolean("q_fhd", true)).putBoolean("quality_hdr", false)
              .putBoolean("quality_uhd", false).putBoolean("quality_4k", false).apply();
      // Runs after the apply so the "config" copy reads the values just queued; apply updates the
      // in-memory preferences at once, so those reads already see them.
      this.syncConfigPrefs();
   }

   public final void syncConfigPrefs() {
      // Writes to a separate "config" file. It copies show_channel_quality and the q_* flags from
      // prefs, then writes the quality_* names from the same q_* sources, so both naming schemes
      // agree in that file.
      SharedPreferences.Editor editor = this.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      editor = editor.putBoolean("show_channel_quality", this.prefs.getBoolean("show_channel_quality", true));
      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      editor = editor.putBoolean("q_auto", this.prefs.getBoolean("q_auto", false));
      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      editor = editor.putBoolean("q_sd", this.prefs.getBoolean("q_sd", true));
      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      editor = editor.putBoolean("q_hd", this.prefs.getBoolean("q_hd", true));
      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      // q_hdr, q_uhd and q_4k are always written as false here, regardless of what prefs holds.
      editor = editor.putBoolean("q_fhd", this.prefs.getBoolean("q_fhd", true))
              .putBoolean("q_hdr", false).putBoolean("q_uhd", false).putBoolean("q_4k", false);
      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      editor = editor.putBoolean("quality_auto", this.prefs.getBoolean("q_auto", false));
      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      editor = editor.putBoolean("quality_sd", this.prefs.getBoolean("q_sd", true));
      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      editor = editor.putBoolean("quality_hd", this.prefs.getBoolean("q_hd", true));
      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      // A single apply commits the whole batch. The quality_* values in "config" are derived from
      // q_*, not from the quality_* keys in prefs.
      editor.putBoolean("quality_fhd", this.prefs.getBoolean("q_fhd", true)).putBoolean("quality_hdr", false)
              .putBoolean("quality_uhd", false).putBoolean("quality_4k", false).apply();
   }

   public final SharedPreferences getAppSettings() {
      // Same "app_settings" file that attachBaseContext and onCreate read app_lang from.
      SharedPreferences settings = this.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
      Intrinsics.checkNotNullExpressionValue(settings, "getSharedPreferences(...)");
      return settings;
   }

   public final SharedPreferences getHomeCache() {
      // "home_cache" holds theme_mode, theme_manual and theme_api.
      SharedPreferences cache = this.getSharedPreferences("home_cache", Context.MODE_PRIVATE);
      Intrinsics.checkNotNullExpressionValue(cache, "getSharedPreferences(...)");
      return cache;
   }

   public static String normalizeTheme(String raw) {
      String theme = null;
      if (raw != null) {
         // The input is trimmed and then lowercased with the default locale, so " Premium_3 "
         // becomes "premium_3".
         String trimmed = StringsKt.trim(raw).toString();
         Locale locale = Locale.getDefault();
         Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
         String lower = trimmed.toLowerCase(locale);
         Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
         theme = lower;
      }

      if (theme != null) {
         // Dispatches on hashCode, then equals confirms the exact name, so a different string that
         // shares a hash still falls through. "classic" has no break but is the last case, so it
         // also leaves the switch.
         switch(theme.hashCode()) {
         case -1089822646:
            if (theme.equals("premium_2")) {
               return "premium_2";
            }
            break;
         case -1089822645:
            if (theme.equals("premium_3")) {
               return "premium_3";
            }
            break;
         case -1089822644:
            if (theme.equals("premium_4")) {
               return "premium_4";
            }
            break;
         case -318452137:
            if (theme.equals("premium")) {
               return "premium";
            }
            break;
         case 117588:
            if (theme.equals("web")) {
               return "web";
            }
            break;
         case 853620882:
            if (theme.equals("classic")) {
               return "classic";
            }
         }
      }

      // Null, empty and any unlisted name, such as "dark", all map to "premium_2", the same
      // fallback the callers pass as their default.
      return "premium_2";
   }

   public final void setMenuLabels() {
      if (this.btnCfgPerfil == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgPerfil");
         throw null;
      }

      // The labels are literal Portuguese strings rather than resources, so the locale chosen in
      // attachBaseContext does not change them.
      this.btnCfgPerfil.setText("Perfil");
      if (this.btnCfgQualidade == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgQualidade");
         throw null;
      }

      this.btnCfgQualidade.setText("Qualidade");
      if (this.btnTema == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnTema");
         throw null;
      }

      this.btnTema.setText("Tema");
      if (this.btnIdioma == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnIdioma");
         throw null;
      }

      this.btnIdioma.setText("Idioma");
      if (this.btnFusoHorario == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnFusoHorario");
         throw null;
      }

      this.btnFusoHorario.setText("Fuso horário");
      if (this.btnCfgAutoPlay == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgAutoPlay");
         throw null;
      }

      this.btnCfgAutoPlay.setText("Auto Play");
      if (this.btnCfgFullScreen == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgFullScreen");
         throw null;
      }

      this.btnCfgFullScreen.setText("Tela cheia");
      if (this.btnCfgAdulto == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgAdulto");
         throw null;
      }

      this.btnCfgAdulto.setText("Adulto");
      if (this.btnSuporteCfg == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnSuporteCfg");
         throw null;
      }

      this.btnSuporteCfg.setText("Suporte");
      if (this.txtMac == null) {
         Intrinsics.throwUninitializedPropertyAccessException("txtMac");
         throw null;
      }

      // Fetches the MAC again through getMacAddress; an empty result shows as "MAC: -".
      this.txtMac.setText("MAC: ".concat(formatMac(this.getMacAddress())));
   }

   public final GradientDrawable createRoundedBox(int fillColor, int strokeColor, int strokeWidthDp) {
      GradientDrawable gd = new GradientDrawable();
      // The corner radius is a fixed 14 dp scaled by density. The stroke width is truncated to
      // whole pixels, so 3 dp at density 1.5 gives 4 px.
      gd.setCornerRadius(14.0F * this.getResources().getDisplayMetrics().density);
      gd.setColor(fillColor);
      gd.setStroke((int)(strokeWidthDp * this.getResources().getDisplayMetrics().density), strokeColor);
      return gd;
   }

   public final void applyButtonStyle(View btn) {
      // DrawableUtils does all of the styling, with this activity as the context.
      DrawableUtils.INSTANCE.applyFocusStyle(btn, this);
   }

   public final void styleEditText(EditText et) {
      // Both states share the dark fill and only the border changes: a faint 2 dp outline
      // normally, and a 3 dp outline in the DrawableUtils.resolveAccent colour when focused.
      int normal = Color.parseColor("#121212");
      int normalStroke = Color.parseColor("#33FFFFFF");
      int focusStroke = DrawableUtils.resolveAccent(this);
      GradientDrawable nd = this.createRoundedBox(normal, normalStroke, 2);
      GradientDrawable fd = this.createRoundedBox(normal, focusStroke, 3);
      et.setBackground(nd);
      // The unfocused drawable is set first so the field is styled before any focus change; both
      // drawables are then handed to FocusBorderListener.
      et.setOnFocusChangeListener(new FocusBorderListener(fd, nd, 3));
   }

   public final void showCategoryBlockDialog(String type) {
      ArrayList cats;
      // "movie" and "series" pick their own lists; any other type, such as "live", uses the live
      // categories.
      if (type.equals("movie")) {
         if (this.repo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("repo");
            throw null;
         }

         cats = this.repo.fetchMovieCategoryOrder();
      } else if (type.equals("series")) {
         if (this.repo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("repo");
            throw null;
         }

         cats = this.repo.fetchSeriesCategoryOrder();
      } else {
         if (this.repo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("repo");
            throw null;
         }

         cats = this.repo.fetchLiveCategories();
      }

      // Sorting works on a copy through CategoryComparator(2), so the list returned by the
      // repository keeps its order.
      Collection sorted = CollectionsKt.sortedWith(CollectionsKt.toList(cats), new CategoryComparator(2));
      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      // The key is built from type, so "series" gives "blocked_series_cats".
      // updateBlockedCategories writes under the same key.
      Set stored = this.prefs.getStringSet("blocked_" + type + "_cats", (Set)SetsKt.emptySet());
      Set blocked;
      if (stored != null) {
         // The set returned by getStringSet must not be modified, so a LinkedHashSet copy is
         // edited. Cancel has no listener, so it writes nothing itself.
         blocked = new LinkedHashSet<>(stored);
      } else {
         blocked = new LinkedHashSet<>();
      }

      String[] categoryNames = (String[])sorted.toArray(new String[0]);
      ListView lv = new ListView(this);
      lv.setDividerHeight(1);
      lv.setFocusable(true);
      lv.setFocusableInTouchMode(true);
      // Mode 2 is ListView.CHOICE_MODE_MULTIPLE, which matches the multiple-choice row layout so
      // each row keeps its own check state.
      lv.setChoiceMode(2);
      lv.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, categoryNames));

      // Rows are pre-checked by exact name match. A category whose name changed in the list shows
      // unchecked even if its old name is still stored.
      for (int index = 0; index < categoryNames.length; ++index) {
         lv.setItemChecked(index, blocked.contains(categoryNames[index]));
      }

      // The click listener and the Save listener receive the same blocked set instance, which is
      // how toggles made in the list reach the save.
      lv.setOnItemClickListener(new BlockedItemClickListener(categoryNames, lv, blocked));
      FrameLayout layout = new FrameLayout(this);
      // The padding is 18 raw pixels, not dp.
      layout.setPadding(18, 18, 18, 18);
      layout.addView(lv);
      String title = type.equals("movie") ? "Bloquear categorias de Filmes" : (type.equals("series") ? "Bloquear categorias de Séries" : "Bloquear categorias Ao Vivo");
      Dialog dlg = new AlertDialog.Builder(this).setTitle(title).setView(layout).setPositiveButton("Salvar", new SaveCategoriesListener(this, type, blocked)).setNegativeButton("Cancelar", null).create();
      dlg.show();
      Window window = dlg.getWindow();
      if (window != null) {
         View decorView = window.getDecorView();
         if (decorView != null) {
            // Focus moves to the list 120 ms after show, posted on the decor view because the
            // dialog's window only exists once it is shown.
            decorView.postDelayed(new FocusRunnable(lv, 0), 120L);
         }
      }

   }

   public final void showSingleChoiceDialog(String title, boolean currentValue, final Function1 onSelect) {
      String[] items = new String[]{"Ativado", "Desativado"};
      // Index 0 is "Ativado" and 1 is "Desativado", so currentValue true preselects 0 and false
      // preselects 1. Handling the choice is left to ConfigClickListener, which wraps onSelect.
      new AlertDialog.Builder(this).setTitle(title).setSingleChoiceItems((CharSequence[])items, !currentValue ? 1 : 0, new ConfigClickListener(onSelect)).setNegativeButton("Cancelar", null).show();
   }

   public final String getMacAddress() {
      String mac = "";

      try {
         // Each call fetches the session map again. A missing map or a missing "mac" entry yields
         // an empty string.
         HashMap session = new SessionFetcher(this, 1).fetch();
         String rawMac;
         if (session == null || (rawMac = (String)session.get("mac")) == null) {
            rawMac = "";
         }

         // Colons, dashes and spaces are stripped, then the text is uppercased and cut to at most
         // 12 characters. For example, "aa:bb-cc dd:ee:ff" gives "AABBCCDDEEFF".
         String clean = StringsKt.replace(StringsKt.replace(StringsKt.replace(rawMac, ":", "", false), "-", "", false), " ", "", false);
         Locale locale = Locale.getDefault();
         Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
         String upper = clean.toUpperCase(locale);
         Intrinsics.checkNotNullExpressionValue(upper, "toUpperCase(...)");
         mac = StringsKt.take(upper, 12);
      } catch (Exception e) {
      }

      // Any exception above leaves the result empty instead of failing the caller.
      return mac;
   }

   public static String formatMac(String mac) {
      // Fewer than 12 characters is treated as not a full address. A blank value shows as "-", and
      // anything else, such as "AB12", is returned unchanged. A 12-character value from
      // getMacAddress becomes six pairs, for example "AA:BB:CC:DD:EE:FF".
      if (mac.length() < 12) {
         return mac == null || StringsKt.isBlank(mac) ? "-" : mac;
      }

      // Groups the hex digits in pairs separated by ':'
      return CollectionsKt.joinToString(StringsKt.chunked(mac, 2), ":", "", "", -1, "...", null);
   }

   public final void restartToSplash() {
      try {
         Intent intent = new Intent(this, InitialSplashActivity.class);
         // The three flags start the splash screen in a fresh task and clear the existing one, so
         // no screen of the old stack remains beneath it.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         this.startActivity(intent);

         try {
            // finishAffinity and finish each sit in their own try, so a failure in one still lets
            // the other and the delayed step run.
            this.finishAffinity();
         } catch (Exception e) {
         }

         try {
            this.finish();
         } catch (Exception e) {
         }

         // RestartRunnable runs 250 ms later on the main looper, after the finishing calls. Every
         // failure in this method is swallowed by the outer catch.
         new Handler(Looper.getMainLooper()).postDelayed(new RestartRunnable(), 250L);
      } catch (Exception e) {
      }

   }

   public final void setFocusNavigation() {
      if (this.btnCfgPerfil == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgPerfil");
         throw null;
      }

      if (this.btnSuporteCfg == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnSuporteCfg");
         throw null;
      }

      if (this.btnCfgQualidade == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgQualidade");
         throw null;
      }

      if (this.btnTema == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnTema");
         throw null;
      }

      if (this.btnIdioma == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnIdioma");
         throw null;
      }

      if (this.btnFusoHorario == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnFusoHorario");
         throw null;
      }

      if (this.btnCfgAutoPlay == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgAutoPlay");
         throw null;
      }

      if (this.btnCfgFullScreen == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgFullScreen");
         throw null;
      }

      if (this.btnCfgAdulto == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgAdulto");
         throw null;
      }

      // The focus grid, row by row: Perfil, Suporte, Qualidade; Tema, Idioma, Fuso horário; Auto
      // Play, Tela cheia, Adulto.
      View[] views = new View[]{this.btnCfgPerfil, this.btnSuporteCfg, this.btnCfgQualidade, this.btnTema, this.btnIdioma, this.btnFusoHorario, this.btnCfgAutoPlay, this.btnCfgFullScreen, this.btnCfgAdulto};
      List<View> buttons = CollectionsKt.arrayListOf(views);

      for (View button : buttons) {
         // Each button is made focusable in touch mode as well, so it can hold focus in either
         // input mode.
         button.setFocusable(true);
         button.setFocusableInTouchMode(true);
      }

      // An exception part-way through leaves the links already set and skips the rest.
      try {
         if (this.btnCfgPerfil == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgPerfil");
            throw null;
         }

         // Left and right are linked within each row, and up and down within each column. The
         // outer edges are not linked, so leaving the grid uses the default focus search.
         this.btnCfgPerfil.setNextFocusRightId(R.id.btnSuporteCfg);
         if (this.btnSuporteCfg == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSuporteCfg");
            throw null;
         }

         this.btnSuporteCfg.setNextFocusLeftId(R.id.btnCfgPerfil);
         if (this.btnSuporteCfg == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSuporteCfg");
            throw null;
         }

         this.btnSuporteCfg.setNextFocusRightId(R.id.btnCfgQualidade);
         if (this.btnCfgQualidade == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgQualidade");
            throw null;
         }

         this.btnCfgQualidade.setNextFocusLeftId(R.id.btnSuporteCfg);
         if (this.btnCfgPerfil == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgPerfil");
            throw null;
         }

         // R.id.btnCfgTema is the id behind the btnTema field, as bound in onCreate; the same
         // holds for btnCfgIdioma and btnCfgFusoHorario.
         this.btnCfgPerfil.setNextFocusDownId(R.id.btnCfgTema);
         if (this.btnSuporteCfg == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSuporteCfg");
            throw null;
         }

         this.btnSuporteCfg.setNextFocusDownId(R.id.btnCfgIdioma);
         if (this.btnCfgQualidade == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgQualidade");
            throw null;
         }

         this.btnCfgQualidade.setNextFocusDownId(R.id.btnCfgFusoHorario);
         if (this.btnTema == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnTema");
            throw null;
         }

         this.btnTema.setNextFocusUpId(R.id.btnCfgPerfil);
         if (this.btnIdioma == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnIdioma");
            throw null;
         }

         this.btnIdioma.setNextFocusUpId(R.id.btnSuporteCfg);
         if (this.btnFusoHorario == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnFusoHorario");
            throw null;
         }

         this.btnFusoHorario.setNextFocusUpId(R.id.btnCfgQualidade);
         if (this.btnTema == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnTema");
            throw null;
         }

         this.btnTema.setNextFocusRightId(R.id.btnCfgIdioma);
         if (this.btnIdioma == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnIdioma");
            throw null;
         }

         this.btnIdioma.setNextFocusLeftId(R.id.btnCfgTema);
         if (this.btnIdioma == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnIdioma");
            throw null;
         }

         this.btnIdioma.setNextFocusRightId(R.id.btnCfgFusoHorario);
         if (this.btnFusoHorario == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnFusoHorario");
            throw null;
         }

         this.btnFusoHorario.setNextFocusLeftId(R.id.btnCfgIdioma);
         if (this.btnTema == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnTema");
            throw null;
         }

         this.btnTema.setNextFocusDownId(R.id.btnCfgAutoPlay);
         if (this.btnIdioma == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnIdioma");
            throw null;
         }

         this.btnIdioma.setNextFocusDownId(R.id.btnCfgFullScreen);
         if (this.btnFusoHorario == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnFusoHorario");
            throw null;
         }

         this.btnFusoHorario.setNextFocusDownId(R.id.btnCfgAdulto);
         if (this.btnCfgAutoPlay == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgAutoPlay");
            throw null;
         }

         this.btnCfgAutoPlay.setNextFocusUpId(R.id.btnCfgTema);
         if (this.btnCfgFullScreen == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgFullScreen");
            throw null;
         }

         this.btnCfgFullScreen.setNextFocusUpId(R.id.btnCfgIdioma);
         if (this.btnCfgAdulto == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgAdulto");
            throw null;
         }

         this.btnCfgAdulto.setNextFocusUpId(R.id.btnCfgFusoHorario);
         if (this.btnCfgAutoPlay == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgAutoPlay");
            throw null;
         }

         this.btnCfgAutoPlay.setNextFocusRightId(R.id.btnCfgFullScreen);
         if (this.btnCfgFullScreen == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgFullScreen");
            throw null;
         }

         this.btnCfgFullScreen.setNextFocusLeftId(R.id.btnCfgAutoPlay);
         if (this.btnCfgFullScreen == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgFullScreen");
            throw null;
         }

         this.btnCfgFullScreen.setNextFocusRightId(R.id.btnCfgAdulto);
         if (this.btnCfgAdulto == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgAdulto");
            throw null;
         }

         this.btnCfgAdulto.setNextFocusLeftId(R.id.btnCfgFullScreen);
      } catch (Exception e) {
      }

   }

   @Override
   public final void onBackPressed() {
      // Finishes without calling super, so Back closes this screen directly.
      this.finish();
   }

   @Override
   public final boolean dispatchKeyEvent(KeyEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      return super.dispatchKeyEvent(event);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      try {
         // Repeats the locale choice from attachBaseContext on this activity's own resources,
         // before super.onCreate and setContentView, so the layout inflates in the chosen
         // language. A failure keeps the current locale.
         String lang = this.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getString("app_lang", "pt_BR");
         if (lang == null) {
            lang = "pt_BR";
         }

         Locale locale;
         if (lang.equals("es")) {
            locale = new Locale("es");
         } else if (lang.equals("en")) {
            locale = new Locale("en");
         } else {
            locale = new Locale("pt", "BR");
         }

         Locale.setDefault(locale);
         Configuration config = this.getResources().getConfiguration();
         config.setLocale(locale);
         this.getResources().updateConfiguration(config, this.getResources().getDisplayMetrics());
      } catch (Exception e) {
      }

      super.onCreate(savedInstanceState);
      // Keeps the display awake while this screen is shown.
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      this.setContentView(R.layout.activity_config);
      DrawableUtils.INSTANCE.setImmersive(this, true);
      ImageView background = (ImageView)this.findViewById(R.id.imgConfigBackground);

      try {
         background.setVisibility(View.VISIBLE);
         background.setAlpha(1.0F);
         background.setBackgroundColor(0);
         // The background loads fundo.png from the assets path, center-cropped. If building the
         // request throws, the placeholder drawable is used instead.
         Glide.with(this).load(AssetPathHelper.assetPath("fundo.png")).centerCrop().into(background);
      } catch (Exception e) {
         background.setImageResource(R.drawable.placeholder_poster);
      }

      TextView tabInicio = (TextView)this.findViewById(R.id.tabCfgInicio);
      // The tabs are wired only when all four exist in the layout; the update and settings buttons
      // are checked one by one.
      if (tabInicio != null) {
         TextView tabCanais = (TextView)this.findViewById(R.id.tabCfgCanais);
         if (tabCanais != null) {
            TextView tabFilmes = (TextView)this.findViewById(R.id.tabCfgFilmes);
            if (tabFilmes != null) {
               TextView tabSeries = (TextView)this.findViewById(R.id.tabCfgSeries);
               if (tabSeries != null) {
                  ImageButton imageButton = (ImageButton)this.findViewById(R.id.btnUpdate);
                  ImageButton btnSettings = (ImageButton)this.findViewById(R.id.btnConfig);
                  ImageView ivHomePreview = (ImageView)this.findViewById(R.id.ivHomePreview);
                  Handler handler = new Handler(Looper.getMainLooper());
                  tabInicio.setSelected(true);
                  tabCanais.setSelected(false);
                  tabFilmes.setSelected(false);
                  tabSeries.setSelected(false);
                  // The tabs use MenuClickListener codes 9 to 12 and the settings button uses 13,
                  // continuing after the 0 to 8 used by the menu buttons further down.
                  tabInicio.setOnClickListener(new MenuClickListener(this, 9));
                  tabCanais.setOnClickListener(new MenuClickListener(this, 10));
                  tabFilmes.setOnClickListener(new MenuClickListener(this, 11));
                  tabSeries.setOnClickListener(new MenuClickListener(this, 12));
                  if (imageButton != null) {
                     imageButton.setOnClickListener(new ImageClickListener(this, 3, ivHomePreview));
                  }

                  if (btnSettings != null) {
                     btnSettings.setOnClickListener(new MenuClickListener(this, 13));
                  }

                  // Each tab also gets a ClickKeyListener carrying its key name, from "inicio"
                  // through "series".
                  List tabs = Arrays.asList(new Pair[]{new Pair(tabInicio, "inicio"), new Pair(tabCanais, "canais"), new Pair(tabFilmes, "filmes"), new Pair(tabSeries, "series")});
                  Iterator iterator = tabs.iterator();

                  while(iterator.hasNext()) {
                     Pair entry = (Pair)iterator.next();
                     View tab = (TextView)entry.getFirst();
                     String key = (String)entry.getSecond();
                     tab.setOnKeyListener(new ClickKeyListener(key, 1, this));
                  }

                  // Only leftward focus is chained between the tabs; the other directions use the
                  // default search.
                  tabCanais.setNextFocusLeftId(tabInicio.getId());
                  tabFilmes.setNextFocusLeftId(tabCanais.getId());
                  tabSeries.setNextFocusLeftId(tabFilmes.getId());
                  // PreviewRunnable receives the preview view and the same main-thread handler it
                  // is posted on.
                  handler.post(new PreviewRunnable(this, ivHomePreview, handler, 1));
               }
            }
         }
      }

      LogoHelper.applyLogo((ImageView)this.findViewById(R.id.imgLogoConfig));
      // repo and prefs must be set here, before the seeding and blocking steps below, which read
      // both.
      this.repo = new IptvRepository(this);
      SharedPreferences playerPrefs = this.getSharedPreferences("player", Context.MODE_PRIVATE);
      Intrinsics.checkNotNullExpressionValue(playerPrefs, "getSharedPreferences(...)");
      this.prefs = playerPrefs;
      String storedPin = playerPrefs.getString("adult_pin", null);
      String pin = "0000";
      // A missing or blank PIN is replaced with the default so adult_pin has a value for the
      // unlock check below.
      if (storedPin == null || StringsKt.isBlank(storedPin)) {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         this.prefs.edit().putString("adult_pin", "0000").apply();
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      // Each default below is written only when its key is absent, so values already chosen
      // survive every visit. The defaults are: block enabled, session locked, quality labels
      // shown, auto off, SD, HD and FHD on, and HDR, UHD and 4K off.
      if (!this.prefs.contains("adult_block_enabled")) {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         this.prefs.edit().putBoolean("adult_block_enabled", true).apply();
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      if (!this.prefs.contains("adult_session_unlocked")) {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         this.prefs.edit().putBoolean("adult_session_unlocked", false).apply();
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      if (!this.prefs.contains("show_channel_quality")) {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         this.prefs.edit().putBoolean("show_channel_quality", true).apply();
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      if (!this.prefs.contains("q_auto")) {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         this.prefs.edit().putBoolean("q_auto", false).apply();
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      if (!this.prefs.contains("q_sd")) {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         this.prefs.edit().putBoolean("q_sd", true).apply();
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      if (!this.prefs.contains("q_hd")) {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         this.prefs.edit().putBoolean("q_hd", true).apply();
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      if (!this.prefs.contains("q_fhd")) {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         this.prefs.edit().putBoolean("q_fhd", true).apply();
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      if (!this.prefs.contains("q_hdr")) {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         this.prefs.edit().putBoolean("q_hdr", false).apply();
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      if (!this.prefs.contains("q_uhd")) {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         this.prefs.edit().putBoolean("q_uhd", false).apply();
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      if (!this.prefs.contains("q_4k")) {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         this.prefs.edit().putBoolean("q_4k", false).apply();
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      // An absent quality_* twin is seeded from its q_* value rather than a fixed default, so a
      // first run copies whatever q_* already holds.
      if (!this.prefs.contains("quality_sd")) {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         SharedPreferences.Editor editor = this.prefs.edit();
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         editor.putBoolean("quality_sd", this.prefs.getBoolean("q_sd", true)).apply();
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      if (!this.prefs.contains("quality_hd")) {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         SharedPreferences.Editor editor = this.prefs.edit();
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         editor.putBoolean("quality_hd", this.prefs.getBoolean("q_hd", true)).apply();
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      if (!this.prefs.contains("quality_fhd")) {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         SharedPreferences.Editor editor = this.prefs.edit();
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         editor.putBoolean("quality_fhd", this.prefs.getBoolean("q_fhd", true)).apply();
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      if (!this.prefs.contains("quality_auto")) {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         SharedPreferences.Editor editor = this.prefs.edit();
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         editor.putBoolean("quality_auto", this.prefs.getBoolean("q_auto", false)).apply();
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      if (!this.prefs.contains("quality_hdr")) {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         this.prefs.edit().putBoolean("quality_hdr", false).apply();
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      if (!this.prefs.contains("quality_uhd")) {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         this.prefs.edit().putBoolean("quality_uhd", false).apply();
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      if (!this.prefs.contains("quality_4k")) {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         this.prefs.edit().putBoolean("quality_4k", false).apply();
      }

      // With every key now present, the "config" file is brought in line with prefs.
      this.syncConfigPrefs();
      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      String savedPin = this.prefs.getString("adult_pin", "0000");
      if (savedPin != null) {
         pin = savedPin;
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      String lastPin = this.prefs.getString("adult_last_pin_used", "");
      if (lastPin == null) {
         lastPin = "";
      }

      if (this.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      // If the session flag is true but the last PIN used differs from the stored PIN, for example
      // after the PIN was changed, the result is false, so a stale unlock does not carry over.
      this.adultUnlocked = this.prefs.getBoolean("adult_session_unlocked", false) && lastPin.equals(pin);

      try {
         // Matching is by lowercase substring against this list, applied in turn to all three
         // category types.
         List adulto = Arrays.asList(new String[]{"adulto", "adultos", "+18", "18+", "porno", "porn", "pornografia", "sex", "sexy", "xxx", "hentai", "erotico", "erótico", "erotica", "erótica"});
         if (this.repo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("repo");
            throw null;
         }

         // These fetches run on the main thread as part of onCreate.
         updateBlockedCategories(this, adulto, "movie", this.repo.fetchMovieCategoryOrder());
         if (this.repo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("repo");
            throw null;
         }

         updateBlockedCategories(this, adulto, "series", this.repo.fetchSeriesCategoryOrder());
         if (this.repo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("repo");
            throw null;
         }

         updateBlockedCategories(this, adulto, "live", this.repo.fetchLiveCategories());
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         // adult_block_enabled is set to true on every visit once the three updates succeed. If
         // any of them throws, this write and the remaining updates are skipped.
         this.prefs.edit().putBoolean("adult_block_enabled", true).apply();
      } catch (Exception e) {
      }

      try {
         // A missing map or missing entries give empty strings, and so does any exception.
         HashMap session = new SessionFetcher(this, 1).fetch();
         String rawName;
         String name;
         if (session != null && (rawName = (String)session.get("nome_cliente")) != null) {
            name = StringsKt.trim(rawName).toString();
         } else {
            name = null;
         }

         this.clientName = name == null ? "" : name;
         String rawPhone;
         String phone;
         if (session != null && (rawPhone = (String)session.get("whatsapp")) != null) {
            phone = StringsKt.trim(rawPhone).toString();
         } else {
            phone = null;
         }

         this.clientPhone = phone == null ? "" : phone;
      } catch (Exception e) {
         this.clientName = "";
         this.clientPhone = "";
      }

      View found = this.findViewById(R.id.txtValidade);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      // Each findViewById result is checked for null, so a layout missing any of these ids fails
      // here.
      this.txtValidade = (TextView)found;
      found = this.findViewById(R.id.txtMac);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.txtMac = (TextView)found;
      found = this.findViewById(R.id.btnCfgPerfil);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.btnCfgPerfil = (Button)found;
      found = this.findViewById(R.id.btnCfgQualidade);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.btnCfgQualidade = (Button)found;
      found = this.findViewById(R.id.btnCfgTema);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.btnTema = (Button)found;
      found = this.findViewById(R.id.btnCfgIdioma);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.btnIdioma = (Button)found;
      found = this.findViewById(R.id.btnCfgFusoHorario);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.btnFusoHorario = (Button)found;
      found = this.findViewById(R.id.btnCfgAutoPlay);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.btnCfgAutoPlay = (Button)found;
      found = this.findViewById(R.id.btnCfgFullScreen);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.btnCfgFullScreen = (Button)found;
      found = this.findViewById(R.id.btnCfgAdulto);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.btnCfgAdulto = (Button)found;
      found = this.findViewById(R.id.btnSuporteCfg);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
      this.btnSuporteCfg = (Button)found;
      if (this.txtValidade == null) {
         Intrinsics.throwUninitializedPropertyAccessException("txtValidade");
         throw null;
      }

      this.txtValidade.setText("Validade: -");
      if (this.txtMac == null) {
         Intrinsics.throwUninitializedPropertyAccessException("txtMac");
         throw null;
      }

      this.txtMac.setText("MAC: ".concat(formatMac(this.getMacAddress())));

      try {
         CacheStore store = CacheStore.INSTANCE;
         store.load();
         String mode = this.getHomeCache().getString("theme_mode", "auto");
         // "manual" applies theme_manual through setManualTheme. "auto", a missing value or any
         // other mode reuses applyStoredTheme with theme_api.
         if ((mode != null ? mode : "auto").equals("manual")) {
            String manual = this.getHomeCache().getString("theme_manual", "premium_2");
            store.setManualTheme(normalizeTheme(manual == null ? "premium_2" : manual));
         } else {
            this.applyStoredTheme();
         }
      } catch (Exception e) {
      }

      // Must follow the view binding above, because setMenuLabels reads every button field and
      // txtMac.
      this.setMenuLabels();
      if (this.btnSuporteCfg == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnSuporteCfg");
         throw null;
      }

      // Codes 0 to 8 tell MenuClickListener which action each button takes.
      this.btnSuporteCfg.setOnClickListener(new MenuClickListener(this, 0));
      if (this.btnCfgPerfil == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgPerfil");
         throw null;
      }

      this.btnCfgPerfil.setOnClickListener(new MenuClickListener(this, 1));
      if (this.btnCfgQualidade == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgQualidade");
         throw null;
      }

      this.btnCfgQualidade.setOnClickListener(new MenuClickListener(this, 2));
      if (this.btnTema == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnTema");
         throw null;
      }

      this.btnTema.setOnClickListener(new MenuClickListener(this, 3));
      if (this.btnIdioma == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnIdioma");
         throw null;
      }

      this.btnIdioma.setOnClickListener(new MenuClickListener(this, 4));
      if (this.btnFusoHorario == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnFusoHorario");
         throw null;
      }

      this.btnFusoHorario.setOnClickListener(new MenuClickListener(this, 5));
      if (this.btnCfgAutoPlay == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgAutoPlay");
         throw null;
      }

      this.btnCfgAutoPlay.setOnClickListener(new MenuClickListener(this, 6));
      if (this.btnCfgFullScreen == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgFullScreen");
         throw null;
      }

      this.btnCfgFullScreen.setOnClickListener(new MenuClickListener(this, 7));
      if (this.btnCfgAdulto == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgAdulto");
         throw null;
      }

      this.btnCfgAdulto.setOnClickListener(new MenuClickListener(this, 8));
      if (this.btnCfgPerfil == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgPerfil");
         throw null;
      }

      // Every grid button gets the same DrawableUtils focus style before the focus links are set.
      this.applyButtonStyle(this.btnCfgPerfil);
      if (this.btnSuporteCfg == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnSuporteCfg");
         throw null;
      }

      this.applyButtonStyle(this.btnSuporteCfg);
      if (this.btnCfgQualidade == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgQualidade");
         throw null;
      }

      this.applyButtonStyle(this.btnCfgQualidade);
      if (this.btnTema == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnTema");
         throw null;
      }

      this.applyButtonStyle(this.btnTema);
      if (this.btnIdioma == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnIdioma");
         throw null;
      }

      this.applyButtonStyle(this.btnIdioma);
      if (this.btnFusoHorario == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnFusoHorario");
         throw null;
      }

      this.applyButtonStyle(this.btnFusoHorario);
      if (this.btnCfgAutoPlay == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgAutoPlay");
         throw null;
      }

      this.applyButtonStyle(this.btnCfgAutoPlay);
      if (this.btnCfgFullScreen == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgFullScreen");
         throw null;
      }

      this.applyButtonStyle(this.btnCfgFullScreen);
      if (this.btnCfgAdulto == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgAdulto");
         throw null;
      }

      this.applyButtonStyle(this.btnCfgAdulto);
      // Runs after all buttons are bound and styled, so every link target exists.
      this.setFocusNavigation();

      try {
         // The footer goes into the first child of the content frame when that child is a
         // ViewGroup, and otherwise into the content frame itself.
         ViewGroup root = (ViewGroup)this.findViewById(android.R.id.content);
         if (root != null) {
            View firstChild = root.getChildAt(0);
            ViewGroup childGroup = firstChild instanceof ViewGroup ? (ViewGroup)firstChild : null;
            ViewGroup contentRoot = childGroup != null ? childGroup : root;
            // The tag lookup keeps the footer from being added twice if this block runs again on
            // the same view tree.
            if (contentRoot.findViewWithTag("thefull_fixed_footer_brand") == null) {
               TextView brand = new TextView(this);
               brand.setTag("thefull_fixed_footer_brand");
               brand.setText("Desenvolvido com \ud83d\udc9c por NOVAPLAY");
               brand.setTextColor(Color.parseColor("#D9FFFFFF"));
               brand.setTextSize(12.0F);
               brand.setGravity(Gravity.CENTER);
               // The footer cannot take focus or clicks, so the D-pad focus grid cannot land on
               // it.
               brand.setFocusable(false);
               brand.setFocusableInTouchMode(false);
               brand.setClickable(false);
               brand.setLongClickable(false);
               brand.setShadowLayer(6.0F, 0.0F, 0.0F, Color.parseColor("#AA000000"));
               // Padding and margin are converted from dp; at density 2.0 the 12 dp sides become
               // 24 px.
               brand.setPadding(this.dpToPx(12), this.dpToPx(6), this.dpToPx(12), this.dpToPx(10));
               brand.bringToFront();
               FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
               lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
               lp.bottomMargin = this.dpToPx(8);
               // A FrameLayout parent can overlay the footer at the bottom centre directly.
               if (contentRoot instanceof FrameLayout) {
                  contentRoot.addView(brand, lp);
               } else {
                  // Wraps the existing children in a FrameLayout so the footer can overlay them
                  FrameLayout holder = new FrameLayout(this);
                  ArrayList<View> movedChildren = new ArrayList<>();
                  // Children are collected before removeAllViews, because removing while indexing
                  // would shift positions. Each child must also lose its parent before holder can
                  // add it.
                  int childCount = contentRoot.getChildCount();

                  for (int index = 0; index < childCount; index++) {
                     movedChildren.add(contentRoot.getChildAt(index));
                  }

                  contentRoot.removeAllViews();

                  for (View child : movedChildren) {
                     holder.addView(child);
                  }

                  contentRoot.addView(holder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                  // The footer is added last, so it draws above the moved children.
                  holder.addView(brand, lp);
               }
            }
         }
      } catch (Exception e) {
      }

      if (this.btnCfgPerfil == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnCfgPerfil");
         throw null;
      }

      // Initial focus goes to Perfil, the top-left cell of the grid.
      this.btnCfgPerfil.requestFocus();
      // getMacAddress fetches again here. The background task starts only when a MAC was found,
      // and runs on a new non-daemon thread.
      String mac = this.getMacAddress();
      if (!(mac == null || StringsKt.isBlank(mac))) {
         ThreadsKt.thread(true, false, null, null, -1, (Function0) new BackgroundTask2(mac, 0, this));
      }

   }

   @Override
   public final void onDestroy() {
      try {
         if (this.prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }

         // Clearing the unlock flag means the next onCreate computes adultUnlocked as false until
         // something sets the flag again.
         this.prefs.edit().putBoolean("adult_session_unlocked", false).apply();
      } catch (Exception e) {
      }

      // The clear sits inside a try, so super.onDestroy still runs even if prefs was never
      // assigned.
      super.onDestroy();
   }

   /**
    * Adds every category of one type whose lowercase name contains any keyword to the stored
    * blocked set. It never removes entries, so a matching category that the user unblocked is
    * added back on the next onCreate.
    */
   public static final void updateBlockedCategories(ConfigActivity activity, List adultKeywords, String type, ArrayList cats) {
      if (activity.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      Set stored = activity.prefs.getStringSet("blocked_" + type + "_cats", (Set)SetsKt.emptySet());
      Set blocked;
      if (stored != null) {
         // getStringSet's result must not be modified, so additions go into a copy.
         blocked = new LinkedHashSet<>(stored);
      } else {
         blocked = new LinkedHashSet<>();
      }

      for (String cat : (ArrayList<String>)cats) {
         // Null and blank names are skipped.
         if (!(cat == null || StringsKt.isBlank(cat))) {
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
            // For example, "Adultos HD" lowercases to "adultos hd", which contains "adulto". The
            // original "Adultos HD" is what gets stored, matching the names
            // showCategoryBlockDialog checks.
            String low = cat.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(low, "toLowerCase(...)");
            // An empty keyword list skips every category and leaves the set as loaded.
            if (adultKeywords.isEmpty()) {
               continue;
            }

            Iterator keywords = adultKeywords.iterator();

            while(keywords.hasNext()) {
               if (StringsKt.contains(low, (String)keywords.next(), false)) {
                  blocked.add(cat);
                  // One match is enough; break stops checking further keywords for this category.
                  break;
               }
            }
         }
      }

      if (activity.prefs == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefs");
         throw null;
      }

      // The set is written back even when nothing was added.
      activity.prefs.edit().putStringSet("blocked_" + type + "_cats", blocked).apply();
   }
}
