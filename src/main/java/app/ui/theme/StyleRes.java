/*
 * Holds three public static ints, set once by the static block.
 */
package app.ui.theme;

public final class StyleRes {
  public static int styleIdA;
  public static int styleIdB;
  public static int styleIdC;

  static {
    styleIdA = 2131951934;
    styleIdB = 2131951938;
    styleIdC = 2131951942;
  }
}
