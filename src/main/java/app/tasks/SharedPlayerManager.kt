/*
 * Keeps one process-wide live-TV player and, on devices judged capable, a second player that
 * preloads a neighbouring channel. Channel switches, view attachment, program-guide lookups and
 * playback stats all go through these players. switchChannel first records the target as the
 * current channel. It then resumes the media already loaded, or swaps in the preloaded player when
 * its index matches, or loads the URL into the main player. After that it re-attaches the view,
 * queues the next preload, starts a guide fetch and schedules stats. The lock guards only the
 * creation and swapping of the player references. switchCounter doubles as the playback generation
 * that reconnect checks, and release clears everything back to empty.
 */
package app.tasks

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

object SharedPlayerManager {
    /**
     * The player bound to playerView; it is replaced only inside lock, either on first creation in
     * getOrCreatePlayer or when switchChannel swaps in preloadPlayer.
     */
    @JvmField
    var mainPlayer: ExoPlayer? = null
    /**
     * After a swap this holds the former main player, paused, with preloadIndex reset to -1.
     */
    @JvmField
    var preloadPlayer: ExoPlayer? = null
    @JvmField
    var playerView: PlayerView? = null
    /**
     * If set, it must implement ResultCallback, since notifyStatus and notifyFailure cast it
     * unchecked; while null both reports do nothing.
     */
    @JvmField
    var activity: Activity? = null
    @JvmField
    var appContext: Context? = null
    var lastSwitchTime: Long = 0
    /**
     * Read from elapsedRealtime, so the 250 ms repeat check in switchChannel is not thrown off by
     * wall-clock changes.
     */
    var lastSwitchElapsed: Long = 0
    /**
     * Advanced by preload, so each PreloadTask submission carries a larger number than the one
     * before.
     */
    @JvmField
    var preloadSequence: Int = 0
    @JvmField
    val lock = Any()
    /**
     * Each executor has one thread, so tasks of one kind run one at a time in submission order and
     * never overlap each other.
     */
    val loaderExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    val statsExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    val epgExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Carries the delayed StatsTask runs and, as handler, the watchdog timeouts; release clears
     * everything queued on it.
     */
    @JvmField
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Only refreshTask is posted here, through scheduleRefresh.
     */
    val uiHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Incremented by each real switch and by release; the value is passed to stats tasks and, as
     * playbackGeneration, to watchdog tasks.
     */
    @JvmField
    val switchCounter: AtomicInteger = AtomicInteger(0)
    /**
     * Each fetchEpgAsync call and release take the next value, giving every EpgFetchTask its own
     * id.
     */
    @JvmField
    val epgCounter: AtomicInteger = AtomicInteger(0)
    var channels: List<ChannelEntry> = emptyList()
    /**
     * -1 means no channel selected; setChannels clamps it into -1..lastIndex.
     */
    var currentIndex: Int = -1
    /**
     * -1 when no preloaded channel is ready to swap in.
     */
    @JvmField
    var preloadIndex: Int = -1
    /**
     * Six seconds each for connect, read and write, with no retry on connection failure.
     */
    val shortTimeoutClient: OkHttpClient =
        OkHttpClient.Builder().apply {
            val timeout = 6L
            val unit = TimeUnit.SECONDS
            connectTimeout(timeout, unit)
            readTimeout(timeout, unit)
            writeTimeout(timeout, unit)
            retryOnConnectionFailure(false)
        }.build()
    /**
     * Used by fetchEpg: five seconds for connect and read, no retry; the write timeout stays at
     * OkHttp's default.
     */
    val longTimeoutClient: OkHttpClient =
        OkHttpClient.Builder().apply {
            val timeout1 = 5L
            val unit1 = TimeUnit.SECONDS
            connectTimeout(timeout1, unit1)
            readTimeout(timeout1, unit1)
            retryOnConnectionFailure(false)
        }.build()

    // Now-playing state of the current channel; EpgFetchTask fills it, reset on switch and release.
    lateinit var epgState: EpgNowState

    /**
     * Gives the lateinit epgState a value before any read, since reading it uninitialised would
     * throw.
     */
    init {
        epgState = EpgNowState("", "", 0L, 0)
    }

    /**
     * Trimmed URL of the channel now playing, or "" when none; isSameChannel, switchChannel,
     * reconnect and onIdle compare against it.
     */
    @JvmField
    var currentUrl = ""
    @JvmField
    var currentTitle = ""
    @JvmField
    var currentLogo = ""
    @JvmField
    var currentExtra = ""
    val refreshTask = RefreshTask()
    /**
     * Moved onto whichever player becomes mainPlayer, both on creation and on a preload swap.
     */
    val playerListener = PlayerEventListener3()

    /**
     * Besides forwarding the status, each call queues another 4 s StatsTask tagged with the
     * current switch id.
     */
    fun notifyStatus(status: String) {
        (activity as ResultCallback?)?.onResult(status)
        scheduleStats4s(switchCounter.get())
    }

    /**
     * Removing before posting keeps at most one refreshTask pending on uiHandler, so a burst of
     * calls collapses into a single run.
     */
    @JvmStatic
    fun scheduleRefresh() {
        uiHandler.removeCallbacks(refreshTask)
        uiHandler.post(refreshTask)
    }

    /**
     * Records the application context even when view is null, and creates the main player if
     * needed. If view already shows that player it only reapplies settings and resumes. Otherwise
     * it unbinds the previously tracked view first, so only playerView holds the player.
     */
    @JvmStatic
    fun attachPlayer(context: Context, view: PlayerView?) {
        appContext = context.applicationContext
        if (view == null) {
            return
        }
        val player = getOrCreatePlayer(context)
        if (playerView === view && view.player === player) {
            configureView(view)
            ensurePlaying(player)
            scheduleRefresh()
            return
        }
        try {
            playerView?.player = null
        } catch (_: Exception) {
        }
        playerView = view
        configureView(view)
        try {
            if (view.player !== player) {
                view.player = null
                view.player = player
            }
        } catch (_: Exception) {
        }
        ensurePlaying(player)
        scheduleRefresh()
    }

    /**
     * The four buffer values go, in order, to DefaultLoadControl's min buffer, max buffer, buffer
     * needed to start playback, and buffer needed after a rebuffer. For example, with fastStart
     * playback starts after 200 ms is buffered, against 300 ms on other devices. A target of -1
     * lets the load control size the byte target from the tracks, and time thresholds win over
     * size.
     */
    fun createPlayer(context: Context, fastStart: Boolean): ExoPlayer {
        val isLowRam = LowRamCheck.isLowRamDevice(context)
        val buffers = when {
            fastStart -> intArrayOf(300, 1400, 200, 300)
            isLowRam -> intArrayOf(700, 2400, 250, 450)
            else -> intArrayOf(900, 3500, 300, 650)
        }
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                buffers[0],
                buffers[1],
                buffers[2],
                buffers[3]
            )
            .setTargetBufferBytes(-1)
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()
        val renderersFactory = DefaultRenderersFactory(context)
            .setEnableDecoderFallback(true)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
        val trackSelector = DefaultTrackSelector(context)
        // On low-RAM devices video is capped at 3.5 Mbit/s and 1920x1080; elsewhere the bitrate is
        // unbounded.
        val limitVideo = LowRamCheck.isLowRamDevice(context)
        trackSelector.setParameters(
            trackSelector.buildUponParameters().apply {
                // A preferred text language is set, but text tracks stay disabled until
                // applyTrackPreference turns them back on.
                setPreferredTextLanguage("pt")
                setSelectUndeterminedTextLanguage(false)
                setIgnoredTextSelectionFlags(0)
                setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                setAllowVideoMixedMimeTypeAdaptiveness(true)
                setAllowAudioMixedMimeTypeAdaptiveness(true)
                setExceedRendererCapabilitiesIfNecessary(false)
                setExceedVideoConstraintsIfNecessary(false)
                setForceHighestSupportedBitrate(false)

                if (limitVideo) {
                    setMaxVideoBitrate(3_500_000)
                    setMaxVideoSize(1920, 1080)
                } else {
                    setMaxVideoBitrate(Int.MAX_VALUE)
                }
            }.build()
        )
        // The fastStart player uses shorter network timeouts, 3.5 s connect and 5 s read against 6
        // s and 9 s.
        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent("Mozilla/5.0")
            .setAllowCrossProtocolRedirects(true)
            .setConnectTimeoutMs(if (fastStart) 3500 else 6000)
            .setReadTimeoutMs(if (fastStart) 5000 else 9000)
            .setDefaultRequestProperties(
                mapOf(
                    "User-Agent" to "Mozilla/5.0",
                    "Accept" to "*/*",
                    "Connection" to "keep-alive"
                )
            )
        // DefaultDataSource sends http and https through the HTTP factory above and still handles
        // local schemes such as file and content.
        val mediaSourceFactory = DefaultMediaSourceFactory(
            DefaultDataSource.Factory(context, httpDataSourceFactory)
        )
        val player = ExoPlayer.Builder(context)
            .setLoadControl(loadControl)
            .setRenderersFactory(renderersFactory)
            .setTrackSelector(trackSelector)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
        player.playWhenReady = true
        // Crops to fill the surface rather than letterboxing.
        player.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
        // Keeps the CPU and Wi-Fi awake while streaming, and unplugging headphones does not pause
        // playback.
        player.setWakeMode(C.WAKE_MODE_NETWORK)
        player.setHandleAudioBecomingNoisy(false)
        player.pauseAtEndOfMediaItems = false
        // Foreground mode keeps decoders held while idle for the regular player; the fastStart
        // player gives them up.
        player.setForegroundMode(!fastStart)
        return player
    }

    /**
     * The view's player is always cleared, but playerView is forgotten only when this view is the
     * tracked one. Detaching a stale view therefore leaves the current binding in place.
     */
    @JvmStatic
    fun detachView(view: PlayerView?) {
        if (view == null) {
            return
        }
        try {
            if (playerView === view) {
                view.player = null
                playerView = null
            } else {
                view.player = null
            }
        } catch (_: Exception) {
        }
    }

    /**
     * State 4 is STATE_ENDED; an ended stream is sought back to its start before play is
     * requested. Each step has its own guard, so a failing seek still lets play be tried.
     */
    fun ensurePlaying(player: ExoPlayer?) {
        if (player == null) {
            return
        }
        try {
            if (player.playbackState == 4) {
                player.seekTo(0L)
            }
        } catch (_: Exception) {
        }
        try {
            if (!player.playWhenReady) {
                player.playWhenReady = true
            }
            if (!player.isPlaying) {
                player.play()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Keys are tried in the order given, and the first that yields a positive time wins. A number
     * such as 1,234,567,890 is read as seconds and becomes 1,234,567,890,000 ms, while a 13-digit
     * value is kept as milliseconds. Zero or negative values fall through to the next key.
     */
    fun parseTimestamp(obj: JSONObject, vararg keys: String): Long {
        for (key in keys) {
            val value = obj.opt(key) ?: continue
            if (value is Number) {
                val number = value.toLong()
                if (number > 0) {
                    // Values of up to ten digits are taken as seconds
                    return if (number <= 9_999_999_999L) number * 1000L else number
                }
            } else if (value is String) {
                val text = value.trim()
                if (text.isBlank()) {
                    continue
                }
                val numericValue = text.toLongOrNull()
                if (numericValue != null) {
                    val number = numericValue.toLong()
                    val millis = if (number <= 9_999_999_999L) number * 1000L else number
                    if (millis > 0) {
                        return millis
                    }
                    continue
                }
                // Patterns are tried in order and the first that parses wins, read in the device's
                // default locale and time zone unless the string gives a zone (a Z or an offset),
                // which the zone pattern reads before the plain 'T' pattern can take the prefix.
                // If no key gives a positive time, 0 is returned, which callers treat as missing.
                val formats = listOf(
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd'T'HH:mm:ssXXX",
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                    "dd/MM/yyyy HH:mm:ss",
                    "dd/MM/yyyy HH:mm"
                )
                // Stays 0 when every pattern fails, which sends the loop on to the next key.
                var parsed = 0L
                for (pattern in formats) {
                    try {
                        val formatter = SimpleDateFormat(pattern, Locale.getDefault())
                        formatter.timeZone = TimeZone.getDefault()
                        val date = formatter.parse(text)
                        if (date != null) {
                            parsed = date.time
                            break
                        }
                    } catch (_: Exception) {
                    }
                }
                if (parsed > 0L) {
                    return parsed
                }
            }
        }
        return 0L
    }

    /**
     * Runs the HTTP request synchronously on the calling thread, so it belongs off the main
     * thread, and an IOException from execute reaches the caller. appContext must be set, as the
     * !! throws after release has cleared it. A blank name still sends a request, with an empty
     * channel parameter.
     */
    @JvmStatic
    fun fetchEpg(channelName: String): List<Program> {
        val normalized = normalizeName(channelName).trim()
        val encodedName = if (normalized.isBlank()) "" else Uri.encode(normalized)
        val request = Request.Builder()
            .url(com.vellenix.tv.Hosts.epg(appContext!!) + "/epg?channel=$encodedName")
            .get()
            .build()
        longTimeoutClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                return emptyList()
            }
            val bodyText = response.body?.string().orEmpty()
            if (bodyText.isBlank()) {
                return emptyList()
            }
            // Accepts a bare JSON array or an object holding the array under data, epg, results or
            // items, checked in that order. Any other shape, or a body that fails to parse, yields
            // no programs.
            val items = try {
                if (bodyText.trim().startsWith("[", false)) {
                    JSONArray(bodyText)
                } else {
                    val root = JSONObject(bodyText)
                    when {
                        root.has("data") && root.opt("data") is JSONArray -> root.optJSONArray("data")
                        root.has("epg") && root.opt("epg") is JSONArray -> root.optJSONArray("epg")
                        root.has("results") && root.opt("results") is JSONArray -> root.optJSONArray("results")
                        root.has("items") && root.opt("items") is JSONArray -> root.optJSONArray("items")
                        else -> JSONArray()
                    }
                }
            } catch (_: Exception) {
                JSONArray()
            }
            val programs = ArrayList<Program>(items.length())
            for (i in 0 until items.length()) {
                // The title falls back from title to program to name. Only entries with a positive
                // start and an end after it are kept, and the list is returned sorted by start.
                val obj = items.optJSONObject(i) ?: continue
                var title = obj.optString("title")
                if (title.isBlank()) {
                    title = obj.optString("program")
                }
                if (title.isBlank()) {
                    title = obj.optString("name")
                }
                val start = parseTimestamp(obj, "startTime", "start", "start_time", "inicio")
                val end = parseTimestamp(obj, "endTime", "end", "end_time", "fim")
                if (start > 0L && end > start) {
                    programs.add(Program(title, "", start, end))
                }
            }
            return programs.sortedBy { it.start }
        }
    }

    /**
     * Renders hours and minutes in the device's default time zone, for example 21:05; it returns
     * "" if formatting throws.
     */
    @JvmStatic
    fun formatTime(timeMillis: Long): String {
        return try {
            val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
            formatter.format(Date(timeMillis))
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * The check and creation both happen inside lock, so concurrent callers get the same instance.
     * Removing the listener before adding it keeps it from being registered twice.
     */
    @JvmStatic
    fun getOrCreatePlayer(context: Context): ExoPlayer {
        appContext = context.applicationContext
        synchronized(lock) {
            val existingPlayer = mainPlayer
            if (existingPlayer != null) {
                return existingPlayer
            }
            val createdPlayer = createPlayer(context.applicationContext, false)
            createdPlayer.removeListener(playerListener)
            createdPlayer.addListener(playerListener)
            mainPlayer = createdPlayer
            return createdPlayer
        }
    }

    /**
     * Prefers the bound view's application context and falls back to the stored one.
     */
    fun getAppContext(): Context? {
        return try {
            playerView?.context?.applicationContext ?: appContext
        } catch (_: Exception) {
            appContext
        }
    }

    fun notifyFailure() {
        (activity as ResultCallback?)?.onCancel()
    }

    /**
     * Both sides are trimmed before comparing; a null or blank url never matches, even while
     * currentUrl is "".
     */
    @JvmStatic
    fun isSameChannel(url: String?): Boolean {
        return url != null && !url.isBlank() && currentUrl.trim() == url.trim()
    }

    /**
     * A missing context or a failing lookup counts as low end. memoryClass is the per-app heap
     * limit in MB, so 192 counts as low end and 256 does not. Low-end devices get no preloading
     * and do not keep the last frame on player reset.
     */
    fun isLowEndDevice(context: Context?): Boolean {
        if (context == null) {
            return true
        }
        return try {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.isLowRamDevice || activityManager.memoryClass <= 192
        } catch (_: Exception) {
            true
        }
    }

    /**
     * The controller calls are each guarded on their own, so one failure leaves the rest applied;
     * the final four settings are not guarded.
     */
    fun configureView(view: PlayerView) {
        try {
            view.useController = false
        } catch (_: Exception) {
        }
        try {
            view.setControllerAutoShow(false)
        } catch (_: Exception) {
        }
        try {
            view.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
        } catch (_: Exception) {
        }
        try {
            view.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        } catch (_: Exception) {
        }
        try {
            view.hideController()
        } catch (_: Exception) {
        }
        view.keepScreenOn = true
        view.setKeepContentOnPlayerReset(!isLowEndDevice(view.context))
        view.isClickable = false
        view.isLongClickable = false
    }

    @JvmStatic
    fun switchChannel(context: Context, channel: ChannelEntry, index: Int) {
        appContext = context.applicationContext
        val targetUrl = channel.url.trim()
        if (targetUrl.isBlank()) {
            return
        }
        val nowElapsed = SystemClock.elapsedRealtime()
        // A repeated request for the same stream within 250 ms only re-attaches the player
        if (targetUrl == currentUrl && nowElapsed - lastSwitchElapsed < 250L) {
            attachPlayer(context, playerView)
            ensurePlaying(mainPlayer)
            return
        }
        lastSwitchElapsed = nowElapsed
        // Every scheduled stats task below carries this id, and the watchdog compares its
        // generation against the same counter.
        val switchId = switchCounter.incrementAndGet()
        currentIndex = index
        currentUrl = targetUrl
        currentTitle = channel.title
        currentLogo = channel.logo
        currentExtra = channel.extra
        // Clearing the guide state here stops the previous channel's program from showing until
        // the new fetch completes.
        epgState = EpgNowState(normalizeName(channel.title), "", 0L, 0)
        notifyStatus("switch")
        val player = getOrCreatePlayer(context)
        // Any failure reading the loaded item counts as "", which forces the load path below.
        val currentMediaUrl = try {
            val mediaItem = player.currentMediaItem?.localConfiguration
            mediaItem?.uri?.toString().orEmpty()
        } catch (_: Exception) {
            ""
        }
        // The player already has this URL loaded, so it is resumed without re-preparing.
        if (currentMediaUrl == targetUrl) {
            attachPlayer(context, playerView)
            ensurePlaying(player)
            fetchEpgAsync(channel.title)
            scheduleStats700ms(switchId)
            scheduleStats4s(switchId)
            preloadNext(context.applicationContext)
            scheduleRefresh()
            reportStats(false)
            return
        }
        // The swap needs preloading enabled, a preload player, and a preloaded index equal to the
        // request; index -1 never matches.
        if (hasMultipleChannels(context)) {
            val preloadPlayer1 = preloadPlayer
            if (preloadPlayer1 != null && index >= 0 && index == preloadIndex) {
                // Swap in the preloaded player and keep the old one as the next preload slot
                val oldPlayer = getOrCreatePlayer(context)
                try {
                    oldPlayer.pause()
                } catch (_: Exception) {
                }
                synchronized(lock) {
                    mainPlayer = preloadPlayer1
                    preloadPlayer = oldPlayer
                    preloadIndex = -1
                    preloadPlayer1.removeListener(playerListener)
                    preloadPlayer1.addListener(playerListener)
                }
                currentIndex = index
                currentUrl = channel.url.trim()
                currentTitle = channel.title
                currentLogo = channel.logo
                currentExtra = channel.extra
                epgState = EpgNowState(normalizeName(channel.title), "", 0L, 0)
                try {
                    preloadPlayer1.playWhenReady = true
                    preloadPlayer1.play()
                } catch (_: Exception) {
                }
                attachPlayer(context, playerView)
                preloadNext(context.applicationContext)
                fetchEpgAsync(channel.title)
                scheduleStats700ms(switchId)
                scheduleStats4s(switchId)
                scheduleRefresh()
                reportStats(false)
                return
            }
        }
        // The item is loaded with its position reset. On failure the callback's onCancel runs and
        // the exception reaches the caller, skipping the attach, preload, guide and stats steps.
        try {
            player.playWhenReady = true
            player.setMediaItem(MediaItem.fromUri(Uri.parse(targetUrl)), true)
            player.prepare()
            player.play()
        } catch (exception: Exception) {
            notifyFailure()
            throw exception
        }
        attachPlayer(context, playerView)
        preloadNext(context.applicationContext)
        fetchEpgAsync(channel.title)
        scheduleStats700ms(switchId)
        scheduleStats4s(switchId)
        scheduleRefresh()
        reportStats(false)
    }

    @JvmStatic
    fun playIndex(
        context: Context,
        index: Int
    ) {
        // Out-of-range indices, including any index while channels is empty, are ignored.
        if (index < 0 || index >= channels.size) {
            return
        }
        switchChannel(
            context,
            channels[index],
            index
        )
    }

    fun preload(context: Context, index: Int) {
        // Nothing is preloaded on low-end devices, with fewer than two channels, or for the
        // channel already playing or already preloaded.
        if (!hasMultipleChannels(context)
            || index < 0
            || index >= channels.size
        ) {
            return
        }
        if (index == currentIndex) {
            return
        }
        if (index == preloadIndex && preloadPlayer != null) {
            return
        }
        val targetUrl = channels[index].url.trim()
        if (targetUrl.isBlank()) {
            return
        }
        val sequence = ++preloadSequence
        loaderExecutor.execute(
            PreloadTask(
                sequence,
                context,
                targetUrl,
                index
            )
        )
    }

    /**
     * For example, with 5 channels, index 2 preloads 3 and index 4 preloads 3. When preloading is
     * off or no valid channel is current, any held preload player is released instead.
     */
    fun preloadNext(context: Context?) {
        if (context == null) {
            return
        }
        if (!hasMultipleChannels(context)
            || currentIndex < 0
            || currentIndex >= channels.size
        ) {
            releasePreload()
            return
        }
        // Preload the following channel, or the previous one when at the end of the list
        val nextIndex =
            if (currentIndex < channels.lastIndex) {
                currentIndex + 1
            } else if (currentIndex > 0) {
                currentIndex - 1
            } else {
                -1
            }
        if (nextIndex >= 0 && nextIndex < channels.size) {
            preload(context, nextIndex)
        }
    }

    /**
     * A blank name clears the guide state without a request; otherwise the task takes the next
     * epgCounter value as its id.
     */
    fun fetchEpgAsync(channelName: String) {
        val cleanName = normalizeName(channelName)
        if (cleanName.isBlank()) {
            epgState = EpgNowState("", "", 0L, 0)
            return
        }
        val id = epgCounter.incrementAndGet()
        epgExecutor.execute(
            EpgFetchTask(
                cleanName,
                id
            )
        )
    }

    @JvmStatic
    fun release() {
        // The final stats report runs before the channel fields and appContext are cleared, since
        // reportStats reads both. Bumping both counters makes any generation or id handed out
        // earlier stop matching the current one.
        uiHandler.removeCallbacksAndMessages(null)
        reportStats(true)
        switchCounter.incrementAndGet()
        epgCounter.incrementAndGet()
        // This removes pending StatsTask runs and watchdog timeouts, which share this handler.
        mainHandler.removeCallbacksAndMessages(null)
        try {
            playerView?.player = null
        } catch (_: Exception) {
        }
        playerView = null
        try {
            mainPlayer?.removeListener(playerListener)
            mainPlayer?.clearMediaItems()
            mainPlayer?.release()
        } catch (_: Exception) {
        }
        mainPlayer = null
        releasePreload()
        preloadIndex = -1
        currentIndex = -1
        currentUrl = ""
        currentTitle = ""
        currentLogo = ""
        currentExtra = ""
        epgState = EpgNowState("", "", 0L, 0)
        channels = emptyList()
        activity = null
        appContext = null
    }

    /**
     * Each call is guarded separately, so a throwing stop still lets clearing and releasing run.
     */
    fun releasePreload() {
        try {
            preloadPlayer?.stop()
        } catch (_: Exception) {
        }
        try {
            preloadPlayer?.clearMediaItems()
        } catch (_: Exception) {
        }
        try {
            preloadPlayer?.release()
        } catch (_: Exception) {
        }
        preloadPlayer = null
        preloadIndex = -1
    }

    @JvmStatic
    fun normalizeName(name: String?): String {
        val cleanName = name?.trim().orEmpty()
        if (cleanName.isBlank()) {
            return ""
        }
        var normalized = cleanName.replace(
            Regex("""\s+\((FHD|HD|SD|AUTO)\)$""", RegexOption.IGNORE_CASE),
            ""
        )
        normalized = normalized.replace(
            Regex("""\s+\[(FHD|HD|SD|AUTO)\]$""", RegexOption.IGNORE_CASE),
            ""
        )
        normalized = normalized.replace(
            Regex("""\s+[-|/]?\s*(FHD|HD|SD|AUTO)$""", RegexOption.IGNORE_CASE),
            ""
        )
        return normalized.trim()
    }

    /**
     * Kind 0 runs 4 s after the switch; scheduleStats700ms queues kind 1 after 700 ms with the
     * same id.
     */
    fun scheduleStats4s(switchId: Int) {
        mainHandler.postDelayed(
            StatsTask(
                switchId,
                0
            ),
            4000L
        )
    }

    fun scheduleStats700ms(switchId: Int) {
        mainHandler.postDelayed(
            StatsTask(
                switchId,
                1
            ),
            700L
        )
    }

    /**
     * Nothing is sent without a context, readable device info and a non-blank mac. With force,
     * position, duration and playing are sent as 0 without touching the player. A live stream
     * reports its unset duration as 0. The form is built on the calling thread and uploaded on
     * statsExecutor.
     */
    @JvmStatic
    fun reportStats(force: Boolean) {
        val context = appContext
            ?: getAppContext()
            ?: return
        val accountInfo = try {
            val deviceInfoProvider = DeviceInfoProvider(context, 1)
            deviceInfoProvider.readDeviceInfo()
        } catch (_: Exception) {
            null
        }
        if (accountInfo == null) {
            return
        }
        val mac = accountInfo["mac"]?.trim().orEmpty()
        if (mac.isBlank()) {
            return
        }
        val player = mainPlayer
        var positionMs = 0L
        if (!force && player != null) {
            try {
                positionMs = player.currentPosition
            } catch (_: Exception) {
            }
        }
        var durationMs = 0L
        if (!force && player != null) {
            try {
                val playerDuration = player.duration
                if (playerDuration != C.TIME_UNSET && playerDuration >= 0L) {
                    durationMs = playerDuration
                }
            } catch (_: Exception) {
            }
        }
        var isPlaying = "0"
        if (!force && player != null) {
            try {
                if (player.isPlaying) {
                    isPlaying = "1"
                }
            } catch (_: Exception) {
            }
        }
        val requestBody = FormBody.Builder().apply {
            add("mac", mac)
            add("content_type", "live")
            add("content_title", currentTitle)
            add("content_logo", currentLogo)
            add("content_url", currentUrl)
            add("position_ms", positionMs.toString())
            add("duration_ms", durationMs.toString())
            add("is_playing", isPlaying)
            add("app_screen", "SharedPlayerManager")
            add(
                "app_version",
                try {
                    // The version falls back to "1.0" when package info is missing or has no
                    // versionName.
                    context.packageManager.getPackageInfo(context.packageName, 0).versionName
                        ?: "1.0"
                } catch (_: Exception) {
                    "1.0"
                }
            )
        }.build()
        statsExecutor.execute(
            StatsUploadTask(6, requestBody)
        )
    }

    @JvmStatic
    fun setChannels(currentIndex: Int, channels: List<ChannelEntry>) {
        this.channels = channels
        this.currentIndex = currentIndex.coerceIn(
            -1,
            if (channels.isEmpty()) -1 else channels.lastIndex
        )
        val context = getAppContext()
        if (hasMultipleChannels(context)) {
            preloadNext(context)
        } else {
            releasePreload()
        }
    }

    /**
     * True only with a context, a device not judged low end, and at least two channels.
     */
    fun hasMultipleChannels(context: Context?): Boolean {
        return context != null && !isLowEndDevice(
            context
        ) && channels.size > 1
    }

    // Playback watchdog used by PlayerEventListener3: errors, stalls and idle states reconnect the
    // current stream, unless a newer switch (playbackGeneration) or a stop came in between.
    @JvmField var savedTrackPreference: String = ""
    @JvmField var lastErrorTime: Long = 0L
    /**
     * The same counter object as switchCounter, so every real switch or release makes earlier
     * generations stale.
     */
    @JvmField val playbackGeneration: AtomicInteger = switchCounter
    /**
     * The same handler as mainHandler, so release also drops armed timeouts.
     */
    @JvmField val handler: Handler = mainHandler
    /**
     * While true, onIdle arms no reconnect.
     */
    var playbackStopped = false
    var lastTracks: Any? = null
    /**
     * At most one watchdog timeout is armed at a time; arming a new one cancels the previous one.
     */
    var timeoutTask: Runnable? = null

    @JvmStatic
    fun setStatus(status: String) {
        notifyStatus(status)
    }

    @JvmStatic
    fun setStopped(stopped: Boolean) {
        playbackStopped = stopped
    }

    @JvmStatic
    fun cancelTimeouts() {
        timeoutTask?.let { handler.removeCallbacks(it) }
        timeoutTask = null
    }

    @JvmStatic
    fun onPlaybackStarted() {
        // Playing again: the status overlay is hidden.
        notifyFailure()
    }

    @JvmStatic
    fun onBuffering(generation: Int) {
        // Still buffering after 8 s counts as a stall (PlayerTask kind 0).
        armTimeout(PlayerTask(generation, 0), 8000L)
    }

    @JvmStatic
    fun onIdle(generation: Int) {
        // Idle while it should play: reconnect after 1.5 s (PlayerTask kind 1).
        if (!playbackStopped && currentUrl.isNotBlank()) {
            armTimeout(PlayerTask(generation, 1), 1500L)
        }
    }

    /**
     * For example, an 8 s buffering timeout followed by an idle event leaves only the 1.5 s idle
     * task pending.
     */
    fun armTimeout(task: Runnable, delayMs: Long) {
        cancelTimeouts()
        timeoutTask = task
        handler.postDelayed(task, delayMs)
    }

    /**
     * A task armed under generation 5 does nothing once a switch has moved the counter to 6.
     * Otherwise it cancels any pending timeout and reloads currentUrl from its start in the main
     * player. Failures are swallowed.
     */
    @JvmStatic
    fun reconnect(generation: Int) {
        if (generation != playbackGeneration.get()) {
            return
        }
        val player = mainPlayer ?: return
        val url = currentUrl
        if (url.isBlank()) {
            return
        }
        cancelTimeouts()
        try {
            player.playWhenReady = true
            player.setMediaItem(MediaItem.fromUri(Uri.parse(url)), true)
            player.prepare()
            player.play()
        } catch (_: Exception) {
        }
    }

    @JvmStatic
    fun currentTracks(): Any? {
        return lastTracks
    }

    @JvmStatic
    fun applyTracks(tracks: Any?) {
        lastTracks = tracks
        // Without a saved preference text tracks stay off, as createPlayer sets them.
        if (savedTrackPreference.isBlank()) {
            val player = mainPlayer ?: return
            try {
                player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                    .build()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Turns text tracks on and prefers the given language, on the current mainPlayer only; without
     * a main player nothing changes.
     */
    @JvmStatic
    fun applyTrackPreference(preference: String) {
        val player = mainPlayer ?: return
        try {
            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                .setPreferredTextLanguage(preference)
                .build()
        } catch (_: Exception) {
        }
    }
}
