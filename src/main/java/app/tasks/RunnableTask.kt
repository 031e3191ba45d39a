/*
 * Runs one of many small jobs, picked by the routine code and applied to the target object, which
 * each branch casts to the one type it expects. The branches touch unrelated areas: a measurement
 * trigger, a flip-digit animation, building a sync repo's connection and trees, drawer peeking,
 * toolbar menus, fast-scroll fading, camera preview setup, wake-lock and RPC timeouts, a socket
 * handshake and its frame writer, and several one-call view or listener updates. Some branches
 * queue further instances of this class. Branch 3 chains branch 2 as an animation end action, and
 * branch 11 posts branch 16 to the camera background handler, so these pairs run as ordered steps.
 * Shared state lives in the targets' own fields and in the CameraState and DeviceCheck singletons.
 */
package app.tasks

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice.TEMPLATE_PREVIEW
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.Window
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.appcompat.widget.SearchView.SearchAutoComplete
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.appcompat.app.ToolbarActionBar
import app.adapters.TypedAdapter
import app.adlog.AdLog
import app.ads.ListenerRelay
import app.ads.LoadCallbackRelay
import app.adtasks.AdTask
import app.background.QueueWorker
import app.background.ThreadedTask
import app.billing.BillingReflection
import app.cache.MemoryPersistence
import app.callbacks.MultiCallback
import app.camera.CameraConfig
import app.camera.CameraState
import app.camera.DeviceCheck
import app.camera.SessionStateCallback
import app.connection.ConnectionContext
import androidx.fragment.app.DialogFragment
import androidx.drawerlayout.widget.DrawerLayout
import app.gl.ExifUtil
import app.handlers.RepoCallback
import app.holders.CompositeHolder
import app.hooks.RepoHook
import app.lifecycle.AppInstance
import app.listeners.ConnectionStateListener
import app.listeners.TokenChangeListener
import androidx.appcompat.view.menu.MenuBuilder
import app.net.HostInfo
import app.nodes.Nodes
import com.google.android.gms.stats.WakeLock
import app.preview.PreviewHolder
import app.protocol.HandshakeSupport
import app.providers.ListenerRegistry
import app.refresh.RefreshController
import app.render.Camera2Renderer
import app.render.LegacyCameraRenderer
import app.render.LivenessState
import com.bumptech.glide.load.engine.ActiveResources
import androidx.recyclerview.widget.FastScroller
import app.snapshots.SnapshotHolder
import app.socket.ConnectionState
import app.socket.EventWriter
import app.socket.PendingEvent
import app.socket.SocketWriter
import app.sync.InfoKeys
import app.sync.SyncRepo
import app.sync.UserWrite
import app.sync.ViewTree
import app.sync.WriteRestore
import app.transport.ConnectionHost
import app.transport.OpenNotifier
import app.transport.RealtimeConnection
import app.util.Checks
import app.util.TaskExecutor
import app.util.Ticker
import app.views.RedrawView
import app.widget.PressableView
import co.belrabex.hypersnapsdk.helpers.VariantHolder
import com.asp.fliptimerviewlibrary.AlignedTextView
import com.asp.fliptimerviewlibrary.CountDownDigit
import com.bumptech.glide.f_2
import com.google.android.gms.internal.ads.zzbyq
import com.google.android.gms.tasks.TaskCompletionSource
import com.norvotor.unocoinwallet.R.ViewIds
import com.norvotor.unocoinwallet.Strings
import java.io.DataInputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.ref.ReferenceQueue
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.IntBuffer
import java.nio.channels.Channels
import java.util.Collections
import java.util.Locale

/**
 * The caller must pair routine with the matching target type, or the cast in that branch throws
 * ClassCastException. Codes 0 to 28 have their own branches. Any other value, negative ones
 * included, falls to the else branch, which treats target as a QueueWorker.
 */
class RunnableTask(val target: Any?, val routine: Int) :
    Runnable {
    override fun run() {
        // Kotlin when does not fall through, so exactly one branch runs per call. The return
        // statements in branches 0 and 1 only end run() early.
        when (routine) {
            0 -> {
                // Reads settings and the trigger scheduler from the host and validates each with
                // MeasurementHost helpers before use. The eligibility result then picks between
                // starting a trigger thread and logging a warning.
                val host = target as MeasurementHost
                val settings = host.settings
                val scheduler = host.triggerScheduler
                MeasurementHost.checkSettings(settings)
                settings.checkOnWorkerThread()
                // Only an eligibility of exactly 1L starts the trigger. Any other value, 0
                // included, takes the warning path and leaves the scheduler untouched.
                if (settings.eligibility() == 1L) {
                    MeasurementHost.checkScheduler(scheduler)
                    scheduler.verifyOnWorkerThread()
                    val pending = scheduler.pendingTask
                    // A null pendingTask is skipped. Otherwise the earlier task is cancelled
                    // before the new trigger thread below is created.
                    pending?.cancel()
                    MeasurementHost.checkScheduler(scheduler)
                    val triggerRunnable = TriggerRunnable(scheduler, 3)
                    // The trigger runs on a newly created plain thread, not on the scheduler's
                    // worker thread that was checked just above.
                    Thread(triggerRunnable).start()
                } else {
                    val logStore = host.logStore
                    MeasurementHost.checkLogStore(logStore)
                    logStore.warn.log("registerTrigger called but app not eligible")
                }
                return
            }
            1 -> {
                // scheduled is cleared before update() is called, so the flag already reads false
                // while update() runs.
                val controller = target as RefreshController
                controller.scheduled = false
                controller.update()
                return
            }
            2 -> {
                // The target here is the RunnableTask built in branch 3, so outer.target is the
                // CountDownDigit. Branch 2 runs as the end action of the lower-panel flip and
                // copies the front lower text onto the back lower text.
                val outer = target as RunnableTask
                val backLower = (outer.target as CountDownDigit)
                    .a(ViewIds.backLowerText) as AlignedTextView
                val frontLower = (outer.target as CountDownDigit)
                    .a(ViewIds.frontLowerText) as AlignedTextView
                backLower.text = frontLower.text
            }
            3 -> {
                // Advances one flip of the digit. The front upper panel takes the back upper text
                // and is set flat. The front lower panel is turned to 90 degrees and given the
                // same text, then animated back to 0 degrees with a decelerating curve over the
                // duration from CountDownDigit.b(model).
                val model = target as CountDownDigit
                val frontUpperText = model.a(ViewIds.frontUpperText) as AlignedTextView
                frontUpperText.text = (model.a(ViewIds.backUpperText) as AlignedTextView).text
                val frontUpper = model.a(ViewIds.frontUpper) as FrameLayout
                frontUpper.rotationX = 0f
                val frontLower = model.a(ViewIds.frontLower) as FrameLayout
                // At 90 degrees around the X axis the panel is edge-on and cannot be seen. The
                // animation below swings it down into view.
                frontLower.rotationX = 90f
                (model.a(ViewIds.frontLowerText) as AlignedTextView).text =
                    (model.a(ViewIds.backUpperText) as AlignedTextView).text
                (model.a(ViewIds.frontLower) as FrameLayout).animate()
                    .setDuration(CountDownDigit.b(model)).rotationX(0f)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction(RunnableTask(this, 2)).start()
            }
            4 -> {
                // Builds the repo's realtime connection and its local trees. Host info comes from
                // repo.target. Both token providers are wrapped with the run loop's executor, and
                // a private cache directory is resolved. The connection is then created,
                // registered and initialized. After that come the info snapshot, disconnect and
                // transaction holders, and the two sync trees. Stored writes are replayed in id
                // order, and the auth and connected info flags are set false.
                val repo = target as SyncRepo
                val repoTarget = repo.target
                val host = repoTarget.host
                val namespace = repoTarget.namespace
                val secure = repoTarget.secure
                val hostInfo = HostInfo(host, namespace, secure)
                val context = repo.config
                val platform = context.platform()
                val logSink = context.logger
                val authProvider = context.authProvider
                val runLoop = context.runLoop
                // A missing run loop throws RuntimeException. A present one must hold a
                // TaskExecutor as its value, or the cast below throws.
                if (runLoop == null) {
                    throw RuntimeException("Custom run loops are not supported!")
                }
                val executor = runLoop.value as TaskExecutor
                // The auth provider and the app-check provider are wrapped the same way, with the
                // same kind code and the same executor.
                val authAdapter = TypedAdapter(7, authProvider, executor)
                val appCheckProvider = context.appCheckProvider
                if (runLoop == null) {
                    throw RuntimeException("Custom run loops are not supported!")
                }
                val appCheckAdapter = TypedAdapter(7, appCheckProvider, executor)
                if (runLoop == null) {
                    throw RuntimeException("Custom run loops are not supported!")
                }
                val userAgent = context.userAgent
                val app = context.app
                app.checkNotDeleted()
                val applicationId = app.options.applicationId
                // getDir creates the directory when it is missing. Mode 0 is Context.MODE_PRIVATE.
                // Its absolute path is handed to ConnectionContext.
                val cachePath = (context.platform().appContext as Context).applicationContext
                    .getDir("sslcache", 0).absolutePath
                val connectionContext = ConnectionContext(
                    logSink, authAdapter, appCheckAdapter, executor, userAgent, applicationId, cachePath
                )
                val connection = RealtimeConnection(connectionContext, hostInfo, repo)
                (platform.owner as AppInstance).addBackgroundListener(ConnectionStateListener(connection))
                repo.connection = connection

                val authSource = context.authProvider
                val authExecutor = context.runLoop.value as TaskExecutor
                // Each token source gets a TokenChangeListener on the run loop's executor: the
                // auth source with flag 1 and the app-check source with flag 0. Both are
                // registered before repo.connection.initialize() runs.
                val authChange = AuthTokenChange(25)
                (authSource.b as ListenerRegistry).addListener(TokenChangeListener(authExecutor, authChange, 1))
                val appCheckSource = context.appCheckProvider
                val appCheckExecutor = context.runLoop.value as TaskExecutor
                val appCheckChange = AppCheckTokenChange(25)
                (appCheckSource.source as ListenerRegistry).addListener(
                    TokenChangeListener(appCheckExecutor, appCheckChange, 0)
                )
                repo.connection.initialize()

                val serverCache = MemoryPersistence()
                val snapshotHolder = SnapshotHolder(9)
                // The info snapshot starts from the empty node, so info reads before any update
                // see no data.
                snapshotHolder.root = Nodes.EMPTY
                repo.infoData = snapshotHolder
                repo.onDisconnect = PendingDisconnects(26)
                val ticker = Ticker()
                repo.transactionQueue = CompositeHolder(null, null, ticker, 20, false)
                val infoCache = MemoryPersistence()
                val infoHandler = RepoCallback(repo, 7)
                // The info tree and the server tree each get their own MemoryPersistence. The info
                // tree is wired to RepoCallback(repo, 7) and the server tree to RepoHook(repo, 8).
                repo.infoSyncTree = ViewTree(context, infoCache, infoHandler)
                val serverHandler = RepoHook(repo, 8)
                repo.serverSyncTree = ViewTree(context, serverCache, serverHandler)

                // replay pending user writes onto the new connection
                val logger = repo.dataLogger
                val writes: List<UserWrite> = Collections.emptyList()
                // serverValues is computed once from the server clock and shared by the resolution
                // of every replayed write.
                val serverValues = f_2.e(repo.serverClock)
                // Starting at Long.MIN_VALUE lets any first id pass. Each later id must be
                // strictly greater. For example, ids 3 then 5 pass, while 5 then 5 throws
                // IllegalStateException on the second write.
                var lastWriteId = Long.MIN_VALUE
                for (write in writes) {
                    val callback = MultiCallback(8, repo, write)
                    val writeId = write.writeId
                    val path = write.path
                    if (lastWriteId >= writeId) {
                        throw IllegalStateException("Write ids were not in order.")
                    }
                    // Overwrites are sent with "p" and the exported value, then resolved against
                    // the server tree with f_2.k. They are persisted through WriteRestore mode 0,
                    // and continue skips the merge path.
                    if (write.isOverwrite()) {
                        if (logger.isLoggingEnabled()) {
                            logger.log(null, Strings.append(writeId, "Restoring overwrite with id "))
                        }
                        lastWriteId = writeId
                        repo.connection.put("p", path.segments(), write.overwrite().exportValue(true), null, callback)
                        val node = write.overwrite()
                        val serverTree = repo.serverSyncTree
                        val resolvedNode = f_2.k(node, VariantHolder(9, serverTree, path), serverValues)
                        val tree = repo.serverSyncTree
                        val overwrite = write.overwrite()
                        val id = write.writeId
                        Checks.check("We shouldn't be persisting non-visible writes.", true)
                        tree.persistence.runInTransaction(WriteRestore(tree, path, overwrite, id, resolvedNode, 0))
                        continue
                    }
                    // Merges are sent with "m" and the merge as a map. They are resolved with
                    // f_2.j and persisted through WriteRestore mode 1.
                    lastWriteId = writeId
                    if (logger.isLoggingEnabled()) {
                        logger.log(null, Strings.append(lastWriteId, "Restoring merge with id "))
                    }
                    repo.connection.put("m", path.segments(), write.merge().toMap(), null, callback)
                    val resolvedMerge = f_2.j(write.merge(), repo.serverSyncTree, path, serverValues)
                    val tree = repo.serverSyncTree
                    val merge = write.merge()
                    val id = write.writeId
                    tree.persistence.runInTransaction(WriteRestore(tree, path, merge, id, resolvedMerge, 1))
                }
                // Both the auth flag and the connected flag are written as false once the trees
                // exist, so info data starts in the disconnected state.
                val authKey = InfoKeys.AUTH_FLAG
                val off = false
                repo.updateInfo(authKey, off)
                repo.updateInfo(InfoKeys.CONNECTED_FLAG, off)
            }
            5 -> {
                // The target is the drawer's drag callback. currentItemLeft holds the
                // DrawerLayout, childLeft holds the dragger's edge size, and lastMotionX holds the
                // callback's gravity, where 3 is Gravity.LEFT and 5 is Gravity.RIGHT.
                val dragCallback = target as DrawerLayout.ViewDragCallback
                val child: View?
                val left: Int
                val currentItemLeft = dragCallback.`this$0`
                val childLeft = dragCallback.mDragger.edgeSize
                val lastMotionX = dragCallback.mAbsGravity
                val isLeftEdge = lastMotionX == 3
                if (isLeftEdge) {
                    child = currentItemLeft.findDrawerWithGravity(3)
                    // A left drawer peeks by sitting at minus its width plus the edge size. With
                    // width 300 and edge 20, the target left is -280, showing 20 px.
                    left = (child?.width?.unaryMinus() ?: 0) + childLeft
                } else {
                    child = currentItemLeft.findDrawerWithGravity(5)
                    // A right drawer peeks at the parent width minus the edge size. With a parent
                    // width of 1080 and an edge of 20, the target left is 1060.
                    left = currentItemLeft.width - childLeft
                }
                if (child != null) {
                    // The drawer slides only when it is less revealed than the peek position. A
                    // drawer already at or past it is left alone.
                    if (isLeftEdge && child.left < left || !isLeftEdge && child.left > left) {
                        // Lock mode 0 is DrawerLayout.LOCK_MODE_UNLOCKED. A locked drawer does not
                        // peek.
                        if (currentItemLeft.getDrawerLockMode(child) == 0) {
                            val lp = child.layoutParams as DrawerLayout.LayoutParams
                            dragCallback.mDragger.smoothSlideViewTo(child, left, child.top)
                            lp.isPeeking = true
                            currentItemLeft.invalidate()

                            // While one drawer peeks, the opposite-gravity drawer, if there is
                            // one, is closed.
                            val otherEdge =
                                currentItemLeft.findDrawerWithGravity(if (lastMotionX == 3) 5 else 3)
                            if (otherEdge != null) {
                                currentItemLeft.closeDrawer(otherEdge)
                            }

                            // mChildrenCanceledTouch ensures the children get only one synthetic
                            // ACTION_CANCEL until that flag is reset elsewhere.
                            if (!currentItemLeft.mChildrenCanceledTouch) {
                                val now = SystemClock.uptimeMillis()
                                val cancelEvent = MotionEvent.obtain(
                                    now, now,
                                    MotionEvent.ACTION_CANCEL, 0f, 0f, 0
                                )
                                val childCount: Int = currentItemLeft.getChildCount()
                                for (i in 0 until childCount) {
                                    currentItemLeft.getChildAt(i).dispatchTouchEvent(cancelEvent)
                                }
                                // The obtained event comes from the MotionEvent pool and is
                                // returned after every child has received it.
                                cancelEvent.recycle()
                                currentItemLeft.mChildrenCanceledTouch = true
                            }
                        }
                    }
                }

            }
            6 -> {
                val model = target as PreviewHolder
                // A null livenessState is skipped. Otherwise its release() is called.
                model.livenessState?.release()

            }
            7 -> {
                // Rebuilds the toolbar action bar's menu through the window callback, using panel
                // 0, which is Window.FEATURE_OPTIONS_PANEL.
                val model1 = target as ToolbarActionBar
                val windowCallback: Window.Callback = model1.mWindowCallback
                val menu = model1.getMenu()
                val batchMenu: MenuBuilder? = menu as? MenuBuilder
                if (batchMenu != null) {
                    // Item-change dispatch is paused during the clear and refill, so observers see
                    // one change at the end instead of one per item.
                    batchMenu.stopDispatchingItemsChanged()
                }
                try {
                    menu.clear()
                    // The conditions short-circuit: onPreparePanel is not called when
                    // onCreatePanelMenu returns false. Either false result leaves the menu empty.
                    if (!windowCallback.onCreatePanelMenu(0, menu) ||
                        !windowCallback.onPreparePanel(0, null, menu)
                    ) {
                        menu.clear()
                    }
                } finally {
                    // The finally block resumes dispatch even if a callback throws, so the menu is
                    // never left paused.
                    if (batchMenu != null) {
                        batchMenu.startDispatchingItemsChanged()
                    }
                }

            }
            8 -> {
                // Starts the fast scroller's fade-out. State 1 first cancels the running
                // animation, and state 2 fades from where it stands. Any other state returns
                // without change.
                val scroller = target as FastScroller
                val animator = scroller.mShowHideAnimator
                val state = scroller.mAnimationState
                if (state != 1) {
                    if (state != 2) return
                } else {
                    animator.cancel()
                }
                scroller.mAnimationState = 3
                // The start value is read after cancel(), so the fade-out begins where the
                // interrupted animation stopped. For example, 0.4 fades to 0 over 500 ms.
                animator.setFloatValues(animator.animatedValue as Float, 0.0f)
                animator.duration = 500
                animator.start()
            }
            9 -> {
                val model: StaggeredGridLayoutManager = target as StaggeredGridLayoutManager
                // Runs checkForGaps on the staggered grid layout manager.
                model.checkForGaps()
            }
            10 -> {
                // Prepares the legacy camera preview. It creates the external texture once, using
                // -1 as the "not created" mark. It then sets preview dimensions from the sensor
                // orientation, attaches the texture, starts the preview and sizes the pixel
                // buffer. A null preview size skips everything after the texture step, and
                // exceptions are caught here.
                val model: LegacyCameraRenderer = target as LegacyCameraRenderer

                try {
                    // create the texture that receives camera frames
                    if (model.textureId == -1) {
                        model.textureId = ExifUtil.createTexture()
                        model.surfaceTexture = SurfaceTexture(model.textureId).apply {
                            setOnFrameAvailableListener(model.frameListener)
                        }
                    }
                    val size = DeviceCheck.previewSize()
                    if (size != null) {
                        val info = Camera.CameraInfo()
                        Camera.getCameraInfo(DeviceCheck.cameraId, info)
                        val rotation = info.orientation
                        when (rotation) {
                            // Sensors mounted at 90 or 270 degrees swap the dimensions. A 1280x720
                            // size becomes previewWidth 720 and previewHeight 1280, and any other
                            // orientation keeps them as given.
                            90, 270 -> {
                                model.previewWidth = size.height
                                model.previewHeight = size.width
                            }
                            else -> {
                                model.previewWidth = size.width
                                model.previewHeight = size.height
                            }
                        }

                        model.frameConfig.width = model.previewWidth
                        model.frameConfig.height = model.previewHeight
                        val surfaceTexture = model.surfaceTexture
                        try {
                            DeviceCheck.camera.setPreviewTexture(surfaceTexture)
                            DeviceCheck.camera.startPreview()
                            // The state is updated to 0 only after startPreview returns without
                            // throwing.
                            DeviceCheck.updateState(0)
                        } catch (ioe: Exception) {
                            ioe.message
                        }
                        // The capture flag comes from CameraState when CameraConfig.useCamera2 is
                        // set, and from DeviceCheck otherwise.
                        if ((if (CameraConfig.useCamera2) CameraState.captureFrames else DeviceCheck.captureFrames)) {
                            val endSize: Camera.Size? =
                                if (DeviceCheck.fullFrame) null else BillingReflection.fallbackSize
                            // reset the pixel buffer before reuse
                            if (model.pixelBuffer != null) {
                                // clear() resets the buffer's position and limit. It does not
                                // erase the stored ints.
                                model.pixelBuffer!!.clear()
                            }
                            // The buffer only ever grows. A 640x480 frame needs 307200 ints, and a
                            // later 320x240 frame of 76800 ints reuses that buffer.
                            if (model.pixelBuffer == null ||
                                model.pixelBuffer!!.capacity() < endSize!!.height * endSize.width
                            ) {
                                model.pixelBuffer =
                                    IntBuffer.allocate(endSize!!.height * endSize.width)
                            }
                        }
                    }
                } catch (e: Exception) {
                    if (!TextUtils.isEmpty(
                            e.message
                        )
                    ) {
                        e.message
                    }
                }
            }
            11 -> {
                // Does the same setup for the Camera2 path. The orientation comes from
                // CameraState.sensorOrientation(). Session creation is handed to branch 16 on the
                // camera background handler, and frameSize sets the pixel buffer size.
                val model: Camera2Renderer = target as Camera2Renderer

                try {
                    // create the texture that receives camera frames
                    if (model.textureId == -1) {
                        model.textureId = ExifUtil.createTexture()
                        model.surfaceTexture = SurfaceTexture(model.textureId).apply {
                            setOnFrameAvailableListener(model.frameListener)
                        }
                    }
                    val size = CameraState.previewSize
                    // A null previewSize leaves only the texture created. Dimensions, session and
                    // buffer are not touched.
                    if (size == null) { } else {
                        val rotation = CameraState.sensorOrientation()
                        when (rotation) {
                            90, 270 -> {
                                model.previewWidth = size.height
                                model.previewHeight = size.width
                            }
                            else -> {
                                model.previewWidth = size.width
                                model.previewHeight = size.height
                            }
                        }
                        model.frameConfig.width = model.previewWidth
                        model.frameConfig.height = model.previewHeight
                        val surfaceTexture: SurfaceTexture? = model.surfaceTexture
                        if (CameraState.cameraDevice != null && CameraState.opened) {
                            // The session is created only when a camera device exists and is
                            // marked opened, and it runs on the background handler's thread.
                            CameraState.backgroundHandler.post(RunnableTask(surfaceTexture, 16))
                        }
                        if ((if (CameraConfig.useCamera2) CameraState.captureFrames else DeviceCheck.captureFrames)) {
                            val endSize = CameraState.frameSize
                            // reset the pixel buffer before reuse
                            if (model.pixelBuffer != null) {
                                model.pixelBuffer!!.clear()
                            }
                            // As on the legacy path, the buffer is reallocated only when its
                            // capacity is below frameSize height times width.
                            if (model.pixelBuffer == null ||
                                model.pixelBuffer!!.capacity() < endSize.height * endSize.width
                            ) {
                                model.pixelBuffer =
                                    IntBuffer.allocate(endSize.height * endSize.width)
                            }
                        }
                    }
                } catch (e: Exception) {
                    if (!TextUtils.isEmpty(
                            e.message
                        )
                    ) {
                        e.message
                    }
                }
            }
            12 -> {
                val model = target as LivenessState
                // Resets the liveness state's tracker.
                model.tracker.reset()
            }
            13 -> {
                val wakeLock = target as WakeLock
                // The lock check and the release happen under zzf, so they cannot interleave
                // with acquire or release from other threads.
                synchronized(wakeLock.zzf) {
                    // Nothing happens when the lock is no longer held at timeout time.
                    if (wakeLock.isHeld()) {
                        Log.e(
                            "WakeLock",
                            wakeLock.zzp.toString() + " ** IS FORCE-RELEASED ON TIMEOUT **"
                        )
                        wakeLock.zzc()
                        if (wakeLock.isHeld()) {
                            // The count is forced to 1, so this single zzd(0) drops the lock,
                            // however many holds were recorded.
                            wakeLock.zzh = 1
                            wakeLock.zzd(0)
                        }
                    }
                }
            }
            14 -> {
                // remove() blocks until the garbage collector enqueues the next reference, and
                // each one is handed to cleanupActiveReference. The loop has no exit condition.
                val tracker = target as ActiveResources
                // clean up references as the garbage collector enqueues them
                while (true) {
                    try {
                        tracker.cleanupActiveReference(
                            (tracker.resourceReferenceQueue as ReferenceQueue<*>).remove() as ActiveResources.ResourceWeakReference
                        )
                    } catch (e: InterruptedException) {
                        // On interrupt, the flag is set again on the thread and the loop goes back
                        // to waiting.
                        Thread.currentThread().interrupt()
                    }
                }
            }
            15 -> {
                // Completes a pending RPC task with a "TIMEOUT" IOException.
                val task: TaskCompletionSource<*> = target as TaskCompletionSource<*>
                val failure = IOException("TIMEOUT")

                // trySetException returns false when the task already finished, so "No response"
                // is logged only when the timeout completes the task.
                if (task.trySetException(failure)) {
                    Log.w("Rpc", "No response")
                }
            }
            16 -> {
                // Builds the Camera2 preview session on the background handler. This relies on
                // CameraState.cameraDevice and previewSize, which branch 11 checks or uses before
                // posting. A null texture does nothing.
                val surfaceTexture = target as SurfaceTexture?
                if (surfaceTexture != null) {
                    try {
                        CameraState.previewSurface = Surface(surfaceTexture)

                        // The buffer uses previewSize as reported, before any width and height
                        // swap done for display in branch 11.
                        surfaceTexture.setDefaultBufferSize(
                            CameraState.previewSize.width,
                            CameraState.previewSize.height
                        )
                        CameraState.requestBuilder =
                            CameraState.cameraDevice.createCaptureRequest(TEMPLATE_PREVIEW)
                        // The preview surface is always a request target. The extra reader's
                        // surface is added only when CameraConfig.extraOutput is set. The frame
                        // reader's surface is a session output but is not added as a request
                        // target here.
                        CameraState.requestBuilder.addTarget(CameraState.previewSurface)
                        if (CameraConfig.extraOutput) {
                            CameraState.requestBuilder.addTarget(CameraState.extraReader.surface)
                        }

                        // captureState is reset to 0 before the new session is requested.
                        CameraState.captureState = 0

                        val surfaces = when {
                            CameraConfig.extraOutput -> {
                                listOf(
                                    CameraState.previewSurface,
                                    CameraState.frameReader.surface,
                                    CameraState.extraReader.surface
                                )
                            }
                            else -> {
                                listOf(CameraState.previewSurface, CameraState.frameReader.surface)
                            }
                        }
                        // A null handler makes the session callbacks arrive on the current
                        // thread's looper, which is the background handler's thread here.
                        CameraState.cameraDevice.createCaptureSession(
                            surfaces, SessionStateCallback(), null
                        )
                    } catch (e: CameraAccessException) {
                        // Camera access, illegal state and other exceptions are caught and not
                        // rethrown, so a failed session leaves no session in place.
                        CameraState.captureFrames
                        e.message
                    } catch (e: java.lang.IllegalStateException) {
                        CameraState.captureFrames
                        e.message
                    } catch (e: Exception) {
                        CameraState.captureFrames
                        e.message
                    }
                }

            }
            17 -> {
                val model = target as LoadCallbackRelay
                try {
                    // A null listener is skipped. A RemoteException from zze(1) is logged and not
                    // thrown.
                    model.wrapper.listener?.zze(1)
                } catch (remoteException: RemoteException) {
                    AdLog.logFailure("Could not notify onAdFailedToLoad event." + "", remoteException)
                }
            }
            18 -> {
                val model = target as ListenerRelay
                try {
                    // This does the same as branch 17, but the listener comes directly from the
                    // relay instead of through a wrapper.
                    model.listener?.zze(1)
                } catch (remoteException: RemoteException) {
                    AdLog.logFailure("Could not notify onAdFailedToLoad event.", remoteException)
                }
            }
            19 -> {
                val model = target as zzbyq?
                try {
                    // A null target is skipped. RemoteException is logged through
                    // logRemoteFailure.
                    model?.zze(1);
                } catch (e: RemoteException) {
                    AdLog.logRemoteFailure("#007 Could not call remote method." + "", e);
                }
            }
            20 -> {
                val model = target as RedrawView
                // pendingDraw is cleared before invalidate() requests the redraw.
                model.pendingDraw = false
                model.invalidate()
            }
            21 -> {
                val model = target as DialogFragment
                // Dismisses the dialog through dismissInternal with all three flags false.
                model.dismissInternal(false, false, false);
            }
            22 -> {
                val model = target as PressableView
                // pendingAction is cleared before the drawable state is refreshed.
                model.pendingAction = null;
                model.drawableStateChanged();
            }
            23 -> {
                val model = target as SearchAutoComplete
                // The keyboard is requested only while a request is still pending. The flag is
                // cleared after showSoftInput is called with flags 0.
                if (model.mHasPendingShowSoftInputRequest) {
                    val inputManager = model.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.showSoftInput(model, 0)
                    model.mHasPendingShowSoftInputRequest = false
                }
            }
            24 -> {
                val model = target as Toolbar
                // Opens the toolbar's overflow menu.
                model.showOverflowMenu()
            }
            25 -> {
                val model = target as AdTask
                // Calls zzc() on the ad task.
                model.zzc()
            }
            26 -> {
                // Opens the socket and performs the HTTP upgrade handshake. It sends the handshake
                // bytes, reads header lines up to the blank line, then verifies the status line
                // and headers. After that it hands the streams to the writer and reader, marks the
                // state CONNECTED, starts the writer thread, posts the open notice and begins
                // reading.
                val model: EventWriter = target as EventWriter
                val tempWS: Socket
                try {
                    tempWS = model.createSocket()
                    // The socket is created outside the lock and stored under it. If the state
                    // turned DISCONNECTED meanwhile, the new socket is closed at once and the
                    // method returns, and the finally block still calls close().
                    synchronized(model) {
                        model.socket = tempWS
                        if (model.state === ConnectionState.DISCONNECTED) {
                            try {
                                model.socket.close()
                            } catch (e: IOException) {
                                throw RuntimeException(e)
                            }
                            model.socket = null
                            return
                        }
                    }
                    val tmpIn = DataInputStream(tempWS.getInputStream())
                    val tmpOut: OutputStream = tempWS.getOutputStream()
                    tmpOut.write(model.handshake.handshakeBytes())
                    var linePos = 0
                    // Each header line must end in CR LF within 1000 bytes. Byte 1000 without a
                    // line end throws PendingEvent.
                    var line = ByteArray(1000)
                    val handshakeLines: MutableList<String> = ArrayList<String>()
                    var handshakeReceived = false
                    // read header lines until an empty CR LF terminated line
                    while (!handshakeReceived) {
                        // read() returns -1 at end of stream, so a server that closes mid-header
                        // ends the handshake with PendingEvent.
                        val nextByte = tmpIn.read()
                        if (nextByte == -1) {
                            throw PendingEvent("Connection closed before handshake was complete")
                        }
                        line[linePos] = nextByte.toByte()
                        val nextPos = linePos + 1
                        if (line[linePos] == '\n'.code.toByte() && line[linePos - 1] == '\r'.code.toByte()) {
                            // The whole 1000-byte array is decoded, and the trim drops every char
                            // up to ' ', including the zero padding. A bare "\r\n" line trims to
                            // "" and ends the header block.
                            val handshakeLine = String(line, EventWriter.CHARSET)
                            if (handshakeLine.trim { it <= ' ' } == "") {
                                handshakeReceived = true
                            } else {
                                handshakeLines.add(handshakeLine.trim { it <= ' ' })
                            }
                            line = ByteArray(1000)
                            linePos = 0
                            continue
                        }
                        if (nextPos == 1000) {
                            val lineAsString = String(line, EventWriter.CHARSET)
                            throw PendingEvent("Unexpected long line in handshake: $lineAsString")
                        }
                        linePos = nextPos
                    }
                    // The first line is the status line. It is verified and then removed, so the
                    // header loop sees only name and value lines.
                    val version = handshakeLines[0]
                    HandshakeSupport.verifyStatusLine(version)
                    handshakeLines.removeAt(0)
                    var header: Array<String>
                    val headers: MutableMap<String, String> = HashMap()
                    for (headerLine in handshakeLines) {
                        // Each line splits at the first ": " only, so values may contain ": ". A
                        // line with no ": " leaves header[1] out of range, and the catch-all below
                        // reports that as a connection error.
                        header = headerLine.split(": ".toRegex(), limit = 2).toTypedArray<String>()
                        // Names and values are lowercased with Locale.US so the result does not
                        // depend on the device locale. A repeated header name keeps its last
                        // value.
                        headers[header[0].lowercase(
                            Locale.US
                        )] = header[1].lowercase(Locale.US)
                    }
                    HandshakeSupport.verifyHeaders(headers)
                    model.writer.channel = Channels.newChannel(tmpOut)
                    model.reader.input = tmpIn
                    // The state is CONNECTED before the writer thread starts and before the open
                    // notice is posted on the host's executor.
                    model.state = ConnectionState.CONNECTED
                    model.writer.writerThread.start()
                    val listener = model.listener
                    (listener.owner as ConnectionHost).executor.execute(OpenNotifier(listener, 0))
                    model.reader.startReading()
                } catch (e: PendingEvent) {
                    // PendingEvent errors go to the listener as they are. Any other Throwable is
                    // wrapped with its message and cause.
                    model.listener.onError(e)
                } catch (throwable: Throwable) {
                    model.listener.onError(PendingEvent("error while connecting: " + throwable.message, throwable))
                } finally {
                    // close() runs on every exit path: after the early return, after a failure,
                    // and once startReading() returns.
                    model.close()
                }
            }
            27 -> {
                // Writes queued frames to the channel. take() blocks until a frame is queued, and
                // the loop stops when the writer is stopped or the thread is interrupted.
                val model: SocketWriter = target as SocketWriter
                try {
                    while (!model.stopped && !Thread.interrupted()) {
                        val buffer: ByteBuffer = model.pendingFrames.take() as ByteBuffer
                        model.channel.write(buffer)
                    }
                    var i = 0
                    // After the loop ends, frames still queued are written out before the method
                    // returns.
                    while (i < model.pendingFrames.size) {
                        val buffer: ByteBuffer = model.pendingFrames.take() as ByteBuffer
                        model.channel.write(buffer)
                        i++
                    }
                } catch (e: IOException) {
                    // A write failure is reported to the listener. The owner is closed only if it
                    // is still CONNECTED, and closeSocket() runs either way.
                    val ex = PendingEvent("IO Exception", e)
                    val owner = model.owner
                    owner.listener.onError(ex)
                    if (owner.state === ConnectionState.CONNECTED) {
                        owner.close()
                    }
                    owner.closeSocket()
                } catch (e: InterruptedException) {
                }
            }
            28 -> {
                val model: ThreadedTask = target as ThreadedTask
                // The current thread is passed to ThreadedTask.zzc before model.zza() runs.
                ThreadedTask.zzc(model, Thread.currentThread())
                model.zza()
            }
            else -> {
                val model = target as QueueWorker
                // Every routine code without its own branch ends here and calls process() on the
                // QueueWorker.
                model.process()
            }
        }
    }
}
