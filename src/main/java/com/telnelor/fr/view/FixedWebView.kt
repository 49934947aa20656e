/*
 * WebView built with the given attributes and a context passed through applyContext, which returns
 * it unchanged.
 */
package com.telnelor.fr.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class FixedWebView(context: Context, attrs: AttributeSet?) : WebView(applyContext(context), attrs) {

    companion object {
        private fun applyContext(context: Context) : Context
        {
            return context
        }
    }
}
