/*
 * Sizes a frame to a fixed height-to-width ratio: height is ratio times width, and every child is
 * measured exactly to that box. Width comes from the parent's spec or, when autoResize is on, from
 * a three-column split of the screen width less four gutters.
 */
package com.telnelor.fr.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.telnelor.fr.application.AppGlobalApplication;

import res.DimenIds;
import res.StyleableIds;

/**
 * This is a Linear to fixed at a certain ratio.
 */
public class AutoReSizeLinearLayoutForMain extends FrameLayout {
    public AutoReSizeLinearLayoutForMain(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0);
    }

    private float ratio;

    public final int columns = 3;
    public final float gutter =  AppGlobalApplication.getInstance().getApplicationContext().getResources().getDimension(DimenIds.gutter);

    private float scaleFactor = 1f;
    private boolean autoResize = false;

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs == null) return;

        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(
                attrs, StyleableIds.AutoReSizeLinearLayout, defStyle, defStyle);


            // When the attribute is absent the ratio is 1.43; if attrs is null this whole read is
            // skipped, ratio stays 0 and the measured height is 0.
            this.ratio = a.getFloat(StyleableIds.AutoReSizeLinearLayout_ratio, 1.43F);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int currentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int currentHeight;

        if(this.autoResize == true){
            WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            float screenWidth = dm.widthPixels;

            float padding = this.gutter * 2 *2;

            float width = screenWidth - padding;

            // For a 1080 px screen and a 12 px gutter, 1080 - 48 = 1032, divided by 3 is 344, and
            // times a scale of 1 with ceil gives 344.
            int columnSize  = (int) Math.ceil(width / (float) this.columns *this.scaleFactor);
            currentWidth  = columnSize;
        }
        // With ratio 1.43, a width of 344 gives 491.92, which the int cast truncates to 491.
        currentHeight = (int) (this.ratio * currentWidth);

        setMeasuredDimension(currentWidth, currentHeight);

        // EXACTLY specs force every child to fill the ratio box regardless of its own layout
        // params.
        int childW = MeasureSpec.makeMeasureSpec(currentWidth, MeasureSpec.EXACTLY);
        int childH = MeasureSpec.makeMeasureSpec(currentHeight, MeasureSpec.EXACTLY);

        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.measure(childW, childH);
        }
    }
}
