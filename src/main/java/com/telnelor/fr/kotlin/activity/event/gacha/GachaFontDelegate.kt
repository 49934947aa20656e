/*
 * Gives the composition's text Typeface.DEFAULT for any family name, and b returns null for every
 * family.
 */
package com.telnelor.fr.kotlin.activity.event.gacha

import android.graphics.Typeface
import com.airbnb.lottie.FontAssetDelegate

class GachaFontDelegate: FontAssetDelegate() {
    override fun a(family: String): Typeface {
        return Typeface.DEFAULT
    }

    override fun b(family: String): String? {
        return null
    }
}
