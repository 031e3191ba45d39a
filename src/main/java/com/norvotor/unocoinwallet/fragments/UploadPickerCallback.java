/*
 * Handles the gallery and camera choices of a source picker for two upload screens. Kind 0 expects
 * the owner to be a DeclarationFormFragment and any other kind a KycDocumentFragment; the cast
 * throws if the owner is of another type. Each choice first checks the owner's flag or count for
 * that source: zero means the source is not allowed and an error snackbar is shown. Otherwise the
 * owner's permission check, photo picker or camera is started.
 */
package com.norvotor.unocoinwallet.fragments;

import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.DeclarationFormActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UploadDocuments;

import callbacks.PermissionCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

public final class UploadPickerCallback implements PermissionCallback {
    public final int kind;
    public final Fragment owner;

    public UploadPickerCallback(Fragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onGallerySelected() {
        switch (this.kind) {
            case 0:
                DeclarationFormFragment owner0 = (DeclarationFormFragment) this.owner;
                // A zero appUploadFlag blocks gallery uploads. The PROFILE header gets the
                // profile-picture message instead of the general gallery one, and nothing is shown
                // while the fragment is detached.
                if (owner0.appUploadFlag == 0) {
                    if (owner0.getActivity() != null && owner0.header.equals("PROFILE")) {
                        ((DeclarationFormActivity) owner0.getActivity()).showErrorSnackbar(owner0.getResources().getString(R.string.profilePic_error));
                    } else if (owner0.getActivity() != null) {
                        ((DeclarationFormActivity) owner0.getActivity()).showErrorSnackbar(owner0.getResources().getString(R.string.galleryUpload_error));
                    }
                } else {
                    // The declaration screen goes through its media permission check before
                    // picking, while the KYC screen below launches the system photo picker
                    // directly.
                    owner0.checkMediaPermission();
                }
                break;
            default:
                KycDocumentFragment owner1 = (KycDocumentFragment) this.owner;
                // appUploadCount is tested only against zero, so any non-zero value, including a
                // negative one, allows the gallery.
                if (owner1.appUploadCount == 0) {
                    if (owner1.getActivity() != null && owner1.documentType.equals("PROFILE")) {
                        ((UploadDocuments) owner1.getActivity()).showErrorSnackbar(owner1.getResources().getString(R.string.profilePic_error));
                    } else if (owner1.getActivity() != null) {
                        ((UploadDocuments) owner1.getActivity()).showErrorSnackbar(owner1.getResources().getString(R.string.galleryUpload_error));
                    }
                } else {
                    ActivityResultLauncher launcher = owner1.pickImageLauncher;
                    // Images only, through the system photo picker.
                    launcher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
                }
                break;
        }
    }

    @Override
    public final void onCameraSelected() {
        switch (this.kind) {
            case 0:
                DeclarationFormFragment owner0 = (DeclarationFormFragment) this.owner;
                // appSelfieFlag plays the same role for the camera, and there is no PROFILE
                // special case here.
                if (owner0.appSelfieFlag == 0) {
                    if (owner0.getActivity() != null) {
                        ((DeclarationFormActivity) owner0.getActivity()).showErrorSnackbar(owner0.getResources().getString(R.string.cameraUpload_error));
                    }
                } else {
                    owner0.openCamera();
                }
                break;
            default:
                KycDocumentFragment owner1 = (KycDocumentFragment) this.owner;
                // The KYC camera path works the same way, reading appSelfieCount and calling
                // launchCamera.
                if (owner1.appSelfieCount == 0) {
                    if (owner1.getActivity() != null) {
                        ((UploadDocuments) owner1.getActivity()).showErrorSnackbar(owner1.getResources().getString(R.string.cameraUpload_error));
                    }
                } else {
                    owner1.launchCamera();
                }
                break;
        }
    }
}
