package flicking;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import androidx.viewpager.widget.ViewPager;

import app.product.episode.ProductEpisodeVO;

/**
 * Over-drag at the ends of the viewer. While the reader drags past the first or last page the
 * matching edge view follows the finger; releasing after more than the tolerance reports a flick to
 * the previous or next episode, if the episode has one. Touches are always passed on to the given
 * touch listener afterwards.
 */
public final class FlickingSupport {

	private FlickingSupport() {
	}

	/**
	 * Horizontal pager. In reverse mode the first page is on the right, so the physical edges swap.
	 * In landscape the tolerance is doubled, since the screen is wider.
	 */
	public static void attachPagerFlicking(final ViewPager pager, final View startEdgeView, final View endEdgeView,
			float tolerance, int orientation, final boolean reverse, final ProductEpisodeVO episode,
			final View.OnTouchListener touchListener, final FlickingListener listener) {
		final float limit = orientation == Configuration.ORIENTATION_LANDSCAPE ? tolerance * 2f : tolerance;
		pager.setOnTouchListener(new EdgeTracker(startEdgeView, endEdgeView, limit, episode, touchListener, listener) {
			@Override
			float delta(MotionEvent event) {
				return event.getX() - downX;
			}

			@Override
			boolean atStart(float delta) {
				// Dragging toward the start: right in normal mode, left in reverse mode.
				return reverse ? delta < 0 && !pager.canScrollHorizontally(1) : delta > 0 && !pager.canScrollHorizontally(-1);
			}

			@Override
			boolean atEnd(float delta) {
				return reverse ? delta > 0 && !pager.canScrollHorizontally(-1) : delta < 0 && !pager.canScrollHorizontally(1);
			}

			@Override
			void move(View edgeView, float delta) {
				edgeView.setTranslationX(delta);
			}
		});
	}

	/**
	 * Vertical list: dragging down at the top flicks to the previous episode, up at the bottom to
	 * the next. In landscape the tolerance is halved, since the screen is lower.
	 */
	public static void attachListFlicking(final AbsListView list, final View startEdgeView, final View endEdgeView,
			float tolerance, int orientation, final ProductEpisodeVO episode,
			final View.OnTouchListener touchListener, final FlickingListener listener) {
		final float limit = orientation == Configuration.ORIENTATION_LANDSCAPE ? tolerance / 2f : tolerance;
		list.setOnTouchListener(new EdgeTracker(startEdgeView, endEdgeView, limit, episode, touchListener, listener) {
			@Override
			float delta(MotionEvent event) {
				return event.getY() - downY;
			}

			@Override
			boolean atStart(float delta) {
				return delta > 0 && !list.canScrollVertically(-1);
			}

			@Override
			boolean atEnd(float delta) {
				return delta < 0 && !list.canScrollVertically(1);
			}

			@Override
			void move(View edgeView, float delta) {
				edgeView.setTranslationY(delta);
			}
		});
	}

	private abstract static class EdgeTracker implements View.OnTouchListener {
		private final View startEdgeView;
		private final View endEdgeView;
		private final float tolerance;
		private final ProductEpisodeVO episode;
		private final View.OnTouchListener touchListener;
		private final FlickingListener listener;
		float downX;
		float downY;
		private boolean tracking;

		EdgeTracker(View startEdgeView, View endEdgeView, float tolerance, ProductEpisodeVO episode,
				View.OnTouchListener touchListener, FlickingListener listener) {
			this.startEdgeView = startEdgeView;
			this.endEdgeView = endEdgeView;
			this.tolerance = tolerance;
			this.episode = episode;
			this.touchListener = touchListener;
			this.listener = listener;
		}

		abstract float delta(MotionEvent event);

		abstract boolean atStart(float delta);

		abstract boolean atEnd(float delta);

		abstract void move(View edgeView, float delta);

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					tracking = true;
					break;
				case MotionEvent.ACTION_MOVE:
					if (tracking) {
						float d = delta(event);
						if (startEdgeView != null) {
							move(startEdgeView, atStart(d) ? d : 0f);
						}
						if (endEdgeView != null) {
							move(endEdgeView, atEnd(d) ? d : 0f);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (tracking) {
						float d = delta(event);
						reset();
						if (Math.abs(d) > tolerance && episode != null) {
							if (atStart(d) && episode.getPrevProductEpisode() != null) {
								listener.onFlickPrevious();
							} else if (atEnd(d) && episode.getNextProductEpisode() != null) {
								listener.onFlickNext();
							}
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					reset();
					break;
				default:
					break;
			}
			return touchListener != null && touchListener.onTouch(view, event);
		}

		private void reset() {
			tracking = false;
			if (startEdgeView != null) {
				move(startEdgeView, 0f);
			}
			if (endEdgeView != null) {
				move(endEdgeView, 0f);
			}
		}
	}
}
