package bj;

import com.telnelor.fr.main.home.fragment.MainHomeFragment;

/**
 * Lets the main activity access the main home fragment.
 */
public interface MainHomeFragmentListener {

    /**
     * Binds the activity to the MainHomeFragment.
     *
     * @param mainHomeFragment MainHomeFragment
     */
    void bindFragment(MainHomeFragment mainHomeFragment);
}
