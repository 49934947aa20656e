package app.common.utils

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.ImageSpan
import android.widget.TextView

object TextSpanHelper {
    /**
     * Insert an image into the TextView at the position of the pattern.
     */
    fun insertImageAt(
        textView: TextView,
        drawable: Drawable,
        text: CharSequence = textView.text,
        pattern: String = "\$icon\$",
        alignment: Int = ImageSpan.ALIGN_BOTTOM,
        width: Int = drawable.intrinsicWidth,
        height: Int = drawable.intrinsicHeight
    ) {
        val stringBuilder = SpannableStringBuilder(text)

        // Bounds must be set before the span is built, since ImageSpan draws with the drawable's
        // bounds.
        drawable.setBounds(0, 0, width, height)
        val iconSpan = ImageSpan(drawable, alignment)

        // Only the first occurrence of the pattern is replaced by the image.
        val spannedIndex = text.indexOf(pattern)
        stringBuilder.setSpan(
            iconSpan,
            spannedIndex,
            spannedIndex + pattern.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        textView.setText(stringBuilder, TextView.BufferType.SPANNABLE)
    }

    /**
     * Set bullet list
     */
    fun setBulletList(
        textView: TextView,
        footerComments: Array<String>,
    ) {
        val ssb = SpannableStringBuilder()
        for ((index, hint) in footerComments.withIndex()) {
            var comment = hint
            // A newline goes between items but not after the last, so there is no trailing empty
            // bullet line.
            if (footerComments.size - 1 != index) {
                comment += "\n"
            }
            // Each BulletSpan covers one item plus its newline, so every item is its own bulleted
            // paragraph with a 10 px gap.
            ssb.append(comment, BulletSpan(10), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = ssb
    }
}
