/*
 * Keeps a shared set of blocked entries matched to the check state of a multi-choice list. Each
 * tap looks up the tapped row's string and adds it to the set or removes it.
 */
package app.tasks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellenix.tv.ConfigActivity;

import java.util.Set;
import kotlin.jvm.internal.Intrinsics;

public final class BlockedItemClickListener implements AdapterView.OnItemClickListener {
    public final String[] items;
    public final ListView listView;
    public final Set blocked;

    public BlockedItemClickListener(String[] items, ListView listView, Set blocked) {
        this.items = items;
        this.listView = listView;
        this.blocked = blocked;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        String[] itemArray = this.items;
        Intrinsics.checkNotNullParameter(itemArray, "$arr");
        ListView listView = this.listView;
        Intrinsics.checkNotNullParameter(listView, "$this_apply");
        Set blockedSet = this.blocked;
        Intrinsics.checkNotNullParameter(blockedSet, "$bloqueadas");
        // The position indexes items directly, so the array must hold the rows in list order. The
        // set is changed in place, so whoever owns it sees the change without any callback.
        String item = itemArray[position];
        if (listView.isItemChecked(position)) {
            blockedSet.add(item);
        } else {
            blockedSet.remove(item);
        }
    }
}
