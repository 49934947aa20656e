/*
 * Holds six public static int fields, A to F; the static block gives each one a literal value when
 * the class first loads.
 */
package app.ui.theme;

public final class ColorRes {
  public static int colorIdA;
  public static int colorIdB;
  public static int colorIdC;
  public static int colorIdD;
  public static int colorIdE;
  public static int colorIdF;

  static {
    colorIdA = 2131099840;
    colorIdB = 2131099987;
    colorIdC = 2131099988;
    colorIdD = 2131099990;
    colorIdE = 2131099991;
    colorIdF = 2131100511;
  }
}
