/*
 * Draws the list's children scaled by scaleFactor, between 1 and 2, and shifted by translateX, and
 * feeds touches to a pinch detector and a double-tap detector. onTouchEvent drives both detectors
 * and tracks one pointer to pan sideways; ScaleListener changes the scale around the pinch focus
 * and DoubleTapListener resets it to 1. dispatchDraw clamps the pan so the scaled content still
 * spans the view, and dispatchTouchEvent maps touch points back into unscaled child coordinates
 * when isZoomEnabled returns true. isZoomEnabled gates only that remapping; the detectors run
 * either way. applyItemPadding, run after scrolls and pinches, pads the bottom of children by the
 * scale.
 */
package pageview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ListView;

/*
 ListView whose content can be pinch-zoomed (up to 2x) and panned horizontally.
*/
public class ZoomListView extends ListView {

    /**
     * Both detectors are created by initGestures from the constructor, so isScaling and the touch
     * handlers rely on it having run.
     */
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    /**
     * Measured size cached at each layout; 0 until the first layout, which leaves the pan limit
     * and last-item padding at 0 until then.
     */
    private int listViewWidth;
    private int listViewHeight;

    /**
     * INVALID_POINTER_ID means no pointer is being tracked.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * translateX is the horizontal content offset in screen pixels, never above 0 when drawn;
     * lastTouchX is the active pointer's last x, used to turn moves into deltas.
     */
    private float translateX, lastTouchX;

    private float scaleFactor = 1.f;

    /**
     * Set to the adapter's last index only while still 0: a 10-item adapter gives 9, and later
     * growth does not change it; with one item it stays 0.
     */
    private int lastItemIndex = 0;
    private int listItemPaddingBottom = 0;

    /**
     * Dividing a natural log by this gives a base-2 log.
     */
    private static final double LOG2 = Math
            .log(2.0);

    /**
     * Returns false here, so touch coordinates are not remapped unless a subclass overrides this.
     */
    protected boolean isZoomEnabled() {
        return false;
    }

    public ZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    protected void initGestures(Context context) {
        gestureDetector = new GestureDetector(context, new DoubleTapListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        // Recomputed only while lastItemIndex is still 0.
        if (lastItemIndex == 0 && getAdapter() != null &&
                getAdapter().getCount() > 0) {
            // Get max index
            lastItemIndex = getAdapter().getCount() - 1;
        }

        listViewWidth = getMeasuredWidth();
        listViewHeight = getMeasuredHeight();
    }

    public int getLastItemIndex() {
        return lastItemIndex;
    }

    public int getListViewHeight() {
        return listViewHeight;
    }

    public int getListViewWidth() {
        return listViewWidth;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        applyItemPadding();
    }

    private void applyItemPadding() {
        // Example: height 1000 at scale 2 gives the last child log2(2)*1000/2 = 500 pixels; at
        // scale 1.5 about 0.585*1000/1.5 = 390. Only the last visible child is changed in this
        // branch.
        if (getLastVisiblePosition() == lastItemIndex) {
            View view = getChildAt(getChildCount() - 1);
            if (view == null)
                return;
            if (scaleFactor == 1) {
                view.setPadding(0, 0, 0, 0);
            } else {
                double scale = Math.log(scaleFactor) / LOG2;
                view.setPadding(0, 0, 0, (int)(scale * listViewHeight / scaleFactor));
            }
        } else if (scaleFactor != 1 || listItemPaddingBottom != 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view == null)
                    continue;
                view.setPadding(0, 0, 0, (int) (listItemPaddingBottom * scaleFactor));
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // not (yet) zooming, just do the regular thing
        if (scaleFactor == 1.f && !scaleDetector.isInProgress()) {
            // Resetting here makes the next zoom start from the left edge.
            translateX = 0;
            super.dispatchDraw(canvas);
            return;
        }

        // Keeps the scaled content's right edge at or past the view's right edge: width 1000 at
        // scale 1.5 allows translateX from -500 to 0.
        int maxRightTranslateX = (int)(listViewWidth * (1 - scaleFactor));
        if (translateX > 0)
            translateX = 0;
        if (translateX < maxRightTranslateX)
            translateX = maxRightTranslateX;

        // Translating before scaling keeps translateX in screen pixels rather than scaled ones.
        canvas.translate(translateX, 0);
        canvas.scale(scaleFactor, scaleFactor);

        super.dispatchDraw(canvas);

        // Keep zooming
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isZoomEnabled()) {
            return super.dispatchTouchEvent(ev);
        }
        int action = ev.getAction();
        // Inverts the draw transform, screen x = translateX + scale * child x: with translateX
        // -200 and scale 2 a touch at 600 becomes 400; y is only divided, as there is no vertical
        // shift. Cancel and other actions pass unchanged.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_MOVE:
                // scale position
                ev.setLocation((ev.getX() - translateX) / scaleFactor, ev.getY() / scaleFactor);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // If the scale detector throws either exception, the event is reported as handled and
            // nothing else runs for it, including the list's own scrolling.
            scaleDetector.onTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            return true;
        } catch (IllegalArgumentException e) {
            return true;
        }

        gestureDetector.onTouchEvent(ev);

        // The list's own handling still runs so it scrolls normally; its result is ignored and
        // this method always returns true.
        super.onTouchEvent(ev);
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();

                lastTouchX = x;

                // Tracks the first pointer of a new gesture.
                activePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                // -1 means the tracked pointer is not in this event, so the move is ignored.
                if (pointerIndex != -1) {
                    final float x = ev.getX(pointerIndex);

                    // Panning pauses during a pinch, but lastTouchX still updates so the drag
                    // after the pinch does not jump.
                    if (!scaleDetector.isInProgress()) {
                        // Calculate the distance moved
                        final float dx = x - lastTouchX;
                        translateX += dx;
                    }

                    lastTouchX = x;
                }
                break;
            }

            case MotionEvent.ACTION_UP: 
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_CANCEL: 
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break; 

            case MotionEvent.ACTION_POINTER_UP: {
                // The index of the lifted pointer is packed into the action bits.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // The pointer at index 0 or 1 that did not lift takes over, with lastTouchX
                    // reset to its x so the pan does not jump.
                    lastTouchX = ev.getX(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex); 
                } 
                break; 
            } 
        }       

        return true;
    }

    /**
     * Takes effect at the next applyItemPadding, on a scroll or at the end of a pinch.
     */
    public void setListItemPaddingBottom(int listItemPaddingBottom) {
        this.listItemPaddingBottom = listItemPaddingBottom;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleDetector) {
            // The detector's factor is the change since its last event, so the scale is multiplied
            // by it rather than set.
            float factor = scaleDetector.getScaleFactor();

            scaleFactor *= scaleDetector.getScaleFactor();

            // Don't let the object get too small or too large.
            scaleFactor = Math.max(1.f, Math.min(scaleFactor, 2.f));

            // Adjust x position
            if(scaleFactor < 2) {
                // Shifts the content so the point under the pinch focus stays put: focus 500,
                // translateX 0 and factor 1.1 move translateX to -50. Skipped once the scale
                // reaches 2.
                float fx = scaleDetector.getFocusX() - translateX;
                translateX -= (fx * factor - fx);
            }

            // Redraws with the new scale.
            invalidate();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // Padding depends on the scale, so it is re-applied once the pinch ends.
            applyItemPadding();
        }
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Only acts when zoomed; the double tap is consumed either way.
            if (scaleFactor != 1) {
                scaleFactor = 1;
                invalidate();
                // A one-pixel scroll calls onScrollChanged, which re-runs applyItemPadding at
                // scale 1.
                scrollBy(0, 1);
            }
            return true;
        }
    }
}
