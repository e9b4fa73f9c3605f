/*
 * Builds a broadcast intent carrying the schedule's id, channel and title, and wraps it in a
 * PendingIntent keyed by the id. It then sets a wake-up alarm at the programme's start time.
 */
package app.tasks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.vellenix.tv.EpgScheduleReceiver;

/**
 * Arms the alarm of a scheduled programme (a row of epg_agendamentos): EpgScheduleReceiver runs at
 * its start. Arming the same id again replaces the earlier alarm.
 */
public final class EpgScheduleAlarm {
    private EpgScheduleAlarm() {
    }

    public static void arm(Context context, EpgSchedule schedule) {
        // Uses the application context so the PendingIntent and intent do not hold an activity.
        Context app = context.getApplicationContext();
        Intent intent = new Intent(app, EpgScheduleReceiver.class);
        intent.putExtra("id", schedule.id);
        intent.putExtra("canal_nome", schedule.channelName);
        intent.putExtra("canal_logo", schedule.channelLogo);
        intent.putExtra("url", schedule.channelUrl);
        intent.putExtra("titulo", schedule.title);
        // The id, cast to int, is the request code; the cast keeps only its low 32 bits.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same code.
        PendingIntent pending = PendingIntent.getBroadcast(app, (int) schedule.id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock milliseconds and wakes the device. set() allows the system to
        // deliver the alarm inexactly.
        alarms.set(AlarmManager.RTC_WAKEUP, schedule.start, pending);
    }
}
