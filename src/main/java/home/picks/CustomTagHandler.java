package home.picks;

import html.HtmlTagHandler;

/**
 * Tag handler for the ticket count templates (regular count struck through).
 */
public class CustomTagHandler extends HtmlTagHandler {
}
