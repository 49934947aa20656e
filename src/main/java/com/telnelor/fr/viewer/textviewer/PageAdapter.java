package com.telnelor.fr.viewer.textviewer;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Adapter for {@link ReversedViewPager}: raw positions 0..2047 are mirrored to logical pages
 * 2048..1, so raw 2047 is page 1, the first (logical pages start at 1).
 */
public abstract class PageAdapter extends PagerAdapter {

    public int getPageNumber(int position) {
        return ReversedViewPager.reverseIndex(position);
    }

    @Override
    public int getCount() {
        return ReversedViewPager.reverseIndex(0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }
}
