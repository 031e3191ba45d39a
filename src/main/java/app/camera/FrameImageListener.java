/*
 * Turns images from an `ImageReader` into frames for `PreviewHolder.listener`. In mode 0 it rounds
 * the device orientation and combines it with the sensor orientation to get a rotation. It copies
 * the image to bytes and rotates it into the next of five shared `frameBuffers`. It then hands the
 * rotated frame, its size, two orientation values and a scaled copy to `onNewPreviewFrame`. Any
 * other mode forwards the raw bytes of the first image plane to `onPictureReady`. Buffers, the
 * buffer index and the orientations are `CameraController` statics.
 */
package app.camera;

import android.media.Image;
import android.media.ImageReader;
import android.os.Build;

import java.nio.ByteBuffer;

import app.preview.PreviewHolder;
import app.preview.PreviewListener;
import app.util.ExifUtil;

import static app.camera.CameraController.appHelper;
import static app.camera.CameraController.bufferIndex;
import static app.camera.CameraController.debug;
import static app.camera.CameraController.deviceOrientation;
import static app.camera.CameraController.frameBuffers;
import static app.camera.CameraController.imageToBytes;
import static app.camera.CameraController.mirrored;
import static app.camera.CameraController.previewSize;
import static app.camera.CameraController.sensorOrientation;

public final class FrameImageListener implements ImageReader.OnImageAvailableListener {

    /**
     * Zero selects preview-frame handling; any other value selects picture delivery.
     */
    public final int mode;

    public FrameImageListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onImageAvailable(ImageReader reader) {
        switch (mode) {
            case 0:
                try {
                    Image image = reader.acquireLatestImage();
                    // Rounds the device orientation to the nearest multiple of 90. For example, 50
                    // gives 95/90*90 = 90, and 330 gives 375/90*90 = 360, which wraps to 0.
                    int displayOrientation = ((deviceOrientation + 45) / 90 * 90) % 360;
                    // Worked case: sensor 90 and display 0 give temp = -180. The default formulas
                    // then give (630 + 180) % 360 = 90.
                    int temp = sensorOrientation - 270 + displayOrientation;
                    int rotation;
                    // Uses the `mirrored` flag when `ItemClickListener.enabled` is set, otherwise
                    // `DeviceInfo.isRotated()`. Two model strings get their own rotation formulas.
                    if (ItemClickListener.enabled ? mirrored : DeviceInfo.isRotated()) {
                        if (Build.MODEL.toLowerCase().contains("rk3399-all")) {
                            rotation = (450 - temp) % 360;
                        } else {
                            rotation = (630 - temp) % 360;
                        }
                    } else {
                        if (Build.MODEL.toLowerCase().contains("comio x1")) {
                            rotation = (temp + 90) % 360;
                        } else {
                            rotation = (630 - temp) % 360;
                        }
                    }
                    final byte[] data = imageToBytes(image);
                    // Closing right after the copy hands the image back to the reader, which holds
                    // a bounded number of images.
                    image.close();
                    System.currentTimeMillis();
                    int w = previewSize.getWidth();
                    int h = previewSize.getHeight();
                    // A quarter turn swaps the output dimensions. For example, a 640x480 preview
                    // at rotation 90 yields w = 480 and h = 640.
                    if (rotation == 90 || rotation == 270) {
                        w = previewSize.getHeight();
                        h = previewSize.getWidth();
                    }
                    try {
                        // The index cycles 0 to 4, so each buffer is reused every fifth frame, and
                        // `frameBuffers` needs at least five entries.
                        bufferIndex = (bufferIndex + 1) % 5;
                        ItemClickListener.rotateYuv(
                                data,
                                h,
                                frameBuffers[bufferIndex],
                                w,
                                rotation
                        );
                        if (appHelper != null) {
                            final byte[] frame = frameBuffers[bufferIndex];
                            // Worked case: sensor 90 and temp -180 give temp 180 and (90 - 270 +
                            // 180) % 360 = 0.
                            temp += 360;
                            final int frameOrientation = (sensorOrientation - 270 + temp) % 360;
                            final byte[] scaled = ExifUtil.scaleFrame(
                                    h,
                                    data,
                                    w,
                                    rotation
                            );
                            final PreviewListener r = PreviewHolder.listener;
                            if (r != null)
                                r.onNewPreviewFrame(
                                        frame,
                                        w,
                                        h,
                                        frameOrientation,
                                        rotation,
                                        scaled
                                );
                        }
                    } catch (final IllegalArgumentException ie) {
                        if (debug) ie.getMessage();
                    }
                } catch (final Exception e) {
                    if (debug) e.getMessage();
                }
                break;
            // Copies all remaining bytes of plane 0. They are delivered only while `appHelper` is
            // set, and the image is closed after the listener returns.
            default:
                try {
                    final Image image = reader.acquireLatestImage();
                    final ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    byte[] data = new byte[buffer.remaining()];
                    buffer.get(data);
                    if (appHelper != null) {
                        final PreviewListener r = PreviewHolder.listener;
                        if (r != null)
                            r.onPictureReady(data);
                    }
                    image.close();
                } catch (final Exception e) {
                    if (debug) e.getMessage();
                }
        }
    }
}
