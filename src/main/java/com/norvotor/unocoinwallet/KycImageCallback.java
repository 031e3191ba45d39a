/*
 * Handles the two image results for UpdateKYC: mode 0 receives a picked content Uri, and any other
 * mode receives a Boolean after a capture into cameraImageUri. Both paths find the first image
 * view whose tag equals currentTag, load the image through MediaStore, scale it with
 * scaleBitmapForUpload, show it and dismiss the sheet dialog. If no tag matches, or the pick or
 * capture yields nothing, the dialog stays open.
 */
package com.norvotor.unocoinwallet;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import androidx.activity.result.ActivityResultCallback;

/**
 * Result callback for a KYC image: mode {@code 0} receives the chosen
 * image {@link Uri}; other modes receive whether the image at
 * {@code cameraImageUri} is available. The image view whose tag matches
 * {@code currentImageTag} shows the scaled bitmap and the sheet is dismissed.
 */
public final class KycImageCallback implements ActivityResultCallback {

    public final int mode;
    public final UpdateKYC kyc;

    public KycImageCallback(UpdateKYC kyc, int mode) {
        this.mode = mode;
        this.kyc = kyc;
    }

    @Override
    public void onActivityResult(Object result) {
        switch (mode) {
            case 0:
                // A null Uri leaves the image views and the dialog untouched.
                Uri uri = (Uri) result;
                UpdateKYC context = kyc;
                ArrayList<ImageView> sheets = context.imageViews;
                // The goingToOtherActivity flag is set for every result, before the null check.
                context.preferences.putString("goingToOtherActivity", "1");
                if (uri != null) {
                    // The picked Uri is stored in cameraImageUri, the same field that the capture
                    // path reads.
                    context.cameraImageUri = uri;
                    for (int i = 0; i < sheets.size(); i++) {
                        if (sheets.get(i).getTag().equals(context.currentTag)) {
                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), context.cameraImageUri);
                                if (bitmap != null) {
                                    Bitmap scaled = UpdateKYC.scaleBitmapForUpload(bitmap);
                                    sheets.get(i).setImageBitmap(scaled);
                                }
                            } catch (IOException e) {
                                // After a load failure the toast is shown and the dialog is still
                                // dismissed below.
                                Toast.makeText(context, "Unable to load the selected image", Toast.LENGTH_LONG).show();
                            }
                            context.dialog.dismiss();
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                Boolean success = (Boolean) result;
                UpdateKYC cameraContext = kyc;
                ArrayList<ImageView> cameraSheets = cameraContext.imageViews;
                // If false, nothing is loaded and the dialog stays open.
                if (success) {
                    for (int i = 0; i < cameraSheets.size(); i++) {
                        if (cameraSheets.get(i).getTag().equals(cameraContext.currentTag)) {
                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(cameraContext.getContentResolver(), cameraContext.cameraImageUri);
                                bitmap = UpdateKYC.scaleBitmapForUpload(bitmap);
                                cameraSheets.get(i).setImageBitmap(bitmap);
                            } catch (IOException e) {
                                Toast.makeText(cameraContext, "Unable to load the captured image", Toast.LENGTH_LONG).show();
                            }
                            cameraContext.dialog.dismiss();
                            return;
                        }
                    }
                    return;
                }
                return;
        }
    }
}
