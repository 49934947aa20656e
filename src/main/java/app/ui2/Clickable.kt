package app.ui2

import app.ui.UiComponent

/**
 * 可点击接口
 */
interface Clickable  : UiComponent {
    /**
     * 检查元素是否可点击
     * @return 返回true表示元素可交互，false表示不可交互
     */
    fun isClickable():Boolean
}
