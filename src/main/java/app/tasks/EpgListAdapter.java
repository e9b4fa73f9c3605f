/*
 * Shows a list of guide programs as vertical cards built in code, each with a title line and a
 * start-end time line. getView reuses a recycled LinearLayout and its first two TextView children
 * where present, and creates whatever is missing. It then fills in the text and attaches fresh
 * focus, click and key listeners. The click and key listeners receive the same live item, dialog
 * reference, activity and channel strings held here, and the key listener schedules the row's
 * program on a confirm key.
 */
package app.tasks;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.R;

import java.util.List;
import kotlin.jvm.internal.Ref;


public final class EpgListAdapter extends BaseAdapter {

    public final List items;

    public final LiveActivity activity;

    public final ListView listView;

    public final String channelBase;

    public final LiveItem liveItem;

    public final String channelUrl;

    public final Ref.ObjectRef listDialog;

    public EpgListAdapter(LiveItem liveItem, Ref.ObjectRef listDialog, ListView listView, LiveActivity activity, String channelBase, String channelUrl, List items) {
        this.items = items;
        this.activity = activity;
        this.listView = listView;
        this.channelBase = channelBase;
        this.liveItem = liveItem;
        this.channelUrl = channelUrl;
        this.listDialog = listDialog;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View view, ViewGroup parent) {
        TextView timeView = null;
        // A null parent leaves the activity as the context used to build the views and load the
        // drawable.
        Context context = parent != null ? parent.getContext() : null;
        LiveActivity liveActivity = this.activity;
        if (context == null) {
            context = liveActivity;
        }
        LinearLayout linearLayout;
        // Only a LinearLayout convertView is reused; anything else, or null, leads to a new
        // container.
        if (view instanceof LinearLayout) {
            linearLayout = (LinearLayout) view;
        } else {
            linearLayout = null;
        }
        if (linearLayout == null) {
            linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // Each row is focusable, also in touch mode, so D-pad navigation can land on it and
            // its focus and key listeners receive events.
            linearLayout.setFocusable(true);
            linearLayout.setFocusableInTouchMode(true);
            int startFlag = LiveActivity.startFlag;
            linearLayout.setPadding(liveActivity.dp(14), liveActivity.dp(12), liveActivity.dp(14), liveActivity.dp(12));
            Drawable drawable = context.getDrawable(R.drawable.card_glass);
            Drawable background;
            if (drawable != null) {
                // mutate() gives this row its own drawable state, so the tint applied next does
                // not change other users of the same resource. A failed tint still leaves the
                // background set, untinted.
                background = drawable.mutate();
                if (background != null) {
                    try {
                        DrawableUtils instance = DrawableUtils.INSTANCE;
                        background.setTint(DrawableUtils.tintColor(context));
                    } catch (Exception ignored) {
                    }
                } else {
                    background = null;
                }
            } else {
                background = null;
            }
            linearLayout.setBackground(background);
        }
        // Children are matched by index: 0 is the title and 1 the time line. A reused row that
        // already has them keeps its styling and only gets new text.
        View titleChild = linearLayout.getChildAt(0);
        TextView titleView;
        if (titleChild instanceof TextView) {
            titleView = (TextView) titleChild;
        } else {
            titleView = null;
        }
        if (titleView == null) {
            titleView = new TextView(context);
            titleView.setTextColor(-1);
            titleView.setTextSize(15.0f);
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            titleView.setMaxLines(1);
            linearLayout.addView(titleView);
        }
        View timeChild = linearLayout.getChildAt(1);
        if (timeChild instanceof TextView) {
            timeView = (TextView) timeChild;
        }
        if (timeView == null) {
            timeView = new TextView(context);
            timeView.setTextColor(-855638017);
            timeView.setTextSize(12.0f);
            linearLayout.addView(timeView);
        }
        // items must hold Program objects; any other element fails this cast.
        Program program = (Program) this.items.get(position);
        String title = program.title;
        // A null title shows a fixed placeholder, and the text is then passed to
        // LiveActivity.truncate with limit 80.
        String displayTitle = title == null ? "Sem t\u00edtulo" : title;
        titleView.setText(LiveActivity.truncate(80, displayTitle));
        timeView.setText(LiveActivity.formatTime(program.start) + " - " + LiveActivity.formatTime(program.end));
        // Listeners are replaced on every bind, so a recycled row acts on its current position and
        // program rather than on the one it showed before.
        linearLayout.setOnFocusChangeListener(new FocusListener(this.listView, position, 0));
        linearLayout.setOnClickListener(new ProgramClickListener(program, this.liveItem, this.listDialog, this.activity, this.channelBase, this.channelUrl));
        linearLayout.setOnKeyListener(new EpgKeyListener(program, this.liveItem, this.listDialog, this.activity, this.channelBase, this.channelUrl));
        return linearLayout;
    }
}
