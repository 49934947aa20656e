package app.res;

/**
 * @description : a class containing the referred bools in project.
 */
public final class BoolIds {

	/**
	 * Type byte 0x05: 2130706432 + 327680 + 3 = 2131034115.
	 */
	public static int bool_7f050003 = 2131034115;
	public static int bool_7f050004 = 2131034116;

	// Named ids the callers read; each equals its R value.
	public static int default_circle_indicator_centered = com.telnelor.fr.R.bool.default_circle_indicator_centered;
	public static int default_circle_indicator_snap = com.telnelor.fr.R.bool.default_circle_indicator_snap;
}
