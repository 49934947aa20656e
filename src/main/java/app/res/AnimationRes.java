package app.res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class AnimationRes {

    public static final int like_animation = com.telnelor.fr.R.raw.like_animation;
    public static final int welcome_coin_idle = com.telnelor.fr.R.raw.welcome_coin_idle;
    public static final int welcome_coin_reward = com.telnelor.fr.R.raw.welcome_coin_reward;

    private AnimationRes() {
    }
}
