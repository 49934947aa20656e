package transition;

/**
 * The enter and exit animation resources given to overridePendingTransition.
 */
public class TransitionPair {
	private final int enterAnim;
	private final int exitAnim;

	public TransitionPair(int enterAnim, int exitAnim) {
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
	}

	public int getEnterAnim() {
		return enterAnim;
	}

	public int getExitAnim() {
		return exitAnim;
	}
}
