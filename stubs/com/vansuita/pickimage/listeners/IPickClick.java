// Stand-in for PickImage (com.github.jrvansuita:PickImage, package com.vansuita.pickimage), which the registry does not serve.
package com.vansuita.pickimage.listeners;

public interface IPickClick {
    void onGalleryClick();

    void onCameraClick();
}
