/*
 * Restyles a view when it gains or loses focus. The kind code chooses which screen's rules apply,
 * and target supplies that screen's activity, context or item holder. Most kinds swap the
 * background between a focused and an unfocused drawable from DrawableUtils. Some also update
 * selection state, restart the player controls timer, record the focused view or trigger lazy
 * loading. Several branches swallow exceptions, so a styling failure does not escape the focus
 * callback.
 */
package app.tasks

import android.content.Context
import android.view.View
import android.widget.Button
import com.vellenix.tv.HomeActivity
import com.vellenix.tv.MovieDetailsActivity
import com.vellenix.tv.PlayerActivity
import com.vellenix.tv.Premium4UnifiedActivity
import com.vellenix.tv.SeriesDetailsActivity
import com.vellenix.tv.SeriesPlayerActivity

class FocusChangeHandler(private val kind: Int, private val target: Any?) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, has: Boolean) {
        when (kind) {
            0 -> {
                val ctx = target as Context
                val d = if (has) DrawableUtils.selectableBackground(ctx, true) else DrawableUtils.selectableBackground(ctx, false)
                v.background = d
            }
            1 -> {
                val act = target as Premium4UnifiedActivity
                val d = if (has) DrawableUtils.optionBackground(act, true) else DrawableUtils.optionBackground(act, false)
                v.background = d
            }
            2 -> {
                val act = target as HomeActivity
                val b = v as Button
                // The button's selected state follows focus alongside the restyle.
                if (has) { DrawableUtils.styleButton(b, act, true); b.isSelected = true }
                else     { DrawableUtils.styleButton(b, act, false); b.isSelected = false }
            }
            3 -> {
                val act = target as MovieDetailsActivity
                // Extra info loads on focus only while it is still blank, so later focus changes
                // do not fetch it again.
                if (has && act.extraInfo.isBlank()) act.loadExtraInfo()
            }
            4 -> {
                val act = target as PlayerActivity
                try {
                    v.isSelected = has
                    // Any focus change restarts the controls timer, and gaining focus also
                    // refreshes the controls with false.
                    act.resetControlsTimer()
                    if (has) act.updateControls(false)
                } catch (_: Exception) {}
            }
            5 -> {
                val act = target as SeriesDetailsActivity
                try {
                    if (has) {
                        // The focused view is stored on the activity before the restyle and the
                        // onViewFocused callback.
                        act.focusedView = v
                        val btn = v
                        val d = DrawableUtils.roundedBackground(
                            act,
                            true,
                            16,
                            1,
                            2,
                            strokeColor = DrawableUtils.accentColor(act)
                        )
                        btn.background = d
                        btn.scaleX = 1.0f; btn.scaleY = 1.0f; btn.alpha = 1.0f
                        act.onViewFocused(v)
                    } else {
                        val btn = v
                        val d = DrawableUtils.roundedBackground(
                            act,
                            false,
                            16,
                            1,
                            2,
                            strokeColor = DrawableUtils.accentColor(act)
                        )
                        btn.background = d
                        // Unfocused buttons keep full scale but drop to 0.96 alpha, so focus shows
                        // through background and opacity rather than size.
                        btn.scaleX = 1.0f; btn.scaleY = 1.0f; btn.alpha = 0.96f
                    }
                } catch (_: Exception) {}
            }
            6 -> {
                val act = target as SeriesPlayerActivity
                // The highlight applies only while the overlay is visible; focus with a hidden
                // overlay is styled as unfocused.
                val on = has && act.overlayVisible
                v.isSelected = on
                v.isActivated = on
                val d = if (on) DrawableUtils.selectableBackground(act, true) else DrawableUtils.selectableBackground(act, false)
                v.background = d
                if (on) act.updateControls(false)
            }
            else -> {
                val holder = target as ItemHost
                val act = holder.activity
                try {
                    if (has) {
                        val gradient = DrawableUtils.accentColor(act)
                        val bg = v.background
                        // Focus thickens the background's stroke to 3 in the accent color, blur
                        // sets it to 2 in the idle color, and a view with no background gets no
                        // stroke.
                        bg?.let { DrawableUtils.setStroke(it, gradient, 3); v.invalidate() }
                    } else {
                        val gradient = DrawableUtils.idleColor(act)
                        val bg = v.background
                        bg?.let { DrawableUtils.setStroke(it, gradient, 2); v.invalidate() }
                    }
                    val s = if (has) 1.03f else 1.0f
                    // Focused views grow to 1.03 scale over 90 ms and return to 1.0 on blur.
                    v.animate().scaleX(s).scaleY(s).setDuration(90).start()
                } catch (_: Exception) {}
            }
        }
    }
}
