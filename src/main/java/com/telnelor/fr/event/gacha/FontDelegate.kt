/*
 * Makes Lottie draw every text layer in the platform default typeface instead of loading font
 * assets.
 */
package com.telnelor.fr.event.gacha

import android.graphics.Typeface
import com.airbnb.lottie.FontAssetDelegate

class FontDelegate : FontAssetDelegate() {
    override fun fetchFont(fontFamily: String): Typeface {
        return Typeface.DEFAULT
    }

    override fun getFontPath(fontFamily: String): String? {
        return null
    }
}
