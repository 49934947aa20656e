package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.os.Build;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder used by the reader image loader; on Android Q and above it resets bitmaps
 * with an unknown color space to sRGB.
 */
public class BitmapDecoder extends BaseImageDecoder {

    public BitmapDecoder(boolean considerExifParams) {
        super(considerExifParams);
    }

    @Override
    public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {
        Bitmap decodedBitmap;

        // The stream is closed in finally even when decoding throws.
        InputStream imageStream = getImageStream(imageDecodingInfo);
        try {
            decodedBitmap = BitmapFactory.decodeStream(imageStream, null, imageDecodingInfo.getDecodingOptions());

            // Bitmaps whose color space has no known id are switched to sRGB
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // A negative id marks a color space that is not one of the named ones; such
                // bitmaps are relabelled as sRGB without their pixels being converted.
                if (decodedBitmap != null && decodedBitmap.getColorSpace().getId() < 0) {
                    decodedBitmap.setColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                }
            }

        } finally {

            IoUtils.closeSilently(imageStream);
        }
        // A bitmap that can't be decoded is logged and returned as null instead of throwing.
        if (decodedBitmap == null) {

            L.e("Image can't be decoded [%s]", imageDecodingInfo.getImageKey());
        } else {

            decodedBitmap = considerExactScaleAndOrientatiton(decodedBitmap, imageDecodingInfo, 0, false);
        }
        return decodedBitmap;
    }
}
