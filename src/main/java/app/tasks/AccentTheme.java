/*
 * Holds one theme's accent colours and button opacities in final fields. fromJson builds it from a
 * JSON object and fills each missing key with a fixed default. getButtonTextColor returns
 * textOnAccent under the name other screens read.
 */
package app.tasks;

import org.json.JSONObject;

/**
 * The accent theme from the panel (app_theme.php), kept in prefs "app_theme_remote". Colours are
 * "#RRGGBB" strings, opacities 0-100.
 */
public final class AccentTheme {
    public final String accentColor;
    public final String borderColor;
    public final String buttonColor;
    public final String focusColor;
    public final String textOnAccent;
    public final int buttonOpacity;
    public final int buttonPressedOpacity;
    public final int buttonPillOpacity;
    public final String buttonTransparencyMode;

    public AccentTheme(String accentColor, String borderColor, String buttonColor, String focusColor, String textOnAccent,
                       int buttonOpacity, int buttonPressedOpacity, int buttonPillOpacity, String buttonTransparencyMode) {
        this.accentColor = accentColor;
        this.borderColor = borderColor;
        this.buttonColor = buttonColor;
        this.focusColor = focusColor;
        this.textOnAccent = textOnAccent;
        this.buttonOpacity = buttonOpacity;
        this.buttonPressedOpacity = buttonPressedOpacity;
        this.buttonPillOpacity = buttonPillOpacity;
        this.buttonTransparencyMode = buttonTransparencyMode;
    }

    /** The text colour on accent-coloured buttons (read as buttonTextColor by LoginActivity). */
    public String getButtonTextColor() {
        return textOnAccent;
    }

    public static AccentTheme fromJson(JSONObject o) {
        // The default opacities are 90, 70 and 60, and the default transparency mode is "auto".
        // focus_color falls back to the object's own accent_color before the fixed default, so a
        // theme that gives only an accent also gets its focus in that colour. optInt coerces
        // numeric strings, so "80" still reads as 80.
        return new AccentTheme(o.optString("accent_color", "#E53935"), o.optString("border_color", "#33FFFFFF"),
                o.optString("button_color", "#222222"), o.optString("focus_color", o.optString("accent_color", "#E53935")),
                o.optString("text_on_accent", "#FFFFFF"), o.optInt("button_opacity", 90), o.optInt("button_pressed_opacity", 70),
                o.optInt("button_pill_opacity", 60), o.optString("button_transparency_mode", "auto"));
    }
}
