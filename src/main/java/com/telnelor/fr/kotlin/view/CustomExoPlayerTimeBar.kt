/*
 * Time bar whose effective enabled state is the last requested one unless a forced disable is set;
 * setForceDisabled reapplies the stored request, so lifting it restores that request.
 */
package com.telnelor.fr.kotlin.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.DefaultTimeBar

class CustomExoPlayerTimeBar  : DefaultTimeBar {
    /**
     * 有効化/無効化状態
     */
    private var
            isEnable = false
    /**
     * TimeBar自体を無効化
     */
    private var
            isForceDisable = false

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    )

    override fun setEnabled(enabled: Boolean) {
        isEnable = enabled
        super.setEnabled(!isForceDisable && enabled)

    }
    fun setForceDisabled(disable: Boolean) {
        isForceDisable = disable
        setEnabled(isEnable)
    }
}
