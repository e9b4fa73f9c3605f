package app.tasks;

/** The resolved theme colours (ARGB ints) the lists and cards draw with. */
public final class ColorSet {
    public final int primary;
    public final int accentColor;
    public final int borderColor;
    public final int buttonColor;
    public final int textColor;

    public ColorSet(int primary, int accentColor, int borderColor, int buttonColor, int textColor) {
        this.primary = primary;
        this.accentColor = accentColor;
        this.borderColor = borderColor;
        this.buttonColor = buttonColor;
        this.textColor = textColor;
    }
}
