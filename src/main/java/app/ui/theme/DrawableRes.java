/*
 * Holds 82 public static int fields and no methods. The static block sets 55 of them to literals:
 * 26 Upper fields, 26 lettered fields A to Z, and A0, B0 and C0. The 27 named fields after the
 * block copy entries of the generated R class's drawable table, and since Java runs static code in
 * source order they are set after the literals. No field is final, so any code can reassign one
 * and every later reader sees the change.
 */
package app.ui.theme;

public final class DrawableRes {
  public static int drawableIdUpperA;
  public static int drawableIdUpperB;
  public static int drawableIdUpperC;
  public static int drawableIdUpperD;
  public static int drawableIdUpperE;
  public static int drawableIdUpperF;
  public static int drawableIdUpperG;
  public static int drawableIdUpperH;
  public static int drawableIdUpperI;
  public static int drawableIdUpperJ;
  public static int drawableIdUpperK;
  public static int drawableIdUpperL;
  public static int drawableIdUpperM;
  public static int drawableIdUpperN;
  public static int drawableIdUpperO;
  public static int drawableIdUpperP;
  public static int drawableIdUpperQ;
  public static int drawableIdUpperR;
  public static int drawableIdUpperS;
  public static int drawableIdUpperT;
  public static int drawableIdUpperU;
  public static int drawableIdUpperV;
  public static int drawableIdUpperW;
  public static int drawableIdUpperX;
  public static int drawableIdUpperY;
  public static int drawableIdUpperZ;
  public static int drawableIdA;
  /**
   * A0, B0 and C0 sit among the lettered fields but are separate fields with their own literals;
   * they are not derived from A, B and C.
   */
  public static int drawableIdA0;
  public static int drawableIdB;
  public static int drawableIdB0;
  public static int drawableIdC;
  public static int drawableIdC0;
  public static int drawableIdD;
  public static int drawableIdE;
  public static int drawableIdF;
  public static int drawableIdG;
  public static int drawableIdH;
  public static int drawableIdI;
  public static int drawableIdJ;
  public static int drawableIdK;
  public static int drawableIdL;
  public static int drawableIdM;
  public static int drawableIdN;
  public static int drawableIdO;
  public static int drawableIdP;
  public static int drawableIdQ;
  public static int drawableIdR;
  public static int drawableIdS;
  public static int drawableIdT;
  public static int drawableIdU;
  public static int drawableIdV;
  public static int drawableIdW;
  public static int drawableIdX;
  public static int drawableIdY;
  public static int drawableIdZ;

  static {
    // Each line assigns one literal; the block runs once, when the class is first used, and never
    // again.
    drawableIdUpperA = 2131231096;
    drawableIdUpperB = 2131231097;
    drawableIdUpperC = 2131231098;
    drawableIdUpperD = 2131231099;
    drawableIdUpperE = 2131231100;
    drawableIdUpperF = 2131231132;
    drawableIdUpperG = 2131231133;
    drawableIdUpperH = 2131231134;
    drawableIdUpperI = 2131231135;
    drawableIdUpperJ = 2131231136;
    drawableIdUpperK = 2131231137;
    drawableIdUpperL = 2131231138;
    drawableIdUpperM = 2131231150;
    drawableIdUpperN = 2131231224;
    drawableIdUpperO = 2131231227;
    drawableIdUpperP = 2131231232;
    drawableIdUpperQ = 2131231233;
    drawableIdUpperR = 2131231234;
    drawableIdUpperS = 2131231235;
    drawableIdUpperT = 2131231334;
    drawableIdUpperU = 2131231335;
    drawableIdUpperV = 2131231336;
    drawableIdUpperW = 2131231337;
    drawableIdUpperX = 2131231338;
    drawableIdUpperY = 2131231339;
    drawableIdUpperZ = 2131231409;
    drawableIdA = 2131230851;
    drawableIdA0 = 2131231446;
    drawableIdB = 2131230852;
    drawableIdB0 = 2131231502;
    drawableIdC = 2131230854;
    drawableIdC0 = 2131231503;
    drawableIdD = 2131230869;
    drawableIdE = 2131230870;
    drawableIdF = 2131230871;
    drawableIdG = 2131230872;
    drawableIdH = 2131230873;
    drawableIdI = 2131230874;
    drawableIdJ = 2131230875;
    drawableIdK = 2131230876;
    drawableIdL = 2131230877;
    drawableIdM = 2131230878;
    drawableIdN = 2131230879;
    drawableIdO = 2131231018;
    drawableIdP = 2131231059;
    drawableIdQ = 2131231060;
    drawableIdR = 2131231061;
    drawableIdS = 2131231062;
    drawableIdT = 2131231082;
    drawableIdU = 2131231083;
    drawableIdV = 2131231084;
    drawableIdW = 2131231092;
    drawableIdX = 2131231093;
    drawableIdY = 2131231094;
    drawableIdZ = 2131231095;
  }

  // Named ids the callers read; each equals its R value.
  public static int I = com.telnelor.fr.R.drawable.gelatin_ic_list_item_i;
  public static int L = com.telnelor.fr.R.drawable.gelatin_ic_list_item_l;
  public static int N = com.telnelor.fr.R.drawable.gelatin_ic_list_item_n;
  /**
   * Java names do not always match the R names: backArrow reads back_arrow and buyTicketIcon reads
   * buy_ticket_icon, while bookmark_on keeps its R name, so search by the R entry when renaming a
   * drawable.
   */
  public static int backArrow = com.telnelor.fr.R.drawable.back_arrow;
  public static int bookmark_hint = com.telnelor.fr.R.drawable.bookmark_hint;
  public static int bookmark_off = com.telnelor.fr.R.drawable.bookmark_off;
  /**
   * bookmark_off and bookmark_on copy two different R entries; swapping them here would swap them
   * for every reader of this class.
   */
  public static int bookmark_on = com.telnelor.fr.R.drawable.bookmark_on;
  public static int buyTicketIcon = com.telnelor.fr.R.drawable.buy_ticket_icon;
  public static int campaignExclusiveIcon = com.telnelor.fr.R.drawable.campaign_exclusive_icon;
  public static int campaignIcon = com.telnelor.fr.R.drawable.campaign_icon;
  /**
   * checkboxChecked and checkboxUnchecked copy checkbox_checked and checkbox_unchecked
   * respectively.
   */
  public static int checkboxChecked = com.telnelor.fr.R.drawable.checkbox_checked;
  public static int checkboxUnchecked = com.telnelor.fr.R.drawable.checkbox_unchecked;
  public static int close = com.telnelor.fr.R.drawable.close;
  public static int coin_icon = com.telnelor.fr.R.drawable.coin_icon;
  public static int defaultStickerIcon = com.telnelor.fr.R.drawable.default_sticker_icon;
  public static int exclusiveStickerIcon = com.telnelor.fr.R.drawable.exclusive_sticker_icon;
  public static int gift_ticket_hint = com.telnelor.fr.R.drawable.gift_ticket_hint;
  /**
   * The three notice label fields each copy their own entry; noticeLabelEventT1 reads
   * notice_label_event_t1, not notice_label_event.
   */
  public static int noticeLabelEvent = com.telnelor.fr.R.drawable.notice_label_event;
  public static int noticeLabelEventT1 = com.telnelor.fr.R.drawable.notice_label_event_t1;
  public static int noticeLabelNormal = com.telnelor.fr.R.drawable.notice_label_normal;
  public static int search = com.telnelor.fr.R.drawable.search;
  public static int settingArrow = com.telnelor.fr.R.drawable.setting_arrow;
  public static int thumbnailPlaceholder = com.telnelor.fr.R.drawable.thumbnail_placeholder;
  public static int ticket_icon = com.telnelor.fr.R.drawable.ticket_icon;
  public static int time_saving_limited = com.telnelor.fr.R.drawable.time_saving_limited;
  public static int titleBadge = com.telnelor.fr.R.drawable.title_badge;
  public static int wait_free_hint = com.telnelor.fr.R.drawable.wait_free_hint;
}
