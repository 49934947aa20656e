/*
 * Defines a Room database with four abstract DAO getters and the raw-SQL schema migrations from
 * version 36 to 41. The companion object only holds Migration objects, and each one runs its
 * statements when an installed database is upgraded across its version pair. When chained, later
 * steps rely on tables made by earlier ones: 37→38 rebuilds the bookmark_product table created by
 * 36→37, and 40→41 alters the my_bookshelf_product table created by 39→40.
 */
package com.telnelor.fr.db.database

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.bookshelf.BookmarkDataSource
import app.bookshelf.ProductDao
import app.bookshelf.ProductEpisodeDao
import app.bookshelf.ProductHistoryDao

/**
 * The class and its DAO getters are abstract, so a concrete subclass supplies them. Because the
 * migrations live in the companion, they can be reached as AppDatabase.migration36To37 and so on
 * without an instance.
 */
abstract class AppDatabase : RoomDatabase() {
    // DAO 들 추가
    abstract val productDao: ProductDao
    abstract val productEpisodeDao: ProductEpisodeDao
    abstract val bookmarkDao: BookmarkDataSource
    abstract val bookshelfProductDao: ProductHistoryDao

    /**
     * When chained for an upgrade from 36 to 41, these five migrations run in version order, and
     * each sees the schema left by the one before it.
     */
    companion object {

        val migration36To37 = object : Migration(36, 37) {
            // bookmarked_at is compared as text. A row still holding the default '0000-00-00
            // 00:00:00' sorts before '2000-01-01 00:00:00' and is not copied. The plain INSERT
            // aborts with a constraint error if two copied rows share a product_id, because
            // product_id is UNIQUE in the new table.
            override fun migrate(database: SupportSQLiteDatabase) {
                // 新しいテーブルを作る
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS bookmark_product (" +
                        "\tid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                        "\tproduct_id INTEGER NOT NULL," +
                        "\tbookmarked_at TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'," +
                        "\tUNIQUE (`product_id`));"
                )
                // 記憶しているブックマークを登録する
                database.execSQL("INSERT INTO bookmark_product (product_id, bookmarked_at) SELECT product_id, bookmarked_at FROM my_product WHERE bookmarked_at > '2000-01-01 00:00:00'")
            }
        }

        /**
         * Each of the three tables is rebuilt by creating a temp table, copying, dropping and
         * renaming. This is the usual SQLite way to redefine columns, defaults and constraints
         * that ALTER TABLE cannot change. The copy statements name every column, so each named
         * column must already exist in the old table or the migration fails.
         */
        val migration37To38 = object : Migration(37, 38) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // テーブルの名前を変更
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS my_product_temp (" +
                        "\tid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                        "\tproduct_id INTEGER NOT NULL," +
                        "\tlast_product_episode_id INTEGER," +
                        "\tlast_product_episode_type TEXT DEFAULT ''," +
                        "\tticket_total_count INTEGER," +
                        "\twait_free_ticket_finish_charged_at TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'," +
                        "\twait_free_episode_count INTEGER NOT NULL DEFAULT -1," +
                        "\twait_free_episode_read_count INTEGER NOT NULL DEFAULT -2," +
                        "\tis_ticket_cunsumed_my_product_flag INTEGER NOT NULL DEFAULT 0," +
                        "\tlast_purchased_at TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'," +
                        "\tbookmarked_at TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'," +
                        "\tproduct_episode_list_sort_info INTEGER NOT NULL DEFAULT 1," +
                        "\tlocal_push_status INTEGER NOT NULL DEFAULT 1," +
                        "\tlocal_history_status INTEGER NOT NULL DEFAULT 0," +
                        "\tticket_cunsumed_my_product_status INTEGER NOT NULL DEFAULT 0," +
                        "\tjson_text TEXT," +
                        "\tpre_order_info TEXT," +
                        "\ttime_saving_info TEXT," +
                        "\tstatus INTEGER NOT NULL," +
                        "\tsort_value_list_updated_asc INTEGER NOT NULL DEFAULT 0," +
                        "\tflag_fetch_sort_value_list_updated_asc INTEGER NOT NULL DEFAULT 0," +
                        "\tupdated_at TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'," +
                        "\tUNIQUE (`product_id`));"
                )
                // 現在のkeyをコピーして入れておく
                database.execSQL(
                    "INSERT INTO my_product_temp " +
                        " (id, product_id, last_product_episode_id, last_product_episode_type, ticket_total_count, wait_free_ticket_finish_charged_at, wait_free_episode_count, wait_free_episode_read_count, is_ticket_cunsumed_my_product_flag, last_purchased_at, bookmarked_at, product_episode_list_sort_info, local_push_status, local_history_status, ticket_cunsumed_my_product_status, json_text, pre_order_info, time_saving_info, status, sort_value_list_updated_asc, flag_fetch_sort_value_list_updated_asc, updated_at) " +
                        " SELECT id, product_id, last_product_episode_id, last_product_episode_type, ticket_total_count, wait_free_ticket_finish_charged_at, wait_free_episode_count, wait_free_episode_read_count, is_ticket_cunsumed_my_product_flag, last_purchased_at, bookmarked_at, product_episode_list_sort_info, local_push_status, local_history_status, ticket_cunsumed_my_product_status, json_text, pre_order_info, time_saving_info, status, sort_value_list_updated_asc, flag_fetch_sort_value_list_updated_asc, updated_at " +
                        " FROM my_product"
                )
                // The drop comes after the copy because dropping discards the old rows, and before
                // the rename because the new name must be free.
                database.execSQL("DROP TABLE my_product")
                database.execSQL("ALTER TABLE my_product_temp RENAME TO my_product")

                // テーブルの名前を変更
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS my_product_episode_temp (" +
                        "\tid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                        "\tproduct_id INTEGER NOT NULL," +
                        "\tproduct_episode_id INTEGER NOT NULL," +
                        "\tfinished_page_info INTEGER," +
                        "\tlast_used_ticket_rent_type INTEGER," +
                        "\tlast_used_ticket_type_id INTEGER NOT NULL DEFAULT 0," +
                        "\tlast_viewer_started_at TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'," +
                        "\tepisode_sale_type TEXT NOT NULL DEFAULT 'E'," +
                        "\tjson_text TEXT," +
                        "\tfile_download_status INTEGER NOT NULL DEFAULT 0," +
                        "\tstatus INTEGER NOT NULL," +
                        "\tupdated_at TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'," +
                        "\tUNIQUE (`product_id`, `product_episode_id`));"
                )

                // 現在のkeyをコピーして入れておく
                database.execSQL(
                    "INSERT INTO my_product_episode_temp " +
                        "(id, product_id, product_episode_id, finished_page_info, last_used_ticket_rent_type, last_used_ticket_type_id, last_viewer_started_at, episode_sale_type, json_text, file_download_status, status, updated_at) " +
                        " SELECT id, product_id, product_episode_id, finished_page_info, last_used_ticket_rent_type, last_used_ticket_type_id, last_viewer_started_at, episode_sale_type, json_text, file_download_status, status, updated_at " +
                        " FROM my_product_episode"
                )
                // The episode table follows the same sequence. The rebuilt table allows one row
                // per (product_id, product_episode_id) pair, so duplicate pairs in the old table
                // would have aborted the copy above.
                database.execSQL("DROP TABLE my_product_episode")
                database.execSQL("ALTER TABLE my_product_episode_temp RENAME TO my_product_episode")

                // テーブルの名前を変更
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS bookmark_product_temp (" +
                        "\tid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                        "\tproduct_id INTEGER NOT NULL," +
                        "\tbookmarked_at TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'," +
                        "\tUNIQUE (`product_id`));"
                )
                // 現在のkeyをコピーして入れておく
                database.execSQL(
                    "INSERT INTO bookmark_product_temp " +
                        " (id, product_id, bookmarked_at) " +
                        " SELECT id, product_id, bookmarked_at " +
                        " FROM bookmark_product"
                )
                // Because id is copied as well, every bookmark row keeps its existing key.
                database.execSQL("DROP TABLE bookmark_product")
                database.execSQL("ALTER TABLE bookmark_product_temp RENAME TO bookmark_product")
            }
        }

        // pushのグループタイムスタンプを追加
        val migration38To39 = object : Migration(38, 39) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite accepts a NOT NULL column in ADD COLUMN only when it has a non-null
                // default, and every existing my_product row receives that default.
                database.execSQL("ALTER TABLE my_product ADD COLUMN push_group_time TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'")
            }
        }

        val migration39To40 = object : Migration(39, 40) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // The table is created empty, and nothing is copied into it. Every column except
                // id and product_id has a default, so an insert that names only product_id
                // succeeds. Timestamps default to '0000-00-00 00:00:00', and from_comingsoon and
                // is_specific_date default to 'N'. The UNIQUE product_id constraint makes a second
                // plain insert for the same product fail.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS my_bookshelf_product (" +
                            " id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                            " product_id INTEGER NOT NULL," +
                            " title TEXT NOT NULL DEFAULT ''," +
                            " author_name TEXT NOT NULL DEFAULT ''," +
                            " cpn_html TEXT NOT NULL DEFAULT ''," +
                            " thumb_v_path TEXT NOT NULL DEFAULT ''," +
                            " status TEXT NOT NULL DEFAULT ''," +
                            " publish_status TEXT NOT NULL DEFAULT ''," +
                            " category_id INTEGER NOT NULL DEFAULT 0," +
                            " first_episode_id INTEGER NOT NULL DEFAULT 0," +
                            " first_volume_id INTEGER NOT NULL DEFAULT 0," +
                            " on_sale_count INTEGER NOT NULL DEFAULT 0," +
                            " on_sale_volume_count INTEGER NOT NULL DEFAULT 0," +
                            " free_count INTEGER NOT NULL DEFAULT 0," +
                            " free_volume_count INTEGER NOT NULL DEFAULT 0," +
                            " waitfree_period INTEGER NOT NULL DEFAULT 0," +
                            " wait_free_episode TEXT NOT NULL DEFAULT ''," +
                            " waitfree_count INTEGER NOT NULL DEFAULT 0," +
                            " is_waitfree_read_count INTEGER NOT NULL DEFAULT 0," +
                            " total_read_waitfree_count INTEGER NOT NULL DEFAULT 0," +
                            " app_sale_type TEXT NOT NULL DEFAULT ''," +
                            " total_read_count INTEGER NOT NULL DEFAULT 0," +
                            " gift_ticket INTEGER NOT NULL DEFAULT 0," +
                            " is_hidden TEXT NOT NULL DEFAULT ''," +
                            " last_read_episode_id INTEGER NOT NULL DEFAULT 0," +
                            " last_read_volume_id INTEGER NOT NULL DEFAULT 0," +
                            " last_read_episode_order INTEGER NOT NULL DEFAULT 0," +
                            " last_read_volume_order INTEGER NOT NULL DEFAULT 0," +
                            " charged_at TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'," +
                            " started_sale_at TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'," +
                            " updated_episode_at TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'," +
                            " updated_volume_at TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'," +
                            " modified_at TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'," +
                            " last_read_at TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'," +
                            " last_buy_at TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'," +
                            " ticket_modified_at TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'," +
                            " from_comingsoon TEXT NOT NULL DEFAULT 'N'," +
                            " is_specific_date TEXT NOT NULL DEFAULT 'N'," +
                            " release_date_time TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'," +
                            " cpn_end_at TEXT NOT NULL DEFAULT '0000-00-00 00:00:00'," +
                            "\tUNIQUE (`product_id`));"
                )
            }
        }

        val migration40To41 = object : Migration(40, 41) {
                    // Both ADD COLUMN steps must run before the UPDATE statements that write into
                    // them. Their default 0 matters only until those UPDATEs run, because the
                    // UPDATEs have no WHERE clause and rewrite every row.
                    override fun migrate(database: SupportSQLiteDatabase) {
                        // wait_free_episode 범위를 시작/끝 컬럼으로 나눠 저장하기 위해 컬럼 추가
                        database.execSQL("ALTER TABLE my_bookshelf_product ADD COLUMN wait_free_episode_start INTEGER NOT NULL DEFAULT 0")
                        database.execSQL("ALTER TABLE my_bookshelf_product ADD COLUMN wait_free_episode_end INTEGER NOT NULL DEFAULT 0")

                        // 기존 wait_free_episode('1~1' 같은 문자열)를 파싱해서 새 컬럼에 값 세팅
                        // 예)
                        //  1~1   -> start=1, end=1
                        //  1~3   -> start=1, end=3
                        database.execSQL("UPDATE my_bookshelf_product SET wait_free_episode_start = CAST(SUBSTR(wait_free_episode, 1, INSTR(wait_free_episode, '~') - 1) AS INTEGER)")

                        // INSTR gives the 1-based position of the first '~'. CAST of text keeps
                        // the leading integer and gives 0 when there is none. For '10~12', INSTR
                        // is 3, start is SUBSTR(s,1,2)='10' and end is SUBSTR(s,4)='12'. The
                        // default '' gives INSTR 0 and two empty substrings, so start=0 and end=0.
                        // A value without '~', such as '5', gives the start length -1, which
                        // returns nothing before position 1, so start=0 and end=5.
                        database.execSQL("UPDATE my_bookshelf_product SET wait_free_episode_end = CAST(SUBSTR(wait_free_episode, INSTR(wait_free_episode, '~') + 1) AS INTEGER)")
                    }
                }
    }
}
