/*
 * Receives activity results for a DeclarationFormFragment and branches on the kind given at
 * construction: 0 handles a camera capture, 1 a picked image, 2 the camera permission, and any
 * other value a multi-permission gallery request. The two image cases find the ImageView whose tag
 * equals the fragment's selectedFileKey. They load the bitmap from the fragment's cameraImageUri,
 * pass it through DeclarationFormFragment.scaleBitmap and dismiss the picker sheet. The fragment
 * must therefore set selectedFileKey, and for a capture also cameraImageUri, before the request is
 * launched.
 */
package com.norvotor.unocoinwallet.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import androidx.activity.result.ActivityResultCallback;

/**
 * The callback is untyped, so each case casts the Object result to the type its own launcher
 * delivers; the kind must match the launcher this handler is attached to.
 */
public final class ImagePickerResultHandler
        implements ActivityResultCallback {
    public final int kind;
    public final DeclarationFormFragment owner;

    public ImagePickerResultHandler(DeclarationFormFragment outer, int type) {
        this.kind = type;
        this.owner = outer;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch(kind) {
            // Photo capture result
            case 0:
                Boolean isSuccess = (Boolean) result;
                DeclarationFormFragment instance = this.owner;
                ArrayList<ImageView> imageViews = instance.uploadImageViews;
                // A failed or cancelled capture does nothing, and the picker sheet stays open.
                if (isSuccess && this.owner.getActivity() != null) {
                    for (int i = 0; i < imageViews.size(); i++) {
                        // The loop stops at the first matching view; when no tag matches, no image
                        // is set and the sheet is not dismissed.
                        if (imageViews.get(i).getTag().equals(instance.selectedFileKey)) {
                            try {
                                Bitmap scaledBitmap = DeclarationFormFragment.scaleBitmap(
                                        MediaStore.Images.Media.getBitmap(this.owner.getActivity().getContentResolver(), instance.cameraImageUri)
                                );
                                imageViews.get(i).setImageBitmap(scaledBitmap);
                            } catch (IOException e) {
                                // A failed load still reaches the dismiss below, so the sheet
                                // closes and the view keeps its previous image.
                                Toast.makeText(this.owner.getActivity(), "Could not load image", Toast.LENGTH_SHORT).show();
                            }
                            instance.imagePickerSheet.dismiss();
                            break;
                        }
                    }
                }
                break;
            // Picked image result
            case 1:
                Uri fileUri = (Uri) result;
                DeclarationFormFragment thisInstance = this.owner;
                ArrayList<ImageView> imageViews2 = thisInstance.uploadImageViews;
                if (fileUri != null && this.owner.getActivity() != null) {
                    // The picked uri is written into cameraImageUri so that the same load code
                    // used for a capture reads it; it replaces any earlier capture uri.
                    thisInstance.cameraImageUri = fileUri;
                    for (int i = 0; i < imageViews2.size(); i++) {
                        if (imageViews2.get(i).getTag().equals(thisInstance.selectedFileKey)) {
                            try {
                                Bitmap scaledBitmap2 = DeclarationFormFragment.scaleBitmap(
                                        MediaStore.Images.Media.getBitmap(this.owner.getActivity().getContentResolver(), thisInstance.cameraImageUri)
                                );
                                imageViews2.get(i).setImageBitmap(scaledBitmap2);
                            } catch (IOException e) {
                                Toast.makeText(this.owner.getActivity(), "Could not load image", Toast.LENGTH_SHORT).show();
                            }
                            thisInstance.imagePickerSheet.dismiss();
                            break;
                        }
                    }
                }
                break;
            // Camera permission result
            case 2:
                Boolean isGranted = (Boolean) result;
                DeclarationFormFragment thisInstance3 = this.owner;
                // On grant, the camera is opened straight away through openCamera.
                if (isGranted) {
                    thisInstance3.openCamera();
                } else {
                    Toast.makeText(thisInstance3.requireActivity(), "Camera Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            // Gallery permissions result
            default:
                Map<String, Boolean> perms = (Map<String, Boolean>) result;
                DeclarationFormFragment thisInstance2 = this.owner;

                // checkMediaPermission runs once per granted entry, so a map with two granted
                // permissions calls it twice.
                for (String permName: perms.keySet()) {
                    if (Boolean.TRUE.equals(perms.get(permName))) {
                        thisInstance2.checkMediaPermission();
                    } else if (perms.keySet().size() == 1) {
                        Toast.makeText(thisInstance2.requireActivity(), "Gallery Permission Denied", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
