/*
 * Builds the settings screen's dialogs and navigation, with one switch branch per mode fixed at
 * construction. Choices are written to the activity's app settings or prefs, and most are then
 * reported through sendClientData; a language choice also schedules ConfigSaveRunnable. The adult
 * menu goes through a PIN dialog unless adultUnlocked is already set, and the tab modes start the
 * other catalogue activities.
 */
package app;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.tasks.AdultSettingsAction;
import app.tasks.ConfigClickListener;
import app.tasks.ConfigSaveRunnable;
import app.tasks.FocusRunnable;
import app.tasks.TaskRunnable;

import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.SeriesActivity;

/**
 * The settings screen's buttons. mode: 0 Suporte, 1 Perfil, 2 Qualidade, 3 Tema, 4 Idioma,
 * 5 Fuso horário, 6 Auto Play, 7 Tela cheia, 8 Adulto (behind the adult PIN), 9..12 the top tabs
 * Início / Canais / Filmes / Séries, 13 the settings icon.
 */
public final class MenuClickListener implements View.OnClickListener {
    /**
     * Shown as the theme list; the chosen index goes to ConfigClickListener mode 0.
     */
    private static final String[] THEMES = {"Automático", "Clássico", "Premium", "Premium 2", "Premium 3", "Premium 4", "Web"};
    /**
     * LANGUAGES and LANGUAGE_KEYS are index-aligned: the label at position i is stored as the key
     * at position i.
     */
    private static final String[] LANGUAGES = {"Português (Brasil)", "Español", "English"};
    private static final String[] LANGUAGE_KEYS = {"pt_BR", "es", "en"};
    private static final String[] TIMEZONES = {"America/Sao_Paulo", "America/Manaus", "America/Cuiaba", "America/Rio_Branco", "America/Noronha", "America/Fortaleza", "America/Belem"};
    /**
     * The three QUALITY arrays are index-aligned and must keep the same length; dialog item i
     * reads and writes the boolean pref QUALITY_KEYS[i], which defaults to QUALITY_DEFAULTS[i].
     */
    private static final String[] QUALITY_LABELS = {"Mostrar qualidade nos canais", "Automática", "SD", "HD", "Full HD"};
    private static final String[] QUALITY_KEYS = {"show_channel_quality", "q_auto", "q_sd", "q_hd", "q_fhd"};
    private static final boolean[] QUALITY_DEFAULTS = {true, false, true, true, true};

    public final ConfigActivity activity;
    public final int mode;

    public MenuClickListener(ConfigActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        final ConfigActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                // The MAC from getMacAddress is shown after passing through formatMac; OK only
                // closes the dialog.
                new AlertDialog.Builder(activity).setTitle("Suporte")
                        .setMessage("Para atendimento, informe o MAC deste aparelho: " + ConfigActivity.formatMac(activity.getMacAddress()))
                        .setPositiveButton("OK", null).show();
                return;
            case 1:
                showProfileDialog(activity);
                return;
            case 2:
                showQualityDialog(activity);
                return;
            case 3:
                new AlertDialog.Builder(activity).setTitle("Tema")
                        .setItems(THEMES, new ConfigClickListener(activity, 0)).setNegativeButton("Cancelar", null).show();
                return;
            case 4: {
                // The stored key picks the preselected row; a key not in LANGUAGE_KEYS, or no key
                // at all, leaves row 0 (Português) checked.
                String current = activity.getAppSettings().getString("app_lang", "pt_BR");
                int checked = 0;
                for (int i = 0; i < LANGUAGE_KEYS.length; i++) {
                    if (LANGUAGE_KEYS[i].equals(current)) checked = i;
                }
                new AlertDialog.Builder(activity).setTitle("Idioma").setSingleChoiceItems(LANGUAGES, checked, (dialog, which) -> {
                    // which is the clicked row, so it indexes LANGUAGE_KEYS directly; a pick takes
                    // effect at once, with no OK button.
                    dialog.dismiss();
                    activity.getAppSettings().edit().putString("app_lang", LANGUAGE_KEYS[which]).apply();
                    activity.sendClientData();
                    // The language is applied when the screens are built again, as after a theme change.
                    new Handler(Looper.getMainLooper()).postDelayed(new ConfigSaveRunnable(activity, 0), 350L);
                }).setNegativeButton("Cancelar", null).show();
                return;
            }
            case 5: {
                // Uses the same lookup as the language, so an unknown stored zone preselects row
                // 0. Only the zone is saved and reported; no rebuild is scheduled.
                String current = activity.getAppSettings().getString("app_timezone", "America/Sao_Paulo");
                int checked = 0;
                for (int i = 0; i < TIMEZONES.length; i++) {
                    if (TIMEZONES[i].equals(current)) checked = i;
                }
                new AlertDialog.Builder(activity).setTitle("Fuso horário").setSingleChoiceItems(TIMEZONES, checked, (dialog, which) -> {
                    dialog.dismiss();
                    activity.getAppSettings().edit().putString("app_timezone", TIMEZONES[which]).apply();
                    activity.sendClientData();
                }).setNegativeButton("Cancelar", null).show();
                return;
            }
            case 6:
                // Auto Play and Tela cheia both default to on when never set; the choice is
                // handled by AdultSettingsAction mode 1 or mode 2.
                activity.showSingleChoiceDialog("Auto Play", activity.prefs.getBoolean("autoplay", true), new AdultSettingsAction(activity, 1));
                return;
            case 7:
                activity.showSingleChoiceDialog("Tela cheia", activity.prefs.getBoolean("fullscreen", true), new AdultSettingsAction(activity, 2));
                return;
            case 8:
                openAdultSettings(activity);
                return;
            case 9:
                // CLEAR_TOP brings an existing Home to the top and drops the screens above it.
                // finish also closes settings, so Back from Home does not return here.
                activity.startActivity(new Intent(activity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                activity.finish();
                return;
            case 10:
                // The other tabs leave settings open underneath, so Back returns to it.
                activity.startActivity(new Intent(activity, LiveActivity.class));
                return;
            case 11:
                activity.startActivity(new Intent(activity, MoviesActivity.class));
                return;
            case 12:
                activity.startActivity(new Intent(activity, SeriesActivity.class));
                return;
            // Every mode not listed above, 13 included, lands here.
            default:
                // The settings icon on the settings screen itself: back to the first setting.
                activity.btnCfgPerfil.requestFocus();
        }
    }

    /** The adult menu opens once the current PIN is given; a right PIN unlocks the session until the screen closes. */
    private static void openAdultSettings(final ConfigActivity activity) {
        // Once a PIN has been accepted in this activity instance, the menu opens with no prompt.
        if (activity.adultUnlocked) {
            new AdultSettingsAction(activity).invoke();
            return;
        }
        final EditText pinInput = new EditText(activity);
        pinInput.setHint("PIN atual");
        pinInput.setTextColor(-1);
        pinInput.setHintTextColor(-7829368);
        pinInput.setInputType(18); // number, password
        activity.styleEditText(pinInput);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("PIN Adulto").setView(pinInput)
                .setPositiveButton("OK", (dialogInterface, which) -> {
                    SharedPreferences prefs = activity.prefs;
                    // The stored PIN is compared with the typed text after surrounding spaces are
                    // trimmed; if no adult_pin has been saved, a built-in default is used.
                    String pin = prefs.getString("adult_pin", "0000");
                    String typed = pinInput.getText().toString().trim();
                    if (!typed.equals(pin)) {
                        // A wrong PIN only shows the toast. The dialog still closes, so another
                        // try starts again from the Adulto button.
                        Toast.makeText(activity, "PIN incorreto", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The unlock is recorded both in prefs and on the activity; the field is what
                    // this class checks before prompting.
                    prefs.edit().putBoolean("adult_session_unlocked", true).putString("adult_last_pin_used", typed).apply();
                    activity.adultUnlocked = true;
                    new AdultSettingsAction(activity).invoke();
                }).setNegativeButton("Cancelar", null).show();
        if (dialog.getWindow() != null) {
            // Focus is requested 120 ms later on the dialog's decor view, after show() has
            // attached the window. Without a window there is nothing to post on, so the step is
            // skipped.
            dialog.getWindow().getDecorView().postDelayed(new FocusRunnable(pinInput, 2), 120L);
        }
    }

    /**
     * Edits the client's name and WhatsApp number, prefilled from clientName and clientPhone. On
     * Salvar both values are trimmed and passed to TaskRunnable mode 0, which runs at once on the
     * click's thread; Cancelar changes nothing.
     */
    private static void showProfileDialog(final ConfigActivity activity) {
        final EditText nameInput = new EditText(activity);
        nameInput.setHint("Nome");
        nameInput.setText(activity.clientName);
        final EditText phoneInput = new EditText(activity);
        phoneInput.setHint("WhatsApp");
        phoneInput.setInputType(3); // phone
        phoneInput.setText(activity.clientPhone);
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = activity.dpToPx(20);
        // 20 dp on the sides, 10 dp on top, none below.
        form.setPadding(pad, pad / 2, pad, 0);
        for (EditText input : new EditText[]{nameInput, phoneInput}) {
            input.setTextColor(-1);
            input.setHintTextColor(-7829368);
            activity.styleEditText(input);
            form.addView(input);
        }
        new AlertDialog.Builder(activity).setTitle("Perfil").setView(form)
                .setPositiveButton("Salvar", (dialog, which) -> new TaskRunnable((Object) activity, (Object) nameInput.getText().toString().trim(), (Object) phoneInput.getText().toString().trim(), 0).run())
                .setNegativeButton("Cancelar", null).show();
    }

    /**
     * The checked array starts from the stored prefs and is changed in place as boxes are ticked.
     * Only Salvar writes it back, so Cancelar discards every change.
     */
    private static void showQualityDialog(final ConfigActivity activity) {
        final SharedPreferences prefs = activity.prefs;
        final boolean[] checked = new boolean[QUALITY_KEYS.length];
        for (int i = 0; i < QUALITY_KEYS.length; i++) {
            // With nothing stored, every box starts ticked except Automática.
            checked[i] = prefs.getBoolean(QUALITY_KEYS[i], QUALITY_DEFAULTS[i]);
        }
        new AlertDialog.Builder(activity).setTitle("Qualidade")
                .setMultiChoiceItems(QUALITY_LABELS, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("Salvar", (dialog, which) -> {
                    SharedPreferences.Editor editor = prefs.edit();
                    for (int i = 0; i < QUALITY_KEYS.length; i++) {
                        editor.putBoolean(QUALITY_KEYS[i], checked[i]);
                    }
                    editor.apply();
                    // apply() has already updated the in-memory prefs, so any read of these keys
                    // from here on sees the new values.
                    activity.syncQualityPrefs();
                    activity.sendClientData();
                }).setNegativeButton("Cancelar", null).show();
    }
}
