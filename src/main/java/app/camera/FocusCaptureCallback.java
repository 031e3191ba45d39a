/*
 * Runs a camera2 focus and precapture sequence through the shared integer
 * `CameraController.state`, and reports focus feedback to `PreviewHolder.listener` when one is
 * set. A callback built with mode 0 passes every partial and completed result to
 * `updateFromResult`. In state 0 that method tracks continuous autofocus. In states 1 to 3 it
 * waits for AF to lock, starts AE precapture, then waits for precapture to finish, ending in state
 * 4 with `resetFocus`. Mode 1 only arms that sequence by setting state 1. Every other mode cancels
 * the AF trigger and restarts the repeating preview in state 0, and mode 2 also flashes the screen
 * when its capture starts.
 */
package app.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import app.preview.PreviewHolder;
import app.preview.PreviewListener;

import static app.camera.CameraController.applyAeSettings;
import static app.camera.CameraController.backgroundHandler;
import static app.camera.CameraController.captureCallback;
import static app.camera.CameraController.captureSession;
import static app.camera.CameraController.debug;
import static app.camera.CameraController.exposureCompensation;
import static app.camera.CameraController.focusLocked;
import static app.camera.CameraController.focusPoint;
import static app.camera.CameraController.previewRequest;
import static app.camera.CameraController.requestBuilder;
import static app.camera.CameraController.resetFocus;
import static app.camera.CameraController.state;

public final class FocusCaptureCallback extends CameraCaptureSession.CaptureCallback {

    /**
     * Chooses the callback's role. 0 watches the repeating preview, 1 arms the focus sequence, and
     * any other value restores preview once its capture completes; 2 also flashes the screen at
     * capture start.
     */
    public final int mode;

    public FocusCaptureCallback(int mode) {
        this.mode = mode;
    }

    /**
     * State machine over `CameraController.state`, fed with both partial and total results in mode
     * 0, so a transition can happen on a partial result. States 1 and 2 may submit a one-shot
     * precapture request through `captureCallback` themselves.
     */
    public static void updateFromResult(CaptureResult result) {
        switch (state) {
            case 0: {
                // preview
                try {
                    // Failures reading exposure compensation are swallowed so the AF tracking
                    // below still runs for this result.
                    exposureCompensation = result.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION);
                } catch (final Exception e) {
                    if (debug) e.getMessage();
                }
                try {
                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    // With no AF state reported, this break leaves the outer switch and keeps
                    // `focusLocked` as it was.
                    if (afState == null) {
                        break;
                    }
                    switch (afState) {
                        case CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED:
                        case CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED:
                            // The crosshair is drawn as focused only on the change from unlocked
                            // to locked, so a run of focused frames draws it once.
                            if (!focusLocked) {
                                final PreviewListener r = PreviewHolder.listener;
                                if (r != null)
                                    r.showCrossHair(focusPoint[0], focusPoint[1], true);
                            }
                            focusLocked = true;
                            break;
                        // While scanning, the crosshair shows unfocused and the lock flag clears,
                        // so the next focused result draws it again.
                        case CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN:
                        case CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN:
                            final PreviewListener r = PreviewHolder.listener;
                            if (r != null)
                                r.showCrossHair(focusPoint[0], focusPoint[1], false);
                            focusLocked = false;
                            break;
                        default:
                            focusLocked = false;
                    }
                } catch (final Exception ignored) {
                }
                break;
            }
            // State 1 waits for AF to lock. A result without an AF state cannot be tracked, so the
            // sequence ends at once in state 4.
            case 1: {
                // waiting for the focus to lock
                final Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                if (afState == null) {
                    state = 4;
                    resetFocus();
                } else if (CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState || CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState) {
                    final PreviewListener r = PreviewHolder.listener;
                    if (r != null)
                        r.showCrossHair(focusPoint[0], focusPoint[1], CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState);
                    focusLocked = false;
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        state = 4;
                        resetFocus();
                    } else
                        try {
                            // State 2 is set before the capture is submitted, so results for the
                            // precapture trigger are handled by the state 2 branch.
                            applyAeSettings(requestBuilder);
                            requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START);
                            state = 2;
                            captureSession.capture(requestBuilder.build(), captureCallback, backgroundHandler);
                        } catch (CameraAccessException e) {
                            e.getMessage();
                        }
                } else if (afState != CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN && afState != CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN) {
                    state = 4;
                    final PreviewListener r = PreviewHolder.listener;
                    if (r != null)
                        r.showCrossHair(focusPoint[0], focusPoint[1], true);
                    resetFocus();
                } else {
                    final PreviewListener r = PreviewHolder.listener;
                    if (r != null)
                        r.showCrossHair(focusPoint[0], focusPoint[1], false);
                }
                break;
            }
            // State 3 waits for precapture to finish. Any AE state other than PRECAPTURE,
            // including none, counts as finished and moves to state 4.
            case 3: {
                // waiting for the precapture sequence to finish
                Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                    state = 4;
                    resetFocus();
                }
                break;
            }
            // State 2 waits for AE to enter PRECAPTURE, or to report FLASH_REQUIRED or CONVERGED,
            // before moving to 3. For example, SEARCHING keeps the state at 2 for the next result.
            case 2: {
                // waiting for the precapture sequence to start
                Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                if (aeState == null
                        || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE
                        || aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED
                        || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                    state = 3;
                }
                break;
            }
        }
    }

    @Override
    public final void onCaptureCompleted(
            CameraCaptureSession session,
            CaptureRequest request,
            TotalCaptureResult result) {
        // Preview mode runs the state machine and then tells the listener a completed preview
        // result arrived. Any exception is swallowed so later frames still get processed.
        switch (mode) {
            case 0:
                try {
                    updateFromResult(result);
                    final PreviewListener r = PreviewHolder.listener;
                    if (r != null)
                        r.onReady();
                } catch (final Exception e) {
                    if (debug) e.getMessage();
                }
                break;
            // Arming mode only sets state 1; the wait for AF lock then happens in the preview
            // callback's results.
            case 1:
                state = 1;
                break;
            // Cancels the AF trigger with a one-shot capture, then resumes the stored preview
            // request. State 0 is set before `setRepeatingRequest`, so new preview results take
            // the preview branch.
            default:
                try {
                    requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                    captureSession.capture(requestBuilder.build(), captureCallback, backgroundHandler);
                    state = 0;
                    captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
                } catch (Exception e) {
                    e.getMessage();
                }
        }
    }

    @Override
    public void onCaptureProgressed(
            CameraCaptureSession session,
            CaptureRequest request,
            CaptureResult partialResult) {
        // Only the preview mode acts on partial results; the others keep the default behaviour.
        switch (mode) {
            case 0:
                updateFromResult(partialResult);
                break;
            default:
                super.onCaptureProgressed(session, request, partialResult);
        }
    }

    @Override
    public void onCaptureStarted(
            CameraCaptureSession session,
            CaptureRequest request,
            long timestamp,
            long frameNumber) {
        // Mode 2 calls `flashScreen` when its capture starts, before the frame is complete.
        switch (mode) {
            case 2:
                super.onCaptureStarted(session, request, timestamp, frameNumber);
                final PreviewListener r = PreviewHolder.listener;
                if (r != null) r.flashScreen();
                break;
            default:
                super.onCaptureStarted(session, request, timestamp, frameNumber);
        }
    }
}
