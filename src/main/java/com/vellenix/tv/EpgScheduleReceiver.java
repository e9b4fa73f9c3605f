package com.vellenix.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.tasks.MarkScheduleExecuted;

/**
 * The alarm of a scheduled programme (EpgScheduleAlarm): marks the row of epg_agendamentos as
 * EXECUTADO and opens the channel in the full-screen player.
 */
public final class EpgScheduleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final Context app = context.getApplicationContext();
        final long id = intent.getLongExtra("id", -1L);
        final PendingResult pending = goAsync();
        new Thread(() -> {
            try {
                new MarkScheduleExecuted(app, id).invoke();
            } finally {
                pending.finish();
            }
        }).start();
        String url = intent.getStringExtra("url");
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        Intent player = new Intent(app, PlayerActivityTv.class);
        player.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        player.putExtra("url", url);
        player.putExtra("canal_nome", intent.getStringExtra("canal_nome"));
        player.putExtra("canal_logo", intent.getStringExtra("canal_logo"));
        app.startActivity(player);
    }
}
