/*
 * Runs a debug lookup screen. A search fragment fills the frame container first, and its two
 * callbacks swap in a MyProductFragment built either from the entered ids or from a chosen filter
 * value. Each swap replaces the fragment in R.id.layout_fragment and is pushed on the back stack,
 * so Back returns to the search. Every transaction is applied at once through
 * executePendingTransactions.
 */
package com.telnelor.fr.activity.debug.db;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.CustomToast;

import com.telnelor.fr.R;
import com.telnelor.fr.base.BaseActivity;

import dbtable.MyProductFragment;

public class DebugDBActivity extends BaseActivity implements SearchListeners.SearchListener, DebugSearchFragment.SearchListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs only on first creation. After recreation the fragment manager restores the
        // existing fragment, so adding it again would rebuild the search screen and lose its
        // state.
        if (savedInstanceState == null) {
            showSearchFragment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.telnelor.fr.R.menu.global, menu);
        return true;
    }

    @Override
    protected void onSetupViews() {
        super.onSetupViews();

        setContentView(R.layout.common_activity_frame_layout);
    }

    /**
     * The replace adds no back stack entry, so the search fragment stays the bottom screen.
     * executePendingTransactions applies the commit synchronously instead of on a later main-loop
     * pass.
     */
    private void showSearchFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.layout_fragment, new DebugSearchFragment(), DebugSearchFragment.class.getName())
                .commit();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onProductSearch(View view, String productId, String episodeId) {
        // The search is rejected when both ids are null or when either holds the "invalid format"
        // marker. For example, productId "12" with episodeId null passes.
        if ((productId == null && episodeId == null)
                || (productId != null && productId.equals("invalid format"))
                || (episodeId != null && episodeId.equals("invalid format"))) {
            CustomToast.makeText(getApplicationContext(), "Please input product id or episode id", Toast.LENGTH_SHORT).show();
            return;
        }

        // Hides the soft keyboard using the window token of the view that raised the search,
        // before the results fragment replaces the search screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_fragment, MyProductFragment.newInstance(new String[] { "my_product", "my_product_episode" }, productId, episodeId), MyProductFragment.class.getName());
        transaction.addToBackStack(null);
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * There is no validation here: the filter value becomes the only entry of the name array, and
     * both ids are passed as null.
     */
    @Override
    public void onFilterSelected(View view, String filterValue) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_fragment, MyProductFragment.newInstance(new String[] { filterValue }, null, null), MyProductFragment.class.getName());
        transaction.addToBackStack(null);
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }
}
