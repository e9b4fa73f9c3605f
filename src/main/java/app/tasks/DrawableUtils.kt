/*
 * Resolves the app's accent theme and turns it into colours, rounded shape drawables, progress
 * drawables and window flags for the screens. currentTheme(context) is the single source: it
 * returns the in-memory theme or builds one from prefs with defaults. Every colour helper parses
 * its colour through parseColor with a fixed fallback. All shapes come from rounded, with sizes in
 * dp converted at the context's density. Many functions are plain aliases of one another, and the
 * Java-facing overloads take a bitmask that stands in for Kotlin default arguments.
 */
package app.tasks

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Theme colours, dp sizes and the drawables the screens style their views with. The accent theme comes from the panel
 * (app_theme.php, ActivityTask3) and is kept in prefs "app_theme_remote".
 */
object DrawableUtils {
    /**
     * These serve both as preference defaults and as parseColor's fallback, so each must parse. An
     * eight-digit value puts alpha first, as in the border's 0x33, about 20%.
     */
    private const val DEFAULT_ACCENT = "#E53935"
    private const val DEFAULT_BORDER = "#33FFFFFF"
    private const val DEFAULT_BUTTON = "#222222"
    private const val DEFAULT_TEXT = "#FFFFFF"

    /** The theme in use; set by ActivityTask3 when the panel answers, else read from prefs. */
    @JvmField
    var currentTheme: AccentTheme? = null

    /** The HTTP client of the theme download. */
    @JvmField
    val client: Lazy<OkHttpClient> = lazy {
        // Built on first use only, with 8 s each for connect and read.
        OkHttpClient.Builder().connectTimeout(8, TimeUnit.SECONDS).readTimeout(8, TimeUnit.SECONDS).build()
    }

    fun currentTheme(context: Context): AccentTheme {
        // Once set, the field wins, so prefs are read at most once. A later prefs change is seen
        // only after something assigns the field again, such as applyTo.
        currentTheme?.let { return it }
        val p = context.applicationContext.getSharedPreferences("app_theme_remote", Context.MODE_PRIVATE)
        // Opacities are percentages: 90 for buttons, 70 when pressed and 60 for pills. The
        // transparency mode is "auto" when nothing is stored.
        val theme = AccentTheme(
            p.getString("accent_color", DEFAULT_ACCENT), p.getString("border_color", DEFAULT_BORDER),
            p.getString("button_color", DEFAULT_BUTTON), p.getString("focus_color", DEFAULT_ACCENT),
            p.getString("text_on_accent", DEFAULT_TEXT), p.getInt("button_opacity", 90),
            p.getInt("button_pressed_opacity", 70), p.getInt("button_pill_opacity", 60),
            p.getString("button_transparency_mode", "auto")
        )
        currentTheme = theme
        return theme
    }

    /** The theme in the panel's JSON answer, or null when it holds none. */
    @JvmStatic
    fun parseTheme(body: String?): AccentTheme? {
        if (body.isNullOrBlank()) return null
        // Unparsable JSON returns null rather than throwing.
        val o = try { JSONObject(body) } catch (e: Exception) { return null }
        // The theme may sit under "theme" or be the top-level object. {"theme": {"accent_color":
        // "#00AA00"}} and {"accent_color": "#00AA00"} both parse, while {"ok": true} gives null.
        val t = o.optJSONObject("theme") ?: o
        return if (t.has("accent_color")) AccentTheme.fromJson(t) else null
    }

    /**
     * Trims the value, then falls back when it is null, empty or unparsable: " #FF0000 " gives
     * red, and "#12" gives the fallback. The fallback itself must parse, or this throws.
     */
    @JvmStatic
    fun parseColor(value: String?, fallback: String): Int =
        try { Color.parseColor(value?.trim().takeUnless { it.isNullOrEmpty() } ?: fallback) } catch (e: Exception) { Color.parseColor(fallback) }

    /**
     * Rounds to the nearest pixel: 14 dp is 28 px at density 2.0 and 21 px at 1.5.
     */
    @JvmStatic
    fun dp(context: Context, value: Int): Int = Math.round(value * context.resources.displayMetrics.density)

    @JvmStatic
    fun dpToPx(context: Context, value: Int): Int = dp(context, value)

    @JvmStatic
    fun screenWidth(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

    @JvmStatic
    fun screenHeight(activity: Activity): Int = activity.resources.displayMetrics.heightPixels

    // ---- colours -------------------------------------------------------------------------------------------------

    @JvmStatic
    fun accentColor(context: Context): Int = parseColor(currentTheme(context).accentColor, DEFAULT_ACCENT)

    /**
     * This and the next three only return accentColor under other names.
     */
    @JvmStatic
    fun resolveAccent(context: Context): Int = accentColor(context)

    @JvmStatic
    fun resolveAccentColor(context: Context): Int = accentColor(context)

    @JvmStatic
    fun themeColor(context: Context): Int = accentColor(context)

    @JvmStatic
    fun tintColor(context: Context): Int = accentColor(context)

    /** The accent at one third opacity: the fill of a highlighted row. */
    @JvmStatic
    fun highlightColor(context: Context): Int = withAlpha(accentColor(context), 0.33f)

    /**
     * The theme's border colour, translucent white by default. inputStrokeColor returns the same
     * value.
     */
    @JvmStatic
    fun idleColor(context: Context): Int = parseColor(currentTheme(context).borderColor, DEFAULT_BORDER)

    @JvmStatic
    fun inputStrokeColor(context: Context): Int = idleColor(context)

    /** The button colour at the theme's button opacity. */
    @JvmStatic
    fun buttonColor(context: Context): Int {
        val theme = currentTheme(context)
        // Opacity is clamped to 0..100 and replaces the colour's own alpha. 90 gives alpha
        // round(229.5) = 230, and 150 is treated as 100.
        return withAlpha(parseColor(theme.buttonColor, DEFAULT_BUTTON), theme.buttonOpacity.coerceIn(0, 100) / 100f)
    }

    @JvmStatic
    fun colorSet(context: Context): ColorSet {
        val theme = currentTheme(context)
        val accent = accentColor(context)
        // The accent fills the first two slots. The last slot is the text colour for accent
        // backgrounds, white by default.
        return ColorSet(accent, accent, idleColor(context), buttonColor(context), parseColor(theme.textOnAccent, DEFAULT_TEXT))
    }

    /**
     * palette, themeFor and themeOf all return colorSet unchanged.
     */
    @JvmStatic
    fun palette(context: Context): ColorSet = colorSet(context)

    @JvmStatic
    fun themeFor(context: Context): ColorSet = colorSet(context)

    @JvmStatic
    fun themeOf(context: Context): ColorSet = colorSet(context)

    /**
     * Sets the alpha from a 0..1 fraction, discarding the colour's own; values outside that range
     * are clamped. For example, 0.33 gives round(84.15) = 84, and 0.18 gives 46.
     */
    private fun withAlpha(color: Int, alpha: Float): Int =
        Color.argb(Math.round(255 * alpha.coerceIn(0f, 1f)), Color.red(color), Color.green(color), Color.blue(color))

    // ---- backgrounds ---------------------------------------------------------------------------------------------

    private fun rounded(context: Context, fill: Int, radiusDp: Int, strokeDp: Int, strokeColor: Int): GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dp(context, radiusDp).toFloat()
            setColor(fill)
            // A stroke width of 0 or less draws no stroke, whatever the colour.
            if (strokeDp > 0) setStroke(dp(context, strokeDp), strokeColor)
        }

    /**
     * A rounded row/button background: selected, the accent stroke (focusStrokeDp) over the focus fill (focusFillColor,
     * else the stroke colour at fillAlpha, 0.18 when 0); otherwise the idle stroke (strokeDp) over fillColor.
     */
    fun roundedBackground(
        context: Context, selected: Boolean, radiusDp: Int = 14, strokeDp: Int = 1, focusStrokeDp: Int = 2,
        strokeColor: Int = accentColor(context), fillAlpha: Float = 0f, fillColor: Int? = null, focusFillColor: Int? = null
    ): Drawable = if (selected) {
        // With no focusFillColor, the fill is strokeColor at fillAlpha. A fillAlpha of 0 or below
        // means 0.18, so by default the fill is the accent at alpha 46.
        rounded(context, focusFillColor ?: withAlpha(strokeColor, if (fillAlpha > 0f) fillAlpha else 0.18f), radiusDp, focusStrokeDp, strokeColor)
    } else {
        // Unselected rows always take the idle stroke, so strokeColor matters only when selected.
        // The default fill is white at alpha 0x1A.
        rounded(context, fillColor ?: Color.parseColor("#1AFFFFFF"), radiusDp, strokeDp, idleColor(context))
    }

    /** roundedBackground as the Java callers write it: the last argument marks (bit n = argument n) which take their default. */
    @JvmStatic
    fun roundedBackground(
        context: Context, selected: Boolean, radiusDp: Int, strokeDp: Int, focusStrokeDp: Int, strokeColor: Int,
        fillAlpha: Float, fillColor: Int?, focusFillColor: Int?, defaults: Int
    ): Drawable = roundedBackground(
        context, selected,
        if (defaults and 4 != 0) 14 else radiusDp,
        if (defaults and 8 != 0) 1 else strokeDp,
        if (defaults and 16 != 0) 2 else focusStrokeDp,
        if (defaults and 32 != 0) accentColor(context) else strokeColor,
        if (defaults and 64 != 0) 0f else fillAlpha,
        if (defaults and 128 != 0) null else fillColor,
        if (defaults and 256 != 0) null else focusFillColor
    )

    /**
     * Forwards to the mask overload, where bits 2 and up each restore one default; bits 0 and 1
     * (context and selected) have none. For example, defaults 36 (4 + 32) uses radius 14 and the
     * accent stroke, and takes the rest from the arguments.
     */
    @JvmStatic
    fun buildBackground(
        context: Context, selected: Boolean, radiusDp: Int, strokeDp: Int, focusStrokeDp: Int, strokeColor: Int,
        fillAlpha: Float, fillColor: Int?, focusFillColor: Int?, defaults: Int
    ): Drawable = roundedBackground(context, selected, radiusDp, strokeDp, focusStrokeDp, strokeColor, fillAlpha, fillColor, focusFillColor, defaults)

    /**
     * Same as buildBackground under another name, as is createTabBackground.
     */
    @JvmStatic
    fun itemBackground(
        context: Context, selected: Boolean, radiusDp: Int, strokeDp: Int, focusStrokeDp: Int, strokeColor: Int,
        fillAlpha: Float, fillColor: Int?, focusFillColor: Int?, defaults: Int
    ): Drawable = roundedBackground(context, selected, radiusDp, strokeDp, focusStrokeDp, strokeColor, fillAlpha, fillColor, focusFillColor, defaults)

    @JvmStatic
    fun createTabBackground(
        context: Context, selected: Boolean, radiusDp: Int, strokeDp: Int, focusStrokeDp: Int, strokeColor: Int,
        fillAlpha: Float, fillColor: Int?, focusFillColor: Int?, defaults: Int
    ): Drawable = roundedBackground(context, selected, radiusDp, strokeDp, focusStrokeDp, strokeColor, fillAlpha, fillColor, focusFillColor, defaults)

    /** A rounded box: fill, and a stroke when strokeColor is not 0. */
    @JvmStatic
    fun createRoundedBackground(context: Context, fill: Int, strokeColor: Int, radiusDp: Int, strokeDp: Int): Drawable =
        rounded(context, fill, radiusDp, if (strokeColor != 0) strokeDp else 0, strokeColor)

    /**
     * A strokeColor of 0 means no stroke, since createRoundedBackground then passes width 0.
     */
    @JvmStatic
    fun roundedDrawable(context: Context, fill: Int, strokeColor: Int, radiusDp: Int, strokeDp: Int): Drawable =
        createRoundedBackground(context, fill, strokeColor, radiusDp, strokeDp)

    /** A card: translucent fill, accent stroke when focused. */
    @JvmStatic
    fun createCardBackground(context: Context, focused: Boolean): Drawable =
        rounded(context, Color.parseColor("#26FFFFFF"), 16, if (focused) 3 else 1, if (focused) accentColor(context) else idleColor(context))

    /** A control's highlight: accent fill and stroke when on, nothing when off. */
    @JvmStatic
    fun selectableBackground(context: Context, on: Boolean): Drawable =
        if (on) rounded(context, withAlpha(accentColor(context), 0.35f), 12, 2, accentColor(context))
        else rounded(context, Color.TRANSPARENT, 12, 0, 0)

    /**
     * Same drawable as selectableBackground. When off, it is a transparent box that still replaces
     * any earlier background.
     */
    @JvmStatic
    fun focusBackground(utils: DrawableUtils, context: Context, focused: Boolean): Drawable = selectableBackground(context, focused)

    /** An option (settings row) background. */
    @JvmStatic
    fun optionBackground(context: Context, on: Boolean): Drawable =
        if (on) rounded(context, Color.parseColor("#33FFFFFF"), 14, 2, accentColor(context))
        else rounded(context, Color.parseColor("#1AFFFFFF"), 14, 1, idleColor(context))

    /** The focus ring drawn over a poster. */
    @JvmStatic
    fun focusForeground(accent: Int, context: Context, focused: Boolean): Drawable =
        rounded(context, Color.TRANSPARENT, 10, if (focused) 3 else 0, accent)

    /** Sets the stroke (width in dp) of a shape background. */
    @JvmStatic
    fun setStroke(background: Drawable, color: Int, widthDp: Int) {
        // Any other drawable type is left unchanged, without notice.
        if (background is GradientDrawable) {
            // Uses the system display density rather than a context's, so 2 dp is 4 px at density
            // 2.0. The drawable is changed in place.
            background.setStroke(Math.round(widthDp * Resources.getSystem().displayMetrics.density), color)
        }
    }

    /** A theme button: the accent when focused, the button colour otherwise. */
    @JvmStatic
    fun styleButton(view: View, context: Context, focused: Boolean) {
        val theme = currentTheme(context)
        val fill = if (focused) accentColor(context) else buttonColor(context)
        // Focused: accent fill with a 2 dp stroke in focusColor. Unfocused: button colour with a 1
        // dp idle stroke.
        view.background = rounded(context, fill, 14, if (focused) 2 else 1, if (focused) parseColor(theme.focusColor, DEFAULT_ACCENT) else idleColor(context))
        // Only TextView and its subclasses, Button among them, get a text colour: textOnAccent
        // when focused, white otherwise.
        if (view is TextView) view.setTextColor(if (focused) parseColor(theme.textOnAccent, DEFAULT_TEXT) else Color.WHITE)
    }

    /** A button with its own fill; the accent stroke shows while focused. */
    @JvmStatic
    fun styleButton(view: View, context: Context, fill: Int, radiusDp: Int) {
        // The stroke width is 0 when unfocused, so the stroke appears only with focus.
        view.background = rounded(context, fill, radiusDp, if (view.hasFocus()) 2 else 0, accentColor(context))
        // A view holds one focus listener, so this replaces any set before. Each focus change
        // builds a new drawable.
        view.setOnFocusChangeListener { v, has -> v.background = rounded(context, fill, radiusDp, if (has) 2 else 0, accentColor(context)) }
    }

    /**
     * Same as the styleButton that takes a fill and a radius.
     */
    @JvmStatic
    fun applyRoundBackground(view: View, context: Context, fill: Int, radiusDp: Int) = styleButton(view, context, fill, radiusDp)

    /** Theme button style that follows focus. */
    @JvmStatic fun applyFocusStyle(view: View, context: Context) {
        styleButton(view, context, view.hasFocus())
        // Like the other listener, this replaces the view's existing one.
        view.setOnFocusChangeListener { v, has -> styleButton(v, context, has) }
    }

    /** Restyles the buttons under root with the theme. */
    @JvmStatic fun applyTo(root: View, theme: AccentTheme) {
        // The shared theme is set first, so every styleButton below reads it through
        // currentTheme(context).
        currentTheme = theme
        // Only Button instances are restyled, for their focus state at this moment. No focus
        // listener is added, so a later focus change does not restyle them here.
        if (root is android.widget.Button) styleButton(root, root.context, root.hasFocus())
        // Recurses depth-first through every ViewGroup child.
        if (root is ViewGroup) for (i in 0 until root.childCount) applyTo(root.getChildAt(i), theme)
    }

    // ---- progress ------------------------------------------------------------------------------------------------

    /** A horizontal progress drawable: the accent over a translucent track. */
    @JvmStatic
    fun progressDrawable(utils: DrawableUtils, context: Context, progressColor: Int, trackColor: Int, defaults: Int): Drawable {
        // Bit 2 of defaults selects the accent for progress, and bit 4 selects a white track at
        // alpha 0x33; defaults 6 uses both.
        val progress = if (defaults and 2 != 0) accentColor(context) else progressColor
        val track = if (defaults and 4 != 0) Color.parseColor("#33FFFFFF") else trackColor
        // The clip layer shows from the start edge in proportion to its level, which the
        // ProgressBar sets from its progress.
        val layers = LayerDrawable(arrayOf(rounded(context, track, 2, 0, 0), ClipDrawable(rounded(context, progress, 2, 0, 0), Gravity.START, ClipDrawable.HORIZONTAL)))
        // These ids let ProgressBar find the track and the clip layer it drives.
        layers.setId(0, android.R.id.background)
        layers.setId(1, android.R.id.progress)
        return layers
    }

    /**
     * Same as progressDrawable.
     */
    @JvmStatic
    fun tintedDrawable(utils: DrawableUtils, context: Context, progressColor: Int, trackColor: Int, defaults: Int): Drawable =
        progressDrawable(utils, context, progressColor, trackColor, defaults)

    @JvmStatic fun applyProgressTint(bar: ProgressBar, context: Context) {
        // Tints the bar's existing progress drawable with the accent rather than replacing it.
        bar.progressTintList = ColorStateList.valueOf(accentColor(context))
    }

    @JvmStatic fun bindProgress(bar: ProgressBar, context: Context) = applyProgressTint(bar, context)

    @JvmStatic fun styleSeekBar(bar: SeekBar, context: Context) {
        applyProgressTint(bar, context)
        // A SeekBar also gets the accent on its thumb.
        bar.thumbTintList = ColorStateList.valueOf(accentColor(context))
    }

    // ---- window --------------------------------------------------------------------------------------------------

    /** Keeps the screen on and, when fullscreen, hides the system bars (immersive). */
    @Suppress("DEPRECATION")
    @JvmStatic fun applyFullscreen(activity: Activity, fullscreen: Boolean) {
        // An activity without a window is skipped, and keep-screen-on is added in both modes.
        val window = activity.window ?: return
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (fullscreen) {
            // Sticky immersive lets the bars show briefly on a swipe and then hide again, and the
            // layout flags lay the content out behind the bars. With fullscreen false, the current
            // flags are left as they are.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        }
    }

    /**
     * This and the six lines below all run applyFullscreen with the same arguments.
     */
    @JvmStatic fun applyTheme(activity: Activity, fullscreen: Boolean) = applyFullscreen(activity, fullscreen)
    @JvmStatic fun applyStyle(activity: Activity, fullscreen: Boolean) = applyFullscreen(activity, fullscreen)
    @JvmStatic fun applyWindowStyle(activity: Activity, fullscreen: Boolean) = applyFullscreen(activity, fullscreen)
    @JvmStatic fun apply(activity: Activity, fullscreen: Boolean) = applyFullscreen(activity, fullscreen)
    @JvmStatic fun setFlags(activity: Activity, fullscreen: Boolean) = applyFullscreen(activity, fullscreen)
    @JvmStatic fun setImmersive(activity: Activity, fullscreen: Boolean) = applyFullscreen(activity, fullscreen)
    @JvmStatic fun setLightStatusBar(activity: Activity, fullscreen: Boolean) = applyFullscreen(activity, fullscreen)
}
