/*
 * Implements the bookmark data source over a Room table that holds bookmarked product ids and
 * their timestamps. The constructor builds one insert adapter, one update adapter and four
 * reusable SQL statements, all bound to the same database. Each operation acquires what it needs,
 * binds its arguments and runs them. Writes go through CoroutinesRoom.execute inside an explicit
 * transaction that is marked successful only after the statement completes, so an exception rolls
 * it back. Reads turn rows into entities through readBookmark. The one blocking read must not be
 * called inside a suspending transaction.
 */
package app.bookshelf;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bookshelf2.BookmarkProductEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class BookmarkProductDaoImpl implements BookmarkDataSource {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookmarkProductEntity> __insertionAdapterOfBookmarkProductEntity;

  private final EntityDeletionOrUpdateAdapter<BookmarkProductEntity> __updateAdapterOfBookmarkProductEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBookmarkedAt;

  private final SharedSQLiteStatement __preparedStmtOfCopyBookmarks;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBookmarkProduct;

  private final SharedSQLiteStatement __preparedStmtOfClearBookmarks;

  public BookmarkProductDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmarkProductEntity = new EntityInsertionAdapter<BookmarkProductEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites any existing row that conflicts on a unique key. nullif
        // turns an id of 0 into NULL, so an entity whose id is 0 does not insert a literal 0 id.
        return "INSERT OR REPLACE INTO `bookmark_product` (`id`,`product_id`,`bookmarked_at`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BookmarkProductEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getProductId());
        // A null timestamp is bound explicitly as SQL NULL instead of through bindString.
        if (entity.getBookmarkedAt() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getBookmarkedAt());
        }
      }
    };
    this.__updateAdapterOfBookmarkProductEntity = new EntityDeletionOrUpdateAdapter<BookmarkProductEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops the statement and undoes its changes on a constraint conflict. The
        // WHERE clause finds the row by id.
        return "UPDATE OR ABORT `bookmark_product` SET `id` = ?,`product_id` = ?,`bookmarked_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BookmarkProductEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getProductId());
        if (entity.getBookmarkedAt() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getBookmarkedAt());
        }
        // The fourth placeholder repeats the id, so the row is found by the same id value that the
        // SET clause writes back.
        statement.bindLong(4, entity.getId());
      }
    };
    this.__preparedStmtOfUpdateBookmarkedAt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes the timestamp of every row with the given product id. Matching zero rows is not
        // an error.
        final String _query = "UPDATE bookmark_product SET bookmarked_at = ? WHERE product_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfCopyBookmarks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "INSERT INTO bookmark_product (product_id, bookmarked_at) SELECT product_id, bookmarked_at FROM my_product WHERE bookmarked_at > '2000-01-01 00:00:00'";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBookmarkProduct = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every bookmark row for the product id bound when the statement runs.
        final String _query = "DELETE FROM bookmark_product WHERE product_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearBookmarks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bookmark_product";
        return _query;
      }
    };
  }

  /**
   * Builds an entity from the cursor's current row, looking columns up by name so any projection
   * works. A missing column yields 0 for the ids and null for the timestamp, and a SQL NULL
   * timestamp also yields null. For example, a query selecting only product_id gives an entity
   * with id 0.
   */
  private BookmarkProductEntity readBookmark(Cursor cursor) {
    int columnIndexOfId = cursor.getColumnIndex("id");
    int columnIndexOfProductId = cursor.getColumnIndex("product_id");
    int columnIndexOfBookmarkedAt = cursor.getColumnIndex("bookmarked_at");
    final BookmarkProductEntity lookupResult;
    final int _tmpId;
    if (columnIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getInt(columnIndexOfId);
    }
    final int _tmpProductId;
    if (columnIndexOfProductId == -1) {
      _tmpProductId = 0;
    } else {
      _tmpProductId = cursor.getInt(columnIndexOfProductId);
    }
    final String _tmpBookmarkedAt;
    if (columnIndexOfBookmarkedAt == -1) {
      _tmpBookmarkedAt = null;
    } else {
      if (cursor.isNull(columnIndexOfBookmarkedAt)) {
        _tmpBookmarkedAt = null;
      } else {
        _tmpBookmarkedAt = cursor.getString(columnIndexOfBookmarkedAt);
      }
    }
    lookupResult = new BookmarkProductEntity(_tmpId,_tmpProductId,_tmpBookmarkedAt);
    return lookupResult;
  }

  /**
   * No type converters are needed, so the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertBookmarkProduct(final BookmarkProductEntity product,
      Continuation<? super Unit> continuation) {
    // The true flag runs the callable in Room's transaction context. The explicit begin,
    // setTransactionSuccessful and end calls commit the insert only if it returns normally.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfBookmarkProductEntity.insert(product);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateBookmarkedAt(final String productId, final String date,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The shared statement is acquired before binding and released in the finally block, so it
        // goes back for reuse even if execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBookmarkedAt.acquire();
        int _argIndex = 1;
        // A null date or product id is bound as SQL NULL. With a NULL product id the equality test
        // matches no row, so nothing changes.
        if (date == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, date);
        }
        _argIndex = 2;
        if (productId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, productId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateBookmarkedAt.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteBookmarkProduct(final BookmarkProductEntity bookmark,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // handle applies the update adapter to the entity and rewrites the row whose id equals
          // the entity's id.
          __updateAdapterOfBookmarkProductEntity.handle(bookmark);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object clearBookmarks(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // Deletes every row in the table within one transaction.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearBookmarks.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearBookmarks.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object queryBookmarkProduct(SupportSQLiteQuery query,
      Continuation<? super BookmarkProductEntity> continuation) {
    // The cancellation signal lets the query be interrupted if the calling coroutine is cancelled.
    // The false flag runs the read outside a transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<BookmarkProductEntity>() {
      @Override
      public BookmarkProductEntity call() {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final BookmarkProductEntity _result;
          // Only the first row is read, and an empty result gives null. The cursor is closed in
          // every case.
          if (_cursor.moveToFirst()) {
            _result = readBookmark(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteBookmark(String idProduct, Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookmarkProduct.acquire();
        int _argIndex = 1;
        if (idProduct == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, idProduct);
        }
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns how many rows were removed, so 0 means no bookmark matched
          // the product id.
          Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteBookmarkProduct.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public int getBookmarkCount(String productId) {
    // The query is taken from Room's pool with one argument slot. It is released in the finally
    // block after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM bookmark_product WHERE product_id = ?", 1);
    int _argIndex = 1;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    // This method blocks the calling thread, and Room rejects the call when it is made inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Returns the id column of the first matching row, or 0 when no row matches.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
