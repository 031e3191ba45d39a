/*
 * Answers the image picker's camera and gallery choices for UpdateKYC. It opens the chosen source
 * only when the matching activity flag allows it, and otherwise shows an error snackbar.
 */
package com.norvotor.unocoinwallet;

import com.vansuita.pickimage.listeners.IPickClick;

public final class UpdateKycPickerClickListener implements IPickClick {
  public final UpdateKYC activity;

  public UpdateKycPickerClickListener(UpdateKYC activity) {
    this.activity = activity;
  }

  @Override  // IPickClick
  public void onCameraClick() {
    // A flag of 0 blocks the source, and any other value allows it.
    if(this.activity.appSelfieFlag == 0) {
      UpdateKYC updateKyc = this.activity;
      updateKyc.showErrorSnackbar(updateKyc.getResources().getString(R.string.cameraUpload_error));
      return;
    }
    this.activity.dispatchCameraIntent();
  }

  @Override  // IPickClick
  public void onGalleryClick() {
    if(this.activity.appUploadFlag == 0) {
      // The refusal text depends on documentType: PROFILE gets the profile-picture message, and
      // every other type gets the general gallery message.
      if(this.activity.documentType.equals("PROFILE")) {
        UpdateKYC updateKyc = this.activity;
        updateKyc.showErrorSnackbar(updateKyc.getResources().getString(R.string.profilePic_error));
        return;
      }
      UpdateKYC updateKyc = this.activity;
      updateKyc.showErrorSnackbar(updateKyc.getResources().getString(R.string.galleryUpload_error));
      return;
    }
    this.activity.openGallery();
  }
}
