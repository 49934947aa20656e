/*
 * PagerAdapter that repeats a delegate adapter's pages NUM_LOOPS times so a ViewPager can keep
 * scrolling in one direction. Position-based calls are reduced modulo the delegate's count before
 * being passed on. Object-based and lifecycle calls, saved state and data-set observers go
 * straight to the delegate, so the delegate's change notifications reach the pager.
 */
package com.telnelor.fr.view;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public class LoopPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private androidx.viewpager.widget.PagerAdapter delegate;
    private static final int NUM_LOOPS = 201;

    public LoopPagerAdapter(androidx.viewpager.widget.PagerAdapter delegate_) {
        delegate = delegate_;
    }

    /**
     * E.g. with 4 real pages, position 406 becomes page 2; an empty delegate maps every position
     * to 0.
     */
    private int toRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount == 0) {
            return 0;
        }
        return position % realCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        delegate.destroyItem(container, toRealPosition(position), object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        delegate.finishUpdate(container);
    }

    @Override
    public int getCount() {
        // 4 real pages give 804 positions; an empty delegate gives 0.
        return getRealCount() * NUM_LOOPS;
    }

    @Override
    public int getItemPosition(Object object) {
        return delegate.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return delegate.getPageTitle(toRealPosition(position));
    }

    @Override
    public float getPageWidth(int position) {
        return delegate.getPageWidth(toRealPosition(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return delegate.instantiateItem(container, toRealPosition(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return delegate.isViewFromObject(view, o);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are attached to the delegate itself, so they hear its change notifications
        // directly rather than through this wrapper.
        delegate.registerDataSetObserver(observer);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        delegate.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return delegate.saveState();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        delegate.setPrimaryItem(container, toRealPosition(position), object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        delegate.startUpdate(container);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        delegate.unregisterDataSetObserver(observer);
    }

    /**
     * Package-visible so CustomCirclePageIndicator can show one dot per real page instead of one
     * per looped position.
     */
    int getRealCount() {
        return delegate.getCount();
    }
}
