package app.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import runtime.AbstractTask;
import runtime.Intrinsics;
import functions.Callable;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Marks one row of epg_agendamentos as EXECUTADO, matched by scheduleId.
 */
public final class MarkScheduleExecuted extends AbstractTask implements Callable {

    public final Context context;

    public final long scheduleId;

    public MarkScheduleExecuted(Context context, long scheduleId) {
        super(0);
        this.context = context;
        this.scheduleId = scheduleId;
    }

    @Override // functions.Callable
    public final Object call() {
        // Every exception is swallowed and the same value is returned either way, so callers
        // cannot tell whether the update happened.
        try {
            Context context = this.context;
            Intrinsics.checkParameterIsNotNull("context", context);
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull("appCtx", applicationContext);
            SQLiteOpenHelper helper = new SessionFetcher(applicationContext, 0);
            // The "iptv" preferences are opened and null-checked, but the result is not used.
            Intrinsics.checkExpressionValueIsNotNull("getSharedPreferences(...)", applicationContext.getSharedPreferences("iptv", 0));
            long scheduleId = this.scheduleId;
            // The id is bound as a query argument rather than concatenated into the SQL text.
            helper.getWritableDatabase().execSQL("UPDATE epg_agendamentos SET status='EXECUTADO' WHERE id=?", new Long[]{Long.valueOf(scheduleId)});
            helper.close();
            return CoroutineSingletons.COROUTINE_SUSPENDED;
        } catch (Exception ignored) {
            return CoroutineSingletons.COROUTINE_SUSPENDED;
        }
    }
}
