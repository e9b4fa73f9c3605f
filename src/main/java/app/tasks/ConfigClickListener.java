/*
 * Handles clicks in settings-screen dialogs, with one class covering three behaviours chosen by
 * the mode set at construction. Mode 0 reads the clicked index as a theme choice, stores it in the
 * activity's home cache, applies it and schedules a save. Mode 1 reads the index as an entry of
 * the adult-content menu and opens the matching follow-up dialog. Any other mode dismisses the
 * dialog and reports to a boolean callback whether index 0 was picked. The target is cast to match
 * the mode, so the constructor used must agree with the mode.
 */
package app.tasks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.vellenix.tv.ConfigActivity;

import kotlin.jvm.functions.Function1;

public final class ConfigClickListener implements DialogInterface.OnClickListener {
    /**
     * Picks the branch in onClick: 0 is the theme picker, 1 the adult-content menu, and any other
     * value the boolean callback.
     */
    public final int mode;
    /**
     * Holds a ConfigActivity for modes 0 and 1 and a Function1 for any other mode. Pairing a
     * Function1 with mode 0 or 1 makes the cast in onClick fail.
     */
    public final Object target;

    public ConfigClickListener(ConfigActivity configActivity, int mode) {
        this.mode = mode;
        this.target = configActivity;
    }

    /**
     * Mode 2 makes onClick take its default branch, which is the only branch that treats target as
     * a Function1.
     */
    public ConfigClickListener(Function1 callback) {
        this.mode = 2;
        this.target = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Read only by the default branch, where it stays true only for index 0.
        boolean confirmed = true;
        Object target = this.target;
        switch (mode) {
            case 0:
                ConfigActivity configActivity = (ConfigActivity) target;
                // The dialog is dismissed before any work, so it closes even when a later step
                // throws into the surrounding catch.
                dialogInterface.dismiss();
                try {
                    String modeValue;
                    String themeKey;
                    if (which != 0) {
                        if (which != 1) {
                            if (which != 2) {
                                // Index 1 maps to classic, 2 to premium, 3 to premium_2, 4 to
                                // premium_3 and 5 to premium_4, and any other nonzero index, such
                                // as 6, maps to web. Index 0 alone is automatic, with premium_2
                                // kept as its manual value.
                                themeKey = which != 3 ? which != 4 ? which != 5 ? "web" : "premium_4" : "premium_3" : "premium_2";
                            } else {
                                themeKey = "premium";
                            }
                        } else {
                            themeKey = "classic";
                        }
                        modeValue = "manual";
                    } else {
                        modeValue = "auto";
                        themeKey = "premium_2";
                    }

                    SharedPreferences preferences = configActivity.getHomeCache();
                    String normalizedTheme = ConfigActivity.normalizeTheme(themeKey);
                    // The manual key is stored even in auto mode, and time records when the write
                    // happened in epoch milliseconds. apply writes in the background.
                    preferences.edit()
                            .putString("theme_mode", (modeValue.equals("auto") ? "auto" : "manual"))
                            .putString("theme_manual", normalizedTheme)
                            .putLong("time", System.currentTimeMillis())
                            .apply();

                    if (modeValue.equals("manual")) {
                        try {
                            // A failure while applying a manual theme is swallowed here, so the
                            // toast, the client-data send and the delayed save below still run.
                            ApiUrls.current.applyTheme(ConfigActivity.normalizeTheme(normalizedTheme));
                        } catch (Exception ignored) {}
                    } else {
                        // Auto mode lets the activity choose the theme from the values just
                        // stored.
                        configActivity.applyStoredTheme();
                    }

                    Toast.makeText(configActivity, modeValue.equals("auto") ? "Tema autom\u00e1tico ativado" : "Tema alterado", Toast.LENGTH_SHORT).show();
                    configActivity.sendClientData();
                    // ConfigSaveRunnable in its mode 0 runs on the main thread 350 ms later, after
                    // the preferences write and the client-data send have been started.
                    new Handler(Looper.getMainLooper()).postDelayed(new ConfigSaveRunnable(configActivity, 0), 350L);
                } catch (Exception ignored) {}
                return;
            case 1:
                ConfigActivity activity = (ConfigActivity) target;
                if (which == 0) {
                    SharedPreferences sharedPreferences = activity.prefs;
                    // The toggle starts from adult_block_enabled, which reads as true when the key
                    // has never been written.
                    activity.showSingleChoiceDialog("Bloqueio Adulto", sharedPreferences.getBoolean("adult_block_enabled", true), new AdultSettingsAction(activity, 0));
                } else if (which == 1) {
                    EditText editText = new EditText(activity);
                    editText.setHint("Digite um PIN (4 d\u00edgitos)");
                    editText.setTextColor(-1);
                    editText.setHintTextColor(-7829368);
                    // TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD
                    editText.setInputType(18);
                    editText.setPadding(activity.dpToPx(16), activity.dpToPx(14), activity.dpToPx(16), activity.dpToPx(14));
                    activity.styleEditText(editText);

                    FrameLayout frame = new FrameLayout(activity);
                    frame.setPadding(activity.dpToPx(24), activity.dpToPx(16), activity.dpToPx(24), activity.dpToPx(4));
                    frame.addView(editText);

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Definir PIN Adulto");

                    // Saving the PIN goes through DialogClickListener2 with the EditText; Cancelar
                    // has no listener and only closes the dialog.
                    AlertDialog dialog = builder.setView(frame)
                            .setPositiveButton("Salvar", new DialogClickListener2(editText, 0, activity))
                            .setNegativeButton("Cancelar", null)
                            .show();

                    Window window = dialog.getWindow();
                    if (window != null) {
                        View root = window.getDecorView();
                        // FocusRunnable in its mode 2 is posted on the decor view 120 ms after
                        // show. If the window or the decor view is null, no focus request is
                        // posted.
                        if (root != null) root.postDelayed(new FocusRunnable(editText, 2), 120L);
                    }
                } else if (which == 2) {
                    // Indexes 2, 3 and 4 open the category block dialog for movie, series and
                    // live. Any other index does nothing, and this branch does not dismiss the
                    // menu.
                    activity.showCategoryBlockDialog("movie");
                } else if (which == 3) {
                    activity.showCategoryBlockDialog("series");
                } else if (which == 4) {
                    activity.showCategoryBlockDialog("live");
                }
                return;
            default:
                dialogInterface.dismiss();
                Function1 callback = (Function1) target;
                if (which != 0) {
                    confirmed = false;
                }
                // Passes true only for index 0 and false for every other index.
                callback.invoke(confirmed);
                return;
        }
    }
}
