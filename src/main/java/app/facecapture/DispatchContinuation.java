/*
 * Holds a kind number and three untyped slots, and implements five callback interfaces plus a
 * face-check method; every callback casts the slots to the objects it needs, so only the callbacks
 * that match how an instance was filled can run. The token continuation saves a fetched messaging
 * token in shared preferences and broadcasts it when it changed. The event-store path logs an
 * event, writes it in one transaction through a kind-5 instance of this same class, and then
 * schedules an upload. apply also rebuilds stored events from a cursor or builds storage metrics.
 * The remaining callbacks pick a face-check animation, record a document review result, and
 * forward a task outcome.
 */
package app.facecapture;

import formhelpers.InputUtils;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.google.android.datatransport.runtime.logging.Logging;

import com.google.firebase.FirebaseApp;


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
import com.google.firebase.messaging.Store;

import app.verify.ui.DocReviewTask;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreConfig;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.datatransport.runtime.EventInternal;
import eventstore.TimeQuery;

import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;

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

import com.google.android.datatransport.runtime.firebase.transport.TimeWindow;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.firebase.transport.LogSourceMetrics;
import com.google.android.datatransport.runtime.firebase.transport.GlobalMetrics;
import com.google.android.datatransport.runtime.firebase.transport.StorageMetrics;

import org.json.JSONObject;

import com.google.android.datatransport.runtime.util.PriorityMapping;

import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import com.google.firebase.messaging.FcmBroadcastProcessor;

import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.TransportContext;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Priority;

public final class DispatchContinuation implements SuccessContinuation, Continuation, co.belrabex.hypersnapsdk.helpers.ApiResultListener, SynchronizationGuard.CriticalSection, SQLiteEventStore.Function {

    /**
     * Only apply() reads this; the token constructor fixes it at 1, and execute() builds its
     * transaction step with 5.
     */
    public final int kind;

    /**
     * Receiver of the callback, cast according to the method that runs: the messaging instance,
     * scheduler, event store, liveness session, review activity or completion source.
     */
    public final Object target;

    /**
     * Third argument of the generic constructor, for example the transport context in apply case 5
     * or the message reference in onApiResult.
     */
    public final Object extra;

    /**
     * Second argument of the generic constructor, for example the event in apply case 5, the saved
     * token in then(Object) or the flag in then(Task).
     */
    public final Object payload;

    /**
     * The second argument goes to payload and the third to extra, so callers must pass them in
     * that order for each callback's casts to succeed; a mismatch shows up as a ClassCastException
     * only when the callback runs.
     */
    public DispatchContinuation(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
        this.extra = obj3;
    }

    /**
     * Builds the token continuation: the saved token, which may be null, is kept in payload and
     * the string in extra.
     */
    public DispatchContinuation(FirebaseMessaging firebaseMessaging, String str, Store.Token savedToken) {
        this.kind = 1;
        this.target = firebaseMessaging;
        this.extra = str;
        this.payload = savedToken;
    }

    @Override
    public Task then(Object taskResult) {
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.target;
        String str = (String) this.extra;
        Store.Token savedToken = (Store.Token) this.payload;
        String token = (String) taskResult;
        Store tokenStore = FirebaseMessaging.getStore(firebaseMessaging.context);
        FirebaseApp appInfo = firebaseMessaging.firebaseApp;
        appInfo.getName();
        // The default app uses no key prefix; any other app prefixes its keys with its persistence
        // key, which keeps the tokens of several apps apart in one preferences file.
        String keyPrefix = "[DEFAULT]".equals(appInfo.getName()) ? "" : appInfo.getPersistenceKey();

        String appVersion = firebaseMessaging.metadata.getAppVersionCode();
        // Holding the store's lock keeps this encode-and-write step from interleaving with other
        // code that locks the same store.
        synchronized (tokenStore) {
            // The stored value combines the token, the app version code and the current time; when
            // encode returns null, nothing is written.
            String encodedToken = Store.Token.encode(token, appVersion, System.currentTimeMillis());
            if (encodedToken != null) {
                SharedPreferences.Editor editor = ((SharedPreferences) tokenStore.store).edit();
                // With a key prefix P and the string abc, the key is P|T|abc|*.
                String key = keyPrefix + "|T|" + str + "|*";
                editor.putString(key, encodedToken);
                // commit() writes synchronously, so the value is persisted before the new-token
                // broadcast below.
                editor.commit();
            }
        }
        // A null saved token counts as a change, and an equal token skips the broadcast; only the
        // app named [DEFAULT] sends the NEW_TOKEN intent.
        if (savedToken == null || !token.equals(savedToken.token)) {
            FirebaseApp defaultAppInfo = firebaseMessaging.firebaseApp;
            defaultAppInfo.getName();
            if ("[DEFAULT]".equals(defaultAppInfo.getName())) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    defaultAppInfo.getName();
                    Log.d("FirebaseMessaging", "Invoking onNewToken for app: " + defaultAppInfo.getName());
                }
                Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
                intent.putExtra("token", token);
                new FcmBroadcastProcessor(firebaseMessaging.context).process(intent);
            }
        }
        return Tasks.forResult(token);
    }

    /**
     * Runs inside the scheduler's synchronization guard: it logs at debug level, stores the event
     * in one database transaction and then asks the work scheduler to run for this context.
     */
    @Override
    public Object execute() {
        DefaultScheduler self = (DefaultScheduler) target;
        TransportContext transportContext = (TransportContext) payload;
        EventInternal eventPayload = (EventInternal) extra;
        SQLiteEventStore eventQueue = (SQLiteEventStore) self.eventStore;
        // getClass() here only throws a NullPointerException if the store is null, and it does so
        // before anything is logged.
        eventQueue.getClass();
        Priority priority = transportContext.getPriority();
        String name = eventPayload.getTransportName();
        String destination = transportContext.getBackendName();
        String tagName = Logging.getTag("SQLiteEventStore");
        if (Log.isLoggable(tagName, 3)) {
            Log.d(tagName, "Storing event with priority=" + priority + ", name=" + name + " for destination " + destination);
        }
        ((Long) eventQueue.inTransaction(new DispatchContinuation(eventQueue, eventPayload, transportContext, 5))).getClass();
        // Scheduling happens after the insert returns, also when the insert was refused for a full
        // cache and returned -1; the attempt number passed is 1.
        self.workScheduler.schedule(transportContext, 1, false);
        return null;
    }

    // 5 stores an event, 6 reads stored events, any other kind collects storage metrics.
    @Override
    public final Object apply(Object sqLiteDatabase) {
        // The argument is a SQLiteDatabase for kind 5 and a Cursor for every other kind.
        switch (this.kind) {
            case 5:
                SQLiteEventStore eventQueue = (SQLiteEventStore) this.target;
                EventInternal eventPayload = (EventInternal) this.payload;
                EncodedPayload encodedPayload = eventPayload.getEncodedPayload();
                String transportName = eventPayload.getTransportName();
                TransportContext transportContext = (TransportContext) this.extra;
                SQLiteDatabase database = (SQLiteDatabase) sqLiteDatabase;
                // The current file size is page count times page size; 1000 pages of 4096 bytes
                // give 4,096,000 bytes, which is compared against the configured maximum.
                long storageSize = eventQueue.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong() * eventQueue.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong();
                EventStoreConfig limits = eventQueue.config;
                // At or above the limit the event is not written: one CACHE_FULL drop is recorded
                // for this transport name and -1 is returned.
                if (storageSize >= limits.getMaxStorageSizeInBytes()) {
                    eventQueue.recordLogEventDropped(1L, LogEventDropped.Reason.CACHE_FULL, transportName);
                    return -1L;
                }
                // Each transport context has one row. An existing row id is reused; otherwise a
                // row is inserted with next_request_ms 0 and, when present, the extras
                // Base64-encoded with default flags.
                Long existingContextId = eventQueue.getTransportContextId(database, transportContext);
                long contextRowId;
                if (existingContextId != null) {
                    contextRowId = existingContextId.longValue();
                } else {
                    ContentValues contextValues = new ContentValues();
                    contextValues.put("backend_name", transportContext.getBackendName());
                    contextValues.put("priority", Integer.valueOf(PriorityMapping.toInt(transportContext.getPriority())));
                    contextValues.put("next_request_ms", 0);
                    byte[] extras = transportContext.getExtras();
                    if (extras != null) {
                        contextValues.put("extras", Base64.encodeToString(extras, 0));
                    }
                    contextRowId = database.insert("transport_contexts", null, contextValues);
                }
                int maxBlobSize = limits.getMaxBlobByteSizePerRow();
                byte[] payloadBytes = encodedPayload.getBytes();
                // Payloads up to maxBlobSize bytes, inclusive, stay in the events row; larger ones
                // leave an empty payload there and go to event_payloads.
                boolean inline = payloadBytes.length <= maxBlobSize;
                ContentValues contentValues = new ContentValues();
                contentValues.put("context_id", Long.valueOf(contextRowId));
                contentValues.put("transport_name", transportName);
                contentValues.put("timestamp_ms", Long.valueOf(eventPayload.getEventMillis()));
                contentValues.put("uptime_ms", Long.valueOf(eventPayload.getUptimeMillis()));
                contentValues.put("payload_encoding", encodedPayload.getEncoding().getName());
                contentValues.put("code", eventPayload.getCode());
                contentValues.put("num_attempts", 0);
                contentValues.put("inline", Boolean.valueOf(inline));
                contentValues.put("payload", inline ? payloadBytes : new byte[0]);
                contentValues.put("product_id", eventPayload.getProductId());
                contentValues.put("pseudonymous_id", eventPayload.getPseudonymousId());
                contentValues.put("experiment_ids_clear_blob", eventPayload.getExperimentIdsClear());
                contentValues.put("experiment_ids_encrypted_blob", eventPayload.getExperimentIdsEncrypted());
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
                Map<String, String> metadata = eventPayload.getAutoMetadata();
                // Each auto-metadata entry becomes its own event_metadata row keyed by the new
                // event id; an empty map adds none.
                for (Map.Entry<String, String> entry : Collections.unmodifiableMap(metadata).entrySet()) {
                    ContentValues metadataValues = new ContentValues();
                    metadataValues.put("event_id", Long.valueOf(eventId));
                    metadataValues.put("name", entry.getKey());
                    metadataValues.put("value", entry.getValue());
                    database.insert("event_metadata", null, metadataValues);
                }
                // This row id is the value that execute() receives back from inTransaction.
                return Long.valueOf(eventId);
            case 6:
                SQLiteEventStore eventQueue2 = (SQLiteEventStore) this.target;
                ArrayList storedEvents = (ArrayList) this.payload;
                TransportContext storedContext = (TransportContext) this.extra;
                Cursor cursor = (Cursor) sqLiteDatabase;
                // Each cursor row becomes one PersistedEvent appended to the caller's list, and
                // every event is tagged with the same transport context. Columns are read by
                // position: 0 id, 1 transport name, 2 timestamp, 3 uptime, 4 encoding, 5 payload,
                // 6 code, 7 inline flag, 8 product id, 9 pseudonymous id, and 10 and 11 the
                // experiment blobs.
                while (cursor.moveToNext()) {
                    long rowId = cursor.getLong(0);
                    boolean storedInline = cursor.getInt(7) != 0;
                    EventInternal.Builder builder = EventInternal.builder();
                    // Auto metadata starts empty; this loop does not read event_metadata rows.
                    builder.setAutoMetadata(new HashMap<>());
                    String eventTransportName = cursor.getString(1);
                    // A null transport name stops the whole read with a NullPointerException, and
                    // rows read before it stay in the list.
                    if (eventTransportName == null) {
                        throw new NullPointerException("Null transportName");
                    }
                    builder.setTransportName(eventTransportName);
                    builder.setEventMillis(cursor.getLong(2));
                    builder.setUptimeMillis(cursor.getLong(3));
                    if (storedInline) {
                        String encodingName = cursor.getString(4);
                        // A missing encoding falls back to SQLiteEventStore.PROTOBUF_ENCODING.
                        Encoding encoding = encodingName == null ? SQLiteEventStore.PROTOBUF_ENCODING : Encoding.of(encodingName);
                        byte[] blob = cursor.getBlob(5);
                        builder.setEncodedPayload(new EncodedPayload(encoding, blob));
                    } else {
                        String chunkedEncodingName = cursor.getString(4);
                        Encoding chunkedEncoding = chunkedEncodingName == null ? SQLiteEventStore.PROTOBUF_ENCODING : Encoding.of(chunkedEncodingName);
                        // Chunks are fetched ordered by sequence_num so they join back in write
                        // order. Stored chunks of 1000, 1000 and 500 bytes give a 2500-byte array
                        // copied at offsets 0, 1000 and 2000, and no chunk rows give an empty
                        // payload.
                        Cursor payloadCursor = eventQueue2.getDb().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(rowId)}, null, null, "sequence_num");
                        byte[] joined;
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
                            // The chunk cursor is closed even when reading or copying fails.
                            payloadCursor.close();
                        }
                        builder.setEncodedPayload(new EncodedPayload(chunkedEncoding, joined));
                    }
                    // Optional columns are set only when they are not SQL NULL, so the builder
                    // keeps its own defaults for them.
                    if (!cursor.isNull(6)) {
                        builder.setCode(Integer.valueOf(cursor.getInt(6)));
                    }
                    if (!cursor.isNull(8)) {
                        builder.setProductId(Integer.valueOf(cursor.getInt(8)));
                    }
                    if (!cursor.isNull(9)) {
                        builder.setPseudonymousId(cursor.getString(9));
                    }
                    if (!cursor.isNull(10)) {
                        builder.setExperimentIdsClear(cursor.getBlob(10));
                    }
                    if (!cursor.isNull(11)) {
                        builder.setExperimentIdsEncrypted(cursor.getBlob(11));
                    }
                    storedEvents.add(PersistedEvent.create(rowId, storedContext, builder.build()));
                }
                return null;
            default:
                SQLiteEventStore eventQueue3 = (SQLiteEventStore) this.target;
                HashMap eventsBySource = (HashMap) this.payload;
                ClientMetrics.Builder defaultImageData = (ClientMetrics.Builder) this.extra;
                ArrayList sourceMetrics = (ArrayList) defaultImageData.log_source_metrics_;
                Cursor reasonCursor = (Cursor) sqLiteDatabase;
                eventQueue3.getClass();
                // Each row holds a log source name, a drop reason number and a count. Rows are
                // grouped by source, so one source may carry several LogEventDropped entries.
                while (reasonCursor.moveToNext()) {
                    String sourceName = reasonCursor.getString(0);
                    int reasonNumber = reasonCursor.getInt(1);
                    // A number that matches none of the known reasons is logged and kept as
                    // REASON_UNKNOWN instead of failing.
                    LogEventDropped.Reason logReason = LogEventDropped.Reason.REASON_UNKNOWN;
                    if (reasonNumber != logReason.getNumber()) {
                        if (reasonNumber == LogEventDropped.Reason.MESSAGE_TOO_OLD.getNumber()) {
                            logReason = LogEventDropped.Reason.MESSAGE_TOO_OLD;
                        } else if (reasonNumber == LogEventDropped.Reason.CACHE_FULL.getNumber()) {
                            logReason = LogEventDropped.Reason.CACHE_FULL;
                        } else if (reasonNumber == LogEventDropped.Reason.PAYLOAD_TOO_BIG.getNumber()) {
                            logReason = LogEventDropped.Reason.PAYLOAD_TOO_BIG;
                        } else if (reasonNumber == LogEventDropped.Reason.MAX_RETRIES_REACHED.getNumber()) {
                            logReason = LogEventDropped.Reason.MAX_RETRIES_REACHED;
                        } else if (reasonNumber == LogEventDropped.Reason.INVALID_PAYLOD.getNumber()) {
                            logReason = LogEventDropped.Reason.INVALID_PAYLOD;
                        } else if (reasonNumber == LogEventDropped.Reason.SERVER_ERROR.getNumber()) {
                            logReason = LogEventDropped.Reason.SERVER_ERROR;
                        } else {
                            Logging.d("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", reasonNumber);
                        }
                    }
                    long eventsDropped = reasonCursor.getLong(2);
                    if (!eventsBySource.containsKey(sourceName)) {
                        eventsBySource.put(sourceName, new ArrayList());
                    }
                    ((List) eventsBySource.get(sourceName)).add(new LogEventDropped(eventsDropped, logReason));
                }
                // Adds one LogSourceMetrics per source, in HashMap iteration order, to the
                // builder's own list; the returned metrics wrap that same list as unmodifiable.
                for (Map.Entry sourceEntry : (Set<Map.Entry>) eventsBySource.entrySet()) {
                    LogSourceMetrics fieldNumber = LogSourceMetrics.getDefaultInstance();
                    new ArrayList<>();
                    String sourceKey = (String) sourceEntry.getKey();
                    List droppedEvents = Collections.unmodifiableList((List) sourceEntry.getValue());
                    sourceMetrics.add(new LogSourceMetrics(sourceKey, droppedEvents));
                }
                long currentTime = eventQueue3.wallClock.getTime();
                // The time window comes from a separate inTransaction call that uses the current
                // wall-clock time.
                defaultImageData.window_ = (TimeWindow) eventQueue3.inTransaction(new TimeQuery(currentTime));
                long pageCount = eventQueue3.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong();
                // The reported cache size is page_size times page_count, the same product that
                // case 5 checks before writing.
                long cacheSize = eventQueue3.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                // The reported maximum comes from EventStoreConfig.DEFAULT, not from eventQueue.config,
                // which case 5 enforces.
                long maxCacheSize = EventStoreConfig.DEFAULT.getMaxStorageSizeInBytes();
                StorageMetrics storageMetrics = new StorageMetrics(cacheSize, maxCacheSize);
                defaultImageData.global_metrics_ = new GlobalMetrics(storageMetrics);
                // The app namespace is taken from the store's packageName supplier at the moment
                // of the call.
                defaultImageData.app_namespace_ = (String) eventQueue3.packageName.get();
                return new ClientMetrics((TimeWindow) defaultImageData.window_, Collections.unmodifiableList(sourceMetrics), (GlobalMetrics) defaultImageData.global_metrics_, (String) defaultImageData.app_namespace_);
        }
    }

    /**
     * Records retryCount and checkPassed on the session first, then picks an animation and shows
     * the transition. For example, retryCount fail with HTTP 200 picks the success animation,
     * while a null status code picks the failure one.
     */
    public void onFaceCheckResult(boolean resultFlag, String checkPassed, String retryCount, co.belrabex.hypersnapsdk.objects.SdkError error) {
        LivenessSession session = (LivenessSession) this.target;
        co.belrabex.hypersnapsdk.model.h_2 apiResult = (co.belrabex.hypersnapsdk.model.h_2) this.payload;
        String extraValue = (String) this.extra;
        session.retryCount = retryCount;
        session.checkPassed = checkPassed;
        co.belrabex.hypersnapsdk.helpers.m_2 screenTransition = co.belrabex.hypersnapsdk.helpers.m_2.TRANSITION;
        String animation;
        try {
            // Success needs either a retryCount of pass or manualReview with no error, or an HTTP
            // status of exactly 200; a null apiResult that reaches the second test throws and
            // lands in the catch below.
            if (retryCount != null && (retryCount.equals("pass") || retryCount.equals("manualReview")) && error == null) {
                animation = "face_success.lottie";
            } else if (apiResult.getHttpStatusCode() != null && apiResult.getHttpStatusCode().intValue() == 200) {
                animation = "face_success.lottie";
            } else {
                animation = "face_failure.lottie";
            }
        } catch (Exception e) {
            // On an exception the animation choice is dropped: the error is logged and reported if
            // a reporter exists, and the finally block still shows the transition with a kind-1
            // ResultTransitionStep before returning.
            try {
                Log.e(session.tag, "checkForRetryLogic: ".concat(CameraUtils.describe(e)));
                if (co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().errorReporter != null) {
                    co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().errorReporter.send();
                }
            } finally {
                ResultTransitionStep onDisplayCallback = new ResultTransitionStep(session, resultFlag, apiResult, extraValue, checkPassed, error, 1);
                session.activityHelper.showAnimation(true, null, screenTransition, onDisplayCallback);
            }
            return;
        } catch (Throwable t) {
            // Any other throwable shows the same fallback transition and is then rethrown to the
            // caller.
            ResultTransitionStep onDisplayCallback2 = new ResultTransitionStep(session, resultFlag, apiResult, extraValue, checkPassed, error, 1);
            session.activityHelper.showAnimation(true, null, screenTransition, onDisplayCallback2);
            throw t;
        }
        final String chosenAnimation = animation;
        // On the normal path, LivenessSession.afterTransition runs after the transition with the
        // chosen animation and the original arguments.
        session.activityHelper.showAnimation(true, null, screenTransition,
                () -> LivenessSession.afterTransition(session, chosenAnimation, resultFlag, apiResult, extraValue, checkPassed, error));
    }

    @Override
    public void onApiResult(boolean shouldRetry, String retryMessage, String status, JSONObject apiResult, JSONObject apiHeaders, co.belrabex.hypersnapsdk.objects.SdkError error) {
        HVDocReviewActivity activity = (HVDocReviewActivity) this.target;
        AtomicReference actionRef = (AtomicReference) this.payload;
        AtomicReference messageRef = (AtomicReference) this.extra;
        ArrayList retakeResponses = HVDocReviewActivity.S;
        co.belrabex.hypersnapsdk.objects.CaptureResponse apiResponse = activity.O;
        // The DocReviewTask is posted to the UI thread rather than run here, so it may run after
        // the code below.
        activity.runOnUiThread(new DocReviewTask(activity, 0));
        activity.R = true;
        actionRef.set(status);
        messageRef.set(retryMessage);
        // With shouldRetry, the attempt is appended to the retake list, which is first attached to
        // the response if the response has none. The retake screen then opens with request code 1,
        // and this activity stays open.
        if (shouldRetry) {
            if (apiResponse.getRetakeAttemptResponses() == null) {
                apiResponse.setRetakeAttemptResponses(retakeResponses);
            }
            co.belrabex.hypersnapsdk.objects.RetakeAttemptResponse retakeResult = new co.belrabex.hypersnapsdk.objects.RetakeAttemptResponse();
            retakeResult.setAction((String) actionRef.get());
            retakeResult.setApiHeaders(apiHeaders);
            retakeResult.setImageURI(activity.y);
            activity.v(activity.y, apiResult);
            retakeResult.setApiResult(apiResult);
            retakeResult.setRetakeMessage((String) messageRef.get());
            co.belrabex.hypersnapsdk.objects.DocCaptureConfig config = activity.I;
            retakeResult.setAttemptsCount(co.belrabex.hypersnapsdk.helpers.SdkUtils.getAttemptsCount(config.ocrEndpoint, config.getSuffixForDocument()));
            retakeResponses.add(retakeResult);
            String imageUri = activity.y;
            String tag = activity.g;
            Log.d(tag, InputUtils.format("startErrorReviewScreen() called with: filePath = [", imageUri, "], message = [", retryMessage, "]"));
            try {
                // The launch extras include the image URI, the config and the retry message, with
                // callingActivity set to Doc; a launch exception is logged and reported but not
                // rethrown.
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
                if (IntentFactory.logError(tag, e).errorReporter != null) {
                    co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().errorReporter.send();
                }
                return;
            }
        }
        // Without a retry, a null apiResult becomes an empty JSON object, so neither call below
        // receives null.
        if (apiResult == null) {
            apiResult = new JSONObject();
        }
        activity.v(activity.y, apiResult);
        apiResponse.setAction((String) actionRef.get());
        apiResponse.setApiHeaders(apiHeaders);
        apiResponse.setImageURI(activity.y);
        apiResponse.setApiResult(apiResult);
        apiResponse.setRetakeMessage((String) messageRef.get());
        co.belrabex.hypersnapsdk.objects.DocCaptureConfig documentConfig = activity.I;
        apiResponse.setAttemptsCount(co.belrabex.hypersnapsdk.helpers.SdkUtils.getAttemptsCount(documentConfig.ocrEndpoint, documentConfig.getSuffixForDocument()));
        apiResponse.setRetakeAttemptResponses(retakeResponses);
        // The response and the error go back under hvResponse and hvError with result code 7, and
        // the activity finishes.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("hvError", error);
        resultIntent.putExtra("hvResponse", apiResponse);
        activity.setResult(7, resultIntent);
        activity.finish();
    }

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
        return Tasks.forResult(null);
    }
}
