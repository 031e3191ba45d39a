package app.facecapture;

import formhelpers.InputUtils;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import app.facedetect.FaceDetectUtils;

import appcore.AppInfo;


import camera.CameraUtils;

import co.belrabex.hypersnapsdk.activities.HVDocReviewActivity;
import co.belrabex.hypersnapsdk.activities.HVRetakeActivity;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.y_2;

import app.verify.ui.DocReviewTask;

import eventstore.EventQueue;
import eventstore.Limits;
import eventstore.StoreFunction;
import eventstore.StoredEvent;
import eventstore.TimeQuery;

import holder.DataHolder;

import intents.IntentFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import metrics.ClientMetrics;
import metrics.DroppedEvent;
import metrics.DroppedEventGroup;
import metrics.LogMetrics;
import metrics.LogReason;
import metrics.MetricsSnapshot;
import metrics.StorageMetrics;

import org.json.JSONObject;

import prioritymapping.PriorityMapping;

import scheduler.EventScheduler;

import synchronization.GuardedAction;

import tokencache.TokenStore;

import transport.EncodedPayload;
import transport.EventPayload;
import transport.EventPayloadBuilder;
import transport.TransportContext;

import transportapi.Encoding;
import transportapi.TaskPriority;

/**
 * One object serves several callback interfaces. The constructor fills target, payload and extra,
 * and each entry point casts them to its own types, so a mismatched combination fails with
 * ClassCastException. Only apply() reads kind.
 */
public final class DispatchContinuation implements SuccessContinuation, Continuation, co.belrabex.hypersnapsdk.helpers.c_2, GuardedAction, StoreFunction {

    public final int kind;

    public final Object target;

    public final Object extra;

    public final Object payload;

    /**
     * The second argument goes to payload and the third to extra, so callers must pass them in
     * that order.
     */
    public DispatchContinuation(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
        this.extra = obj3;
    }

    /**
     * The saved token may be null; then() treats null as a changed token.
     */
    public DispatchContinuation(FirebaseMessaging firebaseMessaging, String str, y_2 savedToken) {
        this.kind = 1;
        this.target = firebaseMessaging;
        this.extra = str;
        this.payload = savedToken;
    }

    /**
     * Persists the new token, then broadcasts NEW_TOKEN only if it differs from the saved one. The
     * returned task is always completed with the new token.
     */
    @Override
    public Task then(Object taskResult) {
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.target;
        String str = (String) this.extra;
        y_2 savedToken = (y_2) this.payload;
        String token = (String) taskResult;
        TokenStore tokenStore = FirebaseMessaging.c(firebaseMessaging.b);
        AppInfo appInfo = firebaseMessaging.a;
        appInfo.ensureNotDeleted();
        // The default app gets an empty prefix. With str "abc" the key is "|T|abc|*"; any other
        // app puts its persistenceKey in front.
        String keyPrefix = "[DEFAULT]".equals(appInfo.name) ? "" : appInfo.persistenceKey();

        String appVersion = firebaseMessaging.h.a();
        // The write holds the store's lock. commit() writes synchronously, so the value is stored
        // before any broadcast below.
        synchronized (tokenStore) {
            String encodedToken = y_2.a(token, System.currentTimeMillis(), appVersion);
            // If encoding yields null, nothing is saved, but the token is still returned and may
            // still be broadcast.
            if (encodedToken != null) {
                SharedPreferences.Editor editor = ((SharedPreferences) tokenStore.preferences).edit();
                String key = keyPrefix + "|T|" + str + "|*";
                editor.putString(key, encodedToken);
                editor.commit();
            }
        }
        if (savedToken == null || !token.equals(savedToken.a)) {
            AppInfo defaultAppInfo = firebaseMessaging.a;
            defaultAppInfo.ensureNotDeleted();
            // Only the default app triggers onNewToken; other apps just store the token.
            if ("[DEFAULT]".equals(defaultAppInfo.name)) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    defaultAppInfo.ensureNotDeleted();
                    Log.d("FirebaseMessaging", "Invoking onNewToken for app: " + defaultAppInfo.name);
                }
                Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
                intent.putExtra("token", token);
                new com.google.firebase.messaging.j_2(firebaseMessaging.b).b(intent);
            }
        }
        return Tasks.forResult(token);
    }

    /**
     * Stores the event through the kind 5 branch, then schedules work for the context with attempt
     * 1. The stored id is not inspected, so scheduling also runs when kind 5 returned -1.
     */
    @Override
    public Object storeEvent() {
        EventScheduler self = (EventScheduler) target;
        TransportContext transportContext = (TransportContext) payload;
        EventPayload eventPayload = (EventPayload) extra;
        EventQueue eventQueue = (EventQueue) self.eventStore;
        eventQueue.getClass();
        TaskPriority priority = transportContext.priority;
        String name = eventPayload.transportName;
        String destination = transportContext.backendName;
        String tagName = FaceDetectUtils.tagFor("SQLiteEventStore");
        if (Log.isLoggable(tagName, 3)) {
            Log.d(tagName, "Storing event with priority=" + priority + ", name=" + name + " for destination " + destination);
        }
        ((Long) eventQueue.inTransaction(new DispatchContinuation(eventQueue, eventPayload, transportContext, 5))).getClass();
        self.workScheduler.schedule(transportContext, 1, false);
        return null;
    }

    // 5 stores an event, 6 reads stored events, any other kind collects storage metrics.
    @Override
    public final Object apply(Object sqLiteDatabase) {
        switch (this.kind) {
            case 5:
                EventQueue eventQueue = (EventQueue) this.target;
                EventPayload eventPayload = (EventPayload) this.payload;
                EncodedPayload encodedPayload = eventPayload.encodedPayload;
                String transportName = eventPayload.transportName;
                TransportContext transportContext = (TransportContext) this.extra;
                SQLiteDatabase database = (SQLiteDatabase) sqLiteDatabase;
                // Size is page_count times page_size, for example 1000 pages of 4096 bytes is
                // 4,096,000 bytes. Reaching the limit exactly already counts as full. The check
                // comes before any insert, so a full store writes nothing, records one CACHE_FULL
                // drop and returns -1.
                long storageSize = eventQueue.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong() * eventQueue.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
                Limits limits = eventQueue.limits;
                if (storageSize >= limits.maxStorageSizeBytes) {
                    eventQueue.recordDroppedEvent(1L, LogReason.CACHE_FULL, transportName);
                    return -1L;
                }
                // An existing context row is reused. A new one starts with next_request_ms 0, and
                // extras is written only when non-null, Base64-encoded.
                Long existingContextId = EventQueue.getTransportContextId(database, transportContext);
                long contextRowId;
                if (existingContextId != null) {
                    contextRowId = existingContextId.longValue();
                } else {
                    ContentValues contextValues = new ContentValues();
                    contextValues.put("backend_name", transportContext.backendName);
                    contextValues.put("priority", Integer.valueOf(PriorityMapping.toValue(transportContext.priority)));
                    contextValues.put("next_request_ms", 0);
                    byte[] extras = transportContext.extras;
                    if (extras != null) {
                        contextValues.put("extras", Base64.encodeToString(extras, 0));
                    }
                    contextRowId = database.insert("transport_contexts", null, contextValues);
                }
                int maxBlobSize = limits.maxBlobSizePerRow;
                byte[] payloadBytes = encodedPayload.bytes;
                // A payload exactly maxBlobSize long is still stored inline. Chunked rows keep an
                // empty array, not null, in payload.
                boolean inline = payloadBytes.length <= maxBlobSize;
                ContentValues contentValues = new ContentValues();
                contentValues.put("context_id", Long.valueOf(contextRowId));
                contentValues.put("transport_name", transportName);
                contentValues.put("timestamp_ms", Long.valueOf(eventPayload.eventMillis));
                contentValues.put("uptime_ms", Long.valueOf(eventPayload.uptimeMillis));
                contentValues.put("payload_encoding", encodedPayload.encoding.name);
                contentValues.put("code", eventPayload.code);
                contentValues.put("num_attempts", 0);
                contentValues.put("inline", Boolean.valueOf(inline));
                contentValues.put("payload", inline ? payloadBytes : new byte[0]);
                contentValues.put("product_id", eventPayload.productId);
                contentValues.put("pseudonymous_id", eventPayload.pseudonymousId);
                contentValues.put("experiment_ids_clear_blob", eventPayload.experimentIdsClearBlob);
                contentValues.put("experiment_ids_encrypted_blob", eventPayload.experimentIdsEncryptedBlob);
                long eventId = database.insert("events", null, contentValues);
                if (!inline) {
                    // Payloads larger than a row are split into numbered chunks.
                    int chunkCount = (int) Math.ceil((double) payloadBytes.length / maxBlobSize);
                    int sequence = 1;
                    while (sequence <= chunkCount) {
                        byte[] chunk = Arrays.copyOfRange(payloadBytes, (sequence - 1) * maxBlobSize, Math.min(maxBlobSize * sequence, payloadBytes.length));
                        ContentValues chunkValues = new ContentValues();
                        chunkValues.put("event_id", Long.valueOf(eventId));
                        chunkValues.put("sequence_num", Integer.valueOf(sequence));
                        chunkValues.put("bytes", chunk);
                        database.insert("event_payloads", null, chunkValues);
                        sequence++;
                    }
                }
                // Each metadata entry becomes one row, so an empty map adds none.
                Map<String, String> metadata = eventPayload.metadata;
                for (Map.Entry<String, String> entry : Collections.unmodifiableMap(metadata).entrySet()) {
                    ContentValues metadataValues = new ContentValues();
                    metadataValues.put("event_id", Long.valueOf(eventId));
                    metadataValues.put("name", entry.getKey());
                    metadataValues.put("value", entry.getValue());
                    database.insert("event_metadata", null, metadataValues);
                }
                return Long.valueOf(eventId);
            // Expects cursor columns 0 id, 1 transport_name, 2 timestamp_ms, 3 uptime_ms, 4
            // payload_encoding, 5 payload, 6 code, 7 inline, 8 product_id, 9 pseudonymous_id, 10
            // and 11 the experiment id blobs. Results go into the payload list, and null is
            // returned.
            case 6:
                EventQueue eventQueue2 = (EventQueue) this.target;
                ArrayList storedEvents = (ArrayList) this.payload;
                TransportContext storedContext = (TransportContext) this.extra;
                Cursor cursor = (Cursor) sqLiteDatabase;
                while (cursor.moveToNext()) {
                    long rowId = cursor.getLong(0);
                    boolean storedInline = cursor.getInt(7) != 0;
                    EventPayloadBuilder builder = new EventPayloadBuilder();
                    builder.metadata = new HashMap<>();
                    String eventTransportName = cursor.getString(1);
                    // A null name aborts the whole read. Events added before it stay in the list.
                    if (eventTransportName == null) {
                        throw new NullPointerException("Null transportName");
                    }
                    builder.transportName = eventTransportName;
                    builder.eventMillis = Long.valueOf(cursor.getLong(2));
                    builder.uptimeMillis = Long.valueOf(cursor.getLong(3));
                    if (storedInline) {
                        String encodingName = cursor.getString(4);
                        // A missing encoding falls back to EventQueue.defaultEncoding.
                        Encoding encoding = encodingName == null ? EventQueue.defaultEncoding : new Encoding(encodingName);
                        byte[] blob = cursor.getBlob(5);
                        builder.encodedPayload = new EncodedPayload(encoding, blob);
                    } else {
                        String chunkedEncodingName = cursor.getString(4);
                        Encoding chunkedEncoding = chunkedEncodingName == null ? EventQueue.defaultEncoding : new Encoding(chunkedEncodingName);
                        // Chunks come back ordered by sequence_num, matching the split in case 5.
                        // An event with no chunk rows gets an empty payload.
                        Cursor payloadCursor = eventQueue2.getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(rowId)}, null, null, "sequence_num");
                        byte[] joined;
                        // The first pass sums the lengths so the buffer is allocated once. The
                        // payload cursor is closed even if a read throws.
                        try {
                            ArrayList chunks = new ArrayList();
                            int totalLength = 0;
                            while (payloadCursor.moveToNext()) {
                                byte[] part = payloadCursor.getBlob(0);
                                chunks.add(part);
                                totalLength += part.length;
                            }
                            joined = new byte[totalLength];
                            int offset = 0;
                            for (int index = 0; index < chunks.size(); index++) {
                                byte[] piece = (byte[]) chunks.get(index);
                                System.arraycopy(piece, 0, joined, offset, piece.length);
                                offset += piece.length;
                            }
                        } finally {
                            payloadCursor.close();
                        }
                        builder.encodedPayload = new EncodedPayload(chunkedEncoding, joined);
                    }
                    // SQL NULL columns leave the builder field unset instead of storing 0 or empty
                    // values.
                    if (!cursor.isNull(6)) {
                        builder.code = Integer.valueOf(cursor.getInt(6));
                    }
                    if (!cursor.isNull(8)) {
                        builder.productId = Integer.valueOf(cursor.getInt(8));
                    }
                    if (!cursor.isNull(9)) {
                        builder.pseudonymousId = cursor.getString(9);
                    }
                    if (!cursor.isNull(10)) {
                        builder.experimentIdsClearBlob = cursor.getBlob(10);
                    }
                    if (!cursor.isNull(11)) {
                        builder.experimentIdsEncryptedBlob = cursor.getBlob(11);
                    }
                    storedEvents.add(new StoredEvent(rowId, storedContext, builder.build()));
                }
                return null;
            default:
                // Expects cursor columns 0 source name, 1 reason number, 2 dropped count. Counts
                // are grouped per source in the payload map, then one group per source goes into
                // the extra holder's entries.
                EventQueue eventQueue3 = (EventQueue) this.target;
                HashMap eventsBySource = (HashMap) this.payload;
                DataHolder defaultImageData = (DataHolder) this.extra;
                ArrayList sourceMetrics = (ArrayList) defaultImageData.entries;
                Cursor reasonCursor = (Cursor) sqLiteDatabase;
                eventQueue3.getClass();
                while (reasonCursor.moveToNext()) {
                    String sourceName = reasonCursor.getString(0);
                    int reasonNumber = reasonCursor.getInt(1);
                    LogReason logReason = LogReason.REASON_UNKNOWN;
                    // REASON_UNKNOWN's own number skips the chain. Numbers matching no reason are
                    // logged and kept as REASON_UNKNOWN.
                    if (reasonNumber != logReason.getNumber()) {
                        if (reasonNumber == LogReason.MESSAGE_TOO_OLD.getNumber()) {
                            logReason = LogReason.MESSAGE_TOO_OLD;
                        } else if (reasonNumber == LogReason.CACHE_FULL.getNumber()) {
                            logReason = LogReason.CACHE_FULL;
                        } else if (reasonNumber == LogReason.PAYLOAD_TOO_BIG.getNumber()) {
                            logReason = LogReason.PAYLOAD_TOO_BIG;
                        } else if (reasonNumber == LogReason.MAX_RETRIES_REACHED.getNumber()) {
                            logReason = LogReason.MAX_RETRIES_REACHED;
                        } else if (reasonNumber == LogReason.INVALID_PAYLOD.getNumber()) {
                            logReason = LogReason.INVALID_PAYLOD;
                        } else if (reasonNumber == LogReason.SERVER_ERROR.getNumber()) {
                            logReason = LogReason.SERVER_ERROR;
                        } else {
                            FaceDetectUtils.logDebug("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", reasonNumber);
                        }
                    }
                    long eventsDropped = reasonCursor.getLong(2);
                    // A source seen on several rows collects all its drop records in one list.
                    if (!eventsBySource.containsKey(sourceName)) {
                        eventsBySource.put(sourceName, new ArrayList());
                    }
                    ((List) eventsBySource.get(sourceName)).add(new DroppedEvent(eventsDropped, logReason));
                }
                // HashMap iteration makes the order of groups unspecified.
                for (Map.Entry sourceEntry : (Set<Map.Entry>) eventsBySource.entrySet()) {
                    int fieldNumber = DroppedEventGroup.fieldNumber;
                    new ArrayList<>();
                    String sourceKey = (String) sourceEntry.getKey();
                    List droppedEvents = Collections.unmodifiableList((List) sourceEntry.getValue());
                    sourceMetrics.add(new DroppedEventGroup(sourceKey, droppedEvents));
                }
                long currentTime = eventQueue3.clock.getTime();
                defaultImageData.metrics = (ClientMetrics) eventQueue3.inTransaction(new TimeQuery(currentTime));
                long pageCount = eventQueue3.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long cacheSize = eventQueue3.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                // The reported maximum comes from Limits.DEFAULT, not from eventQueue.limits,
                // which case 5 enforces.
                long maxCacheSize = Limits.DEFAULT.maxStorageSizeBytes;
                StorageMetrics storageMetrics = new StorageMetrics(cacheSize, maxCacheSize);
                defaultImageData.summary = new LogMetrics(storageMetrics);
                defaultImageData.label = (String) eventQueue3.namespaceProvider.get();
                return new MetricsSnapshot((ClientMetrics) defaultImageData.metrics, Collections.unmodifiableList(sourceMetrics), (LogMetrics) defaultImageData.summary, (String) defaultImageData.label);
        }
    }

    /**
     * Session fields are set first so the transition callbacks see them. The success animation is
     * chosen when the third argument is "pass" or "manualReview" with no error, or when the HTTP
     * status is 200. Anything else, including a missing status, gets the failure animation.
     */
    public void onFaceCheckResult(boolean resultFlag, String checkPassed, String retryCount, co.belrabex.hypersnapsdk.objects.g_2 error) {
        LivenessSession session = (LivenessSession) this.target;
        co.belrabex.hypersnapsdk.model.h_2 apiResult = (co.belrabex.hypersnapsdk.model.h_2) this.payload;
        String extraValue = (String) this.extra;
        session.retryCount = retryCount;
        session.checkPassed = checkPassed;
        co.belrabex.hypersnapsdk.helpers.m_2 screenTransition = co.belrabex.hypersnapsdk.helpers.m_2.TRANSITION;
        String animation;
        try {
            if (retryCount != null && (retryCount.equals("pass") || retryCount.equals("manualReview")) && error == null) {
                animation = "face_success.lottie";
            } else if (apiResult.getHttpStatusCode() != null && apiResult.getHttpStatusCode().intValue() == 200) {
                animation = "face_success.lottie";
            } else {
                animation = "face_failure.lottie";
            }
        } catch (Exception e) {
            try {
                Log.e(session.tag, "checkForRetryLogic: ".concat(CameraUtils.describe(e)));
                if (co.belrabex.hypersnapsdk.helpers.p_2.e().i != null) {
                    co.belrabex.hypersnapsdk.helpers.p_2.e().i.c();
                }
            } finally {
                ResultTransitionStep onDisplayCallback = new ResultTransitionStep(session, resultFlag, apiResult, extraValue, checkPassed, error, 1);
                session.activityHelper.showAnimation(true, null, screenTransition, onDisplayCallback);
            }
            return;
        } catch (Throwable t) {
            ResultTransitionStep onDisplayCallback2 = new ResultTransitionStep(session, resultFlag, apiResult, extraValue, checkPassed, error, 1);
            session.activityHelper.showAnimation(true, null, screenTransition, onDisplayCallback2);
            throw t;
        }
        final String chosenAnimation = animation;
        session.activityHelper.showAnimation(true, null, screenTransition,
                () -> LivenessSession.afterTransition(session, chosenAnimation, resultFlag, apiResult, extraValue, checkPassed, error));
    }

    /**
     * Status and message are stored in the shared references first, because both paths below read
     * them back.
     */
    @Override
    public void c(boolean shouldRetry, String retryMessage, String status, JSONObject apiResult, JSONObject apiHeaders, co.belrabex.hypersnapsdk.objects.g_2 error) {
        HVDocReviewActivity activity = (HVDocReviewActivity) this.target;
        AtomicReference actionRef = (AtomicReference) this.payload;
        AtomicReference messageRef = (AtomicReference) this.extra;
        ArrayList retakeResponses = HVDocReviewActivity.S;
        co.belrabex.hypersnapsdk.objects.j_2 apiResponse = activity.O;
        // The UI task is posted to the main thread and does not block this callback.
        activity.runOnUiThread(new DocReviewTask(activity, 0));
        activity.R = true;
        actionRef.set(status);
        messageRef.set(retryMessage);
        // On retry a record is appended to the static list S and the retake screen opens with
        // request code 1. Each retry adds another entry to that list.
        if (shouldRetry) {
            if (apiResponse.getRetakeAttemptResponses() == null) {
                apiResponse.setRetakeAttemptResponses(retakeResponses);
            }
            co.belrabex.hypersnapsdk.objects.d_2 retakeResult = new co.belrabex.hypersnapsdk.objects.d_2();
            retakeResult.setAction((String) actionRef.get());
            retakeResult.setApiHeaders(apiHeaders);
            retakeResult.setImageURI(activity.y);
            activity.v(activity.y, apiResult);
            retakeResult.setApiResult(apiResult);
            retakeResult.setRetakeMessage((String) messageRef.get());
            co.belrabex.hypersnapsdk.objects.f_2 config = activity.I;
            retakeResult.setAttemptsCount(co.belrabex.hypersnapsdk.helpers.n_2.e(config.ocrEndpoint, config.getSuffixForDocument()));
            retakeResponses.add(retakeResult);
            String imageUri = activity.y;
            String tag = activity.g;
            Log.d(tag, InputUtils.format("startErrorReviewScreen() called with: filePath = [", imageUri, "], message = [", retryMessage, "]"));
            try {
                Intent intent = new Intent(activity, HVRetakeActivity.class);
                intent.putExtra("imageUri", imageUri);
                intent.putExtra("aspectRatio", activity.I.getDocument().getAspectRatio());
                intent.putExtra("config", activity.I);
                intent.putExtra("setPadding", activity.I.isShouldSetPadding());
                intent.putExtra("retryMessage", retryMessage);
                intent.putExtra("extraPadding", activity.H);
                intent.putExtra("callingActivity", "Doc");
                activity.startActivityForResult(intent, 1);
                return;
            } catch (Exception e) {
                if (IntentFactory.logError(tag, e).i != null) {
                    co.belrabex.hypersnapsdk.helpers.p_2.e().i.c();
                }
                return;
            }
        }
        // A null result is replaced with an empty object before use.
        if (apiResult == null) {
            apiResult = new JSONObject();
        }
        activity.v(activity.y, apiResult);
        apiResponse.setAction((String) actionRef.get());
        apiResponse.setApiHeaders(apiHeaders);
        apiResponse.setImageURI(activity.y);
        apiResponse.setApiResult(apiResult);
        apiResponse.setRetakeMessage((String) messageRef.get());
        co.belrabex.hypersnapsdk.objects.f_2 documentConfig = activity.I;
        apiResponse.setAttemptsCount(co.belrabex.hypersnapsdk.helpers.n_2.e(documentConfig.ocrEndpoint, documentConfig.getSuffixForDocument()));
        apiResponse.setRetakeAttemptResponses(retakeResponses);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("hvError", error);
        resultIntent.putExtra("hvResponse", apiResponse);
        // Returns result code 7 carrying hvError and hvResponse, then closes the activity.
        activity.setResult(7, resultIntent);
        activity.finish();
    }

    /**
     * Forwards the task's outcome to the completion source; the trySet calls leave an already-set
     * result unchanged.
     */
    @Override
    public Object then(Task task) {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.target;
        AtomicBoolean atomicBoolean = (AtomicBoolean) this.payload;
        CancellationTokenSource cancellationTokenSource = (CancellationTokenSource) this.extra;
        if (task.isSuccessful()) {
            taskCompletionSource.trySetResult(task.getResult());
        } else if (task.getException() != null) {
            taskCompletionSource.trySetException(task.getException());
        } else if (atomicBoolean.getAndSet(true)) {
            cancellationTokenSource.cancel();
        }
        // Always completes with null, whatever the outcome.
        return Tasks.forResult(null);
    }
}
