/*
 * Image view for one text page that draws through a shared PageLoader. bindPage must run before
 * the first draw, because it registers the view with the loader and onDraw reads the loader. The
 * first draw asks the loader to paint the page. Later draws use the view's own image once the
 * loader holds a rendered page.
 */
package com.telnelor.fr.viewer.textviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.telnelor.fr.R;
import bl.AppLog;

public class ViewPagerPageView extends ImageView {

    PageLoader pageLoader;
    boolean loaded = false;
    ProgressBar progressBar;

    public ViewPagerPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    int pageIndex;

    public void bindPage(ViewGroup parentView, PageLoader pageLoader, int pageNumber) {
        this.pageIndex = pageNumber;
        this.pageLoader = pageLoader;
        this.progressBar = parentView.findViewById(R.id.progress_view);

        pageLoader.attachView(pageNumber, this);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        if (pageLoader.getRenderedPage(pageIndex) != null && loaded){
            try {
                super.onDraw(canvas);
            }
            catch (Exception e) {
                AppLog.logError(e);
            }
            return;
        }
        else {
            // The first page provides the canvas size used for pagination.
            if (pageIndex == 1 && !loaded) {
                pageLoader.canvasWidth = canvas.getWidth();
                pageLoader.canvasHeight = canvas.getHeight();
                pageLoader.getPageForTextPosition(1);
            }

            pageLoader.drawPage(canvas, pageIndex, this);
            // This is set after any draw attempt, so page 1 reports the canvas size to the loader
            // only on its first draw.
            loaded = true;
        }
    }
}
