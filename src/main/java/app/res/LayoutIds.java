package app.res;

/**
 * @description : a class containing the referred layouts in project.
 */
public final class LayoutIds {

	/**
	 * Type byte 0x03 marks these entries: 0x7f030000 = 2130706432 + 3 * 65536 + 0 = 2130903040.
	 * Entry numbers here run from 0 to 0x0a.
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
}
