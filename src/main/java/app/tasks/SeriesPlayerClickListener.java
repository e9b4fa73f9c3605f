/*
 * Routes the series player's control buttons to SeriesPlayerActivity, one instance per button,
 * with mode choosing the action. 0 is play/pause, 1 and 2 seek back and forward, 3 and 4 go to the
 * previous and next episode, 5 toggles the favorite, and any other value toggles subtitles. Every
 * branch calls showControls: true after play/pause, episode changes and favorites, false after
 * seeks and subtitles. The view, list and repository fields read from the activity are
 * late-initialized; one still null throws UninitializedPropertyAccessException.
 */
package app.tasks;

import android.view.View;
import android.widget.ImageView;

import androidx.media3.common.Player;

import com.vellenix.tv.SeriesPlayerActivity;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SeriesPlayerClickListener implements View.OnClickListener {
    public final int mode;
    public final SeriesPlayerActivity activity;

    public SeriesPlayerClickListener(SeriesPlayerActivity seriesPlayerActivity, int mode) {
        this.mode = mode;
        this.activity = seriesPlayerActivity;
    }

    @Override
    public final void onClick(View v) {
        SeriesPlayerActivity act = this.activity;
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(act, "this$0");
                Player player = act.player;
                // With no player yet, the click still reaches showControls(true) below.
                if (player != null) {
                    // The icon shows what the next press will do: play while paused, pause while
                    // playing. Only the pause path saves the position.
                    if (player.isPlaying()) {
                        player.pause();
                        ImageView playPauseButton = act.btnPlayPause;
                        if (playPauseButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                            throw null;
                        }
                        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
                        act.savePosition();
                    } else {
                        player.play();
                        ImageView playPauseButton = act.btnPlayPause;
                        if (playPauseButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                            throw null;
                        }
                        playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
                    }
                }
                act.showControls(true);
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(act, "this$0");
                act.seekBack();
                act.showControls(false);
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(act, "this$0");
                act.seekForward();
                act.showControls(false);
                return;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(act, "this$0");
                act.playPrevious();
                act.showControls(true);
                return;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(act, "this$0");
                act.playNext();
                act.showControls(true);
                return;
            }
            case 5: {
                Intrinsics.checkNotNullParameter(act, "this$0");
                ArrayList playlist = act.playlist;
                if (playlist == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playlist");
                    throw null;
                }
                // playlist.get throws if currentIndex is out of range, whereas the titles lookup
                // below uses getOrNull and falls back.
                Object playlistItem = playlist.get(act.currentIndex);
                Intrinsics.checkNotNullExpressionValue(playlistItem, "get(...)");
                String episodeUrl = (String) playlistItem;
                String favoriteName = act.seriesName;

                // The name falls back from seriesName to the title at currentIndex, then to the
                // episode URL. For example, a blank seriesName with three titles and currentIndex
                // 4 stores the URL as the name.
                if (StringsKt.isBlank(favoriteName)) {
                    ArrayList titles = act.titles;
                    if (titles == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("titles");
                        throw null;
                    }
                    favoriteName = (String) CollectionsKt.getOrNull(titles, act.currentIndex);
                    if (favoriteName == null) {
                        favoriteName = episodeUrl;
                    }
                }

                ContentRepository repository = act.iptvRepo;
                if (repository == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("iptvRepo");
                    throw null;
                }
                // toggleFavorite returns the new state, and the star icon is set from that return
                // value rather than from state kept here.
                boolean favorite = repository.toggleFavorite("series", favoriteName, act.seriesCover, episodeUrl, "Séries");
                ImageView favoriteButton = act.btnFavorite;
                if (favoriteButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnFavorite");
                    throw null;
                }
                favoriteButton.setImageResource(favorite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);

                act.showControls(true);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(act, "this$0");
                // The flag is flipped before applyTrackSelection so the selection reads the new
                // value, and the icon below follows the same flag.
                act.subtitlesEnabled = !act.subtitlesEnabled;
                act.applyTrackSelection();
                ImageView subtitleButton = act.btnSubtitle;
                if (subtitleButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnSubtitle");
                    throw null;
                }
                subtitleButton.setImageResource(act.subtitlesEnabled ? android.R.drawable.presence_online : android.R.drawable.presence_invisible);
                act.holdControlsUntil(1200L);
                act.showControls(false);
                // The runnable is queued on hideHandler, so it runs after this click handler
                // returns and after the second holdControlsUntil call below.
                act.hideHandler.post(new PlayerUiRunnable(act, 1));
                act.holdControlsUntil(1200L);
            }
        }
    }
}
