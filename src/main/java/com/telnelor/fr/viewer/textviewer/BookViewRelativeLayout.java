/*
 * Passes every touch event that reaches this layout to an optional pinch detector before normal
 * dispatch. The pinch is therefore seen even when a child consumes the event, and the detector's
 * result never changes what the children receive.
 */
package com.telnelor.fr.viewer.textviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

public class BookViewRelativeLayout extends RelativeLayout {

    private ScaleGestureDetector scaleDetector;

    public BookViewRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setScaleGestureDetector(ScaleGestureDetector scaleDetector) {
        this.scaleDetector = scaleDetector;
    }
}
