/*
 * Each broadcast runs the database update and then schedules the next run; an exception from the
 * update is swallowed and also skips the rescheduling.
 */
package com.vellenix.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.DbAutoUpdate;
import kotlin.jvm.internal.Intrinsics;

/**
 * Executa a atualização automática da base e agenda a próxima execução.
 */
public final class DbAutoUpdateReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            DbAutoUpdate.runUpdate(context);
            DbAutoUpdate.scheduleNextUpdate(context, false);
        } catch (Exception ignored) {}
    }
}
