/*
 * Holds resource ids as static int fields: fixed literal ids named by hex suffix, followed by
 * named fields that copy values from the generated R class when ColorIds is first initialised. The
 * named fields mix two resource types, R.color and R.dimen, so the right lookup depends on each
 * field, not on this class. No method here reads or validates an id; callers hand the ints to
 * Android resource APIs.
 */
package app.res;

/**
 * @description : a class containing the referred colors in project.
 */
public final class ColorIds {

	/**
	 * Every literal is the decimal form of the hex in its name: 0x7f0702ff is 0x7f070000
	 * (2131165184) plus 0x2ff (767), giving 2131165951. Keep that match when adding an entry.
	 */
	public static int color_7f0702ff = 2131165951;
	public static int color_7f0705ce = 2131166670;
	public static int color_7f070307 = 2131165959;
	public static int color_7f0705dc = 2131166684;
	public static int color_7f070308 = 2131165960;
	public static int color_7f0705e3 = 2131166691;
	public static int color_7f07030a = 2131165962;
	public static int color_7f0705f3 = 2131166707;
	/**
	 * From here the low suffixes run nearly in sequence, 0x30b through 0x31a, skipping only 0x30d
	 * and 0x314. The lines above interleave them with higher suffixes, so position says nothing
	 * about value.
	 */
	public static int color_7f07030b = 2131165963;
	public static int color_7f07030c = 2131165964;
	public static int color_7f07030e = 2131165966;
	public static int color_7f07030f = 2131165967;
	public static int color_7f070310 = 2131165968;
	public static int color_7f070311 = 2131165969;
	public static int color_7f070312 = 2131165970;
	public static int color_7f070313 = 2131165971;
	public static int color_7f070315 = 2131165973;
	public static int color_7f070316 = 2131165974;
	public static int color_7f070317 = 2131165975;
	public static int color_7f070318 = 2131165976;
	public static int color_7f070319 = 2131165977;
	public static int color_7f07031a = 2131165978;
	/**
	 * After the 0x46x and 0x49x entries, the pairs alternate a suffix below 0x300 with one from
	 * 0x498 upward, e.g. 0x051 beside 0x498.
	 */
	public static int color_7f070469 = 2131166313;
	public static int color_7f07046a = 2131166314;
	public static int color_7f07046b = 2131166315;
	public static int color_7f070492 = 2131166354;
	public static int color_7f070494 = 2131166356;
	public static int color_7f070495 = 2131166357;
	public static int color_7f070496 = 2131166358;
	public static int color_7f070497 = 2131166359;
	public static int color_7f070051 = 2131165265;
	public static int color_7f070498 = 2131166360;
	public static int color_7f070089 = 2131165321;
	public static int color_7f0704aa = 2131166378;
	public static int color_7f0700a4 = 2131165348;
	public static int color_7f0704ab = 2131166379;
	public static int color_7f0700ac = 2131165356;
	public static int color_7f0704ac = 2131166380;
	public static int color_7f0700b1 = 2131165361;
	public static int color_7f0704ad = 2131166381;
	public static int color_7f0700b6 = 2131165366;
	public static int color_7f0704ae = 2131166382;
	public static int color_7f0700cc = 2131165388;
	public static int color_7f0704af = 2131166383;
	public static int color_7f0700cd = 2131165389;
	public static int color_7f0704b0 = 2131166384;
	public static int color_7f0700fd = 2131165437;
	public static int color_7f0704e9 = 2131166441;
	public static int color_7f070111 = 2131165457;
	public static int color_7f0704f6 = 2131166454;
	public static int color_7f070134 = 2131165492;
	public static int color_7f0704f7 = 2131166455;
	public static int color_7f070135 = 2131165493;
	public static int color_7f07050d = 2131166477;
	public static int color_7f07017b = 2131165563;
	public static int color_7f07050e = 2131166478;
	public static int color_7f07017c = 2131165564;
	public static int color_7f070518 = 2131166488;
	public static int color_7f0701b4 = 2131165620;
	public static int color_7f07051c = 2131166492;
	public static int color_7f0701c4 = 2131165636;
	public static int color_7f07052a = 2131166506;
	public static int color_7f07020b = 2131165707;
	public static int color_7f07052b = 2131166507;
	public static int color_7f07020c = 2131165708;
	public static int color_7f070536 = 2131166518;
	/**
	 * The low series ends at 0x2f7 and the high series at 0x5c7. The first block's 0x5ce to 0x5f3
	 * continue that high series, which shows the list is not sorted.
	 */
	public static int color_7f0702ed = 2131165933;
	public static int color_7f070537 = 2131166519;
	public static int color_7f0702ef = 2131165935;
	public static int color_7f07053a = 2131166522;
	public static int color_7f0702f1 = 2131165937;
	public static int color_7f07053b = 2131166523;
	public static int color_7f0702f2 = 2131165938;
	public static int color_7f070563 = 2131166563;
	public static int color_7f0702f4 = 2131165940;
	public static int color_7f070569 = 2131166569;
	public static int color_7f0702f5 = 2131165941;
	public static int color_7f0705a5 = 2131166629;
	public static int color_7f0702f6 = 2131165942;
	public static int color_7f0705ba = 2131166650;
	public static int color_7f0702f7 = 2131165943;
	public static int color_7f0705c7 = 2131166663;

	// Named ids the callers read; each equals its R value.
	public static int bottomText = com.telnelor.fr.R.color.bottomText;
	/**
	 * defaultDimension and the other R.dimen fields below hold dimension ids. Resolve them with a
	 * dimension lookup such as Resources.getDimensionPixelSize, because a colour lookup does not
	 * accept a dimension-typed resource.
	 */
	public static int defaultDimension = com.telnelor.fr.R.dimen.defaultDimension;
	/**
	 * The three default_circle_indicator colours pair with the two default_circle_indicator bools
	 * in BoolIds. All five are copied from R when their class initialises.
	 */
	public static int default_circle_indicator_fill_color = com.telnelor.fr.R.color.default_circle_indicator_fill_color;
	public static int default_circle_indicator_page_color = com.telnelor.fr.R.color.default_circle_indicator_page_color;
	public static int default_circle_indicator_stroke_color = com.telnelor.fr.R.color.default_circle_indicator_stroke_color;
	public static int dimmedText = com.telnelor.fr.R.color.dimmedText;
	public static int divider = com.telnelor.fr.R.color.divider;
	public static int ellipsizedTextMarginStart = com.telnelor.fr.R.dimen.ellipsizedTextMarginStart;
	public static int expire_info_text_color = com.telnelor.fr.R.color.expire_info_text_color;
	public static int expired_text_color = com.telnelor.fr.R.color.expired_text_color;
	public static int giftTicketAccent = com.telnelor.fr.R.color.giftTicketAccent;
	public static int itemSpacing = com.telnelor.fr.R.dimen.itemSpacing;
	public static int itemSpacingHorizontal = com.telnelor.fr.R.dimen.itemSpacingHorizontal;
	public static int itemSpacingVertical = com.telnelor.fr.R.dimen.itemSpacingVertical;
	public static int item_background = com.telnelor.fr.R.color.item_background;
	public static int item_background_coin_badge = com.telnelor.fr.R.color.item_background_coin_badge;
	public static int item_background_selected = com.telnelor.fr.R.color.item_background_selected;
	/**
	 * linkText is the one field here whose name differs from its R entry, which is link_text.
	 * Search R by that name when tracing it.
	 */
	public static int linkText = com.telnelor.fr.R.color.link_text;
	public static int messageText = com.telnelor.fr.R.color.messageText;
	public static int noticeDateTopPadding = com.telnelor.fr.R.dimen.noticeDateTopPadding;
	public static int noticeIconVerticalPadding = com.telnelor.fr.R.dimen.noticeIconVerticalPadding;
	public static int noticeItemPadding = com.telnelor.fr.R.dimen.noticeItemPadding;
	public static int noticeTextStartPadding = com.telnelor.fr.R.dimen.noticeTextStartPadding;
	public static int picksItemMargin = com.telnelor.fr.R.dimen.picksItemMargin;
	/**
	 * rightMarginDimen, specificDateDimension and statusIconSize are dimension ids too, despite
	 * sitting among colours.
	 */
	public static int rightMarginDimen = com.telnelor.fr.R.dimen.rightMarginDimen;
	public static int specificDateDimension = com.telnelor.fr.R.dimen.specificDateDimension;
	public static int statusIconSize = com.telnelor.fr.R.dimen.statusIconSize;
	public static int tabSelectedTextColor = com.telnelor.fr.R.color.tabSelectedTextColor;
	public static int tabUnselectedTextColor = com.telnelor.fr.R.color.tabUnselectedTextColor;
	public static int termsText = com.telnelor.fr.R.color.termsText;
	public static int text_accent = com.telnelor.fr.R.color.text_accent;
	public static int text_episode_free = com.telnelor.fr.R.color.text_episode_free;
	public static int text_primary = com.telnelor.fr.R.color.text_primary;
	public static int text_secondary = com.telnelor.fr.R.color.text_secondary;
	public static int text_selected = com.telnelor.fr.R.color.text_selected;
	public static int text_wait_free = com.telnelor.fr.R.color.text_wait_free;
	public static int text_wait_free_not_charged = com.telnelor.fr.R.color.text_wait_free_not_charged;
	/**
	 * ticketIconSize, titleBadgeSize and waitFreeIconSize near the end are also R.dimen ids, so
	 * the dimension rule above applies to them.
	 */
	public static int ticketIconSize = com.telnelor.fr.R.dimen.ticketIconSize;
	public static int timeTicketAccent = com.telnelor.fr.R.color.timeTicketAccent;
	public static int titleBadgeSize = com.telnelor.fr.R.dimen.titleBadgeSize;
	public static int waitFreeIconSize = com.telnelor.fr.R.dimen.waitFreeIconSize;
}
