/*
 * Receives activity results for KycDocumentFragment's image capture, and caseId selects which
 * result an instance expects. A picked image Uri, or a Boolean from the camera flow, leads to a
 * bitmap read through the content resolver. The bitmap is scaled with scaleBitmapForUpload and
 * shown in the ImageView whose tag equals the fragment's currentImageTag, and the picker dialog is
 * then dismissed. A permission result either launches the camera or shows a toast.
 */
package com.norvotor.unocoinwallet.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import androidx.activity.result.ActivityResultCallback;

public final class PickerResultCallback implements ActivityResultCallback {

    public final int caseId;
    public final KycDocumentFragment fragment;
    public PickerResultCallback(KycDocumentFragment fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (caseId) {
            case 0:
                Uri uri = (Uri) result;
                KycDocumentFragment fragment = this.fragment;
                ArrayList imageViews = fragment.imageViews;
                // The flag is written before the null check, so it is set even when the picker
                // returns no Uri.
                fragment.prefs.putString("goingToOtherActivity", "1");
                if (uri != null && fragment.getActivity() != null) {
                    // The Uri is kept on the fragment, and the bitmap below is read from this
                    // stored field.
                    fragment.cameraImageUri = uri;
                    for (int i = 0; i < imageViews.size(); i++) {
                        Object tag = ((ImageView) imageViews.get(i)).getTag();
                        // Each ImageView scanned before a match needs a non-null tag; the search
                        // stops at the first match, and no match leaves the dialog open.
                        if (tag.equals(fragment.currentImageTag)) {
                            try {
                                Bitmap selectedImage;
                                selectedImage = MediaStore.Images.Media.getBitmap(fragment.getActivity().getContentResolver(),
                                        fragment.cameraImageUri);

                                if (selectedImage != null) {
                                    Bitmap scaledBitmap = KycDocumentFragment.scaleBitmapForUpload(selectedImage);
                                    ((ImageView) imageViews.get(i)).setImageBitmap(scaledBitmap);
                                }
                            } catch (IOException e) {
                                // On a read failure the toast appears, and the dialog is still
                                // dismissed below.
                                Toast.makeText(fragment.getActivity(), "Unable to load image", Toast.LENGTH_SHORT).show();
                            }
                            fragment.imagePickerDialog.dismiss();
                            break;
                        }
                    }
                }
                break;
            case 1:
                Boolean result1 = (Boolean) result;
                KycDocumentFragment fragment1 = this.fragment;
                // True means the camera permission was granted.
                if (result1) {
                    fragment1.launchCamera();
                } else {
                    Toast.makeText(fragment1.getActivity(), "Camera Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Boolean isGranted = (Boolean) result;
                KycDocumentFragment fragment2 = this.fragment;
                ArrayList imageViews2 = fragment2.imageViews;
                // This branch reads from the cameraImageUri already stored on the fragment, not
                // from the result, so that field must be set before this result arrives.
                if (isGranted && fragment2.getActivity() != null) {
                    for(int i=0; i<imageViews2.size(); i++) {
                        Object tag = ((ImageView) imageViews2.get(i)).getTag();
                        if (tag.equals(fragment2.currentImageTag)) {
                            try {
                                Bitmap selectedImage;
                                selectedImage = MediaStore.Images.Media.getBitmap(fragment2.getActivity().getContentResolver(),
                                        fragment2.cameraImageUri);

                                if (selectedImage != null) {
                                    Bitmap scaledBitmap = KycDocumentFragment.scaleBitmapForUpload(selectedImage);
                                    ((ImageView) imageViews2.get(i)).setImageBitmap(scaledBitmap);
                                }
                            } catch (IOException e) {
                                Toast.makeText(fragment2.getActivity(), "Unable to load image", Toast.LENGTH_SHORT).show();
                            }
                            fragment2.imagePickerDialog.dismiss();
                            break;
                        }
                    }

                }

                break;
        }
    }
}
