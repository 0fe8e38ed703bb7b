/*
 * Gathers the app's shared helpers in a companion object: device unlock through BiometricPrompt,
 * PDF reports written to the cache and shared through FileProvider, update download, JSON requests
 * over HttpURLConnection, date and money formatting, and whole-file reads. The HTTP verbs all
 * funnel into sendRequest, readFileBytes relies on copyStream, and createReportPdf relies on
 * ellipsize. The companion also holds process-wide state: the API-availability flags, the cached
 * reflective field, and the preference stores. prefs must be assigned before anything reads
 * preferences. Subclasses implement five abstract binding members and inherit view alpha and
 * visibility helpers that fall back when an API is missing.
 */
package app.util

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.ExecutorCompat
import androidx.fragment.app.Fragment

import com.fensaza.retailer.BuildConfig

import app.customers.BackgroundTask
import app.customers.BiometricAuthCallback
import app.customers.BiometricResult
import app.customers.IdEmailResult
import app.customers.UpdateHandler

import api.ApiClient
import api.ApiResult

// the holder, item and state types of the abstract members below are the library's own, which it
// keeps internal: they are plain objects here
import kotlin.Any
import kotlin.Any as BindingState
import kotlin.Any as ItemPosition
import kotlin.Any as ViewHolder

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Field
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executor

import kotlin.reflect.KClass

import org.json.JSONObject

abstract class AppUtils {

    companion object {

        /**
         * Cleared the first time suppressLayout meets NoSuchMethodError; after that,
         * suppressLayout does nothing below API 29 for the rest of the process.
         */
        var hasTransitionApi = true
        /**
         * Shared by getViewAlpha and setViewAlpha, so a failure in either one sends both to plain
         * alpha from then on.
         */
        var hasAlphaApi = true
        /**
         * setVisibility looks up mViewFlags once per process; the fetched flag is set even when
         * the lookup fails, so a missing field is never searched for again.
         */
        var viewFlagsField: Field? = null
        var viewFlagsFetched = false

        /**
         * Backing session store; it has to be assigned before preferences is used.
         */
        @JvmField var prefs: SharedPreferences? = null
        // The same session store under the name the handlers read it by: every call goes to prefs.
        @JvmField val preferences: SharedPreferences = object : SharedPreferences {
            // Re-reads prefs on every call, so reassigning prefs redirects preferences, and any
            // call while prefs is null throws NullPointerException.
            private val store get() = prefs!!
            override fun getAll(): MutableMap<String, *> = store.all
            override fun getString(key: String?, defValue: String?) = store.getString(key, defValue)
            override fun getStringSet(key: String?, defValues: MutableSet<String>?) = store.getStringSet(key, defValues)
            override fun getInt(key: String?, defValue: Int) = store.getInt(key, defValue)
            override fun getLong(key: String?, defValue: Long) = store.getLong(key, defValue)
            override fun getFloat(key: String?, defValue: Float) = store.getFloat(key, defValue)
            override fun getBoolean(key: String?, defValue: Boolean) = store.getBoolean(key, defValue)
            override fun contains(key: String?) = store.contains(key)
            override fun edit(): SharedPreferences.Editor = store.edit()
            override fun registerOnSharedPreferenceChangeListener(l: SharedPreferences.OnSharedPreferenceChangeListener?) = store.registerOnSharedPreferenceChangeListener(l)
            override fun unregisterOnSharedPreferenceChangeListener(l: SharedPreferences.OnSharedPreferenceChangeListener?) = store.unregisterOnSharedPreferenceChangeListener(l)
        }
        // the app lock's settings, kept apart from the session
        @JvmField var lockPrefs: SharedPreferences? = null
        // outcome of the Google account lookup: the account found, or the error to show
        @JvmField
        @Volatile var apiClient: IdEmailResult? = null
        @JvmField @Volatile var claimError: String? = null

        /**
         * Shows one unlock prompt and reports through callback, on the main thread, either
         * UNAVAILABLE or whatever BiometricAuthCallback passes on; no callback arrives when the
         * prompt cannot start for fragment-manager reasons.
         */
        @JvmStatic
        fun authenticateUser(
            activity: AppCompatActivity,
            title: String?,
            subtitle: String?,
            callback: (BiometricResult) -> Unit
        ) {
            // 1. Check hardware capability (Fingerprint)
            val biometricManager = BiometricManager.from(activity)
            // The mask 15 is BIOMETRIC_STRONG in the table below; only a result of 0 counts as
            // able to authenticate.
            val canBiometric = biometricManager.canAuthenticate(15) == 0

            // 2. Check device credential setup (PIN/Password/Pattern)
            val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
            // isDeviceSecure is true only when a PIN, pattern or password is set, so a swipe-only
            // lock screen gives false here.
            val hasCredential = keyguardManager?.isDeviceSecure == true


            // 3. Only proceed if *something* is authenticable
            if (!canBiometric && !hasCredential) {
                // no credential at all
                callback(BiometricResult.UNAVAILABLE)
                return
            }

            // 4. Pick the executor that delivers the prompt's callbacks
            val sdkInt = Build.VERSION.SDK_INT
            // Both branches run callbacks on the main looper: API 28 and up uses the context's
            // main executor, and older releases wrap a Handler on that looper.
            val executor: Executor? = if (sdkInt >= 28) {
                ContextCompat.getMainExecutor(activity)
            } else {
                ExecutorCompat.create(Handler(activity.mainLooper))
            }

            val authCallback = BiometricAuthCallback(callback)
            if (executor == null) {
                throw IllegalArgumentException("Executor must not be null.")
            }
            val fragmentManager = activity.supportFragmentManager

            // A blank subtitle counts as none
            val finalSubtitle = if (subtitle == null || subtitle.isBlank()) null else subtitle

            // 5. Allowed authenticators and the negative button text they need
            val negativeText: String?
            val authenticators: Int
            // Both methods on API 30+ allow BIOMETRIC_STRONG | DEVICE_CREDENTIAL. With both
            // methods below API 30, the biometric branch is taken and only 15 is used, so the PIN
            // stays out of the prompt.
            if (canBiometric && hasCredential && sdkInt >= 30) {
                negativeText = null
                authenticators = 32783
            } else if (canBiometric) {
                // A prompt without the credential option needs a cancel button, so only this
                // branch supplies negative text.
                negativeText = activity.getString(2131820780)
                authenticators = 15
            } else {
                negativeText = null
                authenticators = 32768
            }

            // A null or empty title throws IllegalArgumentException before anything is shown; none
            // of the checks that follow calls the callback.
            if (TextUtils.isEmpty(title)) {
                throw IllegalArgumentException("Title must be set and non-empty.")
            }
            // Each of the three values chosen above is in this list, so this throw only fires if
            // those branches are changed.
            if (authenticators !in intArrayOf(15, 255, 32768, 32783, 33023)) {
                throw IllegalArgumentException(
                    "Authenticator combination is unsupported on API " + sdkInt + ": " + when (authenticators) {
                        15 -> "BIOMETRIC_STRONG"
                        255 -> "BIOMETRIC_WEAK"
                        32768 -> "DEVICE_CREDENTIAL"
                        32783 -> "BIOMETRIC_STRONG | DEVICE_CREDENTIAL"
                        33023 -> "BIOMETRIC_WEAK | DEVICE_CREDENTIAL"
                        else -> authenticators.toString()
                    }
                )
            }
            val credentialAllowed = if (authenticators != 0) {
                // Example: 32783 and 32768 is 32768, which is non-zero, so the credential is
                // allowed; 15 and 32768 is 0, so it is not.
                authenticators and 32768 != 0
            } else {
                false
            }
            // Negative text and the credential option must be exclusive. The branches above keep
            // that rule as long as the string resource is non-empty.
            if (TextUtils.isEmpty(negativeText) && !credentialAllowed) {
                throw IllegalArgumentException("Negative text must be set and non-empty.")
            }
            if (!TextUtils.isEmpty(negativeText) && credentialAllowed) {
                throw IllegalArgumentException("Negative text must not be set if device credential authentication is allowed.")
            }
            // The fallback to "" only satisfies the type, since a null title has already thrown.
            val promptInfo = BiometricPrompt.PromptInfo.Builder().setTitle(title ?: "").setSubtitle(finalSubtitle)
                .apply { if (negativeText != null) setNegativeButtonText(negativeText) }
                .setAllowedAuthenticators(authenticators).build()

            // 6. Launch the prompt through the biometric fragment
            if (fragmentManager == null) {
                // In this branch and the next one, authentication is only logged as not started
                // and callback is never invoked.
                Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.")
            } else if (fragmentManager.isStateSaved) {
                Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().")
            } else {
                BiometricPrompt(activity, executor, authCallback).authenticate(promptInfo)
            }
        }

        /**
         * On API 29 and up the call is made directly. Older releases try it once and give up
         * process-wide if the method is absent.
         */
        fun suppressLayout(group: ViewGroup, suppress: Boolean) {
            if (Build.VERSION.SDK_INT >= 29) {
                group.suppressLayout(suppress)
            } else if (hasTransitionApi) {
                try {
                    group.suppressLayout(suppress)
                } catch (e: NoSuchMethodError) {
                    // Failed to suppress or unsuppress. We will not try again.
                    hasTransitionApi = false
                }
            }
        }

        /**
         * Example: end 3 gives 0..2, and end 0 gives the empty 0..-1. The MIN_VALUE guard stops
         * end - 1 from wrapping round to Int.MAX_VALUE.
         */
        @JvmStatic
        fun indexRange(end: Int): IntRange = if (end <= Int.MIN_VALUE) IntRange.EMPTY else 0..(end - 1)

        /**
         * Draws a title, a subtitle and a striped table on A4-sized pages of 595 by 842 points,
         * repeating the header on each page, and writes the result to cache/reports. Any exception
         * gives null. colFracs needs an entry for every header, or the xs lookup throws and the
         * result is null.
         */
        @JvmStatic
        fun createReportPdf(context: Context, title: String?, subtitle: String, headers: List<String>, colFracs: List<Number>, rows: ArrayList<List<String>>): File? {
            return try {
                // column x boundaries (in PDF points) from column width fractions
                val left = 36f; val right = 595f - 36f
                val xs = FloatArray(colFracs.size + 1)
                // Example: colFracs [0.5, 0.5] gives xs [36, 297.5, 559], so each column is 261.5
                // points wide.
                var x = left; for (i in colFracs.indices) { xs[i] = x; x += (right - left) * colFracs[i].toFloat() }
                // The last boundary is pinned to the right margin, so fractions that don't add up
                // to 1 only resize the last column.
                xs[colFracs.size] = right

                val pdf = PdfDocument()
                val page1 = PdfDocument.PageInfo.Builder(595, 842, 1).create()
                var pageNum = 1
                var page = pdf.startPage(page1)
                var canvas: Canvas = page.canvas

                val titlePaint = android.graphics.Paint().apply { this.typeface = android.graphics.Typeface.DEFAULT_BOLD; textSize = 18f; color = android.graphics.Color.rgb(4, 41, 148); isAntiAlias = true }
                val subPaint = android.graphics.Paint().apply { textSize = 11f; color = android.graphics.Color.rgb(90, 100, 120); isAntiAlias = true }
                val headPaint = android.graphics.Paint().apply { this.typeface = android.graphics.Typeface.DEFAULT_BOLD; textSize = 10f; color = android.graphics.Color.WHITE; isAntiAlias = true }
                val cellPaint = android.graphics.Paint().apply { textSize = 10f; color = android.graphics.Color.rgb(20, 28, 45); isAntiAlias = true }
                // y is the text baseline. Bands are drawn from y - 11 to y + 4, and each line
                // moves y down 15 points.
                var y = 52f
                canvas.drawText(title ?: "", left, y, titlePaint); y += 16f
                canvas.drawText(subtitle, left, y, subPaint); y += 14f

                // header band with the column titles, then moves down one row
                fun drawHeader() {
                    // canvas and y are read from the enclosing vars on each call, so after a page
                    // break the band is drawn on the new page at its top.
                    canvas.drawRect(
                        36f, y - 11f, 559f, y + 4f,
                        android.graphics.Paint().apply { color = Color.rgb(4, 41, 148) }
                    )
                    for ((index, header) in headers.withIndex())
                        canvas.drawText(
                            ellipsize(headPaint, header, xs[index + 1] - xs[index] - 6f), xs[index] + 3f, y, headPaint
                        )
                    y += 15f
                }
                drawHeader()

                rows.forEachIndexed { idx, row ->
                    if (y > 842f - 51f) {
                        // A new page starts once the baseline would pass 791 points. Page numbers
                        // count on from 1, and the header is redrawn at y 52.
                        pdf.finishPage(page); pageNum++
                        page = pdf.startPage(PdfDocument.PageInfo.Builder(595, 842, pageNum).create())
                        canvas = page.canvas
                        y = 52f; drawHeader()
                    }
                    // Every second data row (index 1, 3, …) gets a pale band across the full table
                    // width.
                    if (idx % 2 == 1) canvas.drawRect(left, y - 11f, right, y + 4f,
                        android.graphics.Paint().apply { color = android.graphics.Color.rgb(238, 241, 248) })
                    for (i in headers.indices) {
                        // A row shorter than headers gets blank cells; extra values beyond the
                        // headers are not drawn.
                        val text = row.getOrNull(i) ?: ""
                        // Text starts 3 points inside the column and is cut with an ellipsis to
                        // the width minus 6, which leaves 3 points of padding on each side.
                        canvas.drawText(ellipsize(cellPaint, text, xs[i + 1] - xs[i] - 6f), xs[i] + 3f, y, cellPaint)
                    }
                    y += 15f
                }
                pdf.finishPage(page)

                val dir = File(context.cacheDir, "reports").apply { mkdirs() }
                // The millisecond timestamp keeps successive reports from replacing each other.
                val out = File(dir, "report-${System.currentTimeMillis()}.pdf")
                out.outputStream().use { pdf.writeTo(it) }
                pdf.close()
                out
            } catch (e: Exception) { null }
        }

        /**
         * Any exception from the check, such as a missing method on older releases, is reported as
         * false.
         */
        @JvmStatic
        fun canInstallPackages(activity: AppCompatActivity): Boolean = runCatching {
            activity.packageManager.canRequestPackageInstalls()
        }.getOrDefault(false)

        /**
         * Shows a toast, then queues the download with ApiClient into a fixed file,
         * cache/updates/retailer.apk, passing two UpdateHandler instances that differ only by 0
         * and 1.
         */
        @JvmStatic
        fun downloadUpdate(activity: AppCompatActivity, url: String) {
            Toast.makeText(
                activity,
                2131820969,
                Toast.LENGTH_SHORT
            ).show()
            val target = File(activity.cacheDir, "updates").apply { mkdirs() }
            val dest = File(target, "retailer.apk")

            ApiClient.enqueue(
                BackgroundTask(
                    url,
                    4,
                    dest
                ),
                UpdateHandler(activity, 0),
                UpdateHandler(activity, 1)
            )

        }

        /**
         * True only while the activity is neither finishing nor destroyed.
         */
        @JvmStatic
        fun isActivityAlive(activity: AppCompatActivity): Boolean = !activity.isFinishing && !activity.isDestroyed

        /**
         * True only when the fragment is attached and its view exists.
         */
        @JvmStatic
        fun isFragmentReady(fragment: Fragment): Boolean = fragment.isAdded && fragment.view != null

        /**
         * A timestamp of zero or below gives an empty string. A new formatter on each call means
         * no SimpleDateFormat instance is shared between threads.
         */
        @JvmStatic
        fun formatDate(ms: Long) = if (ms > 0) SimpleDateFormat("dd-MM-yyyy",
            Locale.getDefault()
        ).format(
            Date(
                ms
            )
        ) else ""

        /**
         * Same zero rule as formatDate, with hours and minutes in 24-hour form added.
         */
        @JvmStatic
        fun formatDateTime(ms: Long) = if (ms > 0) SimpleDateFormat("dd-MM-yyyy HH:mm",
            Locale.getDefault()
        ).format(
            Date(ms)
        ) else ""

        // "2026-05-10" -> "10/05/2026"
        @JvmStatic
        fun formatDisplayDate(dateStr: String): String {
            // Reads fixed positions, so input must start with yyyy-MM-dd. Anything after the tenth
            // character is dropped, and shorter strings come back unchanged.
            if (dateStr.length >= 10) {
                val day = dateStr.substring(8, 10)
                val month = dateStr.substring(5, 7)
                val year = dateStr.substring(0, 4)
                return "$day/$month/$year"
            }
            return dateStr
        }


        @JvmStatic
        fun shareFile(context: Context, file: File, title: String?) = share(context, file, title)

        @JvmStatic
        fun share(context: Context, file: File, title: String?): Boolean = try {
            // The authority must match a FileProvider declared as package name plus .fileprovider,
            // and the file must sit under one of its paths, or this throws and share returns
            // false.
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
                // The MIME type is always PDF, whatever the file holds. The grant flag lets the
                // chosen app read the content URI.
                type = "application/pdf"; putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }, title))
            true
        } catch (e: Exception) { false }

        // Checks for the "PK" signature that starts a zip (and apk) file
        @JvmStatic
        fun hasZipSignature(file: File): Boolean = runCatching {
            // An unreadable file, or one shorter than two bytes, gives false.
            FileInputStream(file).use { stream ->
                val header = ByteArray(2)
                val read = stream.read(header)
                read == 2 && header[0] == 80.toByte() && header[1] == 75.toByte()
            }
        }.getOrDefault(false)

        /**
         * The isNull check makes a missing key and a JSON null both return an empty string; a null
         * object does the same.
         */
        @JvmStatic
        fun getJsonString(o: JSONObject?, key: String) = if (o == null || o.isNull(key)) "" else o.optString(key)

        @JvmStatic
        fun get(path: String, token: String?) = sendRequest("GET", path, null, token)

        @JvmStatic
        fun post(path: String, body: JSONObject, token: String?) = sendRequest("POST", path, body, token)

        @JvmStatic
        fun patch(path: String, body: JSONObject?, token: String?) = sendRequest("PATCH", path, body, token)

        /**
         * PUT goes through update, while submit below is a plain POST.
         */
        @JvmStatic
        fun put(path: String, body: JSONObject, token: String?) = update(path, body, token)

        @JvmStatic
        fun submit(path: String, body: JSONObject, token: String?) = post(path, body, token)

        /**
         * Alias of indexRange, with the same empty result at Int.MIN_VALUE.
         */
        @JvmStatic
        fun range(end: Int) = indexRange(end)

        @JvmStatic
        fun readString(o: JSONObject?, key: String) = getJsonString(o, key)

        @JvmStatic
        fun optText(o: JSONObject?, key: String) = getJsonString(o, key)

        @JvmStatic
        fun formatAmount(amount: Double) = formatRupees(amount)

        @JvmStatic
        fun isActive(fragment: Fragment) = isFragmentReady(fragment)

        /**
         * Alias of authenticateUser, with the same exceptions and callback rules.
         */
        @JvmStatic
        fun showUnlockPrompt(activity: AppCompatActivity, title: String?, subtitle: String?, callback: (BiometricResult) -> Unit) =
            authenticateUser(activity, title, subtitle, callback)

        @JvmStatic
        fun update(path: String, body: JSONObject, token: String?) = sendRequest("PUT", path, body, token)

        @JvmStatic
        fun formatRupees(amount: Double): String {
            // Rounds to paise first. Example: 1234.5 gives ₹1,234.50 and 1000.004 gives ₹1,000.
            // Grouping and the decimal mark follow the default locale.
            val rounded = Math.round(amount * 100) / 100.0
            return if (rounded % 1.0 == 0.0) String.format(
                Locale.getDefault(),
                "₹%,d",
                rounded.toLong()
            )
            else String.format(Locale.getDefault(), "₹%,.2f", rounded)
        }

        /**
         * Returns the whole file, even if its size changes during the read; a file over
         * Int.MAX_VALUE bytes throws OutOfMemoryError.
         */
        @JvmStatic
        fun readFileBytes(file: File): ByteArray = FileInputStream(file).use { stream ->
            val length = file.length()
            if (length > Int.MAX_VALUE) {
                throw OutOfMemoryError("File $file is too big ($length bytes) to fit in memory.")
            }
            val size = length.toInt()
            var result = ByteArray(size)
            var remaining = size
            var offset = 0
            // read can return fewer bytes than asked, so the loop keeps the offset until the
            // expected length is filled or the stream ends.
            while (remaining > 0) {
                val read = stream.read(result, offset, remaining)
                if (read < 0) break
                remaining -= read
                offset += read
            }
            // The file shrank. Example: a length of 10 with only 7 bytes read leaves remaining at
            // 3, so the result is cut to 7 bytes.
            if (remaining > 0) {
                result = result.copyOf(offset)
            } else {
                // the file grew while it was read: collect the rest as well
                val extra = stream.read()
                if (extra != -1) {
                    val overflow = ByteArrayOutputStream(8193)
                    overflow.write(extra)
                    copyStream(stream, overflow)
                    val total = overflow.size() + size
                    // A negative sum means the Int addition overflowed past Int.MAX_VALUE.
                    if (total < 0) {
                        throw OutOfMemoryError("File $file is too big to fit in memory.")
                    }
                    val extraBytes = overflow.toByteArray()
                    // Example: 10 expected bytes plus 5 found later gives a 15-byte array, with
                    // the extra bytes copied in from index 10.
                    result = result.copyOf(total)
                    System.arraycopy(extraBytes, 0, result, size, overflow.size())
                }
            }
            result
        }

        // Sends a JSON request; I/O failures give a result with code -1
        @JvmStatic
        fun sendRequest(method: String, path: String, body: JSONObject?, token: String?): ApiResult {
            // Trailing slashes are trimmed so that a path starting with / joins with a single
            // slash.
            val baseUrl = BuildConfig.API_BASE_URL.trimEnd('/')
            var connection: HttpURLConnection? = null
            try {
                val conn = (URL(baseUrl + path).openConnection() as HttpURLConnection).apply {
                    try {
                        requestMethod = method
                    } catch (e: ProtocolException) {
                        // the JVM's HttpURLConnection (a Robolectric host) knows no PATCH: send a
                        // POST that names the method, as servers behind such clients accept
                        requestMethod = "POST"
                        setRequestProperty("X-HTTP-Method-Override", method)
                    }
                    // A request body is written only when one is given, so a PATCH with a null
                    // body sends headers alone.
                    doOutput = body != null
                    connectTimeout = 20000
                    readTimeout = 20000
                    setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    setRequestProperty("Accept", "application/json")
                    // A null or blank token sends no Authorization header at all.
                    val bearer = token?.takeIf { !it.isBlank() }
                    if (bearer != null) {
                        setRequestProperty("Authorization", "Bearer $bearer")
                    }
                }
                connection = conn
                if (body != null) {
                    conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                }
                val responseCode = conn.responseCode
                // Non-2xx codes read the error stream, which may be null; the code is still
                // returned with an empty body.
                val stream = if (responseCode in 200..299) conn.inputStream else conn.errorStream
                val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
                // A blank or non-JSON body gives a null json but keeps the real status code; the
                // parse error never propagates.
                val json = if (text.isBlank()) null else runCatching { JSONObject(text) }.getOrNull()
                return ApiResult(responseCode, json)
            } catch (e: IOException) {
                // This includes connect and read timeouts, which are IOExceptions; other exception
                // types still propagate, and the finally block still runs.
                return ApiResult(-1, null)
            } finally {
                // Runs on every path, so the connection is released after both success and
                // failure.
                connection?.disconnect()
            }
        }

    }


    /**
     * Parameters are Any through the aliases imported above, so any object passes the type check
     * and implementations must cast.
     */
    abstract fun bindPairs(viewHolder: ViewHolder?, from: ItemPosition?, to: ItemPosition?): Boolean

    abstract fun attachThread(item: ItemPosition?, thread: Thread?)

    abstract fun bindState(viewHolder: ViewHolder?, state: BindingState?): Boolean

    abstract fun moveItem(fromPosition: ItemPosition?, toPosition: ItemPosition?)

    abstract fun bindValue(viewHolder: ViewHolder?, expected: Any?, update: Any?): Boolean




    /**
     * Falls back to View.alpha once transitionAlpha has thrown NoSuchMethodError anywhere in the
     * process.
     */
    open fun getViewAlpha(view: View): Float {
        if (hasAlphaApi) {
            try {
                return view.transitionAlpha
            } catch (e: NoSuchMethodError) {
                // Not available; we won't try again.
                hasAlphaApi = false
            }
        }
        return view.alpha
    }

    /**
     * A successful write to transitionAlpha returns early; only the fallback writes plain alpha.
     */
    open fun setViewAlpha(view: View, alpha: Float) {
        if (hasAlphaApi) {
            try {
                view.transitionAlpha = alpha
                return
            } catch (e: NoSuchMethodError) {
                // Not available; we won't try again.
                hasAlphaApi = false
            }
        }
        view.alpha = alpha
    }

    /**
     * Writes the visibility bits straight into the view's flags field by reflection. Nothing else
     * is called, so no invalidation or layout request is made here, and the call does nothing if
     * the field is unavailable.
     */
    open fun setVisibility(view: View, visibility: Int) {
        if (!viewFlagsFetched) {
            try {
                viewFlagsField = View::class.java.getDeclaredField("mViewFlags")
                viewFlagsField!!.isAccessible = true
            } catch (e: NoSuchFieldException) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ")
            }
            viewFlagsFetched = true
        }
        val field = viewFlagsField
        if (field != null) {
            try {
                val contentFlags = field.getInt(view)
                // replace the visibility bits of the view's flags
                val temp = contentFlags and 0xC.inv() or visibility
                // Example: flags holding 8 (GONE) with visibility 4 give (8 and ~12) or 4, which
                // is 4 (INVISIBLE); other bits are kept.
                field.setInt(view, temp)
            } catch (e: IllegalAccessException) {
            }
        }
    }

}


// Boxed class for a primitive type, the class itself otherwise
fun boxedJavaClass(kClass: KClass<*>): Class<*> {
    // Example: Int::class maps to the primitive int, so java.lang.Integer is returned;
    // String::class is not primitive and is returned as it is.
    val jClass: Class<*> = kClass.java
    if (!jClass.isPrimitive) return jClass
    return when (jClass.name) {
        "double" -> java.lang.Double::class.java
        "int" -> java.lang.Integer::class.java
        "byte" -> java.lang.Byte::class.java
        "char" -> java.lang.Character::class.java
        "long" -> java.lang.Long::class.java
        "void" -> java.lang.Void::class.java
        "boolean" -> java.lang.Boolean::class.java
        "float" -> java.lang.Float::class.java
        "short" -> java.lang.Short::class.java
        else -> jClass
    }
}

/** Ellipsise text so it fits [maxWidth] pixels when drawn with [paint]. */
fun ellipsize(paint: Paint, s: String, maxWidth: Float): String {
    // Text that fits is returned as is, without an ellipsis.
    if (s.isEmpty() || paint.measureText(s) <= maxWidth) return s
    var str = s
    // Trims one character at a time, measuring each time. If even the ellipsis alone is too wide,
    // the loop empties str and only … is returned.
    while (str.isNotEmpty() && paint.measureText("$str…") > maxWidth)
        str = str.dropLast(1)
    return "$str…"
}

/**
 * With no cause, an exception from close propagates. With a cause, a close failure is added to it
 * as suppressed and never thrown, unless it is the same object.
 */
fun Closeable?.closeSafely(cause: Throwable?) {
    if (this != null) {
        if (cause == null) {
            close()
        } else {
            try {
                close()
            } catch (closeException: Throwable) {
                // below API 19 addSuppressed is reached through reflection
                if (cause !== closeException) {
                    val thisSdkInt: Int? = Build.VERSION.SDK_INT
                    if (thisSdkInt != null && thisSdkInt < 19) {
                        Throwable::class.java.getMethod("addSuppressed", Throwable::class.java).invoke(cause, closeException)
                    } else {
                        cause.addSuppressed(closeException)
                    }
                }
            }
        }
    }
}

/**
 * Copies in 8 KB chunks until read returns -1, and closes neither stream; the caller owns both.
 */
fun copyStream(inputStream: InputStream, outStream: OutputStream) {
    val buffer = ByteArray(8192)
    var length = inputStream.read(buffer)
    while (length >= 0) {
        outStream.write(buffer, 0, length)
        length = inputStream.read(buffer)
    }
}
