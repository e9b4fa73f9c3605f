package com.vellenix.tv;

import U0.d_2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.AdsHelper;

/**
 * Executa a atualização automática da base e agenda a próxima execução.
 */
public final class DbAutoUpdateReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        d_2.e("context", context);
        // If the update throws, the next run is not scheduled here; the exception is swallowed.
        try {
            AdsHelper.runUpdate(context);
            AdsHelper.scheduleNextUpdate(context, false);
        } catch (Exception ignored) {}
    }
}
