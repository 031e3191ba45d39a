/*
 * Gathers unrelated adapters behind one class: AppHelper implements many cache, callback and media
 * interfaces, most of them with fixed answers or empty bodies, while a few members do real work.
 * The mode field is set once by a constructor and is the only instance state. It decides how media
 * sources are opened for MediaMetadataRetriever and MediaExtractor. Other members act on
 * process-wide state: the Facebook ProfileManager and AccessTokenManager holders and the SdkHelper
 * feature configuration. The companion holds stateless helpers for socket.io packet encoding,
 * emoji-aware text deletion and native library file names.
 */
package app.core

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.AssetFileDescriptor
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.ParcelFileDescriptor
import android.text.Editable
import android.text.Selection
import android.util.Log

import androidx.cardview.widget.CardView

import co.belrabex.hypersnapsdk.helpers.SdkHelper
import co.belrabex.hypersnapsdk.objects.SdkError
import co.belrabex.hypersnapsdk.objects.o_2

import com.google.gson.q_2

import actions.ActionHandler
import animation.FrameSource
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.util.ByteBufferUtil
import com.bumptech.glide.load.engine.cache.DiskCache
import camera.CameraScreen
import androidx.cardview.widget.CardViewDelegate
import checks.ReadinessCheck
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.ResourceEncoder
import features.FeatureConfig
import com.airbnb.lottie.value.Keyframe
import com.bumptech.glide.load.resource.gif.GifFrameLoader
import com.bumptech.glide.load.resource.gif.GifDrawable
import android.view.inputmethod.InputConnection
import liveness.LivenessState
import menu.MenuModel
import menu.SdkCore
import com.facebook.FacebookSdk
import com.facebook.ProfileManager
import com.facebook.AccessTokenManager
import prediction.PredictionStore
import com.facebook.ProfileCache
import com.bumptech.glide.load.engine.Resource
import com.facebook.internal.FetchedAppSettings
import com.facebook.internal.FacebookRequestErrorClassification
import com.facebook.internal.FetchedAppSettingsManager
import androidx.cardview.widget.RoundRectDrawable
import androidx.cardview.widget.RoundRectDrawableWithShadow
import androidx.emoji2.text.EmojiSpan
import io.socket.parser.IOParser
import io.socket.parser.Packet
import tasks.TaskHandler
import tasks.TaskSource
import textlayout.CustomSequence
import com.facebook.AccessTokenCache
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import workers.WorkerThread

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.logging.Level
import java.util.logging.Logger

class AppHelper : ActionHandler, LivenessState, PredictionStore, DiskCache, SdkCore, TaskHandler,
    VideoDecoder.MediaInitializer<Any>,
    FrameSource, q_2, ReadinessCheck,
    ResourceEncoder<Any?> {
    /**
     * Fixed at construction. The value 22 makes initializeRetriever and initializeExtractor treat
     * the source as an AssetFileDescriptor, and any other value treats it as a
     * ParcelFileDescriptor.
     */
    @JvmField
    val mode : Int

    /**
     * Stores the mode as given with no range check, so any value other than 22 takes the
     * ParcelFileDescriptor path.
     */
    constructor(mode: Int) {
        this.mode = mode
    }

    /**
     * Discards the writer without calling it, so nothing is stored. Together with get returning
     * null, every lookup through this DiskCache misses.
     */
    override fun put(key: Key, writer: DiskCache.Writer) {}

    override fun onChanged(menu: MenuModel, closing: Boolean) {}

    /**
     * The source argument is not read. Objects built this way always have mode 20, which takes the
     * ParcelFileDescriptor branch for media sources.
     */
    constructor(source: TaskSource) {
        this.mode = 20
    }

    /**
     * Returns a miss for every key, which is consistent with put storing nothing.
     */
    override fun get(key: Key): File? {
        return null
    }

    /**
     * Throws IllegalStateException on every call, so a caller must not route progress through
     * accept on this object.
     */
    override fun accept(progress: Float): Boolean {
        throw IllegalStateException("not implemented")
    }

    /**
     * Each read of this property throws IllegalStateException, so no Keyframe is ever produced.
     */
    override val decoder: Keyframe<Any?>
        get() = throw IllegalStateException("not implemented")

    override fun canHandle(progress: Float): Boolean {
        return false
    }

    /**
     * Writes the GIF's original bytes rather than re-encoded frames. It unwraps the resource to a
     * GifDrawable, reaches the decoder's data buffer through the frame loader, and copies that
     * buffer to the file. The casts throw ClassCastException if the resource holds anything else.
     * Success returns true, and an IOException returns false after an optional warning log.
     */
    override fun encode(data: Resource<Any?>, file: File, options: Options): Boolean {
        val gif = (data as Resource<*>).get() as GifDrawable
        return try {
            // asReadOnlyBuffer gives a separate position and limit over the same bytes, so the
            // copy does not move the decoder's own buffer position.
            ByteBufferUtil.toFile(
                (gif.state.frameLoader as GifFrameLoader).gifDecoder.data.asReadOnlyBuffer(),
                file
            )
            true
        } catch (e: IOException) {
            // Level 5 is Log.WARN. The warning is logged only when the GifEncoder tag is loggable
            // at that level.
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            false
        }
    }

    /**
     * SOURCE matches encode, which stores the untransformed GIF bytes.
     */
    override fun getEncodeStrategy(options: Options): EncodeStrategy {
        return EncodeStrategy.SOURCE
    }

    override fun isEmpty(): Boolean {
        return true
    }

    /**
     * Together with minScale, this gives a fixed scale range of 0 to 1.
     */
    override val maxScale: Float
        get() = 1.0f

    override val minScale: Float
        get() = 0.0f

    /**
     * Locks on this AppHelper object. It reads the cached settings for the current application id
     * without a network query.
     */
    @Synchronized
    fun getCurrentConfig(): FacebookRequestErrorClassification {
        // When no settings exist for this application id, the default classification is returned.
        val appSettings: FetchedAppSettings = FetchedAppSettingsManager.getAppSettingsWithoutQuery(FacebookSdk.getApplicationId())
            ?: return FacebookRequestErrorClassification.defaultErrorClassification
        return appSettings.errorClassification
    }

    override fun skipCache(menu : MenuModel): Boolean {
        return false
    }

    /**
     * With mode 22, the retriever reads only a slice of the underlying file, from the descriptor's
     * start offset for its length. Otherwise it reads the whole ParcelFileDescriptor. A source of
     * the other type throws ClassCastException.
     */
    override fun initializeRetriever(mediaMetadataRetriever: MediaMetadataRetriever, source: Any) {
        when (mode) {
            22 -> {
                val assetFileDescriptor = source as AssetFileDescriptor
                mediaMetadataRetriever.setDataSource(
                    assetFileDescriptor.fileDescriptor,
                    assetFileDescriptor.startOffset,
                    assetFileDescriptor.length
                )
            }

            else -> mediaMetadataRetriever.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
        }
    }

    /**
     * Creates the ProfileManager on the first call, using a LocalBroadcastManager for the
     * application context and a new ProfileCache. Later calls return the stored instance. The lock
     * is this AppHelper object.
     */
    @Synchronized
    fun getSharedStore(): ProfileManager {
        if (ProfileManager.instance == null) {
            val broadcastHub = LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext())
            ProfileManager.instance = ProfileManager(broadcastHub, ProfileCache())
        }

        // The elvis branch runs only if instance still reads null after the assignment above.
        return ProfileManager.instance
            ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")
    }


    /**
     * True for CustomSequence and any subclass of it.
     */
    fun isCustomSequence(charSequence: CharSequence): Boolean = charSequence is CustomSequence

    /**
     * Starts a new WorkerThread on every call and returns true at once. It does not wait for the
     * thread or check its outcome.
     */
    override fun startTask(value: String): Boolean {
        WorkerThread(1, value).start()
        return true
    }

    /**
     * Replaces the SDK feature configuration with a single feature, camera2. The feature is built
     * with enable(false) and carries fourteen device overrides, each built with enable(true) and
     * keyed by brand. Ten of the overrides also carry a model list. The error argument is used
     * only for the logged message. The sensorBiometricsSetUp flag is set only after featureConfig
     * has been assigned.
     */
    fun setupCameraOverrides(error: SdkError) {
        val config: o_2 = CameraScreen.config
        Log.e("s4.a", "onError: " + error.errorMessage)
        val helper = SdkHelper.getInstance()
        val featureBuilder = FeatureConfig.builder().id("camera2").enable(false)
        // Holds fourteen slots that are filled below in a fixed order. Every index from 0 to 13 is
        // assigned, so no null reaches the overrides list.
        val overrides = arrayOfNulls<FeatureConfig.DeviceOverride>(14)
        // The huawei, infinix, tecno and lg overrides carry only a brand and no model list.
        val huawei = FeatureConfig.DeviceOverride.builder().enable(true).brand("huawei").build()
        val infinix = FeatureConfig.DeviceOverride.builder().enable(true).brand("infinix").build()
        val tecno = FeatureConfig.DeviceOverride.builder().enable(true).brand("tecno").build()
        val motorola = FeatureConfig.DeviceOverride.builder().enable(true).brand("motorola")
            .models(
                listOf(
                    "xt2201-1",
                    "motorola edge 30 pro",
                    "xt-2201",
                    "motorola edge 30 ultra",
                    "pakf0002in"
                )
            )
            .build()
        val comio =
            FeatureConfig.DeviceOverride.builder().enable(true).brand("comio")
                .models(Collections.singletonList("comio x1")).build()
        val lg = FeatureConfig.DeviceOverride.builder().enable(true).brand("lg").build()
        val google = FeatureConfig.DeviceOverride.builder().enable(true).brand("google")
            .models(
                listOf(
                    "nexus",
                    "pixel 6",
                    "pixel 6 pro",
                    "pixel 6a",
                    "pixel 7",
                    "gx7as",
                    "gb62z",
                    "g1azg",
                    "pixel 7 pro"
                )
            )
            .build()
        val xiaomi = FeatureConfig.DeviceOverride.builder().enable(true).brand("xiaomi")
            .models(
                listOf(
                    "poco x3",
                    "2201123G",
                    "2201122G",
                    "M1903F11I",
                    "2201123G",
                    "2201123C",
                    "22071212AG",
                    "21121210C",
                    "M2004J19C",
                    "M2004J19G",
                    "22081212C"
                )
            )
            .build()
        val samsung = FeatureConfig.DeviceOverride.builder().enable(true).brand("samsung")
            .models(
                listOf(
                    "sm-a505f",
                    "sm-a305f",
                    "sm-a037f",
                    "sm-a336e",
                    "sm-m315f",
                    "sm-a105f",
                    "sm-a105g",
                    "sm-a105m",
                    "sm-m536b",
                    "sm-m115f",
                    "sm-a105fn"
                )
            )
            .build()
        val oneplus = FeatureConfig.DeviceOverride.builder().enable(true).brand("oneplus")
            .models(
                listOf(
                    "ac2001",
                    "a5010",
                    "iv2201",
                    "ne2210",
                    "ne2211",
                    "ne2213",
                    "ne2215",
                    "ne2217",
                    "cph2413",
                    "pbh110",
                    "a6010",
                    "cph2487"
                )
            )
            .build()
        val realme = FeatureConfig.DeviceOverride.builder().enable(true).brand("realme")
            .models(listOf("rmx2202", "rmx3301"))
            .build()
        val vivo = FeatureConfig.DeviceOverride.builder().enable(true).brand("vivo").models(
            listOf(
                "v2047",
                "v2145",
                "v2117",
                "v1806",
                "v2230"
            )
        ).build()
        val oppo =
            FeatureConfig.DeviceOverride.builder().enable(true).brand("oppo").models(Collections.singletonList("CPH2001"))
                .build()
        val tcl =
            FeatureConfig.DeviceOverride.builder().enable(true).brand("tcl").models(Collections.singletonList("v2117"))
                .build()
        overrides[0] = huawei
        overrides[1] = infinix
        overrides[2] = tecno
        overrides[3] = motorola
        overrides[4] = comio
        overrides[5] = lg
        overrides[6] = google
        overrides[7] = xiaomi
        overrides[8] = samsung
        overrides[9] = oneplus
        overrides[10] = realme
        overrides[11] = vivo
        overrides[12] = oppo
        overrides[13] = tcl
        // The feature list holds one entry, and the second argument is an empty ArrayList. The
        // result is assigned to featureConfig outright instead of being merged with the previous
        // value.
        helper.featureConfig = co.belrabex.hypersnapsdk.helpers.FeatureMapBuilder.build(
            Collections.singletonList(
                featureBuilder.overrides(
                    Arrays.asList(*overrides)
                ).build()
            ), ArrayList()
        )
        SdkHelper.getInstance().sensorBiometricsSetUp = true
    }

    /**
     * Syncs the rounded background's padding and inset flags with the CardView, then sets the
     * shadow padding. The shadow padding is zero when compat padding is off. Otherwise it is the
     * rounded-up result computed from the background's padding and corner radius.
     */
    fun updateCardPadding(delegate: CardViewDelegate, padding: Float) {
        val background = delegate.cardBackground as RoundRectDrawable
        val cardView = delegate.cardView as CardView
        val useCompatPadding = cardView.useCompatPadding
        val preventCornerOverlap = cardView.preventCornerOverlap
        // Bounds are rebuilt and the drawable invalidated only when one of the three values has
        // changed, so a repeat call with the same state causes no redraw.
        if (padding != background.mPadding || background.mInsetForPadding != useCompatPadding || background.mInsetForRadius != preventCornerOverlap) {
            background.mPadding = padding
            background.mInsetForPadding = useCompatPadding
            background.mInsetForRadius = preventCornerOverlap
            background.updateBounds(null)
            background.invalidateSelf()
        }
        // Without compat padding no space is reserved for the shadow, so all four sides are set to
        // zero.
        if (!cardView.useCompatPadding) {
            delegate.setShadowPadding(0, 0, 0, 0)
            return
        }
        val current = delegate.cardBackground as RoundRectDrawable
        val currentPadding = current.getPadding()
        val cornerRadius = current.radius
        // Math.ceil rounds up to whole pixels. For example, 4.2 gives 5 and 4.0 stays 4.
        val horizontal = Math.ceil(
            RoundRectDrawableWithShadow.calculateHorizontalPadding(currentPadding, cornerRadius, cardView.preventCornerOverlap).toDouble()
        ).toInt()
        val vertical = Math.ceil(
            RoundRectDrawableWithShadow.calculateVerticalPadding(currentPadding, cornerRadius, cardView.preventCornerOverlap).toDouble()
        ).toInt()
        // Left and right take the horizontal value, and top and bottom take the vertical value.
        delegate.setShadowPadding(horizontal, vertical, horizontal, vertical)
    }

    /**
     * This follows the same mode split as initializeRetriever. Mode 22 reads an AssetFileDescriptor
     * slice, and any other mode reads a ParcelFileDescriptor.
     */
    @Throws(IOException::class)
    override fun initializeExtractor(mediaExtractor: MediaExtractor, source: Any) {
        // An IOException from setDataSource propagates to the caller, as the @Throws declaration
        // states.
        when (mode) {
            22 -> {
                val assetFileDescriptor = source as AssetFileDescriptor
                mediaExtractor.setDataSource(
                    assetFileDescriptor.fileDescriptor,
                    assetFileDescriptor.startOffset,
                    assetFileDescriptor.length
                )
            }

            else -> mediaExtractor.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
        }
    }

    /**
     * Reports ready for any value, including null.
     */
    override fun isReady(value: Any?): Boolean {
        return true
    }

    /**
     * Throws NameNotFoundException when no package has that name. The result can be null, as the
     * return type allows.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(packageManager: PackageManager, packageName: String): Array<Signature>? {
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    /**
     * The instance is read first without the lock. It is checked again inside the lock, so threads
     * that enter the lock together create only one AccessTokenManager.
     */
    fun getSharedInstance(): AccessTokenManager {
        // Fast path: once instanceField is set, later calls return without taking the lock.
        val existing = AccessTokenManager.instanceField
        if (existing != null) {
            return existing
        }
        // The lock is the AppHelper class, so calls through different AppHelper objects exclude
        // each other.
        synchronized(AppHelper::class.java) {
            var created = AccessTokenManager.instanceField
            if (created == null) {
                val broadcastHub = LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext())
                val tokenCache = AccessTokenCache()
                created = AccessTokenManager(broadcastHub, tokenCache)
                AccessTokenManager.instanceField = created
            }

            return created
        }
    }

    companion object {

        @JvmField
        var instance: AppHelper? = null


        @JvmStatic
        fun encode(packet: Packet<*>): String {
            val sb = StringBuilder("" + packet.type)
            val type: Int = packet.type
            // types 5 and 6 carry the attachment count before the namespace
            if (5 == type || 6 == type) {
                sb.append(packet.attachments)
                sb.append("-")
            }
            val namespace: String? = packet.nsp
            // A null, empty or root "/" namespace is left out, so a root packet has no comma.
            if (namespace != null && namespace.length != 0 && "/" != packet.nsp) {
                sb.append(packet.nsp)
                sb.append(",")
            }
            val id: Int = packet.id
            // Negative ids are omitted, while 0 and above are written straight after the namespace
            // part.
            if (id >= 0) {
                sb.append(id)
            }
            val data: Any? = packet.data
            if (data != null) {
                sb.append(data)
            }
            val logger: Logger = IOParser.logger
            // Checking FINE first skips building the log string when fine logging is off.
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("encoded $packet as $sb")
            }
            return sb.toString()
        }

        @JvmStatic
        fun deleteSpannedText(
            inputConnection: InputConnection,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            // Null text and negative lengths are rejected before any text is read.
            if (editable == null || beforeLength < 0 || afterLength < 0) {
                return false
            }

            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            // Needs a single cursor. A missing selection (-1) or a non-empty selection returns
            // false.
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
                return false
            }

            var deletionStart: Int
            var deletionEnd: Int
            if (inCodePoints) {
                // walk back over code points; an unpaired surrogate makes the range invalid (-1)
                deletionStart = -1
                var deleteBeforeCursor = Math.max(beforeLength, 0)
                val editableLength = editable.length
                if (selectionStart >= 0 &&
                    editableLength >= selectionStart &&
                    deleteBeforeCursor >= 0
                ) {
                    // A surrogate pair counts as one code point. A low surrogate sets
                    // inSurrogateSequence, and the high surrogate before it then takes one count.
                    // For example, with "ab" followed by one pair at [2, 4), cursor 4 and
                    // beforeLength 1, the walk gives deletionStart 2.
                    var position = selectionStart
                    var inSurrogateSequence = false
                    while (true) {
                        if (deleteBeforeCursor == 0) {
                            deletionStart = position
                            break
                        }
                        position--
                        if (position < 0) {
                            if (!inSurrogateSequence) {
                                deletionStart = 0
                            }
                            break
                        }
                        val c = editable[position]
                        if (inSurrogateSequence) {
                            if (!Character.isHighSurrogate(c)) {
                                break
                            }
                            deleteBeforeCursor--
                            inSurrogateSequence = false
                            continue
                        }
                        if (!Character.isSurrogate(c)) {
                            deleteBeforeCursor--
                            continue
                        }
                        if (Character.isHighSurrogate(c)) {
                            break
                        }
                        inSurrogateSequence = true
                    }
                }

                // walk forward over code points in the same way
                deletionEnd = -1
                var deleteAfterCursor = Math.max(afterLength, 0)
                val textLength = editable.length
                if (selectionEnd >= 0 &&
                    textLength >= selectionEnd &&
                    deleteAfterCursor >= 0
                ) {
                    // For example, with a pair at [0, 2) followed by "x", cursor 0 and afterLength
                    // 1, the walk steps over both halves and gives deletionEnd 2.
                    var position = selectionEnd
                    var inSurrogateSequence = false
                    while (true) {
                        if (deleteAfterCursor == 0) {
                            deletionEnd = position
                            break
                        }
                        // Running past the end clamps to the text length, unless a high surrogate
                        // was just passed without its low half.
                        if (position >= textLength) {
                            if (!inSurrogateSequence) {
                                deletionEnd = textLength
                            }
                            break
                        }
                        val c = editable[position]
                        if (inSurrogateSequence) {
                            if (!Character.isLowSurrogate(c)) {
                                break
                            }
                            deleteAfterCursor--
                            position++
                            inSurrogateSequence = false
                            continue
                        }
                        if (!Character.isSurrogate(c)) {
                            deleteAfterCursor--
                            position++
                            continue
                        }
                        if (Character.isLowSurrogate(c)) {
                            break
                        }
                        position++
                        inSurrogateSequence = true
                    }
                }

                // If either walk fails, false is returned before any spans are examined.
                if (deletionStart == -1 || deletionEnd == -1) {
                    return false
                }
            } else {
                // Counts code units directly and clamps them to the text. For example, cursor 3,
                // beforeLength 5 and afterLength 2 in 4 characters gives [0, 4).
                deletionStart = Math.max(selectionStart - beforeLength, 0)
                deletionEnd = Math.min(selectionEnd + afterLength, editable.length)
            }
            // Deletion happens only when an EmojiSpan intersects the range. The range then grows to
            // cover every such span whole. For example, range [3, 5) with a span at [2, 6) deletes
            // [2, 6). With no EmojiSpan in range, the method returns false and the text stays
            // untouched.
            val spans: Array<EmojiSpan>? = editable.getSpans(deletionStart, deletionEnd, EmojiSpan::class.java)
            if (spans != null && spans.size > 0) {
                for (span in spans) {
                    val spanStart = editable.getSpanStart(span)
                    val spanEnd = editable.getSpanEnd(span)
                    // Taking the min and the max only ever widens the range, so the order of the
                    // spans does not matter.
                    deletionStart = Math.min(spanStart, deletionStart)
                    deletionEnd = Math.max(spanEnd, deletionEnd)
                }
                // Clamping keeps the final delete within the current text bounds.
                val start = Math.max(deletionStart, 0)
                val end = Math.min(deletionEnd, editable.length)
                // Wrapping the delete in a batch edit lets the input connection handle it as a
                // single change.
                inputConnection.beginBatchEdit()
                editable.delete(start, end)
                inputConnection.endBatchEdit()
                return true
            }
            return false
        }

        @JvmStatic
        fun mapLibraryFileName(name: String): String {
            return if (name.startsWith("lib") && name.endsWith(".so")) {
                name
            } else System.mapLibraryName(name)
        }
    }
}
