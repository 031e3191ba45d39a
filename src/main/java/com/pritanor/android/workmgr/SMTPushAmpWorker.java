/*
 * Runs as a WorkManager task that polls the push amplification endpoint and turns the returned
 * payloads into shown or stored notifications. doWork checks the shared SyncManager, then builds a
 * GET request from the device query params, the stored guid and the last request time, and stores
 * the returned enabled flag and interval. When notifications are permitted and the user has opted
 * in, payloads without a collapse key or publish time are shown at once. Payloads with both are
 * saved, and one stored row per collapse key is read back and shown. A second list is sorted with
 * PayloadComparator and saved. SyncManager, DatabaseManager, AppDatabase and PayloadStore are
 * created lazily with double-checked locking.
 */
package com.pritanor.android.workmgr;

import ab.ApiRequest;
import ab.ApiResponse;
import ab.ApiResult;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import parser.NotificationParser;

import handler.NotificationHandler;

import com.pritanor.android.Smartech;

import f.NetworkClient;

import model.NotificationData;

import jb.IdResolver;

import sync.SyncManager;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import database.AppDatabase;
import database.DatabaseManager;
import database.NotificationTable;

import pa.DeviceInfo;
import storage.PayloadStore;

import com.pritanor.android.preference.SMTPreferenceHelper;

import logging.LogConfig;

import notifier.SmartechNotifier;

import za.HttpMethod;

/**
 * SMTPushAmpWorker extends Worker class that will execute in background thread.
 * This job is used to get data from server.
 */
public final class SMTPushAmpWorker extends Worker {

    /**
     * Used for every log line here except the "PAYLOAD " debug line.
     */
    public final String logTag = "SMTPushAmpWorker";

    public SMTPushAmpWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        try {
            Context context = getApplicationContext();
            // Double-checked lazy creation of the shared SyncManager; the same pattern recurs
            // wherever SyncManager.instance is read below.
            SyncManager syncManager = SyncManager.instance;
            if (syncManager == null) {
                synchronized (SyncManager.class) {
                    syncManager = SyncManager.instance;
                    if (syncManager == null) {
                        syncManager = new SyncManager(null);
                        SyncManager.instance = syncManager;
                    }
                }
            }
            boolean isEnabled = syncManager.isEnabled(context);
            if (isEnabled) {

                if (LogConfig.logLevel <= 1) {
                    Log.v(logTag, "PushAmp is running");
                }
                ApiRequest.Builder builder = new ApiRequest.Builder();
                builder.setMethod(HttpMethod.GET);
                builder.setUrl(SMTPreferenceHelper.Companion.getInstance(context, null).getBaseUrl("SMT_BASE_URL_PUSHAMP"));
                // Falls back to now in seconds when nothing is stored; a clock of 12,345 ms gives
                // "12".
                String requestTime = SMTPreferenceHelper.Companion.getInstance(context, null).getString("smt_pa_request_time", String.valueOf(TimeUnit.SECONDS.convert(System.currentTimeMillis(),
                        TimeUnit.MILLISECONDS)));
                SMTPreferenceHelper identityStore = SMTPreferenceHelper.Companion.getInstance(context, "smt_identity");
                // A null store throws here, and the outer catch rethrows it.
                Objects.requireNonNull(identityStore);
                SharedPreferences preferences = identityStore.preferences;
                String guid = "";
                // With no stored guid, the path carries an empty "guid=" value.
                String storedGuid = preferences.getString("smt_guid", "");
                if (storedGuid != null) {
                    guid = storedGuid;
                }
                DeviceInfo deviceInfo = new DeviceInfo(context);
                String queryParams = deviceInfo.getQueryParams();
                String bundleId = deviceInfo.bundleId;
                builder.setPath("app/v1/pushamp?" + queryParams + "&guid=" + guid + "&requestTime=" + requestTime + "&osName=android" + "&appBundleId=" + bundleId);
                builder.setType(ApiRequest.Type.PUSH_AMPLIFICATION);
                NetworkClient client = new NetworkClient(builder.build());
                ApiResult result = client.execute();
                // A worker stopped during the network call returns before any preference or
                // notification is touched.
                if (isStopped()) return Result.success();
                if (result.success) {
                    SMTPreferenceHelper preferenceStore = SMTPreferenceHelper.Companion.getInstance(context, null);
                    ApiResponse response = (ApiResponse) result;
                    String configMessage = "PushAmp: " + (response.config != null ? response.config.toString() : null);
                    if (LogConfig.logLevel <= 3) {
                        Log.i(logTag, configMessage);
                    }
                    // A disabled config turns sync off for later runs, but this run still goes on
                    // to process the payloads.
                    if (response.config != null && !response.config.enabled) {
                        SyncManager smtSyncManager = SyncManager.instance;
                        if (smtSyncManager == null) {
                            synchronized (SyncManager.class) {
                                smtSyncManager = SyncManager.instance;
                                if (smtSyncManager == null) {
                                    smtSyncManager = new SyncManager(null);
                                    SyncManager.instance = smtSyncManager;
                                }
                            }
                        }
                        smtSyncManager.disable(context);
                    }

                    // Without a config, true and 15 are stored as defaults.
                    preferenceStore.setBoolean("paEnabled", response.config != null ? response.config.enabled : true);
                    preferenceStore.setInt("paInterval", response.config != null ? response.config.interval : 15);
                    final boolean isPermissionGranted = NotificationManagerCompat.from(context).areNotificationsEnabled();
                    boolean isAppEnabled = preferenceStore.getBoolean("opt_in_out_pn", true);
                    int notificationListenerStatus = preferenceStore.getInt("is_notification_listener_enabled", 0);
                    // Both the system permission and the "opt_in_out_pn" preference are required.
                    // Otherwise the request time is not advanced, so the next run sends the same
                    // requestTime.
                    if (isPermissionGranted && isAppEnabled) {

                        ArrayList<String> notificationList;
                        // The request time is advanced before any payload is processed, so a later
                        // throw does not resend it.
                        SMTPreferenceHelper.Companion.getInstance(context, null).setString("smt_pa_request_time", String.valueOf(TimeUnit.SECONDS.convert(System.currentTimeMillis(),
                                TimeUnit.MILLISECONDS)));

                        if (response.config != null) {
                            notificationList = response.config.notificationStrings;
                        } else {
                            notificationList = null;
                        }

                        if (null != notificationList && !notificationList.isEmpty()) {
                            // Every push amplification payload is parsed with source type 3, the
                            // same value passed to delete, save, PayloadStore and showNotification
                            // below.
                            NotificationParser parser = new NotificationParser(1);

                            WeakReference<Context> contextWeakReference = new WeakReference<>(context);
                            // If the weak reference is empty, DatabaseManager is still created but
                            // DatabaseManager.appDatabase stays unset, which later skips the
                            // collapse-key query.
                            DatabaseManager databaseManager = DatabaseManager.instance;
                            if (databaseManager == null) {
                                synchronized (DatabaseManager.class) {
                                    databaseManager = DatabaseManager.instance;
                                    if (databaseManager == null) {
                                        Context referencedContext = contextWeakReference.get();
                                        if (referencedContext != null) {
                                            AppDatabase databaseHelper = AppDatabase.instance;
                                            if (databaseHelper == null) {
                                                synchronized (AppDatabase.class) {
                                                    databaseHelper = AppDatabase.instance;
                                                    if (databaseHelper == null) {
                                                        databaseHelper = AppDatabase.buildDatabase(referencedContext);
                                                        AppDatabase.instance = databaseHelper;
                                                    }
                                                }
                                            }
                                            DatabaseManager.appDatabase = databaseHelper;
                                        }
                                        databaseManager = new DatabaseManager(contextWeakReference);
                                        DatabaseManager.instance = databaseManager;
                                    }
                                }
                            }

                            NotificationData mData;
                            // The set keeps each collapse key once, so the IN list has no repeats
                            // however many payloads share a key.
                            HashSet<String> mCollapseKeyList = new HashSet<>();
                            // A duplicate is skipped and the loop goes on, so this flag stays false
                            boolean duplicateFound = false;

                            for (String notificationString : notificationList) {

                                mData = parser.parse(notificationString, 3);
                                // Payloads that fail to parse or lack an id are skipped without
                                // notice.
                                if (mData != null && mData.notificationId != null) {

                                    boolean isDuplicate = databaseManager.isDuplicate(mData.notificationId, mData.sentTime);
                                    if (notificationListenerStatus == 1) {
                                        // Only the non-null check is made here; nothing else uses
                                        // the instance.
                                        Objects.requireNonNull(Smartech.getInstance(new WeakReference<>(context)));
                                    }

                                    if (isDuplicate) {
                                        continue;
                                    }

                                    String collapseKey = mData.collapseKey;
                                    String mPublishedTimeStamp = mData.publishedTimeStamp;

                                    // Without a collapse key or publish time, any stored row for
                                    // the id is deleted and the payload is shown at once.
                                    if (collapseKey == null || collapseKey.isEmpty() || mPublishedTimeStamp == null) {

                                        databaseManager.delete(mData.notificationId, notificationString, 3);
                                        SmartechNotifier.getInstance()
                                                .showNotification(context, notificationString, 3, false);
                                    } else {
                                        // The key is mapped to an int id before saving, so the
                                        // stored row carries it.
                                        int collapseId = IdResolver.INSTANCE.resolve(context, collapseKey);
                                        mData.collapseId = collapseId;
                                        databaseManager.save(mData.notificationId, notificationString, 3, mData);
                                        mCollapseKeyList.add(collapseKey);
                                    }

                                    // Every non-duplicate payload, whether shown or saved, is also
                                    // kept in PayloadStore.
                                    PayloadStore payloadStore = PayloadStore.instance;
                                    if (payloadStore == null) {
                                        synchronized (PayloadStore.class) {
                                            payloadStore = PayloadStore.instance;
                                            if (payloadStore == null) {
                                                payloadStore = PayloadStore.newInstance(context);
                                                PayloadStore.instance = payloadStore;
                                            }
                                        }
                                    }
                                    payloadStore.save(mData.notificationId, notificationString, 3, mData);
                                }
                            }

                            // Runs only when at least one collapse-keyed payload was saved in this
                            // run.
                            if (!duplicateFound && mCollapseKeyList.size() > 0) {

                                ArrayList<String> quotedCollapseKeys = new ArrayList<>();
                                for (String key : mCollapseKeyList) {
                                    // sqlEscapeString wraps each key in single quotes and doubles
                                    // any quote inside. For example, x and a'b join into
                                    // 'x','a''b' for the IN clause.
                                    quotedCollapseKeys.add(DatabaseUtils.sqlEscapeString(key));
                                }
                                String strCollapse = TextUtils.join(",", quotedCollapseKeys);
                                ArrayList<NotificationData> mNotificationData = null;
                                // Read from the static field, which is null when DatabaseManager
                                // was created without a context; then nothing is shown.
                                AppDatabase database = DatabaseManager.appDatabase;
                                if (database != null) {
                                    NotificationTable table = database.tableInfo();
                                    if (table != null) {
                                        // Latest stored notification of every collapse key
                                        String query = "SELECT * FROM " + table.tableName + " WHERE " + table.collapseKeyColumn
                                                + " IN (" + strCollapse + ") " + "GROUP BY " + table.collapseKeyColumn
                                                + " ORDER BY MAX(" + table.sortColumn + ");";
                                        Cursor cursor = null;
                                        try {
                                            cursor = table.rawQuery(query);
                                            if (cursor != null && cursor.getCount() > 0) {
                                                ArrayList<NotificationData> rows = new ArrayList<>();
                                                while (cursor.moveToNext()) {
                                                    String source = cursor.getString(cursor.getColumnIndex(table.sourceColumn));
                                                    // A source of 1 stays 1 and any other number becomes
                                                    // 3. Non-numeric text throws NumberFormatException,
                                                    // which is caught below, and the rows read so far
                                                    // are dropped because mNotificationData is not yet
                                                    // assigned.
                                                    int sourceType = Integer.parseInt(source) == 1 ? 1 : 3;
                                                    String payload = cursor.getString(cursor.getColumnIndex(table.payloadColumn));
                                                    NotificationParser rowParser = new NotificationParser(1);
                                                    NotificationData rowData = rowParser.parse(payload, sourceType);
                                                    if (rowData != null) {
                                                        // The stored raw payload is kept on the object,
                                                        // because that string, not the parsed data, is what
                                                        // gets shown.
                                                        rowData.payload = payload;
                                                    }
                                                    if (LogConfig.logLevel <= 2) {
                                                        Log.d("PAYLOAD ", payload);
                                                    }
                                                    if (rowData != null) {
                                                        // The collapse id stored in the row replaces
                                                        // whatever the parser produced.
                                                        rowData.collapseId = cursor.getInt(cursor.getColumnIndex(table.collapseIdColumn));
                                                    }
                                                    if (rowData != null) {
                                                        rows.add(rowData);
                                                    }
                                                }
                                                mNotificationData = rows;
                                            }
                                        } catch (Throwable t) {
                                            // Query and parse errors are only printed; the finally
                                            // block still closes the cursor.
                                            t.printStackTrace();
                                        } finally {
                                            if (cursor != null) {
                                                cursor.close();
                                            }
                                        }
                                    }
                                }

                                if (mNotificationData != null) {
                                    for (NotificationData notificationData : mNotificationData) {

                                        SmartechNotifier sender = SmartechNotifier.getInstance();
                                        // Each row is shown from its stored payload with source
                                        // type 3, whatever its stored source.
                                        sender.showNotification(context, notificationData.payload, 3, false);
                                    }
                                }
                            }
                        }

                        // The "notifications" list is handled apart from "notificationStrings".
                        // Any exception here, including a ParseException thrown from the
                        // comparator, is logged and does not fail the work.
                        try {

                            ArrayList<String> arrayList;

                            if (response.config != null) {
                                arrayList = response.config.notifications;
                            } else {
                                arrayList = null;
                            }

                            if (null != arrayList && !arrayList.isEmpty()) {
                                // Sorts the config's own list in place, earliest published time
                                // first, before saveAll stores it.
                                Collections.sort(arrayList, new PayloadComparator());
                                NotificationHandler store = new NotificationHandler();
                                store.saveAll(context, arrayList, 3, false);
                            }

                        } catch (Exception e) {
                            String message = String.valueOf(e.getMessage());
                            if (LogConfig.logLevel <= 5) {
                                Log.e(logTag, message);
                            }
                        }
                    }
                }
            } else {
                // Reached only when isEnabled is false, so the message always ends in "false".
                String message = "Pushamp is disabled : " + isEnabled;
                if (LogConfig.logLevel <= 3) {
                    Log.i(logTag, message);
                }
                SyncManager smtSyncManager = SyncManager.instance;
                if (smtSyncManager == null) {
                    synchronized (SyncManager.class) {
                        smtSyncManager = SyncManager.instance;
                        if (smtSyncManager == null) {
                            smtSyncManager = new SyncManager(null);
                            SyncManager.instance = smtSyncManager;
                        }
                    }
                }
                smtSyncManager.disable(context);
                return Result.failure();
            }
            return Result.success();
        } catch (Throwable t) {
            // The declared type lets this be written as a throw; the original Throwable propagates
            // unwrapped.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void onStopped() {
        // Only logs; doWork sees the stop through isStopped after the network call.
        super.onStopped();
        if (LogConfig.logLevel <= 1) {
            Log.v(logTag, "PushAmp worker is stopped.");
        }
    }

    /**
     * Orders payload strings by published time, earlier first. Equal times compare as 0. A payload
     * that fails to parse or lacks a time formats as "null" and
     * throws a ParseException, which aborts the whole sort.
     */
    public static final class PayloadComparator implements Comparator {
        /**
         * One parser is reused by every compare call of this comparator.
         */
        public final NotificationParser payloadParser = new NotificationParser(1);

        @Override
        public int compare(Object o1, Object o2) {
            try {
                NotificationData mDataFirst = payloadParser.parse((String) o1, 3);
                NotificationData mDataSecond = payloadParser.parse((String) o2, 3);
                SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                smf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d1;

                // Times compare at whole seconds, so two payloads published in the same second
                // compare as 0 and keep their input order, since Collections.sort is stable.
                d1 = smf.parse(String.valueOf(mDataFirst != null ? mDataFirst.publishedTimeStamp : null));
                Date d2 = smf.parse(String.valueOf(mDataSecond != null ? mDataSecond.publishedTimeStamp : null));
                return d1.compareTo(d2);
            } catch (ParseException e) {
                throw sneakyThrow(e);
            }
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time and checked
        // exceptions pass through undeclared.
        throw (T) thrown;
    }
}
