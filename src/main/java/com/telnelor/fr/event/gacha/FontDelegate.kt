package com.telnelor.fr.event.gacha

import android.graphics.Typeface
import k5.a_2

/**
 * Every font family in the animation resolves to Typeface.DEFAULT.
 */
class FontDelegate : a_2() {
    override fun a(fontFamily: String): Typeface {
        return Typeface.DEFAULT
    }

    override fun b(fontFamily: String): String? {
        return null
    }
}
