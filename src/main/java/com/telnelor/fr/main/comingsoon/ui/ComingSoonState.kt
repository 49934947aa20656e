package com.telnelor.fr.main.comingsoon.ui

import com.telnelor.fr.main.comingsoon.data.ComingSoon

/**
 * The coming soon list screen: loading, nothing to show, or the list.
 */
sealed class ComingSoonState {
    object Loading : ComingSoonState()

    object Empty : ComingSoonState()

    data class HasComingSoon(val comingSoonList: List<ComingSoon>) : ComingSoonState()
}
