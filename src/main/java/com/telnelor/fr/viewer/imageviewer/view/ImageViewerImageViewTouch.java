/*
 * Zoomable image view held between 1x and 2x scale: the getters report those bounds, and each
 * setImageBitmap call passes them on with no extra matrix.
 */
package com.telnelor.fr.viewer.imageviewer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ImageViewerImageViewTouch extends ImageViewTouch {
    public ImageViewerImageViewTouch(Context context, AttributeSet attr) {
        super(context,attr);
    }
    @Override
    public float getMaxScale() {
        return 2f;
    }

    @Override
    public float getMinScale() {
        return 1f;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap, null, 1f, 2f);
    }
}
