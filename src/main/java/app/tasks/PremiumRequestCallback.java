package app.tasks;

import com.vellenix.tv.Premium4UnifiedActivity;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Callbacks for Premium4UnifiedActivity.
 *
 * <ul>
 *   <li>0..2 — store the received item in one of the featured slots</li>
 *   <li>3, 4 — accept the item without storing it</li>
 *   <li>5    — build image options with center crop and rounded corners</li>
 * </ul>
 */
public final class PremiumRequestCallback extends Lambda
        implements Function1, Function0 {
    public final int type;
    public final Premium4UnifiedActivity activity;

    /**
     * Fixed to type 5 for the zero-argument invoke (the image options); calling invoke(item) on such
     * an instance falls through to the default branch.
     */
    public PremiumRequestCallback(Premium4UnifiedActivity activity) {
        super(0);
        this.type = 5;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        BaseRequestOptions baseRequest = new RequestOptions();
        // Crop runs before rounding, so the corners are cut from the centre-cropped image, using
        // 22 converted by dpToPx.
        BaseRequestOptions roundedRequest = baseRequest.transform(
                new CenterCrop(),
                new RoundedCorners(activity.dpToPx(22))
        );
        return roundedRequest.lock();
    }

    @Override
    public Object invoke(Object item) {
        // The cast comes first. A non-ContentItem2 argument throws ClassCastException, while null
        // passes the cast and is rejected by checkNotNullParameter.
        TmdbEntry contentItem = (TmdbEntry) item;
        Intrinsics.checkNotNullParameter(contentItem, "it");
        return switch (type) {
            case 0 -> {
                activity.featuredFirst = contentItem;
                yield Unit.INSTANCE;
            }
            case 1 -> {
                activity.featuredSecond = contentItem;
                yield Unit.INSTANCE;
            }
            case 2 -> {
                activity.featuredThird = contentItem;
                yield Unit.INSTANCE;
            }
            case 3 -> {
                // Only dereferences activity; the item is not stored.
                activity.getClass();
                yield Unit.INSTANCE;
            }
            default -> Unit.INSTANCE;
        };
    }

    public PremiumRequestCallback(Premium4UnifiedActivity activity, int type) {
        super(1);
        this.type = type;
        this.activity = activity;
    }
}
