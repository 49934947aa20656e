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
}
