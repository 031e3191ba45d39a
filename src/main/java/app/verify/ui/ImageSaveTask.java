/*
 * Runs in two phases that share state through the activity. doInBackground decodes the bytes,
 * rotates them by the EXIF angle and crops to the frame via cropBitmap. It then writes up to three
 * JPEGs to the paths in K0, J0 and I0, keeping the Files in M0, L0 and U. doInBackground always
 * returns null, so onPostExecute judges success only by a non-null resultBitmap plus an existing
 * file at I0. On success it notifies the host, optionally runs document detection to set x0, and
 * starts an upload; on failure it calls j0 and reports SdkError 2 through N.
 */
package app.verify.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import co.belrabex.hypersnapsdk.activities.HVDocsActivity;
import co.belrabex.hypersnapsdk.activities.DocsCameraCallbacks;

import com.norvotor.unocoinwallet.R;

import app.tasks.SerialTaskRunner;
import app.transition.CallbackRunner;

import detection.DetectionInput;
import detection.DetectionResult;
import detector.DocumentDetector;
import errors.IntentFactory;
import exif.ExifReader;

import java.io.File;
import java.io.FileOutputStream;

import logging.LogTagHolder;

import org.json.JSONObject;

import upload.UploadRequest;
import utils.CameraUtils;

/**
 * AsyncTask that takes the captured JPEG bytes, decodes, rotates and crops them,
 * then writes them back out as JPEG files (plus the NID QR image when enabled).
 * After completion, it exports the PDF if enabled and starts the upload,
 * or reports a capture error to the activity.
 */
public final class ImageSaveTask extends AsyncTask {

    /**
     * Written on the background thread and read in onPostExecute; it stays null when any step
     * before prepareDocumentBitmap ends the task, which selects the error branch.
     */
    public Bitmap resultBitmap;
    public final HVDocsActivity activity;
    public final byte[] imageData;
    /**
     * target must be a DocsCameraCallbacks and payload a d_2, as onPostExecute casts them.
     */
    public final CallbackRunner callbacks;

    public ImageSaveTask(HVDocsActivity activity, byte[] imageData, CallbackRunner callbacks) {
        this.activity = activity;
        this.imageData = imageData;
        this.callbacks = callbacks;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        HVDocsActivity activity = this.activity;
        byte[] imageData = this.imageData;
        // Orientation is read from the raw bytes before decoding, because BitmapFactory does not
        // apply EXIF rotation.
        int exifOrientation = ExifReader.readOrientation(imageData);

        try {
            Bitmap temp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            int rotation = CameraUtils.getRotationDegrees(exifOrientation);
            Bitmap rotated = co.belrabex.hypersnapsdk.helpers.SdkUtils.rotate(temp, rotation);
            if (rotated == null) return null;

            // On failure cropBitmap returns null; the compress below then throws, and the outer
            // catch ends the task with resultBitmap still null.
            Bitmap cropped = this.cropBitmap(rotated);
            activity.M0 = new File(activity.K0);
            try (FileOutputStream fos = new FileOutputStream(activity.M0)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            }

            if (activity.f0.isShouldReadNIDQR()) {
                Bitmap frontNid = CameraUtils.extractNidQr(cropped);
                activity.L0 = new File(activity.J0);
                // With NID reading on, a failed QR extraction ends the task here before
                // resultBitmap is set, so onPostExecute reports an error even though M0 was
                // written.
                if (frontNid == null) return null;
                try (FileOutputStream nidOut = new FileOutputStream(activity.L0)) {
                    frontNid.compress(Bitmap.CompressFormat.JPEG, 95, nidOut);
                } catch (Exception err) {
                    LogTagHolder logTag = HVDocsActivity.U0;
                    Log.e("co.belrabex.hypersnapsdk.activities.HVDocsActivity", CameraUtils.getStackTraceString(err));
                } finally {
                    frontNid.recycle();
                }
            }

            this.resultBitmap = CameraUtils.prepareDocumentBitmap(cropped);
            // cropped is recycled only after both the NID extraction and the prepared bitmap have
            // used it.
            cropped.recycle();
            if (this.resultBitmap == null) return null;

            activity.U = new File(activity.I0);
            try (FileOutputStream mainOut = new FileOutputStream(activity.U)) {
                this.resultBitmap.compress(Bitmap.CompressFormat.JPEG, 95, mainOut);
            }
            return null;
        } catch (Exception | OutOfMemoryError err) {
            LogTagHolder logTag = HVDocsActivity.U0;
            Log.e("co.belrabex.hypersnapsdk.activities.HVDocsActivity", CameraUtils.getStackTraceString(err));
            if (co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().errorReporter != null) {
                co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().errorReporter.send();
            }
            return null;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        HVDocsActivity activity = this.activity;
        String path = activity.I0;
        File file = new File(path);
        Bitmap bitmap = this.resultBitmap;

        CallbackRunner callbacks = this.callbacks;
        DocsCameraCallbacks host = (DocsCameraCallbacks) callbacks.target;
        co.belrabex.hypersnapsdk.helpers.d_2 cb = (co.belrabex.hypersnapsdk.helpers.d_2) callbacks.payload;

        // The host is notified and P0 is set before success is checked, so on both outcomes the
        // capture button's press animation is enabled again.
        host.onPictureSaved(file);
        HVDocsActivity docsActivity = host.activity;
        docsActivity.P0.set(true);

        // Success needs both the prepared bitmap and an existing file at the I0 path.
        if (bitmap != null && new File(path).exists()) {
            if (docsActivity.f0.isShouldAutoCapture()) {
                try {
                    DetectionResult detectionResult = DocumentDetector.getInstance().detect(new DetectionInput(bitmap));
                    boolean wellFramed = false;
                    if (detectionResult != null) {
                        float left = detectionResult.left;
                        float top = detectionResult.top;
                        float right = detectionResult.right;
                        float bottom = detectionResult.bottom;
                        // Edges are fractions of the image; any edge outside 0 to 1 makes the
                        // detection unusable.
                        boolean hasInvalidEdges = left < 0F || left > 1F
                                || top < 0F || top > 1F
                                || right < 0F || right > 1F
                                || bottom < 0F || bottom > 1F;
                        // Example: top 0.2, bottom 0.8, left 0.1, right 0.9 gives height 0.6 and
                        // width 0.8, inside (0.5, 0.9) and (0.55, 1), so x0 becomes true; edges 0
                        // and 1 give width 1, which fails the strict upper bound.
                        wellFramed = !hasInvalidEdges
                                && (bottom - top) > 0.5F
                                && (right - left) > 0.55F
                                && (bottom - top) < 0.9F
                                && (right - left) < 1F;
                    }
                    // A null detection result sets x0 to false.
                    docsActivity.x0 = wellFramed;
                } catch (NoClassDefFoundError err) {
                    LogTagHolder logTag = HVDocsActivity.U0;
                    Log.e("co.belrabex.hypersnapsdk.activities.HVDocsActivity", CameraUtils.getStackTraceString(err));
                    if (co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().errorReporter != null) {
                        co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().errorReporter.send();
                    }
                    HVDocsActivity.I(new co.belrabex.hypersnapsdk.objects.SdkError(36,
                            com.norvotor.unocoinwallet.R(R.string.hyper_doc_detect_error)), null);
                    docsActivity.finish();
                    return;
                } catch (Exception err) {
                    LogTagHolder logTag = HVDocsActivity.U0;
                    if (IntentFactory.logError("co.belrabex.hypersnapsdk.activities.HVDocsActivity", err).errorReporter != null) {
                        co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().errorReporter.send();
                    }
                }
            }

            JSONObject metadata = new JSONObject();
            String transactionId;
            try {
                if (docsActivity.f0.isShouldExportPDF()) {
                    // The millisecond timestamp keeps PDF names distinct between captures; a0 and
                    // the pdfUri metadata receive the same writePdf result.
                    String pdfPath = docsActivity.V.getPath() + "/hv_" + System.currentTimeMillis() + ".pdf";
                    metadata.put("pdfUri", docsActivity.a0 = co.belrabex.hypersnapsdk.helpers.SdkUtils.writePdf(bitmap, pdfPath));
                }
                // A transactionId supplied in the OCR headers takes precedence. Otherwise SdkUtils.getTransactionId()
                // provides one.
                if (docsActivity.f0.getOcrHeaders() != null && docsActivity.f0.getOcrHeaders().has("transactionId")) {
                    transactionId = docsActivity.f0.getOcrHeaders().getString("transactionId");
                } else {
                    transactionId = co.belrabex.hypersnapsdk.helpers.SdkUtils.getTransactionId();
                }
                // Remote settings choose the route: an UploadRequest is run by SerialTaskRunner,
                // or host.a is called directly with the main path and the J0 NID path.
                if (co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().getRemoteSettings().usesUploadService()) {
                    UploadRequest uploadRequest = new UploadRequest(
                            host, path, transactionId, cb, metadata, 12, false
                    );
                    new SerialTaskRunner(28).execute(uploadRequest);
                } else {
                    host.a(path, docsActivity.J0, transactionId, null, cb, metadata);
                }
            } catch (Exception err) {
                LogTagHolder logTag = HVDocsActivity.U0;
                if (IntentFactory.logError("co.belrabex.hypersnapsdk.activities.HVDocsActivity", err).errorReporter != null) {
                    co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().errorReporter.send();
                }
            }
        } else {
            // Failure path: j0 runs first, then N receives SdkError 2 with a CaptureResponse that
            // carries only b0.
            docsActivity.j0();
            co.belrabex.hypersnapsdk.objects.CaptureResponse apiError =
                    new co.belrabex.hypersnapsdk.objects.CaptureResponse(null, null, null, docsActivity.b0);
            co.belrabex.hypersnapsdk.objects.SdkError sdkErr =
                    new co.belrabex.hypersnapsdk.objects.SdkError(2, "Error while capturing the document");
            docsActivity.N(sdkErr, apiError);
        }
        super.onPostExecute(result);
    }

    /**
     * Maps the frame to bitmap pixels by ratio, dividing frame coordinates by N0 or O0 and scaling
     * by the bitmap size. Example: S() = 300 and O() = 900 against O0 = 1200 on a 2400-pixel-high
     * bitmap give rows 600 and 1800; with paddingPx 100 the crop starts at row 500 and is 1400
     * tall.
     */
    public final Bitmap cropBitmap(Bitmap bitmap) {
        HVDocsActivity act = this.activity;
        try {
            float padding = act.f0.padding;
            double paddingPx = (double) (bitmap.getWidth() * act.e0.getAspectRatio() * padding);
            act.O();
            act.S();
            // paddingPx is width × aspect ratio × padding, for example 1000 × 0.6 × 0.1 = 60; it
            // becomes 0 when padding is off or the aspect ratio exceeds 1.
            if (!act.f0.isShouldSetPadding() || act.e0.getAspectRatio() > 1F) {
                paddingPx = 0.0;
            }
            act.d0 = paddingPx;

            int leftY = (int) ((float) act.S() / act.O0 * (float) bitmap.getHeight());
            int leftX = (int) (act.P().left / act.N0 * (float) bitmap.getWidth());
            int topY = (int) ((double) leftY - paddingPx);
            // Clamped at 0 so the padding cannot push the top above the bitmap.
            int clampedTop = topY < 0 ? 0 : topY;
            int totalH = (int) ((float) act.O() / act.O0 * (float) bitmap.getHeight());
            int croppedHeight = (int) (totalH - clampedTop + paddingPx);
            int w = (int) (act.P().right / act.N0 * (float) bitmap.getWidth()) - leftX;
            if (croppedHeight > bitmap.getHeight()) croppedHeight = bitmap.getHeight();
            // If the padded crop runs past the bottom, padding is abandoned: the unpadded S() to
            // O() span is used and f0 records setShouldAddPadding(false).
            if (clampedTop + croppedHeight > bitmap.getHeight()) {
                clampedTop = (int) ((float) act.S() / act.O0 * (float) bitmap.getHeight());
                croppedHeight = (int) ((float) act.O() / act.O0 * (float) bitmap.getHeight()) - clampedTop;
                act.f0.setShouldAddPadding(false);
            }
            return Bitmap.createBitmap(bitmap, leftX, clampedTop, w, croppedHeight);
        } catch (OutOfMemoryError | Exception err) {
            LogTagHolder logTag = HVDocsActivity.U0;
            Log.e("co.belrabex.hypersnapsdk.activities.HVDocsActivity", CameraUtils.getStackTraceString(err));
            if (co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().errorReporter != null) {
                co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().errorReporter.send();
            }
            return null;
        }
    }
}
