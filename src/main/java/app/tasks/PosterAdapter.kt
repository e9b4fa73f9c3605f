/*
 * Backs a poster grid: a BaseAdapter that holds series items and binds each one to a poster card
 * with a scrolling title, a one-decimal rating badge and a Glide-loaded poster. It keeps per-name
 * caches of poster URLs and ratings. append, replace and clear change the item list, bump the
 * generation counter and queue work on two single-thread executors. getView and prefetchRange
 * queue per-name work at most once, using the pendingLoads and requested maps. Refreshes are
 * coalesced through scheduleNotify. The caches are concurrent maps, and the adapter itself is
 * handed to tasks that run on the executor threads.
 */
package app.tasks

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.vellenix.tv.R
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.round
import app.tasks.SeriesItem2 as SeriesItem

class PosterAdapter(@JvmField val activity: Activity) : BaseAdapter() {
    @JvmField val items = ArrayList<SeriesItem>()
    private val inflater = LayoutInflater.from(activity)
    @JvmField val imageLoader = ContentRepository(activity)
    /**
     * Keyed by trimmed item name and holding poster URLs, filled from items in append, replace and
     * getView, and read back when an item's own poster URL is blank.
     */
    @JvmField val subtitles = ConcurrentHashMap<String, String>()
    /**
     * Trimmed name to a rating already passed through roundRating, so it stays in 1.0..10.0 with
     * one decimal.
     */
    @JvmField val ratings = ConcurrentHashMap<String, Float>()
    /**
     * Names whose load task was queued from getView; putIfAbsent keeps it to one task per name
     * until clear or replace empties the map.
     */
    @JvmField val pendingLoads = ConcurrentHashMap<String, Boolean>()
    private val requested = ConcurrentHashMap<String, Boolean>()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Single-thread executors run their tasks one at a time in submission order, so tasks queued
     * by append or replace run before later ones on the same executor.
     */
    private val loadExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory(7))
    private val detailExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory(8))
    /**
     * Bumped by append, clear and replace; each queued load task is given the value current when
     * it was queued.
     */
    @JvmField var generation = 0
    /**
     * Set by scheduleNotify so that only one DeferredUpdate is posted while it stays true.
     */
    @JvmField var notifyPending = false
    private val imageWidth = 150
    private val imageHeight = 220
    /**
     * Posters are decoded at 150x220 px in RGB_565, center-cropped and then given 24 px rounded
     * corners, with results kept in both the disk cache and the memory cache.
     */
    private val imageOptions = RequestOptions()
        .format(DecodeFormat.PREFER_RGB_565) // Otimizado
        .override(imageWidth, imageHeight)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .skipMemoryCache(false)
        .dontAnimate()
        .transform(CenterCrop(), RoundedCorners(24))

    @JvmField var refreshState = -1
    /**
     * Last clamped range given to prefetchRange; -1 means none, so the next call is never skipped
     * as a repeat.
     */
    private var visibleFrom = -1
    private var visibleTo = -1

    // The same objects under the names the Java tasks and screens use.
    @JvmField val primaryExecutor = loadExecutor
    @JvmField val secondaryExecutor = detailExecutor
    @JvmField val loadingPosters = requested
    @JvmField val context: Activity = activity
    @JvmField val requestOptions = imageOptions
    @JvmField val posterWidth = imageWidth
    @JvmField val posterHeight = imageHeight

    companion object {
        // Nota padrão determinística derivada do nome
        @JvmStatic fun defaultRating(seed: String): Float {
            val safeSeed = seed.lowercase(Locale.getDefault())
            val base = abs(safeSeed.hashCode()) % 56
            val rating = 4.0f + (base / 10.0f)

            return roundRating(if (rating > 9.5f) 9.5f else rating)
        }

        @JvmStatic fun roundRating(rating: Float): Float {
            // Zero or negative means no rating and is returned as 0. Other values are clamped to
            // 1..10 and rounded to one decimal: 7.46 becomes 7.5, 0.4 becomes 1.0, and 12 becomes
            // 10.0.
            if (rating <= 0f) return 0f
            return round(rating.coerceIn(1f, 10f) * 10f) / 10f
        }
    }

    fun append(newItems: List<SeriesItem>) {
        if (newItems.isEmpty()) return

        generation++ // Indica nova geração de dados
        for (item in newItems) {
            val name = item.name.trim()
            // Blank-named items are still added to the list below but get no cache entries.
            if (name.isEmpty()) continue

            val poster = item.posterUrl.trim()
            if (!poster.isEmpty()) {
                this.subtitles.put(name, poster)
            }
            val rating = (item.rating ?: 0f)
            if (rating > 0f) {
                ratings.put(name, roundRating(rating))
            }
        }
        items.addAll(newItems)
        // The visible range is reset so that the next prefetchRange call runs even when its bounds
        // are unchanged.
        visibleFrom = -1
        visibleTo = -1
        val gen = generation
        loadExecutor.execute(TaskRunnable2(newItems, gen, this, 5))
        scheduleNotify()
    }

    fun clear() {
        generation++ // Invalida cargas assíncronas em andamento
        items.clear()
        subtitles.clear()
        ratings.clear()

        pendingLoads.clear()
        requested.clear()
        refreshState = -1
        visibleFrom = -1
        visibleTo = -1

        scheduleNotify()
    }

    fun release() {
        clear()
    }

    fun refreshItem(position: Int) {
        prefetchSubtitle(position)
    }

    fun prefetchSubtitle(position: Int) {
        if (position < 0 || position >= items.size) return
        val item = items.get(position)
        val name = item.name.trim()
        if (name.isBlank()) return

        var source = subtitles.get(name)
        if (source.isNullOrBlank()) source = item.posterUrl.trim()
        if (source.isNullOrBlank()) return
        // putIfAbsent makes each name requested at most once until clear or replace empties the
        // map, even if several calls race.
        if (requested.putIfAbsent(name, java.lang.Boolean.TRUE) != null) return

        detailExecutor.execute(TaskRunnable(this, source, name, 10))
    }

    fun prefetchRange(first: Int, last: Int) {
        // A start past the end, or any negative bound, is ignored; the end is clamped to the last
        // index.
        if (items.isEmpty() || first < 0 || last < 0 || first >= items.size) return

        val realFirst = kotlin.math.max(0, first)
        val realLast = kotlin.math.min(items.size - 1, last)
        if (realFirst > realLast || (realFirst == visibleFrom && realLast == visibleTo)) return

        visibleFrom = realFirst
        visibleTo = realLast

        val start = visibleFrom
        // Work is queued two rows past the visible end: with 20 items and range 3..5, positions 3
        // through 7 are prefetched.
        val end = kotlin.math.min(items.size - 1, visibleTo + 2)
        for (i in start..end) {
            prefetchSubtitle(i)
        }
    }

    fun scheduleNotify() {
        // Calls made while an update is pending are folded into that one post to the main thread.
        if (notifyPending) return
        notifyPending = true
        mainHandler.post(DeferredUpdate(this, 0))
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items.get(position)
    }

    override fun getItemId(position: Int): Long {
        val item = items.getOrNull(position)
        val seriesId = item?.seriesId
        // A numeric seriesId such as "123" becomes id 123; a missing or non-numeric one falls back
        // to the position.
        val pId = seriesId?.toLongOrNull()

        return pId ?: position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val root: View
        val holder: CardHolder
        // Recycled rows reuse the CardHolder stored in the view tag instead of repeating the
        // findViewById lookups.
        if (convertView == null) {
            root = this.inflater.inflate(R.layout.item_poster_card, parent, false)
            val card = root.findViewById<View>(R.id.cardPoster)
            val frame = root.findViewById<FrameLayout>(R.id.framePoster)
            val img = root.findViewById<ImageView>(R.id.imgPoster)
            val title = root.findViewById<TextView>(R.id.txtTitle)
            val li = root.findViewById<LinearLayout>(R.id.layoutBadge)
            val rating = root.findViewById<TextView>(R.id.txtBadge)

            holder = CardHolder(card, frame, img, title, li, rating)

            root.tag = holder
        } else {
            root = convertView
            holder = convertView.tag as CardHolder
        }

        val item = items.get(position)
        val name = item.name.trim()

        val rawSubtitle = item.posterUrl.trim()

        holder.title.text = name

        holder.title.isSingleLine = true
        holder.title.maxLines = 1
        holder.title.ellipsize = android.text.TextUtils.TruncateAt.MARQUEE
        holder.title.setMarqueeRepeatLimit(-1)
        holder.title.setHorizontallyScrolling(true)

        // Inicia estado
        holder.title.setSelected(holder.root.hasFocus())

        val originalRating = item.rating ?: 0f
        // The item's own rating wins and is cached. Otherwise the cached value is used, and then
        // the name-derived default, which is stored so it stays stable across binds.
        var displayRating = roundRating(originalRating)
        val cachedRating = ratings.get(name)

        if (displayRating > 0f) {
            ratings.put(name, displayRating)
        } else {
            displayRating = roundRating(cachedRating ?: 0f)

            if (displayRating <= 0f) {
                displayRating = defaultRating(name).also { ratings.put(name, it) }
            }
        }

        if (holder.ratingPill != null && holder.txtRating != null) {
            holder.ratingPill.visibility = View.VISIBLE
            holder.txtRating.text = String.format(java.util.Locale.US, "%.1f", displayRating)
        }

        // The item's poster URL takes precedence; the cached URL for the name is only a fallback.
        var subtitle = if (rawSubtitle.isBlank()) subtitles.get(name) ?: "" else rawSubtitle

        holder.img.setTag(name)
        holder.img.scaleType = ImageView.ScaleType.CENTER_CROP
        holder.img.setClipToOutline(true)

        if (!subtitle.isBlank()) {
            subtitles.put(name, subtitle)
            Glide.with(activity)
                .load(subtitle)
                .apply(imageOptions)
                .placeholder(R.drawable.placeholder_poster).error(R.drawable.placeholder_poster)
                .into(holder.img)
        } else {
            Glide.with(activity)
                .load(R.drawable.placeholder_poster)
                .apply(imageOptions)
                .into(holder.img)

            if (!name.isBlank()) {
                // The concurrent map is read again, since its contents may have changed since the
                // lookup above; a hit only ensures a rating exists and requests a refresh.
                val cachedSub = subtitles.get(name)
                if (!cachedSub.isNullOrBlank()) {
                    val cachedRating = ratings.get(name)
                    if (cachedRating == null || cachedRating <= 0f) {
                        ratings.put(name, defaultRating(name))
                        scheduleNotify()
                    }
                } else {
                    if (pendingLoads.putIfAbsent(name, true) == null) {
                        val gen = generation
                        // The name and the current generation are passed to the load task; the
                        // pendingLoads entry stays until clear or replace.
                        loadExecutor.execute(TaskRunnable2(this, name, gen, 6))
                    }
                }
            }
        }

        holder.root.setFocusable(true)
        holder.root.setFocusableInTouchMode(true)

        val focused = holder.root.hasFocus()
        val foregroundDrawable = DrawableUtils.focusForeground(DrawableUtils.accentColor(activity), activity, focused)
        holder.posterFrame.setForeground(foregroundDrawable)
        
        // A new listener is set on every bind, replacing whatever the recycled view had from its
        // previous position.
        holder.root.setOnFocusChangeListener(FocusChangeListener(this, 6, holder))

        return root
    }

    fun replace(list: List<SeriesItem>) {
        generation++ // Invalida carregamentos anteriores

        val keepNames: MutableSet<String?> = HashSet<String?>(list.size)
        val cachedRatings = ratings
        val cachedSubtitles = subtitles
        for (item in list) {
            val name = item.name.trim()
            if (name.isBlank()) continue

            keepNames.add(name)

            val poster = item.posterUrl.trim()
            if (!poster.isEmpty()) cachedSubtitles[name] = poster

            val rating = item.rating ?: 0f
            if (rating > 0f) {
                cachedRatings[name] = roundRating(rating)
            }
        }

        items.clear()
        items.addAll(list)

        // The keys are copied first so that entries can be removed while iterating.
        for (name in cachedSubtitles.keys.toList()) {
            if (!keepNames.contains(name)) {
                cachedSubtitles.remove(name)
            }
        }
        for (name in cachedRatings.keys.toList()) {
            if (!keepNames.contains(name)) {
                cachedRatings.remove(name)
            }
        }

        pendingLoads.clear()
        requested.clear()
        refreshState = -1
        visibleFrom = -1
        visibleTo = -1

        val gen = generation
        loadExecutor.execute(TaskRunnable2(list, gen, this, 5))

        scheduleNotify()
        if (!items.isEmpty()) {
            // When the list is not empty, a second update is posted 30 ms after the immediate one
            // from scheduleNotify.
            mainHandler.postDelayed(DeferredUpdate(this, 1), 30L)
        }
    }
}
