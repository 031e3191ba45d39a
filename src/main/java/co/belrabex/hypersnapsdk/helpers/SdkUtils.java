package co.belrabex.hypersnapsdk.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.pdf.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shared helpers of the KYC capture SDK: its preferences (the user session's "transactionId",
 * capture attempt counts), loader texts, and bitmap/file utilities.
 */
public final class SdkUtils {
    /** The SDK's preferences; set by {@link #openPreferences(Context)}. */
    public static SharedPreferences preferences;
    /** Text of the progress dialog. */
    public static String progressText = "Processing...";
    /** Text of the capture screen's loader label. */
    public static String loaderText = "Please wait...";

    private SdkUtils() {
    }

    /** Opens the SDK's preferences (once). */
    public static void openPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences("hv_sdk_preferences", Context.MODE_PRIVATE);
        }
    }

    public static SharedPreferences.Editor editPreferences() {
        return preferences.edit();
    }

    /** The transaction id of the running user session, "" when none. */
    public static String getTransactionId() {
        return preferences == null ? "" : preferences.getString("transactionId", "");
    }

    /** Number of capture attempts stored for the OCR endpoint and document side. */
    public static int getAttemptsCount(String endpoint, String suffix) {
        return preferences == null ? 0 : preferences.getInt(endpoint + suffix, 0);
    }

    /** Deletes the file, or the directory with everything in it. */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** The bitmap turned by the given degrees. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Reads the image file as an ARGB_8888 bitmap. */
    public static Bitmap decodeArgbBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes the bitmap as a one-page PDF at pdfPath; returns the path, or null on failure. */
    public static String writePdf(Bitmap bitmap, String pdfPath) {
        PdfDocument document = new PdfDocument();
        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create());
        page.getCanvas().drawBitmap(bitmap, 0f, 0f, null);
        document.finishPage(page);
        try (FileOutputStream out = new FileOutputStream(pdfPath)) {
            document.writeTo(out);
            return pdfPath;
        } catch (IOException e) {
            return null;
        } finally {
            document.close();
        }
    }
}
