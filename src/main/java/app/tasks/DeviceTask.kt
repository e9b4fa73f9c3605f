/*
 * Runs one of several jobs chosen by the kind code. These are pruning and re-arming EPG schedule
 * alarms, a low-memory check, building the recordings list, looking up a series poster, or
 * returning a list directly or from a wrapped source. The zero-argument invoke handles those,
 * while the one-argument invoke handles the string-rendering kinds. Blocking I/O runs on the
 * calling thread, and the recording and poster results go back through the activity's handler. The
 * arity passed to Lambda is 0 for the plain constructors and 1 for the unary one.
 */
package app.tasks

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import core.DatabaseHelper
import com.vellenix.tv.RecordingsActivity
import com.vellenix.tv.SeriesPlayerActivity
import java.io.File
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.jvm.internal.Lambda
import okhttp3.Request
import org.json.JSONObject

class DeviceTask private constructor(
    private val kind: Int,
    private val arg: Any?,
    arity: Int
) : Lambda<Any?>(arity), () -> Any?, (Any?) -> Any? {

    constructor(kind: Int, arg: Any?) : this(kind, arg, 0)

    /**
     * The unary flag is never read; picking this overload only sets the Lambda arity to 1 for use
     * with invoke(p1).
     */
    constructor(kind: Int, arg: Any?, unary: Boolean) : this(kind, arg, 1)

    /**
     * Kind 7 wraps a list-producing function, which the else branch of invoke() calls.
     */
    constructor(source: () -> Any?) : this(7, source, 0)

    override fun invoke(): Any? = when (kind) {
        0 -> {
            // Apaga agendamentos EPG vencidos e reagenda os que ainda vão começar
            val ctx = arg as Context
            try {
                val repo = ContentRepository(ctx)
                (repo.helper as DatabaseHelper).writableDatabase.execSQL("DELETE FROM epg_agendamentos WHERE epg_end < ?", arrayOf(System.currentTimeMillis()))
                // Only schedules starting after now are re-armed; one that has started but not
                // ended stays in the table without a new alarm.
                val actives = repo.listSchedules().filter { it.start > System.currentTimeMillis() }
                // Each arm call has its own try, so one failing schedule does not stop the rest.
                actives.forEach { s -> try { EpgScheduleAlarm.arm(ctx, s) } catch (_: Exception) {} }
            } catch (_: Exception) {}
            Unit
        }
        1 -> {
            // Verifica se o aparelho tem pouca memória
            try {
                val act = arg as ChannelsAdapter
                val am = act.context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Returns true when the system flags low RAM or the memory class is 192 MB or
                // less, so 256 gives false and 192 gives true; a failure also counts as low
                // memory. This is a higher threshold than LowRamCheck's 128.
                am.isLowRamDevice || am.memoryClass <= 192
            } catch (_: Exception) { true }
        }
        2 -> {
            // Monta a lista de gravações (Drive + local) e publica na UI
            val items = ArrayList<RowItem>()
            val dfBr = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale("pt","BR"))
            val act = arg as RecordingsActivity

            // Google Drive
            run {
                // Drive entries come first, then local files; this block sits outside any try, so
                // a failure loading Drive records reaches the caller.
                val drive = ApiUrls.loadDriveRecordings(act).sortedWith(SortComparator(17))
                for (rec in drive) {
                    // A blank channel name falls back to the file name.
                    val title = if (rec.channelName.isBlank()) rec.fileName else rec.channelName
                    val meta  = "Google Drive • ${dfBr.format(Date(rec.createdAt))} • ${RecordingsActivity.formatSize(act, rec.sizeBytes)}"
                    // Drive rows carry the document URI and an empty path, which is what the
                    // delete in BackgroundTask2 kind 4 checks first.
                    items.add(RowItem(title, meta, "", rec.uri, 0))
                }
            }

            // Local (externo app)
            try {
                val base = act.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
                val dir = File(base, "Recordings")
                // The folder is created on first use; a null from listFiles becomes an empty
                // array, and files of 64 bytes or less are skipped.
                if (!dir.exists()) dir.mkdirs()
                val files = (dir.listFiles() ?: emptyArray<File>()).filter { it.isFile && it.length() > 64 }
                    .sortedWith(SortComparator(18))
                for (f in files) {
                    val title = f.name
                    val meta = "Local • ${dfBr.format(Date(f.lastModified()))} • ${RecordingsActivity.formatSize(act, f.length())}"
                    val path = f.absolutePath
                    // Local rows carry the absolute path and an empty URI.
                    items.add(RowItem(title, meta, path, "", 0))
                }
            } catch (_: Exception) {}

            // The list is posted even when both sources yield nothing.
            act.handler.post(UiTask(act, 27, items))
            Unit
        }
        3 -> {
            // Busca a capa da série no TMDB
            val act = arg as SeriesPlayerActivity
            var poster: String? = null
            try {
                val cleaned = act.seriesName.trim().toString()
                val q = URLEncoder.encode(cleaned, "UTF-8")
                val url = com.vellenix.tv.Hosts.tmdb(act) + "/3/search/tv?api_key=YOUR_TMDB_API_KEY&query=$q&language=pt-BR"
                val req = Request.Builder().url(url).get().build()

                val call = act.httpClient.newCall(req)
                val resp = call.execute()
                val body = resp.body?.string().orEmpty()
                // The body is read in full before closing, so the parsing below works on a string.
                resp.close()
                poster = if (!body.isBlank()) {
                    val arr = JSONObject(body).optJSONArray("results")
                    val obj = arr?.optJSONObject(0)
                    val p = obj?.optString("poster_path", "").orEmpty()
                    val b = obj?.optString("backdrop_path", "").orEmpty()
                    // poster_path is preferred over backdrop_path; a poster_path of "/abc.jpg"
                    // becomes the images host plus "/t/p/w500/abc.jpg", and if both are empty the
                    // result is null.
                    val pick = if (p.isNotEmpty()) p else b
                    if (pick.isNotEmpty()) com.vellenix.tv.Hosts.tmdbImages(act) + "/t/p/w500$pick" else null
                } else null
            } catch (_: Exception) {}
            // The result is posted even when null, including after a caught failure.
            act.handler.post(DispatchRunnable(poster, 1, act))
            Unit
        }
        // Kind 6 hands back its stored list unchanged.
        6 -> arg as List<*>
        else -> {
            // Executa a fonte; falha de certificado SSL devolve lista vazia
            try {
                (arg as () -> Any?).invoke() as List<*>
            } catch (e: SSLPeerUnverifiedException) {
                emptyList<Any?>()
            }
        }
    }

    /**
     * Kinds other than 4 take a substring of the stored String by an inclusive range, so "abcdef"
     * with 1..3 gives "bcd".
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // An element that is the collection itself is rendered as "(this Collection)", which
        // avoids endless recursion when a collection contains itself.
        4 -> if (p1 === (arg as AbstractCollection<*>)) "(this Collection)" else p1.toString()
        else -> (arg as String).substring(p1 as IntRange)
    }
}
