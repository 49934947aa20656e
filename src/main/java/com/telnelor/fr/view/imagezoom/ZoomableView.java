package com.telnelor.fr.view.imagezoom;

/**
 * A view whose content can be zoomed; getScale() is 1 when not zoomed.
 */
public interface ZoomableView {
	float getScale();
}
