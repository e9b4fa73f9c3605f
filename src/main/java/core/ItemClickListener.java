/*
 * Routes AdapterView item clicks on the Kids screen to the activity, passing the clicked position
 * unchanged as the list or grid index.
 */
package core;

import android.view.View;
import android.widget.AdapterView;

import com.vellenix.tv.KidsContentActivity;

/**
 * Clicks on the Kids screen: mode 0 chooses a category of the list, mode 1 opens a grid item.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final KidsContentActivity activity;
    public final int mode;

    public ItemClickListener(KidsContentActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Any mode other than 0 is handled like mode 1 and opens the item at that position.
        if (this.mode == 0) {
            this.activity.selectCategory(position, true);
        } else {
            this.activity.openItem(position);
        }
    }
}
