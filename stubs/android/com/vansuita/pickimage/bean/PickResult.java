// Stand-in for the PickImage library's PickResult (com.vansuita.pickimage), which no registry
// serves: either the picked Bitmap or the error that prevented it.
package com.vansuita.pickimage.bean;

import android.graphics.Bitmap;

public class PickResult {

    private final Bitmap bitmap;
    private final Exception error;

    private PickResult(Bitmap bitmap, Exception error) {
        this.bitmap = bitmap;
        this.error = error;
    }

    /** A result carrying a picture. Used by the stand-in's dialog. */
    public static PickResult of(Bitmap bitmap) {
        return new PickResult(bitmap, null);
    }

    /** A result carrying an error. Used by the stand-in's dialog. */
    public static PickResult failed(Exception error) {
        return new PickResult(null, error);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Null when a picture was picked. */
    public Exception getError() {
        return error;
    }
}
