/*
 * A general-purpose holder whose constructors record an integer kind and fill two untyped slots,
 * primary and secondary; each interface method then casts those slots to whatever its role needs.
 * The roles cover quoting strings into okio Options, collecting emoji spans, bridging OkHttp
 * callbacks to Retrofit, decoding Socket.IO packets and reassembling their binary attachments,
 * watermarking images, showing a declaration PDF or its errors, tracking grid slots with full-span
 * items, hashing Glide keys and encoding bitmap drawables, Lottie frame values, and camera
 * permission handling. The kind value switches behaviour only in get(), toString() and the
 * one-argument constructor. Some methods depend on call order: decodePacket must start a binary
 * packet before addBinaryAttachment, saveWatermarkedImage stores the options that
 * createWatermarkPaint reads, and the offset methods resize through ensureCapacity.
 */
package co.belrabex.hypersnapsdk.helpers

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.BaseBundle
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.constraintlayout.core.PriorityGoalRow
import androidx.constraintlayout.core.SolverVariable
import androidx.work.impl.WorkDatabase_Impl

import co.belrabex.hypersnapsdk.activities.HVFaceActivity
import co.belrabex.hypersnapsdk.objects.CaptureOptions
import co.belrabex.hypersnapsdk.objects.SdkError

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.google.android.gms.internal.ads.zzaqu
import com.google.android.gms.internal.ads.zzaqz
import com.google.android.gms.internal.measurement.zzo
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.norvotor.unocoinwallet.DeclarationFormActivity
import com.norvotor.unocoinwallet.EventReporter
import com.norvotor.unocoinwallet.R
import com.norvotor.unocoinwallet.fragments.DeclarationFormFragment

import app.tasks.j1_2

import androidx.recyclerview.widget.StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference
import java.util.logging.Level

import androidx.emoji2.text.TypefaceEmojiSpan
import androidx.emoji2.text.UnprecomputeTextOnModificationSpannable

import k2.n0_2

import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.util.LruCache
import com.airbnb.lottie.value.LottieFrameInfo

import na.g2_2

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

import q5.g0_2

import retrofit2.OkHttpCall
import retrofit2.Utils
import io.socket.client.Manager
import io.socket.parser.DecodingException
import io.socket.parser.Packet
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class VariantHolder : ge.u_2, retrofit2.Callback<Any?>, zzo, androidx.emoji2.text.EmojiProcessor.EmojiProcessCallback<Any?>, Continuation<Any?, Any?>, kotlinx.coroutines.flow.Flow<Any?>, of.b_2, zzaqu, com.bumptech.glide.load.ResourceEncoder<Any?>, a5.c_2, com.google.android.play.core.appupdate.internal.zzaf, Callback, u9.b_2 {
    /**
     * Chooses the role in get(), toString() and the one-argument constructor; it is fixed once a
     * constructor sets it.
     */
    @JvmField
    val kind : Int
    /**
     * Untyped second slot; each role casts it differently, for example to a listener, a log tag, a
     * pool or a list of full-span items.
     */
    @JvmField
    var secondary : Any? = null
    /**
     * Untyped first slot; each role casts it differently, for example to a callback, a slot array,
     * an LRU cache or a frame info.
     */
    @JvmField
    var primary : Any? = null

    /**
     * Takes primary before secondary; the four-argument constructor below takes them in the
     * opposite order.
     */
    constructor(kind : Int, primary : Any?, secondary : Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    companion object {
        @JvmField
        var instance: VariantHolder? = null

        // Builds the quoted, escaped byte strings for the given names.
        @JvmStatic
        fun quoteAll(vararg s: String): VariantHolder {
            // Every string shares one Buffer, which is drained after each string, so no bytes
            // carry over into the next encoded entry.
            try {
                val encoded = arrayOfNulls<okio.ByteString>(s.size)
                val buffer = okio.Buffer()
                for (index in s.indices) {
                    val str = s[index]
                    // Table indexed by character code for ASCII; a null entry means that character
                    // is copied unchanged.
                    val replacements = b6.c_2.e
                    // Each name is wrapped in double quotes, as a JSON string would be.
                    buffer.writeByte(34)
                    val length = str.length
                    var last = 0
                    for (i in 0 until length) {
                        val charAt = str[i]
                        val replacement: String?
                        if (charAt < '\u0080') {
                            replacement = replacements[charAt.code]
                            if (replacement == null) {
                                continue
                            }
                        } else if (charAt == '\u2028') {
                            // U+2028 and U+2029 are legal inside JSON strings but end lines in
                            // JavaScript, so they are always written escaped.
                            replacement = "\\u2028"
                        } else {
                            if (charAt != '\u2029') {
                                continue
                            }
                            replacement = "\\u2029"
                        }
                        if (last < i) {
                            buffer.writeUtf8(str, last, i)
                        }
                        buffer.writeUtf8(replacement)
                        last = i + 1
                    }
                    if (last < length) {
                        buffer.writeUtf8(str, last, length)
                    }
                    buffer.writeByte(34)
                    // Drops the opening quote, so the stored ByteString holds the escaped text
                    // followed by the closing quote.
                    buffer.readByte()
                    encoded[index] = buffer.readByteString()
                }
                // Result is kind 2, holding a copy of the names plus okio Options built from the
                // encoded strings in the same order; requireNoNulls passes because every index was
                // filled in the loop.
                return VariantHolder(2, s.clone(), okio.Options.of(*encoded.requireNoNulls()))
            } catch (e: IOException) {
                // The Buffer works in memory, so an IOException is not expected here and is
                // rethrown as an AssertionError.
                throw AssertionError(e)
            }
        }
    }

    /**
     * Returns the spannable built by handleEmoji, or null when no emoji span was added.
     */
    override fun getResult(): Any? {
        return primary as UnprecomputeTextOnModificationSpannable?
    }

    override fun handleEmoji(text: CharSequence, start: Int, end: Int, span: androidx.emoji2.text.TypefaceEmojiRasterizer): Boolean {
        // When the emoji prefers system rendering, no span is added and true is still returned.
        if (span.isPreferredSystemRender()) {
            return true
        }
        // The wrapper is created once, on the first emoji; text that is already Spannable is
        // wrapped directly, otherwise it is copied into a SpannableString.
        if ((primary as UnprecomputeTextOnModificationSpannable?) == null) {
            val wrap = if (text is Spannable) text else SpannableString(text)
            primary = UnprecomputeTextOnModificationSpannable(wrap)
        }
        val w = TypefaceEmojiSpan(span)
        (primary as UnprecomputeTextOnModificationSpannable).setSpan(w, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return true
    }

    /**
     * Needs the list set up by the one-argument constructor. appendParam(3, "size") adds "size=3",
     * which toString kind 4 later prints.
     */
    fun appendParam(value: Any?, name: String) {
        @Suppress("UNCHECKED_CAST")
        val paramList = primary as ArrayList<String>
        paramList.add("$name=$value")
    }

    override fun onResponse(call: Call, response: Response) {
        val callback = primary as retrofit2.Callback<Any?>
        val call2 = secondary as OkHttpCall<Any?>
        // If converting the raw response throws, only onFailure runs and onResponse is never
        // called. Exceptions thrown by either callback are passed to Utils.throwIfFatal and printed, not
        // rethrown out of the OkHttp callback.
        val response2: retrofit2.Response<Any?> = try {
            // Retrofit's conversion of the raw OkHttp response into a typed response, using the
            // converters configured on the call.
            call2.parseResponse(response)
        } catch (e: Throwable) {
            Utils.throwIfFatal(e)
            try {
                callback.onFailure(call2, e)
            } catch (t: Throwable) {
                Utils.throwIfFatal(t)
                t.printStackTrace()
            }
            return
        }
        try {
            callback.onResponse(call2, response2)
        } catch (e: Throwable) {
            Utils.throwIfFatal(e)
            e.printStackTrace()
        }
    }

    /**
     * Network failures reach the Retrofit callback with the OkHttpCall from secondary, not the raw
     * OkHttp call.
     */
    override fun onFailure(call: Call, e: IOException) {
        try {
            (primary as retrofit2.Callback<Any?>).onFailure(secondary as OkHttpCall<Any?>, e)
        } catch (t: Throwable) {
            Utils.throwIfFatal(t)
            t.printStackTrace()
        }
    }

    override fun f(entry: g2_2) {
        if ((secondary as AtomicReference<*>).get() != null) {
            throw ClassCastException()
        }
        // The entry supplies both the executor and the target; the target is wrapped by e8.n_2 and
        // run on that executor.
        val executor: Executor = entry.b as ScheduledExecutorService
        val target = entry.c as ee.c_2
        executor.execute(e8.n_2(target, 3))
    }

    /**
     * Wraps the drawable's bitmap in a BitmapResource backed by the pool in primary, then
     * delegates to the BitmapEncoder in secondary; the return value is that encoder's success
     * flag.
     */
    override fun encode(data: Resource<Any?>, file: File, options: Options): Boolean {
        val resource = data as Resource<*>
        return (secondary as com.bumptech.glide.load.resource.bitmap.BitmapEncoder).encode(com.bumptech.glide.load.resource.bitmap.BitmapResource((resource.get() as BitmapDrawable).bitmap, primary as com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool), file, options)
    }

    override fun get(): Any? {
        // Kind 18 builds pf.d_2 from the provided value and the context held by secondary; every
        // other kind builds z9.h_2.
        when (this.kind) {
            18 -> {
                val source = (primary as javax.inject.Provider<*>).get() as mf.b_2
                val context = (secondary as z5.c_2).a as kotlin.coroutines.CoroutineContext
                return pf.d_2(source, context)
            }
            else -> {
                // Both helper objects are created fresh on each call, so repeated get() calls
                // never share them.
                val first = y4.c_2(7)
                val second = nd.b_2(7)
                val provided = (primary as javax.inject.Provider<*>).get()
                val provider = secondary as javax.inject.Provider<*>
                val config = provided as z9.j_2
                val defaults = z9.a_2.f
                return z9.h_2(first, second, defaults, config, provider)
            }
        }
    }

    /**
     * TRANSFORMED tells Glide to write the transformed resource to its disk cache rather than the
     * source data.
     */
    override fun getEncodeStrategy(options: Options): EncodeStrategy {
        return EncodeStrategy.TRANSFORMED
    }

    // Parses type, attachment count, namespace, id and JSON payload of an encoded packet.
    fun decodePacket(data: String) {
        val length = data.length
        // The first character is the packet type. getNumericValue returns -1 for most non-digits,
        // and the range check below rejects anything outside 0..6.
        val type = Character.getNumericValue(data[0])
        val p = Packet<Any?>(type)

        if (type < 0 || type > 6) {
            throw DecodingException("unknown packet type " + p.type)
        }

        var i = 0
        // look up attachments if type binary
        if (5 == type || 6 == type) {
            if (!data.contains("-") || length <= 1) {
                throw DecodingException("illegal attachments")
            }

            val sb = StringBuilder()
            while (true) {
                i++
                if (data[i] == '-') break
                sb.append(data[i])
            }

            p.attachments = Integer.parseInt(sb.toString())
        }

        // A namespace starts with "/" and runs up to a comma or the end. For "2/chat,[\"hi\"]" the
        // loop collects "/chat" and leaves i on the comma, at index 6.
        if (length > i + 1 && '/' == data[i + 1]) {
            val sb2 = StringBuilder()
            while (true) {
                i++
                val c = data[i]
                if (',' == c) {
                    break
                }
                sb2.append(c)
                if (i + 1 == length) {
                    break
                }
            }
            p.nsp = sb2.toString()
        } else {
            // Without an explicit namespace the packet belongs to the root namespace "/".
            p.nsp = "/"
        }

        // Digits right after the type or namespace form the ack id; "3/chat,5[]" gives id 5. In
        // the earlier example, data[7] is "[", so no id is read.
        if (length > i + 1 && Character.getNumericValue(data[i + 1]) > -1) {
            val sb2 = StringBuilder()
            while (true) {
                val c = data[i + 1]
                if (Character.getNumericValue(c) < 0) {
                    break
                }
                sb2.append(c)
                i++
                if (i + 1 == length) {
                    break
                }
            }
            // Letters also have non-negative numeric values, so they get collected too and then
            // make parseInt fail, which is reported as an invalid payload.
            try {
                p.id = Integer.parseInt(sb2.toString())
            } catch (e: NumberFormatException) {
                throw DecodingException("invalid payload")
            }
        }

        if (length > i + 1) {
            val nextValue: Any? = try {
                // The rest of the string is parsed as a single JSON value; in the "/chat" example
                // that is the array ["hi"].
                JSONTokener(data.substring(i + 1)).nextValue()
            } catch (e: JSONException) {
                hi.d_2.a.log(
                    Level.WARNING,
                    "An error occured while retrieving data from JSONTokener",
                    e
                )
                throw DecodingException("invalid payload")
            }
            p.data = nextValue

            // Type 0 needs an object, type 1 passes only when the tokener yields null, types 2 and
            // 5 need a non-empty array whose first element is not null, types 3 and 6 need any
            // array, and type 4 needs a string.
            val isPayloadValid = when (p.type) {
                0 -> nextValue is JSONObject
                1 -> nextValue == null
                2, 5 -> nextValue is JSONArray && nextValue.length() > 0 && !nextValue.isNull(0)
                3, 6 -> nextValue is JSONArray
                4 -> nextValue is String
                else -> false
            }

            if (!isPayloadValid) {
                throw DecodingException("invalid payload")
            }
        }
        val logger = hi.d_2.a
        // Checking the level first skips building the message string when fine logging is off.
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("decoded $data as $p")
        }
        // Non-binary packets are emitted at once. Binary packets are held in primary until
        // addBinaryAttachment has received attachments buffers. With a count of 0 the packet is emitted
        // here, and primary keeps the reconstructor.
        if (5 != p.type && 6 != p.type) {
            // Events go to the Manager held by the listener; with no listener the packet is
            // decoded and then dropped.
            val listener = this.secondary as n5.a_2?
            if (listener != null) {
                (listener.b as Manager).emit("packet", p)
            }
        } else {
            // type has binary
            val reconstructor = y4.d_2(9, false)
            reconstructor.b = p
            reconstructor.c = ArrayList<Any?>()
            primary = reconstructor
            if ((reconstructor.b as Packet<*>).attachments == 0) {
                // no attachments, emit right away
                val listener = this.secondary as n5.a_2?
                if (listener != null) {
                    (listener.b as Manager).emit("packet", p)
                }
            }
        }
    }

    /**
     * Adds a binary attachment to the packet being reconstructed.
     *
     * @param bytes
     */
    fun addBinaryAttachment(bytes: ByteArray?) {
        // Binary data is accepted only after decodePacket has stored a reconstructor in primary.
        val reconstructor = this.primary as y4.d_2?
            ?: throw RuntimeException("got binary data when not reconstructing a packet")

        @Suppress("UNCHECKED_CAST")
        (reconstructor.c as ArrayList<Any?>).add(bytes)
        val size = (reconstructor.c as ArrayList<*>).size
        var packet: Packet<Any?>? = reconstructor.b as Packet<Any?>
        // The packet is emitted only when the number of buffers received equals the announced
        // count. With attachments = 2, the first call only stores the buffer and the second completes the
        // packet.
        if (size == packet!!.attachments) {
            val buffers = reconstructor.c as ArrayList<*>
            val array = buffers.toArray(arrayOfNulls<ByteArray>(buffers.size))
            // The buffers, in arrival order, are passed to hi.a_2.b together with the packet data,
            // and its result becomes the new data.
            packet.data = hi.a_2.b(packet.data, array)
            // -1 marks that the packet no longer expects attachments.
            packet.attachments = -1
            reconstructor.b = null
            reconstructor.c = ArrayList<Any?>()
        } else {
            packet = null
        }
        if (packet != null) {
            // Clearing primary means the next buffer throws unless decodePacket has started a new
            // binary packet.
            primary = null
            val listener = this.secondary as n5.a_2?
            if (listener != null) {
                (listener.b as Manager).emit("packet", packet)
            }
        }
    }

    /**
     * Returns the absolute path of the written JPEG, or null when compression fails or memory runs
     * out.
     */
    fun saveWatermarkedImage(context: FragmentActivity, options: CaptureOptions, watermarkText: String, sImagePath: String, isCroppedImage: Boolean): String? {
        val logTag = this.secondary as String?
        return try {
            val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val cal = Calendar.getInstance()
            val sDate = dateFormat.format(cal.time)
            // createWatermarkPaint reads its sizes and colour from primary, so the options must be
            // stored before any paint is built.
            this.primary = options
            val bmpOptions = BitmapFactory.Options()
            val config: Bitmap.Config = Bitmap.Config.ARGB_8888
            bmpOptions.inPreferredConfig = config
            val bitmap = BitmapFactory.decodeFile(sImagePath)
            // Decoded bitmaps are immutable by default, so the image is drawn onto a new mutable
            // ARGB_8888 bitmap that the Canvas can change.
            val mutableBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, config)
            val canvas = Canvas(mutableBitmap)
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            val bounds: Rect = Rect()
            // The date is measured so it sits above the watermark line. With a height of 1000 and
            // a text height of 30, the date baseline is at 950 and the watermark text baseline at
            // 990.
            createWatermarkPaint(isCroppedImage).getTextBounds(sDate, 0, sDate.length, bounds)
            canvas.drawText(
                sDate,
                0f,
                bitmap.height - bounds.height() - 20f,
                createWatermarkPaint(isCroppedImage)
            )
            canvas.drawText(
                watermarkText,
                0f,
                (bitmap.height - 10).toFloat(),
                createWatermarkPaint(isCroppedImage)
            )
            // Files go into an "hv" folder under the app's private files directory, which is
            // created if it is missing.
            val folder: File = File(context.filesDir, "hv")
            if (!folder.exists()) folder.mkdirs()
            val sCroppedstring: String =
                if (isCroppedImage) "FD_watermark_crop_image_" else "FD_watermark_full_image_"
            val sFilePath = folder.absolutePath
            val file: File =
                File(sFilePath, sCroppedstring + System.currentTimeMillis() + ".jpg")
            var fileOutputStream: FileOutputStream? = null
            var written = false
            try {
                fileOutputStream = FileOutputStream(file)
                // written holds the result of compress at quality 95; a thrown exception leaves it
                // false.
                written = mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream)
            } catch (e: Exception) {
                Log.e(logTag, m5.i_2.f(e))
            }
            // Closing is done separately, so a close failure is only logged and does not change
            // the returned path.
            try {
                fileOutputStream?.close()
            } catch (e: IOException) {
                Log.e(logTag, m5.i_2.f(e))
            }
            if (written) file.absolutePath else null
        } catch (err: OutOfMemoryError) {
            Log.e(logTag, m5.i_2.f(err))
            SdkSession.getInstance().getTracker(context).report()
            null
        }
    }

    /**
     * secondary is the form fragment and primary the PDFView that shows the downloaded document.
     */
    override fun onResponse(call: retrofit2.Call<Any?>, response: retrofit2.Response<Any?>) {
        val fragment: Fragment = this.secondary as DeclarationFormFragment
        (fragment.activity as DeclarationFormActivity? ?: return).setLoaderVisible(false)

        val rawResponse: Response = response.raw()
        val responseBody = response.errorBody()

        // On 200 the body is streamed straight into the PDFView, pages fitted to height, with a
        // scroll handle.
        if (rawResponse.code == 200) {
            val inputStream: InputStream = (response.body() as ResponseBody).byteStream()
            val bufferedStream = BufferedInputStream(inputStream)
            val view = this.primary as PDFView
            val source = z5.d_2(1, 0.toByte())
            source.b = bufferedStream
            val f_ = view.fromSource(source)
            f_.c = true
            f_.i = true
            f_.g = true
            f_.pageFitPolicy(FitPolicy.HEIGHT)
            f_.d = true
            val context: FragmentActivity = fragment.requireActivity()
            // The scroll handle starts invisible and shows black text at size 16.
            val scrollHandle = DefaultScrollHandle(context)
            scrollHandle.a = 0.0f
            scrollHandle.f = Handler()
            scrollHandle.g = a1.e_2(scrollHandle, 1)
            scrollHandle.c = context
            scrollHandle.b = TextView(context)
            scrollHandle.setVisibility(View.INVISIBLE)
            scrollHandle.setTextColor(Color.BLACK)
            scrollHandle.setTextSize(16)
            f_.scrollHandle(scrollHandle)
            f_.load()
        } else {
            if (fragment.activity != null) {
                // For 422 the message is the first entry of the first field under error.errors.
                // For {"error":{"errors":{"email":["taken"]}}} it shows "taken", falling back to
                // error.message and then to the generic string.
                if (rawResponse.code == 422) {
                    var jObjError: JSONObject? = null
                    try {
                        val responseStr = responseBody!!.string()
                        jObjError = JSONObject(responseStr)
                        try {
                            val keyname = jObjError.getJSONObject("error").getJSONObject("errors").names()
                            if (keyname != null) {
                                (fragment.requireActivity() as DeclarationFormActivity).showError(
                                    jObjError.getJSONObject("error").getJSONObject("errors").getJSONArray(keyname.getString(0)).get(0).toString()
                                )
                            } else {
                                (fragment.requireActivity() as DeclarationFormActivity).showError(
                                    fragment.resources.getString(R.string.somethingWentWrong_error)
                                )
                            }
                        } catch (e: Exception) {
                            (fragment.requireActivity() as DeclarationFormActivity).showError(
                                jObjError.getJSONObject("error").getString("message")
                            )
                        }
                    } catch (e: Exception) {
                        (fragment.requireActivity() as DeclarationFormActivity).showError(
                            fragment.resources.getString(R.string.somethingWentWrong_error)
                        )
                    }
                } else {
                    // Any other status shows error.message from the body, or the generic string
                    // when the body cannot be read or parsed.
                    try {
                        val responseStr = responseBody!!.string()
                        val jObjError = JSONObject(responseStr)
                        (fragment.requireActivity() as DeclarationFormActivity).showError(
                            jObjError.getJSONObject("error").getString("message")
                        )
                    } catch (e: Exception) {
                        (fragment.requireActivity() as DeclarationFormActivity).showError(
                            fragment.resources.getString(R.string.somethingWentWrong_error)
                        )
                    }
                }
            }
        }
    }

    // Clears all slots to -1 and drops the tracked items.
    fun resetSlots() {
        // The array keeps its size; only its contents are reset. The full-span item list is
        // dropped entirely.
        val slots = this.primary as IntArray?
        if (slots != null) {
            Arrays.fill(slots, -1)
        }
        secondary = null
    }

    override fun o() {
        val activity = this.secondary as HVFaceActivity
        // If the system says no rationale should be shown, which includes a permanent denial, the
        // user is sent to the app's settings page; otherwise the camera permission is requested
        // again.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            val intent =
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.applicationContext.packageName))
            activity.startActivity(intent)
            return
        }
        activity.requestCameraPermission()
    }

    override fun onCancel() {
        // The denied permission names are joined with commas into the reported message.
        val deniedPermissions = TextUtils.join(",", (this.primary as a7.c_2).a)
        val activity = this.secondary as HVFaceActivity
        val errMsg = "Following Permissions not granted by user: $deniedPermissions"

        // If reporting the error throws, the tracker is notified instead when one exists, and the
        // cancel flow still continues.
        try {
            val error = SdkError(4, errMsg)
            t4.b_2.l(kf.c_2.w().b as EventReporter, error)
        } catch (e: Exception) {
            if (n0_2.e("co.belrabex.hypersnapsdk.activities.HVFaceActivity", e).tracker != null) {
                SdkSession.getInstance().tracker.report()
            }
        }

        SdkError(4, "Following Permissions not granted by user: $deniedPermissions")

        // The cancel callback fires only when the session is active and has a listener; the
        // activity finishes either way.
        if (SdkSession.getInstance().isActive() && SdkSession.getInstance().listener != null) {
            activity.resultCallback.onCancelled()
        }
        activity.finish()
    }

    /**
     * Any transport failure hides the loader and shows the generic error string, unless the
     * fragment is detached.
     */
    override fun onFailure(call: retrofit2.Call<Any?>, t: Throwable) {
        val fragment: Fragment = this.secondary as DeclarationFormFragment
        (fragment.activity as DeclarationFormActivity? ?: return).setLoaderVisible(false)
        (fragment.requireActivity() as DeclarationFormActivity).showError(
            fragment.resources.getString(R.string.somethingWentWrong_error)
        )
    }

    // Grows the slot array so that the given position fits, new slots set to -1.
    fun ensureCapacity(position: Int) {
        val slots = this.primary as IntArray?
        if (slots == null) {
            // The first allocation holds at least 11 slots; for position 3 that is max(3, 10) + 1
            // = 11.
            val created = IntArray(Math.max(position, 10) + 1)
            this.primary = created
            Arrays.fill(created, -1)
            return
        }
        if (position >= slots.size) {
            var length = slots.size
            // Doubling continues until the position fits. With 11 slots and position 30, the size
            // goes 22 then 44.
            while (length <= position) {
                length *= 2
            }
            val grown = IntArray(length)
            this.primary = grown
            System.arraycopy(slots, 0, grown, 0, slots.size)
            // Old values are kept and only the new tail is set to -1.
            Arrays.fill(grown, slots.size, grown.size, -1)
        }
    }

    override fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Any?>, continuation: kotlin.coroutines.Continuation<Any?>): Any? {
        val ref = kotlin.jvm.internal.Ref.BooleanRef()
        // The collector is wrapped together with a shared BooleanRef and secondary, then passed to
        // primary's r along with the continuation.
        val result = (this.primary as eh.d_2).r(nj.o_2(ref, collector, this.secondary as c1.p_2), continuation)
        // A suspension is passed up to the caller; a finished collection returns Unit.
        if (result == COROUTINE_SUSPENDED) {
            return result
        }
        return Unit
    }

    /**
     * This holder is left unchanged; the result is a new kind 9 holder sharing primary and holding
     * the transformed secondary.
     */
    fun withConfig(config: oe.c_2): VariantHolder {
        val transformed = (this.secondary as ge.e_2).c(config)
        return VariantHolder(9, this.primary as ge.r_2, transformed)
    }

    fun hashKey(options: com.bumptech.glide.load.Key): String? {
        var result: String?
        synchronized(this.primary as LruCache<Any?, Any?>) {
            result = (this.primary as LruCache<Any?, Any?>).get(options) as String?
        }
        if (result == null) {
            // Digest containers come from the pool that the kind 16 constructor sets up, which
            // avoids creating a new MessageDigest for each key.
            val messageDigest = (secondary as androidx.core.util.Pools.Pool<Any?>).acquire() as com.bumptech.glide.load.engine.cache.SafeKeyGenerator.PoolableDigestContainer
            try {
                options.updateDiskCacheKey(messageDigest.messageDigest)
                val bytes = messageDigest.messageDigest.digest()
                val hexChars = com.bumptech.glide.util.Util.SHA_256_CHARS
                // The hex character array is a shared static buffer, so it is locked while it is
                // filled and copied into a String.
                synchronized(hexChars) {
                    for (i in bytes.indices) {
                        val value = bytes[i].toInt()
                        val index = i * 2
                        val digits = com.bumptech.glide.util.Util.HEX_CHAR_ARRAY
                        // Each byte becomes two characters, high nibble first: byte 0xA7 maps to
                        // digits[10] and then digits[7].
                        hexChars[index] = digits[(value and 0xff) ushr 4]
                        hexChars[index + 1] = digits[value and 0xf]
                    }
                    result = String(hexChars)
                }
            } finally {
                (secondary as androidx.core.util.Pools.Pool<Any?>).release(messageDigest)
            }
        }
        // The key is stored on a miss and stored again on a hit, which refreshes its position in
        // the LRU cache.
        synchronized(this.primary as LruCache<Any?, Any?>) {
            (this.primary as LruCache<Any?, Any?>).put(options, result)
            return result
        }
    }

    override fun then(task: Task<Any?>): Any? {
        val r = this.primary as com.google.android.gms.cloudmessaging.Rpc
        val r2 = this.secondary as Bundle
        // A failed task is returned unchanged, so callers still see its exception.
        if (!task.isSuccessful) {
            return task
        }
        val bundle: BaseBundle? = task.result as Bundle?
        return if (bundle != null && bundle.containsKey("google.messenger")) {
            r.a(r2).onSuccessTask(mb.i_2.c, mb.d_2.d)
        } else {
            task
        }
    }

    override fun toString(): String {
        when (this.kind) {
            // Kind 1 prints the nine values of the variable's h array between brackets, followed
            // by the variable itself.
            1 -> {
                val row = this.primary as SolverVariable?
                var text = "[ "
                if (row != null) {
                    for (i in 0 until 9) {
                        text = text + (this.primary as SolverVariable).h[i] + " "
                    }
                }
                return text + "] " + (this.primary as SolverVariable?)
            }
            // Kind 4 prints the simple class name of secondary followed by the parameters, for
            // example "String{a=1, b=2}".
            4 -> {
                val builder = StringBuilder(100)
                builder.append(secondary!!.javaClass.simpleName)
                builder.append('{')
                val entries = this.primary as ArrayList<*>
                val size = entries.size
                for (i in 0 until size) {
                    builder.append(entries[i] as String?)
                    if (i < size - 1) {
                        builder.append(", ")
                    }
                }
                return builder.append('}').toString()
            }
            else -> return super<Any>.toString()
        }
    }

    /**
     * Needs the CaptureOptions stored in primary by saveWatermarkedImage; the text size depends on
     * whether the image is cropped.
     */
    fun createWatermarkPaint(isCroppedImage: Boolean): Paint {
        val textPaint: Paint = Paint()
        if (isCroppedImage) {
            textPaint.setTextSize((this.primary as CaptureOptions).cropImageWaterMarkTextSizePx.toFloat())
        } else {
            textPaint.setTextSize((this.primary as CaptureOptions).fullImageWaterMarkTextSizePx.toFloat())
        }
        textPaint.setColor((this.primary as CaptureOptions).waterMarkColor)
        textPaint.setFakeBoldText(true)
        textPaint.setStyle(Paint.Style.FILL)
        // SRC_OVER blends the text on top of the existing pixels.
        textPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_OVER))
        return textPaint
    }

    /**
     * Ignores the frame and returns the value given to the constructor, so every frame gets the
     * same value.
     */
    fun getOutput(frameInfo: LottieFrameInfo<Any?>): Any? {
        return this.secondary as g0_2?
    }

    // Fills the reusable frame info and returns the value for it.
    fun getOutputFor(
        startFrame: Float,
        endFrame: Float,
        startValue: Any?,
        endValue: Any?,
        linearProgress: Float,
        interpolatedProgress: Float,
        overallProgress: Float
    ): Any? {
        // One frame info instance is overwritten on each call, so callers must not hold on to it
        // between frames.
        val frameInfo = this.primary as LottieFrameInfo<Any?>
        frameInfo.set(startFrame, endFrame, startValue, endValue, linearProgress, interpolatedProgress, overallProgress)
        return getOutput(frameInfo)
    }

    // Shifts slots from start on by count, marking the gap as -1.
    fun offsetForAddition(start: Int, count: Int) {
        // Does nothing until slots exist, or when start lies past the end of the array.
        val slots = this.primary as IntArray?
        if (slots != null && start < slots.size) {
            val end = start + count
            // The array is grown so that index end fits before anything is shifted.
            ensureCapacity(end)
            val grown = this.primary as IntArray
            // Shifts the tail right by count, dropping the last count values. With 11 slots, start
            // 2 and count 3, slots 2..7 move to 5..10 and slots 2..4 become -1.
            System.arraycopy(grown, start, grown, end, grown.size - start - count)
            Arrays.fill(this.primary as IntArray, start, end, -1)
            val items = this.secondary as ArrayList<*>?
            if (items != null) {
                // Items at or after start move by count; the loop runs from the end of the list.
                for (index in items.size - 1 downTo 0) {
                    val item = (this.secondary as ArrayList<*>)[index] as FullSpanItem
                    val position = item.a
                    if (position >= start) {
                        item.a = position + count
                    }
                }
            }
        }
    }

    // Removes count slots at start and drops or shifts the tracked items.
    fun offsetForRemoval(start: Int, count: Int) {
        val slots = this.primary as IntArray?
        if (slots != null && start < slots.size) {
            val end = start + count
            // The array is grown to cover end, so reads at end and beyond stay inside it.
            ensureCapacity(end)
            val grown = this.primary as IntArray
            // Shifts the tail left by count. With 11 slots, start 2 and count 3, slots 5..10 move
            // to 2..7 and slots 8..10 become -1.
            System.arraycopy(grown, end, grown, start, grown.size - start - count)
            val resized = this.primary as IntArray
            Arrays.fill(resized, resized.size - count, resized.size, -1)
            val items = this.secondary as ArrayList<*>?
            if (items != null) {
                for (index in items.size - 1 downTo 0) {
                    val item = (this.secondary as ArrayList<*>)[index] as FullSpanItem
                    val position = item.a
                    if (position >= start) {
                        // Items inside the removed range are dropped and later items move down by
                        // count; iterating backwards keeps indices valid across removeAt.
                        if (position < end) {
                            (this.secondary as ArrayList<*>).removeAt(index)
                        } else {
                            item.a = position - count
                        }
                    }
                }
            }
        }
    }

    override fun zza(): Any? {
        // Builds the result from the context of primary and the value provided by secondary.
        val context: Context = (this.primary as com.google.android.play.core.appupdate.zzk).zzb()
        val provided = (this.secondary as com.google.android.play.core.appupdate.internal.zzaf).zza()
        return uc.i_2(context, provided as uc.j_2)
    }

    /**
     * Takes secondary before primary, the reverse of the three-argument constructor; the flag is
     * not used.
     */
    constructor(kind: Int, secondary: Any?, primary: Any?, flag: Boolean) {
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    /**
     * Sets only the kind; both slots stay null.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 4: secondary's class names the output of toString, and the empty list collects the
     * entries added by appendParam.
     */
    constructor(secondary: Any?) {
        this.kind = 4
        this.secondary = secondary
        this.primary = ArrayList<String>()
    }

    /**
     * Kind 20 keeps the database and an r3.b_2 created from it.
     */
    constructor(database: WorkDatabase_Impl) {
        this.kind = 20
        this.primary = database
        this.secondary = r3.b_2(database, 3)
    }

    /**
     * Looks up the map stored under the key in secondary, then the requested entry; returns null
     * when either is missing.
     */
    override fun zza(str: String): String? {
        @Suppress("UNCHECKED_CAST")
        val paramsMap = (this.primary as j1_2).e.get(this.secondary as String) as Map<String, String>?
        if (paramsMap != null && paramsMap.containsKey(str)) {
            return paramsMap.get(str)
        }
        return null
    }

    constructor(kind : Int) {
        this.kind = kind
        // Kind 6 gets a fresh frame info; kind 16 gets the 1000-entry cache and a thread-safe pool
        // of 10 digest containers used by hashKey; any other kind stores the class's simple name,
        // which saveWatermarkedImage uses as its log tag.
        when (kind) {
            6 -> {
                this.primary = LottieFrameInfo<Any?>()
                this.secondary = null
            }
            16 -> {
                this.primary = LruCache<Any?, Any?>(1000L)
                this.secondary = com.bumptech.glide.util.pool.FactoryPools.threadSafe(10, hg.a_2(16))
            }
            else -> {
                this.secondary = VariantHolder::class.java.simpleName
            }
        }
    }

    override fun zza(error: zzaqz) {
        val message = error.toString()
        // Logs the URL held in secondary together with the error, then calls zzc(null) on primary.
        ra.h_2.g("Failed to load URL: " + (this.secondary as String?) + "\n" + message)
        (this.primary as qa.w_2).zzc(null)
    }

    /**
     * Kind 3: the reference starts empty, and this holder registers a callback for when the
     * deferred value becomes available.
     */
    constructor(source: com.google.firebase.inject.Deferred<Any?>) {
        this.kind = 3
        this.primary = source
        this.secondary = AtomicReference<Any>()
        source.whenAvailable(ce.a_2(this, 1))
    }

    /**
     * Kind 6 with a fixed value that getOutput returns for every frame.
     */
    constructor(value: g0_2) {
        this.kind = 6
        this.primary = LottieFrameInfo<Any?>()
        this.secondary = value
    }

    /**
     * Kind 1 keeps the solver in secondary; primary stays null.
     */
    constructor(solver: PriorityGoalRow) {
        this.kind = 1
        this.secondary = solver
    }

    /**
     * Kind 14: a watcher is attached to the field, and a shared editable factory is installed.
     */
    constructor(editText: EditText) {
        this.kind = 14
        this.primary = editText
        val watcher = m1.i_2(editText)
        this.secondary = watcher
        editText.addTextChangedListener(watcher)
        // The shared factory is created once, using double-checked locking on m1.a_2.a.
        if (m1.a_2.b == null) {
            synchronized(m1.a_2.a) {
                if (m1.a_2.b == null) {
                    val factory = m1.a_2()
                    try {
                        // If the class lookup fails, the error is swallowed and the factory is
                        // still created and installed.
                        m1.a_2.c = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            m1.a_2::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                    }
                    m1.a_2.b = factory
                }
            }
        }
        editText.setEditableFactory(m1.a_2.b)
    }

    /**
     * Kind 8 keeps the fragment and its container; the adapter argument is not stored.
     */
    constructor(owner: androidx.viewpager2.adapter.FragmentStateAdapter, fragment: Fragment, container: FrameLayout) {
        this.kind = 8
        this.primary = fragment
        this.secondary = container
    }
}
