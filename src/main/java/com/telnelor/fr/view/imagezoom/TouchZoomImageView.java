package com.telnelor.fr.view.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that pinch-zooms its image between getMinScale() and getMaxScale().
 */
public class TouchZoomImageView extends AppCompatImageView implements ZoomableView {
	private final Matrix baseMatrix = new Matrix();
	private float scale = 1f;
	private float minScale = 1f;
	private float maxScale = 1f;
	private final ScaleGestureDetector scaleDetector;

	public TouchZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public float getMaxScale() {
		return maxScale;
	}

	public float getMinScale() {
		return minScale;
	}

	@Override
	public float getScale() {
		return scale;
	}

	/**
	 * Shows the bitmap with the given matrix (null: identity) and zoom bounds, at scale 1.
	 */
	public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
		super.setImageBitmap(bitmap);
		baseMatrix.reset();
		if (matrix != null) {
			baseMatrix.set(matrix);
		}
		minScale = minZoom;
		maxScale = maxZoom;
		scale = 1f;
		setImageMatrix(baseMatrix);
	}

	private void zoomTo(float newScale, float focusX, float focusY) {
		float clamped = Math.max(getMinScale(), Math.min(getMaxScale(), newScale));
		Matrix m = new Matrix(baseMatrix);
		m.postScale(clamped, clamped, focusX, focusY);
		scale = clamped;
		setImageMatrix(m);
	}

	/**
	 * Zooms about the view centre; a duration of 0 or less applies the scale at once.
	 */
	public void zoomTo(float newScale, long durationMs) {
		final float cx = getWidth() / 2f, cy = getHeight() / 2f;
		if (durationMs <= 0) {
			zoomTo(newScale, cx, cy);
			return;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(scale, newScale);
		animator.setDuration(durationMs);
		animator.addUpdateListener(a -> zoomTo((Float) a.getAnimatedValue(), cx, cy));
		animator.start();
	}

	/**
	 * Whether the shown image still extends past the edge a drag by dx (positive: rightwards) would reveal.
	 */
	public boolean canScroll(int dx) {
		if (getDrawable() == null) {
			return false;
		}
		RectF rect = new RectF(getDrawable().getBounds());
		getImageMatrix().mapRect(rect);
		return dx > 0 ? rect.left < 0 : rect.right > getWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return scaleDetector.isInProgress() || super.onTouchEvent(event);
	}
}
