/*
 * Holds resource ids as static int fields for other classes to read. It has two blocks: fixed
 * literal ids named by their hex suffix, then named fields copied from the generated R.anim class
 * when AttrIds is first initialised. Nothing here computes or checks a value; callers pass these
 * ints to Android resource lookups.
 */
package app.res;

/**
 * @description : a class containing the referred attrs in project.
 */
public final class AttrIds {

	/**
	 * Each literal equals the hex in its field's name, e.g. 0x7f010054 is 2130772052. The values
	 * are fixed, so they do not follow R when it is regenerated.
	 */
	public static int attr_7f010054 = 2130772052;
	public static int attr_7f010055 = 2130772053;
	public static int attr_7f010056 = 2130772054;
	public static int attr_7f010057 = 2130772055;
	public static int attr_7f010058 = 2130772056;
	public static int attr_7f010059 = 2130772057;
	/**
	 * Declaration order carries no meaning: the suffixes drop from 0x59 back to 0x0c here, so find
	 * an id by name, not by position.
	 */
	public static int attr_7f01000c = 2130771980;
	public static int attr_7f01000d = 2130771981;
	public static int attr_7f01000e = 2130771982;
	public static int attr_7f01000f = 2130771983;
	public static int attr_7f010021 = 2130772001;
	public static int attr_7f010022 = 2130772002;
	public static int attr_7f010023 = 2130772003;
	public static int attr_7f010024 = 2130772004;
	public static int attr_7f010025 = 2130772005;
	public static int attr_7f010026 = 2130772006;
	public static int attr_7f010027 = 2130772007;
	public static int attr_7f010028 = 2130772008;
	public static int attr_7f010035 = 2130772021;
	public static int attr_7f01003a = 2130772026;
	public static int attr_7f01003d = 2130772029;
	public static int attr_7f01003e = 2130772030;
	public static int attr_7f010049 = 2130772041;
	public static int attr_7f01004a = 2130772042;
	public static int attr_7f01004b = 2130772043;
	public static int attr_7f01004c = 2130772044;
	public static int attr_7f01004d = 2130772045;
	public static int attr_7f01004e = 2130772046;
	public static int attr_7f01004f = 2130772047;
	public static int attr_7f010051 = 2130772049;
	public static int attr_7f010052 = 2130772050;
	public static int attr_7f010053 = 2130772051;

	// Named ids the callers read; each equals its R value.
	public static int animationBonusBlink = com.telnelor.fr.R.anim.animation_bonus_blink;
	/**
	 * Despite the class name, every named field in this block is an R.anim id, so resolve it as an
	 * animation. StringIds.loading is a separate string id with the same simple name as loading
	 * here.
	 */
	public static int emailCompleteEnterAnim = com.telnelor.fr.R.anim.email_complete_enter_anim;
	public static int emailCompleteExitAnim = com.telnelor.fr.R.anim.email_complete_exit_anim;
	public static int loading = com.telnelor.fr.R.anim.loading;
	public static int mainEnterAnim = com.telnelor.fr.R.anim.main_enter_anim;
	public static int mainExitAnim = com.telnelor.fr.R.anim.main_exit_anim;
	public static int popup_enter = com.telnelor.fr.R.anim.popup_enter;
	public static int stampChange = com.telnelor.fr.R.anim.stamp_change;
	public static int stampRotate = com.telnelor.fr.R.anim.stamp_rotate;
	public static int textChange = com.telnelor.fr.R.anim.text_change;
}
