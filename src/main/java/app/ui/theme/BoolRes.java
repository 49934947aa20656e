/*
 * Holds one public static int, given its value by the static block at class load.
 */
package app.ui.theme;

public final class BoolRes {
  public static int boolIdA;

  static {
    boolIdA = 2131820554;
  }
}
