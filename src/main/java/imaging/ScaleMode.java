/*
 * Maps an ImageView's scale type to a scaling choice: the four FIT types and CENTER_INSIDE give
 * FIT_INSIDE, and any other type gives CROP.
 */
package imaging;

import android.widget.ImageView;

public enum ScaleMode {
    FIT_INSIDE, CROP;

    public static ScaleMode fromImageView(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            default:
                return CROP;
        }
    }
}
