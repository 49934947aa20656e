package ranking;

import com.telnelor.fr.main.ranking.fragment.RankingFragment;

/**
 * Injector of RankingFragment; the fragment component (CompositeActivityContract) implements it.
 */
public interface RankingComponent {
    void injectRankingFragment(RankingFragment fragment);
}
