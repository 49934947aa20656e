package com.telnelor.fr.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.common.utils.recordThrowable
import app.res.DrawableIds

/**
 * An AppCompatEditText that shows/hides a clear icon
 * hides the clear icon when the view is not focused
 */
open class ClearableEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    /**
     * This tracks whether the icon is shown; handleTouch only clears the text while it is true.
     */
    private var clearButtonVisible = false
    private var clearIconRes: Int = DrawableIds.clearIcon;

    private fun setupListeners() {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // The icon is shown only while the text is non-empty; a null editable counts as
                // empty.
                setClearButtonEnabled((editable?.length ?: 0) > 0)
            }
        })
        setOnTouchListener { v, event -> handleTouch(v, event) }
        onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> handleFocusChange(v, hasFocus) }
    }

    /**
     * Show/hide the "clear all" icon
     * @param value the value to set
     */
    fun setClearButtonEnabled(value: Boolean) {
        clearButtonVisible = value
        // Passing 0 removes the end drawable entirely.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, if (value) clearIconRes else 0, 0)
    }

    companion object {

        /**
         * Handle touch events on the edit text when the clear icon is shown
         */
        private fun ClearableEditText.handleTouch(v: View? = null, event: MotionEvent?): Boolean {
            // Errors are logged and the touch is left unconsumed instead of crashing.
            try {
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    if (clearButtonVisible) {
                        val clearButtonStart: Int
                        var isClearButtonClicked = false
                        // The icon starts at the right edge minus the right compound padding.
                        clearButtonStart = width - compoundPaddingRight
                        // A press at x of 100 px or less before the icon start, or anywhere
                        // further right, counts as a clear tap.
                        if (event.x >= clearButtonStart - 100)
                            isClearButtonClicked = true

                        if (isClearButtonClicked) {
                            setText("")
                            // Consuming the DOWN event keeps the tap from also moving the cursor.
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
                e.recordThrowable()
            }
            return false
        }

        /**
         * Handle hiding the clear icon when the view is not focused
         */
        private fun ClearableEditText.handleFocusChange(v: View? = null, hasFocus: Boolean) {
            try {
                // Losing focus always hides the icon; gaining it shows the icon only if text is
                // present.
                setClearButtonEnabled(hasFocus && text.toString().count() > 0)
            } catch (e: Exception) {
                e.recordThrowable()
            }
        }
    }

    init {
        // Listeners are attached once, when the view is constructed.
        setupListeners()
    }
}
