// Stand-in for the PickImage library's EPickType (com.vansuita.pickimage), which no registry
// serves: the sources a picture may come from.
package com.vansuita.pickimage.enums;

public enum EPickType {
    CAMERA,
    GALLERY
}
