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
public final class n_2 {
    /** The SDK's preferences; set by {@link #l(Context)}. */
    public static SharedPreferences a;
    /** Text of the progress dialog. */
    public static String f = "Processing...";
    /** Text of the capture screen's loader label. */
    public static String k = "Please wait...";

    private n_2() {
    }

    /** Opens the SDK's preferences (once). */
    public static void l(Context context) {
        if (a == null) {
            a = context.getApplicationContext().getSharedPreferences("hv_sdk_preferences", Context.MODE_PRIVATE);
        }
    }

    public static SharedPreferences.Editor g() {
        return a.edit();
    }

    /** The transaction id of the running user session, "" when none. */
    public static String k() {
        return a == null ? "" : a.getString("transactionId", "");
    }

    /** Number of capture attempts stored for the OCR endpoint and document side. */
    public static int e(String endpoint, String suffix) {
        return a == null ? 0 : a.getInt(endpoint + suffix, 0);
    }

    /** Deletes the file, or the directory with everything in it. */
    public static void b(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                b(child);
            }
        }
        file.delete();
    }

    /** The bitmap turned by the given degrees. */
    public static Bitmap o(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Reads the image file as an ARGB_8888 bitmap. */
    public static Bitmap n(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes the bitmap as a one-page PDF at pdfPath; returns the path, or null on failure. */
    public static String a(Bitmap bitmap, String pdfPath) {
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
