/*
 * Immutable ranking screen state: the selected segment plus the comic and smartoon genre lists.
 */
package app.ranking

import com.telnelor.fr.base.SegmentType
import com.telnelor.fr.vo.Genre

internal data class RankingUiState(
    val currentSegmentType: SegmentType,
    val comicGenres: List<Genre>,
    val smartoonGenres: List<Genre>,
)
