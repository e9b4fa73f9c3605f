package core;

import com.vellenix.tv.Premium4UnifiedActivity;

/**
 * The Premium home banner's timer (kind 3): moves to the next banner item and shows it, which
 * queues the next turn.
 */
public final class BannerRotator implements Runnable {
    public final int kind;
    public final Premium4UnifiedActivity activity;

    public BannerRotator(int kind, Premium4UnifiedActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Premium4UnifiedActivity activity = this.activity;
        if (activity.isFinishing() || activity.bannerItems.isEmpty()) {
            return;
        }
        activity.bannerIndex = (activity.bannerIndex + 1) % activity.bannerItems.size();
        activity.showBanner(true);
    }
}
