/*
 * Holds five public static int fields, A through E, set to literal values by the static block at
 * class load.
 */
package app.ui.theme;

public final class LayoutRes {
  public static int layoutIdA;
  public static int layoutIdB;
  public static int layoutIdC;
  public static int layoutIdD;
  public static int layoutIdE;

  static {
    layoutIdA = 2131493015;
    layoutIdB = 2131493016;
    layoutIdC = 2131493017;
    layoutIdD = 2131493018;
    layoutIdE = 2131493019;
  }
}
