/*
 * Compares the trimmed field text with the stored PIN. On a match, the category is added to the
 * activity's unlocked set and its category list is redrawn. Then the dialog closes and the
 * callback runs. On a mismatch, nothing is recorded and onSuccess does not run.
 */
package app.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.SeriesActivity;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

/**
 * OK button of the PIN dialog for a blocked Movies or Series category. The right PIN unlocks the
 * category for this session, closes the dialog and runs onSuccess; a wrong one is refused and the
 * dialog stays open with the field cleared.
 */
public final class PinCheckListener implements View.OnClickListener {
    public final EditText input;
    public final String pin;
    public final Activity activity;
    public final String category;
    public final AlertDialog dialog;
    public final Function0 onSuccess;

    public PinCheckListener(EditText input, String pin, Activity activity, String category, AlertDialog dialog, Function0 onSuccess) {
        this.input = input;
        this.pin = pin;
        this.activity = activity;
        this.category = category;
        this.dialog = dialog;
        this.onSuccess = onSuccess;
    }

    @Override
    public final void onClick(View view) {
        // String.valueOf turns a null text into "null". Trimming lets " 1234 " match a stored PIN
        // of "1234".
        String typed = StringsKt.trim(String.valueOf(this.input.getText())).toString();
        // The comparison is exact: case, inner spaces and leading zeros all count.
        if (!typed.equals(this.pin)) {
            Toast.makeText(this.activity, "PIN incorreto", Toast.LENGTH_SHORT).show();
            this.input.setText("");
            return;
        }
        // Any other activity type is still let through: the dialog closes and onSuccess runs, but
        // no category is recorded.
        if (this.activity instanceof MoviesActivity) {
            MoviesActivity movies = (MoviesActivity) this.activity;
            movies.unlockedCategories.add(this.category);
            movies.categoriasAdapter.notifyDataSetChanged();
        } else if (this.activity instanceof SeriesActivity) {
            SeriesActivity series = (SeriesActivity) this.activity;
            series.unlockedSeriesCats.add(this.category);
            series.categoryAdapter.notifyDataSetChanged();
        }
        // A failure to dismiss, for example if the window is already gone, does not stop
        // onSuccess.
        try {
            this.dialog.dismiss();
        } catch (Exception ignored) {
        }
        // The callback runs last, after the unlock is recorded, so it finds the category already
        // open.
        this.onSuccess.invoke();
    }
}
