package app.ui

import android.text.SpannableString

/**
 * Spannable 텍스트를 만들수 있는 빌더 오브젝트 입니다.
 *
 * @property format SpannableString 로 변환하고자 하는 원본 문자열
 */
class SpannableTextBuilder(private var format: String) {

    /**
     * Character range of one substituted text in the final string, with the spans to apply there.
     */
    private inner class SpanRange(val start: Int, val end: Int, val attrs: List<Any>, val flag: Int)

    private val spans = ArrayList<SpanRange>()

    /**
     * 문자열 내에 첫번째로 발견한 "%s" 표현을 입력한 문자열로 치환합니다.
     *
     * @param target 치환 대상 문자열
     */
    private fun replacePlaceholder(target: String): Pair<Int, Int> {
        val start = format.indexOf("%s")
        /**
         * With no "%s" left, (0, 0) is returned, which addSpan treats as no span.
         */
        if(start < 0) return (0 to 0)

        /**
         * Example: format "Hi %s!" and target "Bob" give start 3 and end 6, and format becomes "Hi
         * Bob!".
         */
        val end = start + target.length
        format = format.replaceFirst("%s", target)
        return (start to end)
    }

    fun addSpan(target: String, attrs: List<Any>, flag: Int) = apply{
        val replacedString = replacePlaceholder(target)

        // An end of 0 means nothing was replaced, or an empty target was placed at offset 0. No
        // span is recorded then.
        if(replacedString.second > 0)
            spans.add(SpanRange(replacedString.first, replacedString.second, attrs, flag))
    }

    fun build(): SpannableString {
        return SpannableString(format).also { spannableString ->
            spans.forEach { spans ->
                spans.attrs.forEach { spannableString.setSpan(it, spans.start, spans.end, spans.flag) }
            }
        }
    }
}
