/*
 * Returns true for low-RAM devices, a memory class of 128 MB or less, or any failure to query
 * them.
 */
package app.tasks

import android.app.ActivityManager
import android.content.Context

object LowRamCheck {
    fun isLowRamDevice(context: Context): Boolean {
        return try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.isLowRamDevice || am.memoryClass <= 128
        } catch (_: Exception) {
            true
        }
    }
}
