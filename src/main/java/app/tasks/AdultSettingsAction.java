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
    public final int mode;
    public final ConfigActivity this$0;

    @Override
    public final Object invoke() {
        ConfigActivity configActivity = this.this$0;
        SharedPreferences sharedPreferences = configActivity.prefs;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // The block counts as enabled when the key was never written, so the first entry offers to
        // disable it until the user turns it off.
        boolean z = sharedPreferences.getBoolean("adult_block_enabled", true);
        // Item order is the index the click listener receives, so keep ConfigClickListener in step
        // when adding or reordering entries.
        String[] strArr = {z ? "Desativar bloqueio adulto" : "Ativar bloqueio adulto", "Alterar PIN", "Bloquear categorias de Filmes", "Bloquear categorias de Séries", "Bloquear categorias Ao Vivo"};
        AlertDialog.Builder title = new AlertDialog.Builder(configActivity).setTitle("Configurações Adulto");
        title.setItems((CharSequence[]) strArr, new ConfigClickListener(configActivity, 1)).setNegativeButton("Cancelar", null).show();
        return Unit.INSTANCE;
    }

    /**
     * This single-argument constructor fixes mode 3 for use with invoke(). The two-argument form
     * passes the mode that invoke(value) dispatches on.
     */
    public AdultSettingsAction(ConfigActivity configActivity) {
        super(0);
        this.mode = 3;
        this.this$0 = configActivity;
    }

    public AdultSettingsAction(ConfigActivity configActivity, int i) {
        super(1);
        this.mode = i;
        this.this$0 = configActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each branch writes one key and then sends the new state with sendClientData: mode 0
        // writes the adult block, 1 autoplay and any other value fullscreen. obj must be a Boolean
        // or the cast throws.
        switch (this.mode) {
            case 0:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                ConfigActivity configActivity = this.this$0;
                SharedPreferences sharedPreferences = configActivity.prefs;
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // apply() writes to disk asynchronously. Reads through prefs already see the new
                // value, but sendClientData may run before it is persisted.
                sharedPreferences.edit().putBoolean("adult_block_enabled", booleanValue).apply();
                configActivity.sendClientData();
                return Unit.INSTANCE;
            case 1:
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                ConfigActivity configActivity2 = this.this$0;
                SharedPreferences sharedPreferences2 = configActivity2.prefs;
                if (sharedPreferences2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                sharedPreferences2.edit().putBoolean("autoplay", booleanValue2).apply();
                configActivity2.sendClientData();
                return Unit.INSTANCE;
            default:
                boolean booleanValue3 = ((Boolean) obj).booleanValue();
                ConfigActivity configActivity3 = this.this$0;
                SharedPreferences sharedPreferences3 = configActivity3.prefs;
                if (sharedPreferences3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                sharedPreferences3.edit().putBoolean("fullscreen", booleanValue3).apply();
                configActivity3.sendClientData();
                return Unit.INSTANCE;
        }
    }
}
