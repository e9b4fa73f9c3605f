/*
 * Turns ConfigActivity settings choices into preference writes. An instance built with the
 * one-argument constructor shows the adult settings dialog, and taps in that dialog go to
 * ConfigClickListener. An instance built with a mode writes the adult block, autoplay or
 * fullscreen flag and then calls sendClientData. Every path reads the activity's prefs first and
 * throws UninitializedPropertyAccessException if that late-initialized property is still unset.
 */
package app.tasks;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.vellenix.tv.ConfigActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * One class serves several callbacks, chosen by mode. The no-argument invoke() opens the adult
 * settings menu, and invoke(value) stores one boolean preference.
 */
public final class AdultSettingsAction extends Lambda implements Function1, Function0 {
    /**
     * Fixed at construction. invoke(value) branches on it, and invoke() ignores it.
     */
    public final int mode;
    public final ConfigActivity activity;

    /**
     * prefs is late-initialized. throwUninitializedPropertyAccessException always throws, so the
     * throw null after it is never reached.
     */
    @Override
    public final Object invoke() {
        ConfigActivity configActivity = this.activity;
        SharedPreferences prefs = configActivity.prefs;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // A missing key counts as enabled, so the block starts on until something writes false.
        boolean blockEnabled = prefs.getBoolean("adult_block_enabled", true);
        // Only the first label changes with the stored flag. The other four are fixed.
        String[] items = {blockEnabled ? "Desativar bloqueio adulto" : "Ativar bloqueio adulto", "Alterar PIN", "Bloquear categorias de Filmes", "Bloquear categorias de Séries", "Bloquear categorias Ao Vivo"};
        AlertDialog.Builder builder = new AlertDialog.Builder(configActivity).setTitle("Configurações Adulto");
        // The listener receives the index of the tapped item, so the order of items decides what
        // each index means. The Cancelar button only closes the dialog.
        builder.setItems((CharSequence[]) items, new ConfigClickListener(configActivity, 1)).setNegativeButton("Cancelar", null).show();
        return Unit.INSTANCE;
    }

    /**
     * This single-argument constructor fixes mode 3 for use with invoke(). The two-argument form
     * passes the mode that invoke(value) dispatches on.
     */
    public AdultSettingsAction(ConfigActivity configActivity) {
        // Lambda arity 0 matches invoke(). The two-argument constructor passes 1 for
        // invoke(value).
        super(0);
        this.mode = 3;
        this.activity = configActivity;
    }

    public AdultSettingsAction(ConfigActivity configActivity, int mode) {
        super(1);
        this.mode = mode;
        this.activity = configActivity;
    }

    @Override
    public final Object invoke(Object value) {
        // Each branch writes one key and then sends the new state with sendClientData: mode 0
        // writes the adult block, 1 autoplay and any other value fullscreen. value must be a Boolean
        // or the cast throws.
        switch (this.mode) {
            case 0:
                boolean adultBlockEnabled = ((Boolean) value).booleanValue();
                ConfigActivity blockActivity = this.activity;
                SharedPreferences blockPrefs = blockActivity.prefs;
                if (blockPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // apply() updates the in-memory value at once and writes to disk in the
                // background, so any later read of prefs returns the new flag even before the disk
                // write ends.
                blockPrefs.edit().putBoolean("adult_block_enabled", adultBlockEnabled).apply();
                blockActivity.sendClientData();
                return Unit.INSTANCE;
            case 1:
                boolean autoplayEnabled = ((Boolean) value).booleanValue();
                ConfigActivity autoplayActivity = this.activity;
                SharedPreferences autoplayPrefs = autoplayActivity.prefs;
                if (autoplayPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                autoplayPrefs.edit().putBoolean("autoplay", autoplayEnabled).apply();
                autoplayActivity.sendClientData();
                return Unit.INSTANCE;
            // Every mode other than 0 and 1 lands here, including mode 3 when invoke(value) is
            // called on a one-argument instance.
            default:
                boolean fullscreenEnabled = ((Boolean) value).booleanValue();
                ConfigActivity fullscreenActivity = this.activity;
                SharedPreferences fullscreenPrefs = fullscreenActivity.prefs;
                if (fullscreenPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                fullscreenPrefs.edit().putBoolean("fullscreen", fullscreenEnabled).apply();
                fullscreenActivity.sendClientData();
                return Unit.INSTANCE;
        }
    }
}
