/*
 * Bundles many unrelated callback, factory and helper roles into one class: the integer kind picks
 * the role, and the two untyped slots primary and secondary hold that role's collaborators. Each
 * method casts the slots to the types its own role expects, so it only works on an instance built
 * by the matching constructor; other calls end in a ClassCastException or a NullPointerException.
 * The roles include two Retrofit response handlers (shake rewards for kind 4, an eKYC flow for any
 * other kind), an image binarizer for kind 26, and a Room dependency lookup for kind 19. Others
 * cover WorkManager operation state for kind 11, a serializer cache for kind 25, object suppliers,
 * analytics logging, and an acquire/release counter for kind 12. Some roles keep state between
 * calls: kind 26 caches its matrix in secondary, kind 25 fills its map, and kind 12 counts slots
 * under the instance lock.
 */
package app.dispatch

import com.norvotor.unocoinwallet.UiUtils
import analytics.SdkAnalytics
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.text.Html
import android.util.Base64
import android.util.Log
import android.view.Choreographer
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.TextView
import androidx.work.Operation
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.WorkDatabase_Impl
import api.ApiClient
import backends.BackendContext
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import callbacks.WriteCallback
import co.belrabex.hypersnapsdk.helpers.SdkHelper
import com.google.android.gms.internal.measurement.zzda
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.norvotor.unocoinwallet.AnimationEndListener
import com.norvotor.unocoinwallet.R
import com.norvotor.unocoinwallet.RewardsLinkClickListener
import com.norvotor.unocoinwallet.UploadDocuments
import com.norvotor.unocoinwallet.ViewRevealRunnable
import com.norvotor.unocoinwallet.app.BaseActivity
import com.norvotor.unocoinwallet.fragments.EkycFragment
import com.norvotor.unocoinwallet.requests.user.EKYCRequest
import com.norvotor.unocoinwallet.responses.rewards.RewardsResponse
import compat.AppContextHolder
import androidx.core.provider.FontsContractCompat
import components.ComponentProvider
import components.ComponentSupplier
import features.FeatureConfig
import connection.RequestResultCallback
import connector.MeasurementBridge
import core.CoreContext
import core.EventDispatcher
import core.SyncEngine
import dao.DependencyInsertAdapter
import database.Query
import database.QueryError
import database.ValueListener
import encoding.EncodeCallback
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.Flow
import androidx.core.provider.FontRequestWorker
import handlers.AuthResponseHandler
import holders.DispatcherHolder
import hooks.MeasurementEventHook
import retrofit2.CallAdapter
import retrofit2.DefaultCallAdapterFactory
import retrofit2.Call
import retrofit2.Response
import retrofit2.Callback
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.HybridBinarizer
import inject.InstanceFactory
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.lang.reflect.Type
import java.math.BigDecimal
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.coroutineContext
import kotlinx.serialization.KSerializer
import listeners.DialogClickListener
import logging.ErrorFormatter
import com.facebook.login.LoginClient
import com.facebook.login.WebViewLoginMethodHandler
import com.google.zxing.NotFoundException
import markers.FileStore
import measurement.DeferredRunnable
import measurement.EventInterceptor
import measurement.MeasurementHost
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import providers.ValueProvider
import androidx.room.util.query
import kotlin.reflect.KClass
import requests.PendingRequests
import com.facebook.FacebookException
import kotlinx.serialization.internal.CacheEntry
import kotlinx.serialization.internal.SerializerCache
import services.Coordinator
import services.Repository
import services.Settings
import snapshot.Snapshot
import sqlite.BlockingOwner
import androidx.room.RoomSQLiteQuery
import prefs.PreferenceStore
import subscribers.EventSubscriber
import suppliers.InstanceSource
import timing.TimeSource
import transport.BaseTransport
import net.valroza.PollingTransport
import com.facebook.internal.WebDialog

/**
 * Only the interface methods whose casts match the slots stored for this instance's kind can
 * succeed; the class keeps no other fields.
 */
class MultiTaskHandler : Dispatchable, ValueListener, EncodeCallback, Callback<Any?>, EventInterceptor,
    RequestResultCallback, Operation, WebDialog.OnCompleteListener, ComponentProvider, Flow<Any?>, InstanceFactory,
    OnCompleteListener<Any?>, CallAdapter<Any?, Any?>, SerializerCache<Any?> {
    /**
     * Fixed at construction; get(), onResponse, onFailure and toString branch on it, and every
     * other method relies on the slots that its kind's constructor filled.
     */
    @JvmField
    val kind: Int
    /**
     * What it holds depends on the constructor: a label, a database, a binarizer, a counter, a
     * factory function, a LiveData, or a Choreographer, among others.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Paired with primary by each constructor; for kind 26 it starts null and later caches the
     * computed matrix.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * The order is crossed: outer goes to secondary and label goes to primary, the reverse of the
     * four-argument constructor.
     */
    constructor(kind: Int, outer: Any?, label: Any?) {
        this.kind = kind
        secondary = outer
        primary = label
    }

    /**
     * isGoogle is accepted but not stored; email becomes primary and dialog becomes secondary.
     */
    constructor(kind: Int, email: Any?, dialog: Any?, isGoogle: Boolean) {
        this.kind = kind
        primary = email
        secondary = dialog
    }

    /**
     * Only kind is set, and paused is ignored, so both slots stay null; any method that casts a
     * slot and then uses it will fail on such an instance.
     */
    constructor(kind: Int, paused: Boolean) {
        this.kind = kind
    }

    /**
     * The hook wraps this instance and is registered with the bridge's SDK before primary is
     * assigned, so any callback that arrives during registration sees primary still null.
     */
    constructor(bridge: MeasurementBridge, subscriber: EventSubscriber) {
        kind = 9
        secondary = subscriber
        val hook = MeasurementEventHook(this, 0)
        bridge.measurementSdk.zzf(hook)
        primary = HashSet<Any?>()
    }

    /**
     * dependentWorkIds reads the database from primary; the insert adapter built over the same
     * database sits in secondary.
     */
    constructor(database: WorkDatabase_Impl) {
        kind = 19
        primary = database
        secondary = DependencyInsertAdapter(database, 0)
    }

    /**
     * Kinds 1 and 17 just store the context; every other kind sets up analytics, whose presence
     * getNetworkFlag later checks.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            1 -> {
                primary = ArrayList<Any?>()
                // The application context is kept instead of the given context, so this instance
                // does not hold on to an activity.
                secondary = context.applicationContext
            }
            17 -> {
                primary = context
                secondary = null
            }
            else -> {
                // The class name serves as the log tag in both catch blocks below.
                primary = MultiTaskHandler::class.java.canonicalName
                try {
                    val interceptors = SdkHelper.getInstance().getFeatureConfig()
                    // When the config map is null or has no "analytics" entry, analytics defaults
                    // to enabled; only an explicit entry can turn it off.
                    val shouldEnable = if (interceptors != null &&
                        (interceptors as HashMap<*, *>).containsKey("analytics")) {
                        (interceptors["analytics"] as FeatureConfig).isShouldEnable
                    } else {
                        true
                    }
                    if (shouldEnable) {
                        // A single shared SdkAnalytics instance is created the first time it is
                        // needed and reused by later instances.
                        if (SdkAnalytics.instance == null) {
                            SdkAnalytics.instance = SdkAnalytics(context)
                        }
                        secondary = SdkAnalytics.instance
                    } else {
                        secondary = null
                    }
                } catch (e: Exception) {
                    // On any failure secondary stays null, so getNetworkFlag returns false and the
                    // two event-logging methods do nothing.
                    secondary = null
                    Log.e(primary as String, ErrorFormatter.format(e))
                } catch (e: NoClassDefFoundError) {
                    secondary = null
                    Log.e(primary as String, ErrorFormatter.format(e))
                }
            }
        }
    }

    constructor(outer: HybridBinarizer) {
        kind = 26
        // secondary stays null here; getBlackMatrix fills it the first time it succeeds.
        primary = outer
    }

    constructor(context: CoreContext) {
        kind = 13
        primary = context.eventTarget
        // A logger named "EventRaiser" is taken from the same core context that supplies the event
        // target.
        secondary = context.logger("EventRaiser")
    }

    constructor(owner: BlockingOwner) {
        kind = 12
        // The counter counts acquired slots and the flag blocks new acquisitions; acquireSlot and
        // release both rely on this pair. The owner argument is not stored.
        primary = AtomicInteger(0)
        secondary = AtomicBoolean(false)
    }

    constructor(factory: Function1<KClass<*>, KSerializer<Any?>?>) {
        kind = 25
        // The factory builds serializers on a cache miss, and the concurrent map holds one entry
        // per Java class; see get(KClass).
        primary = factory
        secondary = ConcurrentHashMap<Any?, Any?>()
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            11 -> {
                // Both slots must be filled before onStateChanged runs, because it casts primary
                // to LiveData and secondary to the future.
                primary = androidx.lifecycle.MutableLiveData<Any?>()
                secondary = SettableFuture.create<Any?>()
                // The initial IN_PROGRESS state is published at once, so observers see a value
                // before any later state arrives.
                onStateChanged(Operation.IN_PROGRESS)
            }
            else -> {
                // Choreographer.getInstance() throws IllegalStateException on a thread without a
                // Looper, so this branch must run on a looper thread; the looper is captured as
                // well.
                primary = Choreographer.getInstance()
                secondary = Looper.myLooper()
            }
        }
    }

    override fun dispatchRecord(screenName: String?, screenClass: String?) {
        // A null screenName skips building a QueryError, and null is then passed to
        // eventsForError.
        val record = if (screenName != null) QueryError.fromStatus(screenName, screenClass) else null
        val data = (primary as SyncEngine).eventsForError(record)
        // The events built by the sync engine are posted through the dispatcher held in secondary.
        val events = (secondary as DispatcherHolder).dispatcher
        (events as EventDispatcher).postEvents(data)
    }

    /**
     * The Retrofit call adapter reports whatever Type was stored in primary.
     */
    override fun responseType(): Type = primary as Type

    override fun onComplete(request: Bundle?, result: FacebookException?) {
        val handler = primary as WebViewLoginMethodHandler
        val entry = secondary as LoginClient.Request
        // The login request stored in secondary is forwarded with the dialog's result bundle and
        // error, either of which may be null.
        handler.onWebDialogComplete(entry, request, result)
    }

    override fun forward(record: QueryError) {
        (primary as ValueListener).forward(record)
    }

    /**
     * Looks up the serializer cached for the Java class and creates one with the factory on a
     * miss. Two racing callers may both run the factory, but putIfAbsent keeps only the first
     * entry stored, and both callers return that one.
     */
    override fun get(type: KClass<Any>): KSerializer<Any?>? {
        val registry = secondary as ConcurrentHashMap<Any?, Any?>
        val name = type.java
        val cached = registry[name] ?: run {
            // The factory's result is wrapped even when it is null, so a missing serializer is
            // cached too and the factory is not asked again for that class.
            val created = CacheEntry((primary as Function1<KClass<*>, KSerializer<Any?>?>).invoke(type))
            val existing = registry.putIfAbsent(name, created)
            existing ?: created
        }
        return (cached as CacheEntry<Any?>).serializer
    }

    override fun adapt(handler: Call<Any?>): Any? {
        // With no executor, the call is returned unchanged; otherwise it is wrapped so that its
        // callbacks are delivered through the executor.
        val executor = secondary as Executor?
        return if (executor == null) handler else DefaultCallAdapterFactory.ExecutorCallbackCall(executor, handler)
    }

    override fun writeData(payload: Serializable?) {
        val handler = secondary as WriteCallback
        val transport = primary as BaseTransport
        // Only ByteArray and String payloads reach the transport, through their matching write
        // overloads; anything else is logged as a warning and dropped, and the callback is never
        // invoked.
        when (payload) {
            is ByteArray -> (transport as PollingTransport).write(payload, handler)
            is String -> (transport as PollingTransport).write(payload, handler)
            else -> BaseTransport.LOGGER.warning(
                "Unexpected data: $payload"
            )
        }
    }

    /**
     * Builds a new object on every call: kind 15 makes a Coordinator from its settings and
     * repository providers, and any other kind makes a BackendContext from an app context and a
     * clock.
     */
    override fun get(): Any? {
        when (kind) {
            15 -> {
                val settings = (primary as ValueProvider).get() as Settings
                val repository = (secondary as ComponentSupplier).get() as Repository
                return Coordinator(settings, repository)
            }
            else -> {
                val context = (primary as AppContextHolder).appContext as Context
                val clock = (secondary as InstanceSource).get()
                return BackendContext(context, clock as TimeSource)
            }
        }
    }

    /**
     * A slot is counted only while the flag in secondary is false; once it is set, callers get
     * false and the counter does not change. The lock on this is the same one release takes.
     */
    fun acquireSlot(): Boolean {
        synchronized(this) {
            if (!(secondary as AtomicBoolean).get()) {
                (primary as AtomicInteger).incrementAndGet()
                return true
            }
        }
        return false
    }

    /**
     * The marker file is created under the store's directory with the name held in primary. If the
     * file already exists, createNewFile just returns false and nothing happens; an IOException is
     * logged, not thrown.
     */
    fun createMarkerFile() {
        val marker = primary as String
        try {
            val store = secondary as FileStore
            File(store.directory as File, marker).createNewFile()
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", "Error creating marker: $marker", e)
        }
    }

    override fun handleError(error: Snapshot) {
        (secondary as Query).removeListener(this)
        (primary as ValueListener).handleError(error)
    }

    // Computed once: local 8x8 block thresholds for large images, a global histogram threshold otherwise.
    @Throws(NotFoundException::class)
    fun getBlackMatrix(): BitMatrix {
        // The matrix is cached in secondary and binarizer.matrix, so later calls return it
        // unchanged. When NotFoundException is thrown, nothing is cached and the next call recomputes.
        if (secondary as BitMatrix? == null) {
            val binarizer = primary as HybridBinarizer
            var matrix = binarizer.matrix
            if (matrix == null) {
                val source = binarizer.luminanceSource
                val width = source.width
                val height = source.height
                // Images at least 40 pixels on each side use per-block thresholds; smaller ones
                // fall back to a single threshold taken from a histogram.
                if (width >= 40 && height >= 40) {
                    val bytes = source.matrix
                    // The block counts round up: a width of 45 gives 45 shr 3 = 5, and since 45
                    // and 7 = 5 is not zero, the count becomes 6 blocks.
                    var edgeCleared = width shr 3
                    if (width and 7 != 0) edgeCleared++
                    var edgeClearedHeight = height shr 3
                    if (height and 7 != 0) edgeClearedHeight++
                    val blackPoints = Array(edgeClearedHeight) { IntArray(edgeCleared) }
                    for (rowIndex in 0 until edgeClearedHeight) {
                        val top = rowIndex shl 3
                        // The last block is clamped to stay inside the image and overlaps the one
                        // before it; with a height of 45, block row 5 would start at 40 but is
                        // moved to 37.
                        val bottom0 = kotlin.math.min(top, height - 8)
                        for (columnIndex in 0 until edgeCleared) {
                            val left = columnIndex shl 3
                            val average = kotlin.math.min(left, width - 8)
                            var base = bottom0 * width + average
                            var sum = 0
                            var min = 255
                            var max = 0
                            for (y in 0..7) {
                                for (x in 0..7) {
                                    val pixel = bytes[base + x].toInt() and 0xFF
                                    sum += pixel
                                    min = kotlin.math.min(min, pixel)
                                    max = kotlin.math.max(max, pixel)
                                }
                                // A contrast of more than 24 between the block's darkest and
                                // brightest pixels counts as enough detail; min and max are then
                                // frozen and only the sum is finished.
                                if (max - min > 24) {
                                    // Enough contrast: only the sum of the remaining rows is needed.
                                    base += width
                                    for (r0 in y + 1..7) {
                                        for (r1 in 0..7) {
                                            sum += (bytes[base + r1].toInt() and 0xFF)
                                        }
                                        base += width
                                    }
                                    break
                                }
                                base += width
                            }
                            // Dividing by 64 with shr 6 gives the mean of the block's 64 pixels.
                            var average1 = sum shr 6
                            if (max - min <= 24) {
                                // A low-contrast block is taken as background, and its threshold
                                // starts at half its darkest pixel.
                                average1 = min / 2
                                if (rowIndex > 0 && columnIndex > 0) {
                                    // The neighbour estimate weights the block above once, the
                                    // block to the left twice, and the upper-left block once. For
                                    // example, values 100, 80 and 90 give (100 + 160 + 90) / 4 =
                                    // 87, which replaces the threshold when the block's min, say
                                    // 60, is below it.
                                    val blackSum = blackPoints[rowIndex - 1][columnIndex] +
                                            2 * blackPoints[rowIndex][columnIndex - 1] +
                                            blackPoints[rowIndex - 1][columnIndex - 1]
                                    val blackAverage = blackSum / 4
                                    if (min < blackAverage) {
                                        average1 = blackAverage
                                    }
                                }
                            }
                            blackPoints[rowIndex][columnIndex] = average1
                        }
                    }
                    val matrix2 = BitMatrix(width, height)
                    for (y in 0 until edgeClearedHeight) {
                        val top = y shl 3
                        val yMax = kotlin.math.min(top, height - 8)
                        // The 5x5 window centre is clamped to between 2 and the block count minus
                        // 3; with 6 block rows, row 0 uses 2 and row 5 uses 3. The 40-pixel
                        // minimum guarantees at least 5 blocks per side, so the window always
                        // fits.
                        val yc = kotlin.math.min(kotlin.math.max(y, 2), edgeClearedHeight - 3)
                        for (x in 0 until edgeCleared) {
                            val left = x shl 3
                            val xMax = kotlin.math.min(left, width - 8)
                            val xc = kotlin.math.min(kotlin.math.max(x, 2), edgeCleared - 3)
                            var sum = 0
                            for (r0 in -2..2) {
                                val black = blackPoints[yc + r0]
                                sum += black[xc - 2] + black[xc - 1] + black[xc] + black[xc + 1] + black[xc + 2]
                            }
                            // The block's threshold is the mean of the 25 surrounding block
                            // values, and any pixel at or below it is set as black.
                            val lineMax = sum / 25
                            var base = yMax * width + xMax
                            for (y1 in 0..7) {
                                for (x1 in 0..7) {
                                    if ((bytes[base + x1].toInt() and 0xFF) <= lineMax) {
                                        matrix2.set(xMax + x1, yMax + y1)
                                    }
                                }
                                base += width
                            }
                        }
                    }
                    // Storing the matrix on the binarizer lets any caller of the same binarizer
                    // reuse it.
                    binarizer.matrix = matrix2
                } else {
                    val histogram = binarizer.buckets
                    val matrix2 = BitMatrix(width, height)
                    // The row buffer grows to the image width when it is too short, and it is
                    // reused across the getRow calls below.
                    if (binarizer.luminances.size < width) {
                        binarizer.luminances = ByteArray(width)
                    }
                    // Only buckets 0 through 31 are cleared, matching the range that luminance shr
                    // 3 can produce.
                    for (rowIndex in 0..31) {
                        histogram[rowIndex] = 0
                    }
                    // Four rows are sampled, at 1/5 through 4/5 of the height, and only the middle
                    // three fifths of each row are counted; for a width of 30 that means columns 6
                    // through 23.
                    for (rowIndex in 1 until 5) {
                        val currentRow = source.getRow(height * rowIndex / 5, binarizer.luminances)
                        val numBlocks = (width shl 2) / 5
                        for (columnIndex in width / 5 until numBlocks) {
                            histogram[(currentRow[columnIndex].toInt() and 0xFF) shr 3]++
                        }
                    }
                    val numBuckets = histogram.size
                    var firstPeakSize = 0
                    var maxBucketCount = 0
                    var firstPeak = 0
                    // Both trackers follow the tallest bucket, so firstPeak ends up as the index
                    // of the most common brightness and maxBucketCount as its count.
                    for (x in 0 until numBuckets) {
                        val count = histogram[x]
                        if (count > firstPeakSize) {
                            firstPeak = x
                            firstPeakSize = count
                        }
                        if (count > maxBucketCount) {
                            maxBucketCount = count
                        }
                    }
                    var secondPeak = 0
                    var secondPeakScore = 0
                    // The second peak favours buckets far from the first by scoring count times
                    // distance squared. With the first peak at 20, a bucket 10 away holding 5
                    // samples scores 500, beating a bucket 2 away holding 50, which scores 200.
                    for (x in 0 until numBuckets) {
                        val distance = x - firstPeak
                        val score = histogram[x] * distance * distance
                        if (score > secondPeakScore) {
                            secondPeak = x
                            secondPeakScore = score
                        }
                    }
                    // After the swap, firstPeak is the brighter peak and secondPeak the darker
                    // one.
                    if (firstPeak <= secondPeak) {
                        val swap = firstPeak
                        firstPeak = secondPeak
                        secondPeak = swap
                    }
                    // Peaks within numBuckets / 16 of each other (2 for 32 buckets) mean too
                    // little contrast, so nothing is cached and the exception reaches the caller.
                    if (firstPeak - secondPeak <= numBuckets / 16) {
                        throw NotFoundException.getNotFoundInstance()
                    }
                    var average2 = -1
                    var lineMax = firstPeak - 1
                    // The valley between the peaks is scored by how empty it is, times its
                    // distance to the bright peak, times its squared distance to the dark peak;
                    // the highest score becomes the threshold bucket.
                    for (rowIndex in firstPeak - 1 downTo secondPeak + 1) {
                        val lineMax1 = rowIndex - secondPeak
                        val lineMax2 = (maxBucketCount - histogram[rowIndex]) * ((firstPeak - rowIndex) * (lineMax1 * lineMax1))
                        if (lineMax2 > average2) {
                            lineMax = rowIndex
                            average2 = lineMax2
                        }
                    }
                    // The bucket index is turned back into a luminance with shl 3, so bucket 12
                    // gives 96. Unlike the block path, only pixels strictly below this value are
                    // set.
                    val blackPoint = lineMax shl 3
                    val localLuminances = source.matrix
                    for (columnIndex in 0 until height) {
                        val base = columnIndex * width
                        for (x in 0 until width) {
                            if ((localLuminances[base + x].toInt() and 0xFF) < blackPoint) {
                                matrix2.set(x, columnIndex)
                            }
                        }
                    }
                    binarizer.matrix = matrix2
                }
                // Re-reading from the binarizer covers both cases: a matrix computed here and one
                // another caller had already stored.
                matrix = binarizer.matrix
            }
            secondary = matrix
        }
        return secondary as BitMatrix
    }

    /**
     * Kind 4 handles the shake-and-earn reward response, and any other kind handles the eKYC
     * request response.
     */
    override fun onResponse(call: Call<Any?>, result: Response<Any?>) {
        when (kind) {
            4 -> {
                val activity = secondary as BaseActivity
                // The in-process flag is cleared before any branch, so every return path below
                // leaves it cleared.
                activity.prefs.putString("is_shake_in_process", "0")
                val raw = result.raw()
                val errorBody = result.errorBody()
                val body = result.body()
                val code = raw.code
                // Only 200 and 201 count as success; any other status goes through error-message
                // extraction.
                if (code != 200 && code != 201) {
                    var json: JSONObject? = null
                    // For 422, the first message of the first field in error.errors is shown and
                    // the method returns. If that parsing throws, the code falls through to show
                    // the top-level error.message instead.
                    if (code == 422) {
                        try {
                            json = JSONObject(errorBody!!.string())
                            try {
                                val names = json.getJSONObject("error").getJSONObject("errors").names()
                                activity.showMessage(json.getJSONObject("error").getJSONObject("errors")
                                    .getJSONArray(names.getString(0)).get(0).toString())
                                if (json.getJSONObject("error").getJSONObject("errors")
                                        .getJSONArray(names.getString(0)).get(0).toString()
                                        .contains("Already earned today")) {
                                    // An "Already earned today" message sets the constant to "1",
                                    // which keeps the reward dialog below from showing.
                                    activity.prefs.putString("shake_detection_const", "1")
                                }
                                return
                            } catch (e: Exception) {
                            }
                        } catch (e: Exception) {
                        }
                        try {
                            activity.showMessage(json!!.getJSONObject("error").getString("message"))
                            if (json.getJSONObject("error").getString("message").contains("Already earned today")) {
                                activity.prefs.putString("shake_detection_const", "1")
                                // Only in this fallback path is a ScreenRunnable scheduled, 500 ms
                                // later on the current thread's Handler.
                                Handler().postDelayed(androidx.core.app.ScreenRunnable(this, 20), 500L)
                            }
                        } catch (e: Exception) {
                            activity.showMessage(activity.resources.getString(R.string.somethingWentWrong_error))
                        }
                    } else {
                        try {
                            // For other failing statuses, error.message is shown and the status is
                            // saved in lastErrorCode. If that fails, a top-level message is tried,
                            // and if that fails too, the generic error string is shown.
                            json = JSONObject(errorBody!!.string())
                            try {
                                activity.showMessage(json.getJSONObject("error").getString("message"))
                                activity.lastErrorCode = raw.code
                                return
                            } catch (e: Exception) {
                            }
                        } catch (e: Exception) {
                        }
                        try {
                            if (json != null) {
                                activity.showMessage(json.getString("message"))
                            } else {
                                activity.showMessage(activity.resources.getString(R.string.somethingWentWrong_error))
                            }
                        } catch (e: Exception) {
                            activity.showMessage(activity.resources.getString(R.string.somethingWentWrong_error))
                        }
                    }
                } else {
                    // A 2xx body is expected to be a RewardsResponse; only a message containing
                    // "Earned successfully" triggers tracking and the dialog.
                    val response = body as RewardsResponse
                    if (response.message.contains("Earned successfully")) {
                        val map = HashMap<String, Any?>()
                        map["volume"] = BigDecimal(response.value).toFloat()
                        map["coin"] = response.coin
                        map["date_time"] = BaseActivity.currentDateTime()
                        activity.trackEvent("Shake and Earn", map)
                        // The dialog is shown only while the constant is "0", and it is then set
                        // to "1", so a repeated success before some other code resets it only
                        // tracks the event.
                        if (activity.prefs.getString("shake_detection_const").equals("0")) {
                            val format: DateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                            val time = Calendar.getInstance().time
                            activity.prefs.putString("rewards_received_date", format.format(time))
                            activity.prefs.putString("shake_detection_const", "1")
                            val host = primary as BaseActivity
                            val value = response.value
                            val coin = response.coin
                            // The bell sound plays once, and the player is released when playback
                            // completes.
                            val player = MediaPlayer.create(host, R.raw.sample_bell)
                            player.setOnCompletionListener { it.release() }
                            player.start()
                            val dialog = Dialog(host, R.style.PopTheme)
                            // Feature 1 is Window.FEATURE_NO_TITLE, and ColorDrawable(0) makes the
                            // window background transparent, so only the layout's own drawing
                            // shows.
                            dialog.requestWindowFeature(1)
                            if (dialog.window != null) {
                                dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
                            }
                            dialog.setContentView(R.layout.rewards_dialog)
                            val satValue = dialog.findViewById<TextView>(R.id.rd_sat_value)
                            val coinValue = dialog.findViewById<TextView>(R.id.rd_rd_coin_value)
                            val earnings = dialog.findViewById<TextView>(R.id.rd_earnings)
                            val satText = dialog.findViewById<TextView>(R.id.rd_sat_text)
                            val coinText = dialog.findViewById<TextView>(R.id.rd_coin_text)
                            val equivalentLayout = dialog.findViewById<LinearLayout>(R.id.rd_equi_lyt)
                            val okButton = dialog.findViewById<Button>(R.id.rd_ok)
                            val gifView = dialog.findViewById<GifImageView>(R.id.rd_gif)
                            val infoLayout = dialog.findViewById<LinearLayout>(R.id.rd_info_lyt)
                            val resources = activity.resources
                            // The link text is wrapped in colored, underlined HTML and substituted
                            // into the plural string with quantity 1; fromHtml then renders it in
                            // the earnings view.
                            val args = arrayOf<Any>(
                                "<font color='#3DBFB8'><u>" + activity.resources.getString(R.string.lblClickHere) +
                                        "</u></font>"
                            )
                            earnings.text = Html.fromHtml(resources.getQuantityString(R.plurals.staticViewRewards, 1, *args))
                            gifView.setImageResource(R.drawable.congratulations)
                            val controller = MediaController(host)
                            controller.setMediaPlayer(gifView.drawable as GifDrawable)
                            controller.setAnchorView(gifView)
                            val drawable = gifView.drawable as GifDrawable
                            val listener = AnimationEndListener(gifView, 1)
                            drawable.addAnimationListener(listener)
                            // The info layout is handed to ViewRevealRunnable, posted to run 1000
                            // ms later on the current thread's Handler.
                            Handler().postDelayed(ViewRevealRunnable(infoLayout, 1), 1000L)
                            if (coin.equals(activity.resources.getString(R.string.staticBitcoinSymbol))) {
                                // The value string is converted to satoshis by multiplying by 1E8
                                // and rounding; 0.00001234 gives 1234.
                                val satoshis = Math.round(value.toDouble() * 1E08).toString()
                                equivalentLayout.visibility = View.VISIBLE
                                satText.text = activity.resources.getString(R.string.staticSatoshis)
                                coinText.text = activity.resources.getString(R.string.staticBitcoinSymbol)
                                satValue.text = satoshis
                                coinValue.text = Html.fromHtml(activity.resources.getString(R.string.lblApprox) + value)
                            } else {
                                // For other coins, the equivalent row is hidden and the raw value
                                // is shown with the coin symbol as its label.
                                equivalentLayout.visibility = View.GONE
                                satText.text = coin
                                satValue.text = value
                            }
                            okButton.setOnClickListener(DialogClickListener(activity, dialog, host, 11))
                            earnings.setOnClickListener(RewardsLinkClickListener(activity, dialog, host, coin))
                            // The dialog cannot be dismissed with back or an outside touch; only
                            // the OK button or the earnings link closes it.
                            dialog.setCancelable(false)
                            try {
                                // A failure to show the dialog is ignored, and the broadcast and
                                // refresh request below still run.
                                dialog.show()
                            } catch (e: Exception) {
                            }
                            val intent = Intent("ShakeAndEarn")
                            intent.putExtra("statusCode", "1")
                            // The local broadcast carries statusCode "1" to any receiver
                            // registered for "ShakeAndEarn".
                            LocalBroadcastManager.getInstance(activity.applicationContext).sendBroadcast(intent)
                            val sessionPrefs = PreferenceStore(activity.applicationContext)
                            val api = ApiClient.create(activity.applicationContext)
                            // After the reward, a follow-up request is built with the stored OAuth
                            // token behind a "Bearer " prefix, and its response goes to an
                            // AuthResponseHandler of kind 4.
                            UiUtils.requestWithStoredValue(sessionPrefs, "authorized_oauth_token",
                                StringBuilder("Bearer "), api).enqueue(AuthResponseHandler(4, activity, sessionPrefs))
                        }
                    }
                }
            }
            else -> {
                val request = primary as EKYCRequest
                val fragment = secondary as EkycFragment
                // If the fragment is no longer attached to an activity, the response is ignored,
                // and no UI state is touched.
                if (fragment.activity != null) {
                    // The request flag is cleared, and the loader for whichever screen is active
                    // is hidden: the captcha progress or the activity's loading state.
                    fragment.requestInProgress = false
                    if (fragment.captchaShowing) {
                        fragment.captchaProgress.visibility = View.GONE
                    } else {
                        (fragment.activity as UploadDocuments).setLoading(false)
                    }
                    val raw = result.raw()
                    val body = result.body()
                    val errorBody = result.errorBody()
                    val code = raw.code
                    var json: JSONObject? = null
                    if (code != 200 && code != 201) {
                        if (code == 422) {
                            try {
                                json = JSONObject(errorBody!!.string())
                                try {
                                    val names = json.getJSONObject("error").getJSONObject("errors").names()
                                    // A 422 with no field names shows the generic error; otherwise
                                    // the first message of the first field is shown. A parsing
                                    // failure falls back to error.message, then to the generic
                                    // string.
                                    if (names == null) {
                                        (fragment.activity as UploadDocuments)
                                            .showMessage(fragment.resources.getString(R.string.somethingWentWrong_error))
                                        return
                                    }
                                    (fragment.activity as UploadDocuments)
                                        .showMessage(json.getJSONObject("error").getJSONObject("errors")
                                            .getJSONArray(names.getString(0)).get(0).toString())
                                    return
                                } catch (e: Exception) {
                                }
                            } catch (e: Exception) {
                            }
                            try {
                                (fragment.activity as UploadDocuments)
                                    .showMessage(json!!.getJSONObject("error").getString("message"))
                            } catch (e: Exception) {
                                (fragment.activity as UploadDocuments)
                                    .showMessage(fragment.resources.getString(R.string.somethingWentWrong_error))
                            }
                        } else {
                            // Any other failing status shows error.message, or the generic error
                            // if the body cannot be read or parsed.
                            try {
                                val errorJson = JSONObject(errorBody!!.string())
                                (fragment.activity as UploadDocuments)
                                    .showMessage(errorJson.getJSONObject("error").getString("message"))
                            } catch (e: Exception) {
                                (fragment.activity as UploadDocuments)
                                    .showMessage(fragment.resources.getString(R.string.somethingWentWrong_error))
                            }
                        }
                    } else if (body != null) {
                        try {
                            val resultJson = JSONObject((body as ResponseBody).string())
                            // A redirect of 1 opens the returned URL, any other non-zero value
                            // stops quietly, and 0 goes on to read the result object.
                            if (resultJson.getInt("redirect") == 1) {
                                EkycFragment.openRedirect(fragment, resultJson.getString("url"))
                                return
                            }
                            if (resultJson.getInt("redirect") != 0) {
                                return
                            }
                            val jsonObject = resultJson.getJSONObject("result")
                            // Either an otp_sent field or a message containing "OTP sent" marks
                            // this as an OTP response, and the method returns after this block
                            // whether or not the OTP screen opens.
                            if (jsonObject.has("otp_sent") || jsonObject.has("message") &&
                                jsonObject.getString("message").contains("OTP sent")) {
                                // The OTP screen opens only if valid_aadhaar and otp_sent are both
                                // true, or if the message mentions "OTP sent" and the code equals
                                // 10100.
                                if (jsonObject.has("otp_sent") && jsonObject.getBoolean("valid_aadhaar") &&
                                    jsonObject.getBoolean("otp_sent") || jsonObject.has("message") &&
                                    jsonObject.getString("message").contains("OTP sent") &&
                                    jsonObject.getInt("code") == 10100) {
                                    // Any captcha dialog still open is dismissed and cleared
                                    // before the OTP screen takes over.
                                    if (fragment.captchaShowing) {
                                        fragment.captchaShowing = false
                                        val captchaDialog = fragment.captchaDialog
                                        if (captchaDialog != null) {
                                            captchaDialog.dismiss()
                                            fragment.captchaDialog = null
                                        }
                                    }
                                    // The server's client_id is copied onto the request before it
                                    // is handed to the OTP screen.
                                    request.setClientId(resultJson.getString("client_id"))
                                    EkycFragment.showOtpScreen(fragment, request)
                                }
                                return
                            }
                            // Any other result carries a new captcha. The image and client id are
                            // saved, and the dialog opens if it is not already showing.
                            fragment.captchaImage = jsonObject.getString("captchaImage")
                            fragment.clientId = resultJson.getString("client_id")
                            if (!fragment.captchaShowing) {
                                EkycFragment.showCaptchaDialog(fragment)
                                return
                            }
                        } catch (e: JSONException) {
                            return
                        } catch (e: IOException) {
                            return
                        }
                        // The captcha dialog is already open: refresh its image.
                        try {
                            // The Base64 captcha bytes are decoded and loaded into the open
                            // dialog's image view; any failure while loading is ignored.
                            com.bumptech.glide.Glide.with(fragment.activity)
                                .load(Base64.decode(fragment.captchaImage, Base64.DEFAULT)).into(fragment.captchaImageView)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the ids of work specs that list the given id as a prerequisite.
     */
    fun dependentWorkIds(id: String?): ArrayList<String?> {
        val database = primary as WorkDatabase_Impl
        val query = RoomSQLiteQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1)
        if (id == null) {
            // Under SQL rules, comparing with NULL matches no rows, so a null id yields an empty
            // list.
            query.bindNull(1)
        } else {
            query.bindString(1, id)
        }
        // This check runs before the cursor is opened, so a call from inside a suspending
        // transaction fails before any query runs.
        database.assertNotSuspendingTransaction()
        val cursor = query(database, query, false, null)
        try {
            // The list is sized to the cursor's row count, and each row adds its first column,
            // which may be null.
            val list = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0))
            }
            return list
        } finally {
            // The cursor is closed and the pooled query is released even when reading throws, so
            // neither is leaked.
            cursor.close()
            query.release()
        }
    }

    /**
     * Forwards the event to the interceptor stored in primary.
     */
    fun interceptEvent(origin: String?, name: String?, params: Bundle?, timestamp: Long) {
        try {
            (primary as zzda).zze(origin, name, params, timestamp)
        } catch (e: RemoteException) {
            // A RemoteException is not rethrown. When the service held in secondary supplies a
            // host, its logger is checked and the exception is recorded on the logger's error
            // channel; otherwise it is dropped.
            val host = (secondary as AppMeasurementDynamiteService).a
            if (host != null) {
                val logger = host.logger
                MeasurementHost.checkInitialized(logger)
                logger.errorChannel.record(e, "Event interceptor threw exception")
            }
        }
    }

    /**
     * Whatever the task's outcome, its completion source is removed from the pending set, under
     * the same lock that guards that set.
     */
    override fun onComplete(completedTask: Task<Any?>) {
        val caller = primary as PendingRequests
        val source = secondary as TaskCompletionSource<*>
        synchronized(caller.lock) { caller.pendingSources.remove(source) }
    }

    /**
     * Network failures share the kind split used in onResponse.
     */
    override fun onFailure(call: Call<Any?>, error: Throwable) {
        when (kind) {
            4 -> {
                val activity = secondary as BaseActivity
                // As in onResponse, the shake flag is cleared before the generic error is shown.
                activity.prefs.putString("is_shake_in_process", "0")
                activity.showMessage(activity.resources.getString(R.string.somethingWentWrong_error))
            }
            else -> {
                val fragment = secondary as EkycFragment
                // A detached fragment is skipped; otherwise the active loader is hidden and the
                // server-error snackbar is shown.
                if (fragment.activity != null) {
                    if (fragment.captchaShowing) {
                        fragment.captchaProgress.visibility = View.GONE
                    } else {
                        (fragment.activity as UploadDocuments).setLoading(false)
                    }
                    (fragment.activity as UploadDocuments).showErrorSnackbar(fragment.resources.getString(R.string.server_error))
                }
            }
        }
    }

    /**
     * True only when the analytics-enabling constructor path stored an SdkAnalytics instance.
     */
    fun getNetworkFlag() = secondary as SdkAnalytics? != null

    // Runs the start action on a checked collector, then collects the upstream flow.
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // The checked collector is bound to the caller's coroutine context and released in
        // finally, even if the start action throws.
        val checked = SafeCollector(collector, coroutineContext)
        try {
            (primary as suspend (SafeCollector<Any?>) -> Any?).invoke(checked)
        } finally {
            checked.releaseIntercepted()
        }
        (secondary as Flow<Any?>).collect(collector)
    }

    /**
     * Logs an init-error event with the given message; it does nothing when analytics is off.
     */
    fun readErrorMessage(errorMessage: String?) {
        if (getNetworkFlag()) {
            val analytics = secondary as SdkAnalytics
            val attributes = hashMapOf<String, Any?>(
                Pair("Error Message", errorMessage))
            analytics.logEvent("HyperSnapSDK Init Error", null, attributes)
        }
    }

    /**
     * The failed-recording event carries the error's code and message. Time Spent is endTime as
     * passed in, not a difference.
     */
    fun reportRecordFailure(error: co.belrabex.hypersnapsdk.objects.SdkError, endTime: Long) {
        if (getNetworkFlag()) {
            val analytics = secondary as SdkAnalytics
            val spentTime = endTime
            val attributes = hashMapOf<String, Any?>(
                Pair("Error Code", error.getErrorCode()),
                Pair("Error Message", error.getErrorMessage()),
                Pair("Time Spent", spentTime))
            analytics.logEvent("Selfie - Video Record Failed", "FaceEvent", attributes)
        }
    }

    /**
     * Only kind 26 overrides printing; every other kind uses Object's default text.
     */
    override fun toString(): String {
        return when (kind) {
            // Printing a kind 26 handler computes and caches the matrix. NotFoundException renders as an
            // empty string.
            26 -> {
                try {
                    getBlackMatrix().toString()
                } catch (ignored: NotFoundException) {
                    ""
                }
            }
            else -> super.toString()
        }
    }

    /**
     * A non-zero result code goes to the failure runnable together with the callback. A zero code
     * delivers the typeface through DeferredRunnable, and both are run on the executor from
     * secondary.
     */
    fun applyTypeface(pendingResult: FontRequestWorker.TypefaceResult) {
        val executor = secondary as com.google.android.gms.common.api.internal.c0_2
        val callback = primary as FontsContractCompat.FontRequestCallback
        val result = pendingResult.mResult
        if (result != 0) {
            executor.execute(com.google.android.gms.common.api.internal.e0_2(result, 3, callback))
        } else {
            val typeface = pendingResult.mTypeface
            executor.execute(DeferredRunnable(26, callback, typeface, false))
        }
    }

    /**
     * The state is always published to primary first. SUCCESS completes the future, FAILURE fails it
     * with its throwable, and other states only update primary.
     */
    fun onStateChanged(workInfo: Operation.State) {
        // Only a kind 11 instance has the LiveData and future this method casts to, and its
        // constructor calls it once itself.
        val future = this.secondary as SettableFuture<Any?>
        (primary as androidx.lifecycle.MutableLiveData<Any?>).postValue(workInfo)
        when (workInfo) {
            is Operation.State.SUCCESS -> {
                future.set(workInfo)
            }
            is Operation.State.FAILURE -> {
                future.setException(workInfo.throwable)
            }
        }
    }

    /**
     * Decrements under the same lock as acquireSlot and throws once the count goes below zero. The
     * decrement has already happened by then: one acquireSlot followed by two release calls leaves
     * -1 and throws on the second release.
     */
    fun release() {
        synchronized(this) {
            val counter = primary as AtomicInteger
            counter.decrementAndGet()
            if (counter.get() < 0) throw IllegalStateException(
                "Unbalanced call to unblock() detected.")
        }
    }
}
