package rankingkey;

/**
 * Key of RankingViewModel in the Hilt view model map: its class name.
 */
public final class RankingViewModelResolver {

    public static String getName() {
        return "com.telnelor.fr.main.ranking.fragment.RankingViewModel";
    }
}
