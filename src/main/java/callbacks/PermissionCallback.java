package callbacks;

/**
 * Choice made in an upload picker: the gallery or the camera.
 */
public interface PermissionCallback {
    void onGallerySelected();

    void onCameraSelected();
}
