/*
 * Turns a notification intent into an exact wake-up alarm that fires SMTScheduledPNReceiver at the
 * notification's published UTC time, then saves the payload and asks for a sync. onHandleIntent
 * reads the extras and derives the alarm's request code through getRequestId. If a broadcast with
 * that code already exists, it cancels that alarm and calls deleteMediaFiles and updateStatus
 * before rescheduling. Those two helpers act on other rows of the same campaign that are still in
 * status 's'. All three helpers lazily create the shared DatabaseManager and AppDatabase
 * singletons with double-checked locking. Reschedules after boot or snooze stop once the alarm is
 * set.
 */
package com.pritanor.android.notification.services

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.util.Log
import com.pritanor.android.notification.SMTScheduledPNReceiver
import database.AppDatabase
import database.DatabaseManager
import entries.NotificationEntry
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import jobs.BaseIntentService
import logging.LogConfig
import model.NotificationData
import parser.NotificationParser
import storage.PayloadStore
import sync.SyncManager

/**
 * An IntentService-style worker, so onHandleIntent runs on a background thread, one intent at a
 * time.
 */
internal class SMTAlarmService : BaseIntentService() {

    override fun onHandleIntent(intent: Intent) {
        // If either required extra is absent, the !! below throws and the first catch logs it.
        // Reading notifData later then throws UninitializedPropertyAccessException, which the
        // second catch logs, so nothing is scheduled or saved.
        lateinit var notifData: NotificationData
        lateinit var payload: String
        var fromBootReciever = false
        var isNotifSnoozed = false

        try {
            notifData = intent.getParcelableExtra<NotificationData>("notif_data")!!
            payload = intent.getStringExtra("payload")!!
            fromBootReciever = intent.getBooleanExtra("is_from_boot_reciever", false)
            isNotifSnoozed = intent.getBooleanExtra("is_notification_snoozed", false)

        } catch (e: Exception) {
            val errorMsg = e.message.toString()
            if (LogConfig.logLevel <= 5) Log.e("SMTAlarmService", errorMsg)
        }

        try {
            val notifId = notifData.notificationId
            val publishedTime = notifData.publishedTimeStamp
            val campaignId = notifData.sessionId
            // Scheduling needs a non-empty id and a published time. When either is missing, the
            // save and sync below still run for intents that are neither boot nor snooze
            // reschedules.
            if (notifId.isNotEmpty() && publishedTime != null) {
                // With a campaign id this is the payload's own requestCode. Without one, it is the
                // code stored in the database for notifId.
                val alarmId = getRequestId(campaignId, notifData.requestCode, notifId)
                val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

                // A code of 0 or below, the defaultId, skips alarm handling entirely.
                if (alarmId > SMTAlarmService.defaultId) {
                    val broadcastIntent = Intent(this, SMTScheduledPNReceiver::class.java)
                    broadcastIntent.putExtra("notification_data", payload)
                    broadcastIntent.putExtra("source_type", notifData.sourceType)
                    broadcastIntent.putExtra("is_snoozed_notification", isNotifSnoozed)
                    var pendingIntent: PendingIntent
                    // FLAG_NO_CREATE only probes and returns null when nothing matches.
                    // PendingIntent matching compares the request code and the intent's component
                    // but not its extras, so this bare intent finds an earlier broadcast that
                    // carried a payload.
                    val pendingIntentCancel = PendingIntent.getBroadcast(this, alarmId,
                            Intent(this, SMTScheduledPNReceiver::class.java), PendingIntent.FLAG_NO_CREATE)

                    if (pendingIntentCancel != null) {
                        if (LogConfig.logLevel <= 2) Log.d("SMTAlarm", "CANCEL " + alarmId + " - " + notifData.name + "  " + notifId)
                        // Cancel alarm
                        val intent = PendingIntent.getBroadcast(this, alarmId,
                                Intent(this, SMTScheduledPNReceiver::class.java), PendingIntent.FLAG_CANCEL_CURRENT)
                        // The alarm is cancelled through the PendingIntent just rebuilt with
                        // FLAG_CANCEL_CURRENT, which matches the one already registered.
                        alarmManager.cancel(intent)

                        //Delete media
                        deleteMediaFiles(notifId, campaignId)

                        //Update Status
                        updateStatus(notifId, campaignId)

                        // FLAG_UPDATE_CURRENT makes the rescheduled alarm carry this call's
                        // payload, source type and snooze extras.
                        pendingIntent = PendingIntent.getBroadcast(this, alarmId,
                                broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT)

                    } else {
                        if (LogConfig.logLevel <= 2) Log.d("SMTAlarm", "CREATE " + alarmId + " - " + notifData.name + "  " + notifId)
                        // No earlier broadcast exists for this code, so a fresh PendingIntent is
                        // created.
                        pendingIntent = PendingIntent.getBroadcast(this, alarmId, broadcastIntent, 0)
                    }

                    // The pattern has no zone field, and the formatter is set to UTC. An hour of
                    // 09 is therefore read as 09:00 UTC, not local time. A string that does not
                    // match makes parse throw, and the outer catch then skips the save and sync as
                    // well.
                    val formatTemp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                    formatTemp.timeZone = TimeZone.getTimeZone("UTC")
                    val notificationPublishedTime = formatTemp.parse(publishedTime)

                    // On M and later, setExactAndAllowWhileIdle lets the alarm fire during Doze.
                    // Older releases use plain set. With either call, a time already in the past
                    // fires right away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (LogConfig.logLevel <= 2) Log.d("SMTAlarm", "SCHEDULE TIME [" + notificationPublishedTime + "] - [" + notificationPublishedTime.time + "]")
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notificationPublishedTime.time, pendingIntent)
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, notificationPublishedTime.time, pendingIntent)
                    }
                }
            }

            // A boot reschedule or snooze only needs the alarm re-armed, because the payload was
            // stored when the notification first arrived.
            if (fromBootReciever || isNotifSnoozed) // Don't save notification data on phone boot and on snoozing of notifications.
                return

            //Save payload
            val payloadStore = PayloadStore.instance ?: synchronized(PayloadStore::class.java) {
                // Double-checked locking, so concurrent callers share one PayloadStore.
                PayloadStore.instance ?: PayloadStore.newInstance(this).also { PayloadStore.instance = it }
            }
            // Stored under notifId even when the alarm branch above was skipped.
            payloadStore.save(notifId, payload, notifData.sourceType, notifData)

            val syncManager = SyncManager.instance ?: synchronized(SyncManager::class.java) {
                // Same lazy singleton pattern as PayloadStore. scheduleSync is then handed this
                // service as context.
                SyncManager.instance ?: SyncManager().also { SyncManager.instance = it }
            }
            syncManager.scheduleSync(this)

        } catch (e: Exception) {
            val errorMsg = e.message.toString()
            if (LogConfig.logLevel <= 5) Log.e("SMTAlarmService", errorMsg)
        }
    }

    /**
     * Returns a request code that must be greater than defaultId for onHandleIntent to schedule
     * anything.
     */
    fun getRequestId(campaignId: String?, reqId: Int, notifId: String?): Int {
        if (campaignId != null && campaignId.isNotEmpty()) {
            return reqId
        } else {

            // The DatabaseManager is built with a weak reference, so the singleton it creates does
            // not hold this service strongly.
            val weakReference = WeakReference<Context>(this)
            // Lazily create the database manager singleton
            val databaseManager = DatabaseManager.instance ?: synchronized(DatabaseManager::class.java) {
                DatabaseManager.instance ?: run {
                    val context = weakReference.get()
                    if (context != null) {
                        // AppDatabase is only built when the context is still reachable.
                        // DatabaseManager is created either way, and appDatabase may then stay
                        // null.
                        DatabaseManager.appDatabase = AppDatabase.instance ?: synchronized(AppDatabase::class.java) {
                            AppDatabase.instance ?: AppDatabase.buildDatabase(context).also { AppDatabase.instance = it }
                        }
                    }
                    DatabaseManager(weakReference).also { DatabaseManager.instance = it }
                }
            }
            // The lookup key is notifId, because a notification without a campaign has no request
            // code from its payload.
            val requestId = databaseManager.findRequestId(notifId)
            return requestId
        }
    }

    /**
     * Deletes the media files of the same campaign's notifications that are still in status 's',
     * except the one with this id. The row filter matches the one updateStatus uses.
     */
    fun deleteMediaFiles(id: String?, cmpId: String?) {
        val weakReference = WeakReference<Context>(this)
        // Lazily create the database manager singleton
        if (DatabaseManager.instance == null) {
            synchronized(DatabaseManager::class.java) {
                if (DatabaseManager.instance == null) {
                    val context = weakReference.get()
                    if (context != null) {
                        DatabaseManager.appDatabase = AppDatabase.instance ?: synchronized(AppDatabase::class.java) {
                            AppDatabase.instance ?: AppDatabase.buildDatabase(context).also { AppDatabase.instance = it }
                        }
                    }
                    // Same lazy setup as getRequestId, written with nested if-checks instead of
                    // the elvis chain.
                    DatabaseManager.instance = DatabaseManager(weakReference)
                }
            }
        }
        // A null appDatabase or tableInfo means no rows are read, and nothing is deleted.
        val tableInfoObj = DatabaseManager.appDatabase?.tableInfo()
        var notificationEntryList: ArrayList<NotificationEntry>? = null

        if (tableInfoObj != null) {
            var cursor: Cursor? = null
            try {

                // Values are concatenated into the SQL, so single quotes are doubled to stay
                // inside the literal: an id of a'b becomes a''b. With no wildcard, like 's'
                // matches the value s, ignoring ASCII case.
                val raw = "SELECT * FROM " + tableInfoObj.tableName + " WHERE " + tableInfoObj.statusColumn + "  like 's' and " + tableInfoObj.idColumn + " <> '" + id?.replace("'", "''") + "' and " + tableInfoObj.campaignColumn + " = '" + cmpId?.replace("'", "''") + "'"
                val entries = ArrayList<NotificationEntry>()
                cursor = tableInfoObj.rawQuery(raw)

                // With no rows, notificationEntryList stays null, and the deletion loop below is
                // skipped.
                if (cursor != null && cursor.count > 0) {

                    while (cursor.moveToNext()) {
                        val payload = cursor.getString(cursor.getColumnIndex(tableInfoObj.payloadColumn))
                        val priority = cursor.getInt(cursor.getColumnIndex(tableInfoObj.priorityColumn))
                        // Each row's stored payload and priority are re-parsed into
                        // NotificationData to recover its template type and media paths.
                        val parser = NotificationParser(1)
                        val data = parser.parse(payload, priority)
                        // Copies the stored request code onto the parsed data. Rows whose payload
                        // does not parse are dropped.
                        data?.requestCode = cursor.getInt(cursor.getColumnIndex(tableInfoObj.requestIdColumn))
                        if (data != null) {
                            entries.add(NotificationEntry(payload, data))
                        }
                    }
                    cursor.close()
                    notificationEntryList = entries
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                // Closes the cursor on every path, including when parsing throws midway.
                cursor?.close()
            }
        }
        if (notificationEntryList != null && notificationEntryList.size > 0) {
            for (entry in notificationEntryList) {
                // Only carousel and single-media templates have files. Other template types fall
                // through and nothing is deleted.
                when (entry.data.templateType) {
                    "carouselportrait", "carousellandscape" -> {
                        // Carousel notifications keep one file per media item, each removed if it
                        // exists.
                        val mediaItems = entry.data.mediaItems
                        if (mediaItems != null) {
                            for (mediaItem in mediaItems) {
                                val filePath = mediaItem.filePath
                                if (filePath != null) {
                                    if (LogConfig.logLevel <= 2) Log.d("CAROUSEL PATH ", filePath)
                                    val fileMedia = File(filePath)
                                    if (fileMedia.exists()) {
                                        if (fileMedia.delete()) {
                                            if (LogConfig.logLevel <= 1) Log.v("b", "File delete success :- " + filePath)
                                        } else {
                                            if (LogConfig.logLevel <= 1) Log.v("b", "File delete failed :- " + filePath)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    "audio", "gif", "image" -> {
                        // Audio, gif and image notifications keep a single file at mediaPath.
                        val mediaPath = entry.data.mediaPath
                        if (mediaPath != null) {
                            if (LogConfig.logLevel <= 2) Log.d("GIF_AUDIO_IMG ", mediaPath)
                            val fileGifAudio = File(mediaPath)
                            if (fileGifAudio.exists()) {
                                if (fileGifAudio.delete()) {
                                    if (LogConfig.logLevel <= 1) Log.v("b", "File delete success :- $mediaPath")
                                } else {
                                    if (LogConfig.logLevel <= 1) Log.v("b", "File delete failed :- $mediaPath")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the same campaign's other notifications in status 's' as 'c'. Without a campaign id,
     * nothing is updated.
     */
    fun updateStatus(id: String?, cmpId: String?) {
        var updatedQuery: String
        if (cmpId != null && cmpId.isNotEmpty()) {
            // Unlike the other helpers, this one references the application context instead of the
            // service.
            val weakReference = WeakReference<Context>(applicationContext)
            // Lazily create the database manager singleton
            if (DatabaseManager.instance == null) {
                synchronized(DatabaseManager::class.java) {
                    if (DatabaseManager.instance == null) {
                        val context = weakReference.get()
                        if (context != null) {
                            DatabaseManager.appDatabase = AppDatabase.instance ?: synchronized(AppDatabase::class.java) {
                                AppDatabase.instance ?: AppDatabase.buildDatabase(context).also { AppDatabase.instance = it }
                            }
                        }
                        DatabaseManager.instance = DatabaseManager(weakReference)
                    }
                }
            }
            val tableInfoObj = DatabaseManager.appDatabase?.tableInfo()
            if (tableInfoObj != null) {
                try {

                    val values = ContentValues()
                    values.put(tableInfoObj.statusColumn, "c")
                    // Every other notification of the campaign still marked 's' is marked 'c', and
                    // the current id is excluded. Values are passed as bind arguments, not concatenated.
                    val row = tableInfoObj.database.update(tableInfoObj.tableName, values, tableInfoObj.statusColumn + " like ?" + " and " + tableInfoObj.idColumn + " <> ?" + " and " + tableInfoObj.campaignColumn + " = ?", arrayOf("s", id, cmpId))
                    // update returns the number of rows changed, and that count is logged: 3 means
                    // three sibling notifications moved from 's' to 'c'.
                    updatedQuery = row.toString()
                    if (LogConfig.logLevel <= 2) Log.d("UPDATED_QUERY", updatedQuery)

                } catch (exception: Throwable) {
                    // Database errors are printed, not rethrown, so onHandleIntent goes on to
                    // build and set the new alarm.
                    exception.printStackTrace()
                }

            }
        }

    }

    companion object {
        /**
         * Request codes must exceed this value for onHandleIntent to set an alarm.
         */
        const val defaultId = 0
    }
}
