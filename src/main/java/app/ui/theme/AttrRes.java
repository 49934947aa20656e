/*
 * Public static ints plus a three-element int array, all filled by the static block at class load.
 */
package app.ui.theme;

public final class AttrRes {
  public static int attrIndex;
  public static int stateValueOne;
  public static int stateValueTwo;
  public static int[] attrIds;

  static {
    attrIndex = 0;
    stateValueOne = 1;
    stateValueTwo = 2;
    int[] arr = { 2130969168, 2130969672, 2130969826 };
    attrIds = arr;
  }
}
