package com.norvotor.unocoinwallet;

import com.vansuita.pickimage.listeners.IPickCancel;

/**
 * Cancel of the KYC image picker sheet (kind 0): the sheet closes and nothing is uploaded.
 */
public final class ImagePickerDismissListener implements IPickCancel {
    public final int kind;
    public final UpdateKYC activity;

    public ImagePickerDismissListener(UpdateKYC activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onCancelClick() {
        this.activity.dialog.dismiss();
    }
}
