/*
 * Holds 45 public static int fields and no methods. The static block sets 32 lettered fields, the
 * six Upper ones and A to Z, to literal values, and the 13 named fields below copy entries of the
 * generated R class's dimen table. Java runs static blocks and static field initializers in source
 * order, so the literals are in place before the named copies are made. None of the fields is
 * final, so any code can reassign one and every later reader sees the new value.
 */
package app.ui.theme;

public final class DimenRes {
  /**
   * Six Upper fields, set together with the lettered ones in the static block below.
   */
  public static int dimenIdUpperA;
  public static int dimenIdUpperB;
  public static int dimenIdUpperC;
  public static int dimenIdUpperD;
  public static int dimenIdUpperE;
  public static int dimenIdUpperF;
  /**
   * Twenty-six lettered fields, A to Z, each given its own literal in the static block; none is
   * computed from another, so changing one leaves the rest as they were.
   */
  public static int dimenIdA;
  public static int dimenIdB;
  public static int dimenIdC;
  public static int dimenIdD;
  public static int dimenIdE;
  public static int dimenIdF;
  public static int dimenIdG;
  public static int dimenIdH;
  public static int dimenIdI;
  public static int dimenIdJ;
  public static int dimenIdK;
  public static int dimenIdL;
  public static int dimenIdM;
  public static int dimenIdN;
  public static int dimenIdO;
  public static int dimenIdP;
  public static int dimenIdQ;
  public static int dimenIdR;
  public static int dimenIdS;
  public static int dimenIdT;
  public static int dimenIdU;
  public static int dimenIdV;
  public static int dimenIdW;
  public static int dimenIdX;
  public static int dimenIdY;
  public static int dimenIdZ;

  static {
    dimenIdUpperA = 2131165611;
    dimenIdUpperB = 2131165612;
    dimenIdUpperC = 2131165613;
    dimenIdUpperD = 2131165620;
    dimenIdUpperE = 2131165621;
    dimenIdUpperF = 2131165623;
    dimenIdA = 2131165568;
    dimenIdB = 2131165570;
    dimenIdC = 2131165571;
    dimenIdD = 2131165572;
    dimenIdE = 2131165573;
    dimenIdF = 2131165574;
    dimenIdG = 2131165575;
    dimenIdH = 2131165576;
    dimenIdI = 2131165577;
    dimenIdJ = 2131165578;
    dimenIdK = 2131165579;
    dimenIdL = 2131165580;
    dimenIdM = 2131165581;
    dimenIdN = 2131165582;
    dimenIdO = 2131165583;
    dimenIdP = 2131165584;
    dimenIdQ = 2131165585;
    dimenIdR = 2131165586;
    dimenIdS = 2131165587;
    dimenIdT = 2131165600;
    dimenIdU = 2131165605;
    dimenIdV = 2131165606;
    dimenIdW = 2131165607;
    dimenIdX = 2131165608;
    dimenIdY = 2131165609;
    dimenIdZ = 2131165610;
  }

  // Named ids the callers read; each equals its R value.
  public static int checkboxVerticalPadding = com.telnelor.fr.R.dimen.checkboxVerticalPadding;
  /**
   * Like the field just above it, each named field reads its R.dimen entry once, at class
   * initialization, not on each access; here the Java name and the R entry name match one for one.
   */
  public static int itemHorizontalPadding = com.telnelor.fr.R.dimen.itemHorizontalPadding;
  public static int itemVerticalPadding = com.telnelor.fr.R.dimen.itemVerticalPadding;
  public static int settingItemHorizontalPadding = com.telnelor.fr.R.dimen.settingItemHorizontalPadding;
  public static int settingItemSubtitleTopPadding = com.telnelor.fr.R.dimen.settingItemSubtitleTopPadding;
  public static int settingItemVerticalPadding = com.telnelor.fr.R.dimen.settingItemVerticalPadding;
  public static int subtitleTopPadding = com.telnelor.fr.R.dimen.subtitleTopPadding;
  public static int tabHorizontalPadding = com.telnelor.fr.R.dimen.tabHorizontalPadding;
  public static int tabRowEdgePadding = com.telnelor.fr.R.dimen.tabRowEdgePadding;
  public static int titleEndPadding = com.telnelor.fr.R.dimen.titleEndPadding;
  public static int toastBottomMargin = com.telnelor.fr.R.dimen.toastBottomMargin;
  public static int toastExtraBottomMargin = com.telnelor.fr.R.dimen.toastExtraBottomMargin;
  public static int valueEndPadding = com.telnelor.fr.R.dimen.valueEndPadding;
}
