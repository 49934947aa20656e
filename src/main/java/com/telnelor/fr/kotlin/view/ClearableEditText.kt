/*
 * Shows a clear icon at the right end while the field has text, and empties the field when that
 * end is tapped. Setting isClearButtonEnabled swaps the right compound drawable. A text watcher
 * sets it after every change and the focus listener sets it on focus changes, while the touch
 * listener reads it to decide whether a tap clears the text.
 */
package com.telnelor.fr.kotlin.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.telnelor.fr.R
import bl.AppLog

/**
 * テキストが入力されている場合のみ、右サイドにクリアボタンを表示する EditText
 */
class ClearableEditText : AppCompatEditText {
    /**
     * クリアボタンのDrawable
     */
    private var
            clearIconResId: Int = R.drawable.input_form_ico_delete

    /**
     * クリアボタンが表示されているか
     */
    var
            /**
             * The setter passes 0 for left, top and bottom, so any other compound drawables are
             * removed each time it is set; 0 on the right removes the icon.
             */
            isClearButtonEnabled: Boolean = false
        set(value) {
            field = value
            val rightImage =
                if (field) clearIconResId else 0
            setCompoundDrawablesWithIntrinsicBounds(0, 0, rightImage, 0)

        }

    /**
     * Only the constructor taking attributes is declared, so the view is created by layout
     * inflation or with an explicit AttributeSet.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        setupListeners()
    }

    /**
     * EditText のリスナをセット
     */
    private fun setupListeners() {
        val editText = this

        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // This also runs after setText(""), so clearing hides the icon; it ignores focus,
                // so text set on an unfocused field shows the icon.
                isClearButtonEnabled = editable != null && editable.isNotEmpty()
            }
        })

        setOnTouchListener { view, motionEvent ->
            Companion.onTouch(
                editText,
                view,
                motionEvent
            )

        }
        setOnFocusChangeListener { view, hasFocus ->
            Companion.onFocusChange(
                editText,
                view,
                hasFocus
            )
        }
    }

    companion object {

        /**
         * クリアボタンがタッチされた際にテキストをクリアする
         */
        private fun onTouch(
            editText: ClearableEditText,
            view: View,
            motionEvent: MotionEvent
        ): Boolean {

            try {
                // A down touch counts as on the icon when x is at least the width minus
                // compoundPaddingRight minus 100. Example: width 600 and compoundPaddingRight 60
                // give x of 440 or more. Returning true consumes the touch, while false leaves it
                // to normal EditText handling.
                if (motionEvent.action == MotionEvent.ACTION_DOWN
                    && editText.isClearButtonEnabled) {

                    // クリアボタンがタッチされた場合
                    if (motionEvent.x >= editText.width - editText.compoundPaddingRight - 100) {
                        editText.setText("")
                        return true
                    }
                }
            } catch (e: Exception) {
                AppLog.exception(e)
            }
            return false
        }

        /**
         * 入力にフォーカスなどが当たった際の処理
         */
        private fun onFocusChange(
            editText: ClearableEditText,
            view: View,
            hasFocus: Boolean
        ) {
            try {
                editText.isClearButtonEnabled =
                    hasFocus && editText.text.toString().isNotEmpty()
            } catch (e: Exception) {
                AppLog.exception(e)
            }

        }
    }


}
