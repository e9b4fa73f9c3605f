/*
 * Runs a TV login screen: it takes a user and password, either typed or from the launching intent
 * for an automatic login. It wipes the previous session's data and starts LoginValidationTask on
 * its own thread. The companion holds the steps that task and other Java helpers call back into:
 * building the auth POST, reading the server's DNS list, probing each DNS until one accepts the
 * credentials, turning error JSON into a Portuguese message, and saving the accepted account
 * before opening SplashActivity. The volatile flags loading, navigatedToSplash and
 * cacheServiceStarted are the shared state: loading blocks new attempts and the exit dialog while
 * a check runs, and navigatedToSplash lets the hand-off happen once. Styles are redrawn on resume,
 * on focus and on every loading change, because button drawables depend on the enabled state.
 */
package com.vellenix.tv

import okhttp3.Request.Builder as HttpRequestBuilder

import app.tasks.LoginRunnable as ActivityTask
import app.tasks.AssetPathHelper
import app.tasks.BackgroundExecutor
import app.tasks.CacheStore
import app.tasks.DrawableUtils
import app.tasks.ExitDialogListener
import app.tasks.FocusStyleListener
import app.tasks.ImageLoader
import app.tasks.IptvRepository
import app.tasks.LoginClickListener
import app.tasks.LoginStatusTask
import app.tasks.LoginValidationTask
import app.tasks.SessionFetcher
import app.tasks.SessionStore
import app.tasks.UiTask as UiMessageTask

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import android.app.AlertDialog

import com.bumptech.glide.Glide

import okhttp3.OkHttpClient as HttpClient
import okhttp3.OkHttpClient.Builder as HttpClientBuilder
import okhttp3.Request as HttpRequest

import okhttp3.FormBody

import helper.AdsHelper

import java.io.File
import java.net.NetworkInterface
import java.security.MessageDigest
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import kotlin.concurrent.thread

import org.json.JSONArray
import org.json.JSONObject

class LoginActivity : compat.PlatformTypeActivity() {

    /**
     * Set once saveCredentials starts SplashActivity. From then on attemptLogin and the back key
     * do nothing, and a later saveCredentials call skips navigation. Being volatile, a write on
     * one thread is seen by reads on any other.
     */
    @JvmField @Volatile var navigatedToSplash = false
    /**
     * Keeps saveCredentials from starting M3UCacheService twice on this instance. clearAppData
     * sets it back to false, so each new login starts the service again.
     */
    @Volatile var cacheServiceStarted = false
    /**
     * True from setLoading(…, true) until the attempt ends. While it is set, attemptLogin, the
     * exit dialog, focusLoginButton and the onResume post are all skipped.
     */
    @JvmField @Volatile var loading = false

    lateinit var inputUser: EditText
    lateinit var inputPass: EditText

    lateinit var btnLogin: Button
    lateinit var btnTestarGratis: Button

    lateinit var textStatus: TextView
    lateinit var txtVersao: TextView
    lateinit var txtMacFooter: TextView
    lateinit var txtMacFooter2: TextView

    lateinit var rootContent: View
    lateinit var headerView: View
    lateinit var footerView: View
    lateinit var loadingGif: ImageView
    lateinit var textLoading: TextView
    lateinit var loadingText: TextView
    lateinit var loadingOverlay: View
    lateinit var mainCardsRow: View

    /**
     * One client serves every probe in findValidDns. callTimeout caps a whole call, retries
     * included, at 20 s, so a list of three unreachable servers can block the caller for about 60
     * s.
     */
    @JvmField val httpClient: HttpClient = (
        HttpClientBuilder().apply {
            connectTimeout(6, TimeUnit.SECONDS)
            readTimeout(10, TimeUnit.SECONDS)
            writeTimeout(10, TimeUnit.SECONDS)
            callTimeout(20, TimeUnit.SECONDS)
            retryOnConnectionFailure(true)
        }
    ).build()

    /**
     * Elapsed-realtime stamp of the current attempt, or 0 when none runs. It is set in
     * attemptLogin and cleared by resetLoginState and clearAppData.
     */
    @JvmField @Volatile var loginStartTime = 0L
    /**
     * Keeps the intent's automatic login from starting twice on this instance.
     */
    @Volatile var autoLoginStarted = false

    /**
     * Empty until onCreate fills it from macVery. The same lowercase value is sent as the mac form
     * field and stored with the account.
     */
    var macAddress: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Failures in ad and theme setup are swallowed, so the login screen still appears.
        try {
            AdsHelper.initialize(this)
        } catch (_: Exception) {
        }
        try {
            AdsHelper.configure(this, false)
        } catch (_: Exception) {
        }
        try {
            app.tasks.LoginArt.reloadTheme(this)
        } catch (_: Exception) {
        }

        setContentView(R.layout.activity_login)

        rootContent = findViewById(R.id.rootContent)
        headerView = findViewById(R.id.headerView)
        footerView = findViewById(R.id.footerView)
        loadingGif = findViewById(R.id.loadingGif)
        textLoading = findViewById(R.id.textLoading)
        // loadingText and textLoading refer to the same view.
        loadingText = textLoading
        loadingOverlay = findViewById(R.id.loadingOverlay)
        mainCardsRow = findViewById(R.id.mainCardsRow)

        inputUser = findViewById(R.id.inputUser)
        inputPass = findViewById(R.id.inputPass)

        btnLogin = findViewById(R.id.btnLogin)
        btnTestarGratis = findViewById(R.id.btnTestarGratis)

        textStatus = findViewById(R.id.textStatus)
        txtVersao = findViewById(R.id.txtVersao)
        txtMacFooter = findViewById(R.id.txtMacFooter)
        txtMacFooter2 = findViewById(R.id.txtMacFooter2)

        val logoCliente: ImageView = findViewById(R.id.logoCliente)
        val logoApp: ImageView = findViewById(R.id.logoApp)
        val qrcode: ImageView = findViewById(R.id.qrcode)

        app.tasks.LogoHelper.applyLogo(logoCliente)

        try {
            DrawableUtils.applyTheme(this, true)
        } catch (_: Exception) {
        }

        // applyThemeColors reads the lateinit views, so it must run after the findViewById calls
        // above; run earlier, it would throw.
        applyThemeColors()
        scheduleUiRefresh()
        BackgroundExecutor.executor.execute(ActivityTask(this, 15))

        app.tasks.LoginArt.showBackground(this)

        ImageLoader.load(logoApp, AssetPathHelper.assetPath("logo.png"))
        ImageLoader.load(qrcode, AssetPathHelper.assetPath("qrcode.png"))

        // For example, "0A:1B:2C:3D:4E:5F" from macVery becomes "0a:1b:2c:3d:4e:5f" here, and that
        // form is shown, sent and saved.
        macAddress = macVery(this).lowercase(Locale.US)
        txtMacFooter.text = "ID/MAC:"
        txtMacFooter2.text = macAddress

        var versionName = "-"
        try {
            val installedVersion = packageManager.getPackageInfo(packageName, 0).versionName
            if (installedVersion != null) {
                versionName = installedVersion
            }
        } catch (_: Exception) {
        }
        txtVersao.text = "Versão: $versionName"

        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(inputUser.windowToken, 0)

        refreshUi()

        // The form is reset to idle before styles are redrawn, because drawButtonBackground dims
        // buttons that are disabled.
        loading = false
        btnLogin.isEnabled = true
        btnTestarGratis.isEnabled = true
        inputUser.isEnabled = true
        inputPass.isEnabled = true
        applyThemeColors()
        btnLogin.post(ActivityTask(this, 7))

        btnLogin.setOnClickListener(LoginClickListener(this, 0))

        btnTestarGratis.setOnClickListener(LoginClickListener(this, 1))

        val autoLogin = intent.getBooleanExtra("auto_login", false)
        val prefillUser = intent.getStringExtra("prefill_user")?.trim().orEmpty()
        val prefillPass = intent.getStringExtra("prefill_pass")?.trim().orEmpty()

        val prefillDns =
            intent.getStringExtra("prefill_dns")?.trim()?.trimEnd('/') ?: ""

        val prefillNome = intent.getStringExtra("prefill_nome")?.trim().orEmpty()
        val prefillWhatsapp = intent.getStringExtra("prefill_whatsapp")?.trim().orEmpty()
        val prefillVencimento = intent.getStringExtra("prefill_vencimento")?.trim().orEmpty()
        val prefillDnsList = intent.getStringArrayListExtra("prefill_dns_list") ?: arrayListOf()

        if (prefillUser.isNotEmpty()) {
            inputUser.setText(prefillUser)
        }

        if (prefillPass.isNotEmpty()) {
            inputPass.setText(prefillPass)
        }

        // When a vencimento is prefilled, the expiry message names that date; otherwise a generic
        // expired-session text is shown.
        if (intent.getBooleanExtra("session_expired", false)) {
            textStatus.text = if (prefillVencimento.isNotEmpty()) {
                "A conta venceu em $prefillVencimento. Faça login novamente."
            } else {
                "Sua sessão expirou. Faça login novamente."
            }
        }

        // Automatic login needs the intent flag plus a non-empty prefilled user and password. With
        // auto_login true but an empty prefill_pass, only the user field is filled and nothing
        // starts.
        if (autoLogin && !autoLoginStarted && prefillUser.isNotEmpty() && prefillPass.isNotEmpty()) {
            autoLoginStarted = true
            textStatus.text = "Atualizando acesso automático..."
            runOnUiThread(UiMessageTask(this, 10, "Atualizando acesso automático..."))

            // Posting runs attemptLogin on the UI thread 180 ms after this point, once onCreate
            // has finished setting up the screen.
            btnLogin.postDelayed({
                attemptLogin(
                    prefillUser,
                    prefillPass,
                    prefillDnsList,
                    prefillDns,
                    prefillNome,
                    prefillWhatsapp,
                    prefillVencimento
                )
            }, 180)
        }
    }

    override fun onDestroy() {
        try {
            // Clears the Glide request on loadingGif so it does not outlive the activity.
            Glide.with(this).clear(loadingGif)
        } catch (_: Exception) {
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        refreshStyles()
        scheduleUiRefresh()

        if (!loading) {
            btnLogin.post(ActivityTask(this, 5))
        }
    }

    // The Java tasks call these members under their own names.
    fun proceed() = focusLoginButton()

    fun refreshState() = refreshStyles()

    fun showTestResult(message: String?, isLoading: Boolean) = setLoading(message, isLoading)

    fun updateLoading(message: String?, isLoading: Boolean) = setLoading(message, isLoading)

    // Ends a trial attempt: a late answer of the attempt is then dropped.
    fun resetLoginState() {
        loading = false
        loginStartTime = 0L
    }

    fun hideTestLoading() = resetLoginState()

    fun focusLoginButton() {
        // While a check runs the buttons are disabled, so focus is left where it is.
        if (loading) return

        btnLogin.isFocusable = true
        btnLogin.isFocusableInTouchMode = true
        btnLogin.requestFocus()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            refreshStyles()
        }
    }

    override fun onBackPressed() {
        // Back is ignored during a check and after the hand-off, so the exit dialog cannot open
        // over a running login or a finishing activity.
        if (navigatedToSplash || loading) {
            return
        }

        AlertDialog.Builder(this)
            .setTitle("Sair do aplicativo")
            .setMessage("Deseja realmente sair?")
            .setPositiveButton("Sim", ExitDialogListener(this, 0))
            .setNegativeButton("Não", ExitDialogListener(this, 1))
            .create()
            .apply {
                show()
                // Focus goes to "Sim" so a remote's OK key confirms at once. The null-safe calls
                // tolerate a missing button.
                val positiveButton = getButton(AlertDialog.BUTTON_POSITIVE)
                positiveButton?.isFocusable = true
                positiveButton?.isFocusableInTouchMode = true
                positiveButton?.requestFocus()
            }
    }

    fun refreshStyles() {
        // Skipped while finishing. Theme errors are swallowed, so a focus or resume event cannot
        // crash the screen.
        if (isFinishing) return

        try {
            applyThemeColors()
        } catch (_: Exception) {
        }
    }

    fun applyThemeColors() {
        // Either container may be missing; applyPanelBackground returns early on null.
        val userContainer = findViewById<View>(R.id.userContainer)
        val passContainer = findViewById<View>(R.id.passContainer)

        applyPanelBackground(userContainer)
        applyPanelBackground(passContainer)

        applyInputStyle(inputUser)
        applyInputStyle(inputPass)

        applyButtonStyle(btnLogin)
        applyButtonStyle(btnTestarGratis)

        textStatus.setTextColor(
            DrawableUtils.parseColor(
                DrawableUtils.currentTheme(this).accentColor,
                "#FFFFFF"
            )
        )
    }

    fun applyPanelBackground(view: View?) {
        if (view == null) return

        // Each call builds a fresh drawable with fixed colours that are not themed: 16 dp corners
        // and a 1 dp border.
        view.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = DrawableUtils.dp(this@LoginActivity, 16).toFloat()

            setColor(Color.parseColor("#14000000"))
            setStroke(DrawableUtils.dp(this@LoginActivity, 1), Color.parseColor("#33FFFFFF"))
        }
    }

    fun applyInputStyle(input: EditText?) {
        if (input == null) return

        // Colours are read from the current theme on every call, so a theme change shows at the
        // next applyThemeColors.
        val radius = DrawableUtils.dp(this, 14).toFloat()
        val normalStroke = DrawableUtils.inputStrokeColor(this)
        val selectedColor =
            DrawableUtils.parseColor(
                DrawableUtils.currentTheme(this).accentColor,
                "#FFFFFF"
            )

        // Draws the present focus state now; the listener installed below redraws on each focus
        // change and replaces any listener set by an earlier call.
        drawInputBackground(input, radius, this, selectedColor, normalStroke, input.hasFocus())

        input.setOnFocusChangeListener(FocusStyleListener(input, radius, this, selectedColor, normalStroke))
    }

    fun applyButtonStyle(button: Button?) {
        if (button == null) return

        val r = DrawableUtils.dp(this, 14).toFloat()
        val fill = DrawableUtils.buttonColor(this)
        val selectedColor =
            DrawableUtils.parseColor(
                DrawableUtils.currentTheme(this).accentColor,
                "#FFFFFF"
            )

        button.setTextColor(
            DrawableUtils.parseColor(
                DrawableUtils.currentTheme(this).buttonTextColor,
                "#FFFFFF"
            )
        )

        // This reads button.isEnabled, so it has to run again after the enabled state changes, as
        // setLoading and onCreate do.
        drawButtonBackground(button, r, fill, this, selectedColor, button.hasFocus())

        button.setOnFocusChangeListener(FocusStyleListener(button, r, fill, this, selectedColor))
    }

    fun scheduleUiRefresh() {
        // Three redraw passes run at 120, 450 and 900 ms; both onCreate and onResume schedule
        // them.
        rootContent.postDelayed(ActivityTask(this, 2), 120)
        rootContent.postDelayed(ActivityTask(this, 3), 450)
        rootContent.postDelayed(ActivityTask(this, 4), 900)
    }

    fun refreshUi() {
        // runOnUiThread runs the task at once when already on the UI thread; otherwise it posts
        // the task.
        runOnUiThread(ActivityTask(this, 1))
    }

    fun setLoading(message: String?, isLoading: Boolean) {
        // loading is written before the views change, so the guards in attemptLogin and
        // onBackPressed see the new state first.
        loading = isLoading
        val enabled = !isLoading
        btnLogin.isEnabled = enabled
        btnTestarGratis.isEnabled = enabled
        inputUser.isEnabled = enabled
        inputPass.isEnabled = enabled

        applyThemeColors()

        // A null or blank message keeps the current status text.
        if (!message.isNullOrBlank()) {
            textStatus.text = message
        }

        if (isLoading) {
            // Only null is replaced by the default, so a blank message such as "" reaches
            // UiMessageTask unchanged.
            val loadingMessage = message ?: "Validando acesso..."
            runOnUiThread(UiMessageTask(this, 10, loadingMessage))

        } else {
            refreshUi()
            btnLogin.post(ActivityTask(this, 8))
        }
    }

    fun clearAppData() {
        try {
            // Every step has its own try, so one failed delete does not stop the ones after it.
            SessionFetcher(this, 1).use { it.writableDatabase.execSQL("DELETE FROM user") }
        } catch (_: Exception) {
        }

        try {
            IptvRepository(this).clearAllTables()
        } catch (_: Exception) {
        }

        try {
            SessionStore.clear(this)
        } catch (_: Exception) {
        }

        try {
            getSharedPreferences("iptv", MODE_PRIVATE)
                .edit()
                .remove("device_hash")
                .apply()
        } catch (_: Exception) {
        }

        try {
            File(filesDir, "lista.m3u").delete()
        } catch (_: Exception) {
        }

        try {
            File(filesDir, "epg.xml").delete()
        } catch (_: Exception) {
        }

        try {
            val dbFile = getDatabasePath("iptv_cache.db")
            if (dbFile.exists()) {
                dbFile.delete()
            }
        } catch (_: Exception) {
        }

        try {
            cacheDir?.let { it.deleteRecursively() }
        } catch (_: Exception) {
        }

        try {
            externalCacheDir?.let { it.deleteRecursively() }
        } catch (_: Exception) {
        }

        try {
            // Everything under filesDir except the entry named lib is removed, which also covers
            // the two files deleted by name above.
            filesDir?.listFiles()?.forEach { file ->
                if (file.name != "lib") {
                    file.deleteRecursively()
                }
            }
        } catch (_: Exception) {
        }

        // Resetting cacheServiceStarted lets saveCredentials start M3UCacheService again for the
        // new account.
        cacheServiceStarted = false
        loading = false
        loginStartTime = 0L
    }

    fun attemptLogin(
        username: String,
        password: String,
        prefillDnsList: List<String>?,
        prefillDns: String?,
        prefillNome: String?,
        prefillWhatsapp: String?,
        prefillVencimento: String?
    ) {
        // A second tap during a check, or any call after the hand-off, is dropped.
        if (navigatedToSplash || loading) return

        // Input is trimmed, so "  bob " is sent as "bob", and a password of only spaces counts as
        // empty.
        val user = username.trim()
        val pass = password.trim()

        inputUser.error = null
        inputPass.error = null

        if (user.isEmpty()) {
            textStatus.text = "Informe o usuário"
            inputUser.error = "Digite seu usuário"
            inputUser.requestFocus()
            return
        }

        if (pass.isEmpty()) {
            textStatus.text = "Informe a senha"
            inputPass.error = "Digite sua senha"
            inputPass.requestFocus()
            return
        }

        // clearAppData runs before the check, so even a failed login leaves no earlier session
        // behind. Because it zeroes loading and loginStartTime, both are set after it.
        clearAppData()

        // The same stamp is kept in loginStartTime and handed to the task.
        val startTime = SystemClock.elapsedRealtime()
        loginStartTime = startTime
        setLoading("Validando acesso...", true)

        // thread() starts the task at once, so this method returns to the UI thread while the
        // network work goes on.
        thread(
            name = "login-auth",
            priority = 5,
            block = LoginValidationTask(
                this,
                user,
                pass,
                macAddress,
                startTime,
                prefillDnsList,
                prefillDns,
                prefillNome,
                prefillWhatsapp,
                prefillVencimento
            ) as () -> Unit
        )
    }

    companion object {
        const val defaultCode = 0

        /**
         * The members from here through beginLogin are aliases for the companion functions below,
         * under the names the Java tasks call.
         */
        @JvmStatic
        fun buildRequest(user: String, pass: String, mac: String, dnsSelected: String?): HttpRequest =
            buildAuthRequest(user, pass, mac, dnsSelected)

        @JvmStatic
        fun parseServers(activity: LoginActivity, json: JSONObject): ArrayList<String> = parseDnsList(activity, json)

        @JvmStatic
        fun pickServer(activity: LoginActivity, dnsList: ArrayList<String>, user: String, pass: String): String? =
            findValidDns(activity, dnsList, user, pass)

        @JvmStatic
        fun extractErrorMessage(activity: LoginActivity, json: JSONObject): String = translateLoginError(activity, json)

        // The trial hands its generated account on like a checked login.
        @JvmStatic
        fun beginLogin(
            activity: LoginActivity,
            mac: String,
            user: String,
            pass: String,
            dnsSelected: String,
            dnsList: ArrayList<String>,
            clientName: String,
            whatsapp: String,
            apiData: String?
        ) = saveCredentials(activity, mac, user, pass, dnsSelected, dnsList, clientName, whatsapp, apiData)

        @JvmStatic
        fun buildAuthRequest(user: String, pass: String, mac: String, dnsSelected: String?): HttpRequest {
            // Sends a form-encoded POST. dns_selected is added only when non-blank, so a null or "
            // " value sends just username, password and mac.
            val spec = FormBody.Builder()
            spec.add("username", user)
            spec.add("password", pass)
            spec.add("mac", mac)
            if (!dnsSelected.isNullOrBlank()) {
                spec.add("dns_selected", dnsSelected)
            }
            val apiBody = spec.build()
            return HttpRequestBuilder()
                .url(CacheStore.apiUrl("auth.php"))
                .method("POST", apiBody)
                .build()
        }

        // Returns the first DNS whose player API accepts the credentials.
        @JvmStatic
        fun findValidDns(
            activity: LoginActivity,
            dnsList: ArrayList<String>,
            user: String,
            pass: String
        ): String? {
            // Probes run one after another in list order; the first accepted entry wins and the
            // rest are never tried.
            if (dnsList.isEmpty()) return null

            for (candidate in dnsList) {
                val dns = candidate.trim().trimEnd('/')
                if (dns.isBlank()) continue

                val url = CacheStore.buildUrl(dns, mapOf(
                    "username" to user,
                    "password" to pass
                ))

                try {
                    val request = HttpRequestBuilder().url(url).get().build()
                    // execute() blocks, so this must be called off the main thread, where Android
                    // rejects network calls.
                    val res = activity.httpClient.newCall(request).execute()
                    // A successful response with no body is read as "{}". That has no user_info,
                    // so auth stays 0 and the candidate fails.
                    val body = if (res.isSuccessful) res.body?.string() ?: "{}" else ""
                    res.close()

                    if (res.isSuccessful && body.isNotEmpty()) {
                        val json = JSONObject(body)
                        val userInfo = json.optJSONObject("user_info")
                        val auth = userInfo?.optInt("auth", 0) ?: 0
                        // Only user_info.auth == 1 accepts. A network error, bad JSON, a failed
                        // status or any other auth value moves on to the next candidate.
                        if (auth == 1) return dns
                    }
                } catch (_: Exception) {
                }
            }

            return null
        }

        @JvmStatic
        fun parseDnsList(activity: LoginActivity, json: JSONObject): ArrayList<String> {
            val result = arrayListOf<String>()

            val arr = json.optJSONArray("dns")
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    val value = arr.optString(i)
                    if (!value.isNullOrBlank()) {
                        val dns = value.trim().trimEnd('/')
                        if (dns.isNotBlank() && !result.contains(dns)) {
                            result.add(dns)
                        }
                    }
                }
            }

            val single = if (arr != null) "" else json.optString("dns", "").trimEnd('/')
            if (single.isNotBlank() && !result.contains(single)) {
                result.add(0, single)
            }

            return result
        }

        @JvmStatic
        fun translateLoginError(activity: LoginActivity, json: JSONObject): String {
            // The message is the first non-blank of message, mensagem and error, lowercased for
            // the checks below.
            val generalStatus = json.optString("status").trim().lowercase(Locale.US)
            val message = json.optString("message").ifBlank { json.optString("mensagem") }.ifBlank { json.optString("error") }.trim().lowercase(Locale.US)

            if (generalStatus == "ok" ||
                generalStatus == "success"
            ) {
                return ""
            }

            // Credential words are tested before timeout and server words, so "auth timeout"
            // yields the invalid-credentials text, while "server timeout" yields the timeout text.
            if (generalStatus == "invalid" ||
                generalStatus == "unauthorized" ||
                generalStatus == "forbidden" ||
                generalStatus == "denied" ||
                message.contains("senha") ||
                message.contains("usu") ||
                message.contains("invalid") ||
                message.contains("auth")
            ) {
                return "Usuário ou senha inválidos"
            }

            if (message.contains("timeout")) {
                return "A conexão demorou mais que o esperado"
            }

            if (message.contains("dns") || message.contains("server") || message.contains("servidor")) {
                return "Servidor indisponível no momento"
            }

            // Any other status or message also falls back to the invalid-credentials text.
            return "Usuário ou senha inválidos"
        }

        @JvmStatic
        fun saveCredentials(
            activity: LoginActivity,
            mac: String,
            user: String,
            pass: String,
            dnsSelected: String,
            dnsList: ArrayList<String>,
            clientName: String,
            whatsapp: String,
            apiData: String?
        ) {
            val finalDns = dnsSelected.trim().trimEnd('/')
            val finalNome = clientName.trim()
            // For example, "+1 (234) 567-89" is stored as "+123456789".
            val finalWhatsapp = digitsOnly(whatsapp)

            val helper = SessionFetcher(activity, 1)
            val db = helper.writableDatabase
            // The delete and the insert run in one transaction, so the user table holds only the
            // new row. finally ends the transaction and closes the helper even when a statement
            // throws.
            db.beginTransaction()
            try {
                db.execSQL("DELETE FROM user")
                db.execSQL(
                    "INSERT INTO user \n(mac, dns, username, password, vencimento, nome_cliente, whatsapp)\nVALUES (?, ?, ?, ?, ?, ?, ?)",
                    arrayOf(
                        mac,
                        finalDns,
                        user,
                        pass,
                        apiData.orEmpty(),
                        finalNome,
                        finalWhatsapp
                    )
                )
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                helper.close()
            }

            // Produces the MD5 of "mac|dns|user|pass" as 32 lowercase hex characters, or "" if
            // hashing throws.
            val deviceHash = try {
                val raw = "$mac|$finalDns|$user|$pass"

                val digest = MessageDigest.getInstance("MD5")
                    .digest(raw.toByteArray(Charsets.UTF_8))

                digest.joinToString("") { "%02x".format(it) }
            } catch (_: Exception) {
                ""
            }

            SessionStore.save(
                activity,
                finalDns,
                user,
                pass,
                JSONArray(dnsList).toString(),
                finalNome,
                finalWhatsapp,
                apiData
            )

            activity.getSharedPreferences("iptv", Context.MODE_PRIVATE)
                .edit()
                .putString("device_hash", deviceHash)
                .apply()

            BackgroundExecutor.executor.execute(ActivityTask(activity, 16))

            if (!activity.cacheServiceStarted) {
                activity.cacheServiceStarted = true

                // From API 26 on, a service started from here must use startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(Intent(activity, M3UCacheService::class.java))
                } else {
                    activity.startService(Intent(activity, M3UCacheService::class.java))
                }
            }

            if (!activity.navigatedToSplash) {
                activity.navigatedToSplash = true
                // setLoading(false) clears loading and re-enables the form before the activity
                // finishes.
                activity.setLoading("Login concluído. Preparando o cache...", false)

                val intent = Intent(activity, SplashActivity::class.java)
                // NEW_TASK with CLEAR_TOP makes SplashActivity the top of the stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(intent)
                @Suppress("DEPRECATION")
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                activity.finish()
            }
        }

        @JvmStatic
        fun postToast(startTime: Long, activity: LoginActivity, message: String) {
            // The attempt's startTime travels with the message to LoginStatusTask on the UI
            // thread.
            activity.runOnUiThread(
                LoginStatusTask(startTime, activity, message)
            )
        }

        // Falls back to the Android ID when no hardware address is available.
        @JvmStatic fun macVery(activity: Activity): String {
            try {
                // Takes the first interface that has a non-empty hardware address and formats it
                // as upper-case hex pairs joined by ':'. An exception falls through to the Android
                // ID.
                val macBytes = Collections.list(NetworkInterface.getNetworkInterfaces())
                    .mapNotNull { it.hardwareAddress }
                    .firstOrNull { it != null && it.isNotEmpty() }

                if (macBytes != null) {
                    return macBytes.joinToString(":") { b -> String.format(Locale.US, "%02X", b) }
                }
            } catch (_: Exception) {
            }

            val androidId = android.provider.Settings.Secure.getString(
                activity.contentResolver,
                android.provider.Settings.Secure.ANDROID_ID
            ).orEmpty()
                .replace(":", "")
                .trim()
                .uppercase(Locale.US)

            // For example, "0123456789abcdef" becomes "01:23:45:67:89:AB"; an ID shorter than 12
            // characters is returned whole.
            return if (androidId.length >= 12) {
                androidId.take(12).chunked(2).joinToString(":")
            } else {
                androidId
            }
        }

        @JvmStatic
        fun digitsOnly(value: String?): String {
            // Keeps only digits and '+'; null gives "".
            return value?.replace(Pattern.compile("[^0-9+]").toRegex(), "")?.trim().orEmpty()
        }

        @JvmStatic
        fun drawButtonBackground(
            button: Button,
            radius: Float,
            fill: Int,
            activity: LoginActivity,
            selectedColor: Int,
            focused: Boolean
        ) {
            button.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = radius
                setColor(fill)

                // When focused the stroke is 2 dp in the accent colour; otherwise it is 1 dp
                // translucent white.
                setStroke(
                    DrawableUtils.dp(activity, if (focused) 2 else 1),
                    if (focused) selectedColor else Color.parseColor("#33FFFFFF")
                )

                // A disabled button gets drawable alpha 150 and view alpha 0.6, so both layers
                // dim.
                alpha = if (button.isEnabled) 255 else 150
            }

            button.alpha = if (button.isEnabled) 1f else 0.6f
        }

        @JvmStatic
        fun drawInputBackground(
            input: EditText,
            radius: Float,
            activity: LoginActivity,
            selectedColor: Int,
            normalStroke: Int,
            focused: Boolean
        ) {
            input.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = radius
                setColor(Color.parseColor("#2AFFFFFF"))

                // The focused stroke is 2 dp in the accent colour; otherwise a 1 dp normalStroke.
                // The fill is the same fixed colour in both cases.
                setStroke(
                    DrawableUtils.dp(activity, if (focused) 2 else 1),
                    if (focused) selectedColor else normalStroke
                )
            }
        }
    }
}
