package com.telnelor.fr.activity.debug.db;

import android.view.View;

import androidx.fragment.app.Fragment;

/** The debug database screen's search page (written from DebugDBActivity, its only caller). */
public class DebugSearchFragment extends Fragment {

    /** Hears a table filter chosen on the search page. */
    public interface SearchListener {
        void onFilterSelected(View view, String filterValue);
    }
}
