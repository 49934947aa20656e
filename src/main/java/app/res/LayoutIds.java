/*
 * Holds resource ids as static int fields: eleven consecutive literal ids, then named fields
 * copied from the generated R class when LayoutIds initialises. The named block mixes R.layout
 * ids, which are inflated, with R.array ids, which are read as arrays, so callers must pick the
 * lookup for each field.
 */
package app.res;

/**
 * @description : a class containing the referred layouts in project.
 */
public final class LayoutIds {

	/**
	 * The literals run from 0x7f030000 (2130903040) upward by one to 0x7f03000a (2130903050), each
	 * matching the hex in its name.
	 */
	public static int layout_7f030000 = 2130903040;
	public static int layout_7f030001 = 2130903041;
	public static int layout_7f030002 = 2130903042;
	public static int layout_7f030003 = 2130903043;
	public static int layout_7f030004 = 2130903044;
	public static int layout_7f030005 = 2130903045;
	public static int layout_7f030006 = 2130903046;
	public static int layout_7f030007 = 2130903047;
	public static int layout_7f030008 = 2130903048;
	public static int layout_7f030009 = 2130903049;
	public static int layout_7f03000a = 2130903050;

	// Named ids the callers read; each equals its R value.
	public static int activityAttendancePrize = com.telnelor.fr.R.layout.activity_attendance_prize;
	public static int attendance_prize_item = com.telnelor.fr.R.layout.attendance_prize_item;
	public static int bookshelfTabLayout = com.telnelor.fr.R.layout.bookshelf_tab_layout;
	public static int comingSoonTabLayout = com.telnelor.fr.R.layout.coming_soon_tab_layout;
	/**
	 * connectChangeDescriptions, emailRegisterDescription and the three pack footer_messages
	 * fields are R.array ids, not layouts. Read them with an array lookup; passing one to an
	 * inflater does not give a layout.
	 */
	public static int connectChangeDescriptions = com.telnelor.fr.R.array.connectChangeDescriptions;
	public static int easter_pack_footer_messages = com.telnelor.fr.R.array.easter_pack_footer_messages;
	public static int emailRegisterDescription = com.telnelor.fr.R.array.emailRegisterDescription;
	public static int homeTabLayout = com.telnelor.fr.R.layout.home_tab_layout;
	public static int layoutCommHeader = com.telnelor.fr.R.layout.layout_comm_header;
	public static int layoutCommListItem = com.telnelor.fr.R.layout.layout_comm_list_item;
	public static int layoutCommListItemLoading = com.telnelor.fr.R.layout.layout_comm_list_item_loading;
	public static int layoutKeywordSearch = com.telnelor.fr.R.layout.layout_keyword_search;
	public static int mypageTabLayout = com.telnelor.fr.R.layout.mypage_tab_layout;
	public static int rankingTabLayout = com.telnelor.fr.R.layout.ranking_tab_layout;
	public static int tabTextLong = com.telnelor.fr.R.layout.tab_text_long;
	public static int tabTextShort = com.telnelor.fr.R.layout.tab_text_short;
	public static int valentine_pack_footer_messages = com.telnelor.fr.R.array.valentine_pack_footer_messages;
	public static int welcome_pack_footer_messages = com.telnelor.fr.R.array.welcome_pack_footer_messages;
}
