/*
 * Holds animation resource ids under fixed names, each copied from R.anim; the private constructor
 * stops the class from being instantiated.
 */
package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class AnimRes {

    public static final int fade_in = com.telnelor.fr.R.anim.fade_in;
    public static final int fade_out = com.telnelor.fr.R.anim.fade_out;
    public static final int hold = com.telnelor.fr.R.anim.hold;
    /**
     * The slide animations come in pairs for each edge: a slideIn and a slideOut for bottom, left,
     * right and top. These names are camelCase while the R names are snake_case.
     */
    public static final int slideInBottom = com.telnelor.fr.R.anim.slide_in_bottom;
    public static final int slideInLeft = com.telnelor.fr.R.anim.slide_in_left;
    public static final int slideInRight = com.telnelor.fr.R.anim.slide_in_right;
    public static final int slideInTop = com.telnelor.fr.R.anim.slide_in_top;
    public static final int slideOutBottom = com.telnelor.fr.R.anim.slide_out_bottom;
    public static final int slideOutLeft = com.telnelor.fr.R.anim.slide_out_left;
    public static final int slideOutRight = com.telnelor.fr.R.anim.slide_out_right;
    public static final int slideOutTop = com.telnelor.fr.R.anim.slide_out_top;
    public static final int tooltip = com.telnelor.fr.R.anim.tooltip;

    private AnimRes() {
    }
}
