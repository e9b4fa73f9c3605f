/*
 * Reacts to search-box edits on several screens, with `kind` choosing the screen and `target` cast
 * to that screen's activity. Kind 0 filters a list in place on every edit. The other active kinds
 * debounce: each edit cancels the pending search task on the screen's handler and posts a new one
 * after a short delay, so only the last text typed within that window is searched. Kinds 0 and 5
 * act in `afterTextChanged`, kinds 1–4 in `onTextChanged`, and `beforeTextChanged` does nothing
 * for any kind. Some kinds skip the repost when the text matches the last value stored on the
 * activity.
 */
package app.tasks;

import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;

import com.vellenix.tv.EpisodesJsonViewerActivity;
import com.vellenix.tv.KidsContentActivity;
import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.SeriesActivity;
import com.vellenix.tv.StreamingBrowseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SearchTextWatcher implements TextWatcher {
    public final int kind;
    /**
     * Cast per kind to EpisodesJsonViewerActivity (0), KidsContentActivity (1), LiveActivity (2),
     * MoviesActivity (3), SeriesActivity (4) or StreamingBrowseActivity (5).
     */
    public final KeyEvent.Callback target;

    public SearchTextWatcher(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void emptyEdit1(Editable s) {}
    private final void emptyEdit2(Editable s) {}
    private final void emptyEdit3(Editable s) {}
    private final void emptyEdit4(Editable s) {}
    private final void emptyEdit5(Editable s) {}

    private final void emptyChange1(int start, int before, int count, CharSequence s) {}
    private final void emptyChange2(int start, int before, int count, CharSequence s) {}
    private final void emptyChange3(int start, int before, int count, CharSequence s) {}
    private final void emptyChange4(int start, int before, int count, CharSequence s) {}
    private final void emptyChange5(int start, int before, int count, CharSequence s) {}
    private final void emptyChange6(int start, int before, int count, CharSequence s) {}
    private final void emptyChange7(int start, int before, int count, CharSequence s) {}
    private final void emptyChange8(int start, int before, int count, CharSequence s) {}
    private final void emptyChange9(int start, int before, int count, CharSequence s) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        final KeyEvent.Callback targetView = this.target;
        switch (kind) {
            case 0: {
                String normalized;
                // String.valueOf turns a null Editable into the text "null" rather than throwing.
                String filterText = String.valueOf(editable);
                EpisodesJsonViewerActivity activity = (EpisodesJsonViewerActivity) targetView;
                activity.getClass();
                normalized = EpisodesJsonViewerActivity.normalize(filterText);
                // The result list is cleared and rebuilt on every edit, so it never keeps matches
                // from an earlier query.
                activity.filtered.clear();
                if (StringsKt.isBlank(normalized)) {
                    // When the normalized query is blank, the list becomes the first 30 of
                    // allItems instead of a match result.
                    List limited = CollectionsKt.take(activity.allItems, 30);
                    activity.filtered.addAll(limited);
                } else {
                    ArrayList allItems = activity.allItems;
                    Iterator iterator = allItems.iterator();
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        String entry = (String) item;
                        Intrinsics.checkNotNull(entry);
                        // Both sides go through the same normalize, and the match is
                        // case-sensitive on the normalized forms.
                        if (StringsKt.contains(EpisodesJsonViewerActivity.normalize(entry), normalized, false)) {
                            activity.filtered.add(entry);
                        }
                    }
                }
                ArrayAdapter adapter = activity.adapter;
                if (adapter != null) {
                    // Notified after the rebuild so the list view redraws from the new contents.
                    adapter.notifyDataSetChanged();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                return;
            }
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            case 5: {
                String normalized;
                String searchText = editable != null ? editable.toString() : null;
                StreamingBrowseActivity activity = (StreamingBrowseActivity) targetView;
                activity.getClass();
                normalized = StreamingBrowseActivity.normalizeText(searchText);
                // An edit that normalizes to the same text, such as added trailing spaces if
                // normalizeText trims, does not restart the delay.
                if (Intrinsics.areEqual(normalized, activity.lastSearchText)) {
                    break;
                }
                activity.lastSearchText = normalized;
                activity.searchText = normalized;
                Handler handler = activity.handler;
                // Passing null clears every pending callback and message on this handler, not only
                // earlier search tasks.
                handler.removeCallbacksAndMessages(null);
                // The search runs 220 ms after the last changed edit; each newer edit cancels it
                // first.
                handler.postDelayed(new DispatchRunnable(activity, 4, normalized), 220L);
                break;
            }
            default:
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            default:
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (kind) {
            case 0:
                break;
            case 1: {
                KidsContentActivity activity = (KidsContentActivity) target;
                String normalized = null;
                String text = charSequence != null ? charSequence.toString() : null;
                if (text != null) {
                    // The query is trimmed, so "ab " and "ab" count as the same text and do not
                    // repost.
                    normalized = StringsKt.trim(text).toString();
                }
                if (normalized == null) {
                    normalized = "";
                }
                if (!normalized.equals(activity.searchText)) {
                    activity.searchText = normalized;
                    activity.secondaryHandler.removeCallbacksAndMessages(null);
                    // Example: typing "a" then "ab" within 120 ms cancels the "a" task, so only
                    // the "ab" search runs.
                    activity.secondaryHandler.postDelayed(new KidsSearchTask(activity, normalized, 1), 120L);
                }
                break;
            }
            case 2: {
                LiveActivity activity = (LiveActivity) target;
                String text = charSequence != null ? charSequence.toString() : null;
                if (text == null) {
                    text = "";
                }
                activity.searchQuery = StringsKt.trim(text).toString();
                // Only callbacks tagged with the "SEARCH_LIVE" token are cancelled, so other work
                // on mainHandler survives.
                activity.mainHandler.removeCallbacksAndMessages("SEARCH_LIVE");
                // Unlike the other kinds there is no equality check, so every edit restarts the
                // 450 ms wait.
                activity.mainHandler.postAtTime(new LiveSearchTask(activity, activity.searchQuery, 1), "SEARCH_LIVE", SystemClock.uptimeMillis() + 450L);
                return;
            }
            case 3: {
                MoviesActivity activity = (MoviesActivity) target;
                String text = charSequence != null ? charSequence.toString() : null;
                if (text == null) {
                    text = "";
                }
                // Untrimmed text is compared and stored, so adding a space counts as a change and
                // reposts the search.
                if (!text.equals(activity.searchQuery)) {
                    activity.searchQuery = text;
                    activity.searchHandler.removeCallbacksAndMessages(null);
                    activity.searchHandler.postDelayed(new MoviesSearchTask(2, activity, text), 120L);
                }
                return;
            }
            case 4: {
                SeriesActivity activity = (SeriesActivity) target;
                String text = charSequence != null ? charSequence.toString() : null;
                if (text == null) {
                    text = "";
                }
                if (!text.equals(activity.searchText)) {
                    activity.searchText = text;
                    activity.searchHandler.removeCallbacksAndMessages(null);
                    // Series search waits 130 ms after the last change, a little longer than
                    // movies and kids.
                    activity.searchHandler.postDelayed(new SeriesSearchTask(activity, text, 3), 130L);
                }
                return;
            }
            case 5:
                return;
        }
    }
}
