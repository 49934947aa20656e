package com.telnelor.fr.activity.debug.db;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.telnelor.fr.R;

/**
 * The debug database screen's search page: a product id and an episode id to search, and one
 * button a table to list whole.
 */
public class DebugSearchFragment extends Fragment {

    /** Hears a table filter chosen on the search page. */
    public interface SearchListener {
        void onFilterSelected(View view, String filterValue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.debug_db_search_fragment, container, false);
        EditText productId = view.findViewById(R.id.debug_db_product_id);
        EditText episodeId = view.findViewById(R.id.debug_db_episode_id);
        view.findViewById(R.id.debug_db_search).setOnClickListener(v ->
                ((SearchListeners.SearchListener) requireActivity()).onProductSearch(v, id(productId), id(episodeId)));
        View.OnClickListener table = v -> ((SearchListener) requireActivity()).onFilterSelected(v, ((android.widget.TextView) v).getText().toString());
        view.findViewById(R.id.debug_db_table_my_product).setOnClickListener(table);
        view.findViewById(R.id.debug_db_table_my_product_episode).setOnClickListener(table);
        return view;
    }

    /** The id typed in a field: null when empty, "invalid format" when not a number. */
    private static String id(EditText field) {
        String text = field.getText().toString().trim();
        if (text.isEmpty()) return null;
        return text.matches("\\d+") ? text : "invalid format";
    }
}
