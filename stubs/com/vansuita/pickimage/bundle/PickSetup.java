// Stand-in for PickImage (com.github.jrvansuita:PickImage, package com.vansuita.pickimage), which the registry does not serve.
// The look and the choices of the picker sheet.
package com.vansuita.pickimage.bundle;

import com.vansuita.pickimage.enums.EPickType;

import java.io.Serializable;

/**
 * Holds the sheet's settings behind chainable setters and matching getters, starting from the
 * defaults below. No setter checks its value.
 */
public class PickSetup implements Serializable {
    private String title = "Choose";
    private int titleColor = 0xFF000000;
    private int backgroundColor = 0xFFFFFFFF;
    private String cancelText = "Cancel";
    private int cancelTextColor = 0xFF000000;
    private int buttonTextColor = 0xFF000000;
    private float dimAmount = 0.3f;
    private boolean flip;
    private int maxSize = 300;
    private EPickType[] pickTypes = {EPickType.CAMERA, EPickType.GALLERY};
    private int iconGravity;
    private int buttonOrientation;
    private int galleryIcon;
    private int cameraIcon;
    private String galleryButtonText = "Gallery";
    private String cameraButtonText = "Camera";

    public PickSetup setTitle(String title) { this.title = title; return this; }
    public String getTitle() { return title; }
    public PickSetup setTitleColor(int color) { titleColor = color; return this; }
    public int getTitleColor() { return titleColor; }
    public PickSetup setBackgroundColor(int color) { backgroundColor = color; return this; }
    public int getBackgroundColor() { return backgroundColor; }
    public PickSetup setCancelText(String text) { cancelText = text; return this; }
    public String getCancelText() { return cancelText; }
    public PickSetup setCancelTextColor(int color) { cancelTextColor = color; return this; }
    public int getCancelTextColor() { return cancelTextColor; }
    public PickSetup setButtonTextColor(int color) { buttonTextColor = color; return this; }
    public int getButtonTextColor() { return buttonTextColor; }
    public PickSetup setDimAmount(float amount) { dimAmount = amount; return this; }
    public float getDimAmount() { return dimAmount; }
    public PickSetup setFlip(boolean flip) { this.flip = flip; return this; }
    public boolean isFlipped() { return flip; }
    public PickSetup setMaxSize(int size) { maxSize = size; return this; }
    public int getMaxSize() { return maxSize; }
    public PickSetup setPickTypes(EPickType... types) { pickTypes = types; return this; }
    public EPickType[] getPickTypes() { return pickTypes; }
    public PickSetup setIconGravity(int gravity) { iconGravity = gravity; return this; }
    public int getIconGravity() { return iconGravity; }
    public PickSetup setButtonOrientation(int orientation) { buttonOrientation = orientation; return this; }
    public int getButtonOrientation() { return buttonOrientation; }
    public PickSetup setGalleryIcon(int icon) { galleryIcon = icon; return this; }
    public int getGalleryIcon() { return galleryIcon; }
    public PickSetup setCameraIcon(int icon) { cameraIcon = icon; return this; }
    public int getCameraIcon() { return cameraIcon; }
    public PickSetup setGalleryButtonText(String text) { galleryButtonText = text; return this; }
    public String getGalleryButtonText() { return galleryButtonText; }
    public PickSetup setCameraButtonText(String text) { cameraButtonText = text; return this; }
    public String getCameraButtonText() { return cameraButtonText; }
}
