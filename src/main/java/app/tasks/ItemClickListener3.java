/*
 * A click listener that, depending on kind, opens a streaming browse screen, replays a category
 * click, forwards a channel click or selects a series season. The meaning of owner, data and
 * position changes with kind. Note the constructor order: owner, data, position, kind.
 */
package app.tasks;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.KidsContentActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.SeriesActivity;
import com.vellenix.tv.SeriesDetailsActivity;
import com.vellenix.tv.StreamingBrowseActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener3 implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object data;
    public final int position;

    public ItemClickListener3(final Object owner, final Object data, final int position, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                final int position = this.position;
                final HomeActivity homeActivity = (HomeActivity)this.owner;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                final String providerName = (String)this.data;
                // Here position carries the value sent as "provider_logo_res", and data carries
                // the provider name.
                homeActivity.startActivity(new Intent((Context)homeActivity, (Class)StreamingBrowseActivity.class).putExtra("provider", providerName).putExtra("provider_logo_res", position));
                return;
            }
            case 1: {
                final KidsContentActivity kidsContentActivity = (KidsContentActivity)this.owner;
                final int position = this.position;
                Intrinsics.checkNotNullParameter(kidsContentActivity, "this$0");
                final AdapterView listCategorias = kidsContentActivity.listCategorias;
                if (listCategorias != null) {
                    // Replays the click on the category list, using data as the clicked view and
                    // position as both the position and the id.
                    listCategorias.performItemClick((LinearLayout)this.data, position, (long)position);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                throw null;
            }
            case 2: {
                final ChannelsAdapter channelAdapter = (ChannelsAdapter)this.owner;
                final int position = this.position;
                Intrinsics.checkNotNullParameter(channelAdapter, "this$0");
                final LiveItem liveItem = (LiveItem)this.data;
                final Source primarySource = channelAdapter.primarySource;
                // If there is no primary source, the click is ignored and nothing is thrown.
                if (primarySource != null) {
                    primarySource.onChannelClick(liveItem, position);
                    return;
                }
                return;
            }
            case 3: {
                final MoviesActivity moviesActivity = (MoviesActivity)this.owner;
                final int position = this.position;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                // Search is cleared before the category click is replayed, so the chosen category
                // does not stay filtered by an old query.
                moviesActivity.clearSearch();
                final AdapterView listCategorias = moviesActivity.listCategorias;
                if (listCategorias != null) {
                    listCategorias.performItemClick((View)this.data, position, (long)position);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                throw null;
            }
            case 4: {
                final SeriesActivity seriesActivity = (SeriesActivity)this.owner;
                final int position = this.position;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                // Same order as for movies: clear the search, then replay the category click.
                seriesActivity.clearSearch();
                final AdapterView listCategorias = seriesActivity.listCategorias;
                if (listCategorias != null) {
                    listCategorias.performItemClick((View)this.data, position, (long)position);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                throw null;
            }
            // Handles kind 5 and any other unlisted value. Here position is the season number, not
            // a list index.
            default: {
                final SeriesDetailsActivity seriesDetailsActivity = (SeriesDetailsActivity)this.owner;
                final int position = this.position;
                Intrinsics.checkNotNullParameter(seriesDetailsActivity, "this$0");
                final Button selectedSeasonView = (Button)this.data;
                // The button is recorded before the season is selected, so selectSeason sees the
                // new selection.
                seriesDetailsActivity.selectedSeasonView = selectedSeasonView;
                seriesDetailsActivity.selectSeason(position);
            }
        }
    }
}
