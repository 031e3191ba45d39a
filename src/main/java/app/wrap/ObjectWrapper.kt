/*
 * Holds one object in the mutable field instance and lets it act through many unrelated callback,
 * loader and encoder interfaces. Most overrides cast instance to the single type they need and
 * delegate to it, so a wrapper must hold the type that matches the interface it is called through,
 * or the cast throws. The secondary constructors set what instance holds: an 8-byte buffer, a
 * bounded cache, a preferences key, a dialog Uri or a chain of cached providers. The companion
 * adds stateless helpers for Lottie cache file names, fingerprint lookup and empty-list checks.
 */
package app.wrap

import accessors.ObjectAccessor
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.hardware.fingerprint.FingerprintManager
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.util.Log
import android.view.View
import androidx.datastore.preferences.protobuf.FormatUtils
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import com.airbnb.lottie.network.FileExtension
import androidx.work.g_2
import com.facebook.internal.GamingAction
import com.facebook.internal.ServerProtocol
import com.facebook.internal.Utility
import app.tasks.MeasurementCore
import app.tasks.MeasurementScope
import app.tasks.ReportCallback
import app.tasks.ReportUploader
import biometrics.AuthCallback
import androidx.biometric.BiometricFragment
import androidx.biometric.BiometricViewModel
import biometricui.BiometricTask
import caching.CacheLoader
import cancellation.CancellationHolder
import co.belrabex.hypersnapsdk.helpers.VariantHolder
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.j_2
import com.google.android.gms.internal.ads.zzaqu
import com.google.android.gms.internal.ads.zzaqz
import com.google.android.gms.internal.ads.zzcbw
import com.google.android.gms.internal.measurement.zzr
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.norvotor.unocoinwallet.R
import com.norvotor.unocoinwallet.pojos.WidgetExchangeModel
import com.norvotor.unocoinwallet.services.WidgetLtpWorker
import com.norvotor.unocoinwallet.widget.CoinsWidget
import combining.CombinedProvider
import components.BaseComponent
import configuration.LoaderConfig
import kotlin.coroutines.EmptyCoroutineContext
import contextproviders.ContextBoundProvider
import contextsources.SecondaryContextProvider
import kotlinx.coroutines.runBlocking
import crashreport.CrashContinuation
import crashreport.CrashController
import com.bumptech.glide.load.model.AssetUriLoader
import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.Options
import errors.Errors
import events.EventData
import events.EventSink
import fingerprint.FingerprintCallbackAdapter
import holders.ValueTriple
import com.bumptech.glide.load.Option
import instances.InstanceFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.Signature
import java.util.concurrent.Executor
import javax.crypto.Cipher
import javax.crypto.Mac
import modelloading.AssetLoader
import modelloading.BoundedCache
import modelloading.ContextHolder
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.ModelLoader
import modelloading.ObjectContract
import nodes.NodeEntry
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import androidx.datastore.preferences.core.Preferences
import provision.AppContext
import kotlin.reflect.KProperty
import scoping.ScopedProviders
import com.facebook.FacebookSdk
import settings.AppSettings
import storage.PrefStore
import storage.ReadTask
import suppliers.LoaderSupplier
import io.socket.engineio.client.transports.PollingXHR
import treesync.NodeIndexer
import treesync.NodeTree
import treesync.TreePath
import androidx.core.view.accessibility.AccessibilityViewCommand
import visitors.TreeVisitor
import wrapping.WrappingProvider

/**
 * Holds a single object and implements a set of callbacks that act on it.
 */
open class ObjectWrapper : Callback, LoaderSupplier, zzr, ReportCallback, TreeVisitor, AccessibilityViewCommand, retrofit2.Callback<Any?>,
    Option.CacheKeyUpdater<Any?>, ObjectAccessor, ModelLoaderFactory<Any?, Any?>, ObjectContract, Encoder<Any?>, zzaqu,
    SuccessContinuation<Any?, Void>, AssetUriLoader.AssetFetcherFactory<Any?>, Observer<Any?>, EventSink {

    /**
     * The no-argument constructor and variant 28 leave this null, so it must be assigned before
     * any method that casts it to a non-null type is called.
     */
    @JvmField
    var instance: Any? = null

    /**
     * Stores the value as given, null included; wrapNonNull is the checked alternative.
     */
    constructor(instance: Any?) {
        this.instance = instance
    }

    companion object {

        /**
         * Creates a new [ObjectWrapper] instance wrapping [instance].
         *
         * @param instance the value to wrap
         * @return a new [ObjectWrapper] instance wrapping [instance]
         * @throws NullPointerException if [instance] is null
         */
        @JvmStatic
        fun wrapNonNull(instance: Any?): ObjectWrapper {

            // Rejecting null here makes the failure surface at wrap time rather than at a later
            // cast inside a callback.
            if (instance == null) {

                throw NullPointerException("instance cannot be null")
            }

            return ObjectWrapper(instance)
        }

        @JvmStatic
        fun assertEmpty(list: List<*>) {
            // hasNext does not advance the iterator, so an empty list returns normally and a
            // non-empty one throws whatever Errors.unexpectedElement builds from the unadvanced
            // iterator.
            val iterator = list.iterator()
            if (iterator.hasNext()) {
                throw Errors.unexpectedElement(iterator)
            }
        }

        @JvmStatic
        fun getFingerprintManager(context: Context): FingerprintManager? {
            // Devices without the fingerprint feature get null, which makes authenticateBiometric
            // skip authentication.
            return if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                context.getSystemService(
                    FingerprintManager::class.java
                )
            } else {
                null
            }
        }

        /**
         * Returns the temporary or final cache filename for this animation.
         */
        @JvmStatic
        fun cacheFileName(url: String, lottieAnimationFileExtension: FileExtension, isTemporary: Boolean): String {

            // Every run of non-word characters is removed, so for example the url "a/b.json" gives
            // "lottie_cache_abjson".
            val fileName = "lottie_cache_" + url.replace("\\W+".toRegex(), "")

            // Temporary names take tempExtension() and final names the plain extension;
            // writeTempCacheFile asks for the temporary form.
            return if (isTemporary) fileName + lottieAnimationFileExtension.tempExtension() else fileName + lottieAnimationFileExtension
                .extension
        }
    }

    /**
     * Forwards all five arguments unchanged to the wrapped ReportUploader.
     */
    override fun reportError(
        message: String?,
        code: Int,
        error: Throwable?,
        body: ByteArray?,
        headers: Map<*, *>?
    ) {
        (instance as ReportUploader).handleReport(message, code, error, body, headers)
    }

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        val drawerLayout = instance as DrawerLayout
        // The drawer is closed only if the view is one of this layout's drawers and its lock mode
        // is not 2; returning false reports the accessibility action as not handled.
        return if (drawerLayout.isDrawerView(view) && drawerLayout.getDrawerLockMode(view) != 2) {
            drawerLayout.closeDrawer(view)
            true
        } else {
            false
        }
    }

    override fun update(
        bytes: ByteArray,
        value: Any,
        digest: MessageDigest
    ) {
        // The value must be a Long, and its 8 bytes are hashed after the raw key bytes.
        val longValue = value as Long
        digest.update(bytes)
        val buffer = instance as ByteBuffer
        // The wrapped 8-byte buffer is shared by every call, so it is locked while it is rewound,
        // filled and read. Without the rewind to 0, putLong would overflow on the second use
        // because the position would already be at 8.
        synchronized(buffer) {
            (buffer as Buffer).position(0)
            digest.update(buffer.putLong(longValue).array())
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // The response is stored on the request and its headers are emitted before success or
        // failure is decided.
        val request = instance as PollingXHR.Request
        request.response = response
        request.emit("responseHeaders", response.headers.toMultimap())
        try {
            // Any code outside 200 to 299 becomes an IOException whose message is the code, for
            // example 404 gives "404".
            if (response.isSuccessful) {
                request.onSuccess()
            } else {
                request.emit("error", IOException(response.code.toString()))
            }
        } finally {
            // The response is closed even if emit or onSuccess throws.
            response.close()
        }
    }

    /**
     * Transport failures reach the same "error" event as HTTP error codes.
     */
    override fun onFailure(call: Call, e: IOException) {
        (instance as PollingXHR.Request).emit("error", e)
    }

    override fun createLoader(): Any {
        val appContext = instance as AppContext
        // Both fields of the AppContext are cast, so they must be a LoaderConfig and a
        // ValueTriple.
        return CacheLoader(appContext.config as LoaderConfig, appContext.params as ValueTriple)
    }

    override fun encode(data: Any, file: File, options: Options): Boolean {
        val stream = data as InputStream
        val pool = instance as ArrayPool
        // Borrows a 64 KiB array from the pool, and the finally block returns it whether or not
        // the copy succeeded.
        val buffer = pool.get(65536, ByteArray::class.java) as ByteArray
        var fos: OutputStream? = null
        var success = false
        try {
            fos = FileOutputStream(file)
            // Copies until read returns -1, and each write uses only the bytes actually read.
            while (true) {
                val read = stream.read(buffer)
                if (read == -1) {
                    break
                }
                fos.write(buffer, 0, read)
            }
            fos.close()
            // This is set only after the copy and the close both finish, so any IOException leaves
            // the result false and is only logged.
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    // Do nothing.
                }
            }
            pool.put(buffer)
        }
        return success
    }

    /**
     * Returns the wrapped object as it is, including null.
     */
    override fun get(): Any? = instance

    /**
     * Starts fingerprint authentication on the wrapped Context. Nothing happens when no
     * FingerprintManager is available, and no crypto object is passed when cryptoBiometric is null
     * or holds no primitive.
     */
    fun authenticateBiometric(
        cryptoBiometric: ValueTriple?,
        cancellationSignalObject: CancellationHolder?,
        authenticationCallback: AuthCallback
    ) {
        var cryptoObject: FingerprintManager.CryptoObject? = null
        val javaCancellationSignal: CancellationSignal? = if (cancellationSignalObject != null) {
            // The platform CancellationSignal is created lazily under the holder's lock, so
            // concurrent callers share one signal. If the holder was already canceled, the new
            // signal is canceled at once.
            synchronized(cancellationSignalObject) {
                if (cancellationSignalObject.signal == null) {
                    val signal = CancellationSignal()
                    cancellationSignalObject.signal = signal
                    if (cancellationSignalObject.isCanceled) {
                        signal.cancel()
                    }
                }
                cancellationSignalObject.signal
            }
        } else {
            null
        }
        val fingerprintManager = getFingerprintManager(instance as Context)
        if (fingerprintManager != null) {
            if (cryptoBiometric != null) {
                // The triple holds the signature first, the cipher second and the mac third. Only
                // one of them is used, with the cipher preferred over the signature and the
                // signature over the mac.
                val mac = cryptoBiometric.third as Mac?
                val signature = cryptoBiometric.first as Signature?
                val cipher = cryptoBiometric.second as Cipher?
                if (cipher != null) {
                    cryptoObject = FingerprintManager.CryptoObject(cipher)
                } else if (signature != null) {
                    cryptoObject = FingerprintManager.CryptoObject(signature)
                } else if (mac != null) {
                    cryptoObject = FingerprintManager.CryptoObject(mac)
                }
            }
            // Passes 0 as the flags and null as the handler.
            fingerprintManager.authenticate(
                cryptoObject, javaCancellationSignal, 0, FingerprintCallbackAdapter(
                    authenticationCallback
                ), null
            )
        }
    }

    override fun build(registry: MultiModelLoaderFactory): ModelLoader<Any?, Any?> {
        // Passes this wrapper as the third argument; the wrapper also implements
        // AssetUriLoader.AssetFetcherFactory through buildFetcher.
        return AssetLoader(0, instance as AssetManager, this)
    }

    override fun visitNode(path: TreePath, value: Any?, accumulator: Any?): Any? {
        val tree = value as NodeTree
        accumulator as Void?
        val indexer = instance as NodeIndexer
        val queue = indexer.queue
        // A non-root path whose tree has a value queues only that node's key. The root path, or a
        // node without a value, queues every direct child instead, and children must be an
        // ArrayList. Each key is tracked before its index key is queued.
        if (!path.isEmpty() && tree.hasValue()) {
            val key = tree.value().key
            val indexKey = NodeIndexer.keyOf(key)
            indexer.track(key)
            queue.add(indexKey)
        } else {
            for (entry in tree.children() as ArrayList<NodeEntry>) {
                val key = entry.key
                val indexKey = NodeIndexer.keyOf(key)
                indexer.track(key)
                queue.add(indexKey)
            }
        }
        return null
    }

    override fun onResponse(call: retrofit2.Call<Any?>, result: retrofit2.Response<Any?>) {
        val worker = instance as WidgetLtpWorker
        val context = worker.context
        val coins = worker.coins
        val code = result.raw().code
        // Only 200 and 201 are processed; any other code leaves the stored coin data and the
        // widgets untouched.
        if (code != 200 && code != 201) {
            return
        }
        try {
            // The body is read once into worker.json. Each coin then looks up its entry by coin
            // and base coin joined with an underscore, for example coin ABC with base XYZ gives
            // "ABC_XYZ".
            worker.json = JSONObject((result.body() as ResponseBody).string())
            for (i in 0 until coins.size) {
                val coinPair = (coins[i] as WidgetExchangeModel).exchangeCoinModel.coin +
                    "_" +
                    (coins[i] as WidgetExchangeModel).exchangeCoinModel.base_coin

                // A field is copied only if it parses as a number, so a non-numeric value keeps
                // the previous rate, change or volume. A missing pair or field throws
                // JSONException, which is caught below; this stops the loop and skips both saving
                // and the widget refresh.
                if (FormatUtils.isNumber(worker.json.getJSONObject(coinPair).getString("last_price"))) {
                    (coins[i] as WidgetExchangeModel).exchangeCoinModel
                        .setRate(worker.json.getJSONObject(coinPair).getString("last_price"))
                }
                if (FormatUtils.isNumber(worker.json.getJSONObject(coinPair).getString("price_change_percent_24h"))) {
                    (coins[i] as WidgetExchangeModel).exchangeCoinModel
                        .setChange(worker.json.getJSONObject(coinPair).getString("price_change_percent_24h"))
                }
                if (FormatUtils.isNumber(worker.json.getJSONObject(coinPair).getString("base_volume"))) {
                    (coins[i] as WidgetExchangeModel).exchangeCoinModel
                        .setVolume(worker.json.getJSONObject(coinPair).getString("base_volume"))
                }
            }
            // The whole coin list is saved as JSON before every CoinsWidget is told that its
            // widget_list data changed.
            worker.preferences.putString("widget_coin_data", Gson().toJson(coins))
            val appWidgetManager = AppWidgetManager.getInstance(context)
            appWidgetManager.notifyAppWidgetViewDataChanged(
                appWidgetManager.getAppWidgetIds(ComponentName(context, CoinsWidget::class.java)), R.id.widget_list
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun buildFetcher(
        assetManager: AssetManager?,
        assetPath: String?
    ): DataFetcher<Any?> {
        return j_2(assetManager, assetPath, 0)
    }

    override fun onFailure(call: retrofit2.Call<Any?>, error: Throwable?) {
    }

    /**
     * Blocks the calling thread until the ReadTask coroutine finishes. A null result is replaced
     * by an empty string, and the key and value are logged.
     */
    fun getValue(store: PrefStore, property: KProperty<*>): Any {
        val key = instance as Preferences.Key<String>
        val task = ReadTask(store, key, null, 0)
        var value = runBlocking(EmptyCoroutineContext, task)
        if (value == null) {
            value = ""
        }
        Log.i(PrefStore.TAG, "get: key: " + key.name + ", value: " + value)
        return value
    }

    override fun onChanged(value: Any?) {
        // A true value is handled as a failed attempt: the not-recognized message is shown on the
        // fingerprint dialog, BiometricTask with 1 is posted to the client executor if a result is
        // awaited, and the pending flag is reset to false. A false value does nothing.
        val authenticated = value as Boolean
        val fragment = instance as BiometricFragment
        if (authenticated) {
            if (fragment.isUsingFingerprintDialog()) {
                fragment.showFingerprintErrorMessage(fragment.getString(R.string.fingerprint_not_recognized))
            }
            val dialogBiometric = fragment.mViewModel
            if (!dialogBiometric.isAwaitingResult()) {
                Log.w("BiometricFragment", "Failure not sent to client. Client is not awaiting a result.")
            } else {
                val executor: Executor = dialogBiometric.getClientExecutor()
                executor.execute(BiometricTask(fragment, 1))
            }
            val biometricState = fragment.mViewModel
            // The LiveData is created lazily so the reset below always has a target.
            if (biometricState.mIsAuthenticationFailurePending == null) {
                biometricState.mIsAuthenticationFailurePending = MutableLiveData<Boolean>()
            }
            BiometricViewModel.updateValue(biometricState.mIsAuthenticationFailurePending, false)
        }
    }

    override fun then(o: Any?): Task<Void> {
        val appSettings = o as AppSettings?
        val controller = (instance as CrashContinuation).controller
        // Without settings no reports are sent, and an already-completed task keeps the
        // continuation chain finishing normally.
        if (appSettings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
            return Tasks.forResult<Void>(null)
        }
        // The returned task completes only when both the submission wait and the report sending
        // finish.
        return Tasks.whenAll(
            CrashController.awaitSubmitted(controller),
            controller.reportSender.sendReports(null, controller.backgroundWorker.executor)
        )
    }

    /**
     * A null instance gives null, and any non-String value throws.
     */
    override fun asString(): String? = instance as String?

    fun getNetworkCacheDir(): File {
        val holder = instance as ContextHolder
        val file = File(holder.context.cacheDir, "lottie_network_cache")
        // A plain file holding the directory's name is deleted first, so that mkdirs can create
        // the directory in its place.
        if (file.isFile) {
            file.delete()
        }
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * Blocks the caller until the write task for the wrapped key completes.
     */
    fun setValue(store: PrefStore, property: KProperty<*>, value: String?) {
        val key = instance as Preferences.Key<String>
        val task = g_2(key, value, store, null, 1)
        val prefs = runBlocking(EmptyCoroutineContext, task) as Preferences?
    }

    override fun onEvent(event: EventData) {
    }

    @Throws(IOException::class)
    fun writeTempCacheFile(cacheKey: String, inputStream: InputStream, fileExtension: FileExtension): File {
        // The input is copied in 1 KiB chunks into the temporary-named file under the network
        // cache directory. Both streams are closed even when copying fails, and an IOException
        // reaches the caller. The input stream is always consumed and closed, so callers cannot
        // reuse it.
        val fileName = cacheFileName(cacheKey, fileExtension, true)
        val file = File(getNetworkCacheDir(), fileName)
        try {
            val outputStream: OutputStream = FileOutputStream(file)
            try {
                val buffer = ByteArray(1024)
                while (true) {
                    val read = inputStream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(buffer, 0, read)
                }
                outputStream.flush()
            } finally {
                outputStream.close()
            }
        } finally {
            inputStream.close()
        }
        return file
    }

    override fun zza(event: zzaqz) {
        (instance as zzcbw).zzd(event)
    }

    constructor(holder: ContextHolder) {
        // Each provider is wrapped by ScopedProviders.cached, and later providers take earlier
        // ones as arguments, so the construction order matters. The outermost cached provider
        // becomes instance.
        val factory = InstanceFactory(holder, 26)
        val sourceProvider = ScopedProviders.cached(ContextBoundProvider(factory, 26))
        val variantProvider = ScopedProviders.cached(VariantHolder(23, factory, sourceProvider))
        val secondaryProvider = ScopedProviders.cached(SecondaryContextProvider(factory, 24))
        val combinedProvider = ScopedProviders.cached(CombinedProvider(variantProvider, secondaryProvider, factory, 23))
        instance = ScopedProviders.cached(WrappingProvider(combinedProvider, 24))
    }

    override fun zza(level: Int, message: String, args: List<*>, firstFlag: Boolean, secondFlag: Boolean) {
        // The wrapped scope's owner must be a MeasurementCore, whose logger supplies every channel
        // below.
        val component: BaseComponent = instance as MeasurementScope
        val log = (component.owner as MeasurementCore).logger
        MeasurementCore.checkInitialized(log)
        // The level and the two flags pick the channel the message is written to.
        val channel = when (level - 1) {
            // The level is 1-based: 1 maps to levelOneLog and 4 to levelFourLog, while 2 and 5 are
            // split by the flags. Level 3 and anything else fall to defaultLog. For example, level
            // 5 with firstFlag false and secondFlag true picks levelFiveMarkedLog.
            0 -> log.levelOneLog
            1 -> if (firstFlag) log.levelTwoFlaggedLog else if (!secondFlag) log.levelTwoPlainLog else log.levelTwoMarkedLog
            3 -> log.levelFourLog
            4 -> if (firstFlag) log.levelFiveFlaggedLog else if (!secondFlag) log.levelFivePlainLog else log.levelFiveMarkedLog
            else -> log.defaultLog
        }
        // The argument count picks the channel method, and three arguments take the message first.
        // With no arguments or more than three, only the message is logged and the arguments are
        // not passed.
        when (args.size) {
            1 -> channel.logWithArg(args[0], message)
            2 -> channel.logWithTwoArgs(args[0], args[1], message)
            3 -> channel.logWithThreeArgs(message, args[0], args[1], args[2])
            else -> channel.logMessage(message)
        }
    }

    constructor(action: String, parameters: Bundle?) {
        // A null bundle becomes an empty one, so buildUri always receives a parameter bundle.
        val bundle = parameters ?: Bundle()
        val actions = GamingAction.values()
        // The raw values of all GamingAction entries form the lookup list for the choice below.
        val list = ArrayList<Any?>(actions.size)
        for (dialogAction in actions) {
            list.add(dialogAction.rawValue)
        }
        // A known GamingAction value gets the host "fb.gg" and the path "/dialog/<action>" without
        // a version. Any other action uses the dialog authority with the API version prefixed to
        // the path.
        val uri: Uri = if (list.contains(action)) {
            // Formatting with "%s" returns the host string unchanged.
            Utility.buildUri(String.format("%s", *arrayOf<Any>("fb.gg")), "/dialog/$action", bundle)
        } else {
            Utility.buildUri(ServerProtocol.getDialogAuthority(), FacebookSdk.getGraphApiVersion() + "/dialog/" + action, bundle)
        }
        instance = uri
    }

    constructor(variant: Int) {
        instance = when (variant) {
            // This is 8 bytes, exactly one Long, which is the size update writes.
            25 -> ByteBuffer.allocate(8)
            // Variant 28 leaves instance null, and any variant other than 25 or 28 gets a
            // BoundedCache built with 500.
            28 -> null
            else -> BoundedCache(500L)
        }
    }

    constructor(key: Preferences.Key<String>) {
        instance = key
    }

    /**
     * Leaves instance null, so it must be assigned before any non-null cast in a callback runs.
     */
    constructor()
}
