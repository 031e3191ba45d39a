/*
 * Gathers many unrelated callbacks and helpers into one class. Each constructor sets an integer
 * kind and fills two untyped slots, primary and secondary, with the objects one role needs. Each
 * method then casts those slots back to the types it expects, so a method works only on an
 * instance built by the matching constructor, and any other instance fails with
 * ClassCastException. The kind picks the branch in onResponse, onFailure and toString. Roles
 * include network handlers that store preferences, broadcast, show errors or download a PDF, and a
 * Reed-Solomon encoder with a growing generator cache. Others are a serializer cache, Room
 * preference access, disk-cache write-lock release, a file lock and a stack trace trimmer, while
 * companion functions count groups, read error bodies and feed node hashes into a builder.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.util.SparseIntArray
import android.view.View
import android.view.WindowInsetsAnimation
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.work.impl.WorkDatabase_Impl
import app.analytics.DelayedRunnable
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.graphics.Insets
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.callbacks.UiCallbacks
import app.verify.utils.CameraUtils
import app.coroutines.CoroutineErrorHandler
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catchImpl
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import app.events.EventData
import app.events.EventExecutor
import app.events.EventWriter
import app.events.PendingEvent
import app.events.ScrollListener
import downloads.FileSaver
import app.json.JsonPayload
import com.bumptech.glide.load.engine.cache.DiskCacheWriteLocker
import com.google.android.gms.cloudmessaging.zzd
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.nodes.NodeCache
import app.parse.ResponseParser
import androidx.room.util.query
import app.permissions.PermissionList
import app.persist.ConfirmAction
import app.persist.WriteListener
import app.prefs.PreferenceDao
import app.prefs.PreferenceStore
import androidx.work.impl.model.Preference
import app.requests.RequestEvent
import kotlin.createFailure
import com.google.zxing.common.reedsolomon.GenericGF
import com.google.zxing.common.reedsolomon.GenericGFPoly
import kotlinx.serialization.internal.KTypeWrapper
import kotlinx.serialization.internal.ParametrizedSerializerCache
import kotlinx.serialization.internal.ParametrizedCacheEntry
import app.serializer.ErrorHandler
import kotlin.reflect.KClass
import kotlin.reflect.KType
import app.settings.SettingsSupport
import app.state.StateHolder
import app.state.StateListener
import app.state.StateSnapshot
import app.state.StateUpdateAction
import app.tasks.RunnableTask
import app.tasks.TaskSource
import app.trace.StackTrimmer
import app.tree.ChildrenNode
import app.tree.HashBuilder
import app.tree.HashNode
import app.tree.HashVisitor
import app.tree.IndexKey
import app.tree.LeafNode
import app.tree.NodeFilter
import app.tree.NodeSource
import com.bumptech.glide.util.Preconditions
import co.belrabex.hypersnapsdk.activities.HVDocsActivity
import co.belrabex.hypersnapsdk.helpers.SdkHelper
import co.belrabex.hypersnapsdk.objects.SdkError
import co.belrabex.hypersnapsdk.objects.CaptureResponse
import com.norvotor.unocoinwallet.ExchangeOrderViewPagerActivity
import com.norvotor.unocoinwallet.R
import com.norvotor.unocoinwallet.app.BaseActivity
import com.norvotor.unocoinwallet.fragments.ExchangeOrderFragment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.nio.channels.FileChannel
import java.util.ArrayDeque
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.serialization.KSerializer
import okhttp3.Cache
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Implements many listener and cache interfaces at once. Which of them means anything for an
 * instance depends on the constructor used, since every override casts primary and secondary to
 * what that constructor stored.
 */
class TaggedDispatcher : StackTrimmer, StateListener, WriteListener, Callback<Any?>,
    ScrollListener, Flow<Any?>,
    ConfirmAction, ParametrizedSerializerCache<Any?> {

    /**
     * Set once in every constructor. onResponse and onFailure branch on 4, 5 and 11, toString on
     * 22, and other methods ignore it and rely on the slot types alone.
     */
    val kind: Int
    /**
     * Untyped slot whose content is fixed by the constructor; methods cast it without checks, so
     * the meaning of primary differs from one kind to the next.
     */
    var primary: Any? = null
    var secondary: Any? = null

    // Note the argument order: the first object goes to `secondary`, the second to `primary`.
    constructor(kind: Int, secondary: Any?, primary: Any?) {
        // kind is a val, so every constructor must assign it exactly once; the slots may stay
        // null, as in the two-argument form.
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    /**
     * A failure is parsed only when s is non-null, so a null s counts as success. Codes -1 and -25
     * are not reported to the error sink, and -25 also returns before any state update. For
     * example, code -1 is silent but still dispatches an update with the failed flag true, while
     * code -3 is both reported and dispatched.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onWriteComplete(s: String?, s1: String?) {
        val failure = if (s != null) RequestEvent.parse(s, s1) else null
        val history = secondary as StateHolder
        val outcome = primary as StateSnapshot
        val path = outcome.key
        if (failure != null) {
            val reason = failure.code
            if (reason != -1 && reason != -25) {
                history.errorSink.report(
                    "Persisted write" + " at " + path.toString() + " failed: " + failure.toString()
                )
            }
        }
        val version = outcome.version
        val key = outcome.key
        if (failure != null && failure.code == -25) {
            return
        }
        val succeeded = failure == null
        val store = history.store
        // The dispatch result is treated as a list. When it is non-empty, the key is notified
        // before dispatchChanges, and dispatchChanges runs even for an empty list.
        val discarded = store.updater.dispatch(
            StateUpdateAction(
                store,
                version,
                !succeeded,
                history.config
            )
        ) as List<*>
        if (discarded.size > 0) {
            history.notifyState(key)
        }
        history.dispatchChanges(discarded)
    }

    /**
     * Error codes 18, 15 and 12 end at once with a failure carrying the parser's capture id.
     * Otherwise the response's JSON replaces the empty defaults. With any other error and a null
     * response, apiResult stays an empty object, getJSONObject("result") throws, and the catch
     * reports failure with an empty message. Only a response whose apiResult is null yields the
     * retry text.
     */
    override fun onResult(error: SdkError?, response: CaptureResponse?) {
        val resultCallback = primary as co.belrabex.hypersnapsdk.helpers.ApiResultListener
        val parser = secondary as ResponseParser

        var apiResult: JSONObject? = JSONObject()
        var apiHeaders: JSONObject? = JSONObject()
        if (error != null && (error.errorCode == 18 || error.errorCode == 15 || error.errorCode == 12)) {
            resultCallback.onApiResult(false, parser.captureId as String?, null, null, apiHeaders, error)
            return
        } else if (response != null) {
            apiResult = response.apiResult
            apiHeaders = response.apiHeaders
        }

        try {
            if (apiResult != null) {
                // On success the parser gets the nested result object plus the whole result,
                // headers and error; the listener is not called from here.
                parser.parseResult(
                    apiResult.getJSONObject("result"),
                    apiResult,
                    apiHeaders,
                    error
                )
                return
            } else {
                resultCallback.onApiResult(
                    false,
                    "Some issue with the image capture. Please try again.",
                    null,
                    null,
                    apiHeaders,
                    error
                )
            }
        } catch (ex: Exception) {
            Log.e("p.d3", CameraUtils.stackTraceString(ex))
            resultCallback.onApiResult(false, "", null, apiResult, apiHeaders, null)
        }
    }

    /**
     * Two-level cache: first by the key's Java class, then by the wrapped type-argument list. Both
     * levels use putIfAbsent, so when threads race, the entry stored first wins and all of them
     * return it. A factory exception is stored as a failed Result and cached like a success, so
     * later lookups for that key reuse it instead of calling the factory again.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get(key: KClass<Any>, list: List<KType>): Any? {
        val cacheMap = secondary as ConcurrentHashMap<Class<*>, ParametrizedCacheEntry<Any?>>
        val type = key.java

        var cache = cacheMap[type] as ParametrizedCacheEntry<Any?>?

        if (cache == null) {
            // Lazy init of cache.
            val newCache = ParametrizedCacheEntry<Any?>()
            val raced = cacheMap.putIfAbsent(type, newCache)
            cache = raced ?: newCache
        }

        // By this point there is always a cache to retrieve the value from.
        val keyMap = list.map { KTypeWrapper(it) }

        val cacheArgMap = cache.serializers

        // The lookup key is the whole argument list, so List<Int> and List<String> under the same
        // class get separate entries.
        var result = cacheArgMap[keyMap]

        if (result == null) {
            val created = try {
                (primary as Function2<KClass<Any>, List<KType>, KSerializer<Any?>?>).invoke(key, list) as KSerializer<*>?
            } catch (thr: Throwable) {
                createFailure(thr)
            }
            val holder = Result<KSerializer<Any?>?>(created)
            val racedResult = cacheArgMap.putIfAbsent(keyMap, holder)
            result = racedResult ?: holder
        }

        return (result as Result<*>).value
    }

    /**
     * Traces of at most 1024 elements come back unchanged. Longer ones go through the first
     * trimmer in the array. If the outcome is still above 1024, the SettingsSupport in secondary
     * trims it further. For example, a 2000-element trace that the trimmer cuts to 900 is returned
     * as the trimmer left it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun trimStackTrace(trace: Array<StackTraceElement>): Array<StackTraceElement> {
        if (trace.size <= 1024) {
            return trace
        }
        val trimmers = primary as Array<StackTrimmer>
        val n = 1
        var i = 0
        var result = trace
        while (i < n) {
            val trimmer: StackTrimmer = trimmers[i]
            if (result.size <= 1024) {
                break
            }
            result = trimmer.trimStackTrace(trace)
            i++
        }
        return if (result.size > 1024) {
            (secondary as SettingsSupport).trimStackTrace(result)
        } else {
            result
        }
    }

    /**
     * Encodes in place with Reed-Solomon. The first data.size - ecbCount entries are the message.
     * The last ecbCount entries are overwritten with the remainder of dividing the message,
     * shifted up by ecbCount, by the generator of degree ecbCount. For example, data of size 10
     * with ecbCount 4 keeps entries 0 to 5 and writes four check symbols to 6 to 9. Zero check
     * symbols or no message symbols throw IllegalArgumentException.
     */
    @Suppress("UNCHECKED_CAST")
    fun computeErrorCorrection(ecbCount: Int, data: IntArray) {
        val f: GenericGF = primary as GenericGF
        if (ecbCount == 0) {
            throw IllegalArgumentException("No error correction bytes")
        }
        val dataBytes = data.size - ecbCount
        if (dataBytes <= 0) {
            throw IllegalArgumentException("No data bytes provided")
        }
        // Generate the missing generator polynomials up to the requested degree.
        val cache = secondary as ArrayList<GenericGFPoly>
        // cache[d] is the generator of degree d, and entries are kept for later calls. The
        // constructor seeds cache[0], so cache[cache.size - 1] always exists; each new entry
        // multiplies the previous one by the degree-one polynomial with coefficients 1 and
        // exp(d - 1 + generatorBase).
        if (ecbCount >= cache.size) {
            var last = cache[cache.size - 1]
            for (d in cache.size..ecbCount) {
                val e = GenericGFPoly(f, intArrayOf(1, f.exp(d - 1 + f.generatorBase)))
                last = last.multiply(e)
                cache.add(last)
            }
        }
        val generator = cache[ecbCount]
        var info = IntArray(dataBytes)
        System.arraycopy(data, 0, info, 0, dataBytes)
        if (dataBytes == 0) {
            throw IllegalArgumentException()
        }
        if (dataBytes > 1 && info[0] == 0) {
            // Leading term must be non-zero for anything except the constant polynomial "0"
            var firstNonZero = 1
            // For example, [0, 0, 5, 7] stops at index 2 and becomes [5, 7], while an all-zero
            // message collapses to the single coefficient 0.
            while (firstNonZero < dataBytes && info[firstNonZero] == 0) {
                firstNonZero++
            }
            if (firstNonZero == dataBytes) {
                info = intArrayOf(0)
            } else {
                val formerlyZero = IntArray(dataBytes - firstNonZero)
                System.arraycopy(info, firstNonZero, formerlyZero, 0, formerlyZero.size)
                info = formerlyZero
            }
        }
        val degree: Int = info.size
        if (ecbCount < 0) {
            throw IllegalArgumentException()
        }
        // Extend to include empty space for ECC codes
        val coefficients = IntArray(degree + ecbCount)
        // Coefficients run from highest degree to lowest, so the ecbCount trailing zeros multiply
        // the message by x^ecbCount, leaving room for the remainder.
        for (i in 0 until degree) {
            coefficients[i] = f.multiply(info[i], 1)
        }
        val infoGen = GenericGFPoly(f, coefficients)
        if (f != generator.field) {
            throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
        }
        if (generator.isZero()) {
            throw IllegalArgumentException("Divide by 0")
        }

        // Polynomial long division in the field. Each step cancels rem's leading term by
        // subtracting the generator, scaled by that term over the generator's leading coefficient
        // and shifted to the degree difference. Only rem is written back into data.
        var quotient = f.getOne()
        val denominatorLeadingTerm = generator.getCoefficient(generator.getDegree())
        val inverseDenominatorLeadingTerm: Int = f.inverse(denominatorLeadingTerm)
        var rem = infoGen
        // Stops once rem's degree drops below the generator's or rem becomes zero, so the
        // remainder has at most ecbCount coefficients.
        while (rem.getDegree() >= generator.getDegree() && !rem.isZero()) {
            val degreeDifference = rem.getDegree() - generator.getDegree()
            val scale: Int = f.multiply(
                rem.getCoefficient(rem.getDegree()),
                inverseDenominatorLeadingTerm
            )
            val term: GenericGFPoly = generator.multiplyByMonomial(degreeDifference, scale)
            val iterationQuotient: GenericGFPoly = f.buildMonomial(degreeDifference, scale)
            quotient = quotient.addOrSubtract(iterationQuotient)
            rem = rem.addOrSubtract(term)
        }
        val poly = arrayOf(quotient, rem)

        val ecc = poly[1].getCoefficients()
        // The remainder can be shorter than ecbCount when its top coefficients are zero, and the
        // gap is padded with zeros first. For example, with ecbCount 4 and a three-coefficient
        // remainder, 0 goes to data[dataBytes] and the remainder to the three entries after it.
        val numZeroCoeffs = ecbCount - ecc.size

        for (i in 0 until numZeroCoeffs) {
            data[dataBytes + i] = 0
        }
        System.arraycopy(ecc, 0, data, dataBytes + numZeroCoeffs, ecc.size)
    }

    /**
     * Runs a DelayedRunnable for the payload's event on the payload's executor, which must be a
     * ScheduledExecutorService. When the reference in secondary already holds a value, it throws
     * ClassCastException instead.
     */
    override fun scheduleTask(payload: JsonPayload) {
        if ((secondary as AtomicReference<*>).get() != null) {
            throw ClassCastException()
        }
        val executorService: Executor = payload.executor as ScheduledExecutorService
        val event = payload.event as EventData
        executorService.execute(DelayedRunnable(event, 3))
    }

    /**
     * Returns the cached node only while the NodeCache reports it as set, otherwise null.
     */
    fun getActiveNode(): HashNode? {
        val cache = secondary as NodeCache
        return if (cache.isSet) {
            cache.cached.node
        } else null
    }

    /**
     * Reads long_value for one key. The result is null both when no row matches and when the
     * column is null. The cursor and the pooled statement are released in finally, so they are
     * returned even when the read throws.
     */
    fun getLongPreference(s: String): Long? {
        val database: RoomDatabase = primary as WorkDatabase_Impl
        val privateYMDStatement = RoomSQLiteQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1)
        privateYMDStatement.bindString(1, s)
        database.assertNotSuspendingTransaction()
        val cursor = query(database, privateYMDStatement, false, null)
        return try {
            cursor.run {
                if (this.moveToFirst()) (if (this.isNull(0)) null else getLong(0))
                else null
            }
        } finally {
            cursor.close()
            privateYMDStatement.release()
        }
    }

    /**
     * Inserts in its own transaction. If insert throws, setTransactionSuccessful is skipped and
     * endTransaction rolls the write back.
     */
    fun savePreference(update: Preference) {
        val database: RoomDatabase = primary as WorkDatabase_Impl
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            (secondary as androidx.room.EntityInsertionAdapter<Preference>).insert(update)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Only the primary SparseIntArray is cleared; secondary keeps its entries.
     */
    fun clearCache() {
        (primary as SparseIntArray).clear()
    }

    /**
     * Branches on kind; each branch casts the slots to what its constructor stored. Kinds other
     * than 4, 5 and 11 hand the response to the wrapped listener.
     */
    override fun onResponse(call: Call<Any?>, result: Response<Any?>) {
        when (kind) {
            4 -> {
                val prefs = primary as PreferenceStore
                val resp0 = result.raw()
                val body = result.body()
                val code = resp0.code
                // Both 200 and 201 count as success, and other codes do nothing here. The tz
                // header is stored only when present and the body is stored as JSON. The local
                // broadcast carries the body, which must be Serializable or the cast throws.
                if (code == 200 || code == 201) {
                    if (resp0.headers["tz"] != null) prefs.putString("time_zone", resp0.headers["tz"])
                    prefs.putString("user_wallet", com.google.gson.Gson().toJson(body))

                    val intent = Intent("WalletInfo")
                    intent.putExtra("statusCode", "1")
                    intent.putExtra("WALLET_RESPONSE", body as Serializable)
                    LocalBroadcastManager.getInstance((secondary as BaseActivity).applicationContext).sendBroadcast(intent)
                }
            }

            5 -> {
                val f0 = secondary as ExchangeOrderFragment
                // The loader is hidden before any check, so it disappears for every response code.
                f0.loaderIcon.visibility = View.GONE
                if (result.raw().code == 200) {
                    try {
                        val res = JSONObject((result.body() as ResponseBody).string())
                        // primary carries a String passed on to showTdsDetails. A parse or display
                        // error shows the generic message, but only while the fragment still has
                        // an activity.
                        ExchangeOrderFragment.showTdsDetails(f0, res, primary as String)
                    } catch (e: Exception) {
                        if (f0.activity != null) {
                            (f0.activity as ExchangeOrderViewPagerActivity).showErrorSnackbar(
                                f0.resources.getString(R.string.somethingWentWrong_error)
                            )
                        }
                    }
                } else {
                    // A detached fragment gets no message. Otherwise the text comes from
                    // error.message in the JSON error body, falling back to the generic string
                    // when that field is missing or unreadable.
                    if (f0.activity == null) return
                    try {
                        val jObjError = JSONObject(result.errorBody()!!.string())
                        (f0.activity as ExchangeOrderViewPagerActivity).showErrorSnackbar(
                            jObjError.getJSONObject("error").getString("message")
                        )
                    } catch (e: Exception) {
                        (f0.activity as ExchangeOrderViewPagerActivity).showErrorSnackbar(
                            f0.resources.getString(R.string.somethingWentWrong_error)
                        )
                    }
                }
            }

            11 -> {
                val context = secondary as Context
                if (result.raw().code == 200) {
                    val body = result.body() as ResponseBody
                    val formId = primary as String
                    var stream: FileOutputStream? = null
                    var target: File? = null
                    var written = false
                    try {
                        val input = body.byteStream()
                        val fileName = "DeclarationForm_" + formId + "(0).pdf"
                        // API 29 writes to the app's own external Downloads folder; every other
                        // level writes to the shared public Downloads folder.
                        var file = if (Build.VERSION.SDK_INT == 29) {
                            File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
                        } else {
                            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
                        }
                        // Pick the first free numbered file name.
                        var index = 0
                        // For example, if DeclarationForm_7(0).pdf and DeclarationForm_7(1).pdf
                        // exist, the loop stops at (2). Each candidate is built with the same
                        // directory rule.
                        while (file.exists()) {
                            index++
                            val nextName = "DeclarationForm_" + formId + "(" + index + ").pdf"
                            file = if (Build.VERSION.SDK_INT == 29) {
                                File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), nextName)
                            } else {
                                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), nextName)
                            }
                        }
                        stream = FileOutputStream(file)
                        target = file
                        val buffer = ByteArray(1024)
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) {
                                break
                            }
                            stream.write(buffer, 0, read)
                        }
                        // written is set only after the last byte and before the file is opened.
                        // An IOException from openFile therefore keeps the file and still shows
                        // the success toast.
                        written = true
                        FileSaver.openFile(file, context)
                    } catch (e: IOException) {
                        // A file that was not fully written is removed.
                        if (!written) target?.delete()
                    } finally {
                        // The stream and the body are closed on every path; a close failure is
                        // swallowed so it cannot skip the toast below.
                        try {
                            stream?.close()
                        } catch (e: IOException) {
                        }
                        body.close()
                    }
                    if (written) {
                        Toast.makeText(context, "PDF file downloaded successfully", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(
                            context,
                            context.resources.getString(R.string.somethingWentWrong_error),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        context,
                        context.resources.getString(R.string.somethingWentWrong_error),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            else -> {
                // Any other kind wraps the response with 21 and runs it on the call's callback
                // executor. The listener in primary is therefore reached on that executor, not on
                // this thread.
                val executor: Executor = (secondary as retrofit2.DefaultCallAdapterFactory.ExecutorCallbackCall<*>).callbackExecutor
                val listener = primary as Callback<Any?>
                executor.execute(
                    androidx.fragment.app.ScreenResultTask(
                        this,
                        listener,
                        result,
                        21
                    )
                )
            }
        }
    }

    /**
     * Opens the .lck path once and holds an exclusive lock on its channel; while secondary holds
     * the channel, later calls do nothing. Parent directories are created first. On any failure
     * the channel, if opened, is closed and secondary is reset so a later call retries. The cause
     * is then wrapped in IllegalStateException.
     */
    @Throws(IOException::class)
    fun lockFile() {
        val path = primary as String
        if (secondary == null) {
            try {
                val file = File(path)
                val parentFile = file.parentFile
                if (parentFile != null) {
                    parentFile.mkdirs()
                }
                val chan = FileOutputStream(file).channel
                secondary = chan
                if (chan != null) {
                    chan.lock()
                }
            } catch (e: Throwable) {
                (secondary as FileChannel?)?.close()
                secondary = null
                throw IllegalStateException(
                    "Unable to lock file: '" +
                            path + "'.", e)
            }
        }
    }

    /**
     * When the camera rationale should not be shown, the app's details screen in system settings
     * is opened. Otherwise K is called on the activity.
     */
    override fun onPermissionsRequired() {
        val f = secondary as HVDocsActivity
        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                f,
                "android.permission.CAMERA"
            )
        ) {
            f.startActivity(
                Intent(
                    "android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.parse("package:" + f.applicationContext.packageName)
                )
            )
        } else {
            f.K()
        }
    }

    /**
     * Reports error code 4 listing the permissions joined by commas, so two entries a and b give
     * "a,b", and then finishes the activity.
     */
    override fun onCancel() {
        val f = secondary as HVDocsActivity
        val missingPermissions =
            TextUtils.join(",", (primary as PermissionList).permissions)
        val error = SdkError(
            4,
            "Following Permissions not granted by user: $missingPermissions"
        )

        if (SdkHelper.getInstance().isAnalyticsEnabled() && SdkHelper.getInstance().analytics != null) {
            f.r.elapsedMillis()
            SdkHelper.getInstance().analytics.javaClass
        }
        HVDocsActivity.I(error, null)
        f.finish()
    }

    /**
     * Mirrors onResponse by kind. 4 ignores failures, and 5 hides the loader and shows the server
     * error only while attached. 11 shows the generic toast, and any other kind sends the
     * throwable, tagged 22, to the listener on the callback executor.
     */
    override fun onFailure(call: Call<Any?>, e: Throwable) {
        when (kind) {
            4 -> {
            }

            5 -> {
                val f = secondary as ExchangeOrderFragment
                if (f.activity != null) {
                    f.loaderIcon.visibility = View.GONE
                    (f.activity as ExchangeOrderViewPagerActivity).showErrorSnackbar(
                        f.resources.getString(R.string.server_error)
                    )
                }
            }

            11 -> {
                val f = secondary as Context
                Toast.makeText(
                    f,
                    f.resources.getString(R.string.somethingWentWrong_error),
                    Toast.LENGTH_LONG
                ).show()
            }

            else -> {
                val executor: Executor = (secondary as retrofit2.DefaultCallAdapterFactory.ExecutorCallbackCall<*>).callbackExecutor
                val listener = primary as Callback<Any?>
                executor.execute(
                    androidx.fragment.app.ScreenResultTask(
                        this,
                        listener,
                        e,
                        22
                    )
                )
            }
        }
    }

    private fun onIgnoredError(call: Call<Any?>, error: Throwable) {
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Collects the upstream; a failure it reports is passed on to the handler.
        val failure = (primary as Flow<Any?>).catchImpl(collector)
        if (failure != null) {
            (secondary as ErrorHandler).handle(collector, failure)
        }
    }

    /**
     * The event runs on the executor from secondary, wrapped together with this instance, not on
     * the caller's thread.
     */
    fun dispatchEvent(event: PendingEvent) {
        (secondary as EventExecutor).executor.execute(RunnableTask(23, this, event, false))
    }

    /**
     * Only kind 22 has its own format, printing the lower and upper insets stored by the bounds
     * constructor; every other kind uses the default.
     */
    override fun toString(): String {
        return when (kind) {
            22 -> "Bounds{lower=" + (primary as Insets) + " upper=" + (secondary as Insets) + "}"
            else -> super.toString()
        }
    }

    /**
     * Decrements the hold count of the write lock for s under this instance's monitor. At zero the
     * lock leaves the map and goes back to the pool, which keeps at most 10 locks. The lock's own
     * unlock runs only after the monitor is released. A missing key, a count already below 1, or a
     * removal that returns a different object throws.
     */
    @Suppress("UNCHECKED_CAST")
    fun release(s: String) {
        val lock = synchronized(this) {
            val locks = primary as HashMap<String, DiskCacheWriteLocker.WriteLock?>
            val held = locks[s]
            Preconditions.checkNotNull(held, "Argument must not be null")
            val holds = held!!.interestedThreads
            if (holds < 1) {
                throw IllegalStateException("Cannot release a lock that is not held"
                        + ", safeKey: " + s
                        + ", interestedThreads: " + held.interestedThreads)
            }

            held.interestedThreads = holds - 1
            if (held.interestedThreads == 0) {
                val removed = locks.remove(s)
                if (removed!! != held) {
                    throw IllegalStateException(
                        "Removed the wrong lock"
                                + ", expected to remove: " + held
                                + ", but actually removed: " + removed
                                + ", safeKey: " + s
                    )
                }
                val pool = (secondary as DiskCacheWriteLocker.WriteLockPool).pool as ArrayDeque<DiskCacheWriteLocker.WriteLock>
                // The pool has its own monitor, separate from the one guarding the map.
                synchronized(pool) {
                    if (pool.size < 10) {
                        pool.offer(removed)
                    }
                }
            }
            held
        }
        lock.lock.unlock()
    }

    /**
     * Encodes s with the writer's charset and writes it as one frame tagged 1. Holding the
     * writer's monitor stops concurrent sendText calls on the same writer from interleaving
     * frames.
     */
    fun sendText(s: String) {
        val writer = primary as EventWriter
        synchronized(writer) {
            writer.writeFrame(1.toByte(), s.toByteArray(EventWriter.CHARSET))
        }
    }

    fun setShadowPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val cardView = secondary as CardView
        // The shadow padding is kept in mShadowBounds, then applied added to mContentPadding; e.g. left
        // 4 with content left 8 gives 12.
        cardView.mShadowBounds.set(left, top, right, bottom)
        val contentPadding = cardView.mContentPadding
        CardView.a(
            cardView,
            left + contentPadding.left,
            top + contentPadding.top,
            right + contentPadding.right,
            bottom + contentPadding.bottom
        )
    }

    /**
     * Returns a kind-13 instance whose primary is a new NodeCache for source and whose secondary
     * is this instance's NodeCache.
     */
    fun copyWithFlags(source: NodeSource, flag1: Boolean, flag2: Boolean): TaggedDispatcher {
        return TaggedDispatcher(13,
            NodeCache(source, flag1, flag2),
            secondary as NodeCache,
            false)
    }

    /**
     * Assigns primary then secondary in argument order, the reverse of the three-argument
     * constructor.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?, flag: Boolean) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Both slots stay null here.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Wraps a binder according to its interface descriptor. A platform messenger goes to primary
     * and the compat interface to secondary, with the other slot null. Any other descriptor is
     * logged and rejected with RemoteException.
     */
    @Throws(RemoteException::class)
    constructor(binder: IBinder) {
        this.kind = 14
        val interfaceDescriptor = binder.interfaceDescriptor
        if (interfaceDescriptor == "android.os.IMessenger") {
            primary = Messenger(binder)
            secondary = null
        } else {
            if (interfaceDescriptor != "com.google.android.gms.iid.IMessengerCompat") {
                Log.w("MessengerIpcClient", "Invalid interface descriptor: $interfaceDescriptor")
                throw RemoteException()
            }
            secondary = zzd(binder)
            primary = null
        }
    }

    /**
     * kind 19: getLongPreference uses the database in primary, and savePreference also casts
     * secondary to an insertion adapter.
     */
    constructor(database: WorkDatabase_Impl) {
        this.kind = 19
        primary = database
        secondary = PreferenceDao(database, 1)
    }

    /**
     * kind 1 for trimStackTrace: the given trimmers run first, and SettingsSupport(2) handles
     * traces still longer than 1024.
     */
    constructor(trimmers: Array<StackTrimmer>) {
        this.kind = 1
        primary = trimmers
        secondary = SettingsSupport(2)
    }

    constructor(posts: List<*>, hashes: List<*>) {
        this.kind = 17
        // n hashes need n - 1 posts between them; e.g. 2 posts and 3 hashes.
        if (posts.size != hashes.size - 1) throw IllegalArgumentException(
            "Number of posts need to be n-1 for n hashes in " +
                    "CompoundHash"
        )
        primary = posts
        secondary = hashes
    }

    /**
     * kind 2: the reference starts empty, which scheduleTask requires, and the listener added to
     * source is built around this instance.
     */
    constructor(source: TaskSource) {
        this.kind = 2
        primary = source
        secondary = AtomicReference<Any?>()
        source.addListener(UiCallbacks(this, 0))
    }

    /**
     * kind 7 for computeErrorCorrection. Every cached generator is built over this field, and
     * computeErrorCorrection rejects a generator whose field differs.
     */
    constructor(field: GenericGF) {
        this.kind = 7
        primary = field
        val list = ArrayList<GenericGFPoly>()
        secondary = list
        list.add(GenericGFPoly(field, intArrayOf(1)))
    }

    /**
     * kind 12: for example, "cache" becomes the path "cache.lck"; secondary stays null until
     * lockFile opens it.
     */
    constructor(name: String) {
        kind = 12
        primary = name + ".lck"
    }

    /**
     * kind 0: a new single-thread executor of its own goes to primary, and the Cache goes to
     * secondary.
     */
    constructor(cache: Cache) {
        this.kind = 0
        primary = Executors.newSingleThreadExecutor()
        secondary = cache
    }

    /**
     * kind 6: the writer records this instance as its owner. sendText uses the writer in primary
     * and dispatchEvent the executor in secondary.
     */
    constructor(executor: EventExecutor, writer: EventWriter) {
        this.kind = 6
        secondary = executor
        primary = writer
        writer.owner = this
    }

    /**
     * kind 16 for collect. The cast makes a handler that is not a CoroutineErrorHandler fail here
     * with ClassCastException rather than later.
     */
    constructor(upstream: Flow<Any?>, handler: ErrorHandler) {
        this.kind = 16
        primary = upstream
        secondary = handler as CoroutineErrorHandler
    }

    /**
     * kind 25 for get: the map starts empty and gains one entry per class looked up.
     */
    constructor(factory: Function2<KClass<Any>, List<KType>, KSerializer<Any?>?>) {
        this.kind = 25
        primary = factory
        secondary = ConcurrentHashMap<Any, Any>()
    }

    /**
     * kind 22: keeps the lower and higher bounds as Insets for toString.
     */
    constructor(bounds: WindowInsetsAnimation.Bounds) {
        kind = 22
        primary = WindowInsetsAnimationCompat.Impl30.getLowerBounds(bounds)
        secondary = WindowInsetsAnimationCompat.Impl30.getHigherBounds(bounds)
    }

    /**
     * kind 23: only the card view is kept, in secondary, for setShadowPadding; primary stays null.
     */
    constructor(cardView: CardView) {
        kind = 23
        secondary = cardView
    }

    /**
     * kind 15 builds the lock map and pool that release uses, and 20 builds two counters. Any
     * other kind gets two SparseIntArrays, of which clearCache empties only primary.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            15 -> {
                primary = HashMap<Any, Any>()
                secondary = DiskCacheWriteLocker.WriteLockPool()
            }
            20 -> {
                primary = AtomicInteger()
                secondary = AtomicInteger()
            }
            else -> {
                primary = SparseIntArray()
                secondary = SparseIntArray()
            }
        }
    }

    companion object {
        @JvmField
        var shared: TaggedDispatcher? = null

        /**
         * Counts full groups of size among count items; a trailing partial group is not counted.
         * For example, with count 5 and size 2 the counter reaches 2 twice and ends at 1, giving
         * 2. For size 0, every item adds a group and the final check adds one more, so count 3
         * gives 4.
         */
        @JvmStatic
        fun countGroups(count: Int, size: Int): Int {
            var groups = 0
            var remaining = 0
            for (k in 0 until count) {

                remaining++
                if (remaining == size) {
                    groups++
                    remaining = 0
                } else if (remaining > size) {
                    groups++
                    remaining = 1
                }
            }

            if (remaining + 1 > size) {
                groups++
            }

            return groups
        }

        /**
         * Writes the message, code and flag to the debug log under tag y4.d, whatever the flag's
         * value.
         */
        @JvmStatic
        fun logApiCallError(
            errorMessage: String?,
            errorCode: Int,
            shouldLogForBrandingCheck: Boolean
        ) {

            Log.d(
                "y4.d",
                "logAPICallError() called with: shouldLogForBrandingCheck = [$shouldLogForBrandingCheck], errorMessage = [$errorMessage], errorCode = [$errorCode]"
            )
            if (shouldLogForBrandingCheck) {
                if (SdkHelper.getInstance().isAnalyticsEnabled() && SdkHelper.getInstance().analytics != null) {
                    SdkHelper.getInstance().analytics.javaClass
                }
            } else {

                if (SdkHelper.getInstance().isAnalyticsEnabled() && SdkHelper.getInstance().analytics != null) {

                    SdkHelper.getInstance().analytics.javaClass
                }

            }

        }

        @JvmStatic
        fun readErrorMessage(result: Response<Any?>): String {

            // When the response is successful the message is empty and nothing is logged.
            if (result.raw().isSuccessful) {
                return ""
            }
            // "Server Error" is kept when there is no error body or reading it throws IOException.
            // Whatever text results is logged with the HTTP code and returned.
            var errorStr = "Server Error"
            try {
                errorStr = if (result.errorBody() != null) result.errorBody()!!.string() else "Server Error"
            } catch (e: IOException) {
                Log.e(TaggedDispatcher::class.java.canonicalName, CameraUtils.stackTraceString(e))
            }

            logApiCallError(errorStr, result.raw().code, false)
            return errorStr
        }

        /**
         * Appends the hash of [node] to [hb]: a leaf is written directly, a children node is visited.
         */
        @JvmStatic
        fun updateHash(
            node: HashNode,
            hb: HashBuilder
        ) {
            if (node.isLeaf()) {
                val leaf: LeafNode = node as LeafNode
                hb.begin()
                // mark records the cursor where this leaf's text starts, before the hash is
                // appended.
                hb.mark = hb.cursor
                hb.builder.append(leaf.hash(NodeFilter.V2))

                hb.dirty = true
                val config = hb.config
                // Flushes only past maxLength, and only when the path at the cursor is empty or
                // does not end in IndexKey.PRIORITY; otherwise the text keeps growing.
                if (hb.builder.length > config.maxLength) {
                    val lastPath = hb.pathAt(hb.cursor)

                    val flush =
                        lastPath.isEmpty() || lastPath.back() != IndexKey.PRIORITY
                    if (flush) {
                        hb.flush()
                    }
                }
            } else if (node.isEmpty()) {
                // The empty check runs only after the leaf case, and any non-leaf, non-empty node
                // that is not a ChildrenNode throws IllegalStateException below.
                throw IllegalArgumentException("Can't calculate hash on empty node!")
            } else {
                if (node !is ChildrenNode) {
                    throw IllegalStateException("Expected children node, but got: $node")
                }
                node.visit(HashVisitor(hb), true)
            }
        }

    }
}
