package app.tasks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellenix.tv.R;

import U0.d_2;

/**
 * Keeps the nine views of one EPG row, so binding a row does not repeat the findViewById lookups.
 */
public final class EpgViewHolder extends RecyclerView.ViewHolder {
    public final TextView channelNameView;
    public final TextView descriptionView;
    public final TextView endView;
    public final ImageView logoView;
    public final TextView nextTitleView;
    public final TextView progressView;
    public final TextView startView;
    public final TextView timeView;
    public final TextView titleView;

    /**
     * The row layout must contain every id looked up here. Each result is cast straight to
     * TextView or ImageView, so an id that points to another view type fails with
     * ClassCastException while the holder is built.
     */
    public EpgViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.txtChannelName);
        d_2.d("findViewById(...)", findViewById);
        this.channelNameView = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.imgChannelLogo);
        d_2.d("findViewById(...)", findViewById2);
        this.logoView = (ImageView) findViewById2;
        View findViewById3 = view.findViewById(R.id.txtEpgTime);
        d_2.d("findViewById(...)", findViewById3);
        this.timeView = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.txtEpgStart);
        d_2.d("findViewById(...)", findViewById4);
        this.startView = (TextView) findViewById4;
        View findViewById5 = view.findViewById(R.id.txtEpgEnd);
        d_2.d("findViewById(...)", findViewById5);
        this.endView = (TextView) findViewById5;
        View findViewById6 = view.findViewById(R.id.txtEpgTitle);
        d_2.d("findViewById(...)", findViewById6);
        this.titleView = (TextView) findViewById6;
        View findViewById7 = view.findViewById(R.id.txtEpgNextTitle);
        d_2.d("findViewById(...)", findViewById7);
        this.nextTitleView = (TextView) findViewById7;
        View findViewById8 = view.findViewById(R.id.txtEpgDesc);
        d_2.d("findViewById(...)", findViewById8);
        this.descriptionView = (TextView) findViewById8;
        View findViewById9 = view.findViewById(R.id.txtEpgProgress);
        d_2.d("findViewById(...)", findViewById9);
        this.progressView = (TextView) findViewById9;
    }
}
