/*
 * Stateless top-level helpers that push values onto views: images, colours from resources or from
 * parsed strings, bold or normal typeface, HTML text, tints and visibility. Each takes the target
 * view first and acts at once, so calls can come in any order; applyTextStyle just runs the
 * typeface and colour helpers together. @file:JvmName fixes the Java-facing class name as
 * BindingAdaptersKt.
 */
@file:JvmName("BindingAdaptersKt")

package app.common.utils

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.res.R
import com.telnelor.fr.gelatin.components.view.GelatinLargeButton

fun loadImage(imageView: ImageView, imageUrl: String, placeholderRes: Int, isCropped: Boolean) {
    imageView.loadImage(imageUrl, placeholderRes, crop = isCropped)
}

fun setBackgroundColorFromString(view: View, colorString: String) {
    // Color.parseColor throws on a string it cannot read; runCatching turns that into null, so a
    // bad string leaves the background as it was.
    runCatching {
        Color.parseColor(colorString)
    }.getOrNull()?.let {
        view.setBackgroundColor(it)
    }
}

fun applyTextColor(textView: TextView, isHighlight: Boolean) {

    // Highlighted text takes theme_app, all other text white, both resolved through the view's own
    // context.
    if (isHighlight) textView.setTextColor(
        ContextCompat.getColor(
            textView.context, R.color.theme_app
        )
    ) else textView.setTextColor(
        ContextCompat.getColor(
            textView.context, R.color.white
        )
    )
}

fun applyBoldStyle(textView: TextView, isHighlight: Boolean) {
    if (isHighlight)
        textView.setTypeface(null, Typeface.BOLD)
    else textView.setTypeface(null, Typeface.NORMAL)
}

fun setButtonDisabled(gelatinLargeButton: GelatinLargeButton, isEnable: Boolean) {
    gelatinLargeButton.setDisabled(isEnable)
}

fun applyTextStyle(textView: TextView, isHighlight: Boolean) {
    applyBoldStyle(textView, isHighlight)
    applyTextColor(textView, isHighlight)
}

fun setHtmlText(textView: TextView, htmlString: String) {
    // Legacy mode separates block elements such as paragraphs with blank lines.
    textView.text = HtmlCompat.fromHtml(htmlString, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

fun setTextColorFromString(textView: TextView, colorString: String) {
    runCatching {
        Color.parseColor(colorString)
    }.getOrNull()?.let {
        textView.setTextColor(it)
    }
}

fun setImageTint(imageView: ImageView, colorInt: Int) {
    // ImageView.setColorFilter(int) tints with SRC_ATOP, so the colour replaces the drawable's
    // colours while its transparency stays.
    imageView.setColorFilter(colorInt)
}

fun setImageTintFromString(imageView: ImageView, colorString: String) {
    runCatching {
        Color.parseColor(colorString)
    }.getOrNull()?.let {
        imageView.setColorFilter(it)
    }
}

fun setVisible(view: View, isVisible: Boolean) {
    view.visibility = if (isVisible) View.VISIBLE else View.GONE
}
