package injection;

import com.telnelor.fr.main.bookshelf.MainBookshelfNewFragment;

/**
 * Injector of MainBookshelfNewFragment; the fragment component (CompositeActivityContract) implements it.
 */
public interface MainBookshelfNewFragmentInjector {
    void injectMainBookshelfNewFragment(MainBookshelfNewFragment fragment);
}
