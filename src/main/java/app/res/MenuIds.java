package app.res;

/**
 * @description : a class containing the referred menus in project.
 */
public final class MenuIds {

	/**
	 * Type byte 0x0f: 2130706432 + 983040 + 0 = 2131689472.
	 */
	public static int menu_7f0f0000 = 2131689472;

	// Named ids the callers read; each equals its R value.
	public static int checkedDrawable = com.telnelor.fr.R.drawable.checked_drawable;
}
