/*
 * Turns captured JPEG bytes into an upright bitmap, looks for a face, optionally checks head tilt
 * or an active-liveness gesture, then writes the full image and a face crop to disk and reports
 * through OnImageSavedListener. run is the entry point: it rotates by EXIF orientation, then
 * routes to checkFacePose, detectFace or saveBitmaps, and detectFace always ends in saveBitmaps.
 * The mutable fields rotatedBitmap, faceCoordinates and faceDetected carry state between these
 * steps and are what each callback reports. Side results go to the shared ResultHolder and
 * LivenessState singletons and to the BackgroundExecutor.
 */
package co.belrabex.hypersnapsdk.helpers;

import results.ResultHolder;

import app.facecapture.CameraFragment;
import app.facedetect.FaceDetectUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.fragment.app.ScreenResultTask;

import co.belrabex.hypersnapsdk.model.FaceDetectionResult;
import co.belrabex.hypersnapsdk.model.GestureStep;
import co.belrabex.hypersnapsdk.model.GestureStep.FacePose;
import co.belrabex.hypersnapsdk.model.GestureStep.LivenessStage;
import co.belrabex.hypersnapsdk.model.ImageInfo;
import co.belrabex.hypersnapsdk.objects.CaptureOptions;

import com.google.mlkit.vision.face.Face;

import exif.ExifUtil;
import executors.BackgroundExecutor;
import facedetection.FaceDetector;
import text.StringUtils;
import utils.CameraUtils;
import utils.ErrorTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import intents.IntentFactory;

import org.json.JSONException;
import org.json.JSONObject;

public final class FaceImageProcessor implements Runnable {

    /**
     * Full capture as JPEG; its EXIF orientation decides the rotation applied in run.
     */
    public final byte[] imageBytes;
    /**
     * Optional second image; when non-null, saveBitmaps pairs it with the final bitmap for a
     * background preview task.
     */
    public final byte[] previewBytes;
    public final String directory;
    public final String fileName;
    /**
     * Added into the pixel position picked by markPixels; null or empty contributes nothing.
     */
    public final String salt;
    public final OnImageSavedListener callback;
    public final CaptureOptions options;

    /**
     * Face box in full-bitmap pixels; detectFace fills it as left-top x, left-top y, right-bottom
     * x, right-bottom y, and it stays empty when no face is found. It feeds the crop and every
     * callback.
     */
    public ArrayList faceCoordinates;
    /**
     * Decoded capture after EXIF rotation; null if rotation ran out of memory.
     */
    public Bitmap rotatedBitmap;
    /**
     * Only detectFace changes this, so every other path reports false.
     */
    public boolean faceDetected;

    public FaceImageProcessor(byte[] imageBytes, byte[] previewBytes, String directory, String fileName,
                              CaptureOptions options, String salt, OnImageSavedListener callback) {
        this.imageBytes = imageBytes;
        this.directory = directory;
        this.fileName = fileName;
        this.callback = callback;
        this.options = options;
        this.faceCoordinates = new ArrayList();
        this.previewBytes = previewBytes;
        this.faceDetected = false;
        this.salt = salt;
    }

    /**
     * Decides whether a face found by the ML Kit detector may be saved: with active liveness it
     * compares against the pose the current gesture stage asks for and advances the shared
     * LivenessState, otherwise it checks head tilt. A pass leads to saveBitmaps on rotatedBitmap,
     * a fail to a callback with no file path but with the coordinates already set by run.
     */
    public final void checkFacePose(Face face) {
        boolean poseCheckPassed;
        if (options.isShouldCheckActiveLiveness()) {
            // LivenessState is a lazily created singleton, so stage progress survives across
            // captured frames.
            if (LivenessState.instance == null) {
                LivenessState.instance = new LivenessState();
            }
            LivenessState livenessState = LivenessState.instance;
            FacePose neededFacePose = ((GestureStep) livenessState.stages.get(livenessState.currentIndex)).getFacePose();

            // Straight mode overrides the gesture stage and always asks for a straight face.
            if (livenessState.straightMode)
                neededFacePose = FacePose.STRAIGHT_GESTURE;

            poseCheckPassed = LivenessState.checkPose(face, neededFacePose);
            livenessState.frameCount = 0;
            if (!poseCheckPassed) {
                if (!livenessState.straightMode) {
                    // A pending restart takes priority on failure: the stage is reset and the
                    // camera restarted instead of asking the user to validate the pose again.
                    if (livenessState.restartPending) {
                        livenessState.restartPending = false;
                        livenessState.resetStage();
                        livenessState.fragment.restartCamera();
                    } else {
                        livenessState.stage = LivenessStage.VALIDATE_POSE;
                    }
                } else {
                    // Failing in straight mode moves to AUTHENTICATED_STATE rather than retrying.
                    livenessState.stage = LivenessStage.AUTHENTICATED_STATE;
                }
                livenessState.poseDetected = false;
            } else {
                // On a pass, the fragment's running countdown is cancelled and cleared so its
                // timeout no longer fires for this stage.
                CameraFragment fragment = livenessState.fragment;
                CountDownTimer countDownTimer = fragment.countDownTimer;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    fragment.countDownTimer = null;
                }
            }
        } else {
            float angleY = face.getHeadEulerAngleY();
            float angleX = face.getHeadEulerAngleX();
            float angleZ = face.getHeadEulerAngleZ();
            int tiltAngle = options.getFaceTiltAngle();
            // All three Euler angles must be within the limit inclusively; with a limit of 15,
            // angles Y 10, X -12, Z 16 fail because |16| > 15.
            poseCheckPassed = Math.abs(angleY) <= tiltAngle &&
                    Math.abs(angleX) <= tiltAngle && Math.abs(angleZ) <= tiltAngle;
        }
        if (poseCheckPassed) {
            saveBitmaps(rotatedBitmap);
        } else {
            callback.onImageSaved(null, faceCoordinates, faceDetected);
        }
    }

    /**
     * Fallback detector used in fast mode or when the ML Kit detector finds nothing: it shrinks
     * the bitmap by a power of two toward a 512-pixel long side, runs FaceDetectUtils on the copy,
     * maps the first face box back to full-size pixels into faceCoordinates, and always ends by
     * saving the full-size bitmap.
     */
    public final void detectFace(Bitmap bitmap) {
        final int FACE_DIM = 512;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int requiredHeight;
        int requiredWidth;

        // The longer side is capped at 512 and the other scaled in proportion; a 2000x1500 bitmap
        // gives a target of 512x384, and bitmaps already within 512 keep their size.
        if (width > height) {
            if (width > FACE_DIM) {
                requiredHeight = FACE_DIM * height / width;
                requiredWidth = FACE_DIM;
            } else {
                requiredWidth = width;
                requiredHeight = height;
            }
        } else {

            if (height > FACE_DIM) {
                requiredWidth = FACE_DIM * width / height;
                requiredHeight = FACE_DIM;
            } else {
                requiredWidth = width;
                requiredHeight = height;
            }
        }

        int sampleSize = 1;
        if (height > requiredHeight || width > requiredWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / sampleSize) > requiredHeight && (halfWidth / sampleSize) > requiredWidth) {
                sampleSize *= 2;
            }
        }
        // Continuing 2000x1500: halves are 1000x750, sampleSize 1 passes (750 > 384, 1000 > 512)
        // and doubles to 2, then 375 > 384 fails, so detection runs on 1000x750.
        width = width / sampleSize;
        height = height / sampleSize;

        FaceDetectionResult result = null;
        try {
            // The ARGB_8888 copy gives the detector a bitmap in a known pixel format.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false)
                    .copy(Bitmap.Config.ARGB_8888, false);
            ArrayList faces = FaceDetectUtils.detectFaces(scaledBitmap);
            result = new FaceDetectionResult();
            if (faces.size() > 0) {
                // Only the first four values are used, so only one face box is taken when several
                // are returned.
                ArrayList<Float> faceLocation = CameraUtils.toFloatList(faces);
                result.setFaceLocation(faceLocation.get(0),
                        faceLocation.get(1),
                        faceLocation.get(2),
                        faceLocation.get(3));
                scaledBitmap.recycle();
            }
        } catch (Exception | NoClassDefFoundError ex) {
            Log.e("co.belrabex.hypersnapsdk.helpers.n", CameraUtils.exceptionToString(ex));
            if (SdkHelper.getInstance().errorHandler != null)
                SdkHelper.getInstance().errorHandler.handle();
            result = null;
        }

        // True only when detection produced no result at all (it threw) while fast mode or
        // faceRequired is set; an empty face list still yields a non-null result, so this stays
        // false.
        faceDetected = result == null && (SdkHelper.getInstance().fastMode
                || SdkHelper.getInstance().faceRequired);

        ArrayList faceCoordinates = new ArrayList();
        try {

            if (result != null && result.getFaceLocation() != null) {
                JSONObject faceLocationConverted = new JSONObject(result.getFaceLocation());

                // The box values come from the scaled copy and are converted with the full
                // bitmap's width and height, so faceCoordinates refer to the saved image.
                int xLeftTop = result.getActualLeftTopX(faceLocationConverted.getInt("ltx"),
                        bitmap.getWidth());
                int yLeftTop = result.getActualLeftTopY(faceLocationConverted.getInt("lty"),
                        bitmap.getHeight());
                int xRightBottom = result.getActualLeftTopX(faceLocationConverted.getInt("rbx"),
                        bitmap.getWidth());
                int yRightBottom = result.getActualLeftTopY(faceLocationConverted.getInt("rby"),
                        bitmap.getHeight());

                faceCoordinates.add(xLeftTop);
                faceCoordinates.add(yLeftTop);
                faceCoordinates.add(xRightBottom);
                faceCoordinates.add(yRightBottom);
            }
        } catch (JSONException e) {
            Log.e("co.belrabex.hypersnapsdk.helpers.n", CameraUtils.exceptionToString(e));
            if (SdkHelper.getInstance().errorHandler != null)
                SdkHelper.getInstance().errorHandler.handle();
        }
        this.faceCoordinates = faceCoordinates;

        // The uncropped original is saved, not the scaled copy.
        saveBitmaps(bitmap);
    }

    /**
     * Writes the bitmap as JPEG to directory/fileName, then crops around faceCoordinates, shrinks
     * the crop to at most 300 pixels wide and writes it as FD_crop_<millis>.jpg; the callback gets
     * the crop path on success and null on any failure. When the SDK is enabled it first records
     * the image size and, if preview bytes exist, queues a preview task.
     */
    public final void saveBitmaps(Bitmap bitmap) {
        String directory = this.directory;
        OnImageSavedListener callback = this.callback;

        if (SdkHelper.getInstance() != null && SdkHelper.getInstance().isEnabled()) {
            // The cast assumes ResultHolder currently holds an ImageInfo.
            ImageInfo imageInfo = (ImageInfo) ResultHolder.getInstance().imageData;
            imageInfo.setImageWidth(bitmap.getWidth());
            imageInfo.setImageHeight(bitmap.getHeight());
            if (previewBytes != null) {
                try {
                    // markPixels changes the bitmap in place before the JPEG write below, so the
                    // marked pixels end up in the saved file and in the preview copy.
                    markPixels(bitmap);
                    Bitmap previewBitmap = BitmapFactory.decodeByteArray(previewBytes, 0, previewBytes.length);
                    // Scaling to the preview size happens only when the images differ and a
                    // dimension differs; otherwise a plain copy of the bitmap is passed.
                    final boolean shouldScaleForPreview = !previewBitmap.sameAs(bitmap) && (
                            bitmap.getWidth() != previewBitmap.getWidth() || bitmap.getHeight() != previewBitmap.getHeight());
                    Bitmap bitmapForPreview;
                    if (shouldScaleForPreview){
                        bitmapForPreview = Bitmap.createScaledBitmap(bitmap,
                                previewBitmap.getWidth(), previewBitmap.getHeight(), false);
                    } else {
                        bitmapForPreview = Bitmap.createBitmap(bitmap);
                    }
                    // Hand both preview images to the background executor
                    ResultHolder resultHolder = ResultHolder.getInstance();
                    BackgroundExecutor executor = BackgroundExecutor.getInstance();
                    // The preview work runs asynchronously, so it does not delay the file writes
                    // and callback below.
                    ScreenResultTask previewTask = new ScreenResultTask(resultHolder, previewBitmap, bitmapForPreview, 1);
                    executor.executorService.submit(previewTask);
                } catch (Exception ex) {
                    if (IntentFactory.logException("co.belrabex.hypersnapsdk.helpers.t", ex).errorHandler != null)
                        SdkHelper.getInstance().errorHandler.handle();
                }
            }
        }

        try {
            File file = new File(directory, fileName);
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            // Quality 90 is used for both the full image and the crop.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.close();

            Bitmap croppedBitmap;
            try {
                // A failed crop is logged and treated as no crop, which still reaches the callback
                // with a null path.
                croppedBitmap = BitmapUtils.cropBitmap(bitmap, faceCoordinates, options);
            } catch (Exception ex) {
                Log.e("co.belrabex.hypersnapsdk.helpers.t", CameraUtils.exceptionToString(ex));
                if (SdkHelper.getInstance().errorHandler != null)
                    SdkHelper.getInstance().errorHandler.handle();
                croppedBitmap = null;
            }

            if (croppedBitmap != null) {
                // The millisecond timestamp gives each crop a new file name in the same directory.
                File croppedFile = new File(directory, "FD_crop_" + System.currentTimeMillis() + ".jpg");

                final int FACE_DIM = 300;
                FileOutputStream out = new FileOutputStream(croppedFile);

                int width = croppedBitmap.getWidth();
                int height = croppedBitmap.getHeight();

                int required_width;
                int required_height;

                // Only the width is capped: an 800x600 crop becomes 300x225, while a 200x900 crop
                // is written unchanged.
                if (width > FACE_DIM) {
                    required_height = FACE_DIM * height / width;
                    required_width = FACE_DIM;
                } else {
                    required_width = width;
                    required_height = height;
                }

                BitmapFactory.Options options1 = new BitmapFactory.Options();

                int sampleSize = 1;
                if (height > required_height || width > required_width) {

                    final int halfHeight = height / 2;
                    final int halfWidth = width / 2;

                    // Calculate the largest inSampleSize value that is a power of 2 and keeps
                    // both height and width larger than the requested height and width.
                    while ((halfHeight / sampleSize) > required_height && (halfWidth / sampleSize) > required_width) {
                        sampleSize *= 2;
                    }
                }
                options1.inSampleSize = sampleSize;
                try {
                    // createScaledBitmap with filtering is what actually resizes the crop.
                    if (required_width < croppedBitmap.getWidth())
                        croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, required_width, required_height, true);
                } catch (Exception ex) {
                    // On a scaling failure the callback is called before closing the stream and
                    // returning, so the half-open crop file is left empty.
                    callback.onImageSaved(null, faceCoordinates, faceDetected);
                    Log.e("co.belrabex.hypersnapsdk.helpers.t", CameraUtils.exceptionToString(ex));
                    if (SdkHelper.getInstance().errorHandler != null)
                        SdkHelper.getInstance().errorHandler.handle();
                    out.close();
                    return;
                }

                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                // The absolute path is reported, so receivers need not know the directory.
                callback.onImageSaved(croppedFile.getAbsolutePath(), faceCoordinates, faceDetected);
            } else {
                callback.onImageSaved(null, faceCoordinates, faceDetected);
            }
        } catch (Exception ex) {
            // Any I/O failure, including on the full image, reports a null path together with the
            // coordinates already found.
            callback.onImageSaved(null, faceCoordinates, faceDetected);
            if (IntentFactory.logException("co.belrabex.hypersnapsdk.helpers.t", ex).errorHandler != null)
                SdkHelper.getInstance().errorHandler.handle();
        }
    }

    // Sets a black and a white pixel at a position derived from the salt and the SDK version
    public final void markPixels(Bitmap bitmap) {
        // The position is the sum of the salt's ASCII byte values plus the numbers in the dotted
        // version string; a black pixel goes at (total, total) and a white one diagonally next to
        // it.
        try {
            int total = 0;
            if (!StringUtils.isNullOrEmpty(salt)) {
                byte[] saltBytes = salt.getBytes(StandardCharsets.US_ASCII);
                Arrays.toString(saltBytes);
                for (int val : saltBytes)
                    total += val;
            }
            // The version parts add 4 + 15 + 0 = 19, so with an empty salt the black pixel lands
            // at (19, 19).
            for (String part : "4.15.0".split("\\."))
                total += Integer.parseInt(part);
            // When the sum reaches either dimension it is reduced modulo the width, e.g. a total
            // of 1100 on a 1000-wide bitmap becomes 100.
            if (total >= bitmap.getHeight() || total >= bitmap.getWidth())
                total = Math.floorMod(total, bitmap.getWidth());
            bitmap.setPixel(total, total, Color.BLACK);
            bitmap.setPixel(total + 1, total + 1, Color.WHITE);
        } catch (Exception ex) {
            // Any failure here, such as an out-of-range pixel, is only logged, so saving continues
            // without the mark.
            if (IntentFactory.logException("co.belrabex.hypersnapsdk.helpers.t", ex).errorHandler != null)
                SdkHelper.getInstance().errorHandler.handle();
        }
    }

    @Override
    public final void run() {
        final byte[] imageBytes = this.imageBytes;
        // The orientation is read from the JPEG bytes before decoding, because the decoded bitmap
        // carries no EXIF data.
        int orientation = ExifUtil.getOrientation(imageBytes);
        if (options.getShouldUseBackCamera()) {
            // For the back camera the orientation passes through CameraUtils.mirrorRotation before
            // the matrix is chosen.
            orientation = CameraUtils.mirrorRotation(orientation);
        }

        rotatedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
                imageBytes.length);
        Matrix rotationMatrix = new Matrix();
        // Each EXIF case maps to a rotation, plus a horizontal mirror for the flipped cases;
        // FLIP_VERTICAL, for example, becomes a 180° turn then a left-right mirror.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotationMatrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotationMatrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotationMatrix.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                rotationMatrix.setRotate(180);
                rotationMatrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                rotationMatrix.setRotate(90);
                rotationMatrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                rotationMatrix.setRotate(-90);
                rotationMatrix.postScale(-1, 1);
                break;
            // Orientations not listed, such as normal or undefined, leave the bitmap as decoded.
            default:
                rotationMatrix = null;
        }
        if (rotationMatrix != null) {
            try {
                Bitmap originalBitmap = rotatedBitmap;
                // The rotated copy replaces the decoded bitmap, which is recycled right after to
                // free its memory.
                rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(),
                        rotatedBitmap.getHeight(), rotationMatrix, true);
                originalBitmap.recycle();
            } catch (OutOfMemoryError e) {
                Log.e("ud.t1", CameraUtils.exceptionToString(e));
                if (SdkHelper.getInstance().errorHandler != null)
                    SdkHelper.getInstance().errorHandler.handle();
                rotatedBitmap = null;
            }
        }

        // A null bitmap skips detection and reports no file, an empty box and faceDetected false.
        if (rotatedBitmap == null) {
            callback.onImageSaved(null, faceCoordinates, faceDetected);
        } else {
            try {
                // Fast mode skips the ML Kit detector and goes straight to the downscaled
                // fallback.
                if (SdkHelper.getInstance().fastMode) {
                    detectFace(rotatedBitmap);
                } else {
                    Face face = FaceDetector.getInstance().detect(rotatedBitmap);
                    if (face == null) {
                        // When the primary detector finds no face, the fallback detector gets a
                        // second try before saving.
                        detectFace(rotatedBitmap);
                    } else {
                        faceCoordinates = CameraUtils.getFaceCoordinates(face);
                        // The pose check runs only when tilt checking or active liveness is
                        // enabled; otherwise any detected face is saved directly.
                        if (options.shouldCheckForFaceTilt() || options.isShouldCheckActiveLiveness()) {
                            checkFacePose(face);
                        } else {
                            saveBitmaps(rotatedBitmap);
                        }
                    }
                }
            } catch (Exception e) {
                // Setting faceRequired before retrying with detectFace means that, if that retry
                // also throws, faceDetected is reported true.
                IntentFactory.logException("co.belrabex.hypersnapsdk.helpers.t", e).faceRequired = true;
                ErrorTracker.lastError = CameraUtils.exceptionToString(e);
                detectFace(rotatedBitmap);
                if (SdkHelper.getInstance().errorHandler != null)
                    SdkHelper.getInstance().errorHandler.handle();
            }
        }
    }
}
