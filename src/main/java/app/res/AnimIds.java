package app.res;

/**
 * @description : a class containing the referred animations in project.
 */
public final class AnimIds {

	/**
	 * Type byte 0x0a: 2130706432 + 655360 + 6 = 2131361798.
	 */
	public static int anim_7f0a0006 = 2131361798;
	public static int anim_7f0a0008 = 2131361800;

	// Named ids the callers read; each equals its R value.
	public static int showAnimation = com.telnelor.fr.R.anim.show_animation;
}
