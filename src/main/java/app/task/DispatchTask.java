/*
 * Runs one of 29 unrelated deferred actions and picks the action by an integer kind fixed at
 * construction. A single target object is stored beside the kind, and run() casts it to whatever
 * type that kind expects. A target whose type does not match its kind fails with a
 * ClassCastException when the task runs. Some kinds chain work by building further tasks: kind 11
 * posts a kind 10 task, kind 8 runs a nested DispatchTask, and kinds 4 and 19 hand socket work to
 * ThreadUtils. Kinds 19 and 21 repost work through a Handler, so they repeat until the object's
 * own state stops them.
 */
package app.task;

import android.content.ComponentName;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;

import androidx.fragment.app.y1_2;
import androidx.lifecycle.LiveData;

import com.google.android.gms.common.api.internal.zabp;

import app.facecapture.CameraFragment;
import app.facecapture.FaceCaptureTimer;
import app.snackbar.TopSnackbar;
import app.tasks.AuthHelper;
import app.tasks.BackgroundEvent;
import app.tasks.ConnectorHolder;
import app.tasks.ConnectorTask;
import app.tasks.DialogButtonListener;
import app.tasks.FaceCropper;
import app.tasks.Flag;
import app.tasks.LifecycleHelper;
import app.tasks.LongSetting;
import app.tasks.MeasurementFlags;
import app.tasks.MeasurementLogger;
import app.tasks.MeasurementService;
import app.tasks.PackageUtils;
import app.tasks.ProfileCallback;
import app.tasks.ResponseCallback6;
import app.tasks.ServiceConnector;
import app.tasks.SessionCallback;
import app.tasks.TimelineHolder;
import app.tasks.UiUpdateTask;
import app.tasks.UploadComponent;
import app.tasks.UploadController;
import app.tasks.UploadHost;
import app.tasks.UploadProcessor;
import app.tasks.UploadState;
import app.tasks.UploadTrigger;
import app.tasks.UploadWorker;
import app.tasks.WorkerScheduler;
import app.snackbar.SnackbarViewListener;

import callback.ResultHolder;

import co.belrabex.hypersnapsdk.helpers.b_2;
import co.belrabex.hypersnapsdk.helpers.e_2;
import co.belrabex.hypersnapsdk.helpers.f_2;
import co.belrabex.hypersnapsdk.helpers.g_2;
import co.belrabex.hypersnapsdk.helpers.SdkHelper;
import co.belrabex.hypersnapsdk.model.FaceFrameResult;

import com.google.android.gms.common.api.internal.zabq;
import com.google.android.gms.common.api.internal.zact;
import com.norvotor.unocoinwallet.MultiActionReceiver;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.app.BaseActivityCallback;
import com.norvotor.unocoinwallet.custom.TypeWriter;
import com.norvotor.unocoinwallet.fragments.DashboardTask;
import com.norvotor.unocoinwallet.fragments.DashboardFragment;

import connection.ConnectionManager;

import engine.DeferredCall;
import io.socket.engineio.client.Socket;
import engine.SessionTracker;
import engine.SocketTask;
import engine.UpgradeState;

import logging.ErrorReporter;

import io.socket.engineio.client.transports.WebSocket;
import net.valroza.SocketMessageListener;
import io.socket.engineio.client.Transport;

import io.socket.engineio.parser.Packet;

import panel.AnimatedPanel;


import com.google.android.gms.common.ConnectionResult;

import text.StringResources;

import threading.ThreadUtils;

import upload.UploadSupport;

import widget.HideableView;

import work.WorkItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each instance holds the data for one call and can be handed to any executor or Handler that
 * accepts a Runnable, because dispatch happens only inside run().
 */
public final class DispatchTask implements Runnable {
    /**
     * The selector read by the switch in run(). Any value from 0 to 28 picks a case, and every
     * other value, negative ones included, falls to the default branch.
     */
    public final int kind;
    /**
     * The object that the chosen case casts and acts on. It is never replaced after construction,
     * so the same task can be posted again.
     */
    public final Object target;

    /**
     * General constructor. The caller must pair the kind with a target of the matching type,
     * because nothing checks this until run().
     */
    public DispatchTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Always builds a kind 24 task, which starts an upload pass on the trigger's controller. The
     * boolean argument does not affect the result.
     */
    public DispatchTask(UploadTrigger trigger, boolean flag) {
        this.kind = 24;
        this.target = trigger;
    }

    /**
     * Always builds a kind 28 task, which runs the full initialization of the upload controller.
     * Only the controller is kept as the target.
     */
    public DispatchTask(UploadController controller, UploadHost host) {
        this.kind = 28;
        this.target = controller;
    }

    // The kind selects which deferred action is run against the target.
    @Override
    public final void run() {
        // The target is read into a local once, and each case then casts it to its own type.
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ((StepController) obj).moveTo(0);
                return;
            // Passes the value 4 straight to setVisibility on the target.
            case 1:
                ((HideableView) obj).setVisibility(4);
                return;
            // Delivers a posted LiveData value. Under mDataLock the pending value is taken and
            // reset to NOT_SET, so a later post starts a new dispatch instead of merging into this
            // one. setValue runs outside the lock, which keeps observers from running while the
            // lock is held.
            case 2:
                Object pending;
                synchronized (((LiveData) obj).mDataLock) {
                    pending = ((LiveData) obj).mPendingData;
                    ((LiveData) obj).mPendingData = LiveData.NOT_SET;
                }
                ((LiveData) obj).setValue(pending);
                return;
            // Ping timeout. This closes the socket with the reason "ping timeout" unless it is
            // already CLOSED, so a timeout that fires late after a close does nothing.
            case 3:
                Socket engineSocket = ((SocketTask) obj).socket;
                if (engineSocket.readyState != Socket.ReadyState.CLOSED) {
                    engineSocket.onClose("ping timeout", null);
                    return;
                }
                return;
            // Ping cycle. The FINE log is built only when that level is enabled. The ping write is
            // handed to ThreadUtils, and then the timeout is armed with the same pingTimeout value
            // that appears in the log.
            case 4:
                Socket pingSocket = ((SocketTask) obj).socket;
                if (Socket.logger.isLoggable(Level.FINE)) {
                    Logger logger = Socket.logger;
                    logger.fine("writing ping packet - expecting pong within " + pingSocket.pingTimeout + "ms");
                }
                ThreadUtils.execute(new SocketTask(pingSocket, 2));
                Socket.schedulePingTimeout(pingSocket, pingSocket.pingTimeout);
                return;
            // Tells listeners of the socket's "ping" event that a ping went out.
            case 5:
                ((SocketTask) obj).socket.emit("ping");
                return;
            // Completes a transport upgrade, but only if the probe has not failed and the socket
            // is not CLOSED. The order matters: old listeners are cleaned up, the socket switches
            // to the new transport, and the "upgrade" packet is then written on that transport.
            // After that the slot is cleared and upgrading is reset, and flush comes last so it
            // runs once the switch is complete.
            case 6:
                UpgradeState upgradeState = (UpgradeState) ((DeferredCall) obj).target;
                if (!upgradeState.failed[0] && Socket.ReadyState.CLOSED != upgradeState.socket.readyState) {
                    Socket.logger.fine("changing transport and sending upgrade packet");
                    upgradeState.cleanup[0].run();
                    Socket.setTransport(upgradeState.socket, upgradeState.transport[0]);
                    Packet[] packets = {new Packet("upgrade")};
                    Transport upgradeTransport = upgradeState.transport[0];
                    ThreadUtils.execute(new WorkItem(7, upgradeTransport, packets, false));
                    upgradeState.socket.emit("upgrade", upgradeState.transport[0]);
                    upgradeState.transport[0] = null;
                    Socket upgradedSocket = upgradeState.socket;
                    upgradedSocket.upgrading = false;
                    upgradedSocket.flush();
                    return;
                }
                return;
            // Marks the transport writable again and fires "drain" so that waiting writers can
            // continue.
            case 7:
                Transport transport = (Transport) obj;
                transport.writable = true;
                transport.emit("drain");
                return;
            // Unwraps a DeferredCall whose target must itself be a DispatchTask and runs that task
            // on the current thread.
            case 8:
                ((DispatchTask) ((DeferredCall) obj).target).run();
                return;
            // Marks the WebSocket transport CLOSED before emitting "close", so listeners see the
            // closed state.
            case 9:
                WebSocket socketClient = ((SocketMessageListener) obj).owner;
                Logger clientLogger = WebSocket.logger;
                socketClient.readyState = Transport.ReadyState.CLOSED;
                socketClient.emit("close");
                return;
            case 10:
                // The target here is the kind 11 task posted below, whose own target must be the
                // WebSocket.
                WebSocket drainingClient = (WebSocket) ((DispatchTask) obj).target;
                drainingClient.writable = true;
                drainingClient.emit("drain");
                return;
            case 11:
                // Re-dispatches through ThreadUtils.post as kind 10 with this task as target. Kind
                // 11 must therefore be created with a WebSocket target.
                ThreadUtils.post(new DispatchTask(this, 10));
                return;
            // Reads entries 0, 1, 4 and 5 of the list in frame.b. The span from 0 to 4 is widened
            // by 35% of its size on each side, and the span from 1 to 5 by 45%, and all four
            // results are scaled by 100. Example: 0.2 and 0.6 give a margin of 0.14, so 6 and 74.
            // Then 0.1 and 0.5 give a margin of 0.18, so -8 becomes 0 and the last value is 68.
            case 12:
                y1_2 frame = (y1_2) obj;
                ArrayList arrayList = new ArrayList();
                float width = ((Float) ((ArrayList) frame.b).get(4)).floatValue() - ((Float) ((ArrayList) frame.b).get(0)).floatValue();
                float height = ((Float) ((ArrayList) frame.b).get(5)).floatValue() - ((Float) ((ArrayList) frame.b).get(1)).floatValue();
                float marginX = (width * 0.35f);
                float left = (((Float) ((ArrayList) frame.b).get(0)).floatValue() - marginX) * 100.0f;
                float clampedTop = 0.0f;
                // Only the lower bound of 0 is applied here. A value above 100 is not clamped.
                float clampedLeft = left < 0.0f ? 0.0f : (((Float) ((ArrayList) frame.b).get(0)).floatValue() - marginX) * 100.0f;
                float marginY = (height * 0.45f);
                float top = (((Float) ((ArrayList) frame.b).get(1)).floatValue() - marginY) * 100.0f;
                if (!(top < 0.0f)) {
                    clampedTop = (((Float) ((ArrayList) frame.b).get(1)).floatValue() - marginY) * 100.0f;
                }
                float right = (((Float) ((ArrayList) frame.b).get(4)).floatValue() + marginX) * 100.0f;
                // Clamps at 100, but not below 0. The else branch recomputes the same unclamped
                // product.
                if (right > 100.0f) {
                    right = 100.0f;
                } else {
                    right = (((Float) ((ArrayList) frame.b).get(4)).floatValue() + marginX) * 100.0f;
                }
                float bottom = (((Float) ((ArrayList) frame.b).get(5)).floatValue() + marginY) * 100.0f;
                if (bottom > 100.0f) {
                    bottom = 100.0f;
                } else {
                    bottom = (((Float) ((ArrayList) frame.b).get(5)).floatValue() + marginY) * 100.0f;
                }
                arrayList.add(Float.valueOf(clampedLeft));
                arrayList.add(Float.valueOf(clampedTop));
                arrayList.add(Float.valueOf(right));
                arrayList.add(Float.valueOf(bottom));
                e_2 faceTrack = (e_2) frame.e;
                faceTrack.a = arrayList;
                // The class lock guards the shared static list. While scanning, entries whose a()
                // is true are removed, and entries are counted until one with a larger b is found.
                // The new entry goes in after all entries with an equal or smaller b, which keeps
                // the list in ascending order of b.
                synchronized (f_2.class) {
                    int i = 0;
                    Iterator it = f_2.a.iterator();
                    while (it.hasNext()) {
                        e_2 faceTrack2 = (e_2) it.next();
                        if (faceTrack2.a()) {
                            it.remove();
                        } else {
                            if (faceTrack2.b > faceTrack.b) {
                                break;
                            }
                            i++;
                        }
                    }
                    f_2.a.add(i, faceTrack);
                    // Keeps the list within the bound set by f_2.b. The first element, the one
                    // with the smallest b, is removed when one insert makes the list too long.
                    if (f_2.a.size() > f_2.b) {
                        ArrayList arrayList2 = f_2.a;
                        arrayList2.remove(0);
                    }
                }
                y1_2 frame2 = (y1_2) obj;
                int limit = frame2.c;
                ArrayList boxes = frame2.a((ArrayList) frame2.b, limit);
                y1_2 frame3 = (y1_2) obj;
                b_2 faceThread = (b_2) frame3.f;
                ResultHolder controller = faceThread.f;
                // A null holder means nothing is listening, and the result built from the boxes is
                // then dropped.
                if (controller != null) {
                    controller.onResult(new FaceFrameResult(boxes, (e_2) frame3.e, faceThread.c, faceThread.d, null));
                    return;
                }
                return;
            // Does nothing unless the fragment is active. Otherwise it stops and clears the
            // gesture timer and cancels any old capture timer before a new one is built. This
            // keeps two timers from driving the screen at once. Next it sets the success color,
            // shows the straight-ahead prompt from the text config (falling back to "Look
            // Straight"), and starts the new timer.
            case 13:
                final CameraFragment cameraFragment = ((g_2) obj).b.k;
                if (cameraFragment.isActive()) {
                    try {
                        CountDownTimer countDownTimer = cameraFragment.gestureTimer;
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            cameraFragment.gestureTimer = null;
                        }
                        CountDownTimer countDownTimer2 = cameraFragment.captureTimer;
                        if (countDownTimer2 != null) {
                            countDownTimer2.cancel();
                        }
                        cameraFragment.captureTimer = new FaceCaptureTimer(cameraFragment, 5);
                        cameraFragment.progressCircle.setProgressColor(cameraFragment.getResources().getColor(R.color.face_capture_circle_success));
                        Spanned lookStraight = StringResources.getSpanned(cameraFragment.textConfig, "faceGestureStraight", "faceGesture_lookStraight", "Look Straight");
                        cameraFragment.instructionView.setText(lookStraight);
                        cameraFragment.captureTimer.start();
                        return;
                    } catch (Exception e) {
                        if (ErrorReporter.report("TextureFragment", e).i != null) {
                            SdkHelper.getInstance().errorReporter.send();
                            return;
                        }
                        return;
                    }
                } else {
                    return;
                }
            // Registers the RequestManager as a listener on its own lifecycle.
            case 14:
                com.bumptech.glide.RequestManager glideTarget = (com.bumptech.glide.RequestManager) obj;
                glideTarget.lifecycle.addListener(glideTarget);
                return;
            case 15:
                zabq.zaj((zabq) obj);
                return;
            // Disconnects the client with a message that starts with its runtime class name,
            // followed by " disconnecting because it was signed out."
            case 16:
                com.google.android.gms.common.api.Api.Client client = ((zabp) obj).zaa.zac;
                client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            // Hands a ConnectionResult built with status code 4 and no resolution or message to
            // the stored callback.
            case 17:
                ((zact) obj).zah.zae(new ConnectionResult(4, null, null));
                return;
            // Rethrows the target exception, wrapped unchecked, on whatever thread runs this task.
            // The target must be an Exception.
            case 18:
                throw new RuntimeException((Exception) obj);
            // Real-time socket check. A new client is created only when none exists or the current
            // one is not connected. Connect and disconnect callbacks are attached before the open
            // is started on ThreadUtils, so no early event is missed.
            case 19:
                BaseActivity baseActivity = (BaseActivity) obj;
                socket.SocketClient realtimeSocket = baseActivity.subscription;
                if (realtimeSocket == null || !realtimeSocket.connected) {
                    try {
                        baseActivity.subscription = socket.SocketClientFactory.create();
                        baseActivity.subscription.on("connect", new BaseActivityCallback());
                        baseActivity.subscription.on("disconnect", new BaseActivityCallback());
                        socket.SocketClient openingSocket = baseActivity.subscription;
                        ThreadUtils.execute(new socket.SocketTask(openingSocket, 0));
                    } catch (Exception unused) {
                        // Ignored; the check below runs again later.
                    }
                }
                // Reposts the activity's pending task 5000 ms later in every case, including when
                // the client was already connected or creation threw.
                BaseActivity baseActivity2 = (BaseActivity) obj;
                baseActivity2.handler.postDelayed(baseActivity2.pendingTask, 5000);
                return;
            // Resets the panel: it sets the four bar sizes, rewinds both animations and then
            // redraws, so the redraw uses the reset values.
            case 20:
                AnimatedPanel animatedPanel = (AnimatedPanel) obj;
                animatedPanel.bar.setSizes(0.0f, 8.0f, 16.0f, 64.0f);
                animatedPanel.firstAnimation.reset();
                animatedPanel.secondAnimation.reset();
                animatedPanel.update();
                return;
            // One typing step. It shows the first charIndex characters and then advances the
            // index, and it posts itself again while the new index is at most the text length. For
            // "Hi": the first step shows "" and the index becomes 1, the second shows "H" and the
            // index becomes 2, and the third shows "Hi" and the index becomes 3, so it stops.
            case 21:
                TypeWriter typeWriter = (TypeWriter) obj;
                int index = typeWriter.charIndex;
                typeWriter.charIndex = index + 1;
                typeWriter.setText(typeWriter.text.subSequence(0, index));
                if (typeWriter.charIndex <= typeWriter.text.length()) {
                    typeWriter.handler.postDelayed(typeWriter.typeRunnable, typeWriter.characterDelay);
                }
                DashboardFragment homeLiteFragment2 = typeWriter.callback;
                // The buttons receive 8 at every step except the one where the new index equals
                // the length. For "Hi" that is the step that shows "H", and it posts dashboard
                // task kind 3 after 1000 ms. Empty text always takes the first branch.
                if (typeWriter.text.length() <= 0 || typeWriter.charIndex != typeWriter.text.length()) {
                    homeLiteFragment2.buttonLayout.setVisibility(8);
                    return;
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new DashboardTask(homeLiteFragment2, 3), 1000);
                    return;
                }
            // Idle check. The idle task is cleared first, so a later schedule call can set a new
            // one. The connection is dropped only when it is idle and more than 60000 ms have
            // passed since the last activity. With lastActivityAt T, the time T+60000 reschedules,
            // and T+60001 interrupts with "connection_idle".
            case 22:
                ConnectionManager connectionManager = (ConnectionManager) obj;
                connectionManager.idleTask = null;
                long now = System.currentTimeMillis();
                if (!connectionManager.isIdle() || now <= connectionManager.lastActivityAt + 60000) {
                    connectionManager.scheduleIdleCheck();
                    return;
                } else {
                    connectionManager.interrupt("connection_idle");
                    return;
                }
            // Tells the snackbar that its view has been hidden.
            case 23:
                TopSnackbar snackbar2 = ((SnackbarViewListener) obj).snackbar;
                Handler handler2 = TopSnackbar.handler;
                snackbar2.onViewHidden();
                return;
            // Starts an upload pass on the controller that the trigger holds.
            case 24:
                ((UploadTrigger) obj).controller.runUploads();
                return;
            // Reports a disconnect to the connector, using a ComponentName built from the owner's
            // context and the measurement service class name.
            case 25:
                ServiceConnector serviceConnector = ((TimelineHolder) obj).connector;
                serviceConnector.onDisconnected(new ComponentName(((MeasurementService) serviceConnector.owner).context, "com.google.android.gms.measurement.AppMeasurementService"));
                return;
            // Makes sure the worker scheduler is initialized before posting connector task kind 0
            // to it. Posting to a scheduler that has not started would not be valid.
            case 26:
                ServiceConnector serviceConnector2 = ((TimelineHolder) ((ConnectorHolder) obj).target).connector;
                WorkerScheduler workerScheduler = ((MeasurementService) serviceConnector2.owner).scheduler;
                MeasurementService.ensureInitialized(workerScheduler);
                workerScheduler.post(new ConnectorTask(serviceConnector2, 0));
                return;
            // Handles the move to the background. It logs the event, sets the stored background
            // flag and marks the tracker as in background. Unless the settings are suppressed, it
            // ends the session with the event's elapsed time and then calls the session-end
            // callback. Each checkOnWorkerThread and ensure call guards the object that is used
            // next.
            case 27:
                BackgroundEvent backgroundEvent = (BackgroundEvent) obj;
                UiUpdateTask uiUpdateTask = (UiUpdateTask) backgroundEvent.owner.tracker;
                uiUpdateTask.checkOnWorkerThread();
                MeasurementService measurementService = (MeasurementService) uiUpdateTask.owner;
                MeasurementLogger measurementLogger = measurementService.logger;
                Context context = measurementService.context;
                MeasurementService.ensureInitialized(measurementLogger);
                measurementLogger.info.log("Application going to the background");
                DialogButtonListener dialogButtonListener = measurementService.prefs;
                MeasurementService.ensureReady(dialogButtonListener);
                dialogButtonListener.backgroundFlag.set(true);
                uiUpdateTask.checkOnWorkerThread();
                uiUpdateTask.inBackground = true;
                AuthHelper authHelper = measurementService.settings;
                if (!authHelper.isSuppressed()) {
                    SessionTracker sessionTracker = uiUpdateTask.sessionTracker;
                    sessionTracker.endSession(backgroundEvent.elapsedMillis, false, false);
                    ((SessionCallback) sessionTracker.callback).onSessionEnd();
                }
                long backgroundedAt = backgroundEvent.timestampMillis;
                MeasurementService.ensureInitialized(measurementLogger);
                measurementLogger.debug.log(backgroundedAt, "Application backgrounded at: timestamp_millis");
                LifecycleHelper lifecycleHelper = measurementService.lifecycleHelper;
                MeasurementService.ensureStarted(lifecycleHelper);
                lifecycleHelper.checkOnWorkerThread();
                MeasurementService measurementService2 = (MeasurementService) lifecycleHelper.owner;
                lifecycleHelper.checkInitialized();
                ServiceConnector connector = measurementService2.connector();
                connector.checkOnWorkerThread();
                connector.checkInitialized();
                // Skipped when the remote service is too old.
                sendAppInfo: {
                    if (connector.isRemote()) {
                        PackageUtils remoteUtils = ((MeasurementService) connector.owner).packageUtils;
                        MeasurementService.ensureReady(remoteUtils);
                        if (remoteUtils.getServiceVersion() < 242600) {
                            break sendAppInfo;
                        }
                    }
                    ServiceConnector connector2 = measurementService2.connector();
                    connector2.checkOnWorkerThread();
                    connector2.checkInitialized();
                    connector2.submit(new ProfileCallback(connector2, connector2.buildAppInfo(true), 2));
                }
                // A batch upload is scheduled only when the scheduled upload flag is on. The
                // latency is 1000 ms when the app's package matches uploadPackage, and otherwise
                // the per-package minimum latency setting. Either way the value is logged before
                // it is scheduled.
                if (authHelper.getBoolean(null, MeasurementFlags.SCHEDULED_UPLOAD)) {
                    PackageUtils packageUtils = measurementService.packageUtils;
                    MeasurementService.ensureReady(packageUtils);
                    long latency = packageUtils.matchesPackage(context.getPackageName(), authHelper.uploadPackage) ? 1000L : authHelper.getLong(context.getPackageName(), MeasurementFlags.MIN_UPLOAD_LATENCY);
                    MeasurementService.ensureInitialized(measurementLogger);
                    measurementLogger.verbose.log(latency, "[sgtm] Scheduling batch upload with minimum latency in millis");
                    MeasurementService.ensureCreated(measurementService.uploader);
                    measurementService.uploader.schedule(latency);
                    return;
                }
                return;
            // Builds the upload components in a fixed order, and each is initialized before it is
            // stored on the controller. The settings receive the controller's callback only after
            // a null check, which fails fast instead of leaving a null callback in place.
            case 28:
                UploadController uploadController = (UploadController) obj;
                uploadController.scheduler().checkOnWorkerThread();
                uploadController.support = new UploadSupport(uploadController);
                FaceCropper faceCropper = new FaceCropper(uploadController);
                faceCropper.initialize();
                uploadController.store = faceCropper;
                ResponseCallback6 response6 = uploadController.callback;
                AuthHelper settings = uploadController.settings();
                com.google.android.gms.common.internal.Preconditions.checkNotNull(response6);
                settings.callback = response6;
                UploadState uploadState = new UploadState(uploadController);
                uploadState.initialize();
                uploadController.state = uploadState;
                UploadComponent uploadComponent = new UploadComponent(uploadController);
                uploadComponent.initialize();
                uploadController.component = uploadComponent;
                UploadWorker uploadWorker = new UploadWorker(uploadController, 1);
                uploadWorker.initialize();
                uploadController.worker = uploadWorker;
                UploadProcessor uploadProcessor = new UploadProcessor(uploadController);
                uploadProcessor.initialize();
                uploadController.processor = uploadProcessor;
                uploadController.trigger = new UploadTrigger(uploadController);
                // A mismatch between the started and expected counts only logs a warning.
                // Initialization is still marked complete right after.
                if (uploadController.startedCount != uploadController.expectedCount) {
                    uploadController.log().warning.log(uploadController.startedCount, uploadController.expectedCount, "Not all upload components initialized");
                }
                uploadController.initialized.set(true);
                uploadController.log().verbose.log("UploadController is now fully initialized");
                uploadController.scheduler().checkOnWorkerThread();
                FaceCropper faceCropper2 = uploadController.store;
                UploadController.requireReady(faceCropper2);
                faceCropper2.prepare();
                FaceCropper faceCropper3 = uploadController.store;
                UploadController.requireReady(faceCropper3);
                faceCropper3.checkOnWorkerThread();
                faceCropper3.checkInitialized();
                // Clears old trigger URIs only when a database exists and the max age is not 0, so
                // 0 turns cleanup off. The comparison uses abs(), so rows stamped too far in the
                // past or the future are both deleted. With a max age of 1000 and a current time
                // N, a row at N-1001 or at N+1001 is removed.
                if (faceCropper3.hasDatabase()) {
                    Flag maxAge = MeasurementFlags.TRIGGER_URI_MAX_AGE;
                    if (((Long) maxAge.get(null)).longValue() != 0) {
                        SQLiteDatabase database = faceCropper3.getDatabase();
                        MeasurementService measurementService3 = (MeasurementService) faceCropper3.owner;
                        int delete = database.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(maxAge.get(null))});
                        if (delete > 0) {
                            MeasurementLogger measurementLogger2 = measurementService3.logger;
                            MeasurementService.ensureInitialized(measurementLogger2);
                            measurementLogger2.verbose.log(delete, "Deleted stale trigger uris. rowsDeleted");
                        }
                    }
                }
                // The start time is written only while it is still 0, so later initializations
                // keep the first recorded value.
                if (uploadController.state.startTime.get() == 0) {
                    LongSetting startTime = uploadController.state.startTime;
                    startTime.set(System.currentTimeMillis());
                }
                uploadController.runUploads();
                return;
            // Any other kind lands here, including negative values. It schedules the uploader with
            // the configured upload delay flag.
            default:
                MeasurementService measurementService4 = (MeasurementService) ((MultiActionReceiver) obj).target;
                MeasurementService.ensureCreated(measurementService4.uploader);
                measurementService4.uploader.schedule((Long) MeasurementFlags.UPLOAD_DELAY.get(null));
                return;
        }
    }
}
