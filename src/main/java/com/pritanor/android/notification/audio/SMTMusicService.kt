/*
 * Plays the audio of one notification at a time with a MediaPlayer while the service runs in the
 * foreground. Start intents carry a NotificationData parcel. onStartCommand either switches to a
 * new track or applies the action string stored in currentParcel. The player and currentParcel
 * hold all playback state. After each change, such as play/pause, completion or missing media, the
 * notification is rebuilt through the shared SmartechNotifier and passed to startForeground. A
 * local broadcast receiver, registered in onCreate and removed in onDestroy, forwards dismiss
 * broadcasts to that notifier.
 */
package com.pritanor.android.notification.audio

import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.File
import logging.LogConfig
import model.NotificationData
import notifier.SmartechNotifier

internal class SMTMusicService : Service(), MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener {

    var player: MediaPlayer? = null
    /**
     * The parcel of the track being played, which supplies the foreground id, file path and
     * current action.
     */
    var currentParcel: NotificationData? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val filtern = IntentFilter("com.smartech.AUDIO_NOTIF_DISMISS")
        LocalBroadcastManager.getInstance(this).registerReceiver(dismissReceiver, filtern)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dismissReceiver)
        player?.release()
        player = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            val extras = it.extras
            val data: NotificationData? = if (extras != null &&
                extras.containsKey("notificationParcel")
            ) extras.getParcelable("notificationParcel") else null
            if (data != null) {
                val active = currentParcel
                // For example, with notifId 7 active, an intent for id 7 with ACTION_PAUSE
                // replaces the parcel here and then reaches pausePlayback in the switch below.
                if (active != null && data.notifId == active.notifId) {
                    // same notification: only take the newer parcel
                    currentParcel = data
                } else if (data.action != "ACTION_CLOSE" && data.action != "ACTION_STOP") {
                    // another audio: restart playback and show the previous one as paused
                    player?.stop()
                    player?.reset()
                    // The new parcel must carry a non-null path. A null path throws here, outside
                    // any catch.
                    val path: String = data.path!!
                    // Prepares synchronously on the caller's thread. If the file is missing or
                    // preparation fails, the service stops itself.
                    prepareAudio(path)
                    // The flag is set before publishing so the new notification shows the playing
                    // state. currentParcel still points to the old parcel, which the next block
                    // rebuilds.
                    data.isPlaying = true
                    startForegroundNotification(data)
                    currentParcel?.let { parcel ->
                        parcel.isPlaying = false
                        val notifier: SmartechNotifier = SmartechNotifier.instance
                            ?: synchronized(SmartechNotifier::class.java) {
                                SmartechNotifier.instance
                                    ?: SmartechNotifier().also { created -> SmartechNotifier.instance = created }
                            }
                        // The manager is assigned before cancel, because the call below uses it
                        // through a safe call and would skip a null manager.
                        notifier.notificationManager = getSystemService(
                            Context.NOTIFICATION_SERVICE
                        ) as NotificationManager
                        notifier.notificationManager?.cancel(parcel.notifId)
                        notifier.buildNotification(this@SMTMusicService, parcel, true)
                    }
                    currentParcel = data
                    // Returning early means the switch below does not apply the new parcel's
                    // action on this call.
                    return super.onStartCommand(intent, flags, startId)
                }
            }

            // .. if already have parceable..use it
            if (currentParcel != null) {
                when (currentParcel!!.action) {
                    "ACTION_INIT" ->{
                        val path = currentParcel!!.path

                        if (!path.isNullOrEmpty())
                            // Unlike the switch to a new track above, ACTION_INIT prepares on a
                            // new background thread.
                            Thread(PathLoaderTask(path, this)).start()
                    }
                    "ACTION_PLAY" -> { startPlayback() }
                    "ACTION_PAUSE" -> { pausePlayback() }
                    "ACTION_PLAY_PAUSE" -> {
                        // With no player, this calls startPlayback, which then does nothing.
                        if (player?.isPlaying == true ) {
                            pausePlayback()
                        }
                        else {
                            startPlayback()
                        }

                        // The notification is rebuilt after the toggle so its controls match the
                        // new state.
                        startForegroundNotification(currentParcel)
                    }

                    "ACTION_CLOSE",
                    "ACTION_STOP" -> {
                        try {
                            // stop if its running
                            runCatching { player?.stop() }
                            player?.release()

                            currentParcel?.let {
                                // .. delete audio file safe 
                                it.path?.let { path ->
                                    val file = File(path)
                                    when {
                                        file.exists() -> {
                                            // A failed delete is only logged, at level 1 or lower,
                                            // and does not stop shutdown.
                                            val deleted = file.delete()
                                            if (deleted) {
                                                if (LogConfig.logLevel <= 1) Log.v("b", "File delete success :- $path")
                                            } else {
                                                if (LogConfig.logLevel <= 1) Log.v("b", "File delete failed :- $path")
                                            }
                                        }
                                    }
                                }
                            }

                            // .. force close MP now
                            player = null
                            // .. force stop foreground (for OREO >)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // Below API level O, only stopSelf runs.
                                stopForeground(true)
                            }

                            stopSelf()
                        } catch (ignored: Exception) {
                            ignored.printStackTrace()
                        }
                    }
                    else -> {}
                }
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onPrepared(mp: MediaPlayer) {
        startPlayback()
    }

    /**
     * After the track finishes, the player is paused and rewound. The parcel is marked
     * ACTION_COMPLETED so the notification shows the finished state.
     */
    override fun onCompletion(mp: MediaPlayer) {
        pausePlayback()
        player?.seekTo(0)
        currentParcel?.let {
            it.isPlaying = false
            it.action = "ACTION_COMPLETED"
            startForegroundNotification(it)
        }
    }

    /**
     * Creates the player on first use and reuses it afterwards. Only a path that names an existing
     * regular file is loaded. Anything else, or an exception from setDataSource or prepare, leads
     * to stopWithoutMusic.
     */
    fun prepareAudio(path: String) {
        try {
            if (player == null) {
                player = MediaPlayer()
            }
            val file = File(path)
            if (LogConfig.logLevel <= 2) {
                Log.d("Path", path)
            }

            when {
                file.isFile && file.exists() -> {
                    player?.setDataSource(path)
                    player?.setOnPreparedListener(this)
                    player?.setOnCompletionListener(this)
                    player?.prepare()
                }
                else -> {
                    // no music then remove foreground
                    stopWithoutMusic()
                }
            }
        } catch (e: Exception) {
            // Errors from setDataSource or prepare are printed, and the service stops as when no
            // music is found.
            e.printStackTrace()
            stopWithoutMusic()
        }
    }

    private fun stopWithoutMusic() {
        // The notification is republished as ACTION_NO_MUSIC before foreground is dropped, so the
        // user still sees a final state.
        currentParcel?.let {
            it.isPlaying = false
            it.action = "ACTION_NO_MUSIC"
            startForegroundNotification(it)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
        }
        stopSelf()
    }

    fun startPlayback() {
        player?.start()
    }

    fun pausePlayback() {
        player?.pause()
    }

    fun startForegroundNotification(data: NotificationData?) {
        // data must be non-null. Its notifId serves as the foreground id, so republishing for the
        // same parcel replaces the same notification.
        val id: Int = data?.notifId!!
        val notification: SmartechNotifier = SmartechNotifier.instance
            ?: synchronized(SmartechNotifier::class.java) {
                SmartechNotifier.instance
                    ?: SmartechNotifier().also { created -> SmartechNotifier.instance = created }
            }
        startForeground(id, notification.buildNotification(this, data, false))
    }

    /**
     * Built when the service is constructed, so it already exists when onCreate registers it. Each
     * dismiss broadcast with extras goes to handleReceived with false as the last argument.
     */
    val dismissReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (LogConfig.logLevel <= 2) {
                Log.d("receiver", "Got message:")
            }
            intent.extras?.let {
                val notifier: SmartechNotifier = SmartechNotifier.instance
                    ?: synchronized(SmartechNotifier::class.java) {
                        SmartechNotifier.instance
                            ?: SmartechNotifier().also { created -> SmartechNotifier.instance = created }
                    }
                notifier.handleReceived(it, context, false)
            }
        }
    }

    companion object {
        const val defaultId = 0
    }

    class PathLoaderTask(val path: String, val kls: SMTMusicService) :
        Runnable {
        override fun run() {
            kls.prepareAudio(path)
        }
    }
}
