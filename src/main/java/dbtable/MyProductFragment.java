/*
 * Lists rows of the app's database on a debug screen. newInstance stores the table names and
 * optional filter ids in the fragment arguments. onCreateView inflates a ListView and fills it
 * from rows(), which runs while the view is being created. rows() opens the database file named by
 * AppConfig.dbName and reads each table's column names. It then queries the table with the filters
 * that apply and formats each result row as one line.
 */
package dbtable;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.telnelor.fr.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appconfig.AppConfig;

/**
 * The debug database screen's result page (opened only by DebugDBActivity): the rows
 * of the named tables of the app's database, those of the product id and/or episode id when given
 * (a table without the id's column then lists none), one line a row.
 */
public class MyProductFragment extends Fragment {

    /**
     * A null productId or episodeId means no filter on that column. tableNames must not be null,
     * because rows() loops over it directly.
     */
    public static MyProductFragment newInstance(String[] tableNames, String productId, String episodeId) {
        Bundle args = new Bundle();
        args.putStringArray("table_names", tableNames);
        args.putString("product_id", productId);
        args.putString("episode_id", episodeId);
        MyProductFragment fragment = new MyProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a ListView, since it is cast and used as the whole fragment
        // view.
        ListView list = (ListView) inflater.inflate(R.layout.debug_db_result_fragment, container, false);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows()));
        return list;
    }

    private List<String> rows() {
        Bundle args = requireArguments();
        String productId = args.getString("product_id");
        String episodeId = args.getString("episode_id");
        List<String> rows = new ArrayList<>();
        File file = requireContext().getDatabasePath(AppConfig.dbName);
        // Checking first means a missing file gives an empty list, instead of openDatabase failing
        // on a file that does not exist.
        if (!file.exists()) return rows; // the app has stored nothing yet
        // try-with-resources closes the database once all tables have been read, including when a
        // query throws.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            for (String table : args.getStringArray("table_names")) {
                List<String> columns;
                // LIMIT 0 returns no rows, but the cursor still carries the table's column names,
                // which the filters below check.
                try (Cursor c = db.rawQuery("SELECT * FROM `" + table + "` LIMIT 0", null)) {
                    columns = Arrays.asList(c.getColumnNames());
                }
                // The condition " WHERE 1" is always true, so each filter can append " AND ..."
                // with no special case for the first clause. With neither id set, the query
                // returns the whole table.
                StringBuilder where = new StringBuilder(" WHERE 1");
                List<String> values = new ArrayList<>();
                if (productId != null) {
                    // continue skips the rest of this table, so a table without the filtered
                    // column adds no rows.
                    if (!columns.contains("product_id")) continue;
                    where.append(" AND product_id = ?");
                    values.add(productId);
                }
                if (episodeId != null) {
                    if (!columns.contains("product_episode_id")) continue;
                    where.append(" AND product_episode_id = ?");
                    values.add(episodeId);
                }
                // The values bind to the ? placeholders in the order they were appended: product
                // id first, then episode id.
                try (Cursor c = db.rawQuery("SELECT * FROM `" + table + "`" + where, values.toArray(new String[0]))) {
                    while (c.moveToNext()) {
                        // For example, a table t with columns a=1 and b=x gives the line "t: a=1,
                        // b=x".
                        StringBuilder row = new StringBuilder(table);
                        for (int i = 0; i < c.getColumnCount(); i++) {
                            // A column whose value is SQL NULL gives a null from getString, which
                            // StringBuilder appends as the text "null".
                            row.append(i == 0 ? ": " : ", ").append(c.getColumnName(i)).append('=').append(c.getString(i));
                        }
                        rows.add(row.toString());
                    }
                }
            }
        }
        return rows;
    }
}
