/*
 * Acts on a dialog button in one of three ways, with owner and target cast inside each case, so a
 * mismatched object fails with ClassCastException only on click. Mode 0 checks and stores a new
 * PIN, relocks the adult session and sends client data. Mode 1 turns typed text into a file name
 * and renames the player's recording on a background thread. Mode 2 starts a background task for
 * the chosen row.
 */
package app.tasks;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.RecordingPlayerActivity;
import com.vellenix.tv.RecordingsActivity;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Dialog button handler whose owner and target types depend on mode. Mode 0: the PIN field and
 * ConfigActivity. Mode 1: the name field and the player. Mode 2: the recordings screen and a
 * RowItem.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Values other than 0, 1 and 2 make the click do nothing.
     */
    public final int mode;
    public final Object owner;
    public final Object target;

    public DialogClickListener2(Object owner, int mode, Object target) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String input;
        Object target = this.target;
        Object owner = this.owner;
        switch (mode) {
            case 0:
                EditText editText = (EditText) owner;
                Intrinsics.checkNotNullParameter(editText, "$input");
                ConfigActivity configActivity = (ConfigActivity) target;
                Intrinsics.checkNotNullParameter(configActivity, "this$0");
                Editable text = editText.getText();
                // The text is trimmed before it is measured, so "  12 " counts as 2 characters and
                // is rejected; null text becomes "".
                if (text == null || (input = StringsKt.trim(text.toString()).toString()) == null) {
                    input = "";
                }
                // Only a minimum length of 4 is enforced here; there is no maximum and no digit
                // check, so "abcd" passes.
                if (input.length() < 4) {
                    Toast.makeText(configActivity, "PIN inv\u00e1lido", Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferences sharedPreferences = configActivity.prefs;
                if (sharedPreferences != null) {
                    // Saving a new PIN also marks the adult session locked and clears the last PIN
                    // used, both in preferences and in the activity's adultUnlocked field, before
                    // client data is sent.
                    sharedPreferences.edit().putString("adult_pin", input).putBoolean("adult_session_unlocked", false).putString("adult_last_pin_used", "").apply();
                    configActivity.adultUnlocked = false;
                    configActivity.sendClientData();
                    Toast.makeText(configActivity, "PIN salvo", Toast.LENGTH_SHORT).show();
                    return;
                }
                // prefs is a lateinit property. If it was never set, this throws
                // UninitializedPropertyAccessException and nothing is saved.
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            case 1:
                EditText nameInput = (EditText) owner;
                RecordingPlayerActivity recordingPlayerActivity = (RecordingPlayerActivity) target;
                Intrinsics.checkNotNullParameter(recordingPlayerActivity, "this$0");
                Editable nameText = nameInput.getText();
                if (nameText == null || (input = nameText.toString()) == null) {
                    input = "";
                }
                String typedName = StringsKt.trim(input).toString();
                // With no recording file, or a file without a parent directory, the click does
                // nothing and shows no message.
                File recording = recordingPlayerActivity.recordingFile;
                if (recording != null) {
                    File parentFile = recording.getParentFile();
                    if (parentFile != null) {
                        String trimmedName = StringsKt.trim(typedName).toString();
                        // The sanitizing steps are traced on "  My  show: part/2\t ". Whitespace
                        // runs collapse to one space, the characters \ / : * ? " < > | are
                        // dropped, and CR, LF and tab become spaces. The text is trimmed, capped
                        // at 60 characters, and each space run becomes an underscore. The result
                        // is "My_show_part2".
                        Pattern whitespace = Pattern.compile("\\s+");
                        Intrinsics.checkNotNullExpressionValue(whitespace, "compile(...)");
                        Intrinsics.checkNotNullParameter(trimmedName, "input");
                        String collapsed = whitespace.matcher(trimmedName).replaceAll(" ");
                        String withoutReserved = Pattern.compile("[\\\\/:*?\"<>|]").matcher(collapsed).replaceAll("");
                        String withoutControl = Pattern.compile("[\\r\\n\\t]").matcher(withoutReserved).replaceAll(" ");
                        Intrinsics.checkNotNullExpressionValue(withoutControl, "replaceAll(...)");
                        String cleaned = StringsKt.trim(withoutControl).toString();
                        // Cutting at 60 characters can leave a trailing space, hence the second
                        // trim. The underscore step keeps the length, so the base name stays at
                        // most 60 characters.
                        if (cleaned.length() > 60) {
                            String truncated = cleaned.substring(0, 60);
                            Intrinsics.checkNotNullExpressionValue(truncated, "substring(...)");
                            cleaned = StringsKt.trim(truncated).toString();
                        }
                        Pattern remainingWhitespace = Pattern.compile("\\s+");
                        Intrinsics.checkNotNullExpressionValue(remainingWhitespace, "compile(...)");
                        Intrinsics.checkNotNullParameter(cleaned, "input");
                        String baseName = remainingWhitespace.matcher(cleaned).replaceAll("_");
                        Intrinsics.checkNotNullExpressionValue(baseName, "replaceAll(...)");
                        // A name made only of removed characters, such as "???", ends up empty and
                        // is rejected here.
                        if (StringsKt.isBlank(baseName)) {
                            recordingPlayerActivity.showMessage("Nome inv\u00e1lido");
                            return;
                        }
                        String name = recording.getName();
                        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                        // An extension is taken only when a dot exists and is not the last
                        // character: "clip.ts" gives ".ts", while "clip." and "clip" give "".
                        int dotIndex = name.lastIndexOf('.');
                        String extension = "";
                        if (dotIndex >= 0 && dotIndex < name.length() - 1) {
                            extension = name.substring(dotIndex);
                            Intrinsics.checkNotNullExpressionValue(extension, "substring(...)");
                        }
                        Locale locale = Locale.ROOT;
                        String lowerBaseName = baseName.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowerBaseName, "toLowerCase(...)");
                        String lowerExtension = extension.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowerExtension, "toLowerCase(...)");
                        // The check ignores case, so typing "Final.TS" for clip.ts keeps
                        // "Final.TS" instead of giving "Final.TS.ts". With no extension,
                        // endsWith("") is true and nothing is appended.
                        if (!StringsKt.endsWith(lowerBaseName, lowerExtension, false)) {
                            baseName = baseName.concat(extension);
                        }
                        File renamed = new File(parentFile, baseName);
                        // Renaming to the current path, or onto any existing file, is refused with
                        // a message before any thread starts.
                        if (Intrinsics.areEqual(renamed.getAbsolutePath(), recording.getAbsolutePath())) {
                            recordingPlayerActivity.showMessage("Mesmo nome");
                            return;
                        } else if (renamed.exists()) {
                            recordingPlayerActivity.showMessage("J\u00e1 existe um arquivo com esse nome");
                            return;
                        } else {
                            // A new, started, non-daemon thread runs BackgroundAction with the old
                            // File, the new File, the activity and code 2.
                            ThreadsKt.thread(true, false, null, null, -1, new BackgroundAction(recording, renamed, recordingPlayerActivity, 2));
                            return;
                        }
                    }
                    return;
                }
                return;
            case 2:
                RecordingsActivity recordingsActivity = (RecordingsActivity) owner;
                Intrinsics.checkNotNullParameter(recordingsActivity, "this$0");
                // The row goes unchanged to BackgroundTask2 with code 4 on a new started thread;
                // the click itself does no work on it.
                ThreadsKt.thread(true, false, null, null, -1, (Function0) new BackgroundTask2((RowItem) target, 4, recordingsActivity));
                return;
        }
    }
}
