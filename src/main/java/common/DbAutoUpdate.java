package common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.vellenix.tv.DbAutoUpdateReceiver;
import com.vellenix.tv.EPGCacheService;
import com.vellenix.tv.M3UCacheService;

import java.util.Calendar;

/**
 * The database auto-update: once a day (at 04:00) DbAutoUpdateReceiver refreshes the list (M3UCacheService,
 * which hands on to the index service) and the EPG (EPGCacheService), then arms the next alarm. After a boot
 * the stale running flags are cleared, and a day without a successful update is caught up 15 minutes later.
 */
public final class DbAutoUpdate {
    public static final int UPDATE_HOUR = 4;
    public static final long BOOT_DELAY_MS = 15L * 60L * 1000L;

    private DbAutoUpdate() {
    }

    /** Starts the refresh when a session is stored and no refresh runs; never throws. */
    public static void runUpdate(Context context) {
        try {
            SharedPreferences iptv = context.getSharedPreferences("iptv", Context.MODE_PRIVATE);
            if (iptv.getString("host", "").isEmpty() || iptv.getString("user", "").isEmpty()) {
                return;
            }
            if (iptv.getBoolean("auto_home_update_running", false) || iptv.getBoolean("download_running", false)) {
                return;
            }
            iptv.edit().putBoolean("auto_home_update_running", true).putLong("auto_home_update_started_at", System.currentTimeMillis()).apply();
            Intent listIntent = new Intent(context, M3UCacheService.class).putExtra("auto", true);
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(listIntent);
            } else {
                context.startService(listIntent);
            }
            context.startService(new Intent(context, EPGCacheService.class).putExtra("force", true));
        } catch (Exception ignored) {
        }
    }

    public static void initializeAfterBoot(Context context) {
        context.getSharedPreferences("iptv", Context.MODE_PRIVATE).edit()
                .putBoolean("download_running", false)
                .putBoolean("auto_home_update_running", false)
                .putLong("auto_home_update_started_at", 0L)
                .apply();
    }

    /** Arms the alarm for the next 04:00 (or 15 minutes from now after a boot on a day not yet updated). */
    public static void scheduleNextUpdate(Context context, boolean afterBoot) {
        long now = System.currentTimeMillis();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(now);
        next.set(Calendar.HOUR_OF_DAY, UPDATE_HOUR);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= now) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        long at = next.getTimeInMillis();
        if (afterBoot) {
            String lastDay = context.getSharedPreferences("iptv", Context.MODE_PRIVATE).getString("last_auto_update_day", "");
            if (!com.vellenix.tv.M3UIndexForegroundService.formatDay(now).equals(lastDay)) {
                at = Math.min(at, now + BOOT_DELAY_MS);
            }
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pending = PendingIntent.getBroadcast(context, 7301, new Intent(context, DbAutoUpdateReceiver.class), flags);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pending);
        } else {
            alarms.set(AlarmManager.RTC_WAKEUP, at, pending);
        }
        context.getSharedPreferences("iptv", Context.MODE_PRIVATE).edit().putLong("next_auto_update_at", at).apply();
    }
}
