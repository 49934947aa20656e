package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class AnimIds {

    public static final int FADE_IN = com.telnelor.fr.R.anim.fade_in;
    public static final int popupEnter = com.telnelor.fr.R.anim.popup_enter;
    public static final int stamp = com.telnelor.fr.R.anim.stamp;

    private AnimIds() {
    }
}
