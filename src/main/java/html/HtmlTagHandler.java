package html;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * Html.fromHtml tag handler for the tags Html leaves alone in the price/ticket templates:
 * &lt;strike&gt; and &lt;del&gt; strike their text through (regular price next to a discounted one).
 */
public class HtmlTagHandler implements Html.TagHandler {

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("strike") || tag.equalsIgnoreCase("del")) {
			if (opening) {
				output.setSpan(new StrikethroughSpan(), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
			} else {
				StrikethroughSpan[] spans = output.getSpans(0, output.length(), StrikethroughSpan.class);
				for (int i = spans.length - 1; i >= 0; i--) {
					StrikethroughSpan span = spans[i];
					if (output.getSpanFlags(span) == Spannable.SPAN_MARK_MARK) {
						int start = output.getSpanStart(span);
						output.removeSpan(span);
						if (start != output.length()) {
							output.setSpan(new StrikethroughSpan(), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						break;
					}
				}
			}
		}
	}
}
