/*
 * Maps one row of the vro_product table to a Room entity, one constructor parameter per column,
 * with each column name given explicitly so the camelCase property names can differ from the
 * snake_case schema. Every parameter has a default, so Kotlin can build an instance with no
 * arguments and callers can set only the fields they know. Timestamp columns are kept as plain
 * text whose default is an all-zero date-time string rather than null, so any parsing or
 * comparison happens outside this class.
 */
package app.bookshelf2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "vro_product")
data class MyBookshelfProductUpdateInProductHome(
    @PrimaryKey val id: Int = 0,
    @ColumnInfo(name = "product_id") val productId: Int =
        0,
    @ColumnInfo(name = "title") val title: String = "",
    @ColumnInfo(name = "thumbnail") val thumbnail: String = "",
    @ColumnInfo(name = "status") val status: String = "",
    @ColumnInfo(name = "publish_status") val publishStatus: String = "",
    @ColumnInfo(name = "category_id") val categoryId: Int = 0,
    @ColumnInfo(name = "first_episode_id") val firstEpisodeId: Int = 0,
    @ColumnInfo(name = "first_volume_id") val firstVolumeId: Int = 0,
    @ColumnInfo(name = "on_sale_count") val onSaleCount: Int = 0,
    @ColumnInfo(name = "on_sale_volume_count") val onSaleVolumeCount: Int = 0,
    @ColumnInfo(
        name = "free_count"
    ) val freeCount: Int = 0,
    @ColumnInfo(name = "free_volume_count") val freeVolumeCount: Int = 0,
    @ColumnInfo(name = "wait_free_period") val waitFreePeriod: Int = 0,
    @ColumnInfo(name = "wait_free_episode_zone") val waitFreeEpisodeZone: String = "",
    @ColumnInfo(name = "wait_free_episode_zone_start") val waitFreeEpisodeZoneStart: Int = 0,
    @ColumnInfo(name = "wait_free_episode_zone_end") val waitFreeEpisodeZoneEnd: Int = 0,
    @ColumnInfo(
        name = "waitfree_total_read_count"
    ) val waitfreeTotalReadCount: Int = 0,
    @ColumnInfo(
        name = "app_sale_type"
    ) val appSaleType: String = "",
    @ColumnInfo(name = "total_read_count") val totalReadCount: Int = 0,
    @ColumnInfo(
        name = "started_sale_at"
    ) val startedSaleAt: String = "0000-00-00 00:00:00",
    @ColumnInfo(
        name = "updated_episode_at"
    ) val updatedEpisodeAt: String = "0000-00-00 00:00:00",
    @ColumnInfo(name = "updated_volume_at") val updatedVolumeAt: String = "0000-00-00 00:00:00",
    @ColumnInfo(
        name = "modified_at"
    ) val modifiedAt: String = "0000-00-00 00:00:00"
)
