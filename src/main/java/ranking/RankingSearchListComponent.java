package ranking;

import com.telnelor.fr.main.ranking.fragment.RankingSearchListFragment;

/**
 * Injector of RankingSearchListFragment; the fragment component (CompositeActivityContract) implements it.
 */
public interface RankingSearchListComponent {
    void injectRankingSearchListFragment(RankingSearchListFragment fragment);
}
