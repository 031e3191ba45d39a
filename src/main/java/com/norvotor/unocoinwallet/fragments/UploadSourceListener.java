package com.norvotor.unocoinwallet.fragments;

import com.vansuita.pickimage.listeners.IPickClick;

/**
 * Choice made in the image picker sheet of a declaration form (kind 0): the camera takes a new
 * photo (asking for the camera permission when needed), the gallery picks one after the media
 * permission check.
 */
public final class UploadSourceListener implements IPickClick {
    public final int kind;
    public final DeclarationFormFragment fragment;

    public UploadSourceListener(DeclarationFormFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onCameraClick() {
        this.fragment.openCamera();
    }

    @Override
    public void onGalleryClick() {
        this.fragment.checkMediaPermission();
    }
}
