package home.picks;

import html.HtmlTagHandler;

/**
 * Tag handler for the coin total template.
 */
public class CoinTagHandler extends HtmlTagHandler {
}
