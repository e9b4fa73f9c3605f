package app.tasks;

import com.vellenix.tv.SeriesActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the series catalogue's categories off the main thread and hands them to
 * SeriesCategoryTask on hintHandler: the regular categories in the catalogue's order, then the
 * ones the repository counts as adult (kept at the end), then "Adultos +18" when there are adult
 * series. A failed read gives empty lists, so the two fixed lists still appear.
 */
public final class CatalogLoadTask implements Runnable {
    public final SeriesActivity activity;
    public final int requestId;
    public final int kind;

    public CatalogLoadTask(SeriesActivity activity, int requestId, int kind) {
        this.activity = activity;
        this.requestId = requestId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        SeriesActivity activity = this.activity;
        ArrayList regular = new ArrayList();
        ArrayList admin = new ArrayList();
        ArrayList custom = new ArrayList();
        try {
            List categories = activity.repository.fetchSeriesCategoryOrder();
            for (Object entry : categories) {
                String category = (String) entry;
                if (category == null || category.trim().isEmpty() || regular.contains(category) || admin.contains(category)) {
                    continue;
                }
                if (IptvRepository.isBlockedCategory(category)) {
                    admin.add(category);
                } else {
                    regular.add(category);
                }
            }
        } catch (Exception ignored) {
        }
        try {
            if (!admin.contains("Adultos +18") && !regular.contains("Adultos +18") && !activity.repository.adultSeries().isEmpty()) {
                custom.add("Adultos +18");
            }
        } catch (Exception ignored) {
        }
        activity.hintHandler.post(new SeriesCategoryTask(this.requestId, activity, regular, admin, custom));
    }
}
