/*
 * Watches raw touch moves to report drags past the first or last page, then passes every event on
 * to ViewPager so normal paging still runs.
 */
package app.welmevan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that reports a drag past its first page (onLeftEdgeScrolled) or its last page
 * (onRightEdgeScrolled). Subclasses decide what to do with the listener.
 */
public class EdgeScrollViewPager extends ViewPager {
	private ScrollPagerEdgeListener scrollPagerEdgeListener;
	/**
	 * X of the previous down or move event, the base for each move's direction.
	 */
	private float lastX;

	public EdgeScrollViewPager(Context context) {
		super(context);
	}

	public EdgeScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollPagerEdgeListener(ScrollPagerEdgeListener listener) {
		scrollPagerEdgeListener = listener;
	}

	public ScrollPagerEdgeListener getScrollPagerEdgeListener() {
		return scrollPagerEdgeListener;
	}

	protected void onLeftEdgeScrolled() {
		if (scrollPagerEdgeListener != null) {
			scrollPagerEdgeListener.onScrollToStartingEdge();
		}
	}

	protected void onRightEdgeScrolled() {
		if (scrollPagerEdgeListener != null) {
			scrollPagerEdgeListener.onScrollToEndingEdge();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Masking drops the pointer index bits so the action can be compared with ACTION_DOWN and
		// ACTION_MOVE.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				PagerAdapter adapter = getAdapter();
				if (adapter != null) {
					// Positive dx is a finger moving right; e.g. lastX 100 and x 112 give dx 12,
					// which on page 0 reports the left edge. The check runs on each move event, so
					// one drag can report many times.
					float dx = ev.getX() - lastX;
					if (dx > 0 && getCurrentItem() == 0) {
						onLeftEdgeScrolled();
					} else if (dx < 0 && getCurrentItem() == adapter.getCount() - 1) {
						onRightEdgeScrolled();
					}
				}
				// Updated even when there is no adapter, so the next move measures from here.
				lastX = ev.getX();
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}
}
