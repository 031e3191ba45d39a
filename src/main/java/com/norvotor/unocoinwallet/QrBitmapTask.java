/*
 * Encodes content as a black-on-white QR bitmap of 1200 by 1200 pixels off the caller's thread and
 * stores it in the shared bitmaps[0] slot. It then posts a SwitchRunnable to the handler, passing
 * the activity, size, array and 0. The post happens even when encoding fails.
 */
package com.norvotor.unocoinwallet;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public final class QrBitmapTask implements Runnable {
    public final PaperWallet activity;
    public final Bitmap[] bitmaps; public final String content;
    public final Handler handler; public final int size;

    public QrBitmapTask(PaperWallet activity, Bitmap[] bitmaps, String content, Handler handler, int size) {
        this.activity = activity; this.bitmaps = bitmaps; this.content = content;
        this.handler = handler; this.size = size;
    }

    @Override public final void run() {
        Bitmap[] b = bitmaps; String content1 = content;
        try {
            Bitmap bitmap = null;
            try {
                QRCodeWriter qrCodeWriter = new QRCodeWriter();
                // The encoder is always asked for 1200 by 1200; size is not used here and is only
                // handed on to SwitchRunnable.
                BitMatrix matrix = qrCodeWriter.encode(content1, BarcodeFormat.QR_CODE, 1200, 1200, null);
                int width = matrix.getWidth();
                int height = matrix.getHeight();
                // One ARGB int is used per module, so 1200 by 1200 needs 1,440,000 entries.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; ++y) {
                    int offset = y * width;
                    // A set module becomes opaque black (0xFF000000) and a clear one opaque white
                    // (0xFFFFFFFF).
                    for (int x = 0; x < width; ++x)
                        pixels[offset + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            } catch (IllegalArgumentException ignored) {}
            // After an IllegalArgumentException the slot is set to null. After a WriterException
            // this line is skipped and the slot keeps its previous value.
            b[0] = bitmap;
        } catch (WriterException e) {
        }
        // publish the result on the handler's thread
        handler.post(new SwitchRunnable(activity, size, b, 0));
    }
}
