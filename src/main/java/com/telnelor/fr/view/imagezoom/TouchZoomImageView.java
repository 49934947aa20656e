package com.telnelor.fr.view.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return scaleDetector.isInProgress() || super.onTouchEvent(event);
	}
}
