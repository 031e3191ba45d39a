// Stand-in for PickImage (com.github.jrvansuita:PickImage, package com.vansuita.pickimage), which the registry does not serve.
package com.vansuita.pickimage.enums;

public enum EPickType {
    GALLERY, CAMERA
}
