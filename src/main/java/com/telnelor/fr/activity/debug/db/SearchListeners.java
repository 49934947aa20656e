package com.telnelor.fr.activity.debug.db;

import android.view.View;

/** Listeners of the debug database screen's search. */
public class SearchListeners {

    /** Hears a search by product id and/or episode id. */
    public interface SearchListener {
        void onProductSearch(View view, String productId, String episodeId);
    }
}
