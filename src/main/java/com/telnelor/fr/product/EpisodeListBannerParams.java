/*
 * Builds the analytics parameter map logged when the episode list's bulk-buy banner is tapped,
 * with FROM preset to EPISODE_LIST_BANNER.
 */
package com.telnelor.fr.product;

import java.util.HashMap;

import analytics.Analytics;

class EpisodeListBannerParams extends HashMap<Analytics.ParamKey, Object> {
    final ProductEpisodeListActivity activity;

    EpisodeListBannerParams(final ProductEpisodeListActivity activity) {
        super();
        this.activity = activity;
        put(Analytics.ParamKey.FROM, "EPISODE_LIST_BANNER");
    }
}
