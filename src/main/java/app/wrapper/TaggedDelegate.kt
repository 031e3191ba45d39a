/*
 * Bundles many unrelated callback roles into one class. Each constructor fixes kind and stores in
 * target the one object that role works on. Each method casts target to the type its role needs,
 * so calling a method whose type does not match the stored target throws ClassCastException.
 * Methods shared by several roles (onResponse, onFailure, onChanged, onMenuModeChange) branch on
 * kind. The roles include byte reading for image headers, renumbering RecyclerView holders, a SQL
 * driver over an open helper, network callbacks that broadcast results or complete a future,
 * packet handling on a transport, and crash handling.
 */
package app.wrapper

import analytics.AnalyticsSdk
import androidx.appcompat.app.ToolbarActionBar
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import retrofit2.Call
import retrofit2.Callback
import java.util.concurrent.CompletableFuture
import appcontext.ContextModule
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import clients.ServiceClient
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.norvotor.unocoinwallet.ChipCheckListener
import com.norvotor.unocoinwallet.services.InstantTickerWorker
import com.norvotor.unocoinwallet.widget.WidgetConfiguration
import androidx.core.content.ContextCompat
import crash.CrashHandler
import crash.CrashReportTask
import crash.TaskUtils
import crashsettings.SettingsProvider
import eventlog.EventLogger
import eventlog.ThreadChecks
import events.Event
import factories.ClientFactory
import flags.FeatureCheck
import handlers.EventHandler
import holders.ModuleHolder
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import listeners.EventListenerAdapter
import measurement.EventSink
import measurement.MeasurementHost
import app.tasks.MeasurementService
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.view.MenuProvider
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import androidx.appcompat.widget.ActionMenuPresenter
import io.socket.engineio.parser.Packet
import androidx.biometric.FingerprintDialogFragment
import androidx.biometric.BiometricFragment
import providers.InstanceProvider
import androidx.recyclerview.widget.AdapterHelper
import com.facebook.FacebookSdk
import sessions.SessionConfig
import singletons.SharedRegistry
import sqldriver.SqlConnection
import sqldriver.SqlDriver
import androidx.sqlite.db.SupportSQLiteOpenHelper
import sqlsupport.SupportConnection
import storage.FileStore
import tasks.EventLogTask
import io.socket.engineio.client.Transport
import app.wrap.ObjectWrapper
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean

open class TaggedDelegate : FeatureCheck, EventSink, Callback<Any?>, MenuBuilder.Callback, InstanceProvider<Any?>,
  DefaultImageHeaderParser.Reader, Observer<Any?>, ClientFactory<Any?>, SqlDriver {

  companion object {
    /**
     * Shared instance returned by getInstance; it is public and mutable, so code can also replace
     * it directly.
     */
    @JvmField
    var instance: TaggedDelegate? = null

    /**
     * Synchronized so that concurrent first calls through this method create one instance. It uses
     * kind 0, which through the Int constructor points target at the shared SharedRegistry.
     */
    @JvmStatic
    @Synchronized
    fun getInstance(): TaggedDelegate {
      if (instance == null) {
        instance = TaggedDelegate(0)
      }
      return instance!!
    }
  }

  /**
   * Selects the branch in methods that several roles share; constructors without a kind parameter
   * fix it themselves (10, 16, 27, 8).
   */
  @JvmField
  val kind: Int

  /**
   * The object every role method casts and works on; it stays null after the Int constructor with
   * kind 9.
   */
  @JvmField
  var target: Any? = null

  constructor(obj: Any?, kind: Int) {
    this.kind = kind
    this.target = obj
  }

  /**
   * Kind 10 role: keeps the handler in target and, at construction, registers an
   * EventListenerAdapter built around this instance with the SDK's measurement.
   */
  constructor(sdk: AnalyticsSdk, handler: EventHandler) {
    this.kind = 10
    this.target = handler
    val listener = EventListenerAdapter(this, 1)
    sdk.measurement.registerListener(listener)
  }

  /**
   * Kind 16 with a logger created under the given name; logIfEnabled later casts target to
   * EventLogger.
   */
  constructor(context: Context, name: String?) {
    this.kind = 16
    val logger = EventLogger(context, name)
    target = logger
  }

  /**
   * Any kind but 9 points target at the process-wide SharedRegistry, creating it on first use.
   */
  constructor(kind: Int) {
    this.kind = kind
    when (kind) {
      9 -> {}
      else -> {
        if (SharedRegistry.instance == null) {
          SharedRegistry.instance = SharedRegistry()
        }
        target = SharedRegistry.instance
      }
    }
  }

  /**
   * Kind 27 role used by open(), which takes the allowed database name from this helper.
   */
  constructor(openHelper: SupportSQLiteOpenHelper) {
    this.kind = 27
    this.target = openHelper
  }

  constructor(flag: Boolean) {
    this.kind = 8
    this.target = AtomicBoolean(flag)
  }

  /**
   * Kinds 16 and 18 only build their target. Any other kind stores the preferences file and
   * detects a restore. The no-backup directory is excluded from backups, so a missing marker file
   * next to non-empty preferences means those preferences came back from a restore, and they are
   * cleared.
   */
  constructor(context: Context, kind: Int) {
    this.kind = kind
    when (kind) {
      16 -> {
        target = EventLogger(context, null)
      }
      18 -> {
        target = FileStore(context, 1)
      }
      else -> {
        val prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        target = prefs
        val noBackupFile: File = File(ContextCompat.getNoBackupFilesDir(context),
          "com.google.android.gms.appid-no-backup")
        // Only the construction that actually creates the marker checks and clears; once the file
        // exists, later constructions skip this block.
        if (!noBackupFile.exists()) {
          try {
            if (noBackupFile.createNewFile()) {
              val empty: Boolean = synchronized(this) {
                prefs.getAll().isEmpty()
              }
              if (!empty) {
                Log.i(
                  "FirebaseMessaging", "App restored, clearing state"
                )
                synchronized(this) {
                  prefs.edit().clear().commit()
                }
              }
            }
          } catch (e: IOException) {
            // A failure to create the marker is only logged, and only when the tag is loggable at
            // that level; the preferences are left as they are.
            if (Log.isLoggable("FirebaseMessaging", 3)) {
              Log.d(
                "FirebaseMessaging",
                "Error creating file in no backup dir: " + e.message
              )
            }
          }
        }
      }
    }
  }

  private fun ignoreFailure(call: Call<Any?>?, e: Throwable?) {}

  /**
   * A null or empty appId drops the event. The warning is written only when the service has a
   * host, after checkReady runs on its log. Otherwise the event is queued on the service's
   * scheduler as an EventLogTask rather than logged on the caller's thread.
   */
  override fun logEvent(appId: String?, eventName: String?, eventParameters: Bundle?) {
    val service = target as MeasurementService
    if (TextUtils.isEmpty(appId)) {
      val host = service.host
      if (host != null) {
        val log = host.log
        MeasurementHost.checkReady(log)
        log.warning.log(eventName, "AppId not known when logging event")
      }
      return
    }

    service.scheduler().post(EventLogTask(this, appId, eventName, eventParameters, 10))
  }

  /**
   * Returns false only for a close packet, which moves the transport to CLOSED and emits close
   * without emitting packet. An open packet while OPENING marks the transport open and writable
   * and emits open, and it is then also emitted as a packet. In any other state an open packet is
   * only emitted as a packet.
   */
  fun onPacket(packet: Packet<*>): Boolean {
    val socket = target as Transport
    if (socket.readyState === Transport.ReadyState.OPENING && "open" == packet.type) {
      socket.readyState = Transport.ReadyState.OPEN
      socket.writable = true
      socket.emit("open")
    }
    if ("close" == packet.type) {
      socket.readyState = Transport.ReadyState.CLOSED
      socket.emit("close")
      return false
    }
    socket.emit("packet", packet)
    return true
  }

  override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
    return when (kind) {
      12 -> false
      else -> false
    }
  }

  /**
   * Kind 12 reports the panel closed when the overflow menu is showing. Otherwise it asks the
   * window callback to prepare the options panel and reports it opened only if preparation
   * returned true.
   */
  override fun onMenuModeChange(menu: MenuBuilder) {
    when (kind) {
      12 -> {
        val mDelegate = target as ToolbarActionBar
        val fakeCallback: Window.Callback = mDelegate.mWindowCallback
        if (mDelegate.mDecorToolbar.isOverflowMenuShowing()) {
          fakeCallback.onPanelClosed(108, menu)
        } else if (fakeCallback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null,
            menu)) {
          fakeCallback.onMenuOpened(108, menu)
        }
      }
      else -> {
        // Other kinds let every registered MenuProvider prepare the menu unless an overflow menu
        // is already showing. They then always forward the change to the toolbar's own callback if
        // one is set.
        val toolbar = target as Toolbar
        val presenter: ActionMenuPresenter? = toolbar.mMenuView.mPresenter
        if (presenter == null || !presenter.isOverflowMenuShowing()) {
          @Suppress("UNCHECKED_CAST")
          for (provider in toolbar.mMenuHostHelper.mMenuProviders as CopyOnWriteArrayList<MenuProvider>) {
            provider.onPrepareMenu(menu)
          }
        }
        val callback = toolbar.mMenuBuilderCallback
        if (callback != null) {
          callback.onMenuModeChange(menu)
        }
      }
    }
  }

  /**
   * Reads two bytes, high byte first: bytes 0x12 then 0x34 give 0x1234, which is 4660. End of
   * stream on either read throws EndOfFileException.
   */
  @Throws(DefaultImageHeaderParser.Reader.EndOfFileException::class)
  override fun getUInt16(): Int {
    return (getUInt8().toInt() shl 8) or getUInt8().toInt()
  }

  /**
   * With no configured name, only ":memory:" is accepted. Otherwise the requested name must equal
   * the configured one or share its part after the last '/': configured "/data/db/app.db" accepts
   * "app.db". Each accepted call returns a new SupportConnection over the helper's writable
   * database.
   */
  override fun open(fileName: String): SqlConnection {
    val openHelper = target as SupportSQLiteOpenHelper
    val databaseName = openHelper.databaseName
    if (databaseName == null) {
      if (fileName != ":memory:") {
        throw IllegalArgumentException(
          "This driver is configured to open an in-memory database but a " +
            "file-based named '" + fileName + "' was requested.")
      }
    } else if (databaseName != fileName &&
      databaseName.substringAfterLast('/') != fileName.substringAfterLast('/')) {
      throw IllegalArgumentException("This driver is configured to open a database " +
        "named '" + openHelper.databaseName + "' but '" + fileName + "' was requested.")
    }
    return SupportConnection(openHelper.writableDatabase)
  }

  /**
   * Forwards one queued update to the layout manager's matching onItems method by cmd; cmd values
   * other than 1, 2, 4 and 8 do nothing.
   */
  fun dispatchUpdate(update: AdapterHelper.UpdateOp) {
    val recycler = target as RecyclerView

    when (update.cmd) {
      1 -> {
        recycler.mLayout.onItemsAdded(recycler, update.positionStart, update.itemCount)
      }
      2 -> {
        recycler.mLayout.onItemsRemoved(recycler, update.positionStart, update.itemCount)
      }
      4 -> {
        recycler.mLayout.onItemsUpdated(recycler, update.positionStart, update.itemCount)
      }
      8 -> {
        recycler.mLayout.onItemsMoved(recycler, update.positionStart, update.itemCount, 1)
      }
    }
  }

  /**
   * Builds a new SessionConfig on each call from the Event held in the wrapper.
   */
  override fun get(): Any {
    val event = (target as ObjectWrapper).value as Event
    return SessionConfig(event)
  }

  /**
   * Returns a holder at position only if it is attached, not removed and its view is not hidden. A
   * visible match ends the scan. A hidden match is only remembered while scanning continues, and
   * if the final choice is hidden the result is null, so hidden holders are never returned.
   */
  fun findViewHolder(position: Int): RecyclerView.ViewHolder? {
    val recycler = target as RecyclerView
    var next: RecyclerView.ViewHolder? = null
    val count: Int = recycler.mChildHelper.getUnfilteredChildCount()
    for (index in 0 until count) {
      val holder = RecyclerView.getChildViewHolderInt(recycler.mChildHelper.getUnfilteredChildAt(index))
      if (holder != null
        && !holder.isRemoved()) {
        if (holder.mPosition == position) {
          if (!(recycler.mChildHelper.mHiddenViews as ArrayList<*>).contains(holder.itemView)) {
            next = holder
            break
          } else {
            next = holder
            // contender but it is hidden
          }
        }
      }
    }
    if (next != null) {
      if ((recycler.mChildHelper.mHiddenViews as ArrayList<*>).contains(next.itemView)) {
        // next is a match but it is hidden
        if (RecyclerView.sVerboseLoggingEnabled) {
          Log.d("RecyclerView",
            "assuming view holder cannot be find because it is hidden")
        }
        next = null
      }
    }
    return next
  }

  /**
   * Returns the next byte as 0..255. read() yields -1 only at end of stream, and that becomes
   * EndOfFileException instead of a value.
   */
  @Throws(DefaultImageHeaderParser.Reader.EndOfFileException::class)
  override fun getUInt8(): Short {
    val ptr = target as InputStream
    val read = ptr.read()
    if (read == -1) {
      throw DefaultImageHeaderParser.Reader.EndOfFileException()
    }
    return read.toShort()
  }

  /**
   * Drops the event unless the SDK's automatic app-event logging flag is on.
   */
  fun logIfEnabled(params: Bundle?, name: String?) {
    if (FacebookSdk.getAutoLogAppEventsEnabled()) {
      (target as EventLogger).logEvent(params, name)
    }
  }

  /**
   * Marks holders whose position lies in [positionStart, positionStart + itemCount): start 3 with
   * count 2 touches positions 3 and 4 but not 5. Attached holders get both flags and dirty insets,
   * while ignored holders are skipped.
   */
  fun markItemsChanged(positionStart: Int, itemCount: Int) {
    val recycler = target as RecyclerView
    val childCount: Int = recycler.mChildHelper.getUnfilteredChildCount()
    val positionEnd = itemCount + positionStart

    for (i in 0 until childCount) {
      val child: View = recycler.mChildHelper.getUnfilteredChildAt(i)
      val holder = RecyclerView.getChildViewHolderInt(child)
      if (holder != null && !holder.shouldIgnore()) {
        if (holder.mPosition >= positionStart && holder.mPosition < positionEnd) {
          holder.addFlags(2)
          holder.addFlags(1024)
          (child.layoutParams as RecyclerView.LayoutParams).mInsetsDirty = true
        }
      }
    }
    val recycledViews: RecyclerView.Recycler = recycler.mRecycler
    val cachedViews = recycledViews.mCachedViews
    // Walks the cache from the end because recycleCachedViewAt removes the entry at i, which would
    // shift unvisited entries under a forward loop.
    for (i in cachedViews.size - 1 downTo 0) {
      val holder = cachedViews.get(i) as RecyclerView.ViewHolder?
      if (holder != null) {
        if (holder.mPosition >= positionStart && holder.mPosition < positionEnd) {
          holder.addFlags(2)
          recycledViews.recycleCachedViewAt(i)
        }
      }
    }
    recycler.mItemsChanged = true
  }

  /**
   * Kind 11 saves the body serialized by Gson on 200 or 201, and always broadcasts spinner stop,
   * adding statusCode on other codes. Kind 14 acts only on 200 or 201 and swallows parse errors.
   * Other kinds complete the future.
   */
  override fun onResponse(call: Call<Any?>, result: retrofit2.Response<Any?>) {
    // Any other kind completes the future with the whole response for every status code, so
    // callers must check success themselves; only onFailure completes it exceptionally.
    when (kind) {
      11 -> {
        val worker = target as InstantTickerWorker
        val raw: Response = result.raw()

        when (raw.code) {
          200, 201 -> {
            worker.preferences.putString("price_details", Gson().toJson(result.body()))

            val intent = Intent("Price_Info")
            intent.putExtra("spinner_status", "stop")
            LocalBroadcastManager.getInstance(worker.applicationContext).sendBroadcast(intent)
          }
          else -> {
            val intent = Intent("Price_Info")
            intent.putExtra("spinner_status", "stop")
            // The code is sent as a string, so 404 becomes "404".
            intent.putExtra("statusCode", "" + raw.code)
            LocalBroadcastManager.getInstance(worker.applicationContext).sendBroadcast(intent)
          }
        }
      }
      14 -> {
        val configuration = target as WidgetConfiguration
        when (result.raw().code) {
          200, 201 -> {
            try {
              // The body must be a ResponseBody; a cast or parse failure skips both the snapshot
              // and the broadcast.
              configuration.marketSnapshot = JSONObject((result.body() as ResponseBody).string())
              val intent = Intent("MarketSnapShot")
              intent.putExtra("statusCode", "1")
              LocalBroadcastManager.getInstance(configuration.applicationContext).sendBroadcast(intent)
            } catch (ex: Exception) {
              ex.printStackTrace()
            }
          }
        }
      }
      else -> {
        (target as CompletableFuture<Any?>).complete(result)
      }
    }
  }

  /**
   * Keeps reading until length bytes are in buffer or the stream ends, because one read may return
   * fewer. Only end of stream before any byte throws. Length 8 with 3 bytes left returns 3, and
   * length 0 returns 0 without reading.
   */
  @Throws(DefaultImageHeaderParser.Reader.EndOfFileException::class)
  override fun read(buffer: ByteArray, length: Int): Int {
    val ptr = target as InputStream
    var total = 0
    var count = 0
    while (total < length) {
      count = ptr.read(buffer, total, length - total)
      if (count == -1) {
        break
      }
      total += count
    }
    if (total == 0 && count == -1) {
      throw DefaultImageHeaderParser.Reader.EndOfFileException()
    }
    return total
  }

  /**
   * Shifts every attached and cached holder at or after positionStart by itemCount: inserting 2 at
   * 5 moves position 5 to 7 and leaves 4. Only shifts of attached holders mark the state's
   * structure as changed.
   */
  fun offsetForInsert(positionStart: Int, itemCount: Int) {
    val recycler = target as RecyclerView
    val childCount: Int = recycler.mChildHelper.getUnfilteredChildCount()
    for (i in 0 until childCount) {
      val holder = RecyclerView.getChildViewHolderInt(recycler.mChildHelper.getUnfilteredChildAt(i))
      if (holder != null && !holder.shouldIgnore()) {
        if (holder.mPosition >= positionStart) {
          if (RecyclerView.sVerboseLoggingEnabled) {
            Log.d("RecyclerView", "offsetPositionRecordsForInsert attached child "
              + i + " holder " + holder + " now at position " + (holder.mPosition + itemCount))
          }
          holder.offsetPosition(itemCount, false)
          recycler.mState.mStructureChanged = true
        }
      }
    }
    val cachedViews = recycler.mRecycler.mCachedViews
    val cachedCount: Int = cachedViews.size
    for (i in 0 until cachedCount) {
      val holder = cachedViews.get(i) as RecyclerView.ViewHolder?
      if (holder != null) {
        if (holder.mPosition >= positionStart) {
          if (RecyclerView.sVerboseLoggingEnabled) {
            Log.d("RecyclerView", "offsetPositionRecordsForInsert cached "
                + i + " holder " + holder + " now at position " + (holder.mPosition
                + itemCount))
          }
          holder.offsetPosition(itemCount, false)
        }
      }
    }
    recycler.requestLayout()
    recycler.mItemsAddedOrRemoved = true
  }

  /**
   * Kind 11 broadcasts stop without a statusCode extra, so this broadcast differs from an
   * HTTP-error one only by lacking it. Kind 14 ignores failures, and other kinds fail the future.
   */
  override fun onFailure(call: Call<Any?>, e: Throwable) {
    when (kind) {
      11 -> {
        val worker = target as InstantTickerWorker

        val intent = Intent("Price_Info")
        intent.putExtra("spinner_status", "stop")
        LocalBroadcastManager.getInstance(worker.applicationContext).sendBroadcast(intent)
      }
      14 -> {
      }
      else -> {
        (target as CompletableFuture<Any?>).completeExceptionally(e)
      }
    }
  }

  override fun isEnabled(): Boolean {
    return true
  }

  /**
   * Holders from the lower to the higher of from and to, inclusive, are renumbered. The one at
   * from jumps to to, and the rest shift one step to fill the gap. Moving 2 to 5 sends 2 to 5 and
   * 3, 4, 5 to 2, 3, 4. Moving 5 to 2 sends 5 to 2 and 2, 3, 4 to 3, 4, 5.
   */
  fun offsetForMove(from: Int, to: Int) {
    val recycler = target as RecyclerView
    val childCount: Int = recycler.mChildHelper.getUnfilteredChildCount()
    val start: Int
    val end: Int
    val inBetweenOffset: Int
    if (from < to) {
      start = from
      end = to
      inBetweenOffset = -1
    } else {
      start = to
      end = from
      inBetweenOffset = 1
    }
    for (i in 0 until childCount) {
      val holder = RecyclerView.getChildViewHolderInt(recycler.mChildHelper.getUnfilteredChildAt(i)) ?: continue
      if (holder.mPosition >= start
        && holder.mPosition <= end) {
        if (RecyclerView.sVerboseLoggingEnabled) {
          Log.d("RecyclerView",
            "offsetPositionRecordsForMove attached child " + i + " holder " + holder)
        }
        if (holder.mPosition == from) {
          holder.offsetPosition(to - from, false)
        } else {
          holder.offsetPosition(inBetweenOffset, false)
        }

        recycler.mState.mStructureChanged = true
      }
    }
    val cachedViews = recycler.mRecycler.mCachedViews
    val inBetweenOffset2: Int
    val start2: Int
    val end2: Int
    if (from < to) {
      start2 = from
      end2 = to
      inBetweenOffset2 = -1
    } else {
      start2 = to
      end2 = from
      inBetweenOffset2 = 1
    }
    val cachedCount: Int = cachedViews.size
    for (i in 0 until cachedCount) {
      val holder = cachedViews.get(i) as RecyclerView.ViewHolder?
      if (holder != null) {
        if (holder.mPosition >= start2
          && holder.mPosition <= end2) {
          if (holder.mPosition == from) {
            holder.offsetPosition(to - from, false)
          } else {
            holder.offsetPosition(inBetweenOffset2, false)
          }

          if (RecyclerView.sVerboseLoggingEnabled) {
            Log.d("RecyclerView",
              "offsetPositionRecordsForMove cached child " + i + " holder " + holder)
          }
        }
      }
    }
    recycler.requestLayout()
    recycler.mItemsAddedOrRemoved = true
  }

  /**
   * Returns how many bytes were actually skipped, and 0 for a negative count. For count 10 with 4
   * bytes left, skip returns 4 and then 0; the probe read hits the end, and the result is 4. A
   * probe byte that is read counts as one skipped byte.
   */
  override fun skip(count: Long): Long {
    val ptr = target as InputStream
    if (count < 0L) {
      return 0L
    }
    var remaining = count
    while (remaining > 0L) {
      var skipped = ptr.skip(remaining)
      if (skipped <= 0L) {
        // skip() may return 0 before the end; reading one byte tells whether the stream has ended
        if (ptr.read() == -1) {
          break
        }
        skipped = 1L
      }
      remaining -= skipped
    }
    return count - remaining
  }

  override fun onChanged(o: Any?) {
    when (kind) {
      // A null message does nothing. Otherwise the message is set only while the prompt is
      // showing, and the help message is always reset to null.
      23 -> {
        val sequence: CharSequence? = o as CharSequence?
        val model = target as BiometricFragment
        if (sequence != null) {
          if (model.isUsingFingerprintDialog()) {
            model.showFingerprintErrorMessage(sequence)
          }

          model.mViewModel.setAuthenticationHelpMessage(null as CharSequence?)
        }
      }
      else -> {
        val msg: CharSequence? = o as CharSequence?
        val fragment = target as FingerprintDialogFragment
        val handler = fragment.mHandler
        val resetTask = fragment.mResetDialogRunnable
        // Cancels any pending reset before setting the new text, so each message restarts the 2000
        // ms timer. Messages at 0 and 1500 ms are reset at 3500 ms. A null message sets null text.
        handler.removeCallbacks(resetTask)
        fragment.mHelpMessageView?.setText(msg)

        handler.postDelayed(resetTask, 2000L)
      }
    }
  }

  /**
   * Holding the handler's lock makes concurrent uncaught exceptions run through here one after
   * another. The report task is chained onto the common queue's tail under the queue lock, so it
   * runs after earlier queued work. This thread then blocks until the task finishes; timeouts and
   * other errors are logged and not rethrown.
   */
  fun handleUncaughtException(settingsProvider: SettingsProvider, thread: Thread, ex: Throwable) {
    val handler = target as CrashHandler
    synchronized(handler) {
      val message = "Handling uncaught exception \"" + ex + "\" from thread " + thread.name

      if (Log.isLoggable("FirebaseCrashlytics", 3)) {
        Log.d("FirebaseCrashlytics", message, null)
      }

      ThreadChecks.verify()
      // The timestamp is taken before queueing, so it records when the exception was handled, not
      // when the report runs.
      val timestampMillis: Long = System.currentTimeMillis()
      val queue = handler.workers.common
      val reportTask = CrashReportTask(handler, timestampMillis, ex, thread, settingsProvider)
      val task: Task<*>
      synchronized(queue.lock) {
        val next = queue.tail.continueWithTask(queue.executor, ChipCheckListener(reportTask, 24))
        queue.tail = next
        task = next
      }
      try {
        TaskUtils.await(task)
      } catch (e: TimeoutException) {
        Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
      } catch (e2: Exception) {
        Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e2)
      }
    }
  }

  /**
   * Builds a new ServiceClient on each call from the context held by the module in target.
   */
  override fun create(): Any {
    val context: Context = ((target as ModuleHolder).module as ContextModule).context
    return ServiceClient(context)
  }
}
