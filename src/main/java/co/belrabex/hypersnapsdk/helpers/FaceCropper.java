/*
 * Static helpers for a capture flow: they write a Bitmap to a JPEG file through ImageWriter and
 * ImageEncoder, decode, crop and reorient bitmaps, delete file trees, and decide from camera
 * characteristics and feature configs whether camera2 is used. They also count capture attempts
 * and choose Lottie animation sources. Attempt counting depends on the static prefs field, because
 * counts are kept as a JSON map stored under the current transaction id. Nothing is kept until
 * prefs is assigned and a transactionId is stored. Image and camera failures are caught, logged
 * and passed to SdkHelper's errorReporter, and the bitmap and JPEG helpers then return null
 * instead of throwing.
 */
package co.belrabex.hypersnapsdk.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.camera.CameraConfig;
import co.belrabex.hypersnapsdk.objects.CaptureOptions;
import config.CameraFeatureConfig;
import core.CameraInfo;
import core.CameraUtils;
import core.RemoteConfig;
import geometry.Dimensions;
import imaging.ImageEncoder;
import imaging.ImageWriter;
import imaging.WriterOptions;
import support.IntentFactory;
import text.StringUtils;

import org.json.JSONObject;

/**
 * Abstract, with only static members, so prefs, the editor and the message fields are process-wide
 * state that every caller shares.
 */
public abstract class FaceCropper {

    /**
     * Compared with AnimationOptions.progress in setupLottieAnimation: a progress equal to 0
     * counts as unset, so setProgress is skipped and the view keeps its current progress.
     */
    public static final int defaultValue = 0;
    /**
     * These message fields are null until loadLocalizedStrings fills them from resources; a later
     * call overwrites each one.
     */
    public static String faceNotFoundMessage;
    public static String faceFoundMessage;
    public static String faceCaptureTitle;
    public static String moveAwayMessage;
    public static String multipleFacesMessage;
    public static String lookStraightMessage;
    public static String autoCaptureWaitMessage;
    public static String autoCaptureActionMessage;
    public static String phoneStraightMessage;
    public static String stayStillMessage;

    /**
     * Assigned outside this class; while it is null, getTransactionId gives an empty string, so
     * recordAttempt stores nothing and getAttemptsMap yields an empty map.
     */
    public static SharedPreferences prefs;
    /**
     * Created lazily from prefs by getPrefsEditor and then reused, so it stays bound to whichever
     * prefs instance was set when it was first used.
     */
    public static SharedPreferences.Editor prefsEditor;

    /**
     * Returns the absolute path of outPath once it has been written, or null after reporting any
     * exception; the bitmap is not recycled here.
     */
    public static String saveJpeg(Bitmap bitmap, String outPath) {
        File outFile = new File(outPath);

        try {
            ImageWriter imageWriter = new ImageWriter();
            WriterOptions writerOptions = new WriterOptions(new Dimensions(bitmap.getWidth(), bitmap.getHeight()));
            imageWriter.setOptions(writerOptions);

            ImageEncoder imageEncoder = new ImageEncoder(imageWriter, writerOptions);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The bitmap is first compressed to JPEG at quality 80 in memory; those bytes, not the
            // Bitmap, are what reach the encoder.
            bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    80,
                    byteArrayOutputStream);
            byte[] imageData = byteArrayOutputStream.toByteArray();

            ByteArrayInputStream imageIs = new ByteArrayInputStream(imageData);

            imageEncoder.addImage(com.bumptech.glide.c_2.e(imageWriter, imageIs));
            imageEncoder.close();

            imageWriter.write(outFile);
            imageWriter.close();

            return outFile.getAbsolutePath();
        } catch (Exception e) {
            // Only the errorReporter on the object returned by IntentFactory.logError is checked
            // for null; the report itself goes through the SdkHelper singleton.
            if (IntentFactory.logError("co.belrabex.hypersnapsdk.helpers.n", e).errorReporter != null) {
                SdkHelper.getInstance().errorReporter.reportError();
            }
            return null;
        }
    }

    /**
     * Gives null when decoding fails, when an exception is thrown or when memory runs out, so
     * callers cannot tell these cases apart; BitmapFactory.decodeFile itself returns null for a
     * missing or undecodable file.
     */
    public static Bitmap decodeArgbBitmap(String path) {
        try {
            // Create a new BitmapFactory.Options instance.
            BitmapFactory.Options options = new BitmapFactory.Options();

            // Set the preferred configuration for the resulting Bitmap to ARGB_8888,
            // which allows the use of an alpha channel and provides high-quality color depth.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // Decode the image file at the given path into a Bitmap.
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            if (IntentFactory.logError("co.belrabex.hypersnapsdk.helpers.n", e).errorReporter != null) {
                SdkHelper.getInstance().errorReporter.reportError();
            }
        } catch (OutOfMemoryError err) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; it is
            // logged and reported, and control then falls through to return null.
            Log.e("co.belrabex.hypersnapsdk.helpers.n", CameraUtils.getErrorMessage(err));
            if (SdkHelper.getInstance().errorReporter != null) {
                SdkHelper.getInstance().errorReporter.reportError();
            }
        }
        return null;
    }

    /**
     * Expects roi to hold four Integer coordinates x1, y1, x2, y2 in bitmap pixels. A null roi
     * throws before the try, while fewer than four entries or non-Integer entries throw inside it
     * and yield null. The CaptureOptions paddings are fractions of the box size.
     */
    public static Bitmap cropBitmap(Bitmap original, ArrayList roi, CaptureOptions captureOptions) {
        if (original == null || roi.isEmpty()) {
            return null;
        }
        try {
            int x1 = (int) roi.get(0);
            int y1 = (int) roi.get(1);
            int x2 = (int) roi.get(2);
            int y2 = (int) roi.get(3);

            int imgWidth = original.getWidth();
            int imgHeight = original.getHeight();

            int width = x2 - x1;
            int height = y2 - y1;

            float topPaddingPixel = 0f;
            float bottomPaddingPixel = 0f;
            float leftPaddingPixel = 0f;
            float rightPaddingPixel = 0f;

            // A padding is applied only when it is positive, scaled by the side it extends: top
            // and bottom use the box height, left and right the box width. For example, the box
            // (100,200)-(300,500) is 200x300, so a topPadding of 0.2 gives 60 px and a leftPadding
            // of 0.1 gives 20 px.
            if (captureOptions.getTopPadding() > 0) {
                topPaddingPixel = height * captureOptions.getTopPadding();
            }

            if (captureOptions.getBottomPadding() > 0) {
                bottomPaddingPixel = height * captureOptions.getBottomPadding();
            }

            if (captureOptions.getLeftPadding() > 0) {
                leftPaddingPixel = width * captureOptions.getLeftPadding();
            }

            if (captureOptions.getRightPadding() > 0) {
                rightPaddingPixel = width * captureOptions.getRightPadding();
            }

            // The (int) casts truncate toward zero. Continuing the example, x1 = 100 - 20 = 80 and
            // y1 = 200 - 60 = 140, while a padding of 20.7 px would give x1 = 79.
            x1 = (int) (x1 - leftPaddingPixel);
            x2 = (int) (x2 + rightPaddingPixel);
            y1 = (int) (y1 - topPaddingPixel);
            y2 = (int) (y2 + bottomPaddingPixel);

            // Clamping keeps the padded box inside the bitmap. A box that starts at or past the
            // right or bottom edge still ends up with a width or height of zero or less, and
            // createBitmap then throws, which the catch turns into null.
            x1 = x1 < 0 ? 0 : x1;
            y1 = y1 < 0 ? 0 : y1;

            x2 = x2 > imgWidth ? imgWidth : x2;
            y2 = y2 > imgHeight ? imgHeight : y2;

            width = x2 - x1;
            height = y2 - y1;

            // A crop running past the image edge falls back to the full extent from the origin
            if (x1 + width > imgWidth) {
                x1 = 0;
                width = imgWidth;
            }
            if (y1 + height > imgHeight) {
                y1 = 0;
                height = imgHeight;
            }

            // Android may return original itself when the region covers the whole of an immutable
            // bitmap, so recycling original can also invalidate the result.
            return Bitmap.createBitmap(original, x1, y1, width, height);
        } catch (OutOfMemoryError | Exception ex) {
            Log.e("co.belrabex.hypersnapsdk.helpers.n", CameraUtils.getErrorMessage(ex));
            if (SdkHelper.getInstance().errorReporter != null) {
                SdkHelper.getInstance().errorReporter.reportError();
            }
            return null;
        }
    }

    /**
     * When a transform applies, bmp is recycled and a new bitmap is returned, so callers must
     * switch to the result; for normal or unlisted orientations the same bmp comes back untouched.
     * Unlike applyExifRotation, this method also mirrors ORIENTATION_FLIP_HORIZONTAL.
     */
    public static Bitmap applyExifOrientation(Bitmap bmp, int orientation) {
        // Return early if orientation is normal,
        // as no transformation is needed.
        if (orientation == ExifInterface.ORIENTATION_NORMAL) {
            return bmp;
        }

        // A Matrix used to apply transformations to the Bitmap.
        Matrix matrix = new Matrix();

        // Apply the appropriate transformation based on the EXIF orientation value.
        // Each case sets or modifies the transformation matrix.
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                // Flip the image horizontally (mirror effect)
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                // Rotate the image 180 degrees
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // Flip the image vertically (up side down effect)
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Rotate 90 degrees and flip horizontally (equivalent to rotate -90 and flip vertically)
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                // Rotate the image 90 degrees clockwise
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                // Rotate -90 degrees (counterclockwise) and flip horizontally
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                // Rotate the image 270 degrees clockwise (equivalent to -90 degrees)
                matrix.setRotate(-90);
                break;
            default:
                // If the orientation does not require any transformation, return original
                return bmp;
        }

        // createBitmap sizes its output from the transformed bounds, so a 400x300 bitmap rotated
        // by 90 or -90 comes back as 300x400. If it throws OutOfMemoryError, recycle is never
        // reached, bmp stays usable and null is returned.
        try {
            // Apply the matrix transformation to create a new oriented Bitmap
            Bitmap oriented = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

            // Recycle the original Bitmap to free memory.
            bmp.recycle();

            return oriented;
        } catch (OutOfMemoryError err) {
            Log.e("co.belrabex.hypersnapsdk.helpers.n", CameraUtils.getErrorMessage(err));
            if (SdkHelper.getInstance().errorReporter != null) {
                SdkHelper.getInstance().errorReporter.reportError();
            }
            return null;
        }
    }

    /**
     * Applies the same transforms as applyExifOrientation, except that
     * ORIENTATION_FLIP_HORIZONTAL, like ORIENTATION_NORMAL and unknown values, reaches the default
     * branch and returns the input unchanged. On success the input is recycled, so only the
     * returned bitmap may be used afterwards.
     */
    public static Bitmap applyExifRotation(Bitmap bitmap, int orientation) {
        // Identity matrix to apply transformations on the bitmap.
        Matrix matrix = new Matrix();

        // Handle the EXIF orientation to apply the appropriate transformation.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                // Rotate the image by 180 degrees.
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // Flip the image vertically (up side down effect).
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Rotate the image by 90 degrees and flip horizontally.
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                // Rotate the image by 90 degrees clockwise.
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                // Rotate the image by -90 degrees (counter-clockwise) and flip horizontally.
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                // Rotate the image by -90 degrees (or 270 degrees clockwise).
                matrix.setRotate(-90);
                break;
            default:
                // If the orientation is normal or unsupported, return the bitmap as is.
                return bitmap;
        }

        // On OutOfMemoryError the input has not been recycled yet, so a caller that receives null
        // still holds a usable bitmap.
        try {
            // Apply the transformation matrix and create a rotated Bitmap.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // Recycle the original bitmap to free up memory.
            bitmap.recycle();

            // Return the rotated bitmap.
            return rotated;
        } catch (OutOfMemoryError err) {
            Log.e("co.belrabex.hypersnapsdk.helpers.n", CameraUtils.getErrorMessage(err));
            if (SdkHelper.getInstance().errorReporter != null) {
                SdkHelper.getInstance().errorReporter.reportError();
            }
            return null;
        }
    }

    /**
     * Works depth-first, removing children before their directory, because File.delete cannot
     * remove a non-empty directory. Every delete result is ignored, so if a child fails to delete,
     * its parent stays in place and nothing signals it.
     */
    public static void deleteRecursively(final File fileOrDirectory) {
        // Check if the file or directory exists
        if (!fileOrDirectory.exists()) {
            return;
        }

        // If it is a directory, delete its contents first
        if (fileOrDirectory.isDirectory()) {
            // List all files and subdirectories
            File[] children = fileOrDirectory.listFiles();
            // listFiles returns null on an I/O error, and in that case only the final delete of
            // the directory itself is attempted.
            if (children != null) {
                for (final File child : children) {
                    // Recursively delete child files and directories
                    deleteRecursively(child);
                }
            }
        }

        // After deleting contents, delete the file or the directory itself
        fileOrDirectory.delete();
    }

    /**
     * Reads the hardware level and sensor orientation of the selected camera and decides,
     * from the feature configs, whether camera2 is used.
     *
     * @param context          app context
     */
    public static void updateCameraInfo(Context context, boolean onlineHVRemoteConfigParams) {

        // Stays null if anything below throws, and that blocks auto-cam selection later, because
        // its check needs a non-empty level.
        String dashboardCameraLevel = null;

        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // The id from getCameraId(manager, 1) is tried only when the flag is set; when that
            // lookup gives null or the flag is false, getCameraId(manager, 0) is used instead.
            String preferredCameraID = onlineHVRemoteConfigParams ? CameraUtils.getCameraId(manager, 1) : null;

            String finalCameraId = (preferredCameraID == null || !onlineHVRemoteConfigParams) ? CameraUtils.getCameraId(manager, 0) : preferredCameraID;
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(finalCameraId);

            // The hardware level is unboxed from an Integer; a null value throws here and is
            // caught below, which leaves CameraInfo's hardwareLevel and sensorOrientation
            // unchanged.
            int dashboardLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            CameraInfo.hardwareLevel = getCameraLevelFromInt(dashboardLevel);

            CameraInfo.sensorOrientation = String.valueOf((characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)));

            // Uses the same mapping as hardwareLevel and is kept locally for the feature decision;
            // for example, INFO_SUPPORTED_HARDWARE_LEVEL_FULL becomes "level_full".
            dashboardCameraLevel = getCameraLevelFromInt(characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL));
        } catch (Exception e) {
            // Failures such as CameraAccessException, or a null camera id rejected by
            // getCameraCharacteristics, are reported, and the method carries on so that the camera
            // API choice is still made.
            if (IntentFactory.logError("m5.i", e).errorReporter != null) {
                SdkHelper.getInstance().errorReporter.reportError();
            }
        }

        SdkHelper sdkHelper = SdkHelper.getInstance();
        if (sdkHelper != null) {
            Map<String, Boolean> defaultFeatureStatus = new HashMap<>();
            Map featureConfigs = SdkHelper.getInstance().getFeatureConfigs();
            // The camera2 flag defaults to false when there are no feature configs or no "camera2"
            // entry.
            boolean camera2default = featureConfigs != null && featureConfigs.containsKey("camera2") ?
                    ((CameraFeatureConfig) featureConfigs.get("camera2")).isShouldEnable() : false;

            SdkHelper helper = SdkHelper.getInstance();
            Map autoCamConfigs = SdkHelper.getInstance().getFeatureConfigs();
            // Auto-cam selection is recomputed only when its config exists, and it needs
            // shouldEnable, a known level, and that level in the config's list. For example, the
            // list ["level_full","level_3"] enables it for a FULL camera but not for a LEGACY one.
            // Without the config, autoCamSelectionEnabled keeps whatever value the helper already
            // had.
            if (autoCamConfigs != null && autoCamConfigs.containsKey("auto-cam-selection")) {
                CameraFeatureConfig autoCamSelection = (CameraFeatureConfig) autoCamConfigs.get("auto-cam-selection");
                helper.autoCamSelectionEnabled = autoCamSelection.isShouldEnable() && !TextUtils.isEmpty(dashboardCameraLevel) && autoCamSelection.getCameraLevels().contains(dashboardCameraLevel);
            }

            // When auto-cam selection is enabled it forces camera2 on; otherwise the camera2
            // feature flag decides.
            defaultFeatureStatus.put("camera2", helper.autoCamSelectionEnabled ? true : camera2default);

            if (defaultFeatureStatus.containsKey("camera2")) {
                CameraConfig.useCamera2 = defaultFeatureStatus.get("camera2");
            }
        }


        // Runs even when SdkHelper is null or earlier steps failed, so cameraApi ends up matching
        // CameraConfig.useCamera2 as it currently stands.
        CameraInfo.cameraApi = CameraConfig.useCamera2 ? "camera2" : "camera1";
    }

    /**
     * Maps camera2 hardware-level constants to the strings checked against the auto-cam-selection
     * level list; any other value, such as the external level, gives null.
     */
    private static String getCameraLevelFromInt(int cameraLevel) {
        switch (cameraLevel) {
            case CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED:
                return "level_limited";
            case CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL:
                return "level_full";
            case CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_3:
                return "level_3";
            case CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY:
                return "level_legacy";
            default:
                return null;
        }
    }

    /**
     * prefs must be set before the first call, otherwise prefs.edit() throws NullPointerException.
     */
    public static SharedPreferences.Editor getPrefsEditor() {
        if (prefsEditor == null) {
            prefsEditor = prefs.edit();
        }
        return prefsEditor;
    }

    /**
     * Reads the JSON stored under the current transaction id, for example
     * {"passport_front":2,"totalAttempts":3}. When prefs is unset or nothing is stored, the string
     * is empty, Gson returns null and an empty map comes back. Malformed JSON makes Gson throw,
     * and only getAttemptCount catches that.
     */
    public static HashMap<String, Integer> getAttemptsMap() {
        Gson gson = new Gson();
        SharedPreferences preferences = prefs;
        String str = preferences != null ? preferences.getString(getTransactionId(), "") : "";
        HashMap<String, Integer> map = gson.fromJson(str, new IntegerMapTypeToken().getType());
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * Keeps only the segment after the last "/", so "docs/id/passport" gives "passport", and a
     * non-blank side is joined with "_" through IntentFactory.concat. Because split drops trailing
     * empty strings, "docs/id/" gives "id". A name made only of slashes or a null name throws.
     */
    public static String buildAttemptKey(String captureDocumentName, String side) {
        String[] split = captureDocumentName.split("/");
        captureDocumentName = split[split.length - 1];
        if (side != null && !side.trim().isEmpty()) {
            captureDocumentName = IntentFactory.concat(captureDocumentName, "_", side);
        }
        return captureDocumentName;
    }

    public static String recordAttempt(String captureDocumentName, String side) {
        // Without a non-blank transaction id nothing is read or stored and null is returned, so
        // attempts are counted per transaction only.
        if (getTransactionId().trim().isEmpty()) {
            return null;
        }
        Map<String, Integer> allAttemptsMap = getAttemptsMap();
        String key = buildAttemptKey(captureDocumentName, side);

        // Both the per-document counter and the shared totalAttempts counter start at 1 and grow
        // by one per call. For example, {"passport_front":1,"totalAttempts":1} becomes
        // {"passport_front":2,"totalAttempts":2} after another front capture.
        if (allAttemptsMap.containsKey(key)) {
            allAttemptsMap.put(key, allAttemptsMap.get(key) + 1);
        } else {
            allAttemptsMap.put(key, 1);
        }

        if (allAttemptsMap.containsKey("totalAttempts")) {
            allAttemptsMap.put("totalAttempts", allAttemptsMap.get("totalAttempts") + 1);
        } else {
            allAttemptsMap.put("totalAttempts", 1);
        }

        Gson gson = new Gson();
        String json = gson.toJson(allAttemptsMap);
        if(prefs!=null) {
            // commit writes to disk before it returns, so the new counts survive even if the
            // process stops right after.
            getPrefsEditor().putString(getTransactionId(), json);
            getPrefsEditor().commit();
        }
        return json;
    }

    /**
     * Returns the number of attempts already recorded for this document and side, and 0 when none
     * exist or when reading the map throws.
     */
    public static int getAttemptCount(String captureDocumentName, String side) {
        int count = 0;
        try {
            String key = buildAttemptKey(captureDocumentName, side);
            Map<String, Integer> allAttemptsMap = getAttemptsMap();
            count = allAttemptsMap.containsKey(key) ? allAttemptsMap.get(key) : 0;
        } catch (Exception e) {
            Log.e("co.belrabex.hypersnapsdk.helpers.n", CameraUtils.getErrorMessage(e));
        }
        return count;
    }

    public static String getTransactionId() {
        if (prefs != null) {
            return prefs.getString("transactionId", "");
        }
        return "";
    }

    /**
     * Previews the counts that the next recordAttempt would store, each one higher than the saved
     * value, without writing anything. For example, a stored
     * {"passport_front":2,"totalAttempts":5} gives {"attempts":3,"totalAttempts":6}, and with
     * nothing stored both values are 1.
     */
    public static JSONObject getAttemptsJson(String captureDocumentName, String side) {
        Map<String, Integer> allAttemptsMap = getAttemptsMap();
        JSONObject curAttemptsJson = new JSONObject();
        String key = buildAttemptKey(captureDocumentName, side);
        int totalAttempts;
        if (allAttemptsMap.containsKey("totalAttempts")) {
            totalAttempts = allAttemptsMap.get("totalAttempts") + 1;
        } else {
            totalAttempts = 1;
        }
        int attempts;
        if (allAttemptsMap.containsKey(key)) {
            attempts = allAttemptsMap.get(key) + 1;
        } else {
            attempts = 1;
        }
        try {
            curAttemptsJson.put("attempts", attempts);
            curAttemptsJson.put("totalAttempts", totalAttempts);
        } catch (Exception e) {
            Log.e("co.belrabex.hypersnapsdk.helpers.n", CameraUtils.getErrorMessage(e));
        }
        return curAttemptsJson;
    }

    /**
     * Must run before the message fields are read, because each string is resolved from ctx's
     * resources, in ctx's current configuration, only at call time.
     */
    public static void loadLocalizedStrings(Context ctx) {
        faceNotFoundMessage = ctx.getResources().getString(R.string.faceCaptureFaceNotFound);
        faceFoundMessage = ctx.getResources().getString(R.string.faceCaptureFaceFound);
        faceCaptureTitle = ctx.getResources().getString(R.string.faceCaptureActivity);
        ctx.getResources().getString(R.string.moveCloser);
        moveAwayMessage = ctx.getResources().getString(R.string.faceCaptureMoveAway);
        multipleFacesMessage = ctx.getResources().getString(R.string.faceCaptureMultipleFaces);
        lookStraightMessage = ctx.getResources().getString(R.string.faceCaptureLookStraight);
        autoCaptureWaitMessage = ctx.getResources().getString(R.string.faceCaptureAutoCaptureWait);
        autoCaptureActionMessage = ctx.getResources().getString(R.string.faceCaptureAutoCaptureAction);
        phoneStraightMessage = ctx.getResources().getString(R.string.faceCapturePhoneStraight);
        stayStillMessage = ctx.getResources().getString(R.string.faceCaptureStayStill);
    }

    /**
     * Each recognised asset name, matched without regard to case, is looked up in the remote
     * animation config and loaded from that URL when it is an http or https link, otherwise from
     * the bundled asset. A name that matches none of them leaves the view's animation source
     * untouched. RemoteConfig's config must be non-null.
     */
    public static void setupLottieAnimation(LottieAnimationView lottieAnimationView, String animationJsonPath, AnimationOptions animationOptions) {
        lottieAnimationView.setApplyingOpacityToLayersEnabled(true);

        lottieAnimationView.invalidate();
        lottieAnimationView.setImageAssetsFolder("images");
        if (animationJsonPath.equalsIgnoreCase("doc_instruction_front.lottie")) {
            // Front and back instructions fall back twice: a blank side-specific URL is replaced
            // by the generic document instruction URL, and if that is not a network URL the
            // bundled lowercase file name is used. For example, a blank front URL with an https
            // generic URL loads the generic one from the network.
            if (StringUtils.isBlank(RemoteConfig.getInstance().getConfig().getAnimation() != null ? RemoteConfig.getInstance().getConfig().getAnimation().getDocumentInstructionFrontSideLottie() : "")) {
                setLottieSource((RemoteConfig.getInstance().getConfig().getAnimation() != null ? RemoteConfig.getInstance().getConfig().getAnimation().getDocumentInstructionLottie() : ""), lottieAnimationView, "doc_instruction_front.lottie");
            } else {
                setLottieSource((RemoteConfig.getInstance().getConfig().getAnimation() != null ? RemoteConfig.getInstance().getConfig().getAnimation().getDocumentInstructionFrontSideLottie() : ""), lottieAnimationView, animationJsonPath);
            }
        }

        if (animationJsonPath.equalsIgnoreCase("doc_instruction_back.lottie")) {
            if (StringUtils.isBlank(RemoteConfig.getInstance().getConfig().getAnimation() != null ? RemoteConfig.getInstance().getConfig().getAnimation().getDocumentInstructionBackSideLottie() : "")) {
                setLottieSource((RemoteConfig.getInstance().getConfig().getAnimation() != null ? RemoteConfig.getInstance().getConfig().getAnimation().getDocumentInstructionLottie() : ""), lottieAnimationView, "doc_instruction_back.lottie");
            } else {
                setLottieSource((RemoteConfig.getInstance().getConfig().getAnimation() != null ? RemoteConfig.getInstance().getConfig().getAnimation().getDocumentInstructionBackSideLottie() : ""), lottieAnimationView, animationJsonPath);
            }
        }

        if (animationJsonPath.equalsIgnoreCase("doc_processing.lottie")) {
            setLottieSource((RemoteConfig.getInstance().getConfig().getAnimation() != null ? RemoteConfig.getInstance().getConfig().getAnimation().getDocumentProcessingLottie() : ""), lottieAnimationView, animationJsonPath);
        }

        if (animationJsonPath.equalsIgnoreCase("doc_success.lottie")) {
            setLottieSource((RemoteConfig.getInstance().getConfig().getAnimation() != null ? RemoteConfig.getInstance().getConfig().getAnimation().getDocumentSuccessLottie() : ""), lottieAnimationView, animationJsonPath);
        }

        if (animationJsonPath.equalsIgnoreCase("doc_failure.lottie")) {
            setLottieSource((RemoteConfig.getInstance().getConfig().getAnimation() != null ? RemoteConfig.getInstance().getConfig().getAnimation().getDocumentFailureLottie() : ""), lottieAnimationView, animationJsonPath);
        }

        if (animationJsonPath.equalsIgnoreCase("face_instruction.lottie")) {
            setLottieSource((RemoteConfig.getInstance().getConfig().getAnimation() != null ? RemoteConfig.getInstance().getConfig().getAnimation().getFaceInstructionLottie() : ""), lottieAnimationView, animationJsonPath);
        }

        if (animationJsonPath.equalsIgnoreCase("face_processing.lottie")) {
            setLottieSource((RemoteConfig.getInstance().getConfig().getAnimation() != null ? RemoteConfig.getInstance().getConfig().getAnimation().getFaceProcessingLottie() : ""), lottieAnimationView, animationJsonPath);
        }

        if (animationJsonPath.equalsIgnoreCase("face_success.lottie")) {
            setLottieSource((RemoteConfig.getInstance().getConfig().getAnimation() != null ? RemoteConfig.getInstance().getConfig().getAnimation().getFaceSuccessLottie() : ""), lottieAnimationView, animationJsonPath);
        }

        if (animationJsonPath.equalsIgnoreCase("face_failure.lottie")) {
            setLottieSource((RemoteConfig.getInstance().getConfig().getAnimation() != null ? RemoteConfig.getInstance().getConfig().getAnimation().getFaceFailureLottie() : ""), lottieAnimationView, animationJsonPath);
        }

        if (animationJsonPath.equalsIgnoreCase("end_state_processing.lottie")) {
            setLottieSource((RemoteConfig.getInstance().getConfig().getAnimation() != null ? RemoteConfig.getInstance().getConfig().getAnimation().getEndStateProcessing() : ""), lottieAnimationView, animationJsonPath);
        }

        if (animationJsonPath.equalsIgnoreCase("end_state_success.lottie")) {
            setLottieSource((RemoteConfig.getInstance().getConfig().getAnimation() != null ? RemoteConfig.getInstance().getConfig().getAnimation().getEndStateSuccess() : ""), lottieAnimationView, animationJsonPath);
        }

        if (animationJsonPath.equalsIgnoreCase("end_state_failure.lottie")) {
            setLottieSource((RemoteConfig.getInstance().getConfig().getAnimation() != null ? RemoteConfig.getInstance().getConfig().getAnimation().getEndStateFailure() : ""), lottieAnimationView, animationJsonPath);
        }

        if (animationJsonPath.equalsIgnoreCase("upload_failure.lottie")) {
            setLottieSource((RemoteConfig.getInstance().getConfig().getAnimation() != null ? RemoteConfig.getInstance().getConfig().getAnimation().getUploadFailure() : ""), lottieAnimationView, animationJsonPath);
        }

        if (animationJsonPath.equalsIgnoreCase("qr_instruction.lottie")) {
            setLottieSource((RemoteConfig.getInstance().getConfig().getAnimation() != null ? RemoteConfig.getInstance().getConfig().getAnimation().getQrInstruction() : ""), lottieAnimationView, animationJsonPath);
        }

        lottieAnimationView.setSpeed(animationOptions.speed);
        lottieAnimationView.setRepeatCount(animationOptions.repeatCount);

        if (animationOptions.progress != defaultValue) {
            lottieAnimationView.setProgress(animationOptions.progress);
        }

        lottieAnimationView.invalidate();
        // Playback starts only when the view is not already running, so calling this again on a
        // playing view does not restart it.
        if (!lottieAnimationView.isAnimating()) {
            lottieAnimationView.playAnimation();
        }
    }

    public static void setLottieSource(String dbLottieURL, LottieAnimationView lottieAnimationView, String animationJsonPath) {
        if (!TextUtils.isEmpty(dbLottieURL) && URLUtil.isNetworkUrl(dbLottieURL)) {
            lottieAnimationView.setAnimationFromUrl(dbLottieURL);
        } else {
            lottieAnimationView.setAnimation(animationJsonPath);
        }
    }

}
