/*
 * A single Runnable that carries four kinds of work; the constructor used fixes kind and decides
 * what each untyped field holds. Kind 0 makes a blocking HTTP request, takes the first usable
 * entry from a JSON results list, and posts either a kind 1 task or, on any failure, a
 * FallbackTitleTask to the UI thread. Kind 1 fills a home card from that result, but only while
 * the activity is still alive. Kind 2 switches the shared live player to a channel and updates the
 * activity's state and labels. Kind 3 rebinds programme labels from an EpgCache.
 */
package app.tasks;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.R;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;
import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class UiUpdateTask implements Runnable {

    /**
     * Fixed by the constructor: 0 fetch, 1 show result, 2 switch channel, any other value (3)
     * rebind programme labels.
     */
    public final int kind;

    /**
     * Bindings list for kind 3, activity otherwise. Like the slots below, it is cast back in run,
     * so each constructor and its branch must agree on what it holds.
     */
    public final Object context;

    /**
     * Result lambda for kinds 0 and 1, display name for kind 2, ProgressBar for kind 3.
     */
    public final Object callback;

    /**
     * Category string for kind 0, Ref.ObjectRef result holder for kind 1, channel name for kind 2,
     * cache key for kind 3.
     */
    public final Serializable payload;

    /**
     * Card View for kinds 0 and 1, group string for kind 2, ChannelsAdapter for kind 3.
     */
    public final Object view;

    /**
     * Label TextView for kinds 0, 1 and 3; programme guide string for kind 2.
     */
    public final Object textView;

    /**
     * Poster ImageView for kinds 0 and 1, quality string for kind 2, EpgCache for kind 3.
     */
    public final Object imageView;

    /**
     * URL for kinds 0 and 2, category text for kind 1, view tag for kind 3.
     */
    public final String text;

    /**
     * Kind 1 constructor, which kind 0 builds after its search. The callback cast to Lambda throws
     * ClassCastException for a Function1 that is not a Kotlin Lambda.
     */
    public UiUpdateTask(HomeActivity homeActivity, Ref.ObjectRef resultRef, View view, TextView textView, String text, Function1 callback, ImageView imageView) {
        this.kind = 1;
        this.context = homeActivity;
        this.payload = resultRef;
        this.view = view;
        this.textView = textView;
        this.text = text;
        this.callback = (Lambda) callback;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        // Fields are copied into locals; kind 1 reassigns text while capitalising, and the field
        // itself is left unchanged.
        String text = this.text;
        Serializable payload = this.payload;
        Object imageArg = this.imageView;
        Object viewArg = this.view;
        Object textViewArg = this.textView;
        Object contextArg = this.context;
        Object callbackArg = this.callback;
        switch (this.kind) {
            case 0:
                View anchorView = (View) viewArg;
                TextView labelView = (TextView) textViewArg;
                ImageView logoView = (ImageView) imageArg;
                Intrinsics.checkNotNullParameter(text, "$url");
                HomeActivity homeActivity = (HomeActivity) contextArg;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                String category = (String) payload;
                Lambda onFound = (Lambda) callbackArg;
                try {
                    // Blocking request on whatever thread runs this task. Any network, body or
                    // JSON failure falls through to the outer catch.
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(text);
                    Request request = requestBuilder.build();
                    OkHttpClient httpClient = homeActivity.httpClient;
                    // Fails here when httpClient is null, and the outer catch turns that into the
                    // fallback task.
                    httpClient.getClass();
                    Response response = httpClient.newCall(request).execute();
                    String body;
                    // The body is read inside its own try so the response is closed, with the
                    // failure attached, before the error propagates.
                    try {
                        ResponseBody responseBody = response.body();
                        body = responseBody != null ? responseBody.string() : null;
                    } catch (Throwable th) {
                        // close the response with the failure as cause, then rethrow
                        CloseableKt.closeFinally(response, th);
                        throw th;
                    }
                    // A missing body becomes "", and new JSONObject then throws, which leads to
                    // the fallback task.
                    String json = body == null ? "" : body;
                    CloseableKt.closeFinally(response, null);
                    // A results field that is missing or not an array counts as empty, so the loop
                    // is skipped and kind 1 receives a null result.
                    JSONArray results = new JSONObject(json).optJSONArray("results");
                    if (results == null) {
                        results = new JSONArray();
                    }
                    Ref.ObjectRef found = new Ref.ObjectRef();
                    int length = results.length();
                    // Stops at the first usable entry; null, adult, title-less and poster-less
                    // entries are skipped. For results [adult, no poster, usable], the third entry
                    // is picked.
                    for (int index = 0; index < length; index++) {
                        JSONObject entry = results.optJSONObject(index);
                        if (entry != null) {
                            boolean adult;
                            try {
                                adult = entry.optBoolean("adult", false);
                            } catch (Exception ignored) {
                                adult = false;
                            }
                            if (!adult) {
                                String mediaType = entry.optString("media_type");
                                // When media_type is blank, an entry with first_air_date or
                                // name counts as "tv" and any other entry as "movie".
                                if (StringsKt.isBlank(mediaType)) {
                                    mediaType = (entry.has("first_air_date") || entry.has("name")) ? "tv" : "movie";
                                }
                                // "tv" entries read "name" and others read "title". If that is
                                // blank, "title" is tried next, then "name".
                                String rawTitle = entry.optString(mediaType.equals("tv") ? "name" : "title");
                                Intrinsics.checkNotNullExpressionValue(rawTitle, "optString(...)");
                                String title = StringsKt.trim(rawTitle).toString();
                                if (StringsKt.isBlank(title)) {
                                    String fallbackTitle = entry.optString("title");
                                    Intrinsics.checkNotNullExpressionValue(fallbackTitle, "optString(...)");
                                    String trimmedTitle = StringsKt.trim(fallbackTitle).toString();
                                    if (!StringsKt.isBlank(trimmedTitle)) {
                                        title = trimmedTitle;
                                    } else {
                                        String name = entry.optString("name");
                                        Intrinsics.checkNotNullExpressionValue(name, "optString(...)");
                                        title = StringsKt.trim(name).toString();
                                    }
                                }
                                String posterPath = entry.optString("poster_path");
                                String backdropPath = entry.optString("backdrop_path");
                                if (!StringsKt.isBlank(title)) {
                                    Intrinsics.checkNotNull(posterPath);
                                    if (!StringsKt.isBlank(posterPath)) {
                                        // The poster URL joins the host from Hosts.tmdbImages with
                                        // a w500 size path. The backdrop uses w1280 when
                                        // backdrop_path is set, and otherwise reuses the poster
                                        // path at w780.
                                        String posterUrl = (com.vellenix.tv.Hosts.tmdbImages(homeActivity) + "/t/p/w500").concat(posterPath);
                                        Intrinsics.checkNotNull(backdropPath);
                                        String backdropUrl = !StringsKt.isBlank(backdropPath) ? (com.vellenix.tv.Hosts.tmdbImages(homeActivity) + "/t/p/w1280").concat(backdropPath) : (com.vellenix.tv.Hosts.tmdbImages(homeActivity) + "/t/p/w780").concat(posterPath);
                                        String overview = entry.optString("overview");
                                        if (overview == null) {
                                            overview = "";
                                        }
                                        // Section defaults to the category. A category of kids
                                        // stays kids; otherwise a tv entry becomes series. For
                                        // category movies, media type tv gives series and media
                                        // type movie keeps movies.
                                        String section = category;
                                        if (section.equals("kids")) {
                                            section = "kids";
                                        } else if (mediaType.equals("tv")) {
                                            section = "series";
                                        }
                                        // Stored in a Ref holder so the kind 1 task posted next
                                        // can read the pick.
                                        found.element = new RecommendedItem(title, category, posterUrl, backdropUrl, overview, mediaType, section);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Posted even when nothing matched; the null element then selects the dimmed
                    // fallback in kind 1.
                    homeActivity.runOnUiThread(new UiUpdateTask(homeActivity, found, anchorView, labelView, category, (Function1) onFound, logoView));
                } catch (Exception ignored) {
                    // Any failure shows the category through a FallbackTitleTask built with 0
                    // instead of a kind 1 task.
                    homeActivity.runOnUiThread(new FallbackTitleTask(labelView, category, anchorView, 0));
                }
                break;
            case 1:
                HomeActivity resultActivity = (HomeActivity) contextArg;
                Intrinsics.checkNotNullParameter(resultActivity, "this$0");
                Ref.ObjectRef resultRef = (Ref.ObjectRef) payload;
                Lambda onResult = (Lambda) callbackArg;
                // The result is dropped if the activity went inactive, is finishing or was
                // destroyed during the fetch, so no view update or Glide load is aimed at a dead
                // activity.
                if (resultActivity.active && !resultActivity.isFinishing() && !resultActivity.isDestroyed()) {
                    RecommendedItem item = (RecommendedItem) resultRef.element;
                    View cardView = (View) viewArg;
                    TextView cardLabel = (TextView) textViewArg;
                    // With no match, the card is dimmed to 0.55 alpha and shows the category text.
                    // Its first character is passed through CharsKt.titlecase when it is lower case.
                    if (item == null) {
                        cardView.setAlpha(0.55f);
                        if (!text.isEmpty()) {
                            // For example, category kids is shown as Kids; an empty category is
                            // shown as-is.
                            StringBuilder sb = new StringBuilder();
                            char firstChar = text.charAt(0);
                            String firstLetter;
                            if (Character.isLowerCase(firstChar)) {
                                Locale locale = Locale.getDefault();
                                Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                                firstLetter = CharsKt.titlecase(firstChar, locale);
                            } else {
                                firstLetter = String.valueOf(firstChar);
                            }
                            sb.append(firstLetter);
                            String rest = text.substring(1);
                            Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
                            sb.append(rest);
                            text = sb.toString();
                        }
                        cardLabel.setText(text);
                    } else {
                        ((Function1) onResult).invoke(item);
                        cardLabel.setText(item.title);
                        String posterUrl = item.posterUrl;
                        if (posterUrl != null && !StringsKt.isBlank(posterUrl)) {
                            ImageView posterView = (ImageView) imageArg;
                            if (posterView != null) {
                                try {
                                    // Corner radius is 28 dp converted to pixels; on a screen with
                                    // density 2.0 it is 56 px.
                                    int radius = (int) (28 * resultActivity.getResources().getDisplayMetrics().density);
                                    // thumbnail(0.08f) first shows a version at 8% size. Glide
                                    // errors are swallowed, so the card still gets its label and
                                    // click handler.
                                    Glide.with(resultActivity).load(posterUrl).dontAnimate().thumbnail(0.08f)
                                            .transform(new CenterCrop(), new RoundedCorners(radius)).into(posterView);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        cardView.setOnClickListener(new HomeClickListener(resultActivity, 4, item));
                        // Only the premium_4 home style, and only for the card whose id is
                        // viewRecommendedClickZone, also shows the item as featured.
                        if (Intrinsics.areEqual(resultActivity.homeStyle, "premium_4") && cardView.getId() == R.id.viewRecommendedClickZone) {
                            resultActivity.showFeatured(item, true);
                        }
                    }
                }
                break;
            case 2:
                LiveActivity liveActivity = (LiveActivity) contextArg;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                String channelName = (String) payload;
                String group = (String) viewArg;
                String epg = (String) textViewArg;
                String displayName = (String) callbackArg;
                String quality = (String) imageArg;
                // Skipped while the activity is inactive or a channel switch is already in
                // progress. Failures inside are swallowed, and any steps done before the failure
                // stay applied.
                if (liveActivity.active && !liveActivity.channelSwitching) {
                    try {
                        // Only the player entry gets the absolute URL; currentChannel below keeps
                        // the original text.
                        String absoluteUrl = liveActivity.toAbsoluteUrl(text);
                        // A blank epg becomes "Ao vivo" in the ChannelEntry.
                        // currentChannel below keeps the raw epg.
                        String epgLabel = StringsKt.isBlank(epg) ? "Ao vivo" : epg;
                        // The shared player switches to the new entry first and is then attached
                        // to this activity's PlayerView, before the loading overlay is shown.
                        SharedPlayerManager.switchChannel(liveActivity, new ChannelEntry(absoluteUrl, channelName, group, epgLabel), 0);
                        PlayerView playerView = liveActivity.playerView;
                        if (playerView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("playerView");
                            throw null;
                        }
                        SharedPlayerManager.attachPlayer(liveActivity, playerView);
                        liveActivity.showLoadingOverlay("switch", false);
                        liveActivity.currentChannel = new LiveItem(channelName, group, text, "", epg);
                        // A blank display name falls back to LiveActivity.cleanTitle applied to
                        // the channel name.
                        liveActivity.currentChannelName = StringsKt.isBlank(displayName) ? LiveActivity.cleanTitle(channelName) : displayName;
                        // qualityMode is only ever "AUTO" or "". For AUTO or a blank quality, the
                        // label is taken from the channel name.
                        liveActivity.qualityMode = LiveActivity.normalizeQuality(quality).equals("AUTO") ? "AUTO" : "";
                        liveActivity.currentQualityLabel = LiveActivity.normalizeQuality(quality).equals("AUTO") || StringsKt.isBlank(quality) ? LiveActivity.extractQuality(channelName) : quality;
                        // Skipped when the display name is blank, so no override is stored under
                        // an empty key.
                        if (!StringsKt.isBlank(liveActivity.currentChannelName)) {
                            liveActivity.qualityOverrides.put(liveActivity.currentChannelName, !LiveActivity.normalizeQuality(quality).equals("AUTO") ? liveActivity.currentQualityLabel : "AUTO");
                        }
                        TextView titleView = liveActivity.txtPlayerTitle;
                        if (titleView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtPlayerTitle");
                            throw null;
                        }
                        String currentName = liveActivity.currentChannelName;
                        // Title prefers the display name, then the raw channel name, then Player
                        // when both are blank.
                        titleView.setText(StringsKt.isBlank(currentName) ? StringsKt.isBlank(channelName) ? "Player" : channelName : currentName);
                        liveActivity.loadChannelLogo(liveActivity.currentChannel);
                        liveActivity.updateFavoriteButton();
                        liveActivity.updateRecordingControls();
                        // Cleared before refreshEpg(true) runs, so that refresh starts from an
                        // empty title.
                        liveActivity.epgNowTitle = "";
                        liveActivity.refreshEpg(true);
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Kind 3 first rebinds every listed label whose tag passes StringsKt.startsWith against "epg|" +
            // cacheKey + "|". It then rebinds the target, but only if its tag still equals
            // viewTag, since the target may have been rebound while the task waited.
            default:
                ProgressBar progressBar = (ProgressBar) callbackArg;
                List bindings = (List) contextArg;
                TextView targetView = (TextView) textViewArg;
                Intrinsics.checkNotNullParameter(targetView, "$target");
                Intrinsics.checkNotNullParameter(text, "$viewTag");
                Intrinsics.checkNotNullParameter((ChannelsAdapter) viewArg, "this$0");
                EpgCache epgCache = (EpgCache) imageArg;
                String cacheKey = (String) payload;
                Intrinsics.checkNotNullParameter(cacheKey, "$cacheKey");
                // Each binding has its own try, so one failing label does not stop the others from
                // being rebound.
                Iterator it = bindings.iterator();
                while (it.hasNext()) {
                    ViewPair binding = (ViewPair) it.next();
                    try {
                        TextView bindingLabel = binding.label;
                        Object tag = bindingLabel.getTag();
                        String tagText = tag instanceof String ? (String) tag : null;
                        if (tagText != null) {
                            // The trailing bar keeps keys distinct: cache key c7 gives prefix
                            // epg|c7|, which matches tag epg|c7|row3 but not epg|c70|row3.
                            String prefix = "epg|" + cacheKey + "|";
                            ProgressBar bindingProgress;
                            // A binding with a progress bar is rebound only when the bar's tag
                            // equals the label's tag, so a bar now reused for another row is left
                            // alone; a binding with no bar needs only the label match.
                            if (StringsKt.startsWith(tagText, prefix, false) && ((bindingProgress = binding.progress) == null || Intrinsics.areEqual(bindingProgress.getTag(), tagText))) {
                                ChannelsAdapter.bindProgramLabel(bindingLabel, binding.progress, epgCache);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                try {
                    if (Intrinsics.areEqual(targetView.getTag(), text)) {
                        ChannelsAdapter.bindProgramLabel(targetView, progressBar, epgCache);
                    }
                } catch (Exception ignored) {
                }
                break;
        }
    }

    /**
     * Kind 0 constructor: url is fetched and category labels the result. The callback cast to
     * Lambda throws ClassCastException for a Function1 that is not a Kotlin Lambda.
     */
    public UiUpdateTask(String url, HomeActivity homeActivity, String category, View view, TextView textView, Function1 callback, ImageView imageView) {
        this.kind = 0;
        this.text = url;
        this.context = homeActivity;
        this.payload = category;
        this.view = view;
        this.textView = textView;
        this.callback = (Lambda) callback;
        this.imageView = imageView;
    }

    /**
     * Kind 2 constructor. Each string goes into the slot its kind 2 branch reads, by position, so
     * the argument order must match run.
     */
    public UiUpdateTask(LiveActivity liveActivity, String url, String channelName, String group, String epg, String displayName, String quality) {
        this.kind = 2;
        this.context = liveActivity;
        this.text = url;
        this.payload = channelName;
        this.view = group;
        this.textView = epg;
        this.callback = displayName;
        this.imageView = quality;
    }

    /**
     * Kind 3 constructor. bindings must hold ViewPair entries, since run casts each element to
     * that type.
     */
    public UiUpdateTask(List bindings, TextView textView, String viewTag, ChannelsAdapter channelsAdapter, ProgressBar progressBar, EpgCache epgCache, String cacheKey) {
        this.kind = 3;
        this.context = bindings;
        this.textView = textView;
        this.text = viewTag;
        this.view = channelsAdapter;
        this.callback = progressBar;
        this.imageView = epgCache;
        this.payload = cacheKey;
    }
}
