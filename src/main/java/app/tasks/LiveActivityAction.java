/*
 * Runs one UI step for a LiveActivity, picked by the type code given at construction, so a single
 * Runnable class can be posted to handlers, views and animation end actions. Several codes chain
 * into others: 5 posts 11, 11 posts 14 and 15 after delays, 6 ends with 8, 9 ends with 13, and 7
 * hands its result to UiTask code 9 on the activity's main handler. Every step reads and writes
 * the activity's fields directly, and each instance holds its activity until it runs. Codes 2 and
 * 10 do the same thing, as do 14 and 15.
 */
package app.tasks;

import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.vellenix.tv.LiveActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;
import kotlin.sequences.Sequence;

/**
 * One-shot UI tasks scheduled by [LiveActivity]; {@code type} selects the action.
 */
public final class LiveActivityAction implements Runnable {
    /**
     * Action code read on each run; values 0 to 16 have their own branch, and any other value
     * falls to the default branch.
     */
    public final int type;
    public final LiveActivity activity;

    public LiveActivityAction(LiveActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                // 0 — hide loading overlay
                activity.hideLoadingOverlay(true);
                break;
            }
            case 1: {
                // 1 — restore saved channel selection
                int checkedPos = activity.listContents.getSelectedItemPosition();
                // -1 means no item is selected, so the stored position is reused. Either way it is
                // clamped to the channel list: 12 with 10 channels gives 9, and an empty list gives 0.
                if (checkedPos != -1) {
                    activity.returnChannelPos = RangesKt.coerceIn(checkedPos, 0, Math.max(0, CollectionsKt.getLastIndex(activity.displayedChannels)));
                } else {
                    activity.returnChannelPos = RangesKt.coerceIn(activity.returnChannelPos, 0, Math.max(0, CollectionsKt.getLastIndex(activity.displayedChannels)));
                }
                ChannelsAdapter adapter = activity.channelsAdapter;
                // channelsAdapter is a late-initialised property, so reading it before assignment
                // throws here; the throw null after it is never reached.
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelsAdapter");
                    throw null;
                }
                // The adapter is touched only when the position really changes, and refreshPending
                // makes repeated calls post a single StatsUploadTask until something clears that
                // flag.
                if (adapter.selectedPosition != activity.returnChannelPos) {
                    adapter.selectedPosition = activity.returnChannelPos;
                    if (!adapter.refreshPending) {
                        adapter.refreshPending = true;
                        adapter.mainHandler.post(new StatsUploadTask(3, adapter));
                    }
                }
                // Focus is requested after setSelection, so the list takes focus with the restored
                // row already selected.
                activity.listContents.setSelection(activity.returnChannelPos);
                activity.listContents.requestFocus();
                break;
            }
            case 2: {
                // Codes 2 and 10 make the same call.
                activity.cancelRecordingStart();
                break;
            }
            case 3: {
                // 3 — release player while inactive
                if (!activity.released && activity.active) {
                    // Any exception from release leaves released false, so a later run of this
                    // code tries again; lastEpgRefresh is stamped with elapsedRealtime only when
                    // release succeeds.
                    try {
                        SharedPlayerManager.INSTANCE.release();
                        activity.playerView.setPlayer(null);
                        activity.released = true;
                        activity.lastEpgRefresh = SystemClock.elapsedRealtime();
                    } catch (Exception e) {
                        // ignore
                    }
                }
                break;
            }
            case 4: {
                activity.refreshEpg(true);
                break;
            }
            case 5: {
                // 5 — relayout the player and give its frame a rounded background
                activity.playerView.requestLayout();
                activity.playerView.invalidate();
                try {
                    GradientDrawable bg = new GradientDrawable();
                    bg.setShape(GradientDrawable.RECTANGLE);
                    // 22 is scaled by screen density, so at density 2.0 the radius is 44 px.
                    bg.setCornerRadius(22 * activity.getResources().getDisplayMetrics().density);
                    // ARGB colour: black with alpha 0x14, roughly 8 percent opaque.
                    bg.setColor(0x14000000);
                    activity.playerFrame.setBackground(bg);
                } catch (Exception e) {
                    // ignore
                }
                // Posted to playerFrame's message queue, so code 11 runs after this step returns
                // rather than inline.
                activity.playerFrame.post(new LiveActivityAction(activity, 11));
                break;
            }
            case 6: {
                // 6 — hide content panel, then animate the categories panel in
                activity.contentPanel.setVisibility(View.GONE);
                // Translation and alpha are reset so the hidden panel is at rest if it is shown
                // again.
                activity.contentPanel.setTranslationX(0f);
                activity.contentPanel.setAlpha(1f);

                // ViewPropertyAnimator runs the end action, code 8, only when the 220 ms animation
                // ends normally, not when it is cancelled.
                activity.categoriesPanel.animate()
                        .translationX(0f)
                        .alpha(1f)
                        .setDuration(220L)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .withEndAction(new LiveActivityAction(activity, 8))
                        .start();
                break;
            }
            case 7: {
                // 7 — load categories in the background and post the ordered list
                List<String> remoteCategories;
                try {
                    ContentRepository repo = activity.repo;
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // Any exception from the repository, including the uninitialised repo check
                    // above, is caught and yields an empty list, so the two fixed labels are still
                    // posted.
                    remoteCategories = repo.getLiveCategories();
                } catch (Exception e) {
                    remoteCategories = EmptyList.INSTANCE;
                }

                // Insertion-ordered set: the two fixed labels come first, and a remote name equal
                // to one of them, or repeated, keeps only its first position.
                LinkedHashSet<String> ordered = new LinkedHashSet<>(64);
                ordered.add(activity.continueWatchingLabel);
                ordered.add(activity.favoritesLabel);

                Sequence source = CollectionsKt.asSequence(remoteCategories);
                // Each remote name passes through FunctionalStep.TRIM and then
                // FunctionalStep.NOT_BLANK lazily, as the loop below pulls items.
                Sequence trimmed = SequencesKt.map(source, FunctionalStep.TRIM);
                Sequence nonBlank = SequencesKt.filter(trimmed, FunctionalStep.NOT_BLANK);
                java.util.Iterator iterator = nonBlank.iterator();
                while (iterator.hasNext()) {
                    ordered.add((String) iterator.next());
                }

                List<String> specials = new ArrayList<>(4);
                List<String> regulars = new ArrayList<>();
                List<String> adultCategories = new ArrayList<>();
                List<String> canais24hCategories = new ArrayList<>();
                // Checks run in order: special label, adult, then 24h. Every adult and every 24h
                // match is kept, in the order the categories came.
                for (String category : ordered) {
                    if (activity.isSpecialLabel(category)) {
                        specials.add(category);
                        continue;
                    }
                    if (LiveActivity.isAdultChannel(category)) {
                        adultCategories.add(category);
                        continue;
                    }
                    // Only the 24h test trims and lower-cases, with Locale.ROOT so the match does
                    // not depend on the device language; "Esportes 24H " becomes "esportes 24h"
                    // and matches the contains test.
                    String lower = StringsKt.trim(category == null ? "" : category).toString()
                            .toLowerCase(Locale.ROOT);
                    if (!lower.equals("canais | 24h")
                            && !lower.equals("canais 24h")
                            && !StringsKt.contains(lower, "24h", false)) {
                        regulars.add(category);
                        continue;
                    }
                    canais24hCategories.add(category);
                }

                // Order: special labels, regular groups, the 24h groups, then the adult groups.
                List<String> orderedForDisplay = new ArrayList<>(regulars.size() + specials.size() + 2);
                orderedForDisplay.addAll(specials);
                orderedForDisplay.addAll(regulars);
                orderedForDisplay.addAll(canais24hCategories);
                orderedForDisplay.addAll(adultCategories);

                // The list is handed to UiTask with code 9 through the activity's main handler,
                // which runs it on that handler's thread.
                activity.mainHandler.post(new UiTask(activity, 9, orderedForDisplay));
                break;
            }
            case 8: {
                activity.showCategoryPanel();
                break;
            }
            case 9: {
                // 9 — hide categories panel, then animate the content panel in
                activity.categoriesPanel.setVisibility(View.GONE);
                activity.categoriesPanel.setTranslationX(0f);
                activity.categoriesPanel.setAlpha(1f);

                activity.contentPanel.animate()
                        .translationX(0f)
                        .alpha(1f)
                        .setDuration(220L)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .withEndAction(new LiveActivityAction(activity, 13))
                        .start();
                break;
            }
            case 10: {
                activity.cancelRecordingStart();
                break;
            }
            case 11: {
                // 11 — apply rounded corners and clipping, then repeat after 120 ms and 600 ms
                activity.applyRoundedCorners(activity.playerFrame, 22);
                activity.applyRoundedCorners(activity.playerView, 22);
                activity.applyPlayerClipping();
                // Layout and redraw errors are swallowed so the delayed re-applications below are
                // still scheduled.
                try {
                    activity.playerView.requestLayout();
                    activity.playerView.invalidate();
                    activity.playerFrame.requestLayout();
                    activity.playerFrame.invalidate();
                } catch (Exception e) {
                    // ignore
                }
                activity.playerView.postDelayed(
                        new LiveActivityAction(activity, 14), 120L);
                activity.playerView.postDelayed(
                        new LiveActivityAction(activity, 15), 600L);
                break;
            }
            // Clamps the stored category position to the category list: 7 with 5 names selects
            // index 4, and a negative value selects 0.
            case 12: {
                // 12 — restore last-selected category
                activity.listCategories.setSelection(
                        RangesKt.coerceIn(activity.returnCategoryPos, 0, CollectionsKt.getLastIndex(activity.categoryNames)));
                break;
            }
            case 13: {
                activity.focusChannelList();
                break;
            }
            case 14: {
                // Codes 14 and 15 are the delayed repeats queued by code 11; unlike it they skip
                // the layout and redraw requests.
                activity.applyRoundedCorners(activity.playerFrame, 22);
                activity.applyRoundedCorners(activity.playerView, 22);
                activity.applyPlayerClipping();
                break;
            }
            case 15: {
                activity.applyRoundedCorners(activity.playerFrame, 22);
                activity.applyRoundedCorners(activity.playerView, 22);
                activity.applyPlayerClipping();
                break;
            }
            case 16: {
                // The flag is cleared before syncRecordingState, so that call reads
                // recordingPending as false.
                activity.recordingPending = false;
                activity.syncRecordingState();
                break;
            }
            default:
                // Passes false to hideLoadingOverlay, where code 0 passes true.
                activity.hideLoadingOverlay(false);
                break;
        }
    }
}
