/*
 * Draws one outlined circle per real page of a bound ViewPager or ViewPager2, plus a filled circle
 * that marks the current page and slides toward the next one during a drag. The constructor reads
 * colors, radius, orientation, centering and snap from style attributes, falling back to resource
 * defaults. onMeasure sizes the row from the page count, and onDraw lays the circles out along the
 * long axis, 3 radii apart. Page events from either pager arrive in onPageScrolled,
 * onPageScrollStateChanged and onPageSelected; these update currentPage, settledPage,
 * positionOffset and scrollState, redraw, and forward to an optional chained listener. Positions
 * are reduced modulo the real page count, so a LoopPagerAdapter's repeated pages map onto the same
 * dots.
 */
package com.telnelor.fr.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import res.AttrIds;
import app.res.BoolIds;
import app.res.ColorIds;
import res.DimenIds;
import res.IntegerIds;
import res.StyleableIds;

public class CustomCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private float radius;
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int orientation;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Dot index the fill moves from while not snapping; written by scrolls, selections,
     * setCurrentItem and state restore.
     */
    private int currentPage;
    private int scrollState;
    /**
     * Fraction of the way from currentPage to the next page, as last reported by onPageScrolled;
     * it moves the dot only when snapToPage is false, but the wrap-around check in onDraw reads it
     * in both modes.
     */
    private float positionOffset;
    private boolean centered;
    /**
     * When true, the dot jumps between pages on selection instead of following the finger.
     */
    private boolean snapToPage;
    /**
     * Page the dot sits on in snap mode; only onPageSelected and state restore update it.
     */
    private int settledPage;

    public CustomCirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.customCirclePageIndicatorStyle);
    }

    public CustomCirclePageIndicator(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        // Layout editors get a bare view: no resources or attributes are read, so all paints keep
        // their defaults and radius stays 0.
        if (isInEditMode()) {
            return;
        }

        //Load defaults from resources
        final Resources res = getResources();
        final int defaultPageColor = androidx.core.content.ContextCompat.getColor(context, ColorIds.default_circle_indicator_page_color);
        final int defaultFillColor = androidx.core.content.ContextCompat.getColor(context, ColorIds.default_circle_indicator_fill_color);
        final int defaultOrientation = res.getInteger(IntegerIds.default_circle_indicator_orientation);
        final int defaultStrokeColor =  androidx.core.content.ContextCompat.getColor(context, ColorIds.default_circle_indicator_stroke_color);
        final float defaultStrokeWidth = res.getDimension(DimenIds.default_circle_indicator_stroke_width);
        final float defaultRadius = res.getDimension(DimenIds.default_circle_indicator_radius);
        final boolean defaultCentered = res.getBoolean(BoolIds.default_circle_indicator_centered);
        final boolean defaultSnap = res.getBoolean(BoolIds.default_circle_indicator_snap);

        //Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CustomCirclePageIndicator, defStyle, 0);


        // Each attribute falls back to the resource default loaded above when neither the layout
        // nor the style sets it.
        centered = a.getBoolean(StyleableIds.CustomCirclePageIndicator_centered, defaultCentered);
        orientation = a.getInt(StyleableIds.CustomCirclePageIndicator_android_orientation, defaultOrientation);
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(StyleableIds.CustomCirclePageIndicator_pageColor, defaultPageColor));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(StyleableIds.CustomCirclePageIndicator_strokeColor, defaultStrokeColor));
        // A stroke width of 0 makes onDraw skip the outline and fill the full radius.
        strokePaint.setStrokeWidth(a.getDimension(StyleableIds.CustomCirclePageIndicator_strokeWidth, defaultStrokeWidth));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(StyleableIds.CustomCirclePageIndicator_fillColor, defaultFillColor));
        radius = a.getDimension(StyleableIds.CustomCirclePageIndicator_radius, defaultRadius);
        snapToPage = a.getBoolean(StyleableIds.CustomCirclePageIndicator_snap, defaultSnap);
        Drawable background = a.getDrawable(StyleableIds.CustomCirclePageIndicator_android_background);
        if (background != null) {
            setBackground(background);
        }
        // Recycled only after every attribute, including the background drawable, has been read.
        a.recycle();
    }

    /**
     * Row length along the long axis: count dots of diameter 2r with gaps of r, plus padding and 1
     * pixel; e.g. 3 pages, radius 4 and no padding give 24 + 8 + 1 = 33. EXACTLY uses the spec
     * size and AT_MOST caps the computed length at it. With no pager bound, the spec size is
     * returned whatever its mode.
     */
    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Calculate the width according the views count
            if (viewPager == null && viewPager2 == null) return result = specSize;
            final int count = getRealCount();
            result = (int)(getPaddingLeft() + getPaddingRight()
                    + (count * 2 * radius) + (count - 1) * radius + 1);
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Thickness across the row: one diameter plus padding and 1 pixel, under the same EXACTLY and
     * AT_MOST rules as measureWidth; radius 4 with no padding gives 9.
     */
    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Measure the height
            result = (int)(2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Maps an adapter position to a dot index modulo the real page count, e.g. position 301 of a
     * looped 3-page adapter is dot 1. With no pages it returns 0 instead of dividing by zero.
     */
    public int toRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount == 0) {
            return 0;
        }
        return  position % realCount;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Follows the finger: position is the page at the leading edge and positionOffset how far
        // past it, so onDraw places the dot between currentPage and the next dot.
        currentPage = toRealPosition(position);
        this.positionOffset = positionOffset;
        invalidate();
        if (pageChangeListener != null) {
            // The chained listener gets the raw adapter position, not the reduced one.
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The stored state is read in onPageSelected(). There it decides whether a page selection moves the dot
        // immediately.
        scrollState = state;

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // In non-snapping mode a selection during a drag or settle leaves the dot to
        // onPageScrolled. In snap mode, or when the pager is idle as after a programmatic jump,
        // the dot moves straight to the selected page.
        if (snapToPage || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = toRealPosition(position);
            settledPage = toRealPosition(position);
            invalidate();
        }

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Binds first because setCurrentItem throws while no pager is bound.
     */
    public void setViewPagerAndItem(ViewPager view, int item) {
        setViewPager(view);
        setCurrentItem(item);
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPageColor() {
        return pagePaint.getColor();
    }

    public float getRadius() {
        return radius;
    }

    /**
     * For a ViewPager the count is unwrapped from a LoopPagerAdapter, so looped pages still show
     * one dot each; ViewPager2 uses its adapter's item count as is. A bound ViewPager wins over a
     * bound ViewPager2, and with neither the count is 0.
     */
    public int getRealCount() {
        if (viewPager != null) {
            if (viewPager.getAdapter() instanceof  LoopPagerAdapter) {
                return ((LoopPagerAdapter)viewPager.getAdapter()).getRealCount();
            }
            return viewPager.getAdapter().getCount();
        } else if (viewPager2 != null) {
            return viewPager2.getAdapter().getItemCount();
        }
        return 0;
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    /**
     * Outline centers from the last onDraw, in drawing order; the fill dot uses the first and last
     * of them to wrap around.
     */
    private ArrayList<Point> pageCenters = new ArrayList<>();
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewPager == null && viewPager2 == null) {
            return;
        }
        final int count = getRealCount();

        // One page or none draws nothing, not even the outline.
        if (count < 2) {
            return;
        }

        // A page index beyond a shrunken adapter is corrected by selecting the last page, which
        // invalidates again, so this frame is skipped.
        if (currentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }

        int longSize;
        int longPaddingBefore;
        int longPaddingAfter;
        int shortPaddingBefore;
        // Orientation 0 lays the dots along the width and any other value along the height; the
        // "long" names refer to that axis and "short" to the one across it.
        if (orientation == 0) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        final float threeRadius = 3 * radius;
        final float shortOffset = shortPaddingBefore + radius;
        float longOffset = longPaddingBefore + radius;
        if (centered) {
            // Shifts the first center so the row's midpoint meets the midpoint of the padded area;
            // e.g. width 100, no padding, 3 dots and radius 4 give 4 + 50 - 12 - 4 = 38, so the
            // centers fall at 38, 50 and 62.
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count - 1) * threeRadius / 2.0f) - radius;
        }

        float dX;
        float dY;

        float pageFillRadius = radius;
        if (strokePaint.getStrokeWidth() > 0) {
            // The fill shrinks by half the stroke so the outline, drawn centered on the radius,
            // surrounds it; stroke width 2 with radius 4 fills radius 3.
            pageFillRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        pageCenters.clear();
        //Draw stroked circles
        for (int iLoop = 0; iLoop < count; iLoop++) {
            float drawLong = longOffset + (iLoop * threeRadius);
            if (orientation == 0) {
                dX = drawLong;
                dY = shortOffset;
            } else {
                dX = shortOffset;
                dY = drawLong;
            }

            // Only paint fill if not completely transparent
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, pagePaint);
            }

            // Only paint stroke if a stroke width was non-zero
            if (pageFillRadius != radius) {
                canvas.drawCircle(dX, dY, radius, strokePaint);
            }

            // Index equals iLoop because the list was cleared before the loop.
            pageCenters.add(iLoop, new Point((int)dX, (int)dY));

        }

        //Draw the filled circle according to the current scroll
        float cx = (snapToPage ? settledPage : currentPage) * threeRadius;
        // Snap mode places the dot on settledPage alone; otherwise the offset slides it up to one
        // spacing toward the next dot.
        if (!snapToPage) {
            cx += positionOffset * threeRadius;
        }
        if (orientation == 0) {
            dX = longOffset + cx;
            dY = shortOffset;
        } else {
            dX = shortOffset;
            dY = longOffset + cx;
        }
        if (pageCenters.size() > 0) {
            // When the dot slides more than halfway past the last circle, as when a looping
            // adapter scrolls from its last real page onto the first, it is drawn entering from
            // before the first circle instead. E.g. 3 dots, radius 4, first center at x 4: page 2
            // at offset 0.75 gives x 37, which is past 28, so it is redrawn at 4 - 0.25 × 12 = 1.
            if (dX > pageCenters.get(pageCenters.size() -1).x + 1 && positionOffset > 0.5) {
                dX = pageCenters.get(0).x - ((1.0f - positionOffset) * threeRadius);
            }
            if (dY > pageCenters.get(pageCenters.size() -1).y + 1 && positionOffset > 0.5) {
                dY = pageCenters.get(0).y - ((1.0f - positionOffset) * threeRadius);
            }
        }

        canvas.drawCircle(dX, dY, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In vertical mode the helpers swap axes: the width spec gets the thickness and the height
        // spec gets the row length.
        if (orientation == 0) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the state produced by onSaveInstanceState below; both page fields restart at the
        // saved dot, and a layout pass is requested so onDraw runs with them.
        SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = toRealPosition(savedState.position);
        settledPage = toRealPosition(savedState.position);
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Saved as a dot index, not an adapter position.
        savedState.position = toRealPosition(currentPage);
        return savedState;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    /**
     * Moves the bound pager, preferring ViewPager when both are bound, and sets the dot without
     * waiting for the pager's callbacks; settledPage is left to onPageSelected.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null && viewPager2 == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        } else {
            viewPager2.setCurrentItem(item);
        }
        currentPage = toRealPosition(item);
        invalidate();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * The indicator takes the pager's own listener slot, so other code hears page events through
     * this chained listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOrientation(int orientation) {
        // Only 0 and 1 are accepted; a change of axis needs a new measure, hence requestLayout.
        switch (orientation) {
            case 0:
            case 1:
                this.orientation = orientation;
                requestLayout();
                break;

            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    public void setRadius(float radius) {
        // Radius feeds both measurement and drawing, so both a layout and a redraw are requested.
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setSnap(boolean snap) {
        snapToPage = snap;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing. A different pager first has this indicator
        // removed from the old pager's listener slot, and the new pager must already have an
        // adapter, since counts are read from it.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        // setOnPageChangeListener holds a single listener, so this replaces whatever listener the
        // pager had.
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    private ViewPager2 viewPager2;
    /**
     * Routes ViewPager2 callbacks into the same three handlers used for ViewPager, so both pagers
     * share state and drawing.
     */
    private final ViewPager2.OnPageChangeCallback viewPager2PageListener = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageScrollStateChanged(int scrollState) {
            CustomCirclePageIndicator.this.onPageScrollStateChanged(scrollState);
        }

        @Override
        public void onPageScrolled(int position, float posOffset, int posOffsetPx) {
            CustomCirclePageIndicator.this.onPageScrolled(position, posOffset, posOffsetPx);
        }

        @Override
        public void onPageSelected(int position) {
            CustomCirclePageIndicator.this.onPageSelected(position);
        }
    };
    public void setViewPager2(ViewPager2 view) {
        // Same rules as setViewPager, but ViewPager2 keeps a list of callbacks, so the old
        // registration is removed and this one is added alongside any others.
        if (viewPager2 == view) {
            return;
        }
        if (viewPager2 != null) {
            viewPager2.unregisterOnPageChangeCallback(viewPager2PageListener);
        }

        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager2 = view;
        viewPager2.registerOnPageChangeCallback(viewPager2PageListener);
        invalidate();
    }
    /**
     * Carries the dot index in the view's saved state after the superclass fields; writeToParcel
     * and the Parcel constructor must keep the same order.
     */
    private static class SavedState extends BaseSavedState {
        int position;

        private SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }

        /**
         * Required by the Parcelable contract to rebuild SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
