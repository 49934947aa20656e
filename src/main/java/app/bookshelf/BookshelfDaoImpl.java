/*
 * Stores and reads rows of the my_bookshelf_product SQLite table through Room. Write methods bind
 * one of several partial row types into INSERT OR REPLACE or UPDATE OR ABORT statements, or clear
 * the table with a shared DELETE. Each suspending write runs through CoroutinesRoom.execute and
 * wraps a single statement in begin, mark-successful and end on the one RoomDatabase given to the
 * constructor. The paging reads join my_product with my_bookshelf_product and convert each page in
 * two passes. The first pass gathers the page's product ids and loads the matching full bookshelf
 * rows with a batched IN query through the shared relationship loader; the second rewinds the
 * cursor and pairs each joined row with its loaded row. The adapters and the DELETE statement are
 * built once in the constructor and reused by every call.
 */
package app.bookshelf;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bookshelf2.BookshelfProductUpdateInBookmark;
import app.bookshelf2.BookshelfProductUpdateInHistory;
import app.bookshelf2.MyBookshelfProduct;
import app.bookshelf2.MyBookshelfProductUpdateInProductHome;
import app.bookshelf2.MyBookshelfProductUpdateInPurchase;
import app.bookshelf2.MyBookshelfProductUpdateWhenUseTicket;
import app.bookshelf2.MyProduct;
import app.bookshelf2.MyProductAndBookshelfProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room data access object over my_bookshelf_product. Every field is final and set once in the
 * constructor, so the instance has no state of its own beyond what the adapters and the shared
 * statement hold. Unchecked warnings are silenced for the whole class because the anonymous
 * adapter and paging subclasses are built on generic library types.
 */
@SuppressWarnings("unchecked")
public final class BookshelfDaoImpl implements ProductHistoryDao {
  /**
   * Shared database handle. Every adapter, the DELETE statement, the relationship loader and each
   * paging source run their SQL against it, and every write method opens and closes its
   * transaction on it, so all reads and writes see the same connection pool and invalidation
   * tracker.
   */
  private final RoomDatabase __db;

  /**
   * Writes a complete bookshelf row of 42 columns. Its column list has the same members in the
   * same order as the SELECT in the relationship loader, so a row written here reads back field
   * for field.
   */
  private final EntityInsertionAdapter<MyBookshelfProduct> __insertionAdapterOfMyBookshelfProduct;

  /**
   * Insertion adapters for partial row types follow. Each pairs one narrower entity type with the
   * column subset it owns and writes that subset with INSERT OR REPLACE. Because REPLACE deletes a
   * conflicting row before inserting, columns outside the subset take their defaults in the new
   * row instead of keeping earlier values.
   */
  private final EntityInsertionAdapter<BookshelfProductUpdateInHistory> __insertionAdapterOfBookshelfProductUpdateInHistory;

  private final EntityInsertionAdapter<BookshelfProductUpdateInBookmark> __insertionAdapterOfBookshelfProductUpdateInBookmark;

  private final EntityInsertionAdapter<MyBookshelfProductUpdateInPurchase> __insertionAdapterOfMyBookshelfProductUpdateInPurchase;

  private final EntityInsertionAdapter<MyBookshelfProductUpdateWhenUseTicket> __insertionAdapterOfMyBookshelfProductUpdateWhenUseTicket;

  private final EntityInsertionAdapter<MyBookshelfProductUpdateInProductHome> __insertionAdapterOfMyBookshelfProductUpdateInProductHome;

  /**
   * Update adapters share one shape: SET every column of their type, including id, then WHERE id =
   * ?, with the id bound a second time as the last parameter. Unlike the REPLACE inserts above,
   * columns outside the SET list keep their stored values, and an id that matches no row changes
   * nothing.
   */
  private final EntityDeletionOrUpdateAdapter<BookshelfProductUpdateInHistory> __updateAdapterOfBookshelfProductUpdateInHistory;

  private final EntityDeletionOrUpdateAdapter<BookshelfProductUpdateInBookmark> __updateAdapterOfBookshelfProductUpdateInBookmark;

  private final EntityDeletionOrUpdateAdapter<MyBookshelfProductUpdateInPurchase> __updateAdapterOfMyBookshelfProductUpdateInPurchase;

  private final EntityDeletionOrUpdateAdapter<MyBookshelfProductUpdateWhenUseTicket> __updateAdapterOfMyBookshelfProductUpdateWhenUseTicket;

  private final EntityDeletionOrUpdateAdapter<MyBookshelfProductUpdateInProductHome> __updateAdapterOfMyBookshelfProductUpdateInProductHome;

  /**
   * Compiled DELETE that empties my_bookshelf_product. clearHistory acquires it and releases it
   * afterwards, so later calls can reuse the same compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearHistory;

  /**
   * Builds every adapter and the shared DELETE once. No SQL runs here: each createQuery only
   * supplies text that the adapter compiles when it first acquires a statement, so constructing
   * the DAO is cheap and does not touch the database file.
   */
  public BookshelfDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Full-row writer. Placeholder positions in createQuery and bind indexes must stay aligned one
    // to one: position 1 is id, 2 is product_id and so on up to 42 for cpn_end_at. Adding a column
    // therefore means inserting it in both places and renumbering every later bind call, or values
    // land in the wrong columns.
    this.__insertionAdapterOfMyBookshelfProduct = new EntityInsertionAdapter<MyBookshelfProduct>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a row is never written with an explicit key
        // of 0; any other id is written as given. When that id, or another unique constraint,
        // clashes with an existing row, OR REPLACE deletes the old row first, so the stored row
        // ends up with exactly these 42 values.
        return "INSERT OR REPLACE INTO `my_bookshelf_product` (`id`,`product_id`,`title`,`author_name`,`cpn_html`,`thumb_v_path`,`status`,`publish_status`,`category_id`,`first_episode_id`,`first_volume_id`,`on_sale_count`,`on_sale_volume_count`,`free_count`,`free_volume_count`,`waitfree_period`,`wait_free_episode`,`wait_free_episode_start`,`wait_free_episode_end`,`waitfree_count`,`is_waitfree_read_count`,`total_read_waitfree_count`,`app_sale_type`,`total_read_count`,`gift_ticket`,`is_hidden`,`last_read_episode_id`,`last_read_volume_id`,`last_read_episode_order`,`last_read_volume_order`,`charged_at`,`started_sale_at`,`updated_episode_at`,`updated_volume_at`,`modified_at`,`last_read_at`,`last_buy_at`,`ticket_modified_at`,`from_comingsoon`,`is_specific_date`,`release_date_time`,`cpn_end_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyBookshelfProduct value) {
        // The id is bound even when it is 0, since nullif in the SQL handles that case. Ids and
        // counters are ints widened to long by bindLong.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProductId());
        // Every String field repeats this check: a null field is bound with bindNull so the column
        // stores SQL NULL, and the relationship loader turns NULL back into null through isNull
        // rather than reading an empty string.
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getAuthorName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAuthorName());
        }
        if (value.getCpnHtml() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCpnHtml());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnail());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatus());
        }
        if (value.getPublishStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPublishStatus());
        }
        // Numeric fields from position 9 on are bound directly as numbers with no null branch. The
        // loader reads them back with getInt into ints, which yields 0 for a stored NULL, so for
        // these columns 0 and NULL look the same to callers.
        stmt.bindLong(9, value.getCategoryId());
        stmt.bindLong(10, value.getFirstEpisodeId());
        stmt.bindLong(11, value.getFirstVolumeId());
        stmt.bindLong(12, value.getOnSaleCount());
        stmt.bindLong(13, value.getOnSaleVolumeCount());
        stmt.bindLong(14, value.getFreeCount());
        stmt.bindLong(15, value.getFreeVolumeCount());
        stmt.bindLong(16, value.getWaitFreePeriod());
        if (value.getWaitFreeEpisodeZone() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getWaitFreeEpisodeZone());
        }
        // wait_free_episode_start and wait_free_episode_end form the window that
        // pagingHistoryByTime tests last_read_episode_order against. For example, with start 3 and
        // end 8, orders 3 through 7 fall inside the window and order 8 counts as past its end.
        stmt.bindLong(18, value.getWaitFreeEpisodeZoneStart());
        stmt.bindLong(19, value.getWaitFreeEpisodeZoneEnd());
        stmt.bindLong(20, value.getWaitfreeCount());
        // is_waitfree_read_count at position 21 must be greater than 0 for a row to enter any of
        // the first three sections of pagingHistoryByTime; a value of 0 leaves only the fourth
        // section open to the row.
        stmt.bindLong(21, value.getWaitfreeReadCount());
        stmt.bindLong(22, value.getWaitfreeTotalReadCount());
        if (value.getAppSaleType() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getAppSaleType());
        }
        stmt.bindLong(24, value.getTotalReadCount());
        stmt.bindLong(25, value.getGiftTicket());
        // is_hidden is bound as text, not as a number. The full-row, history and ticket-use
        // writers are the only ones that set this column.
        if (value.isHidden() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.isHidden());
        }
        // last_read_episode_id and last_read_volume_id at positions 27 and 28 are the ids that
        // pagingHistoryByLocalStatus and pagingHistoryByStatus test with > 0. A row with both at 0
        // and no purchase timestamps past the cutoff is left out of those pages.
        stmt.bindLong(27, value.getLastReadEpisodeId());
        stmt.bindLong(28, value.getLastReadVolumeId());
        stmt.bindLong(29, value.getLastReadEpisodeOrder());
        stmt.bindLong(30, value.getLastReadVolumeOrder());
        // charged_at at position 31 is compared as text with the caller's date string in
        // pagingHistoryByTime. Text comparison orders correctly only when both sides use the same
        // fixed-width, year-first layout, so the stored value and the argument must share one
        // format.
        if (value.getWaitFreeChargedAt() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getWaitFreeChargedAt());
        }
        if (value.getStartedSaleAt() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getStartedSaleAt());
        }
        // updated_episode_at and updated_volume_at at positions 33 and 34 feed the MAX(...) sort
        // key of pagingDefaultHistory and pagingHistoryByLocalStatus. If either is NULL, that MAX
        // is NULL and the row sorts after rows that have both.
        if (value.getUpdatedEpisodeAt() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getUpdatedEpisodeAt());
        }
        if (value.getUpdatedVolumeAt() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getUpdatedVolumeAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getModifiedAt());
        }
        // last_read_at at position 36 is the secondary sort key after the MAX of the update times,
        // and pagingHistoryByTime's fourth section keeps only rows whose last_read_at differs from
        // the literal in its WHERE clause. A NULL here matches neither, since NULL != x is not
        // true.
        if (value.getLastReadAt() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getLastReadAt());
        }
        if (value.getLastBuyAt() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getLastBuyAt());
        }
        if (value.getTicketModifiedAt() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getTicketModifiedAt());
        }
        // Position 39 feeds from_comingsoon, the column pagingDefaultHistory splits on. A row
        // needs the text 'N' to appear in the bookmark section and 'Y' to appear in the
        // coming-soon section; any other value, including NULL, leaves the row out of both.
        if (value.isComingSoonProduct() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.isComingSoonProduct());
        }
        if (value.isComingSoonProductFixedSpecificDate() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.isComingSoonProductFixedSpecificDate());
        }
        // release_date_time, bound here from the coming-soon release getter, is the only sort key
        // of the coming-soon section in pagingDefaultHistory. The full-row and bookmark writers
        // are the only insertion adapters that set it.
        if (value.getComingSoonProductReleaseDateAt() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getComingSoonProductReleaseDateAt());
        }
        if (value.getCpnEndAt() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getCpnEndAt());
        }
      }
    };
    // History writer over 38 of the 42 columns. Because OR REPLACE rebuilds the whole row, a
    // conflicting insert leaves total_read_waitfree_count, total_read_count, is_specific_date and
    // release_date_time at their column defaults instead of keeping earlier values.
    this.__insertionAdapterOfBookshelfProductUpdateInHistory = new EntityInsertionAdapter<BookshelfProductUpdateInHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `my_bookshelf_product` (`id`,`product_id`,`title`,`author_name`,`cpn_html`,`thumb_v_path`,`status`,`publish_status`,`category_id`,`first_episode_id`,`first_volume_id`,`on_sale_count`,`on_sale_volume_count`,`free_count`,`free_volume_count`,`waitfree_period`,`wait_free_episode`,`wait_free_episode_start`,`wait_free_episode_end`,`waitfree_count`,`is_waitfree_read_count`,`app_sale_type`,`gift_ticket`,`is_hidden`,`last_read_episode_id`,`last_read_volume_id`,`last_read_episode_order`,`last_read_volume_order`,`charged_at`,`started_sale_at`,`updated_episode_at`,`updated_volume_at`,`modified_at`,`last_read_at`,`last_buy_at`,`ticket_modified_at`,`cpn_end_at`,`from_comingsoon`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookshelfProductUpdateInHistory value) {
        // Bind positions shift against the full-row adapter wherever a column is missing.
        // app_sale_type is 22 here instead of 23 because total_read_waitfree_count is absent, and
        // gift_ticket is 23 instead of 25 because total_read_count is absent as well.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProductId());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getAuthorName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAuthorName());
        }
        if (value.getCpnHtml() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCpnHtml());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnail());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatus());
        }
        if (value.getPublishStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPublishStatus());
        }
        stmt.bindLong(9, value.getCategoryId());
        stmt.bindLong(10, value.getFirstEpisodeId());
        stmt.bindLong(11, value.getFirstVolumeId());
        stmt.bindLong(12, value.getOnSaleCount());
        stmt.bindLong(13, value.getOnSaleVolumeCount());
        stmt.bindLong(14, value.getFreeCount());
        stmt.bindLong(15, value.getFreeVolumeCount());
        stmt.bindLong(16, value.getWaitFreePeriod());
        if (value.getWaitFreeEpisodeZone() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getWaitFreeEpisodeZone());
        }
        stmt.bindLong(18, value.getWaitFreeEpisodeZoneStart());
        stmt.bindLong(19, value.getWaitFreeEpisodeZoneEnd());
        stmt.bindLong(20, value.getWaitfreeCount());
        stmt.bindLong(21, value.getWaitfreeReadCount());
        if (value.getAppSaleType() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getAppSaleType());
        }
        stmt.bindLong(23, value.getGiftTicket());
        if (value.isHidden() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.isHidden());
        }
        stmt.bindLong(25, value.getLastReadEpisodeId());
        stmt.bindLong(26, value.getLastReadVolumeId());
        stmt.bindLong(27, value.getLastReadEpisodeOrder());
        stmt.bindLong(28, value.getLastReadVolumeOrder());
        if (value.getWaitFreeChargedAt() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getWaitFreeChargedAt());
        }
        if (value.getStartedSaleAt() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getStartedSaleAt());
        }
        if (value.getUpdatedEpisodeAt() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getUpdatedEpisodeAt());
        }
        if (value.getUpdatedVolumeAt() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getUpdatedVolumeAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getModifiedAt());
        }
        if (value.getLastReadAt() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getLastReadAt());
        }
        if (value.getLastBuyAt() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getLastBuyAt());
        }
        if (value.getTicketModifiedAt() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getTicketModifiedAt());
        }
        // cpn_end_at comes before from_comingsoon in this column list, the reverse of the full-row
        // order. Positions 37 and 38 follow the SQL text of this adapter, not the table layout, so
        // the two must be edited together.
        if (value.getCpnEndAt() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getCpnEndAt());
        }
        if (value.isComingSoonProduct() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.isComingSoonProduct());
        }
      }
    };
    // Bookmark writer over 34 columns in its own order, starting with status, publish_status and
    // gift_ticket rather than the table's natural order. A REPLACE through it resets
    // first_volume_id, free_volume_count, both total read counters, is_hidden, last_read_at,
    // last_buy_at and ticket_modified_at to their defaults.
    this.__insertionAdapterOfBookshelfProductUpdateInBookmark = new EntityInsertionAdapter<BookshelfProductUpdateInBookmark>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `my_bookshelf_product` (`id`,`product_id`,`status`,`publish_status`,`gift_ticket`,`cpn_html`,`cpn_end_at`,`last_read_episode_id`,`last_read_volume_id`,`last_read_episode_order`,`last_read_volume_order`,`charged_at`,`updated_episode_at`,`updated_volume_at`,`from_comingsoon`,`is_specific_date`,`release_date_time`,`is_waitfree_read_count`,`title`,`thumb_v_path`,`author_name`,`first_episode_id`,`on_sale_count`,`on_sale_volume_count`,`waitfree_period`,`app_sale_type`,`free_count`,`started_sale_at`,`category_id`,`modified_at`,`wait_free_episode`,`wait_free_episode_start`,`wait_free_episode_end`,`waitfree_count`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookshelfProductUpdateInBookmark value) {
        // Bindings follow this adapter's SQL column list, not the full-row list. For example,
        // position 18 is is_waitfree_read_count fed by getWaitfreeReadCount, and position 29 is
        // category_id. Reordering one side without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProductId());
        if (value.getStatus() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStatus());
        }
        if (value.getPublishStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPublishStatus());
        }
        stmt.bindLong(5, value.getGiftTicket());
        if (value.getCpnHtml() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCpnHtml());
        }
        if (value.getCpnEndAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCpnEndAt());
        }
        stmt.bindLong(8, value.getLastReadEpisodeId());
        stmt.bindLong(9, value.getLastReadVolumeId());
        stmt.bindLong(10, value.getLastReadEpisodeOrder());
        stmt.bindLong(11, value.getLastReadVolumeOrder());
        if (value.getWaitFreeChargedAt() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getWaitFreeChargedAt());
        }
        if (value.getUpdatedEpisodeAt() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUpdatedEpisodeAt());
        }
        if (value.getUpdatedVolumeAt() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUpdatedVolumeAt());
        }
        // The bookmark writer is one of only two insertion adapters, with the full-row one, that
        // write all three coming-soon columns: from_comingsoon, is_specific_date and
        // release_date_time at positions 15 to 17.
        if (value.isComingSoonProduct() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.isComingSoonProduct());
        }
        if (value.isComingSoonProductFixedSpecificDate() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.isComingSoonProductFixedSpecificDate());
        }
        if (value.getComingSoonProductReleaseDateAt() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getComingSoonProductReleaseDateAt());
        }
        stmt.bindLong(18, value.getWaitfreeReadCount());
        if (value.getTitle() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTitle());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getThumbnail());
        }
        if (value.getAuthorName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getAuthorName());
        }
        stmt.bindLong(22, value.getFirstEpisodeId());
        stmt.bindLong(23, value.getOnSaleCount());
        stmt.bindLong(24, value.getOnSaleVolumeCount());
        stmt.bindLong(25, value.getWaitFreePeriod());
        if (value.getAppSaleType() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getAppSaleType());
        }
        stmt.bindLong(27, value.getFreeCount());
        if (value.getStartedSaleAt() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getStartedSaleAt());
        }
        stmt.bindLong(29, value.getCategoryId());
        if (value.getModifiedAt() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getModifiedAt());
        }
        if (value.getWaitFreeEpisodeZone() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getWaitFreeEpisodeZone());
        }
        stmt.bindLong(32, value.getWaitFreeEpisodeZoneStart());
        stmt.bindLong(33, value.getWaitFreeEpisodeZoneEnd());
        stmt.bindLong(34, value.getWaitfreeCount());
      }
    };
    // Purchase writer over 32 columns. It includes last_buy_at but not last_read_at or
    // modified_at. On replace, those and the other omitted columns (first_volume_id,
    // free_volume_count, both total read counters, is_hidden, ticket_modified_at,
    // is_specific_date, release_date_time) revert to defaults.
    this.__insertionAdapterOfMyBookshelfProductUpdateInPurchase = new EntityInsertionAdapter<MyBookshelfProductUpdateInPurchase>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `my_bookshelf_product` (`id`,`product_id`,`status`,`publish_status`,`gift_ticket`,`cpn_html`,`cpn_end_at`,`last_read_episode_id`,`last_read_volume_id`,`last_read_episode_order`,`last_read_volume_order`,`charged_at`,`updated_episode_at`,`updated_volume_at`,`last_buy_at`,`is_waitfree_read_count`,`title`,`thumb_v_path`,`author_name`,`first_episode_id`,`on_sale_count`,`on_sale_volume_count`,`waitfree_period`,`app_sale_type`,`free_count`,`started_sale_at`,`category_id`,`wait_free_episode`,`wait_free_episode_start`,`wait_free_episode_end`,`waitfree_count`,`from_comingsoon`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyBookshelfProductUpdateInPurchase value) {
        // Positions match the purchase column list. It shares its first 14 columns and their order
        // with the bookmark writer; from position 15 it differs, placing last_buy_at where the
        // bookmark list has from_comingsoon.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProductId());
        if (value.getStatus() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStatus());
        }
        if (value.getPublishStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPublishStatus());
        }
        stmt.bindLong(5, value.getGiftTicket());
        if (value.getCpnHtml() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCpnHtml());
        }
        if (value.getCpnEndAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCpnEndAt());
        }
        stmt.bindLong(8, value.getLastReadEpisodeId());
        stmt.bindLong(9, value.getLastReadVolumeId());
        stmt.bindLong(10, value.getLastReadEpisodeOrder());
        stmt.bindLong(11, value.getLastReadVolumeOrder());
        if (value.getWaitFreeChargedAt() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getWaitFreeChargedAt());
        }
        if (value.getUpdatedEpisodeAt() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUpdatedEpisodeAt());
        }
        if (value.getUpdatedVolumeAt() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUpdatedVolumeAt());
        }
        // last_buy_at at position 15 is one of the two timestamps that the history paging queries
        // compare with their fixed cutoff. A purchase written here can therefore make a row appear
        // in pagingAllHistory even when nothing has been read.
        if (value.getLastBuyAt() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLastBuyAt());
        }
        stmt.bindLong(16, value.getWaitfreeReadCount());
        if (value.getTitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTitle());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getThumbnail());
        }
        if (value.getAuthorName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAuthorName());
        }
        stmt.bindLong(20, value.getFirstEpisodeId());
        stmt.bindLong(21, value.getOnSaleCount());
        stmt.bindLong(22, value.getOnSaleVolumeCount());
        stmt.bindLong(23, value.getWaitFreePeriod());
        if (value.getAppSaleType() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getAppSaleType());
        }
        stmt.bindLong(25, value.getFreeCount());
        if (value.getStartedSaleAt() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getStartedSaleAt());
        }
        stmt.bindLong(27, value.getCategoryId());
        if (value.getWaitFreeEpisodeZone() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getWaitFreeEpisodeZone());
        }
        stmt.bindLong(29, value.getWaitFreeEpisodeZoneStart());
        stmt.bindLong(30, value.getWaitFreeEpisodeZoneEnd());
        stmt.bindLong(31, value.getWaitfreeCount());
        // from_comingsoon is the last purchase column. This adapter and the history writer set it
        // without release_date_time, so a replace through either leaves the coming-soon sort key
        // at its default.
        if (value.isComingSoonProduct() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.isComingSoonProduct());
        }
      }
    };
    // Ticket-use writer over only 13 columns, the narrowest adapter. An OR REPLACE that hits an
    // existing row discards every other column, such as the counters, the last-read ids and
    // charged_at, leaving defaults. The matching update adapter keeps them instead.
    this.__insertionAdapterOfMyBookshelfProductUpdateWhenUseTicket = new EntityInsertionAdapter<MyBookshelfProductUpdateWhenUseTicket>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `my_bookshelf_product` (`id`,`product_id`,`status`,`title`,`thumb_v_path`,`app_sale_type`,`publish_status`,`updated_episode_at`,`last_read_at`,`last_buy_at`,`ticket_modified_at`,`is_hidden`,`category_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyBookshelfProductUpdateWhenUseTicket value) {
        // Order is id, product_id, status, title, thumb_v_path, app_sale_type, publish_status,
        // then the four timestamps, is_hidden and category_id. After product_id, category_id at
        // position 13 is the only numeric value.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProductId());
        if (value.getStatus() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStatus());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThumbnail());
        }
        if (value.getAppSaleType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppSaleType());
        }
        if (value.getPublishStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPublishStatus());
        }
        if (value.getUpdatedEpisodeAt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUpdatedEpisodeAt());
        }
        if (value.getLastReadAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastReadAt());
        }
        if (value.getLastBuyAt() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLastBuyAt());
        }
        // ticket_modified_at is written only by the full-row, history and ticket-use adapters;
        // every other writer leaves it at its default on replace or unchanged on update.
        if (value.getTicketModifiedAt() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTicketModifiedAt());
        }
        if (value.isHidden() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.isHidden());
        }
        stmt.bindLong(13, value.getCategoryId());
      }
    };
    // Product-home writer over 24 columns covering title, counts, wait-free settings and update
    // times. It omits 18 columns, among them author_name, cpn_html, gift_ticket, is_hidden, the
    // four last_read_* ids and orders, charged_at, last_read_at, last_buy_at and the coming-soon
    // fields, so a replace resets all of them.
    this.__insertionAdapterOfMyBookshelfProductUpdateInProductHome = new EntityInsertionAdapter<MyBookshelfProductUpdateInProductHome>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `my_bookshelf_product` (`id`,`product_id`,`title`,`thumb_v_path`,`status`,`publish_status`,`category_id`,`first_episode_id`,`first_volume_id`,`on_sale_count`,`on_sale_volume_count`,`free_count`,`free_volume_count`,`waitfree_period`,`wait_free_episode`,`wait_free_episode_start`,`wait_free_episode_end`,`total_read_waitfree_count`,`app_sale_type`,`total_read_count`,`started_sale_at`,`updated_episode_at`,`updated_volume_at`,`modified_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyBookshelfProductUpdateInProductHome value) {
        // Positions follow the product-home list: title is 3 here, not 3 with author_name at 4 as
        // in the full row, because author_name and cpn_html are absent.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProductId());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThumbnail());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStatus());
        }
        if (value.getPublishStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPublishStatus());
        }
        stmt.bindLong(7, value.getCategoryId());
        stmt.bindLong(8, value.getFirstEpisodeId());
        stmt.bindLong(9, value.getFirstVolumeId());
        stmt.bindLong(10, value.getOnSaleCount());
        stmt.bindLong(11, value.getOnSaleVolumeCount());
        stmt.bindLong(12, value.getFreeCount());
        stmt.bindLong(13, value.getFreeVolumeCount());
        stmt.bindLong(14, value.getWaitFreePeriod());
        if (value.getWaitFreeEpisodeZone() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getWaitFreeEpisodeZone());
        }
        stmt.bindLong(16, value.getWaitFreeEpisodeZoneStart());
        stmt.bindLong(17, value.getWaitFreeEpisodeZoneEnd());
        // Position 18 binds total_read_waitfree_count from getWaitfreeTotalReadCount. This adapter
        // and the full-row one are the only writers of that column and of total_read_count at
        // position 20.
        stmt.bindLong(18, value.getWaitfreeTotalReadCount());
        if (value.getAppSaleType() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAppSaleType());
        }
        stmt.bindLong(20, value.getTotalReadCount());
        if (value.getStartedSaleAt() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getStartedSaleAt());
        }
        if (value.getUpdatedEpisodeAt() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUpdatedEpisodeAt());
        }
        if (value.getUpdatedVolumeAt() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getUpdatedVolumeAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getModifiedAt());
        }
      }
    };
    // History updater over the same 38 columns as the history insert, as UPDATE OR ABORT keyed by
    // id. If no row has that id, nothing changes. A constraint failure aborts the statement and
    // throws, the transaction is left unmarked, and endTransaction rolls it back.
    this.__updateAdapterOfBookshelfProductUpdateInHistory = new EntityDeletionOrUpdateAdapter<BookshelfProductUpdateInHistory>(__db) {
      @Override
      public String createQuery() {
        // SET includes id itself. Since the WHERE uses the same bound id, the key keeps its value;
        // only the other 37 columns are actually rewritten.
        return "UPDATE OR ABORT `my_bookshelf_product` SET `id` = ?,`product_id` = ?,`title` = ?,`author_name` = ?,`cpn_html` = ?,`thumb_v_path` = ?,`status` = ?,`publish_status` = ?,`category_id` = ?,`first_episode_id` = ?,`first_volume_id` = ?,`on_sale_count` = ?,`on_sale_volume_count` = ?,`free_count` = ?,`free_volume_count` = ?,`waitfree_period` = ?,`wait_free_episode` = ?,`wait_free_episode_start` = ?,`wait_free_episode_end` = ?,`waitfree_count` = ?,`is_waitfree_read_count` = ?,`app_sale_type` = ?,`gift_ticket` = ?,`is_hidden` = ?,`last_read_episode_id` = ?,`last_read_volume_id` = ?,`last_read_episode_order` = ?,`last_read_volume_order` = ?,`charged_at` = ?,`started_sale_at` = ?,`updated_episode_at` = ?,`updated_volume_at` = ?,`modified_at` = ?,`last_read_at` = ?,`last_buy_at` = ?,`ticket_modified_at` = ?,`cpn_end_at` = ?,`from_comingsoon` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookshelfProductUpdateInHistory value) {
        // Positions 1 to 38 mirror the history insert exactly, so the two history adapters can be
        // checked against each other line by line.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProductId());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getAuthorName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAuthorName());
        }
        if (value.getCpnHtml() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCpnHtml());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnail());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatus());
        }
        if (value.getPublishStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPublishStatus());
        }
        stmt.bindLong(9, value.getCategoryId());
        stmt.bindLong(10, value.getFirstEpisodeId());
        stmt.bindLong(11, value.getFirstVolumeId());
        stmt.bindLong(12, value.getOnSaleCount());
        stmt.bindLong(13, value.getOnSaleVolumeCount());
        stmt.bindLong(14, value.getFreeCount());
        stmt.bindLong(15, value.getFreeVolumeCount());
        stmt.bindLong(16, value.getWaitFreePeriod());
        if (value.getWaitFreeEpisodeZone() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getWaitFreeEpisodeZone());
        }
        stmt.bindLong(18, value.getWaitFreeEpisodeZoneStart());
        stmt.bindLong(19, value.getWaitFreeEpisodeZoneEnd());
        stmt.bindLong(20, value.getWaitfreeCount());
        stmt.bindLong(21, value.getWaitfreeReadCount());
        if (value.getAppSaleType() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getAppSaleType());
        }
        stmt.bindLong(23, value.getGiftTicket());
        if (value.isHidden() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.isHidden());
        }
        stmt.bindLong(25, value.getLastReadEpisodeId());
        stmt.bindLong(26, value.getLastReadVolumeId());
        stmt.bindLong(27, value.getLastReadEpisodeOrder());
        stmt.bindLong(28, value.getLastReadVolumeOrder());
        if (value.getWaitFreeChargedAt() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getWaitFreeChargedAt());
        }
        if (value.getStartedSaleAt() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getStartedSaleAt());
        }
        if (value.getUpdatedEpisodeAt() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getUpdatedEpisodeAt());
        }
        if (value.getUpdatedVolumeAt() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getUpdatedVolumeAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getModifiedAt());
        }
        if (value.getLastReadAt() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getLastReadAt());
        }
        if (value.getLastBuyAt() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getLastBuyAt());
        }
        if (value.getTicketModifiedAt() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getTicketModifiedAt());
        }
        if (value.getCpnEndAt() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getCpnEndAt());
        }
        if (value.isComingSoonProduct() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.isComingSoonProduct());
        }
        // Parameter 39 is the WHERE id. It repeats the value bound at position 1, so each update
        // adapter binds one more parameter than it has SET columns.
        stmt.bindLong(39, value.getId());
      }
    };
    // Bookmark updater. It rewrites the 34 bookmark columns of the row with this id and leaves the
    // other eight columns as stored, unlike the bookmark insert, which would reset them.
    this.__updateAdapterOfBookshelfProductUpdateInBookmark = new EntityDeletionOrUpdateAdapter<BookshelfProductUpdateInBookmark>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `my_bookshelf_product` SET `id` = ?,`product_id` = ?,`status` = ?,`publish_status` = ?,`gift_ticket` = ?,`cpn_html` = ?,`cpn_end_at` = ?,`last_read_episode_id` = ?,`last_read_volume_id` = ?,`last_read_episode_order` = ?,`last_read_volume_order` = ?,`charged_at` = ?,`updated_episode_at` = ?,`updated_volume_at` = ?,`from_comingsoon` = ?,`is_specific_date` = ?,`release_date_time` = ?,`is_waitfree_read_count` = ?,`title` = ?,`thumb_v_path` = ?,`author_name` = ?,`first_episode_id` = ?,`on_sale_count` = ?,`on_sale_volume_count` = ?,`waitfree_period` = ?,`app_sale_type` = ?,`free_count` = ?,`started_sale_at` = ?,`category_id` = ?,`modified_at` = ?,`wait_free_episode` = ?,`wait_free_episode_start` = ?,`wait_free_episode_end` = ?,`waitfree_count` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookshelfProductUpdateInBookmark value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProductId());
        if (value.getStatus() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStatus());
        }
        if (value.getPublishStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPublishStatus());
        }
        stmt.bindLong(5, value.getGiftTicket());
        if (value.getCpnHtml() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCpnHtml());
        }
        if (value.getCpnEndAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCpnEndAt());
        }
        stmt.bindLong(8, value.getLastReadEpisodeId());
        stmt.bindLong(9, value.getLastReadVolumeId());
        stmt.bindLong(10, value.getLastReadEpisodeOrder());
        stmt.bindLong(11, value.getLastReadVolumeOrder());
        if (value.getWaitFreeChargedAt() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getWaitFreeChargedAt());
        }
        if (value.getUpdatedEpisodeAt() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUpdatedEpisodeAt());
        }
        if (value.getUpdatedVolumeAt() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUpdatedVolumeAt());
        }
        if (value.isComingSoonProduct() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.isComingSoonProduct());
        }
        if (value.isComingSoonProductFixedSpecificDate() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.isComingSoonProductFixedSpecificDate());
        }
        if (value.getComingSoonProductReleaseDateAt() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getComingSoonProductReleaseDateAt());
        }
        stmt.bindLong(18, value.getWaitfreeReadCount());
        if (value.getTitle() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTitle());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getThumbnail());
        }
        if (value.getAuthorName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getAuthorName());
        }
        stmt.bindLong(22, value.getFirstEpisodeId());
        stmt.bindLong(23, value.getOnSaleCount());
        stmt.bindLong(24, value.getOnSaleVolumeCount());
        stmt.bindLong(25, value.getWaitFreePeriod());
        if (value.getAppSaleType() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getAppSaleType());
        }
        stmt.bindLong(27, value.getFreeCount());
        if (value.getStartedSaleAt() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getStartedSaleAt());
        }
        stmt.bindLong(29, value.getCategoryId());
        if (value.getModifiedAt() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getModifiedAt());
        }
        if (value.getWaitFreeEpisodeZone() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getWaitFreeEpisodeZone());
        }
        stmt.bindLong(32, value.getWaitFreeEpisodeZoneStart());
        stmt.bindLong(33, value.getWaitFreeEpisodeZoneEnd());
        stmt.bindLong(34, value.getWaitfreeCount());
        // Position 35 fills the WHERE clause, one past the 34 SET columns.
        stmt.bindLong(35, value.getId());
      }
    };
    // Purchase updater. It rewrites the 32 purchase columns in place for the object's id;
    // upsertHistoryEpisode runs it.
    this.__updateAdapterOfMyBookshelfProductUpdateInPurchase = new EntityDeletionOrUpdateAdapter<MyBookshelfProductUpdateInPurchase>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `my_bookshelf_product` SET `id` = ?,`product_id` = ?,`status` = ?,`publish_status` = ?,`gift_ticket` = ?,`cpn_html` = ?,`cpn_end_at` = ?,`last_read_episode_id` = ?,`last_read_volume_id` = ?,`last_read_episode_order` = ?,`last_read_volume_order` = ?,`charged_at` = ?,`updated_episode_at` = ?,`updated_volume_at` = ?,`last_buy_at` = ?,`is_waitfree_read_count` = ?,`title` = ?,`thumb_v_path` = ?,`author_name` = ?,`first_episode_id` = ?,`on_sale_count` = ?,`on_sale_volume_count` = ?,`waitfree_period` = ?,`app_sale_type` = ?,`free_count` = ?,`started_sale_at` = ?,`category_id` = ?,`wait_free_episode` = ?,`wait_free_episode_start` = ?,`wait_free_episode_end` = ?,`waitfree_count` = ?,`from_comingsoon` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyBookshelfProductUpdateInPurchase value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProductId());
        if (value.getStatus() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStatus());
        }
        if (value.getPublishStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPublishStatus());
        }
        stmt.bindLong(5, value.getGiftTicket());
        if (value.getCpnHtml() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCpnHtml());
        }
        if (value.getCpnEndAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCpnEndAt());
        }
        stmt.bindLong(8, value.getLastReadEpisodeId());
        stmt.bindLong(9, value.getLastReadVolumeId());
        stmt.bindLong(10, value.getLastReadEpisodeOrder());
        stmt.bindLong(11, value.getLastReadVolumeOrder());
        if (value.getWaitFreeChargedAt() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getWaitFreeChargedAt());
        }
        if (value.getUpdatedEpisodeAt() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUpdatedEpisodeAt());
        }
        if (value.getUpdatedVolumeAt() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUpdatedVolumeAt());
        }
        if (value.getLastBuyAt() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLastBuyAt());
        }
        stmt.bindLong(16, value.getWaitfreeReadCount());
        if (value.getTitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTitle());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getThumbnail());
        }
        if (value.getAuthorName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAuthorName());
        }
        stmt.bindLong(20, value.getFirstEpisodeId());
        stmt.bindLong(21, value.getOnSaleCount());
        stmt.bindLong(22, value.getOnSaleVolumeCount());
        stmt.bindLong(23, value.getWaitFreePeriod());
        if (value.getAppSaleType() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getAppSaleType());
        }
        stmt.bindLong(25, value.getFreeCount());
        if (value.getStartedSaleAt() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getStartedSaleAt());
        }
        stmt.bindLong(27, value.getCategoryId());
        if (value.getWaitFreeEpisodeZone() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getWaitFreeEpisodeZone());
        }
        stmt.bindLong(29, value.getWaitFreeEpisodeZoneStart());
        stmt.bindLong(30, value.getWaitFreeEpisodeZoneEnd());
        stmt.bindLong(31, value.getWaitfreeCount());
        if (value.isComingSoonProduct() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.isComingSoonProduct());
        }
        // The WHERE id takes position 33, one past the 32 SET columns.
        stmt.bindLong(33, value.getId());
      }
    };
    // Ticket-use updater. It touches only the 13 listed columns, so counters, read positions and
    // charged_at already in the row survive. That is the key difference from the REPLACE insert of
    // the same type.
    this.__updateAdapterOfMyBookshelfProductUpdateWhenUseTicket = new EntityDeletionOrUpdateAdapter<MyBookshelfProductUpdateWhenUseTicket>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `my_bookshelf_product` SET `id` = ?,`product_id` = ?,`status` = ?,`title` = ?,`thumb_v_path` = ?,`app_sale_type` = ?,`publish_status` = ?,`updated_episode_at` = ?,`last_read_at` = ?,`last_buy_at` = ?,`ticket_modified_at` = ?,`is_hidden` = ?,`category_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyBookshelfProductUpdateWhenUseTicket value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProductId());
        if (value.getStatus() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStatus());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThumbnail());
        }
        if (value.getAppSaleType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppSaleType());
        }
        if (value.getPublishStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPublishStatus());
        }
        if (value.getUpdatedEpisodeAt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUpdatedEpisodeAt());
        }
        if (value.getLastReadAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastReadAt());
        }
        if (value.getLastBuyAt() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLastBuyAt());
        }
        if (value.getTicketModifiedAt() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTicketModifiedAt());
        }
        if (value.isHidden() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.isHidden());
        }
        stmt.bindLong(13, value.getCategoryId());
        // Position 14 is the WHERE id. No nullif is applied on the update path, so an id of 0
        // targets only a row whose stored id is 0.
        stmt.bindLong(14, value.getId());
      }
    };
    // Product-home updater. It rewrites its 24 columns for the matching id and leaves the other 18
    // as stored; deleteHistoryItem runs it through handle.
    this.__updateAdapterOfMyBookshelfProductUpdateInProductHome = new EntityDeletionOrUpdateAdapter<MyBookshelfProductUpdateInProductHome>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `my_bookshelf_product` SET `id` = ?,`product_id` = ?,`title` = ?,`thumb_v_path` = ?,`status` = ?,`publish_status` = ?,`category_id` = ?,`first_episode_id` = ?,`first_volume_id` = ?,`on_sale_count` = ?,`on_sale_volume_count` = ?,`free_count` = ?,`free_volume_count` = ?,`waitfree_period` = ?,`wait_free_episode` = ?,`wait_free_episode_start` = ?,`wait_free_episode_end` = ?,`total_read_waitfree_count` = ?,`app_sale_type` = ?,`total_read_count` = ?,`started_sale_at` = ?,`updated_episode_at` = ?,`updated_volume_at` = ?,`modified_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyBookshelfProductUpdateInProductHome value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProductId());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThumbnail());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStatus());
        }
        if (value.getPublishStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPublishStatus());
        }
        stmt.bindLong(7, value.getCategoryId());
        stmt.bindLong(8, value.getFirstEpisodeId());
        stmt.bindLong(9, value.getFirstVolumeId());
        stmt.bindLong(10, value.getOnSaleCount());
        stmt.bindLong(11, value.getOnSaleVolumeCount());
        stmt.bindLong(12, value.getFreeCount());
        stmt.bindLong(13, value.getFreeVolumeCount());
        stmt.bindLong(14, value.getWaitFreePeriod());
        if (value.getWaitFreeEpisodeZone() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getWaitFreeEpisodeZone());
        }
        stmt.bindLong(16, value.getWaitFreeEpisodeZoneStart());
        stmt.bindLong(17, value.getWaitFreeEpisodeZoneEnd());
        stmt.bindLong(18, value.getWaitfreeTotalReadCount());
        if (value.getAppSaleType() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAppSaleType());
        }
        stmt.bindLong(20, value.getTotalReadCount());
        if (value.getStartedSaleAt() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getStartedSaleAt());
        }
        if (value.getUpdatedEpisodeAt() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUpdatedEpisodeAt());
        }
        if (value.getUpdatedVolumeAt() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getUpdatedVolumeAt());
        }
        if (value.getModifiedAt() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getModifiedAt());
        }
        // Position 25 is the WHERE id that follows the 24 SET values.
        stmt.bindLong(25, value.getId());
      }
    };
    // Statement with no parameters, so acquire needs no binding. SharedSQLiteStatement hands back
    // the same compiled statement while no other caller holds it.
    this.__preparedStmtOfClearHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of my_bookshelf_product. my_product and bookmark_product are not
        // touched, so paging queries that join them simply stop finding bookshelf rows.
        final String _query = "DELETE FROM my_bookshelf_product";
        return _query;
      }
    };
  }

  /**
   * Fills a map keyed by product id with the full bookshelf row for each key. Callers pre-load the
   * keys with null values and read the results back from the same map. Keys with no matching row
   * stay null, and if several rows share a product_id, the one read last overwrites the earlier
   * ones.
   */
  private void __fetchRelationshipmyBookshelfProductAsappBookshelfMyBookshelfProduct(
      LongSparseArray<MyBookshelfProduct> _map) {
    // An empty key set needs no query; returning early also keeps the chunked branch from
    // recursing on nothing.
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys for one query: load them in chunks of at most 999 bind parameters.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Worked example: 2500 keys give chunks of 999, 999 and 502. Each chunk is small enough that
      // the recursive call takes the single-query path below.
      LongSparseArray<MyBookshelfProduct> _tmpInnerMap = new LongSparseArray<MyBookshelfProduct>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      // Walks every key of the caller's map in index order. _mapIndex tracks the position in the
      // source map, and _tmpIndex counts the keys in the current chunk.
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is loaded immediately and a fresh map is started, so no single IN list
        // exceeds the bind limit.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipmyBookshelfProductAsappBookshelfMyBookshelfProduct(_tmpInnerMap);
          // putAll copies the chunk's loaded rows back under the same keys, replacing the caller's
          // null placeholders. Keys the chunk query did not find were null in the chunk map too,
          // so they stay null.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<MyBookshelfProduct>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Loads the last partial chunk, for example the 502 keys left over in the example above.
      // When the total is an exact multiple of the limit, _tmpIndex is 0 here and nothing more
      // runs.
      if(_tmpIndex > 0) {
        __fetchRelationshipmyBookshelfProductAsappBookshelfMyBookshelfProduct(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      // Returns after chunking, so the caller's full key set is never bound as one statement.
      return;
    }
    // Builds SELECT ... WHERE product_id IN (?,?,...) with one placeholder per key; three keys
    // give IN (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`product_id`,`title`,`author_name`,`cpn_html`,`thumb_v_path`,`status`,`publish_status`,`category_id`,`first_episode_id`,`first_volume_id`,`on_sale_count`,`on_sale_volume_count`,`free_count`,`free_volume_count`,`waitfree_period`,`wait_free_episode`,`wait_free_episode_start`,`wait_free_episode_end`,`waitfree_count`,`is_waitfree_read_count`,`total_read_waitfree_count`,`app_sale_type`,`total_read_count`,`gift_ticket`,`is_hidden`,`last_read_episode_id`,`last_read_volume_id`,`last_read_episode_order`,`last_read_volume_order`,`charged_at`,`started_sale_at`,`updated_episode_at`,`updated_volume_at`,`modified_at`,`last_read_at`,`last_buy_at`,`ticket_modified_at`,`from_comingsoon`,`is_specific_date`,`release_date_time`,`cpn_end_at` FROM `my_bookshelf_product` WHERE `product_id` IN (");
    final int _inputSize = _map.size();
    // appendPlaceholders writes comma-separated ? marks. With n keys the statement has exactly n
    // parameters, which the loop below fills.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // There are no fixed parameters besides the key list, so the argument count equals the key
    // count.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // LongSparseArray keeps its keys sorted, so placeholders are bound in ascending product id
    // order. Order does not matter to IN, but it keeps parameter positions 1..n aligned with
    // keyAt(0..n-1).
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // The cursor is read directly, without copying and without a cancellation signal, and it is
    // closed in the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The key column is found by name, while the entity columns use fixed positions. If
      // product_id is missing from the result, the method returns with the map unfilled, and
      // finally still closes the cursor.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "product_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // These fixed positions mirror the SELECT list, from 0 for id to 41 for cpn_end_at. Adding
      // or moving a column in that SELECT requires renumbering every later position and the
      // constructor call below.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfProductId = 1;
      final int _cursorIndexOfTitle = 2;
      final int _cursorIndexOfAuthorName = 3;
      final int _cursorIndexOfCpnHtml = 4;
      final int _cursorIndexOfThumbnail = 5;
      final int _cursorIndexOfStatus = 6;
      final int _cursorIndexOfPublishStatus = 7;
      final int _cursorIndexOfCategoryId = 8;
      final int _cursorIndexOfFirstEpisodeId = 9;
      final int _cursorIndexOfFirstVolumeId = 10;
      final int _cursorIndexOfOnSaleCount = 11;
      final int _cursorIndexOfOnSaleVolumeCount = 12;
      final int _cursorIndexOfFreeCount = 13;
      final int _cursorIndexOfFreeVolumeCount = 14;
      final int _cursorIndexOfWaitFreePeriod = 15;
      final int _cursorIndexOfWaitFreeEpisodeZone = 16;
      final int _cursorIndexOfWaitFreeEpisodeZoneStart = 17;
      final int _cursorIndexOfWaitFreeEpisodeZoneEnd = 18;
      final int _cursorIndexOfWaitfreeCount = 19;
      final int _cursorIndexOfWaitfreeReadCount = 20;
      final int _cursorIndexOfWaitfreeTotalReadCount = 21;
      final int _cursorIndexOfAppSaleType = 22;
      final int _cursorIndexOfTotalReadCount = 23;
      final int _cursorIndexOfGiftTicket = 24;
      final int _cursorIndexOfIsHidden = 25;
      final int _cursorIndexOfLastReadEpisodeId = 26;
      final int _cursorIndexOfLastReadVolumeId = 27;
      final int _cursorIndexOfLastReadEpisodeOrder = 28;
      final int _cursorIndexOfLastReadVolumeOrder = 29;
      final int _cursorIndexOfWaitFreeChargedAt = 30;
      final int _cursorIndexOfStartedSaleAt = 31;
      final int _cursorIndexOfUpdatedEpisodeAt = 32;
      final int _cursorIndexOfUpdatedVolumeAt = 33;
      final int _cursorIndexOfModifiedAt = 34;
      final int _cursorIndexOfLastReadAt = 35;
      final int _cursorIndexOfLastBuyAt = 36;
      final int _cursorIndexOfTicketModifiedAt = 37;
      final int _cursorIndexOfIsComingSoonProduct = 38;
      final int _cursorIndexOfIsComingSoonProductFixedSpecificDate = 39;
      final int _cursorIndexOfComingSoonProductReleaseDateAt = 40;
      final int _cursorIndexOfCpnEndAt = 41;
      // Walks every returned row; each row's product_id is the key into the caller's map.
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Only requested keys are filled, so the map never gains entries while the rows are read.
        if (_map.containsKey(_tmpKey)) {
          final MyBookshelfProduct _item_1;
          final int _tmpId;
          // Ids and product ids are read as int, while the key above is read as long. Nullable
          // text columns go through isNull first, so NULL stays null instead of becoming a string.
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          final int _tmpProductId;
          _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpAuthorName;
          if (_cursor.isNull(_cursorIndexOfAuthorName)) {
            _tmpAuthorName = null;
          } else {
            _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
          }
          final String _tmpCpnHtml;
          if (_cursor.isNull(_cursorIndexOfCpnHtml)) {
            _tmpCpnHtml = null;
          } else {
            _tmpCpnHtml = _cursor.getString(_cursorIndexOfCpnHtml);
          }
          final String _tmpThumbnail;
          if (_cursor.isNull(_cursorIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
          }
          final String _tmpStatus;
          if (_cursor.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
          }
          final String _tmpPublishStatus;
          if (_cursor.isNull(_cursorIndexOfPublishStatus)) {
            _tmpPublishStatus = null;
          } else {
            _tmpPublishStatus = _cursor.getString(_cursorIndexOfPublishStatus);
          }
          final int _tmpCategoryId;
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
          final int _tmpFirstEpisodeId;
          _tmpFirstEpisodeId = _cursor.getInt(_cursorIndexOfFirstEpisodeId);
          final int _tmpFirstVolumeId;
          _tmpFirstVolumeId = _cursor.getInt(_cursorIndexOfFirstVolumeId);
          final int _tmpOnSaleCount;
          _tmpOnSaleCount = _cursor.getInt(_cursorIndexOfOnSaleCount);
          final int _tmpOnSaleVolumeCount;
          _tmpOnSaleVolumeCount = _cursor.getInt(_cursorIndexOfOnSaleVolumeCount);
          final int _tmpFreeCount;
          _tmpFreeCount = _cursor.getInt(_cursorIndexOfFreeCount);
          final int _tmpFreeVolumeCount;
          _tmpFreeVolumeCount = _cursor.getInt(_cursorIndexOfFreeVolumeCount);
          final int _tmpWaitFreePeriod;
          _tmpWaitFreePeriod = _cursor.getInt(_cursorIndexOfWaitFreePeriod);
          final String _tmpWaitFreeEpisodeZone;
          if (_cursor.isNull(_cursorIndexOfWaitFreeEpisodeZone)) {
            _tmpWaitFreeEpisodeZone = null;
          } else {
            _tmpWaitFreeEpisodeZone = _cursor.getString(_cursorIndexOfWaitFreeEpisodeZone);
          }
          final int _tmpWaitFreeEpisodeZoneStart;
          _tmpWaitFreeEpisodeZoneStart = _cursor.getInt(_cursorIndexOfWaitFreeEpisodeZoneStart);
          final int _tmpWaitFreeEpisodeZoneEnd;
          _tmpWaitFreeEpisodeZoneEnd = _cursor.getInt(_cursorIndexOfWaitFreeEpisodeZoneEnd);
          final int _tmpWaitfreeCount;
          _tmpWaitfreeCount = _cursor.getInt(_cursorIndexOfWaitfreeCount);
          final int _tmpWaitfreeReadCount;
          _tmpWaitfreeReadCount = _cursor.getInt(_cursorIndexOfWaitfreeReadCount);
          final int _tmpWaitfreeTotalReadCount;
          _tmpWaitfreeTotalReadCount = _cursor.getInt(_cursorIndexOfWaitfreeTotalReadCount);
          final String _tmpAppSaleType;
          if (_cursor.isNull(_cursorIndexOfAppSaleType)) {
            _tmpAppSaleType = null;
          } else {
            _tmpAppSaleType = _cursor.getString(_cursorIndexOfAppSaleType);
          }
          final int _tmpTotalReadCount;
          _tmpTotalReadCount = _cursor.getInt(_cursorIndexOfTotalReadCount);
          final int _tmpGiftTicket;
          _tmpGiftTicket = _cursor.getInt(_cursorIndexOfGiftTicket);
          final String _tmpIsHidden;
          if (_cursor.isNull(_cursorIndexOfIsHidden)) {
            _tmpIsHidden = null;
          } else {
            _tmpIsHidden = _cursor.getString(_cursorIndexOfIsHidden);
          }
          final int _tmpLastReadEpisodeId;
          _tmpLastReadEpisodeId = _cursor.getInt(_cursorIndexOfLastReadEpisodeId);
          final int _tmpLastReadVolumeId;
          _tmpLastReadVolumeId = _cursor.getInt(_cursorIndexOfLastReadVolumeId);
          final int _tmpLastReadEpisodeOrder;
          _tmpLastReadEpisodeOrder = _cursor.getInt(_cursorIndexOfLastReadEpisodeOrder);
          final int _tmpLastReadVolumeOrder;
          _tmpLastReadVolumeOrder = _cursor.getInt(_cursorIndexOfLastReadVolumeOrder);
          final String _tmpWaitFreeChargedAt;
          if (_cursor.isNull(_cursorIndexOfWaitFreeChargedAt)) {
            _tmpWaitFreeChargedAt = null;
          } else {
            _tmpWaitFreeChargedAt = _cursor.getString(_cursorIndexOfWaitFreeChargedAt);
          }
          final String _tmpStartedSaleAt;
          if (_cursor.isNull(_cursorIndexOfStartedSaleAt)) {
            _tmpStartedSaleAt = null;
          } else {
            _tmpStartedSaleAt = _cursor.getString(_cursorIndexOfStartedSaleAt);
          }
          final String _tmpUpdatedEpisodeAt;
          if (_cursor.isNull(_cursorIndexOfUpdatedEpisodeAt)) {
            _tmpUpdatedEpisodeAt = null;
          } else {
            _tmpUpdatedEpisodeAt = _cursor.getString(_cursorIndexOfUpdatedEpisodeAt);
          }
          final String _tmpUpdatedVolumeAt;
          if (_cursor.isNull(_cursorIndexOfUpdatedVolumeAt)) {
            _tmpUpdatedVolumeAt = null;
          } else {
            _tmpUpdatedVolumeAt = _cursor.getString(_cursorIndexOfUpdatedVolumeAt);
          }
          final String _tmpModifiedAt;
          if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
            _tmpModifiedAt = null;
          } else {
            _tmpModifiedAt = _cursor.getString(_cursorIndexOfModifiedAt);
          }
          final String _tmpLastReadAt;
          if (_cursor.isNull(_cursorIndexOfLastReadAt)) {
            _tmpLastReadAt = null;
          } else {
            _tmpLastReadAt = _cursor.getString(_cursorIndexOfLastReadAt);
          }
          final String _tmpLastBuyAt;
          if (_cursor.isNull(_cursorIndexOfLastBuyAt)) {
            _tmpLastBuyAt = null;
          } else {
            _tmpLastBuyAt = _cursor.getString(_cursorIndexOfLastBuyAt);
          }
          final String _tmpTicketModifiedAt;
          if (_cursor.isNull(_cursorIndexOfTicketModifiedAt)) {
            _tmpTicketModifiedAt = null;
          } else {
            _tmpTicketModifiedAt = _cursor.getString(_cursorIndexOfTicketModifiedAt);
          }
          final String _tmpIsComingSoonProduct;
          if (_cursor.isNull(_cursorIndexOfIsComingSoonProduct)) {
            _tmpIsComingSoonProduct = null;
          } else {
            _tmpIsComingSoonProduct = _cursor.getString(_cursorIndexOfIsComingSoonProduct);
          }
          final String _tmpIsComingSoonProductFixedSpecificDate;
          if (_cursor.isNull(_cursorIndexOfIsComingSoonProductFixedSpecificDate)) {
            _tmpIsComingSoonProductFixedSpecificDate = null;
          } else {
            _tmpIsComingSoonProductFixedSpecificDate = _cursor.getString(_cursorIndexOfIsComingSoonProductFixedSpecificDate);
          }
          final String _tmpComingSoonProductReleaseDateAt;
          if (_cursor.isNull(_cursorIndexOfComingSoonProductReleaseDateAt)) {
            _tmpComingSoonProductReleaseDateAt = null;
          } else {
            _tmpComingSoonProductReleaseDateAt = _cursor.getString(_cursorIndexOfComingSoonProductReleaseDateAt);
          }
          final String _tmpCpnEndAt;
          if (_cursor.isNull(_cursorIndexOfCpnEndAt)) {
            _tmpCpnEndAt = null;
          } else {
            _tmpCpnEndAt = _cursor.getString(_cursorIndexOfCpnEndAt);
          }
          // Arguments follow the same 42-column order as the SELECT and the full-row insert, so
          // the three lists must change together.
          _item_1 = new MyBookshelfProduct(_tmpId,_tmpProductId,_tmpTitle,_tmpAuthorName,_tmpCpnHtml,_tmpThumbnail,_tmpStatus,_tmpPublishStatus,_tmpCategoryId,_tmpFirstEpisodeId,_tmpFirstVolumeId,_tmpOnSaleCount,_tmpOnSaleVolumeCount,_tmpFreeCount,_tmpFreeVolumeCount,_tmpWaitFreePeriod,_tmpWaitFreeEpisodeZone,_tmpWaitFreeEpisodeZoneStart,_tmpWaitFreeEpisodeZoneEnd,_tmpWaitfreeCount,_tmpWaitfreeReadCount,_tmpWaitfreeTotalReadCount,_tmpAppSaleType,_tmpTotalReadCount,_tmpGiftTicket,_tmpIsHidden,_tmpLastReadEpisodeId,_tmpLastReadVolumeId,_tmpLastReadEpisodeOrder,_tmpLastReadVolumeOrder,_tmpWaitFreeChargedAt,_tmpStartedSaleAt,_tmpUpdatedEpisodeAt,_tmpUpdatedVolumeAt,_tmpModifiedAt,_tmpLastReadAt,_tmpLastBuyAt,_tmpTicketModifiedAt,_tmpIsComingSoonProduct,_tmpIsComingSoonProductFixedSpecificDate,_tmpComingSoonProductReleaseDateAt,_tmpCpnEndAt);
          // put replaces any earlier value for the key, so the last row read for a product id
          // wins.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      // Closing in finally releases the cursor even when row mapping throws.
      _cursor.close();
    }
  }

  /**
   * Reports that this DAO needs no type converters: every value it binds or reads is an int, long
   * or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Writes a history row with INSERT OR REPLACE through the 38-column adapter. The call suspends
   * until Room's transaction executor has run the callable and then returns Unit through the
   * continuation.
   */
  @Override
  public Object insertProductHistory(final BookshelfProductUpdateInHistory product,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The pattern shared by every write method: begin, run one statement, mark successful,
        // end. If the statement throws, setTransactionSuccessful is skipped and endTransaction in
        // finally rolls the change back, so a failed write leaves the table as it was.
        __db.beginTransaction();
        try {
          __insertionAdapterOfBookshelfProductUpdateInHistory.insert(product);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object upsertHistoryProduct(final BookshelfProductUpdateInBookmark product,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the 34-column bookmark insert, which is INSERT OR REPLACE. An existing row with
          // the same id is replaced whole, and its eight unlisted columns are reset.
          __insertionAdapterOfBookshelfProductUpdateInBookmark.insert(product);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Pages bookmarked products: a product needs rows with the same product_id in my_product,
   * bookmark_product and my_bookshelf_product. The source watches all three tables, so a write to
   * any of them invalidates it and the pager reloads.
   */
  @Override
  public PagingSource<Integer, MyProductAndBookshelfProduct> pagingDefaultHistory() {
    // Two sections joined by UNION ALL. The first takes products with from_comingsoon 'N', grouped
    // to one row per product and ordered descending by the later of the episode and volume update
    // times, then by last_read_at. The second takes products with 'Y', ordered by
    // release_date_time ascending. The outer statement adds no ORDER BY of its own.
    final String _sql = "with bookmark_section as (\nselect * from my_product \njoin bookmark_product on my_product.product_id = bookmark_product.product_id \njoin my_bookshelf_product on my_product.product_id = my_bookshelf_product.product_id\nwhere my_bookshelf_product.from_comingsoon = 'N'\ngroup by my_product.product_id\norder by MAX(my_bookshelf_product.updated_episode_at,my_bookshelf_product.updated_volume_at) DESC, my_bookshelf_product.last_read_at DESC),coming_soon_section as (\nselect * from my_product \njoin bookmark_product on my_product.product_id = bookmark_product.product_id \njoin my_bookshelf_product on my_product.product_id = my_bookshelf_product.product_id\nwhere my_bookshelf_product.from_comingsoon = 'Y'\ngroup by my_product.product_id\norder by  my_bookshelf_product.release_date_time ASC)\n\nselect DISTINCT * from bookmark_section union all select * from coming_soon_section";
    final String _tableName = "my_bookshelf_product";
    // The query binds nothing, hence acquire with 0 arguments. LimitOffsetPagingSource applies
    // LIMIT and OFFSET to it for each page it loads.
    return new LimitOffsetPagingSource<MyProductAndBookshelfProduct>(RoomSQLiteQuery.acquire(_sql, 0), __db, _tableName, "my_product","bookmark_product") {
      @Override
      protected List<MyProductAndBookshelfProduct> convertRows(Cursor cursor) {
        // The cursor is walked twice below, first to collect keys and then to build items, so it
        // must support moving back to before the first row.
        cursor = RewindableCursor.of(cursor);
        // Columns are located by name. With SELECT * over joined tables, names such as id,
        // product_id and status occur in more than one table, and each lookup returns a single
        // index for that name.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(cursor, "product_id");
        final int _cursorIndexOfPushGroupTime = CursorUtil.getColumnIndexOrThrow(cursor, "push_group_time");
        final int _cursorIndexOfLastProductEpisodeId = CursorUtil.getColumnIndexOrThrow(cursor, "last_product_episode_id");
        final int _cursorIndexOfLastProductEpisodeType = CursorUtil.getColumnIndexOrThrow(cursor, "last_product_episode_type");
        final int _cursorIndexOfTicketTotalCount = CursorUtil.getColumnIndexOrThrow(cursor, "ticket_total_count");
        final int _cursorIndexOfWaitFreeTicketFinishChargedAt = CursorUtil.getColumnIndexOrThrow(cursor, "wait_free_ticket_finish_charged_at");
        final int _cursorIndexOfWaitFreeEpisodeCount = CursorUtil.getColumnIndexOrThrow(cursor, "wait_free_episode_count");
        final int _cursorIndexOfWaitFreeEpisodeReadCount = CursorUtil.getColumnIndexOrThrow(cursor, "wait_free_episode_read_count");
        final int _cursorIndexOfIsTicketConsumedMyProductFlag = CursorUtil.getColumnIndexOrThrow(cursor, "is_ticket_cunsumed_my_product_flag");
        final int _cursorIndexOfLastPurchasedAt = CursorUtil.getColumnIndexOrThrow(cursor, "last_purchased_at");
        final int _cursorIndexOfBookmarkedAt = CursorUtil.getColumnIndexOrThrow(cursor, "bookmarked_at");
        final int _cursorIndexOfProductEpisodeListSortInfo = CursorUtil.getColumnIndexOrThrow(cursor, "product_episode_list_sort_info");
        final int _cursorIndexOfLocalPushStatus = CursorUtil.getColumnIndexOrThrow(cursor, "local_push_status");
        final int _cursorIndexOfLocalHistoryStatus = CursorUtil.getColumnIndexOrThrow(cursor, "local_history_status");
        final int _cursorIndexOfTicketConsumedMyProductStatus = CursorUtil.getColumnIndexOrThrow(cursor, "ticket_cunsumed_my_product_status");
        final int _cursorIndexOfJsonText = CursorUtil.getColumnIndexOrThrow(cursor, "json_text");
        final int _cursorIndexOfPreOrderInfo = CursorUtil.getColumnIndexOrThrow(cursor, "pre_order_info");
        final int _cursorIndexOfDalriVanInfo = CursorUtil.getColumnIndexOrThrow(cursor, "time_saving_info");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfSortValueListUpdatedAsc = CursorUtil.getColumnIndexOrThrow(cursor, "sort_value_list_updated_asc");
        final int _cursorIndexOfFlagFetchSortValueListUpdatedAsc = CursorUtil.getColumnIndexOrThrow(cursor, "flag_fetch_sort_value_list_updated_asc");
        final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
        // Key set for the batched bookshelf load: the product ids of this page only, with
        // duplicates collapsing. For example, 20 rows naming 18 products give 18 keys and one IN
        // query with 18 parameters.
        final LongSparseArray<MyBookshelfProduct> _collectionappBookshelf = new LongSparseArray<MyBookshelfProduct>();
        while (cursor.moveToNext()) {
          final long _key = cursor.getLong(_cursorIndexOfProductId);
          _collectionappBookshelf.put(_key, null);
        }
        // Rewinds to before the first row, so the second loop's first moveToNext lands on row 0
        // again.
        cursor.moveToPosition(-1);
        // Loads every bookshelf row for the page before any items are built, which replaces one
        // lookup per row with a single batched query, or a few past the bind limit.
        __fetchRelationshipmyBookshelfProductAsappBookshelfMyBookshelfProduct(_collectionappBookshelf);
        // Capacity is the page's row count, and the list ends up exactly that long because every
        // row adds one item.
        final List<MyProductAndBookshelfProduct> _result = new ArrayList<MyProductAndBookshelfProduct>(cursor.getCount());
        while(cursor.moveToNext()) {
          final MyProductAndBookshelfProduct _item;
          final MyProduct _tmpMyProduct;
          // MyProduct is null only when every listed column of the row is NULL. Any non-null
          // column produces an object, and within it NULL int columns read as 0 through getInt.
          if (! (cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfProductId) && cursor.isNull(_cursorIndexOfPushGroupTime) && cursor.isNull(_cursorIndexOfLastProductEpisodeId) && cursor.isNull(_cursorIndexOfLastProductEpisodeType) && cursor.isNull(_cursorIndexOfTicketTotalCount) && cursor.isNull(_cursorIndexOfWaitFreeTicketFinishChargedAt) && cursor.isNull(_cursorIndexOfWaitFreeEpisodeCount) && cursor.isNull(_cursorIndexOfWaitFreeEpisodeReadCount) && cursor.isNull(_cursorIndexOfIsTicketConsumedMyProductFlag) && cursor.isNull(_cursorIndexOfLastPurchasedAt) && cursor.isNull(_cursorIndexOfBookmarkedAt) && cursor.isNull(_cursorIndexOfProductEpisodeListSortInfo) && cursor.isNull(_cursorIndexOfLocalPushStatus) && cursor.isNull(_cursorIndexOfLocalHistoryStatus) && cursor.isNull(_cursorIndexOfTicketConsumedMyProductStatus) && cursor.isNull(_cursorIndexOfJsonText) && cursor.isNull(_cursorIndexOfPreOrderInfo) && cursor.isNull(_cursorIndexOfDalriVanInfo) && cursor.isNull(_cursorIndexOfStatus) && cursor.isNull(_cursorIndexOfSortValueListUpdatedAsc) && cursor.isNull(_cursorIndexOfFlagFetchSortValueListUpdatedAsc) && cursor.isNull(_cursorIndexOfUpdatedAt))) {
            final int _tmpId;
            _tmpId = cursor.getInt(_cursorIndexOfId);
            final int _tmpProductId;
            _tmpProductId = cursor.getInt(_cursorIndexOfProductId);
            final String _tmpPushGroupTime;
            if (cursor.isNull(_cursorIndexOfPushGroupTime)) {
              _tmpPushGroupTime = null;
            } else {
              _tmpPushGroupTime = cursor.getString(_cursorIndexOfPushGroupTime);
            }
            // last_product_episode_id and ticket_total_count are the only nullable Integer fields
            // of MyProduct. The other numeric fields are primitive ints and cannot carry NULL.
            final Integer _tmpLastProductEpisodeId;
            if (cursor.isNull(_cursorIndexOfLastProductEpisodeId)) {
              _tmpLastProductEpisodeId = null;
            } else {
              _tmpLastProductEpisodeId = cursor.getInt(_cursorIndexOfLastProductEpisodeId);
            }
            final String _tmpLastProductEpisodeType;
            if (cursor.isNull(_cursorIndexOfLastProductEpisodeType)) {
              _tmpLastProductEpisodeType = null;
            } else {
              _tmpLastProductEpisodeType = cursor.getString(_cursorIndexOfLastProductEpisodeType);
            }
            final Integer _tmpTicketTotalCount;
            if (cursor.isNull(_cursorIndexOfTicketTotalCount)) {
              _tmpTicketTotalCount = null;
            } else {
              _tmpTicketTotalCount = cursor.getInt(_cursorIndexOfTicketTotalCount);
            }
            final String _tmpWaitFreeTicketFinishChargedAt;
            if (cursor.isNull(_cursorIndexOfWaitFreeTicketFinishChargedAt)) {
              _tmpWaitFreeTicketFinishChargedAt = null;
            } else {
              _tmpWaitFreeTicketFinishChargedAt = cursor.getString(_cursorIndexOfWaitFreeTicketFinishChargedAt);
            }
            final int _tmpWaitFreeEpisodeCount;
            _tmpWaitFreeEpisodeCount = cursor.getInt(_cursorIndexOfWaitFreeEpisodeCount);
            final int _tmpWaitFreeEpisodeReadCount;
            _tmpWaitFreeEpisodeReadCount = cursor.getInt(_cursorIndexOfWaitFreeEpisodeReadCount);
            final int _tmpIsTicketConsumedMyProductFlag;
            _tmpIsTicketConsumedMyProductFlag = cursor.getInt(_cursorIndexOfIsTicketConsumedMyProductFlag);
            final String _tmpLastPurchasedAt;
            if (cursor.isNull(_cursorIndexOfLastPurchasedAt)) {
              _tmpLastPurchasedAt = null;
            } else {
              _tmpLastPurchasedAt = cursor.getString(_cursorIndexOfLastPurchasedAt);
            }
            final String _tmpBookmarkedAt;
            if (cursor.isNull(_cursorIndexOfBookmarkedAt)) {
              _tmpBookmarkedAt = null;
            } else {
              _tmpBookmarkedAt = cursor.getString(_cursorIndexOfBookmarkedAt);
            }
            final int _tmpProductEpisodeListSortInfo;
            _tmpProductEpisodeListSortInfo = cursor.getInt(_cursorIndexOfProductEpisodeListSortInfo);
            final int _tmpLocalPushStatus;
            _tmpLocalPushStatus = cursor.getInt(_cursorIndexOfLocalPushStatus);
            final int _tmpLocalHistoryStatus;
            _tmpLocalHistoryStatus = cursor.getInt(_cursorIndexOfLocalHistoryStatus);
            final int _tmpTicketConsumedMyProductStatus;
            _tmpTicketConsumedMyProductStatus = cursor.getInt(_cursorIndexOfTicketConsumedMyProductStatus);
            final String _tmpJsonText;
            if (cursor.isNull(_cursorIndexOfJsonText)) {
              _tmpJsonText = null;
            } else {
              _tmpJsonText = cursor.getString(_cursorIndexOfJsonText);
            }
            final String _tmpPreOrderInfo;
            if (cursor.isNull(_cursorIndexOfPreOrderInfo)) {
              _tmpPreOrderInfo = null;
            } else {
              _tmpPreOrderInfo = cursor.getString(_cursorIndexOfPreOrderInfo);
            }
            final String _tmpDalriVanInfo;
            if (cursor.isNull(_cursorIndexOfDalriVanInfo)) {
              _tmpDalriVanInfo = null;
            } else {
              _tmpDalriVanInfo = cursor.getString(_cursorIndexOfDalriVanInfo);
            }
            final int _tmpStatus;
            _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
            final int _tmpSortValueListUpdatedAsc;
            _tmpSortValueListUpdatedAsc = cursor.getInt(_cursorIndexOfSortValueListUpdatedAsc);
            final int _tmpFlagFetchSortValueListUpdatedAsc;
            _tmpFlagFetchSortValueListUpdatedAsc = cursor.getInt(_cursorIndexOfFlagFetchSortValueListUpdatedAsc);
            final String _tmpUpdatedAt;
            if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = cursor.getString(_cursorIndexOfUpdatedAt);
            }
            _tmpMyProduct = new MyProduct(_tmpId,_tmpProductId,_tmpPushGroupTime,_tmpLastProductEpisodeId,_tmpLastProductEpisodeType,_tmpTicketTotalCount,_tmpWaitFreeTicketFinishChargedAt,_tmpWaitFreeEpisodeCount,_tmpWaitFreeEpisodeReadCount,_tmpIsTicketConsumedMyProductFlag,_tmpLastPurchasedAt,_tmpBookmarkedAt,_tmpProductEpisodeListSortInfo,_tmpLocalPushStatus,_tmpLocalHistoryStatus,_tmpTicketConsumedMyProductStatus,_tmpJsonText,_tmpPreOrderInfo,_tmpDalriVanInfo,_tmpStatus,_tmpSortValueListUpdatedAsc,_tmpFlagFetchSortValueListUpdatedAsc,_tmpUpdatedAt);
          } else  {
            _tmpMyProduct = null;
          }
          final MyBookshelfProduct _tmpAppBookshelf;
          final long _tmpKey_1;
          _tmpKey_1 = cursor.getLong(_cursorIndexOfProductId);
          // The bookshelf part comes from the map filled above, keyed by this row's product_id. It
          // is null when no my_bookshelf_product row was found for that id.
          _tmpAppBookshelf = _collectionappBookshelf.get(_tmpKey_1);
          // Each cursor row yields exactly one pair, in cursor order, so a page holds as many
          // items as its query returned rows.
          _item = new MyProductAndBookshelfProduct(_tmpMyProduct,_tmpAppBookshelf);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  /**
   * Writes a product-home row with INSERT OR REPLACE over 24 columns. An existing row with the
   * same id is replaced whole, so its 18 unlisted columns fall back to their defaults.
   */
  @Override
  public Object updateHistoryItem(final MyBookshelfProductUpdateInProductHome product,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMyBookshelfProductUpdateInProductHome.insert(product);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Pages wait-free history rows for one local history status. The rows are split into four
   * sections by how charged_at compares with the given date string and where
   * last_read_episode_order falls relative to the wait_free_episode_start to wait_free_episode_end
   * window.
   */
  @Override
  public PagingSource<Integer, MyProductAndBookshelfProduct> pagingHistoryByTime(
      final String last_read_at_date, final String local_status) {
    // All four sections require local_history_status = status and app_sale_type 'M'. (1)
    // charged_at <= date, is_waitfree_read_count > 0 and start <= order < end. (2) charged_at >
    // date and is_waitfree_read_count > 0. (3) charged_at <= date with order >= end. (4)
    // last_read_at differs from the literal. With window 3 to 8, order 5 lands in (1) and order 8
    // in (3). A row can also match (4); the outer DISTINCT drops rows that come out identical.
    final String _sql = "WITH charge_finished_section AS ( SELECT * FROM my_product JOIN my_bookshelf_product ON my_product.product_id = my_bookshelf_product.product_id WHERE my_product.local_history_status = ? AND my_bookshelf_product.app_sale_type = 'M' AND my_bookshelf_product.charged_at <= ? AND my_bookshelf_product.is_waitfree_read_count > 0 AND my_bookshelf_product.last_read_episode_order >= my_bookshelf_product.wait_free_episode_start AND my_bookshelf_product.last_read_episode_order < my_bookshelf_product.wait_free_episode_end ORDER BY my_product.wait_free_ticket_finish_charged_at DESC), charging_section AS ( SELECT * FROM my_product JOIN my_bookshelf_product ON my_product.product_id = my_bookshelf_product.product_id WHERE my_product.local_history_status = ? AND my_bookshelf_product.app_sale_type = 'M' AND my_bookshelf_product.charged_at > ? AND my_bookshelf_product.is_waitfree_read_count > 0 ORDER BY my_product.wait_free_ticket_finish_charged_at ASC), charge_finished_but_last_wuf_episode_already_read_section AS ( SELECT * FROM my_product JOIN my_bookshelf_product ON my_product.product_id = my_bookshelf_product.product_id WHERE my_product.local_history_status = ? AND my_bookshelf_product.app_sale_type = 'M' AND my_bookshelf_product.charged_at <= ? AND my_bookshelf_product.is_waitfree_read_count > 0 AND my_bookshelf_product.last_read_episode_order >= my_bookshelf_product.wait_free_episode_end ORDER BY my_product.wait_free_ticket_finish_charged_at DESC), not_yet_read_pal_section AS ( SELECT * FROM my_product JOIN my_bookshelf_product ON my_product.product_id = my_bookshelf_product.product_id WHERE my_product.local_history_status = ?  AND my_bookshelf_product.app_sale_type = 'M' AND my_bookshelf_product.last_read_at != '0000-00-00 00:00:00' ORDER BY my_bookshelf_product.last_read_at DESC)\nSELECT DISTINCT * FROM(SELECT * FROM charge_finished_section UNION ALL SELECT * FROM charging_section UNION ALL SELECT * FROM charge_finished_but_last_wuf_episode_already_read_section UNION ALL SELECT * FROM not_yet_read_pal_section)";
    // Seven placeholders carry only two distinct values: the status fills 1, 3, 5 and 7, and the
    // date fills 2, 4 and 6, matching the order in which ? appears across the four sections.
    final int _argCount = 7;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null status binds NULL, and local_history_status = NULL is never true in SQL, so every
    // section comes back empty.
    if (local_status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, local_status);
    }
    _argIndex = 2;
    // A null date binds NULL, so the charged_at comparisons in sections 1 to 3 are never true and
    // only section 4 can contribute rows.
    if (last_read_at_date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, last_read_at_date);
    }
    _argIndex = 3;
    if (local_status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, local_status);
    }
    _argIndex = 4;
    if (last_read_at_date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, last_read_at_date);
    }
    _argIndex = 5;
    if (local_status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, local_status);
    }
    _argIndex = 6;
    if (last_read_at_date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, last_read_at_date);
    }
    _argIndex = 7;
    if (local_status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, local_status);
    }
    // Only my_bookshelf_product and my_product are watched, the two tables the query reads.
    final String _tableName = "my_bookshelf_product";
    return new LimitOffsetPagingSource<MyProductAndBookshelfProduct>(_statement, __db, _tableName, "my_product") {
      @Override
      protected List<MyProductAndBookshelfProduct> convertRows(Cursor cursor) {
        cursor = RewindableCursor.of(cursor);
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(cursor, "product_id");
        final int _cursorIndexOfPushGroupTime = CursorUtil.getColumnIndexOrThrow(cursor, "push_group_time");
        final int _cursorIndexOfLastProductEpisodeId = CursorUtil.getColumnIndexOrThrow(cursor, "last_product_episode_id");
        final int _cursorIndexOfLastProductEpisodeType = CursorUtil.getColumnIndexOrThrow(cursor, "last_product_episode_type");
        final int _cursorIndexOfTicketTotalCount = CursorUtil.getColumnIndexOrThrow(cursor, "ticket_total_count");
        final int _cursorIndexOfWaitFreeTicketFinishChargedAt = CursorUtil.getColumnIndexOrThrow(cursor, "wait_free_ticket_finish_charged_at");
        final int _cursorIndexOfWaitFreeEpisodeCount = CursorUtil.getColumnIndexOrThrow(cursor, "wait_free_episode_count");
        final int _cursorIndexOfWaitFreeEpisodeReadCount = CursorUtil.getColumnIndexOrThrow(cursor, "wait_free_episode_read_count");
        final int _cursorIndexOfIsTicketConsumedMyProductFlag = CursorUtil.getColumnIndexOrThrow(cursor, "is_ticket_cunsumed_my_product_flag");
        final int _cursorIndexOfLastPurchasedAt = CursorUtil.getColumnIndexOrThrow(cursor, "last_purchased_at");
        final int _cursorIndexOfBookmarkedAt = CursorUtil.getColumnIndexOrThrow(cursor, "bookmarked_at");
        final int _cursorIndexOfProductEpisodeListSortInfo = CursorUtil.getColumnIndexOrThrow(cursor, "product_episode_list_sort_info");
        final int _cursorIndexOfLocalPushStatus = CursorUtil.getColumnIndexOrThrow(cursor, "local_push_status");
        final int _cursorIndexOfLocalHistoryStatus = CursorUtil.getColumnIndexOrThrow(cursor, "local_history_status");
        final int _cursorIndexOfTicketConsumedMyProductStatus = CursorUtil.getColumnIndexOrThrow(cursor, "ticket_cunsumed_my_product_status");
        final int _cursorIndexOfJsonText = CursorUtil.getColumnIndexOrThrow(cursor, "json_text");
        final int _cursorIndexOfPreOrderInfo = CursorUtil.getColumnIndexOrThrow(cursor, "pre_order_info");
        final int _cursorIndexOfDalriVanInfo = CursorUtil.getColumnIndexOrThrow(cursor, "time_saving_info");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfSortValueListUpdatedAsc = CursorUtil.getColumnIndexOrThrow(cursor, "sort_value_list_updated_asc");
        final int _cursorIndexOfFlagFetchSortValueListUpdatedAsc = CursorUtil.getColumnIndexOrThrow(cursor, "flag_fetch_sort_value_list_updated_asc");
        final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
        // Same two-pass conversion as the default history source: collect the page's product ids,
        // batch-load the bookshelf rows, rewind, then pair each row.
        final LongSparseArray<MyBookshelfProduct> _collectionappBookshelf = new LongSparseArray<MyBookshelfProduct>();
        while (cursor.moveToNext()) {
          final long _key = cursor.getLong(_cursorIndexOfProductId);
          _collectionappBookshelf.put(_key, null);
        }
        cursor.moveToPosition(-1);
        __fetchRelationshipmyBookshelfProductAsappBookshelfMyBookshelfProduct(_collectionappBookshelf);
        final List<MyProductAndBookshelfProduct> _result = new ArrayList<MyProductAndBookshelfProduct>(cursor.getCount());
        while(cursor.moveToNext()) {
          final MyProductAndBookshelfProduct _item;
          final MyProduct _tmpMyProduct;
          // A MyProduct is built from every row that has at least one non-null listed column; a
          // fully NULL set of columns gives a pair with a null product part.
          if (! (cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfProductId) && cursor.isNull(_cursorIndexOfPushGroupTime) && cursor.isNull(_cursorIndexOfLastProductEpisodeId) && cursor.isNull(_cursorIndexOfLastProductEpisodeType) && cursor.isNull(_cursorIndexOfTicketTotalCount) && cursor.isNull(_cursorIndexOfWaitFreeTicketFinishChargedAt) && cursor.isNull(_cursorIndexOfWaitFreeEpisodeCount) && cursor.isNull(_cursorIndexOfWaitFreeEpisodeReadCount) && cursor.isNull(_cursorIndexOfIsTicketConsumedMyProductFlag) && cursor.isNull(_cursorIndexOfLastPurchasedAt) && cursor.isNull(_cursorIndexOfBookmarkedAt) && cursor.isNull(_cursorIndexOfProductEpisodeListSortInfo) && cursor.isNull(_cursorIndexOfLocalPushStatus) && cursor.isNull(_cursorIndexOfLocalHistoryStatus) && cursor.isNull(_cursorIndexOfTicketConsumedMyProductStatus) && cursor.isNull(_cursorIndexOfJsonText) && cursor.isNull(_cursorIndexOfPreOrderInfo) && cursor.isNull(_cursorIndexOfDalriVanInfo) && cursor.isNull(_cursorIndexOfStatus) && cursor.isNull(_cursorIndexOfSortValueListUpdatedAsc) && cursor.isNull(_cursorIndexOfFlagFetchSortValueListUpdatedAsc) && cursor.isNull(_cursorIndexOfUpdatedAt))) {
            final int _tmpId;
            _tmpId = cursor.getInt(_cursorIndexOfId);
            final int _tmpProductId;
            _tmpProductId = cursor.getInt(_cursorIndexOfProductId);
            final String _tmpPushGroupTime;
            if (cursor.isNull(_cursorIndexOfPushGroupTime)) {
              _tmpPushGroupTime = null;
            } else {
              _tmpPushGroupTime = cursor.getString(_cursorIndexOfPushGroupTime);
            }
            final Integer _tmpLastProductEpisodeId;
            if (cursor.isNull(_cursorIndexOfLastProductEpisodeId)) {
              _tmpLastProductEpisodeId = null;
            } else {
              _tmpLastProductEpisodeId = cursor.getInt(_cursorIndexOfLastProductEpisodeId);
            }
            final String _tmpLastProductEpisodeType;
            if (cursor.isNull(_cursorIndexOfLastProductEpisodeType)) {
              _tmpLastProductEpisodeType = null;
            } else {
              _tmpLastProductEpisodeType = cursor.getString(_cursorIndexOfLastProductEpisodeType);
            }
            final Integer _tmpTicketTotalCount;
            if (cursor.isNull(_cursorIndexOfTicketTotalCount)) {
              _tmpTicketTotalCount = null;
            } else {
              _tmpTicketTotalCount = cursor.getInt(_cursorIndexOfTicketTotalCount);
            }
            final String _tmpWaitFreeTicketFinishChargedAt;
            if (cursor.isNull(_cursorIndexOfWaitFreeTicketFinishChargedAt)) {
              _tmpWaitFreeTicketFinishChargedAt = null;
            } else {
              _tmpWaitFreeTicketFinishChargedAt = cursor.getString(_cursorIndexOfWaitFreeTicketFinishChargedAt);
            }
            final int _tmpWaitFreeEpisodeCount;
            _tmpWaitFreeEpisodeCount = cursor.getInt(_cursorIndexOfWaitFreeEpisodeCount);
            final int _tmpWaitFreeEpisodeReadCount;
            _tmpWaitFreeEpisodeReadCount = cursor.getInt(_cursorIndexOfWaitFreeEpisodeReadCount);
            final int _tmpIsTicketConsumedMyProductFlag;
            _tmpIsTicketConsumedMyProductFlag = cursor.getInt(_cursorIndexOfIsTicketConsumedMyProductFlag);
            final String _tmpLastPurchasedAt;
            if (cursor.isNull(_cursorIndexOfLastPurchasedAt)) {
              _tmpLastPurchasedAt = null;
            } else {
              _tmpLastPurchasedAt = cursor.getString(_cursorIndexOfLastPurchasedAt);
            }
            final String _tmpBookmarkedAt;
            if (cursor.isNull(_cursorIndexOfBookmarkedAt)) {
              _tmpBookmarkedAt = null;
            } else {
              _tmpBookmarkedAt = cursor.getString(_cursorIndexOfBookmarkedAt);
            }
            final int _tmpProductEpisodeListSortInfo;
            _tmpProductEpisodeListSortInfo = cursor.getInt(_cursorIndexOfProductEpisodeListSortInfo);
            final int _tmpLocalPushStatus;
            _tmpLocalPushStatus = cursor.getInt(_cursorIndexOfLocalPushStatus);
            final int _tmpLocalHistoryStatus;
            _tmpLocalHistoryStatus = cursor.getInt(_cursorIndexOfLocalHistoryStatus);
            final int _tmpTicketConsumedMyProductStatus;
            _tmpTicketConsumedMyProductStatus = cursor.getInt(_cursorIndexOfTicketConsumedMyProductStatus);
            final String _tmpJsonText;
            if (cursor.isNull(_cursorIndexOfJsonText)) {
              _tmpJsonText = null;
            } else {
              _tmpJsonText = cursor.getString(_cursorIndexOfJsonText);
            }
            final String _tmpPreOrderInfo;
            if (cursor.isNull(_cursorIndexOfPreOrderInfo)) {
              _tmpPreOrderInfo = null;
            } else {
              _tmpPreOrderInfo = cursor.getString(_cursorIndexOfPreOrderInfo);
            }
            final String _tmpDalriVanInfo;
            if (cursor.isNull(_cursorIndexOfDalriVanInfo)) {
              _tmpDalriVanInfo = null;
            } else {
              _tmpDalriVanInfo = cursor.getString(_cursorIndexOfDalriVanInfo);
            }
            final int _tmpStatus;
            _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
            final int _tmpSortValueListUpdatedAsc;
            _tmpSortValueListUpdatedAsc = cursor.getInt(_cursorIndexOfSortValueListUpdatedAsc);
            final int _tmpFlagFetchSortValueListUpdatedAsc;
            _tmpFlagFetchSortValueListUpdatedAsc = cursor.getInt(_cursorIndexOfFlagFetchSortValueListUpdatedAsc);
            final String _tmpUpdatedAt;
            if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = cursor.getString(_cursorIndexOfUpdatedAt);
            }
            _tmpMyProduct = new MyProduct(_tmpId,_tmpProductId,_tmpPushGroupTime,_tmpLastProductEpisodeId,_tmpLastProductEpisodeType,_tmpTicketTotalCount,_tmpWaitFreeTicketFinishChargedAt,_tmpWaitFreeEpisodeCount,_tmpWaitFreeEpisodeReadCount,_tmpIsTicketConsumedMyProductFlag,_tmpLastPurchasedAt,_tmpBookmarkedAt,_tmpProductEpisodeListSortInfo,_tmpLocalPushStatus,_tmpLocalHistoryStatus,_tmpTicketConsumedMyProductStatus,_tmpJsonText,_tmpPreOrderInfo,_tmpDalriVanInfo,_tmpStatus,_tmpSortValueListUpdatedAsc,_tmpFlagFetchSortValueListUpdatedAsc,_tmpUpdatedAt);
          } else  {
            _tmpMyProduct = null;
          }
          final MyBookshelfProduct _tmpAppBookshelf;
          final long _tmpKey_1;
          _tmpKey_1 = cursor.getLong(_cursorIndexOfProductId);
          // The lookup uses the same product_id index as the first pass, so each row finds the
          // entity loaded for it, or null.
          _tmpAppBookshelf = _collectionappBookshelf.get(_tmpKey_1);
          _item = new MyProductAndBookshelfProduct(_tmpMyProduct,_tmpAppBookshelf);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  /**
   * Runs the product-home update adapter through handle, which issues UPDATE OR ABORT ... WHERE id
   * = ?. The row stays in the table with its 24 columns rewritten, and the affected-row count that
   * handle returns is discarded.
   */
  @Override
  public Object deleteHistoryItem(final MyBookshelfProductUpdateInProductHome product,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfMyBookshelfProductUpdateInProductHome.handle(product);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Runs the 13-column ticket-use insert, which is INSERT OR REPLACE, so a matching row loses its
   * unlisted columns to defaults.
   */
  @Override
  public Object updateHistoryEpisode(final MyBookshelfProductUpdateWhenUseTicket product,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMyBookshelfProductUpdateWhenUseTicket.insert(product);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Runs the history update adapter: it rewrites the 38 history columns of the row with the
   * object's id. When no row has that id, nothing changes and no error is raised.
   */
  @Override
  public Object deleteProductHistory(final BookshelfProductUpdateInHistory product,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfBookshelfProductUpdateInHistory.handle(product);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Runs the ticket-use update adapter: it rewrites 13 columns of the row with the given id and
   * leaves the rest as stored.
   */
  @Override
  public Object deleteHistoryEpisode(final MyBookshelfProductUpdateWhenUseTicket product,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfMyBookshelfProductUpdateWhenUseTicket.handle(product);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Runs the 32-column purchase insert with INSERT OR REPLACE. Compare upsertHistoryEpisode, which
   * applies the same object type as an UPDATE that keeps unlisted columns.
   */
  @Override
  public Object insertHistoryEpisode(final MyBookshelfProductUpdateInPurchase product,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMyBookshelfProductUpdateInPurchase.insert(product);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Blocking read on the calling thread. It returns the id column of the first row whose
   * product_id matches, or 0 when none does; with two matching rows, the result is whichever id
   * the database returns first.
   */
  @Override
  public int countHistoryByProductId(final String product_id) {
    final String _sql = "SELECT id FROM my_bookshelf_product WHERE  product_id = ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (product_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, product_id);
    }
    // Fails fast when called while a suspending transaction is active, since this blocking query
    // would otherwise run outside that transaction's coroutine context.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // moveToFirst is false for an empty result, which maps to 0. An id stored as NULL would also
      // read as 0 through getInt.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query object is released in finally, after the cursor is closed, so it returns
      // to the pool even when reading fails.
      _statement.release();
    }
  }

  /**
   * Runs the bookmark update adapter: UPDATE OR ABORT of the 34 bookmark columns for the given id,
   * leaving the row in place.
   */
  @Override
  public Object deleteBookmark(final BookshelfProductUpdateInBookmark product,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfBookshelfProductUpdateInBookmark.handle(product);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Pages history rows for one local history status that show some activity: a positive last-read
   * episode or volume id, or either purchase timestamp after the fixed cutoff literal. Text
   * timestamps compare lexicographically, which orders correctly for the year-first fixed-width
   * layout of that literal. A row with both ids at 0 and both timestamps NULL is excluded, since
   * NULL > x is not true.
   */
  @Override
  public PagingSource<Integer, MyProductAndBookshelfProduct> pagingHistoryByLocalStatus(
      final String local_status) {
    // Rows are ordered newest first by the later of updated_episode_at and updated_volume_at, then
    // by last_read_at. SQLite's two-argument MAX is NULL when either argument is NULL, and NULL
    // sorts last under DESC, so a row missing one update time falls below rows that have both.
    final String _sql = "SELECT DISTINCT * FROM my_product JOIN my_bookshelf_product ON my_product.product_id = my_bookshelf_product.product_id WHERE my_product.local_history_status = ? AND (my_bookshelf_product.last_read_episode_id > 0 OR my_bookshelf_product.last_read_volume_id > 0 OR my_product.last_purchased_at > '2000-01-01 00:00:00' OR my_bookshelf_product.last_buy_at > '2000-01-01 00:00:00' ) ORDER BY MAX(my_bookshelf_product.updated_episode_at, my_bookshelf_product.updated_volume_at) DESC, my_bookshelf_product.last_read_at DESC";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (local_status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, local_status);
    }
    final String _tableName = "my_bookshelf_product";
    // Watches my_bookshelf_product and my_product, the two tables in the join.
    return new LimitOffsetPagingSource<MyProductAndBookshelfProduct>(_statement, __db, _tableName, "my_product") {
      @Override
      protected List<MyProductAndBookshelfProduct> convertRows(Cursor cursor) {
        cursor = RewindableCursor.of(cursor);
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(cursor, "product_id");
        final int _cursorIndexOfPushGroupTime = CursorUtil.getColumnIndexOrThrow(cursor, "push_group_time");
        final int _cursorIndexOfLastProductEpisodeId = CursorUtil.getColumnIndexOrThrow(cursor, "last_product_episode_id");
        final int _cursorIndexOfLastProductEpisodeType = CursorUtil.getColumnIndexOrThrow(cursor, "last_product_episode_type");
        final int _cursorIndexOfTicketTotalCount = CursorUtil.getColumnIndexOrThrow(cursor, "ticket_total_count");
        final int _cursorIndexOfWaitFreeTicketFinishChargedAt = CursorUtil.getColumnIndexOrThrow(cursor, "wait_free_ticket_finish_charged_at");
        final int _cursorIndexOfWaitFreeEpisodeCount = CursorUtil.getColumnIndexOrThrow(cursor, "wait_free_episode_count");
        final int _cursorIndexOfWaitFreeEpisodeReadCount = CursorUtil.getColumnIndexOrThrow(cursor, "wait_free_episode_read_count");
        final int _cursorIndexOfIsTicketConsumedMyProductFlag = CursorUtil.getColumnIndexOrThrow(cursor, "is_ticket_cunsumed_my_product_flag");
        final int _cursorIndexOfLastPurchasedAt = CursorUtil.getColumnIndexOrThrow(cursor, "last_purchased_at");
        final int _cursorIndexOfBookmarkedAt = CursorUtil.getColumnIndexOrThrow(cursor, "bookmarked_at");
        final int _cursorIndexOfProductEpisodeListSortInfo = CursorUtil.getColumnIndexOrThrow(cursor, "product_episode_list_sort_info");
        final int _cursorIndexOfLocalPushStatus = CursorUtil.getColumnIndexOrThrow(cursor, "local_push_status");
        final int _cursorIndexOfLocalHistoryStatus = CursorUtil.getColumnIndexOrThrow(cursor, "local_history_status");
        final int _cursorIndexOfTicketConsumedMyProductStatus = CursorUtil.getColumnIndexOrThrow(cursor, "ticket_cunsumed_my_product_status");
        final int _cursorIndexOfJsonText = CursorUtil.getColumnIndexOrThrow(cursor, "json_text");
        final int _cursorIndexOfPreOrderInfo = CursorUtil.getColumnIndexOrThrow(cursor, "pre_order_info");
        final int _cursorIndexOfDalriVanInfo = CursorUtil.getColumnIndexOrThrow(cursor, "time_saving_info");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfSortValueListUpdatedAsc = CursorUtil.getColumnIndexOrThrow(cursor, "sort_value_list_updated_asc");
        final int _cursorIndexOfFlagFetchSortValueListUpdatedAsc = CursorUtil.getColumnIndexOrThrow(cursor, "flag_fetch_sort_value_list_updated_asc");
        final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
        // The second lookups of id, product_id and status use the same names as the first ones and
        // so return the same indexes.
        final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfProductId_1 = CursorUtil.getColumnIndexOrThrow(cursor, "product_id");
        final int _cursorIndexOfStatus_1 = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final LongSparseArray<MyBookshelfProduct> _collectionappBookshelf = new LongSparseArray<MyBookshelfProduct>();
        while (cursor.moveToNext()) {
          final long _key = cursor.getLong(_cursorIndexOfProductId);
          _collectionappBookshelf.put(_key, null);
        }
        cursor.moveToPosition(-1);
        __fetchRelationshipmyBookshelfProductAsappBookshelfMyBookshelfProduct(_collectionappBookshelf);
        final List<MyProductAndBookshelfProduct> _result = new ArrayList<MyProductAndBookshelfProduct>(cursor.getCount());
        while(cursor.moveToNext()) {
          final MyProductAndBookshelfProduct _item;
          final MyProduct _tmpMyProduct;
          // This all-NULL test also lists the three repeated lookups. They point at columns
          // already checked, so the outcome matches the shorter test used by the default and
          // by-time sources.
          if (! (cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfProductId) && cursor.isNull(_cursorIndexOfPushGroupTime) && cursor.isNull(_cursorIndexOfLastProductEpisodeId) && cursor.isNull(_cursorIndexOfLastProductEpisodeType) && cursor.isNull(_cursorIndexOfTicketTotalCount) && cursor.isNull(_cursorIndexOfWaitFreeTicketFinishChargedAt) && cursor.isNull(_cursorIndexOfWaitFreeEpisodeCount) && cursor.isNull(_cursorIndexOfWaitFreeEpisodeReadCount) && cursor.isNull(_cursorIndexOfIsTicketConsumedMyProductFlag) && cursor.isNull(_cursorIndexOfLastPurchasedAt) && cursor.isNull(_cursorIndexOfBookmarkedAt) && cursor.isNull(_cursorIndexOfProductEpisodeListSortInfo) && cursor.isNull(_cursorIndexOfLocalPushStatus) && cursor.isNull(_cursorIndexOfLocalHistoryStatus) && cursor.isNull(_cursorIndexOfTicketConsumedMyProductStatus) && cursor.isNull(_cursorIndexOfJsonText) && cursor.isNull(_cursorIndexOfPreOrderInfo) && cursor.isNull(_cursorIndexOfDalriVanInfo) && cursor.isNull(_cursorIndexOfStatus) && cursor.isNull(_cursorIndexOfSortValueListUpdatedAsc) && cursor.isNull(_cursorIndexOfFlagFetchSortValueListUpdatedAsc) && cursor.isNull(_cursorIndexOfUpdatedAt) && cursor.isNull(_cursorIndexOfId_1) && cursor.isNull(_cursorIndexOfProductId_1) && cursor.isNull(_cursorIndexOfStatus_1))) {
            final int _tmpId;
            _tmpId = cursor.getInt(_cursorIndexOfId);
            final int _tmpProductId;
            _tmpProductId = cursor.getInt(_cursorIndexOfProductId);
            final String _tmpPushGroupTime;
            if (cursor.isNull(_cursorIndexOfPushGroupTime)) {
              _tmpPushGroupTime = null;
            } else {
              _tmpPushGroupTime = cursor.getString(_cursorIndexOfPushGroupTime);
            }
            final Integer _tmpLastProductEpisodeId;
            if (cursor.isNull(_cursorIndexOfLastProductEpisodeId)) {
              _tmpLastProductEpisodeId = null;
            } else {
              _tmpLastProductEpisodeId = cursor.getInt(_cursorIndexOfLastProductEpisodeId);
            }
            final String _tmpLastProductEpisodeType;
            if (cursor.isNull(_cursorIndexOfLastProductEpisodeType)) {
              _tmpLastProductEpisodeType = null;
            } else {
              _tmpLastProductEpisodeType = cursor.getString(_cursorIndexOfLastProductEpisodeType);
            }
            final Integer _tmpTicketTotalCount;
            if (cursor.isNull(_cursorIndexOfTicketTotalCount)) {
              _tmpTicketTotalCount = null;
            } else {
              _tmpTicketTotalCount = cursor.getInt(_cursorIndexOfTicketTotalCount);
            }
            final String _tmpWaitFreeTicketFinishChargedAt;
            if (cursor.isNull(_cursorIndexOfWaitFreeTicketFinishChargedAt)) {
              _tmpWaitFreeTicketFinishChargedAt = null;
            } else {
              _tmpWaitFreeTicketFinishChargedAt = cursor.getString(_cursorIndexOfWaitFreeTicketFinishChargedAt);
            }
            final int _tmpWaitFreeEpisodeCount;
            _tmpWaitFreeEpisodeCount = cursor.getInt(_cursorIndexOfWaitFreeEpisodeCount);
            final int _tmpWaitFreeEpisodeReadCount;
            _tmpWaitFreeEpisodeReadCount = cursor.getInt(_cursorIndexOfWaitFreeEpisodeReadCount);
            final int _tmpIsTicketConsumedMyProductFlag;
            _tmpIsTicketConsumedMyProductFlag = cursor.getInt(_cursorIndexOfIsTicketConsumedMyProductFlag);
            final String _tmpLastPurchasedAt;
            if (cursor.isNull(_cursorIndexOfLastPurchasedAt)) {
              _tmpLastPurchasedAt = null;
            } else {
              _tmpLastPurchasedAt = cursor.getString(_cursorIndexOfLastPurchasedAt);
            }
            final String _tmpBookmarkedAt;
            if (cursor.isNull(_cursorIndexOfBookmarkedAt)) {
              _tmpBookmarkedAt = null;
            } else {
              _tmpBookmarkedAt = cursor.getString(_cursorIndexOfBookmarkedAt);
            }
            final int _tmpProductEpisodeListSortInfo;
            _tmpProductEpisodeListSortInfo = cursor.getInt(_cursorIndexOfProductEpisodeListSortInfo);
            final int _tmpLocalPushStatus;
            _tmpLocalPushStatus = cursor.getInt(_cursorIndexOfLocalPushStatus);
            final int _tmpLocalHistoryStatus;
            _tmpLocalHistoryStatus = cursor.getInt(_cursorIndexOfLocalHistoryStatus);
            final int _tmpTicketConsumedMyProductStatus;
            _tmpTicketConsumedMyProductStatus = cursor.getInt(_cursorIndexOfTicketConsumedMyProductStatus);
            final String _tmpJsonText;
            if (cursor.isNull(_cursorIndexOfJsonText)) {
              _tmpJsonText = null;
            } else {
              _tmpJsonText = cursor.getString(_cursorIndexOfJsonText);
            }
            final String _tmpPreOrderInfo;
            if (cursor.isNull(_cursorIndexOfPreOrderInfo)) {
              _tmpPreOrderInfo = null;
            } else {
              _tmpPreOrderInfo = cursor.getString(_cursorIndexOfPreOrderInfo);
            }
            final String _tmpDalriVanInfo;
            if (cursor.isNull(_cursorIndexOfDalriVanInfo)) {
              _tmpDalriVanInfo = null;
            } else {
              _tmpDalriVanInfo = cursor.getString(_cursorIndexOfDalriVanInfo);
            }
            final int _tmpStatus;
            _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
            final int _tmpSortValueListUpdatedAsc;
            _tmpSortValueListUpdatedAsc = cursor.getInt(_cursorIndexOfSortValueListUpdatedAsc);
            final int _tmpFlagFetchSortValueListUpdatedAsc;
            _tmpFlagFetchSortValueListUpdatedAsc = cursor.getInt(_cursorIndexOfFlagFetchSortValueListUpdatedAsc);
            final String _tmpUpdatedAt;
            if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = cursor.getString(_cursorIndexOfUpdatedAt);
            }
            cursor.getInt(_cursorIndexOfId_1);
            cursor.getInt(_cursorIndexOfProductId_1);
            cursor.getInt(_cursorIndexOfStatus_1);
            _tmpMyProduct = new MyProduct(_tmpId,_tmpProductId,_tmpPushGroupTime,_tmpLastProductEpisodeId,_tmpLastProductEpisodeType,_tmpTicketTotalCount,_tmpWaitFreeTicketFinishChargedAt,_tmpWaitFreeEpisodeCount,_tmpWaitFreeEpisodeReadCount,_tmpIsTicketConsumedMyProductFlag,_tmpLastPurchasedAt,_tmpBookmarkedAt,_tmpProductEpisodeListSortInfo,_tmpLocalPushStatus,_tmpLocalHistoryStatus,_tmpTicketConsumedMyProductStatus,_tmpJsonText,_tmpPreOrderInfo,_tmpDalriVanInfo,_tmpStatus,_tmpSortValueListUpdatedAsc,_tmpFlagFetchSortValueListUpdatedAsc,_tmpUpdatedAt);
          } else  {
            _tmpMyProduct = null;
          }
          final MyBookshelfProduct _tmpAppBookshelf;
          final long _tmpKey_1;
          _tmpKey_1 = cursor.getLong(_cursorIndexOfProductId);
          // Pairs the row with the bookshelf entity loaded for its product_id, or with null if
          // none was found.
          _tmpAppBookshelf = _collectionappBookshelf.get(_tmpKey_1);
          _item = new MyProductAndBookshelfProduct(_tmpMyProduct,_tmpAppBookshelf);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  /**
   * Runs the purchase update adapter: UPDATE OR ABORT over 32 columns for the object's id. When no
   * row has that id nothing is inserted, so only existing rows change.
   */
  @Override
  public Object upsertHistoryEpisode(final MyBookshelfProductUpdateInPurchase product,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfMyBookshelfProductUpdateInPurchase.handle(product);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Deletes every row of my_bookshelf_product inside one transaction on the transaction executor.
   */
  @Override
  public Object clearHistory(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before beginTransaction and released in finally after
        // endTransaction, so it returns for reuse whether the delete succeeds or throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearHistory.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of deleted rows; that count is not passed on.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearHistory.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Pages every product with a purchase timestamp after the cutoff in either table, with no status
   * filter, newest purchase first.
   */
  @Override
  public PagingSource<Integer, MyProductAndBookshelfProduct> pagingAllHistory() {
    // The WHERE clause is a single OR, so a row qualifies if either timestamp passes. Ordering
    // uses MAX(last_buy_at, last_purchased_at), which is NULL when either is NULL. A row with
    // last_buy_at NULL and last_purchased_at set still qualifies but sorts after rows where both
    // are set, since NULL ranks lowest under DESC.
    final String _sql = "SELECT DISTINCT * FROM my_product JOIN my_bookshelf_product ON my_product.product_id = my_bookshelf_product.product_id WHERE my_product.last_purchased_at  > '2000-01-01 00:00:00' OR my_bookshelf_product.last_buy_at > '2000-01-01 00:00:00' ORDER BY MAX(my_bookshelf_product.last_buy_at, my_product.last_purchased_at) DESC";
    final String _tableName = "my_bookshelf_product";
    // The query binds nothing. It watches my_bookshelf_product and my_product, so writes through
    // this DAO's adapters invalidate loaded pages.
    return new LimitOffsetPagingSource<MyProductAndBookshelfProduct>(RoomSQLiteQuery.acquire(_sql, 0), __db, _tableName, "my_product") {
      @Override
      protected List<MyProductAndBookshelfProduct> convertRows(Cursor cursor) {
        cursor = RewindableCursor.of(cursor);
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(cursor, "product_id");
        final int _cursorIndexOfPushGroupTime = CursorUtil.getColumnIndexOrThrow(cursor, "push_group_time");
        final int _cursorIndexOfLastProductEpisodeId = CursorUtil.getColumnIndexOrThrow(cursor, "last_product_episode_id");
        final int _cursorIndexOfLastProductEpisodeType = CursorUtil.getColumnIndexOrThrow(cursor, "last_product_episode_type");
        final int _cursorIndexOfTicketTotalCount = CursorUtil.getColumnIndexOrThrow(cursor, "ticket_total_count");
        final int _cursorIndexOfWaitFreeTicketFinishChargedAt = CursorUtil.getColumnIndexOrThrow(cursor, "wait_free_ticket_finish_charged_at");
        final int _cursorIndexOfWaitFreeEpisodeCount = CursorUtil.getColumnIndexOrThrow(cursor, "wait_free_episode_count");
        final int _cursorIndexOfWaitFreeEpisodeReadCount = CursorUtil.getColumnIndexOrThrow(cursor, "wait_free_episode_read_count");
        final int _cursorIndexOfIsTicketConsumedMyProductFlag = CursorUtil.getColumnIndexOrThrow(cursor, "is_ticket_cunsumed_my_product_flag");
        final int _cursorIndexOfLastPurchasedAt = CursorUtil.getColumnIndexOrThrow(cursor, "last_purchased_at");
        final int _cursorIndexOfBookmarkedAt = CursorUtil.getColumnIndexOrThrow(cursor, "bookmarked_at");
        final int _cursorIndexOfProductEpisodeListSortInfo = CursorUtil.getColumnIndexOrThrow(cursor, "product_episode_list_sort_info");
        final int _cursorIndexOfLocalPushStatus = CursorUtil.getColumnIndexOrThrow(cursor, "local_push_status");
        final int _cursorIndexOfLocalHistoryStatus = CursorUtil.getColumnIndexOrThrow(cursor, "local_history_status");
        final int _cursorIndexOfTicketConsumedMyProductStatus = CursorUtil.getColumnIndexOrThrow(cursor, "ticket_cunsumed_my_product_status");
        final int _cursorIndexOfJsonText = CursorUtil.getColumnIndexOrThrow(cursor, "json_text");
        final int _cursorIndexOfPreOrderInfo = CursorUtil.getColumnIndexOrThrow(cursor, "pre_order_info");
        final int _cursorIndexOfDalriVanInfo = CursorUtil.getColumnIndexOrThrow(cursor, "time_saving_info");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfSortValueListUpdatedAsc = CursorUtil.getColumnIndexOrThrow(cursor, "sort_value_list_updated_asc");
        final int _cursorIndexOfFlagFetchSortValueListUpdatedAsc = CursorUtil.getColumnIndexOrThrow(cursor, "flag_fetch_sort_value_list_updated_asc");
        final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
        final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfProductId_1 = CursorUtil.getColumnIndexOrThrow(cursor, "product_id");
        final int _cursorIndexOfStatus_1 = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final LongSparseArray<MyBookshelfProduct> _collectionappBookshelf = new LongSparseArray<MyBookshelfProduct>();
        while (cursor.moveToNext()) {
          final long _key = cursor.getLong(_cursorIndexOfProductId);
          _collectionappBookshelf.put(_key, null);
        }
        cursor.moveToPosition(-1);
        __fetchRelationshipmyBookshelfProductAsappBookshelfMyBookshelfProduct(_collectionappBookshelf);
        final List<MyProductAndBookshelfProduct> _result = new ArrayList<MyProductAndBookshelfProduct>(cursor.getCount());
        while(cursor.moveToNext()) {
          final MyProductAndBookshelfProduct _item;
          final MyProduct _tmpMyProduct;
          // The non-null test also covers the repeated id, product_id and status lookups, which
          // name the same indexes as the first ones.
          if (! (cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfProductId) && cursor.isNull(_cursorIndexOfPushGroupTime) && cursor.isNull(_cursorIndexOfLastProductEpisodeId) && cursor.isNull(_cursorIndexOfLastProductEpisodeType) && cursor.isNull(_cursorIndexOfTicketTotalCount) && cursor.isNull(_cursorIndexOfWaitFreeTicketFinishChargedAt) && cursor.isNull(_cursorIndexOfWaitFreeEpisodeCount) && cursor.isNull(_cursorIndexOfWaitFreeEpisodeReadCount) && cursor.isNull(_cursorIndexOfIsTicketConsumedMyProductFlag) && cursor.isNull(_cursorIndexOfLastPurchasedAt) && cursor.isNull(_cursorIndexOfBookmarkedAt) && cursor.isNull(_cursorIndexOfProductEpisodeListSortInfo) && cursor.isNull(_cursorIndexOfLocalPushStatus) && cursor.isNull(_cursorIndexOfLocalHistoryStatus) && cursor.isNull(_cursorIndexOfTicketConsumedMyProductStatus) && cursor.isNull(_cursorIndexOfJsonText) && cursor.isNull(_cursorIndexOfPreOrderInfo) && cursor.isNull(_cursorIndexOfDalriVanInfo) && cursor.isNull(_cursorIndexOfStatus) && cursor.isNull(_cursorIndexOfSortValueListUpdatedAsc) && cursor.isNull(_cursorIndexOfFlagFetchSortValueListUpdatedAsc) && cursor.isNull(_cursorIndexOfUpdatedAt) && cursor.isNull(_cursorIndexOfId_1) && cursor.isNull(_cursorIndexOfProductId_1) && cursor.isNull(_cursorIndexOfStatus_1))) {
            final int _tmpId;
            _tmpId = cursor.getInt(_cursorIndexOfId);
            final int _tmpProductId;
            _tmpProductId = cursor.getInt(_cursorIndexOfProductId);
            final String _tmpPushGroupTime;
            if (cursor.isNull(_cursorIndexOfPushGroupTime)) {
              _tmpPushGroupTime = null;
            } else {
              _tmpPushGroupTime = cursor.getString(_cursorIndexOfPushGroupTime);
            }
            final Integer _tmpLastProductEpisodeId;
            if (cursor.isNull(_cursorIndexOfLastProductEpisodeId)) {
              _tmpLastProductEpisodeId = null;
            } else {
              _tmpLastProductEpisodeId = cursor.getInt(_cursorIndexOfLastProductEpisodeId);
            }
            final String _tmpLastProductEpisodeType;
            if (cursor.isNull(_cursorIndexOfLastProductEpisodeType)) {
              _tmpLastProductEpisodeType = null;
            } else {
              _tmpLastProductEpisodeType = cursor.getString(_cursorIndexOfLastProductEpisodeType);
            }
            final Integer _tmpTicketTotalCount;
            if (cursor.isNull(_cursorIndexOfTicketTotalCount)) {
              _tmpTicketTotalCount = null;
            } else {
              _tmpTicketTotalCount = cursor.getInt(_cursorIndexOfTicketTotalCount);
            }
            final String _tmpWaitFreeTicketFinishChargedAt;
            if (cursor.isNull(_cursorIndexOfWaitFreeTicketFinishChargedAt)) {
              _tmpWaitFreeTicketFinishChargedAt = null;
            } else {
              _tmpWaitFreeTicketFinishChargedAt = cursor.getString(_cursorIndexOfWaitFreeTicketFinishChargedAt);
            }
            final int _tmpWaitFreeEpisodeCount;
            _tmpWaitFreeEpisodeCount = cursor.getInt(_cursorIndexOfWaitFreeEpisodeCount);
            final int _tmpWaitFreeEpisodeReadCount;
            _tmpWaitFreeEpisodeReadCount = cursor.getInt(_cursorIndexOfWaitFreeEpisodeReadCount);
            final int _tmpIsTicketConsumedMyProductFlag;
            _tmpIsTicketConsumedMyProductFlag = cursor.getInt(_cursorIndexOfIsTicketConsumedMyProductFlag);
            final String _tmpLastPurchasedAt;
            if (cursor.isNull(_cursorIndexOfLastPurchasedAt)) {
              _tmpLastPurchasedAt = null;
            } else {
              _tmpLastPurchasedAt = cursor.getString(_cursorIndexOfLastPurchasedAt);
            }
            final String _tmpBookmarkedAt;
            if (cursor.isNull(_cursorIndexOfBookmarkedAt)) {
              _tmpBookmarkedAt = null;
            } else {
              _tmpBookmarkedAt = cursor.getString(_cursorIndexOfBookmarkedAt);
            }
            final int _tmpProductEpisodeListSortInfo;
            _tmpProductEpisodeListSortInfo = cursor.getInt(_cursorIndexOfProductEpisodeListSortInfo);
            final int _tmpLocalPushStatus;
            _tmpLocalPushStatus = cursor.getInt(_cursorIndexOfLocalPushStatus);
            final int _tmpLocalHistoryStatus;
            _tmpLocalHistoryStatus = cursor.getInt(_cursorIndexOfLocalHistoryStatus);
            final int _tmpTicketConsumedMyProductStatus;
            _tmpTicketConsumedMyProductStatus = cursor.getInt(_cursorIndexOfTicketConsumedMyProductStatus);
            final String _tmpJsonText;
            if (cursor.isNull(_cursorIndexOfJsonText)) {
              _tmpJsonText = null;
            } else {
              _tmpJsonText = cursor.getString(_cursorIndexOfJsonText);
            }
            final String _tmpPreOrderInfo;
            if (cursor.isNull(_cursorIndexOfPreOrderInfo)) {
              _tmpPreOrderInfo = null;
            } else {
              _tmpPreOrderInfo = cursor.getString(_cursorIndexOfPreOrderInfo);
            }
            final String _tmpDalriVanInfo;
            if (cursor.isNull(_cursorIndexOfDalriVanInfo)) {
              _tmpDalriVanInfo = null;
            } else {
              _tmpDalriVanInfo = cursor.getString(_cursorIndexOfDalriVanInfo);
            }
            final int _tmpStatus;
            _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
            final int _tmpSortValueListUpdatedAsc;
            _tmpSortValueListUpdatedAsc = cursor.getInt(_cursorIndexOfSortValueListUpdatedAsc);
            final int _tmpFlagFetchSortValueListUpdatedAsc;
            _tmpFlagFetchSortValueListUpdatedAsc = cursor.getInt(_cursorIndexOfFlagFetchSortValueListUpdatedAsc);
            final String _tmpUpdatedAt;
            if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = cursor.getString(_cursorIndexOfUpdatedAt);
            }
            cursor.getInt(_cursorIndexOfId_1);
            cursor.getInt(_cursorIndexOfProductId_1);
            cursor.getInt(_cursorIndexOfStatus_1);
            _tmpMyProduct = new MyProduct(_tmpId,_tmpProductId,_tmpPushGroupTime,_tmpLastProductEpisodeId,_tmpLastProductEpisodeType,_tmpTicketTotalCount,_tmpWaitFreeTicketFinishChargedAt,_tmpWaitFreeEpisodeCount,_tmpWaitFreeEpisodeReadCount,_tmpIsTicketConsumedMyProductFlag,_tmpLastPurchasedAt,_tmpBookmarkedAt,_tmpProductEpisodeListSortInfo,_tmpLocalPushStatus,_tmpLocalHistoryStatus,_tmpTicketConsumedMyProductStatus,_tmpJsonText,_tmpPreOrderInfo,_tmpDalriVanInfo,_tmpStatus,_tmpSortValueListUpdatedAsc,_tmpFlagFetchSortValueListUpdatedAsc,_tmpUpdatedAt);
          } else  {
            _tmpMyProduct = null;
          }
          final MyBookshelfProduct _tmpAppBookshelf;
          final long _tmpKey_1;
          _tmpKey_1 = cursor.getLong(_cursorIndexOfProductId);
          // The key lookup reuses the product_id index collected in the first pass, so each row
          // finds the entity loaded for it.
          _tmpAppBookshelf = _collectionappBookshelf.get(_tmpKey_1);
          _item = new MyProductAndBookshelfProduct(_tmpMyProduct,_tmpAppBookshelf);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  /**
   * Same filter as pagingHistoryByLocalStatus, but ordered by
   * my_product.sort_value_list_updated_asc ascending instead of by update and read times.
   */
  @Override
  public PagingSource<Integer, MyProductAndBookshelfProduct> pagingHistoryByStatus(
      final String local_status) {
    // A NULL status matches nothing and gives an empty source. Rows with equal sort values have no
    // further sort key, so their relative order is not fixed by the query.
    final String _sql = "SELECT DISTINCT * FROM my_product JOIN my_bookshelf_product ON my_product.product_id = my_bookshelf_product.product_id WHERE my_product.local_history_status = ? AND (my_bookshelf_product.last_read_episode_id > 0 OR my_bookshelf_product.last_read_volume_id > 0 OR my_product.last_purchased_at > '2000-01-01 00:00:00' OR my_bookshelf_product.last_buy_at > '2000-01-01 00:00:00') ORDER BY my_product.sort_value_list_updated_asc ASC";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (local_status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, local_status);
    }
    final String _tableName = "my_bookshelf_product";
    // Watches both joined tables, so a write to either one invalidates the source.
    return new LimitOffsetPagingSource<MyProductAndBookshelfProduct>(_statement, __db, _tableName, "my_product") {
      @Override
      protected List<MyProductAndBookshelfProduct> convertRows(Cursor cursor) {
        cursor = RewindableCursor.of(cursor);
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(cursor, "product_id");
        final int _cursorIndexOfPushGroupTime = CursorUtil.getColumnIndexOrThrow(cursor, "push_group_time");
        final int _cursorIndexOfLastProductEpisodeId = CursorUtil.getColumnIndexOrThrow(cursor, "last_product_episode_id");
        final int _cursorIndexOfLastProductEpisodeType = CursorUtil.getColumnIndexOrThrow(cursor, "last_product_episode_type");
        final int _cursorIndexOfTicketTotalCount = CursorUtil.getColumnIndexOrThrow(cursor, "ticket_total_count");
        final int _cursorIndexOfWaitFreeTicketFinishChargedAt = CursorUtil.getColumnIndexOrThrow(cursor, "wait_free_ticket_finish_charged_at");
        final int _cursorIndexOfWaitFreeEpisodeCount = CursorUtil.getColumnIndexOrThrow(cursor, "wait_free_episode_count");
        final int _cursorIndexOfWaitFreeEpisodeReadCount = CursorUtil.getColumnIndexOrThrow(cursor, "wait_free_episode_read_count");
        final int _cursorIndexOfIsTicketConsumedMyProductFlag = CursorUtil.getColumnIndexOrThrow(cursor, "is_ticket_cunsumed_my_product_flag");
        final int _cursorIndexOfLastPurchasedAt = CursorUtil.getColumnIndexOrThrow(cursor, "last_purchased_at");
        final int _cursorIndexOfBookmarkedAt = CursorUtil.getColumnIndexOrThrow(cursor, "bookmarked_at");
        final int _cursorIndexOfProductEpisodeListSortInfo = CursorUtil.getColumnIndexOrThrow(cursor, "product_episode_list_sort_info");
        final int _cursorIndexOfLocalPushStatus = CursorUtil.getColumnIndexOrThrow(cursor, "local_push_status");
        final int _cursorIndexOfLocalHistoryStatus = CursorUtil.getColumnIndexOrThrow(cursor, "local_history_status");
        final int _cursorIndexOfTicketConsumedMyProductStatus = CursorUtil.getColumnIndexOrThrow(cursor, "ticket_cunsumed_my_product_status");
        final int _cursorIndexOfJsonText = CursorUtil.getColumnIndexOrThrow(cursor, "json_text");
        final int _cursorIndexOfPreOrderInfo = CursorUtil.getColumnIndexOrThrow(cursor, "pre_order_info");
        final int _cursorIndexOfDalriVanInfo = CursorUtil.getColumnIndexOrThrow(cursor, "time_saving_info");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfSortValueListUpdatedAsc = CursorUtil.getColumnIndexOrThrow(cursor, "sort_value_list_updated_asc");
        final int _cursorIndexOfFlagFetchSortValueListUpdatedAsc = CursorUtil.getColumnIndexOrThrow(cursor, "flag_fetch_sort_value_list_updated_asc");
        final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
        final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfProductId_1 = CursorUtil.getColumnIndexOrThrow(cursor, "product_id");
        final int _cursorIndexOfStatus_1 = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final LongSparseArray<MyBookshelfProduct> _collectionappBookshelf = new LongSparseArray<MyBookshelfProduct>();
        while (cursor.moveToNext()) {
          final long _key = cursor.getLong(_cursorIndexOfProductId);
          _collectionappBookshelf.put(_key, null);
        }
        cursor.moveToPosition(-1);
        __fetchRelationshipmyBookshelfProductAsappBookshelfMyBookshelfProduct(_collectionappBookshelf);
        final List<MyProductAndBookshelfProduct> _result = new ArrayList<MyProductAndBookshelfProduct>(cursor.getCount());
        while(cursor.moveToNext()) {
          final MyProductAndBookshelfProduct _item;
          final MyProduct _tmpMyProduct;
          // Same all-NULL rule as the other sources: a MyProduct is created when any listed column
          // of the row holds a value.
          if (! (cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfProductId) && cursor.isNull(_cursorIndexOfPushGroupTime) && cursor.isNull(_cursorIndexOfLastProductEpisodeId) && cursor.isNull(_cursorIndexOfLastProductEpisodeType) && cursor.isNull(_cursorIndexOfTicketTotalCount) && cursor.isNull(_cursorIndexOfWaitFreeTicketFinishChargedAt) && cursor.isNull(_cursorIndexOfWaitFreeEpisodeCount) && cursor.isNull(_cursorIndexOfWaitFreeEpisodeReadCount) && cursor.isNull(_cursorIndexOfIsTicketConsumedMyProductFlag) && cursor.isNull(_cursorIndexOfLastPurchasedAt) && cursor.isNull(_cursorIndexOfBookmarkedAt) && cursor.isNull(_cursorIndexOfProductEpisodeListSortInfo) && cursor.isNull(_cursorIndexOfLocalPushStatus) && cursor.isNull(_cursorIndexOfLocalHistoryStatus) && cursor.isNull(_cursorIndexOfTicketConsumedMyProductStatus) && cursor.isNull(_cursorIndexOfJsonText) && cursor.isNull(_cursorIndexOfPreOrderInfo) && cursor.isNull(_cursorIndexOfDalriVanInfo) && cursor.isNull(_cursorIndexOfStatus) && cursor.isNull(_cursorIndexOfSortValueListUpdatedAsc) && cursor.isNull(_cursorIndexOfFlagFetchSortValueListUpdatedAsc) && cursor.isNull(_cursorIndexOfUpdatedAt) && cursor.isNull(_cursorIndexOfId_1) && cursor.isNull(_cursorIndexOfProductId_1) && cursor.isNull(_cursorIndexOfStatus_1))) {
            final int _tmpId;
            _tmpId = cursor.getInt(_cursorIndexOfId);
            final int _tmpProductId;
            _tmpProductId = cursor.getInt(_cursorIndexOfProductId);
            final String _tmpPushGroupTime;
            if (cursor.isNull(_cursorIndexOfPushGroupTime)) {
              _tmpPushGroupTime = null;
            } else {
              _tmpPushGroupTime = cursor.getString(_cursorIndexOfPushGroupTime);
            }
            final Integer _tmpLastProductEpisodeId;
            if (cursor.isNull(_cursorIndexOfLastProductEpisodeId)) {
              _tmpLastProductEpisodeId = null;
            } else {
              _tmpLastProductEpisodeId = cursor.getInt(_cursorIndexOfLastProductEpisodeId);
            }
            final String _tmpLastProductEpisodeType;
            if (cursor.isNull(_cursorIndexOfLastProductEpisodeType)) {
              _tmpLastProductEpisodeType = null;
            } else {
              _tmpLastProductEpisodeType = cursor.getString(_cursorIndexOfLastProductEpisodeType);
            }
            final Integer _tmpTicketTotalCount;
            if (cursor.isNull(_cursorIndexOfTicketTotalCount)) {
              _tmpTicketTotalCount = null;
            } else {
              _tmpTicketTotalCount = cursor.getInt(_cursorIndexOfTicketTotalCount);
            }
            final String _tmpWaitFreeTicketFinishChargedAt;
            if (cursor.isNull(_cursorIndexOfWaitFreeTicketFinishChargedAt)) {
              _tmpWaitFreeTicketFinishChargedAt = null;
            } else {
              _tmpWaitFreeTicketFinishChargedAt = cursor.getString(_cursorIndexOfWaitFreeTicketFinishChargedAt);
            }
            final int _tmpWaitFreeEpisodeCount;
            _tmpWaitFreeEpisodeCount = cursor.getInt(_cursorIndexOfWaitFreeEpisodeCount);
            final int _tmpWaitFreeEpisodeReadCount;
            _tmpWaitFreeEpisodeReadCount = cursor.getInt(_cursorIndexOfWaitFreeEpisodeReadCount);
            final int _tmpIsTicketConsumedMyProductFlag;
            _tmpIsTicketConsumedMyProductFlag = cursor.getInt(_cursorIndexOfIsTicketConsumedMyProductFlag);
            final String _tmpLastPurchasedAt;
            if (cursor.isNull(_cursorIndexOfLastPurchasedAt)) {
              _tmpLastPurchasedAt = null;
            } else {
              _tmpLastPurchasedAt = cursor.getString(_cursorIndexOfLastPurchasedAt);
            }
            final String _tmpBookmarkedAt;
            if (cursor.isNull(_cursorIndexOfBookmarkedAt)) {
              _tmpBookmarkedAt = null;
            } else {
              _tmpBookmarkedAt = cursor.getString(_cursorIndexOfBookmarkedAt);
            }
            final int _tmpProductEpisodeListSortInfo;
            _tmpProductEpisodeListSortInfo = cursor.getInt(_cursorIndexOfProductEpisodeListSortInfo);
            final int _tmpLocalPushStatus;
            _tmpLocalPushStatus = cursor.getInt(_cursorIndexOfLocalPushStatus);
            final int _tmpLocalHistoryStatus;
            _tmpLocalHistoryStatus = cursor.getInt(_cursorIndexOfLocalHistoryStatus);
            final int _tmpTicketConsumedMyProductStatus;
            _tmpTicketConsumedMyProductStatus = cursor.getInt(_cursorIndexOfTicketConsumedMyProductStatus);
            final String _tmpJsonText;
            if (cursor.isNull(_cursorIndexOfJsonText)) {
              _tmpJsonText = null;
            } else {
              _tmpJsonText = cursor.getString(_cursorIndexOfJsonText);
            }
            final String _tmpPreOrderInfo;
            if (cursor.isNull(_cursorIndexOfPreOrderInfo)) {
              _tmpPreOrderInfo = null;
            } else {
              _tmpPreOrderInfo = cursor.getString(_cursorIndexOfPreOrderInfo);
            }
            final String _tmpDalriVanInfo;
            if (cursor.isNull(_cursorIndexOfDalriVanInfo)) {
              _tmpDalriVanInfo = null;
            } else {
              _tmpDalriVanInfo = cursor.getString(_cursorIndexOfDalriVanInfo);
            }
            final int _tmpStatus;
            _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
            final int _tmpSortValueListUpdatedAsc;
            _tmpSortValueListUpdatedAsc = cursor.getInt(_cursorIndexOfSortValueListUpdatedAsc);
            final int _tmpFlagFetchSortValueListUpdatedAsc;
            _tmpFlagFetchSortValueListUpdatedAsc = cursor.getInt(_cursorIndexOfFlagFetchSortValueListUpdatedAsc);
            final String _tmpUpdatedAt;
            if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = cursor.getString(_cursorIndexOfUpdatedAt);
            }
            cursor.getInt(_cursorIndexOfId_1);
            cursor.getInt(_cursorIndexOfProductId_1);
            cursor.getInt(_cursorIndexOfStatus_1);
            _tmpMyProduct = new MyProduct(_tmpId,_tmpProductId,_tmpPushGroupTime,_tmpLastProductEpisodeId,_tmpLastProductEpisodeType,_tmpTicketTotalCount,_tmpWaitFreeTicketFinishChargedAt,_tmpWaitFreeEpisodeCount,_tmpWaitFreeEpisodeReadCount,_tmpIsTicketConsumedMyProductFlag,_tmpLastPurchasedAt,_tmpBookmarkedAt,_tmpProductEpisodeListSortInfo,_tmpLocalPushStatus,_tmpLocalHistoryStatus,_tmpTicketConsumedMyProductStatus,_tmpJsonText,_tmpPreOrderInfo,_tmpDalriVanInfo,_tmpStatus,_tmpSortValueListUpdatedAsc,_tmpFlagFetchSortValueListUpdatedAsc,_tmpUpdatedAt);
          } else  {
            _tmpMyProduct = null;
          }
          final MyBookshelfProduct _tmpAppBookshelf;
          final long _tmpKey_1;
          _tmpKey_1 = cursor.getLong(_cursorIndexOfProductId);
          // The bookshelf entity is looked up by this row's product_id in the map filled before
          // the second pass; a missing key yields null in the pair.
          _tmpAppBookshelf = _collectionappBookshelf.get(_tmpKey_1);
          _item = new MyProductAndBookshelfProduct(_tmpMyProduct,_tmpAppBookshelf);
          _result.add(_item);
        }
        return _result;
      }
    };
  }
}
