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
    public final int mode;
    public final Object target;

    /**
     * mode should be 0 (theme list) or 1 (adult menu). Any other value reaches the default branch,
     * whose cast to Function1 fails for an activity.
     */
    public ConfigClickListener(ConfigActivity configActivity, int mode) {
        this.mode = mode;
        this.target = configActivity;
    }

    public ConfigClickListener(Function1 function1) {
        this.mode = 2;
        this.target = function1;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        boolean confirmed = true;
        Object target = this.target;
        switch (mode) {
            case 0:
                ConfigActivity configActivity = (ConfigActivity) target;
                dialogInterface.dismiss();
                try {
                    String modeValue;
                    String themeKey;
                    // Index 0 selects automatic mode but still stores premium_2 as the manual
                    // theme. Indices 1 to 5 map to classic, premium, premium_2, premium_3 and
                    // premium_4. Any higher index maps to "web".
                    if (i != 0) {
                        if (i != 1) {
                            if (i != 2) {
                                themeKey = i != 3 ? i != 4 ? i != 5 ? "web" : "premium_4" : "premium_3" : "premium_2";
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
                    // The keys are saved before the theme is applied. apply() updates the
                    // in-memory values at once and writes to disk in the background.
                    preferences.edit()
                            .putString("theme_mode", (modeValue.equals("auto") ? "auto" : "manual"))
                            .putString("theme_manual", normalizedTheme)
                            .putLong("time", System.currentTimeMillis())
                            .apply();

                    if (modeValue.equals("manual")) {
                        // A failure while applying the theme is swallowed, so the toast and
                        // sendClientData still run.
                        try {
                            ApiUrls.current.applyTheme(ConfigActivity.normalizeTheme(normalizedTheme));
                        } catch (Exception ignored) {}
                    } else {
                        configActivity.applyStoredTheme();
                    }

                    Toast.makeText(configActivity, modeValue.equals("auto") ? "Tema autom\u00e1tico ativado" : "Tema alterado", Toast.LENGTH_SHORT).show();
                    configActivity.sendClientData();
                    // This runs on the main looper 350 ms later, after the toast has been queued.
                    new Handler(Looper.getMainLooper()).postDelayed(new ConfigSaveRunnable(configActivity, 0), 350L);
                } catch (Exception ignored) {}
                return;
            case 1:
                ConfigActivity configActivity2 = (ConfigActivity) target;
                if (i == 0) {
                    SharedPreferences sharedPreferences = configActivity2.prefs;
                    // If the key is missing, adult blocking is treated as enabled.
                    configActivity2.showSingleChoiceDialog("Bloqueio Adulto", sharedPreferences.getBoolean("adult_block_enabled", true), new AdultSettingsAction(configActivity2, 0));
                } else if (i == 1) {
                    EditText editText = new EditText(configActivity2);
                    editText.setHint("Digite um PIN (4 d\u00edgitos)");
                    editText.setTextColor(-1);
                    editText.setHintTextColor(-7829368);
                    // TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD
                    editText.setInputType(18);
                    editText.setPadding(configActivity2.dpToPx(16), configActivity2.dpToPx(14), configActivity2.dpToPx(16), configActivity2.dpToPx(14));
                    configActivity2.styleEditText(editText);

                    FrameLayout frame = new FrameLayout(configActivity2);
                    frame.setPadding(configActivity2.dpToPx(24), configActivity2.dpToPx(16), configActivity2.dpToPx(24), configActivity2.dpToPx(4));
                    frame.addView(editText);

                    AlertDialog.Builder builder = new AlertDialog.Builder(configActivity2).setTitle("Definir PIN Adulto");

                    AlertDialog d = builder.setView(frame)
                            .setPositiveButton("Salvar", new DialogClickListener2(editText, 0, configActivity2))
                            .setNegativeButton("Cancelar", null)
                            .show();

                    // Focus is requested 120 ms after show() rather than immediately. getWindow()
                    // can be null, so the post is skipped in that case.
                    Window window = d.getWindow();
                    if (window != null) {
                        View root = window.getDecorView();
                        if (root != null) root.postDelayed(new FocusRunnable(editText, 2), 120L);
                    }
                } else if (i == 2) {
                    configActivity2.showCategoryBlockDialog("movie");
                } else if (i == 3) {
                    configActivity2.showCategoryBlockDialog("series");
                } else if (i == 4) {
                    configActivity2.showCategoryBlockDialog("live");
                }
                return;
            default:
                dialogInterface.dismiss();
                Function1 function1 = (Function1) target;
                // Only index 0 passes true. Every other value, including negative button
                // constants, passes false. The dialog is dismissed before the callback runs.
                if (i != 0) {
                    confirmed = false;
                }
                function1.invoke(confirmed);
                return;
        }
    }
}
