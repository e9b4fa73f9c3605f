/*
 * Serves one category or recordings list for one of four screens from a single adapter, with the
 * mode field choosing both the host activity's data and the row layout. getCount and getItem read
 * lists that belong to the host activity, cast to the screen type the mode implies, so the
 * Activity passed in must match the mode or a ClassCastException follows. getView builds or
 * recycles a row, fills its title and count, and paints a highlight from the host's selected
 * category or index and from focus. It then attaches focus and click listeners that capture the
 * activity and the row's position. Item ids are just the position.
 */
package app.tasks;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellenix.tv.KidsContentActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.R;
import com.vellenix.tv.RecordingsActivity;
import com.vellenix.tv.SeriesActivity;

import java.util.ArrayList;
import java.util.Locale;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

// mode picks the screen backing this adapter: 0 kids, 1 movies, 2 recordings, otherwise series
public final class ActivityListAdapter extends BaseAdapter {
    /**
     * Fixed for the adapter's life, and every method switches on it, so one instance never mixes
     * two screens' data.
     */
    public final int mode;
    /**
     * Cast to the concrete screen inside each call, and its lists are read on every call rather
     * than copied, so counts and rows follow whatever the host holds when the list asks.
     */
    public final Activity activity;

    public ActivityListAdapter(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // Each count is the size of the list that getItem and getView index into for the same
        // mode.
        switch (this.mode) {
            case 0: return ((KidsContentActivity) this.activity).categoryNames.size();
            case 1: return ((MoviesActivity) this.activity).categories.size();
            case 2: return ((RecordingsActivity) this.activity).recordings.size();
            default: return ((SeriesActivity) this.activity).categoryNames.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (this.mode) {
            // Only the kids list is bounds-checked: with three names, position 3 is past
            // getLastIndex 2 and yields "". The other modes call get directly and throw
            // IndexOutOfBoundsException on a bad position.
            case 0: {
                ArrayList list = ((KidsContentActivity) this.activity).categoryNames;
                return (String) (position >= 0 && position <= CollectionsKt.getLastIndex(list) ? list.get(position) : "");
            }
            case 1: return ((MoviesActivity) this.activity).categories.get(position);
            case 2: return ((RecordingsActivity) this.activity).recordings.get(position);
            default: return ((SeriesActivity) this.activity).categoryNames.get(position);
        }
    }

    @Override
    public final long getItemId(int position) {
        // Every mode returns the position itself, so an id names a slot, not a stable item, and it
        // changes if the list is reordered.
        switch (this.mode) {
            case 0: return position;
            case 1: return position;
            case 2: return position;
            default: return position;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // highlighted works as a boolean flag, with 1 highlighted and 0 not.
        int highlighted = 1;
        switch (this.mode) {
            case 0: {
                KidsContentActivity activity = (KidsContentActivity) this.activity;
                // A recycled convertView is reused as is. Inflating with attachToRoot false lets
                // the AdapterView add the row itself while layout params still come from parent.
                View itemView = convertView == null ? activity.getLayoutInflater().inflate(R.layout.item_kids_category, parent, false) : convertView;
                LinearLayout linearCategoryCard = (LinearLayout) itemView.findViewById(R.id.linearCategoryCard);
                TextView textCategoryIcon = (TextView) itemView.findViewById(R.id.textCategoryIcon);
                TextView textCategoryTitle = (TextView) itemView.findViewById(R.id.textCategoryTitle);
                TextView textCategorySubtitle = (TextView) itemView.findViewById(R.id.textCategorySubtitle);
                TextView textCategoryCount = (TextView) itemView.findViewById(R.id.textCategoryCount);
                // getOrNull plus the empty default means an out-of-range position draws a blank
                // card with count 0 instead of throwing.
                String category = (String) CollectionsKt.getOrNull(activity.categoryNames, position);
                if (category == null) {
                    category = "";
                }
                // Counts are keyed by the raw category name, and a name missing from
                // categoryCounts shows 0.
                Integer count = (Integer) activity.categoryCounts.get(category);
                if (count == null) {
                    count = Integer.valueOf(0);
                }
                int itemCount = count.intValue();
                Locale locale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                // Only the shown title is uppercased with the default locale; selection and
                // lookups keep the original name.
                String upperTitle = category.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperTitle, "toUpperCase(...)");
                textCategoryTitle.setText(upperTitle);
                textCategoryCount.setText(String.valueOf(itemCount));
                String subtitleKey = KidsContentActivity.normalizeText(category);
                textCategorySubtitle.setText(Intrinsics.areEqual(subtitleKey, "todos") ? "Tudo em um só lugar" : StringsKt.contains(subtitleKey, "patrulha", false) ? "Aventura e resgate" : StringsKt.contains(subtitleKey, "peppa", false) ? "Diversão para pequenos" : StringsKt.contains(subtitleKey, "dragon", false) ? "Ação e energia" : StringsKt.contains(subtitleKey, "turma", false) ? "Turminha divertida" : StringsKt.contains(subtitleKey, "baby", false) ? "Primeira infância" : StringsKt.contains(subtitleKey, "animal", false) ? "Bichinhos e fofura" : StringsKt.contains(subtitleKey, "princes", false) ? "Magia e fantasia" : "Conteúdos infantis");
                // The icon tests use the same keys in the same order as the subtitle, so each icon
                // always pairs with its subtitle.
                String iconKey = KidsContentActivity.normalizeText(category);
                textCategoryIcon.setText(Intrinsics.areEqual(iconKey, "todos") ? "★" : StringsKt.contains(iconKey, "patrulha", false) ? "🐾" : StringsKt.contains(iconKey, "peppa", false) ? "🐷" : StringsKt.contains(iconKey, "dragon", false) ? "⚡" : StringsKt.contains(iconKey, "turma", false) ? "🎈" : StringsKt.contains(iconKey, "baby", false) ? "🍼" : StringsKt.contains(iconKey, "animal", false) ? "🦁" : StringsKt.contains(iconKey, "princes", false) ? "👑" : "✦");
                // Kids mode stores the selection as a category name, unlike the movies and series
                // modes, which compare positions.
                boolean isSelected = category.equals(activity.selectedCategory);
                AdapterView categoryList = activity.listCategorias;
                // getView must not run before the activity assigns listCategorias, or this throws
                // UninitializedPropertyAccessException.
                if (categoryList == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                    throw null;
                }
                // the focused row of the list counts as highlighted too
                if (categoryList.hasFocus()) {
                    AdapterView focusedCategoryList = activity.listCategorias;
                    if (focusedCategoryList == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                        throw null;
                    }
                    // Focus only highlights the row that is the list's current selected position
                    // while the list holds focus. Every other row drops to 0.
                    if (position != focusedCategoryList.getSelectedItemPosition()) {
                        highlighted = 0;
                    }
                } else {
                    highlighted = 0;
                }
                // The chosen category stays highlighted without focus. For example, with the list
                // unfocused, the row equal to selectedCategory is first set to 0 here and then
                // back to 1.
                if (isSelected || highlighted != 0) {
                    highlighted = 1;
                }
                Intrinsics.checkNotNull(linearCategoryCard);
                // Styling runs on every bind because a recycled card may still carry the look of
                // the row it showed before.
                KidsContentActivity.styleCategoryItem(activity, linearCategoryCard, textCategoryTitle, textCategorySubtitle, textCategoryCount, textCategoryIcon, highlighted != 0);
                // Fresh listeners are set on each bind so a recycled card reacts with this row's
                // category and position, not the previous one's.
                linearCategoryCard.setOnFocusChangeListener(new KidsCategoryFocusListener(category, activity, linearCategoryCard, textCategoryTitle, textCategorySubtitle, textCategoryCount, textCategoryIcon));
                linearCategoryCard.setOnClickListener(new ItemClickListener3(activity, linearCategoryCard, position, 1));
                return itemView;
            }

            case 1: {
                MoviesActivity activity = (MoviesActivity) this.activity;
                // Movies and series share this layout and the same fill steps; only the host's
                // list, the category test and the count map differ.
                View itemView = convertView == null ? activity.getLayoutInflater().inflate(R.layout.item_category_row, parent, false) : convertView;
                TextView textCategoryTitle = (TextView) itemView.findViewById(R.id.textCategoryTitle);
                TextView textCategoryCount = (TextView) itemView.findViewById(R.id.textCategoryCount);
                // The background goes on the root's first child when the root is a ViewGroup that
                // has one; otherwise it goes on the root itself.
                ViewGroup viewGroup = itemView instanceof ViewGroup ? (ViewGroup) itemView : null;
                View rowView = viewGroup != null ? viewGroup.getChildAt(0) : null;
                if (rowView == null) {
                    rowView = itemView;
                }
                String category = (String) CollectionsKt.getOrNull(activity.categories, position);
                if (category == null) {
                    category = "";
                }
                // "⭐ Favoritos" gets no prefix because its name already starts with a star.
                // "Continuar assistindo" gets a clock and every other name a play arrow. A blocked
                // category also gains a lock in front, so a blocked "Ação" shows as "🔒 ▶ Ação".
                String prefix;
                if (category.equals("⭐ Favoritos")) {
                    prefix = "";
                } else {
                    prefix = category.equals("Continuar assistindo") ? "⏱ " : "▶ ";
                }
                textCategoryTitle.setText(activity.isCategoryBlocked(category) ? "🔒 " + prefix + category : prefix + category);
                // These settings make a one-line marquee that repeats without end (-1). A TextView
                // marquee only scrolls while the view is selected, so setSelected ties the
                // scrolling to the focused row.
                textCategoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                textCategoryTitle.setSingleLine(true);
                textCategoryTitle.setMaxLines(1);
                textCategoryTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textCategoryTitle.setMarqueeRepeatLimit(-1);
                textCategoryTitle.setHorizontallyScrolling(true);
                textCategoryTitle.setSelected(itemView.hasFocus());
                // Only categories that isBrowsable accepts show a count, read from categoryCache
                // with 0 when absent. Others are emptied and made INVISIBLE, which keeps their
                // layout space, rather than GONE.
                if (MoviesActivity.isBrowsable(category)) {
                    textCategoryCount.setVisibility(View.VISIBLE);
                    Integer cachedCount = (Integer) activity.categoryCache.get(category);
                    textCategoryCount.setText(String.valueOf(cachedCount != null ? cachedCount.intValue() : 0));
                } else {
                    textCategoryCount.setText("");
                    textCategoryCount.setVisibility(View.INVISIBLE);
                }
                // Each bind sets the row as focusable and clickable again, whatever the inflated
                // layout declares.
                itemView.setFocusable(true);
                itemView.setFocusableInTouchMode(true);
                itemView.setClickable(true);
                // The row is drawn highlighted when its position equals selectedCategory, an index
                // here, or when it has focus. The fill color comes from the current theme's
                // accent.
                rowView.setBackground(DrawableUtils.buildBackground(activity, position == activity.selectedCategory || itemView.hasFocus(), 14, 1, 2, DrawableUtils.themeFor(activity).accentColor, 0.0f, null, null, 448));
                // The focus listener gets the title and background view so it can restyle them
                // when focus moves, without waiting for a rebind.
                itemView.setOnFocusChangeListener(new FocusHighlighter(textCategoryTitle, rowView, activity, position, 1));
                itemView.setOnClickListener(new ItemClickListener3(activity, itemView, position, 3));
                return itemView;
            }

            case 2: {
                // Only this mode rejects a null parent, and it throws at once.
                Intrinsics.checkNotNullParameter(parent, "parent");
                // Only a LinearLayout is reused; any other convertView is dropped and a new row is
                // built in code.
                LinearLayout rowLayout = (LinearLayout) (convertView instanceof LinearLayout ? convertView : null);
                RecordingsActivity activity = (RecordingsActivity) this.activity;
                if (rowLayout == null) {
                    rowLayout = new LinearLayout(activity);
                    rowLayout.setOrientation(LinearLayout.VERTICAL);
                    rowLayout.setPadding(activity.dpToPx(14), activity.dpToPx(12), activity.dpToPx(14), activity.dpToPx(12));
                    rowLayout.setFocusable(true);
                    rowLayout.setFocusableInTouchMode(true);
                    TextView titleView = new TextView(activity);
                    // Ids 1002 and 1003 are how the bind below finds the two texts again on a
                    // recycled row, so both pairs of numbers must match.
                    titleView.setId(1002);
                    titleView.setTextColor(-1);
                    titleView.setTextSize(15.0f);
                    TextView subtitleView = new TextView(activity);
                    subtitleView.setId(1003);
                    // The subtitle is a translucent white against the title's opaque white (-1),
                    // and the top padding separates it from the title.
                    subtitleView.setTextColor(Color.parseColor("#BFFFFFFF"));
                    subtitleView.setTextSize(12.0f);
                    subtitleView.setPadding(0, activity.dpToPx(4), 0, 0);
                    rowLayout.addView(titleView);
                    rowLayout.addView(subtitleView);
                    // The focus listener is set once when the row is created, because this same
                    // object is later rebound to other positions.
                    rowLayout.setOnFocusChangeListener(new FocusChangeListener(rowLayout, 4, activity));
                }
                // The tag is rewritten on every bind, so the row always carries the position it
                // currently shows.
                rowLayout.setTag(Integer.valueOf(position));
                ((TextView) rowLayout.findViewById(1002)).setText(((RowItem) activity.recordings.get(position)).title);
                ((TextView) rowLayout.findViewById(1003)).setText(((RowItem) activity.recordings.get(position)).subtitle);
                // A focused row's background is left as it is. Otherwise the row at selectedIndex
                // gets a faint white fill and the rest are cleared to transparent 0, which also
                // removes a fill left over from the row's previous position.
                if (!rowLayout.hasFocus()) {
                    rowLayout.setBackgroundColor(position == activity.selectedIndex ? Color.parseColor("#22FFFFFF") : 0);
                }
                return rowLayout;
            }

            default: {
                SeriesActivity activity = (SeriesActivity) this.activity;
                // The series rows mirror the movies case step for step; only the sources below
                // differ.
                View itemView = convertView == null ? activity.getLayoutInflater().inflate(R.layout.item_category_row, parent, false) : convertView;
                TextView textCategoryTitle = (TextView) itemView.findViewById(R.id.textCategoryTitle);
                TextView textCategoryCount = (TextView) itemView.findViewById(R.id.textCategoryCount);
                ViewGroup viewGroup = itemView instanceof ViewGroup ? (ViewGroup) itemView : null;
                View rowView = viewGroup != null ? viewGroup.getChildAt(0) : null;
                if (rowView == null) {
                    rowView = itemView;
                }
                // An out-of-range position falls back to a blank title, as in the other category
                // modes.
                String category = (String) CollectionsKt.getOrNull(activity.categoryNames, position);
                if (category == null) {
                    category = "";
                }
                String prefix;
                if (category.equals("⭐ Favoritos")) {
                    prefix = "";
                } else {
                    prefix = category.equals("Continuar assistindo") ? "⏱ " : "▶ ";
                }
                textCategoryTitle.setText(activity.isCategoryBlocked(category) ? "🔒 " + prefix + category : prefix + category);
                textCategoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                textCategoryTitle.setSingleLine(true);
                textCategoryTitle.setMaxLines(1);
                textCategoryTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textCategoryTitle.setMarqueeRepeatLimit(-1);
                textCategoryTitle.setSelected(itemView.hasFocus());
                textCategoryTitle.setHorizontallyScrolling(true);
                // Counts appear only for categories that isRegularCategory accepts and come from
                // seriesByKey, with 0 when the key is missing. Other rows keep their space but
                // show nothing.
                if (SeriesActivity.isRegularCategory(category)) {
                    textCategoryCount.setVisibility(View.VISIBLE);
                    Integer cachedCount = (Integer) activity.seriesByKey.get(category);
                    textCategoryCount.setText(String.valueOf(cachedCount != null ? cachedCount.intValue() : 0));
                } else {
                    textCategoryCount.setText("");
                    textCategoryCount.setVisibility(View.INVISIBLE);
                }
                itemView.setFocusable(true);
                itemView.setFocusableInTouchMode(true);
                itemView.setClickable(true);
                // The highlight rule matches movies: selected index or focus.
                rowView.setBackground(DrawableUtils.buildBackground(activity, position == activity.selectedCategory || itemView.hasFocus(), 14, 1, 2, DrawableUtils.themeFor(activity).accentColor, 0.0f, null, null, 448));
                itemView.setOnFocusChangeListener(new FocusHighlighter(textCategoryTitle, rowView, activity, position, 2));
                // The click listener captures this row's position, so it must be replaced on each
                // bind of a recycled view.
                itemView.setOnClickListener(new ItemClickListener3(activity, itemView, position, 4));
                return itemView;
            }
        }
    }
}
