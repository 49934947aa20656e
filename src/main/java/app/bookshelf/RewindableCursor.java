package app.bookshelf;

import android.database.Cursor;
import android.database.MatrixCursor;

/**
 * Written for this build: Room's paging source hands the bookshelf DAO's convert steps a cursor that
 * only goes forward, and those steps read a page twice (rewinding in between); they read this copy.
 */
final class RewindableCursor {
    private RewindableCursor() {}

    static Cursor of(Cursor cursor) {
        MatrixCursor copy = new MatrixCursor(cursor.getColumnNames()) {
            @Override
            public int getInt(int column) {
                return (int) getLong(column); // as SQLite reads a long column as an int
            }
        };
        while (cursor.moveToNext()) {
            Object[] row = new Object[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) row[i] = cursor.isNull(i) ? null : cursor.getString(i);
            copy.addRow(row);
        }
        return copy;
    }
}
