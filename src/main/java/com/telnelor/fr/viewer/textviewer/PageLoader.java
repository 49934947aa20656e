/*
 * Lays out pageSource once in a StaticLayout as wide as the canvas, cuts it into pages by line
 * height, and records the text offset where each page begins. Layout is lazy: paginate runs from
 * getPageForTextPosition and drawPage once both canvas sizes are positive, and setFontSize
 * discards the layout, the offsets and the cached bitmaps. Subclasses learn the page count through
 * onPageCountChanged, and each drawn page is kept as a bitmap for reuse.
 */
package com.telnelor.fr.viewer.textviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the text into pages that fit canvasWidth x canvasHeight at the current font size.
 * Pages are 1-based; each page keeps the text offset it starts at.
 */
public abstract class PageLoader {

    /**
     * Set by the caller; pagination waits while either value is zero or negative.
     */
    public int canvasWidth;
    public int canvasHeight;

    private final CharSequence pageSource;
    private int fontSize;
    private StaticLayout layout;
    /**
     * Entry i is the text offset at which page i + 1 starts; after pagination, entry 0 is 0.
     */
    private final List<Integer> pageStarts = new ArrayList<>();
    private final SparseArray<Bitmap> renderedPages = new SparseArray<>();
    private final SparseArray<View> attachedViews = new SparseArray<>();

    public PageLoader(CharSequence pageSource, int fontSize) {
        this.pageSource = pageSource == null ? "" : pageSource;
        this.fontSize = fontSize;
    }

    public abstract void onPageCountChanged(int count);

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        if (this.fontSize == fontSize) return;
        this.fontSize = fontSize;
        layout = null;
        pageStarts.clear();
        renderedPages.clear();
    }

    private void paginate() {
        if (layout != null || canvasWidth <= 0 || canvasHeight <= 0) return;

        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(fontSize);
        layout = StaticLayout.Builder.obtain(pageSource, 0, pageSource.length(), paint, canvasWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .build();

        pageStarts.clear();
        int pageTop = 0;
        pageStarts.add(0);
        for (int line = 0; line < layout.getLineCount(); line++) {
            if (layout.getLineBottom(line) - pageTop > canvasHeight && layout.getLineTop(line) > pageTop) {
                pageTop = layout.getLineTop(line);
                pageStarts.add(layout.getLineStart(line));
            }
        }
        onPageCountChanged(pageStarts.size());
    }

    /** The page (1-based) holding the given text offset; starts pagination when the size is known. */
    public int getPageForTextPosition(int textPosition) {
        paginate();
        int page = 1;
        // Picks the last page that starts at or before the offset; before pagination, or for a
        // negative offset, the answer is 1.
        for (int i = 0; i < pageStarts.size(); i++) {
            if (pageStarts.get(i) <= textPosition) page = i + 1;
        }
        return page;
    }

    /** The text offset the given page (1-based) starts at. */
    public int getTextPosition(int page) {
        if (pageStarts.isEmpty()) return 0;
        // Out-of-range pages are clamped: page 0 gives the first start, and a page past the end
        // gives the last.
        int index = Math.max(0, Math.min(page - 1, pageStarts.size() - 1));
        return pageStarts.get(index);
    }

    public boolean isLoading(int page) {
        return layout == null || page < 1 || page > pageStarts.size();
    }

    public void attachView(int page, View view) {
        attachedViews.put(page, view);
    }

    public Bitmap getRenderedPage(int page) {
        return renderedPages.get(page);
    }

    public void drawPage(Canvas canvas, int page, View view) {
        paginate();
        if (isLoading(page)) return;

        Bitmap bitmap = renderedPages.get(page);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            Canvas pageCanvas = new Canvas(bitmap);
            // The page spans from the top of its first line to the top of the next page's first
            // line, or to the bottom of the layout for the last page.
            int top = layout.getLineTop(layout.getLineForOffset(getTextPosition(page)));
            int bottom = page < pageStarts.size()
                    ? layout.getLineTop(layout.getLineForOffset(pageStarts.get(page)))
                    : layout.getHeight();
            // Clipping to that span keeps the next page's lines off this bitmap once the layout is
            // shifted up by top.
            pageCanvas.clipRect(0, 0, canvasWidth, bottom - top);
            pageCanvas.translate(0, -top);
            layout.draw(pageCanvas);
            renderedPages.put(page, bitmap);
        }

        canvas.drawBitmap(bitmap, 0, 0, null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }
}
