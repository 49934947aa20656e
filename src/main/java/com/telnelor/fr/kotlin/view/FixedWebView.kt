package com.telnelor.fr.kotlin.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

/**
 * On android 5 - 5.1.1 (sdk v21 v22) the WebView is created with a context
 * made from a new Configuration.
 */
class FixedWebView : WebView {
    constructor(context: Context, attrs: AttributeSet?) : super(
        fixContext(context),
        attrs
    )

    companion object {
        private fun fixContext(context: Context): Context {
            val sdkInt = Build.VERSION.SDK_INT
            // Only API 21 and 22 get a context built from a fresh Configuration. All other
            // versions use the given context unchanged.
            return if (sdkInt == Build.VERSION_CODES.LOLLIPOP || sdkInt == Build.VERSION_CODES.LOLLIPOP_MR1) {
                context.createConfigurationContext(Configuration())
            } else {
                context
            }
        }
    }
}
