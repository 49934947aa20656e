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
        if (spannedIndex >= 0) stringBuilder.setSpan(
            iconSpan,
            spannedIndex,
            spannedIndex + pattern.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        textView.setText(stringBuilder, TextView.BufferType.SPANNABLE)
    }

    /**
     * Sets [message] on the TextView with the image inserted at character index [iconPosition]
     * (0 puts it before the text; an index past the end puts it after). The image is scaled to
     * the text's line height, keeping its aspect ratio.
     */
    fun setTextWithImage(
        textView: TextView,
        drawable: Drawable,
        message: CharSequence,
        iconPosition: Int = 0
    ) {
        val position = iconPosition.coerceIn(0, message.length)
        val stringBuilder = SpannableStringBuilder(message).insert(position, ICON_PLACEHOLDER)
        val height = if (textView.lineHeight > 0) textView.lineHeight else drawable.intrinsicHeight
        val width = if (drawable.intrinsicHeight > 0) drawable.intrinsicWidth * height / drawable.intrinsicHeight else height
        drawable.setBounds(0, 0, width, height)
        stringBuilder.setSpan(
            ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
            position,
            position + ICON_PLACEHOLDER.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.setText(stringBuilder, TextView.BufferType.SPANNABLE)
    }

    private const val ICON_PLACEHOLDER = " "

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
