package walkthrough;

import com.telnelor.fr.walkthrough.WalkthroughSignUpFragment;

/**
 * Injector of WalkthroughSignUpFragment; the fragment component (CompositeActivityContract) implements it.
 */
public interface WalkthroughListener {
    void injectWalkthroughSignUpFragment(WalkthroughSignUpFragment fragment);
}
