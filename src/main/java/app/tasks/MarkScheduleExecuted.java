/*
 * Deferred database write that sets one row of epg_agendamentos to status EXECUTADO by id. It uses
 * an open helper built on the application context and closes it once the update succeeds.
 */
package app.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MarkScheduleExecuted extends Lambda implements Function0 {

    public final Context context;

    public final long scheduleId;

    public MarkScheduleExecuted(Context context, long scheduleId) {
        super(0);
        this.context = context;
        this.scheduleId = scheduleId;
    }

    @Override
    public final Object invoke() {
        // Returns true once the row is marked; a failure is logged and returns false.
        try {
            Context context = this.context;
            Intrinsics.checkNotNullParameter(context, "context");
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "appCtx");
            // The application context is used so the helper does not keep a reference to the
            // caller's context, such as an activity.
            SQLiteOpenHelper helper = new SessionFetcher(applicationContext, 0);
            Intrinsics.checkNotNullExpressionValue(applicationContext.getSharedPreferences("iptv", Context.MODE_PRIVATE), "getSharedPreferences(...)");
            long scheduleId = this.scheduleId;
            // The id is bound as a query argument rather than joined into the SQL. An id that
            // matches no row changes nothing and still returns true.
            helper.getWritableDatabase().execSQL("UPDATE epg_agendamentos SET status='EXECUTADO' WHERE id=?", new Long[]{Long.valueOf(scheduleId)});
            helper.close();
            return Boolean.TRUE;
        } catch (Exception e) {
            Log.w("MarkScheduleExecuted", "Agendamento " + scheduleId + " n\u00e3o marcado", e);
            return Boolean.FALSE;
        }
    }
}
