package dbtable;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** The debug database screen's result page (written from DebugDBActivity, its only caller). */
public class MyProductFragment extends Fragment {

    public static MyProductFragment newInstance(String[] tableNames, String productId, String episodeId) {
        Bundle args = new Bundle();
        args.putStringArray("table_names", tableNames);
        args.putString("product_id", productId);
        args.putString("episode_id", episodeId);
        MyProductFragment fragment = new MyProductFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
