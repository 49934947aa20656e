/*
 * Holds resource ids as static int fields: literal ids named by hex suffix, then named fields
 * copied from the generated R class when StringIds is first initialised. Most named fields are
 * R.color ids and only some are R.string ids, so each field's lookup follows its R type rather
 * than this class's name. The easter, valentine and welcome pack entries come as parallel sets of
 * ids. Nothing here is computed; callers pass the ints to Android resource lookups.
 */
package app.res;

/**
 * @description : a class containing the referred strings in project.
 */
public final class StringIds {

	/**
	 * Each literal equals the hex in its name, e.g. 0x7f060080 is 0x7f060000 (2131099648) plus
	 * 0x80 (128), giving 2131099776. The values are fixed and do not follow R.
	 */
	public static int string_7f060080 = 2131099776;
	/**
	 * The opening lines alternate a low suffix from 0x080 with a high one from 0x383, so adjacent
	 * fields are not neighbouring ids.
	 */
	public static int string_7f060383 = 2131100547;
	public static int string_7f060084 = 2131099780;
	public static int string_7f060384 = 2131100548;
	public static int string_7f060089 = 2131099785;
	public static int string_7f060385 = 2131100549;
	public static int string_7f06008a = 2131099786;
	public static int string_7f060386 = 2131100550;
	public static int string_7f060091 = 2131099793;
	public static int string_7f060387 = 2131100551;
	public static int string_7f060093 = 2131099795;
	public static int string_7f060388 = 2131100552;
	public static int string_7f0600b2 = 2131099826;
	public static int string_7f0603a5 = 2131100581;
	public static int string_7f0600b3 = 2131099827;
	public static int string_7f0603a8 = 2131100584;
	public static int string_7f0600b5 = 2131099829;
	public static int string_7f0603a9 = 2131100585;
	public static int string_7f0600b7 = 2131099831;
	public static int string_7f0603aa = 2131100586;
	public static int string_7f0600bf = 2131099839;
	public static int string_7f0603ad = 2131100589;
	public static int string_7f0600d0 = 2131099856;
	public static int string_7f0603af = 2131100591;
	public static int string_7f0600d1 = 2131099857;
	public static int string_7f0603b3 = 2131100595;
	public static int string_7f060104 = 2131099908;
	public static int string_7f0603b4 = 2131100596;
	public static int string_7f060105 = 2131099909;
	public static int string_7f0603b9 = 2131100601;
	public static int string_7f060106 = 2131099910;
	public static int string_7f0603bb = 2131100603;
	public static int string_7f060134 = 2131099956;
	public static int string_7f0603bc = 2131100604;
	public static int string_7f060135 = 2131099957;
	public static int string_7f0603bd = 2131100605;
	public static int string_7f060136 = 2131099958;
	public static int string_7f0603be = 2131100606;
	public static int string_7f060137 = 2131099959;
	public static int string_7f0603c1 = 2131100609;
	/**
	 * Here the alternation pauses: 0x138 to 0x13c follow one after another before the pairing
	 * resumes.
	 */
	public static int string_7f060138 = 2131099960;
	public static int string_7f060139 = 2131099961;
	public static int string_7f06013a = 2131099962;
	public static int string_7f06013b = 2131099963;
	public static int string_7f06013c = 2131099964;
	public static int string_7f060141 = 2131099969;
	/**
	 * A second pairing starts here: a low series from 0x01b to 0x07f alternates with a high series
	 * from 0x141 to 0x382. Each series stops one short of where the first block's pair starts, at
	 * 0x080 and 0x383.
	 */
	public static int string_7f06001b = 2131099675;
	public static int string_7f060142 = 2131099970;
	public static int string_7f060020 = 2131099680;
	public static int string_7f060143 = 2131099971;
	public static int string_7f06002a = 2131099690;
	public static int string_7f060144 = 2131099972;
	public static int string_7f06003c = 2131099708;
	public static int string_7f060145 = 2131099973;
	public static int string_7f06003f = 2131099711;
	public static int string_7f060146 = 2131099974;
	public static int string_7f060044 = 2131099716;
	public static int string_7f060147 = 2131099975;
	public static int string_7f060054 = 2131099732;
	public static int string_7f060148 = 2131099976;
	public static int string_7f060055 = 2131099733;
	public static int string_7f060149 = 2131099977;
	public static int string_7f060056 = 2131099734;
	public static int string_7f06014a = 2131099978;
	public static int string_7f060058 = 2131099736;
	public static int string_7f06014b = 2131099979;
	public static int string_7f06005b = 2131099739;
	public static int string_7f06014c = 2131099980;
	public static int string_7f06005c = 2131099740;
	public static int string_7f06014d = 2131099981;
	public static int string_7f06005d = 2131099741;
	public static int string_7f06014e = 2131099982;
	public static int string_7f060063 = 2131099747;
	public static int string_7f06014f = 2131099983;
	public static int string_7f060065 = 2131099749;
	public static int string_7f060150 = 2131099984;
	public static int string_7f060067 = 2131099751;
	public static int string_7f060153 = 2131099987;
	public static int string_7f060069 = 2131099753;
	/**
	 * The high series skips from 0x153 to 0x351 here. Lookup is by field name, so the gap has no
	 * effect.
	 */
	public static int string_7f060351 = 2131100497;
	public static int string_7f06006c = 2131099756;
	public static int string_7f060352 = 2131100498;
	public static int string_7f06006f = 2131099759;
	public static int string_7f060353 = 2131100499;
	public static int string_7f060073 = 2131099763;
	public static int string_7f06035d = 2131100509;
	public static int string_7f060074 = 2131099764;
	public static int string_7f06035e = 2131100510;
	public static int string_7f060076 = 2131099766;
	public static int string_7f06037b = 2131100539;
	public static int string_7f060077 = 2131099767;
	public static int string_7f06037c = 2131100540;
	public static int string_7f06007a = 2131099770;
	public static int string_7f060380 = 2131100544;
	public static int string_7f06007d = 2131099773;
	public static int string_7f060381 = 2131100545;
	public static int string_7f06007f = 2131099775;
	public static int string_7f060382 = 2131100546;

	// Named ids the callers read; each equals its R value.
	public static int availableBackground = com.telnelor.fr.R.color.availableBackground;
	/**
	 * coinBadgeRowBackground and most fields below are R.color ids despite the class name. Resolve
	 * them with a colour lookup, not getString.
	 */
	public static int coinBadgeRowBackground = com.telnelor.fr.R.color.coinBadgeRowBackground;
	public static int colorActive = com.telnelor.fr.R.color.colorActive;
	public static int colorInactive = com.telnelor.fr.R.color.colorInactive;
	public static int colorSelected = com.telnelor.fr.R.color.colorSelected;
	public static int colorSortActive = com.telnelor.fr.R.color.colorSortActive;
	public static int colorSortInactive = com.telnelor.fr.R.color.colorSortInactive;
	public static int colorUnselected = com.telnelor.fr.R.color.colorUnselected;
	/**
	 * connecting is one of the R.string ids in this block. The others are loading, the nine pack
	 * titles, pack_bottom_text, pack_dimmed_text and the two searchHint fields.
	 */
	public static int connecting = com.telnelor.fr.R.string.connecting;
	public static int easter_pack_action_button_background = com.telnelor.fr.R.color.easter_pack_action_button_background;
	public static int easter_pack_background = com.telnelor.fr.R.color.easter_pack_background;
	/**
	 * The easter, valentine and welcome packs each have the same six named ids here: background,
	 * action button background, footer message background, and first, second and third titles.
	 * Their footer message arrays are in LayoutIds.
	 */
	public static int easter_pack_first_title = com.telnelor.fr.R.string.easter_pack_first_title;
	public static int easter_pack_footer_message_background = com.telnelor.fr.R.color.easter_pack_footer_message_background;
	public static int easter_pack_second_title = com.telnelor.fr.R.string.easter_pack_second_title;
	public static int easter_pack_third_title = com.telnelor.fr.R.string.easter_pack_third_title;
	public static int emptyBackground = com.telnelor.fr.R.color.emptyBackground;
	public static int episodeFreeText = com.telnelor.fr.R.color.episodeFreeText;
	public static int expiryActive = com.telnelor.fr.R.color.expiryActive;
	public static int expiryInactive = com.telnelor.fr.R.color.expiryInactive;
	public static int filterSelectedTextColor = com.telnelor.fr.R.color.filterSelectedTextColor;
	public static int filterUnselectedTextColor = com.telnelor.fr.R.color.filterUnselectedTextColor;
	public static int highlightText = com.telnelor.fr.R.color.highlightText;
	/**
	 * listBackground reads R.color.list_background, the one name in this block that differs from
	 * its R entry.
	 */
	public static int listBackground = com.telnelor.fr.R.color.list_background;
	/**
	 * StringIds.loading is a string id, while AttrIds.loading holds the R.anim id of the same
	 * name. The simple names clash, so qualify them with the class when code uses both.
	 */
	public static int loading = com.telnelor.fr.R.string.loading;
	public static int notificationColor = com.telnelor.fr.R.color.notificationColor;
	public static int pack_bottom_text = com.telnelor.fr.R.string.pack_bottom_text;
	/**
	 * pack_bottom_text and pack_dimmed_text are strings, while ColorIds.bottomText and
	 * ColorIds.dimmedText are colours. The similar names resolve to different resource types.
	 */
	public static int pack_dimmed_text = com.telnelor.fr.R.string.pack_dimmed_text;
	public static int primaryText = com.telnelor.fr.R.color.primaryText;
	public static int readText = com.telnelor.fr.R.color.readText;
	public static int searchHintAuthorName = com.telnelor.fr.R.string.searchHintAuthorName;
	public static int searchHintProduct = com.telnelor.fr.R.string.searchHintProduct;
	public static int secondaryText = com.telnelor.fr.R.color.secondaryText;
	public static int selectedTabColor = com.telnelor.fr.R.color.selectedTabColor;
	public static int statusText = com.telnelor.fr.R.color.statusText;
	public static int unavailableBackground = com.telnelor.fr.R.color.unavailableBackground;
	public static int unreadText = com.telnelor.fr.R.color.unreadText;
	public static int unselectedTabColor = com.telnelor.fr.R.color.unselectedTabColor;
	public static int valentine_pack_action_button_background = com.telnelor.fr.R.color.valentine_pack_action_button_background;
	public static int valentine_pack_background = com.telnelor.fr.R.color.valentine_pack_background;
	public static int valentine_pack_first_title = com.telnelor.fr.R.string.valentine_pack_first_title;
	public static int valentine_pack_footer_message_background = com.telnelor.fr.R.color.valentine_pack_footer_message_background;
	public static int valentine_pack_second_title = com.telnelor.fr.R.string.valentine_pack_second_title;
	public static int valentine_pack_third_title = com.telnelor.fr.R.string.valentine_pack_third_title;
	/**
	 * waitFreeNotChargedText and waitFreeText are colour ids that keep their R names. ColorIds has
	 * separate text_wait_free entries that point at other R colours.
	 */
	public static int waitFreeNotChargedText = com.telnelor.fr.R.color.waitFreeNotChargedText;
	public static int waitFreeText = com.telnelor.fr.R.color.waitFreeText;
	public static int welcome_pack_action_button_background = com.telnelor.fr.R.color.welcome_pack_action_button_background;
	public static int welcome_pack_background = com.telnelor.fr.R.color.welcome_pack_background;
	public static int welcome_pack_first_title = com.telnelor.fr.R.string.welcome_pack_first_title;
	public static int welcome_pack_footer_message_background = com.telnelor.fr.R.color.welcome_pack_footer_message_background;
	public static int welcome_pack_second_title = com.telnelor.fr.R.string.welcome_pack_second_title;
	public static int welcome_pack_third_title = com.telnelor.fr.R.string.welcome_pack_third_title;
}
