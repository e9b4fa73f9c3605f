/*
 * Writes the checked category set under "blocked_" + type + "_cats", so type movie gives
 * blocked_movie_cats, then confirms with a toast.
 */
package app;

import android.content.DialogInterface;
import android.widget.Toast;

import com.vellenix.tv.ConfigActivity;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * "Salvar" of a category-block dialog: the checked categories become the player preference
 * blocked_<type>_cats (type movie, series or live), which the catalogue screens read.
 */
public final class SaveCategoriesListener implements DialogInterface.OnClickListener {
    public final ConfigActivity activity;
    public final String type;
    public final Set blocked;

    public SaveCategoriesListener(ConfigActivity activity, String type, Set blocked) {
        this.activity = activity;
        this.type = type;
        this.blocked = blocked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A LinkedHashSet copy of the set is taken at click time and keeps the set's iteration
        // order. An empty set is stored as an empty entry; the key is not removed.
        this.activity.prefs.edit().putStringSet("blocked_" + this.type + "_cats", new LinkedHashSet<String>(this.blocked)).apply();
        Toast.makeText(this.activity, "Salvo", Toast.LENGTH_SHORT).show();
    }
}
