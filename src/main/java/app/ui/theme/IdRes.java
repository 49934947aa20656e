/*
 * Holds eight public static int fields, A through H, each given a literal value by the static
 * block when the class first loads.
 */
package app.ui.theme;

public final class IdRes {
  public static int idIdA;
  public static int idIdB;
  public static int idIdC;
  public static int idIdD;
  public static int idIdE;
  public static int idIdF;
  public static int idIdG;
  public static int idIdH;

  static {
    idIdA = 2131296562;
    idIdB = 2131296822;
    idIdC = 2131296842;
    idIdD = 2131296939;
    idIdE = 2131297436;
    idIdF = 2131297507;
    idIdG = 2131297520;
    idIdH = 2131297521;
  }
}
