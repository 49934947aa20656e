/*
 * Image view that sizes itself from the available width. Height follows either the image's
 * intrinsic aspect ratio or a fixed 143:100 ratio, bounded by maxWidth, minHeight and optionally
 * the parent height. Options come from styled attributes read in readAttributes. A bitmap
 * background can be rescaled to the width and repeated vertically. When no image is set, the view
 * can instead take the given width and a height rounded down to whole background tiles.
 */
package com.telnelor.fr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import bl.AppLog;

import res.StyleableIds;

public class ResizableCustomImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * Pixel sizes read from attributes; 0 switches each limit off.
     */
    int minHeight;
    int maxWidth;
    /**
     * Only stored and returned by getPlaceHolderResId; nothing in measuring or drawing here reads
     * it.
     */
    int placeholderResId;
    boolean limitToParentHeight = false;
    boolean tileBackground = false;
    boolean fallbackTile = false;
    boolean fixedAspectRatio  = false;

    public ResizableCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ResizableCustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private class TileSize {
        public int width;
        public  int height;

        TileSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
    /**
     * Returns the given width and the height cut down to whole rows of the background bitmap, e.g.
     * height 500 with a 120-pixel tile gives 480. Returns null, so onMeasure falls back to default
     * measuring, when the background is not a BitmapDrawable, a size is negative, the tile height
     * is 0, or the height is 0.
     */
    private TileSize computeTileSize(int wSpecSize, int hSpecSize) {
        try {
            Drawable d = getBackground();
            if (d == null || !(d instanceof BitmapDrawable) || wSpecSize < 0 || hSpecSize < 0) {
                return null;
            } else {
                BitmapDrawable bitmapDrawable = ((BitmapDrawable) d);
                Bitmap b = bitmapDrawable.getBitmap();
                int tileHeight = b.getHeight();
                if (tileHeight > 0 && hSpecSize > 0) {
                    int height = hSpecSize - (hSpecSize % tileHeight);
                    return new TileSize(wSpecSize, height);
                }
            }
        }catch (Exception e) {
            AppLog.recordThrowable(e);
        }
        return null;
    }
    /**
     * Replaces a bitmap background with a copy scaled to the given width at its own aspect ratio,
     * clamped horizontally and repeated vertically; e.g. a 100×40 bitmap at width 250 becomes
     * 250×100.
     */
    private void setTileBackground(int width) {

        try {
            Drawable d = getBackground();
            if (d == null || !(d instanceof BitmapDrawable) || width <= 0) {
                return;
            }
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) d);
            Bitmap b = bitmapDrawable.getBitmap();
            // Skips the rescale when the background already matches, so repeated measure passes
            // don't allocate a new bitmap each time.
            if(b.getWidth() == width && bitmapDrawable.getTileModeY() == Shader.TileMode.REPEAT) {
                return;
            }
            float k = (float)width / b.getWidth();
            int targetHeight = Math.round(b.getHeight() * k);
            Bitmap scaled = Bitmap.createScaledBitmap(b, width, targetHeight ,true);
            BitmapDrawable tileDrawable = new BitmapDrawable(getResources(), scaled);
            tileDrawable.setTileModeXY(Shader.TileMode.CLAMP, Shader.TileMode.REPEAT);
            setBackgroundDrawable(tileDrawable);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }
    /**
     * Unset attributes leave the limits at 0 and the options off; a read error is logged and
     * leaves the fields as they were.
     */
    void readAttributes(Context context, AttributeSet attrs) {

        try {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ResizableCustomImageView);
            minHeight = a.getDimensionPixelSize(StyleableIds.ResizableCustomImageView_minHeight, 0);
            maxWidth = a.getDimensionPixelSize(StyleableIds.ResizableCustomImageView_maxWidth, 0);
            placeholderResId = a.getResourceId(StyleableIds.ResizableCustomImageView_placeholderResId, 0);
            limitToParentHeight = a.getBoolean(StyleableIds.ResizableCustomImageView_limitToParentHeight, false);
            tileBackground = a.getBoolean(StyleableIds.ResizableCustomImageView_tileBackground, false);
            fallbackTile = a.getBoolean(StyleableIds.ResizableCustomImageView_fallbackTile, false);
            fixedAspectRatio = a.getBoolean(StyleableIds.ResizableCustomImageView_fixedAspectRatio, false);
            a.recycle();
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }

    }

    public int getPlaceHolderResId() {
        return placeholderResId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        Drawable d = getDrawable();
        // Only the spec sizes are used, whatever their mode.
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        if (tileBackground) {
            // The background is rescaled during measurement, before the image size is worked out.
            setTileBackground(wSpecSize);
        }
        if(d != null) {
            int width = wSpecSize;
            // Width is the spec width, capped at maxWidth when one is set.
            if (maxWidth > 0 && width > maxWidth) {
                width = maxWidth;
            }
            int height;
            // Fixed mode makes height width × 143 / 100, e.g. 300 gives 429. Otherwise height
            // keeps the drawable's intrinsic ratio, e.g. width 300 for a 400×200 image gives 150.
            if (fixedAspectRatio) {
                height = (int) Math.round((float) width * 143.0 / 100.0);
            } else {
                height = Math.round((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            }
            try {
                if (minHeight > 0 && height < minHeight) {
                    height = minHeight;
                }
                // When the height exceeds a positive parent height, it is clamped to that height
                // and the width is recomputed from the intrinsic ratio. This runs after the
                // minHeight floor, so the parent limit wins.
                if (limitToParentHeight && MeasureSpec.getSize(heightMeasureSpec) > 0 && height > MeasureSpec.getSize(heightMeasureSpec)) {
                    height = MeasureSpec.getSize(heightMeasureSpec);
                    width = Math.round((float) height * (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight());
                }
            } catch (Exception e) {
                AppLog.recordThrowable(e);
            }
            this.setMeasuredDimension(width, height);
        }else {

            // Without an image the view measures as usual, unless fallbackTile asks for
            // tile-rounded background sizing and computeTileSize returns a size.
            if (fallbackTile) {
                TileSize tileSize = computeTileSize(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
                if (tileSize != null) {
                    this.setMeasuredDimension(tileSize.width, tileSize.height);
                    return;
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
