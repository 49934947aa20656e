/*
 * Maps one row of the vro_purchase_product table to a Room entity that holds per-title purchase
 * and reading state: gift tickets, coupon HTML and end time, last-read episode and volume ids and
 * orders, and wait-free read counts. It also carries a copy of product fields such as title,
 * thumbnail, sale counts and wait-free zone bounds. Unlike the vro_product entity, no parameter
 * has a default, so every column must be supplied whenever an instance is built in code.
 */
package app.bookshelf2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "vro_purchase_product",
)
data  class MyBookshelfProductUpdateInPurchase(
    @PrimaryKey val id: Int,
    @ColumnInfo(name = "product_id") val productId: Int,
    @ColumnInfo(name = "status") val status: String,
    @ColumnInfo(name = "publish_status") val publishStatus: String,
    @ColumnInfo(name = "gift_ticket") val giftTicket: Int,
    @ColumnInfo(name = "cpn_html") val cpnHtml: String,
    @ColumnInfo(name = "cpn_end_at") val cpnEndAt: String,
    @ColumnInfo(name = "last_read_episode_id") val lastReadEpisodeId: Int,
    @ColumnInfo(name = "last_read_volume_id") val lastReadVolumeId: Int,
    @ColumnInfo(name = "last_read_episode_order") val lastReadEpisodeOrder: Int,
    @ColumnInfo(name = "last_read_volume_order") val lastReadVolumeOrder: Int,
    @ColumnInfo(name = "waitfree_charged_at") val waitFreeChargedAt: String,
    @ColumnInfo(name = "updated_episode_at") val updatedEpisodeAt: String,
    @ColumnInfo(name = "updated_volume_at") val updatedVolumeAt: String,
    @ColumnInfo(name = "last_buy_at") val lastBuyAt: String,
    @ColumnInfo(name = "waitfree_read_count") val waitfreeReadCount: Int,
    @ColumnInfo(name = "title") val title: String,
    @ColumnInfo(name = "thumbnail") val thumbnail: String,
    @ColumnInfo(name = "author_name") val authorName: String,
    @ColumnInfo(name = "first_episode_id") val firstEpisodeId: Int,
    @ColumnInfo(name = "on_sale_count") val onSaleCount: Int,
    @ColumnInfo(name = "on_sale_volume_count") val onSaleVolumeCount: Int,
    @ColumnInfo(name = "wait_free_period") val waitFreePeriod: Int,
    @ColumnInfo(name = "app_sale_type") val appSaleType: String,
    @ColumnInfo(name = "free_count") val freeCount: Int,
    @ColumnInfo(name = "started_sale_at") val startedSaleAt: String,
    @ColumnInfo(name = "category_id") val categoryId: Int,
    @ColumnInfo(name = "wait_free_episode_zone") val waitFreeEpisodeZone: String,
    @ColumnInfo(name = "wait_free_episode_zone_start") val waitFreeEpisodeZoneStart: Int,
    @ColumnInfo(name = "wait_free_episode_zone_end") val waitFreeEpisodeZoneEnd: Int,
    @ColumnInfo(name = "waitfree_count") val waitfreeCount: Int,
    @ColumnInfo(name = "is_coming_soon_product") val isComingSoonProduct: String
)
