/*
 * Implements the app's Room database: it creates, validates and opens a SQLite file holding four
 * tables (my_product, my_bookshelf_product, my_product_episode, bookmark_product), and hands out
 * one lazily built DAO per table. createOpenHelper wires a RoomOpenHelper delegate whose callbacks
 * create the tables on a fresh file, drop them on destructive migration, and on every open check
 * that each existing table matches the expected columns exactly. The DDL strings in
 * createAllTables and the TableInfo maps in onValidateSchema describe the same schema twice, so
 * any column change must be made in both places. DAO getters, clearAllTables and the invalidation
 * tracker all name the same four tables.
 */
package com.telnelor.fr.db.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.bookshelf.BookmarkDataSource;
import app.bookshelf.BookmarkProductDaoImpl;
import app.bookshelf.BookshelfDaoImpl;
import app.bookshelf.MyProductEpisodeDaoImpl;
import app.bookshelf.ProductDao;
import app.bookshelf.ProductDaoImpl;
import app.bookshelf.ProductEpisodeDao;
import app.bookshelf.ProductHistoryDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO for my_product queries, built on first use by getProductDao; volatile so a value
   * written inside the lock is seen fully built by threads reading it outside the lock.
   */
  private volatile ProductDao _productDao;

  private volatile ProductHistoryDao _productHistoryDao;

  private volatile ProductEpisodeDao _productEpisodeDao;

  /**
   * Holds the BookmarkDataSource built from BookmarkProductDaoImpl, despite the field name; filled
   * only by getBookmarkDao.
   */
  private volatile BookmarkDataSource _productDao_1;

  /**
   * Double-checked lazy creation: the unsynchronized read serves the common case cheaply, and the
   * second null test inside the lock stops two threads that both saw null from each building their
   * own instance, so every caller gets the same object.
   */
  @Override
  public BookmarkDataSource getBookmarkDao() {
    if (_productDao_1 != null) {
      return _productDao_1;
    } else {
      synchronized(this) {
        if(_productDao_1 == null) {
          _productDao_1 = new BookmarkProductDaoImpl(this);
        }
        return _productDao_1;
      }
    }
  }

  /**
   * Same double-checked pattern as the other getters, returning the ProductHistoryDao that
   * BookshelfDaoImpl provides; the instance is shared by all callers for the life of this database
   * object.
   */
  @Override
  public ProductHistoryDao getBookshelfProductDao() {
    if (_productHistoryDao != null) {
      return _productHistoryDao;
    } else {
      synchronized(this) {
        if(_productHistoryDao == null) {
          _productHistoryDao = new BookshelfDaoImpl(this);
        }
        return _productHistoryDao;
      }
    }
  }

  /**
   * Builds ProductDaoImpl once under the database's own monitor; all four getters lock on this, so
   * a first call to one can briefly wait on a first call to another.
   */
  @Override
  public ProductDao getProductDao() {
    if (_productDao != null) {
      return _productDao;
    } else {
      synchronized(this) {
        if(_productDao == null) {
          _productDao = new ProductDaoImpl(this);
        }
        return _productDao;
      }
    }
  }

  /**
   * Lazily creates MyProductEpisodeDaoImpl; after the first call the volatile read returns without
   * taking the lock.
   */
  @Override
  public ProductEpisodeDao getProductEpisodeDao() {
    if (_productEpisodeDao != null) {
      return _productEpisodeDao;
    } else {
      synchronized(this) {
        if(_productEpisodeDao == null) {
          _productEpisodeDao = new MyProductEpisodeDaoImpl(this);
        }
        return _productEpisodeDao;
      }
    }
  }

  /**
   * Deletes every row from all four tables through the base class; it leaves the tables and the
   * stored schema hash intact.
   */
  @Override
  public void clearAllTables() {
    // The false argument is the foreign-key flag, which fits because onValidateSchema expects no
    // foreign keys on any of these tables; adding a table to the schema means adding its name here
    // too.
    super.performClear(false, "my_product", "my_bookshelf_product", "my_product_episode", "bookmark_product");
  }

  /**
   * Builds the tracker that tells observers when any of the four tables changes; the two empty
   * maps mean there are no shadow (FTS) tables and no views to track.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "my_product","my_bookshelf_product","my_product_episode","bookmark_product");
  }

  /**
   * Assembles the open helper from Room's configuration: the delegate below supplies create, drop,
   * open and validation steps, and the factory from the configuration produces the actual SQLite
   * helper around it.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 41 is passed to the delegate; the first string after the delegate is the
    // identity hash that createAllTables also writes into room_master_table, and the second is the
    // legacy hash, so both must change together with any schema edit.
    final RoomOpenHelper _openHelperDelegate = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(41) {
      // Runs only when the file has no tables yet; IF NOT EXISTS keeps a repeat call from failing.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // my_product: most timestamp columns default to the text '0000-00-00 00:00:00' and several
        // counters carry fixed defaults such as -1 and -2, and each of these literals must
        // reappear character for character in onValidateSchema or the check fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `my_product` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `product_id` INTEGER NOT NULL, `push_group_time` TEXT NOT NULL DEFAULT '0000-00-00 00:00:00', `last_product_episode_id` INTEGER, `last_product_episode_type` TEXT DEFAULT '', `ticket_total_count` INTEGER, `wait_free_ticket_finish_charged_at` TEXT NOT NULL DEFAULT '0000-00-00 00:00:00', `wait_free_episode_count` INTEGER NOT NULL DEFAULT -1, `wait_free_episode_read_count` INTEGER NOT NULL DEFAULT -2, `is_ticket_cunsumed_my_product_flag` INTEGER NOT NULL DEFAULT 0, `last_purchased_at` TEXT NOT NULL DEFAULT '0000-00-00 00:00:00', `bookmarked_at` TEXT NOT NULL DEFAULT '0000-00-00 00:00:00', `product_episode_list_sort_info` INTEGER NOT NULL DEFAULT 1, `local_push_status` INTEGER NOT NULL DEFAULT 1, `local_history_status` INTEGER NOT NULL DEFAULT 0, `ticket_cunsumed_my_product_status` INTEGER NOT NULL DEFAULT 0, `json_text` TEXT, `pre_order_info` TEXT, `time_saving_info` TEXT, `status` INTEGER NOT NULL, `sort_value_list_updated_asc` INTEGER NOT NULL DEFAULT 0, `flag_fetch_sort_value_list_updated_asc` INTEGER NOT NULL DEFAULT 0, `updated_at` TEXT NOT NULL DEFAULT '0000-00-00 00:00:00')");
        // my_bookshelf_product keeps status as TEXT with default '', whereas my_product stores
        // status as INTEGER NOT NULL with no default, so code shared between the two tables cannot
        // treat the column alike.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `my_bookshelf_product` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `product_id` INTEGER NOT NULL, `title` TEXT NOT NULL DEFAULT '', `author_name` TEXT NOT NULL DEFAULT '', `cpn_html` TEXT NOT NULL DEFAULT '', `thumb_v_path` TEXT NOT NULL DEFAULT '', `status` TEXT NOT NULL DEFAULT '', `publish_status` TEXT NOT NULL DEFAULT '', `category_id` INTEGER NOT NULL DEFAULT 0, `first_episode_id` INTEGER NOT NULL DEFAULT 0, `first_volume_id` INTEGER NOT NULL DEFAULT 0, `on_sale_count` INTEGER NOT NULL DEFAULT 0, `on_sale_volume_count` INTEGER NOT NULL DEFAULT 0, `free_count` INTEGER NOT NULL DEFAULT 0, `free_volume_count` INTEGER NOT NULL DEFAULT 0, `waitfree_period` INTEGER NOT NULL DEFAULT 0, `wait_free_episode` TEXT NOT NULL DEFAULT '', `wait_free_episode_start` INTEGER NOT NULL DEFAULT 0, `wait_free_episode_end` INTEGER NOT NULL DEFAULT 0, `waitfree_count` INTEGER NOT NULL DEFAULT 0, `is_waitfree_read_count` INTEGER NOT NULL DEFAULT 0, `total_read_waitfree_count` INTEGER NOT NULL DEFAULT 0, `app_sale_type` TEXT NOT NULL DEFAULT '', `total_read_count` INTEGER NOT NULL DEFAULT 0, `gift_ticket` INTEGER NOT NULL DEFAULT 0, `is_hidden` TEXT NOT NULL DEFAULT '', `last_read_episode_id` INTEGER NOT NULL DEFAULT 0, `last_read_volume_id` INTEGER NOT NULL DEFAULT 0, `last_read_episode_order` INTEGER NOT NULL DEFAULT 0, `last_read_volume_order` INTEGER NOT NULL DEFAULT 0, `charged_at` TEXT NOT NULL DEFAULT '0000-00-00 00:00:00', `started_sale_at` TEXT NOT NULL DEFAULT '0000-00-00 00:00:00', `updated_episode_at` TEXT NOT NULL DEFAULT '0000-00-00 00:00:00', `updated_volume_at` TEXT NOT NULL DEFAULT '0000-00-00 00:00:00', `modified_at` TEXT NOT NULL DEFAULT '0000-00-00 00:00:00', `last_read_at` TEXT NOT NULL DEFAULT '0000-00-00 00:00:00', `last_buy_at` TEXT NOT NULL DEFAULT '0000-00-00 00:00:00', `ticket_modified_at` TEXT NOT NULL DEFAULT '0000-00-00 00:00:00', `from_comingsoon` TEXT NOT NULL DEFAULT 'N', `is_specific_date` TEXT NOT NULL DEFAULT 'N', `release_date_time` TEXT NOT NULL DEFAULT '0000-00-00 00:00:00', `cpn_end_at` TEXT NOT NULL DEFAULT '0000-00-00 00:00:00')");
        // my_product_episode rows are keyed by an autoincrement id, not by the (product_id,
        // product_episode_id) pair; no unique index is declared, so duplicates of that pair are
        // not rejected by the database.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `my_product_episode` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `product_id` INTEGER NOT NULL, `product_episode_id` INTEGER NOT NULL, `finished_page_info` INTEGER, `last_used_ticket_rent_type` INTEGER, `last_used_ticket_type_id` INTEGER NOT NULL DEFAULT 0, `last_viewer_started_at` TEXT NOT NULL DEFAULT '0000-00-00 00:00:00', `episode_sale_type` TEXT NOT NULL DEFAULT 'E', `json_text` TEXT, `file_download_status` INTEGER NOT NULL DEFAULT 0, `status` INTEGER NOT NULL, `updated_at` TEXT NOT NULL DEFAULT '0000-00-00 00:00:00')");
        // bookmark_product is the smallest table, three columns; product_id has no uniqueness
        // constraint here either.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark_product` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `product_id` INTEGER NOT NULL, `bookmarked_at` TEXT NOT NULL DEFAULT '0000-00-00 00:00:00')");
        // room_master_table stores the identity hash that Room compares on later opens to decide
        // whether the file was created from this same schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the row with the same id, so recreating the tables never
        // leaves two hash rows behind.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '58a2ddbbd7544d8058070bd45cff49ea')");
      }

      // Used when Room falls back to destructive migration: the four data tables are dropped, and
      // afterwards the registered callbacks learn that data was lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `my_product`");
        _db.execSQL("DROP TABLE IF EXISTS `my_bookshelf_product`");
        _db.execSQL("DROP TABLE IF EXISTS `my_product_episode`");
        _db.execSQL("DROP TABLE IF EXISTS `bookmark_product`");
        // mCallbacks can be null when no callbacks were registered on the builder, hence the guard
        // before looping; an indexed loop avoids creating an iterator.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file; this override only forwards the event to
      // registered callbacks in registration order.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Called on every open, after any creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The base class must hold the opened database before the invalidation tracker is
        // initialized, because the tracker sets up its bookkeeping against this connection;
        // callbacks run last so they see a fully ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing runs before a migration; the hook is required by the delegate but this schema
      // needs no preparation.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      // After a migration, DBUtil drops leftover FTS sync triggers; none of the four tables
      // created here is an FTS table.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares each live table against the expected shape and returns a failed result naming the
      // first table that differs; later tables are not checked once one fails, and success is
      // reported only when all four match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // Initial capacity 23 equals the number of my_product columns listed below; Column
        // arguments are name, SQL type, not-null flag, primary-key position (1 for id, 0 for the
        // rest), default value as SQL text, and a source marker.
        final HashMap<String, TableInfo.Column> _columnsMyProduct = new HashMap<String, TableInfo.Column>(23);
        _columnsMyProduct.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMyProduct.put("product_id", new TableInfo.Column("product_id", "INTEGER", true, 0, null, 1));
        _columnsMyProduct.put("push_group_time", new TableInfo.Column("push_group_time", "TEXT", true, 0, "'0000-00-00 00:00:00'", 1));
        _columnsMyProduct.put("last_product_episode_id", new TableInfo.Column("last_product_episode_id", "INTEGER", false, 0, null, 1));
        _columnsMyProduct.put("last_product_episode_type", new TableInfo.Column("last_product_episode_type", "TEXT", false, 0, "''", 1));
        _columnsMyProduct.put("ticket_total_count", new TableInfo.Column("ticket_total_count", "INTEGER", false, 0, null, 1));
        _columnsMyProduct.put("wait_free_ticket_finish_charged_at", new TableInfo.Column("wait_free_ticket_finish_charged_at", "TEXT", true, 0, "'0000-00-00 00:00:00'", 1));
        // Defaults are compared as SQL text, so "-1" here must match DEFAULT -1 in the DDL;
        // writing DEFAULT (-1) in createAllTables would make this column differ and fail
        // validation.
        _columnsMyProduct.put("wait_free_episode_count", new TableInfo.Column("wait_free_episode_count", "INTEGER", true, 0, "-1", 1));
        _columnsMyProduct.put("wait_free_episode_read_count", new TableInfo.Column("wait_free_episode_read_count", "INTEGER", true, 0, "-2", 1));
        _columnsMyProduct.put("is_ticket_cunsumed_my_product_flag", new TableInfo.Column("is_ticket_cunsumed_my_product_flag", "INTEGER", true, 0, "0", 1));
        _columnsMyProduct.put("last_purchased_at", new TableInfo.Column("last_purchased_at", "TEXT", true, 0, "'0000-00-00 00:00:00'", 1));
        _columnsMyProduct.put("bookmarked_at", new TableInfo.Column("bookmarked_at", "TEXT", true, 0, "'0000-00-00 00:00:00'", 1));
        _columnsMyProduct.put("product_episode_list_sort_info", new TableInfo.Column("product_episode_list_sort_info", "INTEGER", true, 0, "1", 1));
        _columnsMyProduct.put("local_push_status", new TableInfo.Column("local_push_status", "INTEGER", true, 0, "1", 1));
        _columnsMyProduct.put("local_history_status", new TableInfo.Column("local_history_status", "INTEGER", true, 0, "0", 1));
        _columnsMyProduct.put("ticket_cunsumed_my_product_status", new TableInfo.Column("ticket_cunsumed_my_product_status", "INTEGER", true, 0, "0", 1));
        _columnsMyProduct.put("json_text", new TableInfo.Column("json_text", "TEXT", false, 0, null, 1));
        _columnsMyProduct.put("pre_order_info", new TableInfo.Column("pre_order_info", "TEXT", false, 0, null, 1));
        _columnsMyProduct.put("time_saving_info", new TableInfo.Column("time_saving_info", "TEXT", false, 0, null, 1));
        _columnsMyProduct.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsMyProduct.put("sort_value_list_updated_asc", new TableInfo.Column("sort_value_list_updated_asc", "INTEGER", true, 0, "0", 1));
        _columnsMyProduct.put("flag_fetch_sort_value_list_updated_asc", new TableInfo.Column("flag_fetch_sort_value_list_updated_asc", "INTEGER", true, 0, "0", 1));
        _columnsMyProduct.put("updated_at", new TableInfo.Column("updated_at", "TEXT", true, 0, "'0000-00-00 00:00:00'", 1));
        // Empty foreign-key and index sets mean validation also fails if an index or foreign key
        // is ever added to the live table without being listed here.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyProduct = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyProduct = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyProduct = new TableInfo("my_product", _columnsMyProduct, _foreignKeysMyProduct, _indicesMyProduct);
        // TableInfo.read inspects the table as it actually exists in the opened file, so the
        // comparison reflects what creation or migration really produced.
        final TableInfo _existingMyProduct = TableInfo.read(_db, "my_product");
        // A mismatch returns at once with a message that embeds both the expected and the found
        // TableInfo, which is the quickest way to spot the column whose type, nullability or
        // default drifted.
        if (! _infoMyProduct.equals(_existingMyProduct)) {
          return new RoomOpenHelper.ValidationResult(false, "my_product(com.telnelor.fr.db.entity.MyProduct).\n"
                  + " Expected:\n" + _infoMyProduct + "\n"
                  + " Found:\n" + _existingMyProduct);
        }
        // Capacity 42 matches the 42 columns of my_bookshelf_product; nearly all are NOT NULL with
        // a default, so inserts may omit them.
        final HashMap<String, TableInfo.Column> _columnsMyBookshelfProduct = new HashMap<String, TableInfo.Column>(42);
        _columnsMyBookshelfProduct.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMyBookshelfProduct.put("product_id", new TableInfo.Column("product_id", "INTEGER", true, 0, null, 1));
        _columnsMyBookshelfProduct.put("title", new TableInfo.Column("title", "TEXT", true, 0, "''", 1));
        _columnsMyBookshelfProduct.put("author_name", new TableInfo.Column("author_name", "TEXT", true, 0, "''", 1));
        _columnsMyBookshelfProduct.put("cpn_html", new TableInfo.Column("cpn_html", "TEXT", true, 0, "''", 1));
        _columnsMyBookshelfProduct.put("thumb_v_path", new TableInfo.Column("thumb_v_path", "TEXT", true, 0, "''", 1));
        _columnsMyBookshelfProduct.put("status", new TableInfo.Column("status", "TEXT", true, 0, "''", 1));
        _columnsMyBookshelfProduct.put("publish_status", new TableInfo.Column("publish_status", "TEXT", true, 0, "''", 1));
        _columnsMyBookshelfProduct.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("first_episode_id", new TableInfo.Column("first_episode_id", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("first_volume_id", new TableInfo.Column("first_volume_id", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("on_sale_count", new TableInfo.Column("on_sale_count", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("on_sale_volume_count", new TableInfo.Column("on_sale_volume_count", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("free_count", new TableInfo.Column("free_count", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("free_volume_count", new TableInfo.Column("free_volume_count", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("waitfree_period", new TableInfo.Column("waitfree_period", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("wait_free_episode", new TableInfo.Column("wait_free_episode", "TEXT", true, 0, "''", 1));
        _columnsMyBookshelfProduct.put("wait_free_episode_start", new TableInfo.Column("wait_free_episode_start", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("wait_free_episode_end", new TableInfo.Column("wait_free_episode_end", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("waitfree_count", new TableInfo.Column("waitfree_count", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("is_waitfree_read_count", new TableInfo.Column("is_waitfree_read_count", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("total_read_waitfree_count", new TableInfo.Column("total_read_waitfree_count", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("app_sale_type", new TableInfo.Column("app_sale_type", "TEXT", true, 0, "''", 1));
        _columnsMyBookshelfProduct.put("total_read_count", new TableInfo.Column("total_read_count", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("gift_ticket", new TableInfo.Column("gift_ticket", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("is_hidden", new TableInfo.Column("is_hidden", "TEXT", true, 0, "''", 1));
        _columnsMyBookshelfProduct.put("last_read_episode_id", new TableInfo.Column("last_read_episode_id", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("last_read_volume_id", new TableInfo.Column("last_read_volume_id", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("last_read_episode_order", new TableInfo.Column("last_read_episode_order", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("last_read_volume_order", new TableInfo.Column("last_read_volume_order", "INTEGER", true, 0, "0", 1));
        _columnsMyBookshelfProduct.put("charged_at", new TableInfo.Column("charged_at", "TEXT", true, 0, "'0000-00-00 00:00:00'", 1));
        _columnsMyBookshelfProduct.put("started_sale_at", new TableInfo.Column("started_sale_at", "TEXT", true, 0, "'0000-00-00 00:00:00'", 1));
        _columnsMyBookshelfProduct.put("updated_episode_at", new TableInfo.Column("updated_episode_at", "TEXT", true, 0, "'0000-00-00 00:00:00'", 1));
        _columnsMyBookshelfProduct.put("updated_volume_at", new TableInfo.Column("updated_volume_at", "TEXT", true, 0, "'0000-00-00 00:00:00'", 1));
        _columnsMyBookshelfProduct.put("modified_at", new TableInfo.Column("modified_at", "TEXT", true, 0, "'0000-00-00 00:00:00'", 1));
        _columnsMyBookshelfProduct.put("last_read_at", new TableInfo.Column("last_read_at", "TEXT", true, 0, "'0000-00-00 00:00:00'", 1));
        _columnsMyBookshelfProduct.put("last_buy_at", new TableInfo.Column("last_buy_at", "TEXT", true, 0, "'0000-00-00 00:00:00'", 1));
        _columnsMyBookshelfProduct.put("ticket_modified_at", new TableInfo.Column("ticket_modified_at", "TEXT", true, 0, "'0000-00-00 00:00:00'", 1));
        _columnsMyBookshelfProduct.put("from_comingsoon", new TableInfo.Column("from_comingsoon", "TEXT", true, 0, "'N'", 1));
        _columnsMyBookshelfProduct.put("is_specific_date", new TableInfo.Column("is_specific_date", "TEXT", true, 0, "'N'", 1));
        _columnsMyBookshelfProduct.put("release_date_time", new TableInfo.Column("release_date_time", "TEXT", true, 0, "'0000-00-00 00:00:00'", 1));
        _columnsMyBookshelfProduct.put("cpn_end_at", new TableInfo.Column("cpn_end_at", "TEXT", true, 0, "'0000-00-00 00:00:00'", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyBookshelfProduct = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyBookshelfProduct = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyBookshelfProduct = new TableInfo("my_bookshelf_product", _columnsMyBookshelfProduct, _foreignKeysMyBookshelfProduct, _indicesMyBookshelfProduct);
        final TableInfo _existingMyBookshelfProduct = TableInfo.read(_db, "my_bookshelf_product");
        if (! _infoMyBookshelfProduct.equals(_existingMyBookshelfProduct)) {
          return new RoomOpenHelper.ValidationResult(false, "my_bookshelf_product(com.telnelor.fr.db.entity.MyBookshelfProduct).\n"
                  + " Expected:\n" + _infoMyBookshelfProduct + "\n"
                  + " Found:\n" + _existingMyBookshelfProduct);
        }
        // my_product_episode has 12 columns; finished_page_info, last_used_ticket_rent_type and
        // json_text are the nullable ones, matching the DDL where they lack NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsMyProductEpisode = new HashMap<String, TableInfo.Column>(12);
        _columnsMyProductEpisode.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMyProductEpisode.put("product_id", new TableInfo.Column("product_id", "INTEGER", true, 0, null, 1));
        _columnsMyProductEpisode.put("product_episode_id", new TableInfo.Column("product_episode_id", "INTEGER", true, 0, null, 1));
        _columnsMyProductEpisode.put("finished_page_info", new TableInfo.Column("finished_page_info", "INTEGER", false, 0, null, 1));
        _columnsMyProductEpisode.put("last_used_ticket_rent_type", new TableInfo.Column("last_used_ticket_rent_type", "INTEGER", false, 0, null, 1));
        _columnsMyProductEpisode.put("last_used_ticket_type_id", new TableInfo.Column("last_used_ticket_type_id", "INTEGER", true, 0, "0", 1));
        _columnsMyProductEpisode.put("last_viewer_started_at", new TableInfo.Column("last_viewer_started_at", "TEXT", true, 0, "'0000-00-00 00:00:00'", 1));
        _columnsMyProductEpisode.put("episode_sale_type", new TableInfo.Column("episode_sale_type", "TEXT", true, 0, "'E'", 1));
        _columnsMyProductEpisode.put("json_text", new TableInfo.Column("json_text", "TEXT", false, 0, null, 1));
        _columnsMyProductEpisode.put("file_download_status", new TableInfo.Column("file_download_status", "INTEGER", true, 0, "0", 1));
        _columnsMyProductEpisode.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsMyProductEpisode.put("updated_at", new TableInfo.Column("updated_at", "TEXT", true, 0, "'0000-00-00 00:00:00'", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyProductEpisode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyProductEpisode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyProductEpisode = new TableInfo("my_product_episode", _columnsMyProductEpisode, _foreignKeysMyProductEpisode, _indicesMyProductEpisode);
        final TableInfo _existingMyProductEpisode = TableInfo.read(_db, "my_product_episode");
        if (! _infoMyProductEpisode.equals(_existingMyProductEpisode)) {
          return new RoomOpenHelper.ValidationResult(false, "my_product_episode(com.telnelor.fr.db.entity.MyProductEpisode).\n"
                  + " Expected:\n" + _infoMyProductEpisode + "\n"
                  + " Found:\n" + _existingMyProductEpisode);
        }
        // bookmark_product needs three column entries; its check runs last, so it is reached only
        // if the other three tables already match.
        final HashMap<String, TableInfo.Column> _columnsBookmarkProduct = new HashMap<String, TableInfo.Column>(3);
        _columnsBookmarkProduct.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBookmarkProduct.put("product_id", new TableInfo.Column("product_id", "INTEGER", true, 0, null, 1));
        _columnsBookmarkProduct.put("bookmarked_at", new TableInfo.Column("bookmarked_at", "TEXT", true, 0, "'0000-00-00 00:00:00'", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarkProduct = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmarkProduct = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmarkProduct = new TableInfo("bookmark_product", _columnsBookmarkProduct, _foreignKeysBookmarkProduct, _indicesBookmarkProduct);
        final TableInfo _existingBookmarkProduct = TableInfo.read(_db, "bookmark_product");
        if (! _infoBookmarkProduct.equals(_existingBookmarkProduct)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmark_product(com.telnelor.fr.db.entity.BookmarkProductEntity).\n"
                  + " Expected:\n" + _infoBookmarkProduct + "\n"
                  + " Found:\n" + _existingBookmarkProduct);
        }
        // Reached only after all four tables matched; the null message is unused on success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "58a2ddbbd7544d8058070bd45cff49ea", "e8e95d1e23b89c6b9cc4b6fa70bdcdd7");
    // Builds the SQLite helper configuration with the database name and this delegate as callback,
    // so every open, create and upgrade of the file goes through the steps above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelperDelegate)
        .build();
    // The factory from the Room configuration decides which SQLite implementation backs the
    // helper; this class only supplies the configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * No auto-migrations are generated, so moving from an older version depends on migrations or
   * fallback settings given to the Room builder.
   */
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  /**
   * Returns a new empty set, as no auto-migration needs a spec class.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs(
      ) {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports, letting Room
   * check at build time that every required converter was supplied.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ProductDao.class, ProductDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ProductHistoryDao.class, BookshelfDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ProductEpisodeDao.class, MyProductEpisodeDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BookmarkDataSource.class, BookmarkProductDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
