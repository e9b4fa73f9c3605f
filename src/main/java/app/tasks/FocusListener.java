/*
 * Focus listener whose behavior depends on kind. Kind 0 treats the owner as a ListView: it copies
 * focus into the row's selected and activated states and checks the row at the stored position
 * when it gains focus. Any other kind treats the owner as the browse activity and redraws the
 * button background from two facts: whether its position equals the current category index, and
 * whether it has focus.
 */
package app.tasks;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.vellenix.tv.StreamingBrowseActivity;
import kotlin.jvm.internal.Intrinsics;

/** Atualiza o estado visual de itens de lista (modo 0) ou de botões de categoria (demais modos) ao mudar o foco. */
public final class FocusListener implements View.OnFocusChangeListener {

    public final int kind;
    public final KeyEvent.Callback owner;
    public final int position;

    public FocusListener(KeyEvent.Callback owner, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0: {
                int position = this.position;
                ListView listView = (ListView) owner;
                Intrinsics.checkNotNullParameter(listView, "$listView");
                view.setSelected(hasFocus);
                view.setActivated(hasFocus);
                if (hasFocus) {
                    try {
                        // Any exception from checking the row is ignored, leaving only the
                        // selected and activated states set.
                        listView.setItemChecked(position, true);
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }
                return;
            }
            default: {
                StreamingBrowseActivity activity = (StreamingBrowseActivity) owner;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                int categoryIndex = activity.categoryIndex;
                view.setBackground(StreamingBrowseActivity.buildCardBackground(activity, this.position == categoryIndex, hasFocus));
                // Scale is reset to 1 on every focus change, so the button never stays enlarged.
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                return;
            }
        }
    }
}
