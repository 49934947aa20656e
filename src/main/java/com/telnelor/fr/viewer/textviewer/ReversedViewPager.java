/*
 * Wraps a ViewPager so that callers use logical page numbers while the underlying pager uses
 * mirrored positions. Each setCurrentItem call maps the logical number to a mirrored item. The
 * constructor registers one internal listener. It maps each selection back, stores it in
 * logicalPage and forwards it to the single outside listener. pageCount is set by the owner and
 * stays -1 until the count is known.
 */
package com.telnelor.fr.viewer.textviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ReversedViewPager extends androidx.viewpager.widget.ViewPager {
    /**
     * Holds only the listener from the latest addOnPageChangeListener call; a second call replaces
     * the first.
     */
    ViewPager.OnPageChangeListener pageChangeListener;
    ViewPager.OnPageChangeListener internalListener;
    public int logicalPage;
    public int pageCount = -1;

    public ReversedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        internalListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // reverseIndex is its own inverse: logical page 5 is set as item 2043, and 2048 -
                // 2043 gives 5 back here.
                logicalPage = reverseIndex(position);

                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(logicalPage);
                }
            }
        };

        super.addOnPageChangeListener(internalListener);
    }

    // Pages are mirrored around 2048 so that the pager reads right to left.
    static int reverseIndex(int position) {
        return 2048 - position;
    }

    @Override
    public void setCurrentItem(int position, boolean smoothScroll) {
        super.setCurrentItem(reverseIndex(position), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Each new adapter starts at logical page 0, which is pager item 2048.
        setCurrentItem(0, false);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(reverseIndex(item));
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning false tells the pager that no child can scroll horizontally, so a drag inside
        // a page is treated as a page swipe.
        return false;
    }
}
