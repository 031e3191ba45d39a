package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.norvotor.unocoinwallet.R;

/**
 * Fits a brand logo into its measured view and picks a readable text colour for it
 * (LayoutListener).
 */
public final class PublicKeyFetcher {

    /**
     * Scales the bitmap to fit within width x height pixels, keeping its aspect ratio. A view not
     * measured yet (a size of 0) leaves the bitmap as it is.
     */
    public static Bitmap fitBitmap(Bitmap bitmap, int height, int width, Context context) {
        if (height <= 0 || width <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int scaledWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int scaledHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }

    /**
     * Dark text (textColor) for a light logo and white text for a dark one, judged by the average
     * colour of the bitmap laid over a white background (so transparent parts count as white).
     */
    public static int textColorFor(Bitmap bitmap, Context context) {
        int average = Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0);
        float alpha = Color.alpha(average) / 255f;
        float red = Color.red(average) * alpha + 255 * (1 - alpha);
        float green = Color.green(average) * alpha + 255 * (1 - alpha);
        float blue = Color.blue(average) * alpha + 255 * (1 - alpha);
        double luminance = (0.299 * red + 0.587 * green + 0.114 * blue) / 255;
        return ContextCompat.getColor(context, luminance > 0.5 ? R.color.textColor : R.color.white);
    }
}
