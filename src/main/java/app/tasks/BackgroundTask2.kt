/*
 * Runs one of several background jobs picked by the kind code fixed at construction: a
 * subscription lookup, an image download, a related-items fill, a recording delete, a series
 * metadata search, or a heartbeat POST. Network and file work run inside invoke() on whichever
 * thread calls it. Results reach the screen by posting UiTask, Runnable2, Runnable3 or Runnable4
 * to a main-thread handler. The two-argument invoke is a separate path used by the
 * TextView/ProgressBar constructor, and it appends a ProgressTarget to a list. Most failures are
 * caught and dropped, so callers get Unit and, for some kinds, no UI update.
 */
package app.tasks

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.DocumentsContract
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.vellenix.tv.ConfigActivity
import com.vellenix.tv.MovieDetailsActivity
import com.vellenix.tv.RecordingsActivity
import com.vellenix.tv.SeriesDetailsActivity
import com.vellenix.tv.SeriesPlayerActivity
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.ArrayList
import kotlin.jvm.internal.Lambda
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject

class BackgroundTask2 private constructor(
    private val kind: Int,
    private val payload: Any?,
    private val target: Any?,
    arity: Int
) : Lambda<Any?>(arity), () -> Any?, (Any?, Any?) -> Any? {

    /**
     * Kind 2 with arity 2 is used through the two-argument invoke, which reads payload as the
     * TextView and target as the ProgressBar.
     */
    constructor(view: TextView, bar: ProgressBar) : this(2, view, bar, 2)

    /**
     * Kind 5 stores the raw title as payload; it is cleaned and encoded only when invoke() runs.
     */
    constructor(activity: SeriesDetailsActivity, query: String) : this(5, query, activity, 0)

    constructor(payload: Any?, kind: Int, target: Any?) : this(kind, payload, target, 0)

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val act = target as ConfigActivity
                try {
                    // The MAC goes out as form field "mac", and the body is read in full before
                    // the response is closed, so the JSON is parsed from a plain string.
                    val form = FormBody.Builder().add("mac", payload as String).build()
                    val request = Request.Builder().url(ApiUrls.endpoint("get_usuario.php")).post(form).build()
                    val call = (act.httpClient.value as okhttp3.OkHttpClient).newCall(request)
                    val resp = call.execute()
                    val body = resp.body?.string() ?: ""
                    resp.close()

                    // A blank body or a status other than "ok" leaves the UI untouched, and a
                    // missing "vencimento" field is shown as "-".
                    if (!body.isBlank()) {
                        val json = JSONObject(body)
                        if (json.optString("status") == "ok") {
                            val v = json.optString("vencimento", "-")
                            act.runOnUiThread(UiTask(act, 3, v.trim().toString()))
                        }
                    }
                } catch (ignored: Exception) {}
            }
            1 -> {
                try {
                    val u = URL(payload as String)
                    val c = u.openConnection() as HttpURLConnection
                    // Both timeouts are 8000 ms, so a stalled host fails within about eight
                    // seconds per phase and ends in the silent catch.
                    c.connectTimeout = 8000
                    c.readTimeout = 8000
                    c.doInput = true
                    c.useCaches = false
                    // Caching is turned off both on the connection and through request headers, so
                    // the same URL is fetched fresh each time.
                    c.setRequestProperty("Cache-Control", "no-cache, no-store, must-revalidate")
                    c.setRequestProperty("Pragma", "no-cache")
                    c.setRequestProperty("Expires", "0")
                    c.connect()
                    val `is`: InputStream = c.inputStream
                    // The stream is closed and the connection disconnected whether or not decoding succeeds.
                    val b: Bitmap = try { BitmapFactory.decodeStream(`is`) } finally { `is`.close(); c.disconnect() }
                    // Reaching this line means decoding gave a non-null Bitmap; a null from
                    // decodeStream fails Kotlin's non-null check on b, the catch swallows it, and
                    // nothing is posted.
                    val tv = target as ImageView
                    MainThread.handler.post(UiTask(tv, 7, b))
                } catch (e: Exception) {}
            }
            3 -> {
                val act = payload as MovieDetailsActivity
                val c = act.relacionadosContainer
                // Related items are added only while the container is empty, so a repeated run
                // does not add a second set of rows.
                if (c.childCount == 0) act.showRelated(target as ArrayList<*>)
            }
            4 -> {
                val act = target as RecordingsActivity
                val ri = payload as RowItem
                val uri = ri.uri

                // Gravação do Drive: apaga pelo URI do documento
                if (!uri.isBlank()) {
                    var ok = false
                    try {
                        // A thrown error counts as a failed delete, and the Drive record is
                        // dropped from the app's list only when the document delete returns true.
                        ok = DocumentsContract.deleteDocument(act.contentResolver, Uri.parse(uri))
                    } catch (_: Exception) { ok = false }
                    if (ok) ApiUrls.removeDriveRecording(act, uri)
                    act.handler.post(Runnable2(2, act, ok))
                    // Returning here stops a Drive row from also being treated as a local file;
                    // rows built by DeviceTask kind 2 carry either a uri or a filePath, not both.
                    return Unit
                }

                // Gravação local: caminho absoluto
                val path = ri.filePath
                var ok = false
                // A blank path is reported as a failed delete without touching the file system.
                if (!path.isBlank()) {
                    try {
                        ok = File(path).delete()
                    } catch (_: Exception) { ok = false }
                }
                // Both branches post the same Runnable2 with the outcome, so the screen gets one
                // result per delete request.
                act.handler.post(Runnable2(2, act, ok))
            }
            5 -> {
                val act = target as SeriesDetailsActivity
                try {
                    // The title goes through cleanTitle and then UTF-8 form encoding, so spaces in
                    // the query become "+".
                    val q = URLEncoder.encode(act.cleanTitle(payload as String), "UTF-8")
                    val url = com.vellenix.tv.Hosts.tmdb(act) + "/3/search/tv?api_key=${act.tmdbApiKey}&language=pt-BR&query=$q"
                    val req = Request.Builder().url(url).build()
                    val call = act.httpClient.newCall(req)
                    val resp = call.execute()
                    // An unsuccessful status posts the failure runnable and closes the response,
                    // and the check below then skips parsing.
                    if (!resp.isSuccessful) act.mainHandler.post(Runnable3(act, 1)).also { resp.close() }
                    if (resp.isSuccessful) {
                        val body = resp.body?.string().orEmpty()
                        val json = JSONObject(body)
                        val arr = json.optJSONArray("results")
                        // An absent or empty results array is reported as a failure, the same as
                        // an HTTP error or an exception.
                        if (arr != null && arr.length() != 0) {
                            // Only the first search hit is used; missing fields fall back to empty
                            // strings and a 0.0 rating.
                            val first = arr.getJSONObject(0)
                            val overview = first.optString("overview", "")
                            val backdrop = first.optString("backdrop_path", "")
                            val rating = first.optDouble("vote_average", 0.0)
                            val lang = first.optString("original_language", "")
                            act.mainHandler.post(Runnable4(act, overview, rating, lang, backdrop))
                        }
                        else act.mainHandler.post(Runnable3(act, 1))
                    }
                } catch (e: Exception) {
                    act.mainHandler.post(Runnable3(act, 1))
                }
            }
            else -> {
                // POST do heartbeat
                try {
                    // Any kind not matched above lands here and expects payload to be a
                    // ready-built FormBody and target a SeriesPlayerActivity; the response is
                    // closed unread.
                    val req = Request.Builder().url(ApiUrls.endpoint("heartbeat.php")).post(payload as FormBody).build()
                    val call = (target as SeriesPlayerActivity).httpClient.newCall(req)
                    call.execute().close()
                } catch (_: Exception) {}
            }
        }
        return Unit
    }

    /**
     * The cast requires p1 to be a String, and a null p2 starts a new ArrayList, so a call with
     * (s, null) returns a one-element list holding this task's ProgressTarget.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        p1 as String
        @Suppress("UNCHECKED_CAST")
        val list = (p2 as MutableList<Any?>?) ?: ArrayList()
        list.add(ProgressTarget(payload as TextView, target as ProgressBar))
        return list
    }
}
