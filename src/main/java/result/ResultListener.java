package result;

import com.telnelor.fr.main.mypage.fragment.MyPageFragment;

/**
 * Injector of MyPageFragment; the fragment component (CompositeActivityContract) implements it.
 */
public interface ResultListener {
    void injectMyPageFragment(MyPageFragment fragment);
}
