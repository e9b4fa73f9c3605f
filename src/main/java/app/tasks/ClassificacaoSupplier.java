/*
 * Produces one of two values for ClassificacaoActivity on demand, chosen by kind. Kind 0 gives the
 * football standings cache file in the app cache directory. Any other kind gives the activity's
 * five menu buttons as a list in a fixed order. The buttons are read when invoke runs, so that
 * kind must only be invoked after the activity has assigned all five; the first unset one throws
 * UninitializedPropertyAccessException.
 */
package app.tasks;

import android.widget.TextView;

import com.vellenix.tv.ClassificacaoActivity;

import java.io.File;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ClassificacaoSupplier extends Lambda implements Function0 {
    /**
     * 0 selects the cache file; every other value selects the button list.
     */
    public final int kind;
    public final ClassificacaoActivity activity;

    public ClassificacaoSupplier(ClassificacaoActivity classificacaoActivity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = classificacaoActivity;
    }

    @Override
    public final Object invoke() {
        ClassificacaoActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // Only a path is built on each call; the file is not created or read here.
                return new File(activity.getCacheDir(), "classificacao_area_futebol_cache.json");
            default:
                TextView todayButton = activity.menuTodayGames;
                if (todayButton != null) {
                    TextView tomorrowButton = activity.menuTomorrowGames;
                    if (tomorrowButton != null) {
                        TextView brasileiraoButton = activity.menuBrasileirao;
                        if (brasileiraoButton != null) {
                            TextView copaButton = activity.menuCopaDoBrasil;
                            if (copaButton != null) {
                                TextView libertadoresButton = activity.menuLibertadores;
                                if (libertadoresButton != null) {
                                    // The list order is fixed: today, tomorrow, Brasileirão, Copa
                                    // do Brasil, Libertadores. Callers that index into it depend
                                    // on that order.
                                    return CollectionsKt.listOf(new TextView[]{todayButton, tomorrowButton, brasileiraoButton, copaButton, libertadoresButton});
                                }
                                // Buttons are checked in list order, so the error reports the
                                // first unassigned one, under its property name rather than the
                                // field name.
                                Intrinsics.throwUninitializedPropertyAccessException("btnMenuLibertadores");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("btnMenuCopaDoBrasil");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("btnMenuBrasileirao");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("btnMenuJogosAmanha");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("btnMenuJogosHoje");
                throw null;
        }
    }
}
