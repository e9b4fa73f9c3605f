package com.vellenix.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.tasks.DeviceTask;
import common.DbAutoUpdate;
import kotlin.jvm.internal.Intrinsics;

/**
 * Prepara a atualização automática da base e agenda a próxima execução.
 */
public final class DbAutoUpdateBootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Any exception is swallowed so a failed setup after boot cannot crash the receiver.
        try {
            // Past EPG schedules are deleted and the alarms of those still to come armed again.
            new DeviceTask(0, context).invoke();
            DbAutoUpdate.initializeAfterBoot(context);
            DbAutoUpdate.scheduleNextUpdate(context, true);
        } catch (Exception ignored) {}
    }
}
