/*
 * Tab layout that can size its tabs from the screen width and centers its end tabs. On
 * construction it reads a visible tab count and a minimum width from the CustomTabLayout
 * attributes. For a positive count, it writes max(screen width / count, minimum) into two private
 * TabLayout fields by reflection. After each layout it pads the tab strip so the first and last
 * tabs can be centered. It takes every touch event and handles none, so neither the tabs nor the
 * layout react to touches.
 */
package com.telnelor.fr.kotlin.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import com.google.android.material.tabs.TabLayout
import com.telnelor.fr.R
import bl.AppLog
import java.lang.reflect.Field
import kotlin.math.max

/**
 * 画面幅で均等割り
 *
 *
 */
class CustomTabLayout  : TabLayout {
    /**
     * 表示するタブ数
     */
    private var
    visibleTabCount = 0
    /**
     * 最小幅
     */
    private var
    minTabWidth = 0
    /**
     * 画面横幅
     */
    var
    /**
     * レイアウト幅を取得
     *
     * @return 幅 (px)
     */
    layoutWidth = 0
    /**
     * タブ幅を取得
     *
     * @return 幅 (px)
     */
    var tabWidth = 0

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        // This runs after the TabLayout constructor, so the values written here replace what that
        // constructor stored in those fields.
        readAttributes(
            context,
            attrs
        )
    }

    /**
     * 画面サイズを取得
     *
     * @param context コンテキスト
     * @return 画面サイズ(px)
     */
    private fun getScreenSize(context: Context): IntArray {
        val widthHeight = intArrayOf(0, 0)

        val wm =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val point = Point()
        display.getSize(point)
        widthHeight[0] = point.x
        widthHeight[1] = point.y
        if (isValidSize(widthHeight).not()) {
            // 取得できなかった場合は DisplayMetrics から取得
            val metrics = DisplayMetrics()
            display.getMetrics(metrics)
            widthHeight[0] = metrics.widthPixels
            widthHeight[1] = metrics.heightPixels
        }
        return widthHeight
    }

    /**
     * 属性値を取得
     *
     * @param context コンテキスト
     * @param attrs   属性
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val attributes = context.obtainStyledAttributes(
                attrs,
                R.styleable.CustomTabLayout
            )
            try {
                // Index 1 is read as a float and truncated, so 2.5 gives 2 tabs; index 0 is read
                // as a pixel dimension.
                visibleTabCount = attributes.getFloat(1, 0F)
                    .toInt()
                minTabWidth =
                    attributes.getDimensionPixelSize(0, 0)
            } catch (e: Exception) {
                AppLog.exception(e)
            } finally {
                attributes.recycle()
            }
        }
        // With no attributes, or a count of zero or less, no width is computed; this also keeps
        // the division in computeTabWidth away from zero.
        if (0 < visibleTabCount) {
            computeTabWidth(context)
        }
    }

    /**
     * 画面幅からタブ幅を計算して設定
     *
     * @param context コンテキスト
     */
    private fun computeTabWidth(context: Context) {
        // Uses the full display width, not this view's width. Example: 1080 px across 4 tabs gives
        // 270, raised to minTabWidth if that is larger, such as 300.
        layoutWidth = getScreenSize(context)[0]
        tabWidth = max(
            layoutWidth / visibleTabCount,
            minTabWidth
        )
        setTabWidth("requestedTabMaxWidth")
        setTabWidth("requestedTabMinWidth")
    }

    /**
     * 幅と高さがともに0でないか
     */
    private fun isValidSize(widthHeight: IntArray): Boolean {
        // Any zero dimension from Display.getSize makes getScreenSize fall back to DisplayMetrics.
        return widthHeight[0] != 0 && widthHeight[1] != 0
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Pads the tab strip so the first and last tabs can sit at the layout's center. Example:
        // width 1080 and a 270 px first tab give start padding 405. With no tabs, padding is left as is.
        if ((this.getChildAt(0) as ViewGroup).childCount == 0) return
        // Child 0 of this layout is taken as the tab strip and must be a ViewGroup, otherwise the
        // cast throws.
        val firstTab = (this.getChildAt(0) as ViewGroup).getChildAt(0)
        val lastTab = (this.getChildAt(0) as ViewGroup).getChildAt(
            (this.getChildAt(0) as ViewGroup).childCount - 1
        )
        // End padding mirrors start padding: width 1080 and a 300 px last tab give 390.
        // setPaddingRelative uses start and end, so in right-to-left layouts the sides swap.
        ViewCompat.setPaddingRelative(
            (getChildAt(0) as ViewGroup),
            this.width / 2 - firstTab.width / 2,
            0,
            width / 2 - lastTab.width / 2,
            0
        )
    }

    /**
     * TabLayout 内部のタブ幅フィールドにリフレクションで値を設定
     */
    private fun setTabWidth(tabWidthFieldName: String) {
        // Only NoSuchFieldException and IllegalAccessException are caught and logged, leaving the
        // field unchanged; any other exception leaves this method.
        try {
            val tabWidthField: Field =
                TabLayout::class.java.getDeclaredField(tabWidthFieldName)
            tabWidthField.setAccessible(true)
            tabWidthField.setInt(
                this,
                tabWidth
            )
        } catch (e: NoSuchFieldException) {
            AppLog.exception(e)
        } catch (e: IllegalAccessException) {
            AppLog.exception(e)
        }
    }
}
