/*
 * Reads length-prefixed fields from a Parcel: each field header carries a size, and every
 * variable-length reader gets it from readSize, returns null when it is zero, and then moves the
 * cursor to the field's end so the next header is read from the right place. validateObjectHeader
 * opens an object and returns its end offset, which ensureAtEnd later compares with the cursor.
 * Fixed-size readers check the declared size first and throw ParseException on a mismatch. The
 * same object also holds a serializer lookup, percent-encoding, a lazily created device id,
 * reflective emoji loading, root-view and emulator checks, and a multipart document upload that
 * hands its state to an UploadCallback.
 */
package app.parcel

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.lifecycle.r0_2
import kotlinx.serialization.serializerOrNull
import kotlinx.serialization.serializersForParameters
import kotlinx.serialization.parametrizedSerializerOrNull
import retrofit2.Call
import callback.UploadCallback
import app.verify.utils.CameraUtils
import co.belrabex.hypersnapsdk.helpers.SdkHelper
import co.belrabex.hypersnapsdk.helpers.ApiCallTimer
import co.belrabex.hypersnapsdk.objects.DocCaptureConfig
import co.belrabex.hypersnapsdk.objects.SdkError
import kotlin.collections.collectionSizeOrDefault
import com.google.gson.Gson
import com.norvotor.unocoinwallet.R
import com.norvotor.unocoinwallet.UiUtils
import sdk.SdkHolder
import app.wrapper.TaggedDelegate
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.appevents.AppEventsLoggerImpl
import factory.IntentFactory
import java.io.File
import java.io.UnsupportedEncodingException
import java.math.BigDecimal
import java.math.BigInteger
import java.net.URLEncoder
import java.util.Collections
import java.util.UUID
import kotlinx.serialization.KSerializer
import listener.ResponseListener
import app.core.FaceMatchHelper
import app.core.NetworkClient
import app.core.SignatureHelper
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import kotlinx.serialization.internal.kclass
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection
import kotlinx.serialization.internal.isInterface
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.SERIALIZERS_CACHE
import kotlinx.serialization.builtins.nullable
import app.settings.SettingsSupport
import strings.StringChecks

object ParcelHelper {
    @JvmField
    var appContext: Context? = null

    /**
     * The declared size must be exactly 8. checkFieldSize may consume an extra size int first, so
     * the header must be passed before the long is read.
     */
    @JvmStatic
    fun readLong(header: Int, parcel: Parcel): Long {
        checkFieldSize(parcel, header, 8)
        return parcel.readLong()
    }

    // The size sits in the upper 16 bits of the header unless they are all set;
    // then the size follows as a separate int.
    @JvmStatic
    fun readSize(header: Int, parcel: Parcel): Int {
        val size: Int
        // The mask keeps only the upper 16 bits, and the low 16 bits play no part in the size. For
        // example, header 0x00080003 gives size 8 with no extra read. Header 0xFFFF0003 instead
        // consumes one more int from the parcel as the size, so the cursor has moved by 4 bytes
        // when this returns.
        if ((header and -65536) != -65536) {
            size = header shr 16 and 65535
        } else {
            size = parcel.readInt()
        }

        return size
    }

    /**
     * Resolves a serializer for a KType in three steps. It first looks in the plain or nullable
     * cache, chosen by whether the type is marked nullable, keyed by class alone or by class plus
     * argument types. If that misses, it builds a serializer from the class. If that also fails
     * and the class is an interface, it falls back to polymorphic serialization. Returns null when
     * no step succeeds.
     */
    @JvmStatic
    fun findSerializer(module: SettingsSupport, type: KType, strict: Boolean): KSerializer<*>? {
        val kclass = type.kclass()
        val nullable: Boolean = type.isMarkedNullable
        val arguments = type.arguments as Iterable<*>
        val list = ArrayList<Any?>(arguments.collectionSizeOrDefault(10))
        val iterator: Iterator<*> = arguments.iterator()

        while (iterator.hasNext()) {
            // Every type argument must be a concrete type. A null projection entry throws
            // NullPointerException, and a star projection such as List<*> throws
            // IllegalArgumentException that names the whole type.
            val next = iterator.next() ?: throw NullPointerException("<this>")
            list.add(
                (next as KTypeProjection).type
                    ?: throw IllegalArgumentException("Star projections in type arguments are not allowed, but had $type")
            )
        }

        val serializer: KSerializer<*>?
        if (list.isEmpty()) {
            if (!nullable) {
                serializer = SERIALIZERS_CACHE.get(kclass)
            } else {
                serializer = kotlinx.serialization.SERIALIZERS_CACHE_NULLABLE.get(kclass)
            }
        } else {
            val cached: Any? = if (!nullable) kotlinx.serialization.PARAMETRIZED_SERIALIZERS_CACHE.get(
                kclass,
                list
            ) else kotlinx.serialization.PARAMETRIZED_SERIALIZERS_CACHE_NULLABLE.get(
                kclass,
                list
            )
            // The parametrized caches can hold a failed result for a class and argument
            // combination, and that is treated the same as a cache miss.
            serializer = (if (cached is Result.Failure) null else cached) as KSerializer<*>?
        }
        if (serializer != null) {
            return serializer
        }

        // When nothing is cached, a serializer is built for the class. Interfaces with no
        // registered serializer get a PolymorphicSerializer, and anything else yields null.
        var fallback: KSerializer<*>?
        if (list.isEmpty()) {
            fallback = kclass.serializerOrNull()
            if (fallback == null) {
                fallback = if (kclass.isInterface()) PolymorphicSerializer(kclass) else null
            }
        } else {
            // If any argument type has no serializer, the lookup stops with null at once, without
            // trying the interface fallback that the no-argument branch gets.
            val serializers = module.serializersForParameters(list, strict) ?: return null
            fallback = kclass.parametrizedSerializerOrNull(serializers, r0_2(list, 17))
            if (fallback == null) {
                fallback = if (kclass.isInterface()) PolymorphicSerializer(kclass) else null
            }
        }
        if (fallback != null) {
            // Built serializers are wrapped for nullability here, because the fallback path,
            // unlike the caches, does not distinguish nullable types.
            return if (nullable) fallback.nullable else fallback
        }
        return null
    }

    /**
     * Moves the cursor past the whole payload without interpreting it, after any extra size int
     * has been consumed.
     */
    @JvmStatic
    fun skipField(header: Int, parcel: Parcel) {
        val size = readSize(header, parcel)
        parcel.setDataPosition(parcel.dataPosition() + size)
    }

    // Reads the object header and returns the position where the object ends.
    @JvmStatic
    fun validateObjectHeader(parcel: Parcel): Int {
        val header: Int = parcel.readInt()
        val size: Int = readSize(header, parcel)
        val start: Int = parcel.dataPosition()
        // The low 16 bits of an object header must equal 20293, and any other value is rejected
        // with the header shown in hex.
        if ((header and 0xffff) != 20293) {
            throw SafeParcelReader.ParseException(
                "Expected object header. Got 0x".plus(Integer.toHexString(header)), parcel
            )
        } else {
            val end = start + size
            // The end offset must not be below the start and must not pass the parcel's data size.
            // For example, start 4 with size 100 in a 200-byte parcel returns end 104. A negative
            // size read from the trailing int gives an end below the start and is rejected.
            if (end >= start && end <= parcel.dataSize()) {
                return end
            } else {
                throw SafeParcelReader.ParseException(
                    "Size read is invalid start=" + start + " end=" + end,
                    parcel
                )
            }
        }
    }

    /**
     * Reads the size from the header itself, and it may consume an extra size int. Use checkSize
     * instead when the size has already been read.
     */
    @JvmStatic
    fun checkFieldSize(parcel: Parcel, header: Int, expected: Int) {
        val size = readSize(header, parcel)
        if (size == expected) {
            return
        }
        val hex = Integer.toHexString(size)
        // The capacity is the sum of the pieces in the message: 19 covers "Expected size " (14)
        // plus " got " (5), 4 covers " (0x", and 1 covers the closing parenthesis. The digit
        // counts of both numbers and of the hex text make up the rest.
        val capacity = hex.length + (expected.toString().length + 19 + size.toString().length + 4) + 1
        val message = UiUtils.appendThreeStrings(
            StringBuilder(capacity).append("Expected size ").append(expected).append(" got ").append(size),
            " (0x",
            hex,
            ")"
        )
        throw SafeParcelReader.ParseException(message, parcel)
    }

    /**
     * Same message and exception as checkFieldSize, but it compares a size that was already read,
     * so the parcel cursor does not move.
     */
    @JvmStatic
    fun checkSize(parcel: Parcel, size: Int, expected: Int) {
        if (size == expected) {
            return
        }
        val hex = Integer.toHexString(size)
        val capacity = hex.length + (expected.toString().length + 19 + size.toString().length + 4) + 1
        val message = UiUtils.appendThreeStrings(
            StringBuilder(capacity).append("Expected size ").append(expected).append(" got ").append(size),
            " (0x",
            hex,
            ")"
        )
        throw SafeParcelReader.ParseException(message, parcel)
    }

    /**
     * The message is converted with toString, so a null message gives the text "null" in the
     * exception.
     */
    @JvmStatic
    fun checkArgument(message: String?, condition: Boolean) {
        if (!condition) {
            throw IllegalArgumentException(message.toString())
        }
    }

    @JvmStatic
    fun checkNotNull(value: Any?, message: String?) {
        if (value == null) {
            throw NullPointerException(message)
        }
    }

    /**
     * The payload is a byte array holding the unscaled value in two's-complement big-endian form,
     * followed by an int scale. For example, bytes {0x04, 0xD2} with scale 2 give 12.34.
     */
    @JvmStatic
    fun readBigDecimal(header: Int, parcel: Parcel): BigDecimal? {
        val size = readSize(header, parcel)
        val position = parcel.dataPosition()
        if (size == 0) {
            return null
        } else {
            val bytes = parcel.createByteArray()
            val scale = parcel.readInt()
            // The cursor is reset from the declared size, not from what the two reads consumed, so
            // any padding inside the field is skipped.
            parcel.setDataPosition(position + size)
            return BigDecimal(BigInteger(bytes!!), scale)
        }
    }

    /**
     * Returns null for a zero-size field. Otherwise the cursor lands at the field's declared end,
     * whatever readBundle consumed.
     */
    @JvmStatic
    fun readBundle(header: Int, parcel: Parcel): Bundle? {
        val size = readSize(header, parcel)
        val position = parcel.dataPosition()
        if (size == 0) {
            return null
        } else {
            val bundle = parcel.readBundle()
            parcel.setDataPosition(position + size)
            return bundle
        }
    }

    /**
     * Zero size means the field holds null rather than an empty array. An empty array still has a
     * non-zero size because it carries its length.
     */
    @JvmStatic
    fun readByteArray(header: Int, parcel: Parcel): ByteArray? {
        val size = readSize(header, parcel)
        val position = parcel.dataPosition()
        if (size == 0) {
            return null
        } else {
            val bytes = parcel.createByteArray()
            parcel.setDataPosition(position + size)
            return bytes
        }
    }

    @JvmStatic
    fun readIntArray(header: Int, parcel: Parcel): IntArray? {
        val size = readSize(header, parcel)
        val position = parcel.dataPosition()
        if (size == 0) {
            return null
        } else {
            val ints = parcel.createIntArray()
            parcel.setDataPosition(position + size)
            return ints
        }
    }

    /**
     * The payload is an int count followed by that many ints, each boxed into the list.
     * Repositioning afterwards ignores any mismatch between the count and the declared size.
     */
    @JvmStatic
    fun readIntegerArrayList(header: Int, parcel: Parcel): ArrayList<Int>? {
        val size = readSize(header, parcel)
        val position = parcel.dataPosition()
        if (size == 0) {
            return null
        } else {
            val list = ArrayList<Int>()
            val count = parcel.readInt()
            for (index in 0 until count) {
                list.add(parcel.readInt())
            }
            parcel.setDataPosition(position + size)
            return list
        }
    }

    /**
     * The creator reads the payload from the current position. Whatever it consumes, the cursor
     * then goes to the declared end of the field.
     */
    @JvmStatic
    fun readParcelable(parcel: Parcel, header: Int, creator: Parcelable.Creator<*>): Parcelable? {
        val size = readSize(header, parcel)
        val position = parcel.dataPosition()
        if (size == 0) {
            return null
        } else {
            val parcelable = creator.createFromParcel(parcel) as Parcelable
            parcel.setDataPosition(position + size)
            return parcelable
        }
    }

    /**
     * A zero-size field yields null. Any text payload is followed by a jump to the field's
     * declared end.
     */
    @JvmStatic
    fun readString(header: Int, parcel: Parcel): String? {
        val size = readSize(header, parcel)
        val position = parcel.dataPosition()
        if (size == 0) {
            return null
        } else {
            val value = parcel.readString()
            parcel.setDataPosition(position + size)
            return value
        }
    }

    /**
     * Same zero-size and repositioning rule as the other variable-length readers, applied to a
     * length-prefixed string array.
     */
    @JvmStatic
    fun readStringArray(header: Int, parcel: Parcel): Array<String>? {
        val size = readSize(header, parcel)
        val position = parcel.dataPosition()
        if (size == 0) {
            return null
        } else {
            val strings = parcel.createStringArray()
            parcel.setDataPosition(position + size)
            return strings
        }
    }

    /**
     * Returns null for a zero-size field, and otherwise a list read from the parcel and then
     * repositioned to the declared end.
     */
    @JvmStatic
    fun readStringArrayList(header: Int, parcel: Parcel): ArrayList<String>? {
        val size = readSize(header, parcel)
        val position = parcel.dataPosition()
        if (size == 0) {
            return null
        } else {
            val list = parcel.createStringArrayList()
            parcel.setDataPosition(position + size)
            return list
        }
    }

    /**
     * The creator builds each element. Zero size gives null, and the end position comes from the
     * size, not from the elements read.
     */
    @JvmStatic
    fun <T> readTypedArray(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): Array<T>? {
        val size = readSize(header, parcel)
        val position = parcel.dataPosition()
        if (size == 0) {
            return null
        } else {
            val array = parcel.createTypedArray(creator)
            parcel.setDataPosition(position + size)
            return array
        }
    }

    /**
     * List counterpart of readTypedArray, with the same null and repositioning behaviour.
     */
    @JvmStatic
    fun <T> readTypedArrayList(
        parcel: Parcel,
        header: Int,
        creator: Parcelable.Creator<T>
    ): ArrayList<T>? {
        val size = readSize(header, parcel)
        val position = parcel.dataPosition()
        if (size == 0) {
            return null
        } else {
            val list = parcel.createTypedArrayList(creator)
            parcel.setDataPosition(position + size)
            return list
        }
    }

    /**
     * URLEncoder produces form encoding, so spaces become '+'. Those are turned into %20, and the
     * characters ! ' ( ) ~ are put back unescaped. For example, "a b(c)" becomes "a%20b(c)". A
     * literal '+' in the input is already %2B before the replace, so it is left as it is.
     */
    @JvmStatic
    fun urlEncode(value: String): String {
        return try {
            URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("%21", "!")
                .replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~")
        } catch (exception: UnsupportedEncodingException) {
            throw RuntimeException(exception)
        }
    }

    /**
     * The cursor must sit exactly on the end returned by validateObjectHeader. The message buffer
     * is sized for the 26-character prefix plus the digits of end.
     */
    @JvmStatic
    fun ensureAtEnd(end: Int, parcel: Parcel) {
        if (parcel.dataPosition() != end) {
            val capacity = end.toString().length + 26
            val message = IntentFactory.buildMessage(end, "Overread allowed size end=", StringBuilder(capacity))
            throw SafeParcelReader.ParseException(message, parcel)
        }
    }

    // Returns the stored anonymous device id, creating and saving one on first use.
    @JvmStatic
    fun getAnonymousAppDeviceGuid(context: Context): String {
        // Double-checked on the shared static lock, so only one thread loads or creates the id.
        // Later calls return the cached field without locking.
        if (AppEventsLoggerImpl.anonymousAppDeviceGUID == null) {
            synchronized(AppEventsLoggerImpl.staticLock) {
                if (AppEventsLoggerImpl.anonymousAppDeviceGUID == null) {
                    val stored = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0)
                        .getString("anonymousAppDeviceGUID", null)
                    // Assignments go through the crash shield. When the class is reported as
                    // crashing, the field is not set, and the final line then throws
                    // IllegalStateException.
                    if (!CrashShieldHandler.isObjectCrashing(AppEventsLoggerImpl::class.java)) {
                        try {
                            AppEventsLoggerImpl.anonymousAppDeviceGUID = stored
                        } catch (throwable: Throwable) {
                            CrashShieldHandler.handleThrowable(throwable, AppEventsLoggerImpl::class.java)
                        }
                    }
                    if (AppEventsLoggerImpl.anonymousAppDeviceGUID == null) {
                        // A new id is the two-letter prefix plus a random UUID, so it is 38
                        // characters long.
                        val generated = "XZ" + UUID.randomUUID()
                        if (!CrashShieldHandler.isObjectCrashing(AppEventsLoggerImpl::class.java)) {
                            try {
                                AppEventsLoggerImpl.anonymousAppDeviceGUID = generated
                            } catch (throwable: Throwable) {
                                CrashShieldHandler.handleThrowable(throwable, AppEventsLoggerImpl::class.java)
                            }
                        }
                        // apply writes asynchronously. The in-memory field is already set, so
                        // callers in this process don't wait for the write.
                        context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit()
                            .putString("anonymousAppDeviceGUID", AppEventsLoggerImpl.anonymousAppDeviceGUID).apply()
                    }
                }
            }
        }
        return AppEventsLoggerImpl.anonymousAppDeviceGUID ?: throw IllegalStateException("Required value was null.")
    }

    // Only a set made entirely of int arrays is accepted.
    @JvmStatic
    fun loadEmojiSet(): Set<*> {
        return try {
            // Looked up by reflection. A missing class or method, or any other throwable, gives an
            // empty set instead of an error, and so does a null result.
            val result = Class.forName("android.text.EmojiConsistency")
                .getMethod("getEmojiConsistencySet")
                .invoke(null)
                ?: return Collections.emptySet<Any>()
            val set = result as Set<*>
            for (item in set) {
                if (item !is IntArray) {
                    return Collections.emptySet<Any>()
                }
            }
            set
        } catch (throwable: Throwable) {
            Collections.emptySet<Any>()
        }
    }

    /**
     * Returns null without touching the activity when the crash shield has flagged this object or
     * the activity is null. Ordinary exceptions also give null, and other throwables are reported
     * to the crash shield before returning null.
     */
    @JvmStatic
    fun getRootView(activity: Activity?): View? {
        if (CrashShieldHandler.isObjectCrashing(ParcelHelper::class.java)) {
            return null
        }
        if (activity == null) {
            return null
        }

        try {
            val window = activity.getWindow() ?: return null
            val view = window.getDecorView()
            return view.getRootView()
        } catch (exception: Exception) {
            return null
        } catch (throwable: Throwable) {
            CrashShieldHandler.handleThrowable(throwable, ParcelHelper::class.java)
            return null
        }
    }

    /**
     * A device counts as an emulator when any single build property matches. Brand and device are
     * the only pair that must both start with "generic".
     */
    @JvmStatic
    fun isEmulator(): Boolean {
        return (Build.FINGERPRINT.startsWith("generic", false) || Build.FINGERPRINT.startsWith(
            "unknown",
            false
        ) || Build.MODEL.contains("google_sdk") || Build.MODEL.contains(
            "Emulator"
        ) || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains(
            "Genymotion"
        ) || (Build.BRAND.startsWith(
            "generic",
            false
        ) && Build.DEVICE.startsWith("generic", false)) || "google_sdk" == Build.PRODUCT)
    }

    /**
     * The upload only proceeds with a non-null context and a connected active network. Otherwise
     * control falls through to the error reporting at the bottom. The call is asynchronous: on
     * success this method returns after enqueueing, and the result reaches the listener through
     * the UploadCallback.
     */
    @JvmStatic
    fun uploadDocument(
        context: Context?,
        url: String?,
        filePath: String?,
        qrCroppedImagePath: String?,
        documentConfig: DocCaptureConfig?,
        keyValPair: JSONObject?,
        uploadOptions: JSONObject?,
        partList: List<*>?,
        listener: ResponseListener?
    ) {
        val delegate = TaggedDelegate.getInstance()
        var qrPart: MultipartBody.Part? = null
        if (context != null) {
            val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected()) {
                val helper = delegate.faceMatchHelper as FaceMatchHelper
                if (context == null) {
                    listener!!.onResult(SdkError(6, "Context object is null"), null)
                } else {
                    val files = HashMap<String, String?>()
                    // The path must be non-blank and point to an existing file. Otherwise the
                    // listener gets code 6 with the file-path message, even when the path string
                    // itself is set.
                    if (filePath != null && !filePath.trim { it <= ' ' }.isEmpty() && File(filePath).exists()) {
                        val file = File(filePath)
                        val mediaType: MediaType
                        val partName: String
                        // ".pdf" anywhere in the path selects the PDF part. For example,
                        // "/x/doc.pdf" is sent as part "pdf" with type application/pdf, and every
                        // other file is sent as part "image" with type image/jpeg.
                        if (filePath.indexOf(".pdf") > -1) {
                            partName = "pdf"
                            files.put("pdf", filePath)
                            mediaType = "application/pdf".toMediaType()
                        } else {
                            partName = "image"
                            files.put("image", filePath)
                            mediaType = "image/jpeg".toMediaType()
                        }

                        val body: RequestBody = RequestBody.create(mediaType, file)
                        val documentPart: MultipartBody.Part =
                            MultipartBody.Part.createFormData(partName, file.getName(), body)
                        // The QR path is recorded in the files map whenever it is non-empty, but
                        // the QR part is only built below when the config asks for NID QR reading.
                        if (!StringChecks.isEmpty(qrCroppedImagePath)) {
                            files.put("qrCroppedImage", qrCroppedImagePath)
                        }

                        if (documentConfig != null && documentConfig.isShouldReadNIDQR() && qrCroppedImagePath != null && !StringChecks.isEmpty(
                                qrCroppedImagePath
                            )
                        ) {
                            val qrFile = File(qrCroppedImagePath)
                            val qrBody = RequestBody.create("image/jpeg".toMediaType(), qrFile)
                            qrPart = MultipartBody.Part.createFormData("qrCroppedImage", qrFile.getName(), qrBody)
                        }

                        val params: JSONObject
                        // When options are passed in, that same JSONObject is used as params, so
                        // prepareParams and the uuid insertion act on the caller's object.
                        if (uploadOptions == null) {
                            params = JSONObject()
                        } else {
                            params = uploadOptions
                        }

                        // The signature is computed after prepareParams has run, from the file
                        // path and those prepared parameters. It is then passed to the callback
                        // whether or not it is also sent as uuid.
                        FaceMatchHelper.prepareParams(params)
                        val signature: String? = SignatureHelper.generateSignature(filePath, params)
                        try {
                            SdkHolder.getInstance()
                            // The signature goes in as "uuid" only when the SHA-256 setting is on,
                            // a signature exists and the caller has not already supplied a uuid.
                            if (SdkHolder.config.isShouldUseSHA256Signature() && signature != null && !params.has(
                                    "uuid"
                                )
                            ) {
                                params.put("uuid", signature)
                            }
                        } catch (exception: JSONException) {
                            Log.e("y4.g", CameraUtils.getErrorMessage(exception))
                            SdkHelper.getInstance().c(context).send()
                        }

                        if (keyValPair != null && keyValPair.has("dataLogging")) {
                            try {
                                keyValPair.getString("dataLogging").equals("yes")
                            } catch (exception: JSONException) {
                                if (SdkHelper.getInstance().errorReporter != null) {
                                    SdkHelper.getInstance().errorReporter.send()
                                }
                            }
                        }

                        val partMap = FaceMatchHelper.buildPartMap(keyValPair)
                        HashMap<String, String>()
                        // Gson turns the JSON into a plain map. With an untyped map, JSON numbers
                        // come back as Double.
                        @Suppress("UNCHECKED_CAST")
                        val requestParams =
                            Gson().fromJson(params.toString(), HashMap::class.java) as MutableMap<String, Any?>
                        SdkHolder.getInstance()
                        // An access token replaces the app id and key: a null or empty token sends
                        // appId and appKey, and any other token sends only Authorization.
                        if (SdkHolder.config.accessToken == null || SdkHolder.config.accessToken.isEmpty()) {
                            requestParams.put("appId", SdkHolder.config.appId)
                            requestParams.put("appKey", SdkHolder.config.appKey)
                        } else {
                            requestParams.put("Authorization", SdkHolder.config.accessToken)
                        }

                        val call: Call<ResponseBody>
                        // The QR variant is used only when QR reading is configured, the URL
                        // contains one of the two endpoint paths, and a QR part was built. Every
                        // other case posts the document without the QR part.
                        if (documentConfig != null && documentConfig.isShouldReadNIDQR() && !StringChecks.isEmpty(url) && (url!!.contains(
                                "/v1.1/readNID"
                            ) || url.contains(
                                "/v2/nationalID"
                            )) && qrPart != null
                        ) {
                            call = NetworkClient.getApi().postDocumentWithQr(url, requestParams, documentPart, qrPart, partMap)
                        } else {
                            call = NetworkClient.getApi().postDocument(url, requestParams, documentPart, partMap)
                        }

                        if (params.has("referenceId")) {
                            try {
                                params.getString("referenceId")
                            } catch (exception: JSONException) {
                                FaceMatchHelper.logError(exception)
                                if (SdkHelper.getInstance().errorReporter != null) {
                                    SdkHelper.getInstance().errorReporter.send()
                                }
                            }
                        }

                        // The callback receives all the request state, including the signature,
                        // file paths, parameters, caller parts and a new timer, before the call is
                        // enqueued. Setting these after enqueue could race with the response.
                        val timer = ApiCallTimer()
                        val callback = UploadCallback()
                        callback.helper = helper
                        callback.signature = signature
                        callback.files = files
                        callback.options = keyValPair
                        callback.params = requestParams
                        callback.parts = partList
                        callback.context = context
                        callback.timer = timer
                        callback.listener = listener
                        call.enqueue(callback)
                        if (SdkHelper.getInstance().isAnalyticsEnabled()) {
                            SdkHelper.getInstance().b(context)
                        }
                    } else {
                        listener!!.onResult(SdkError(6, "Document file path is null"), null)
                    }
                }

                return
            }
        }

        // The listener must be non-null here. A null context is reported as an input error,
        // because the network message is read from its resources. Code 12 marks the network
        // error, and code 6 marks the input errors.
        if (context == null) {
            listener!!.onResult(SdkError(6, "Context object is null"), null)
            return
        }
        listener!!.onResult(SdkError(12, context.getString(R.string.network_error)), null)

    }

    /**
     * The third argument is used as the document file path. Passing null for the QR path and the
     * config means no QR part is built and the plain document endpoint is always used.
     */
    @JvmStatic
    fun uploadDocumentWithoutImages(
        context: Context?,
        str: String?,
        docImagePath: String?,
        keyValPair: JSONObject?,
        uploadOptions: JSONObject?,
        partList: List<*>?,
        listener: ResponseListener?
    ) {
        uploadDocument(
            context,
            str,
            docImagePath,
            null,
            null,
            keyValPair,
            uploadOptions,
            partList,
            listener
        )
    }

    /**
     * The field must be exactly 4 bytes, and any non-zero int reads as true.
     */
    @JvmStatic
    fun readBoolean(header: Int, parcel: Parcel): Boolean {
        checkFieldSize(parcel, header, 4)
        return parcel.readInt() != 0
    }

    /**
     * A zero size means null. Otherwise the size must be exactly 8, and reading the double
     * consumes exactly the field, so no repositioning is needed.
     */
    @JvmStatic
    fun readDoubleObject(header: Int, parcel: Parcel): Double? {
        val size = readSize(header, parcel)
        return if (size == 0) {
            null
        } else {
            checkSize(parcel, size, 8)
            parcel.readDouble()
        }
    }

    /**
     * Zero size gives null. Otherwise the binder is read and the cursor goes to the field's
     * declared end.
     */
    @JvmStatic
    fun readStrongBinder(header: Int, parcel: Parcel): IBinder? {
        val size = readSize(header, parcel)
        val position = parcel.dataPosition()
        if (size == 0) {
            return null
        } else {
            val binder = parcel.readStrongBinder()
            parcel.setDataPosition(position + size)
            return binder
        }
    }

    /**
     * Requires a declared size of exactly 4 before reading, and throws ParseException for any
     * other size.
     */
    @JvmStatic
    fun readInt(header: Int, parcel: Parcel): Int {
        checkFieldSize(parcel, header, 4)
        return parcel.readInt()
    }

    /**
     * Nullable form of readInt: a zero size gives null, and any other size must be exactly 4.
     */
    @JvmStatic
    fun readIntegerObject(header: Int, parcel: Parcel): Int? {
        val size = readSize(header, parcel)
        return if (size == 0) {
            null
        } else {
            checkSize(parcel, size, 4)
            parcel.readInt()
        }
    }
}
