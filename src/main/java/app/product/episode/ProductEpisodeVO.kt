/*
 * Wraps one episode's server record (a nullable ProductEpisode) together with list and viewer
 * state: the volume index, links to the previous, next and trial-sale episodes, the ticket use
 * result, the bulk-buy selection and the rental viewing period. Most getters read through to
 * productEpisode and fall back to 0, "", null or an UNKNOWN/ALL constant when it is absent, while
 * most setters write through and do nothing until it exists. parseJson is the usual way
 * productEpisode gets filled: it creates the record if needed and copies each present, non-null
 * key into it. parseAccessPermissionData and parseEndViewInfo fill the two attached data objects.
 * The Parcelable code writes the ten constructor properties in a fixed order with presence flags,
 * and CREATOR reads them back in that same order.
 */
package app.product.episode

import android.os.Parcel
import android.os.Parcelable
import bl.AppLog
import app.common.utils.DateUtils
import app.common.utils.GsonJsonParser
import app.common.utils.TextUtil
import app.model.BookFormat
import app.model.FileStatus
import app.model.ProductStatus
import app.model.ReadPermission
import app.model.TicketUseResult
import app.model.UnitType
import app.model.ViewMode
import network.ApiClient
import app.usecase.Constants
import com.telnelor.fr.data.entities.product.ProductEpisodeEndViewInfo
import com.telnelor.fr.vo.product.ProductEpisodeAccessPermissionData
import com.telnelor.fr.vo.product.episode.ProductEpisode
import org.json.JSONObject
import java.util.Date
import java.util.Locale

/**
 *
 * 상품의 에피소드 정보
 *
 */
class ProductEpisodeVO(
    var volumeIndex: Int = 0,
        // 접근 권한 데이터
    var productEpisodeAccessPermissionData: ProductEpisodeAccessPermissionData? = null,
        // 다음 보기 화면 정보
    var productEpisodeEndViewInfo: ProductEpisodeEndViewInfo? = null,
        // 다음 에피소드
    @set:JvmName("nextProductEpisodePropertySet") var nextProductEpisode: ProductEpisodeVO? = null,
        // 이전 에피소드
    @set:JvmName("prevProductEpisodePropertySet") var prevProductEpisode: ProductEpisodeVO? = null,
    @set:JvmName("volumeTrialSaleTargetProductEpisodePropertySet") var volumeTrialSaleTargetProductEpisode: ProductEpisodeVO? = null,
    var useTicketStatus: TicketUseResult? = TicketUseResult.UNKNOWN,
    var productEpisode: ProductEpisode? = null,
        // 일괄 구매 리스트에서 선택 여부
    var isBulkBuySelectedItem: Boolean = false,
        // 권 대여 후 열람 기간
    var rentalViewPeriod: Int = 0
) : Constants(), Parcelable {
        /** The downloaded files of this episode: its folder under the user's storage, as the viewer reads it. */
        val downloadUnit: DownloadUnit?
        get() = app.storage.FileManagerUtil.getEpisodePath(com.telnelor.fr.application.AppGlobalApplication.getInstance(),
                getProductId().toString(), getEpisodeId().toString())?.let { DownloadUnit(it) }

        /**
         * Uses the horizontal thumbnail, while getCoverUrl uses the vertical one; both go through
         * the same CDN builder with "x2". The value is "" when there is no productEpisode.
         */
        private val thumbnailUrl: String
        private get() = productEpisode?.let { ApiClient.getInstance().buildCdnUrl(it.horizontalThumbnailUrl, "x2") } ?: ""

        /**
         * Compares the ten constructor properties one by one and stops at the first difference.
         * jsonText, playTime and playbackHistory are not compared, so two instances that differ
         * only in those fields are equal.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ProductEpisodeVO) return false

                if (volumeIndex != other.volumeIndex) return false
                if (productEpisodeAccessPermissionData != other.productEpisodeAccessPermissionData) return false
                if (productEpisodeEndViewInfo != other.productEpisodeEndViewInfo) return false
                if (nextProductEpisode != other.nextProductEpisode) return false
                if (prevProductEpisode != other.prevProductEpisode) return false
                if (volumeTrialSaleTargetProductEpisode != other.volumeTrialSaleTargetProductEpisode) return false
                if (useTicketStatus != other.useTicketStatus) return false
                if (productEpisode != other.productEpisode) return false
                if (isBulkBuySelectedItem != other.isBulkBuySelectedItem) return false
                if (rentalViewPeriod != other.rentalViewPeriod) return false

                return true
        }

        /**
         * Combines the same ten properties as equals with the usual 31 multiplier, so equal
         * instances always get equal hashes. A null property adds 0, and isBulkBuySelectedItem
         * adds 1 or 0.
         */
        override fun hashCode(): Int {
                var result = volumeIndex.hashCode()
                result = 31 * result + (productEpisodeAccessPermissionData?.hashCode() ?: 0)
                result = 31 * result + (productEpisodeEndViewInfo?.hashCode() ?: 0)
                result = 31 * result + (nextProductEpisode?.hashCode() ?: 0)
                result = 31 * result + (prevProductEpisode?.hashCode() ?: 0)
                result = 31 * result + (volumeTrialSaleTargetProductEpisode?.hashCode() ?: 0)
                result = 31 * result + (useTicketStatus?.hashCode() ?: 0)
                result = 31 * result + (productEpisode?.hashCode() ?: 0)
                result = 31 * result + (if (isBulkBuySelectedItem) 1 else 0)
                result = 31 * result + rentalViewPeriod.hashCode()
                return result
        }

        /**
         * Nested episodes print through their own toString, so the output includes every linked
         * episode in full.
         */
        override fun toString(): String {
                return "ProductEpisodeVO(volumeIndex=" + volumeIndex + ", productEpisodeAccessPermissionData=" + productEpisodeAccessPermissionData +
                        ", productEpisodeEndViewInfo=" + productEpisodeEndViewInfo + ", nextProductEpisode=" + nextProductEpisode +
                        ", prevProductEpisode=" + prevProductEpisode + ", volumeTrialSaleTargetProductEpisode=" + volumeTrialSaleTargetProductEpisode +
                        ", useTicketStatus=" + useTicketStatus + ", productEpisode=" + productEpisode +
                        ", isBulkBuySelectedItem=" + isBulkBuySelectedItem + ", rentalViewPeriod=" + rentalViewPeriod + ")"
        }

        /**
         * Returns 0 when there is no productEpisode.
         */
        // Both forms are called: Kotlin callers read the properties (id, useType, ...), Java and other
        // Kotlin callers call getId(), getUseType(), ...; the property getters get other JVM names.
        fun getId(): Long = id
        /**
         * Reads productEpisode.id, which parseJson takes from the "id" key. This is the same value
         * getEpisodeId returns, not the episodeId field that parseJson fills from "episode_id".
         */
        @get:JvmName("idProperty")
        val id: Long get() {
                // Returns 0 when productEpisode is null; ids from the server never take part here.
                return productEpisode?.id ?: 0
        }

        // Kotlin callers also call these as setters: the constructor properties' own setters take
        // other JVM names.
        fun setNextProductEpisode(episode: ProductEpisodeVO?) { nextProductEpisode = episode }
        /**
         * A plain assignment; the linked episode is not given a link back to this one.
         */
        fun setPrevProductEpisode(episode: ProductEpisodeVO?) { prevProductEpisode = episode }
        /**
         * Stores the episode that getProductViewType and other callers can reach as the trial-sale
         * target; no check is made that it belongs to the same product.
         */
        fun setVolumeTrialSaleTargetProductEpisode(episode: ProductEpisodeVO?) { volumeTrialSaleTargetProductEpisode = episode }

        /** The product id as a property (getProductId2()); same value as getProductId(). */
        fun getProductId2(): Long = productId2
        /**
         * Exists only as a second name for getProductId, so it also gives 0 when productEpisode is
         * null.
         */
        @get:JvmName("productId2Property")
        val productId2: Long
                get() = getProductId()

        /**
         * Routes through getProductId/setProductId, so writing this property does nothing while
         * productEpisode is null.
         */
        @get:JvmName("productIdProperty") @set:JvmName("productIdPropertySet")
        var productId: Long
                get() = getProductId()
                set(value) = setProductId(value)

        /**
         * Reads and writes productEpisode.id through getEpisodeId/setEpisodeId; the write is lost
         * if productEpisode is null.
         */
        @get:JvmName("episodeIdProperty") @set:JvmName("episodeIdPropertySet")
        var episodeId: Long
                get() = getEpisodeId()
                set(value) = setEpisodeId(value)

        /** The raw JSON of the episode, kept by the last parseJson call. */
        fun getJsonText(): String = jsonText
        /**
         * Holds the whole JSON object as text. It is written before parsing starts, so it keeps
         * the input even when a later key fails to parse.
         */
        @get:JvmName("jsonTextProperty")
        var jsonText: String = ""
                /**
                 * Only loadJson can change it, and parseJson is loadJson's only caller.
                 */
                private set

        /** The episode's access permission data, as set by setAccessPermissionData or parseAccessPermissionData. */
        val accessPermissionData: ProductEpisodeAccessPermissionData?
                get() = productEpisodeAccessPermissionData

        /**
         * Replaces the permission data outright; passing null clears it, unlike
         * parseAccessPermissionData, which ignores a null JSON.
         */
        fun setAccessPermissionData(data: ProductEpisodeAccessPermissionData?) {
                productEpisodeAccessPermissionData = data
        }

        /** Same as isRentable: whether the episode's ticket is a rental ("Y"). */
        val isRentableBooleanFlag: Boolean
                get() = isRentable

        /** Sets the use type from the server's code, as setUseType does. */
        fun setEpisodeUseType(useTypeValue: String) {
                // A blank code is ignored by setUseType, so the previous use type stays.
                setUseType(useTypeValue)
        }

        /**
         * Kept separate so that parseJson records the raw text before any field is copied.
         */
        private fun loadJson(json: String) {
                jsonText = json
        }

        fun getEpisodeId(): Long {
                // Falls back to 0 when productEpisode is absent, the same fallback the other id
                // getters use.
                return productEpisode?.id ?: 0
        }

        fun setEpisodeId(value: Long) {
                // Safe call: before parseJson or a constructor argument supplies productEpisode,
                // the id is silently dropped.
                productEpisode?.id = value
        }

        fun getVolume(): Int = volume
        @get:JvmName("volumeProperty")
        val volume: Int get() {
                return productEpisode?.episodePrice ?: 0
        }

        fun setVolume(value: Int) {
                productEpisode?.episodeOriginalPrice = value
        }

        fun getProductId(): Long {
                return productEpisode?.productId ?: 0
        }

        fun setProductId(value: Long) {
                // Like the other setters, this does nothing while productEpisode is null.
                productEpisode?.productId = value
        }

        fun getPrice(): Int = price
        @get:JvmName("priceProperty")
        val price: Int get() {
                return productEpisode?.rentPrice ?: 0
        }

        fun setPrice(value: Int) {
                productEpisode?.episodePrice = value
        }

        fun getFormattedDate(): String {
                // A missing reserved-sale date yields "" without calling the formatter.
                if (productEpisode?.reservedSaleAt == null) return ""

                return try {
                        // The double !! holds because the check above returned early for a null
                        // date; a formatter exception is logged and turned into "".
                        DateUtils.formatDateTime(productEpisode!!.reservedSaleAt!!)
                } catch (e: Exception) {
                        AppLog.recordThrowable(e)
                        ""
                }
        }

        fun getShareUrl(): String {
                // Built from the product id, not the episode id, so every episode of one product
                // shares this URL; it is built from id 0 when productEpisode is null.
                return ApiClient.getInstance().getShareUrl(getProductId())
        }

        fun setRentalPrice(price: Int) {
                // Writes productEpisode.rentPrice, the field that parseJson fills from
                // "rental_price".
                productEpisode?.rentPrice = price
        }

        fun getStatus(): FileStatus = status
        @get:JvmName("statusProperty")
        val status: FileStatus get() {
                // FileStatus.UNKNOWN stands for both a missing record and a status that was never
                // parsed.
                return productEpisode?.status ?: FileStatus.UNKNOWN
        }

        fun setUseTicketStatusByValue(use: Int) {
                // The int code is mapped by TicketUseResult.findByCode; the result replaces the
                // previous status.
                useTicketStatus = TicketUseResult.findByCode(use)
        }

        /**
         * For example, a VOLUME episode always returns the vertical cover, an episode shown in
         * WEBTOON view returns the horizontal thumbnail, and any other view type returns the
         * cover.
         */
        fun getDisplayText(displayType: ProductInfo.ViewType): String {
                //권은 대표 썸네일을 세로 사이즈 기본으로 사용한다.
                if(episodeType == UnitType.VOLUME) {
                        // Volumes skip the view-type check entirely.
                        return getCoverUrl()
                }

                return if (ProductInfo.ViewType.WEBTOON == displayType) thumbnailUrl
                else getCoverUrl()
        }

        fun getVolumeCpnId(): Long = volumeCpnId
        @get:JvmName("volumeCpnIdProperty")
        val volumeCpnId: Long get() {
                // Reads volumeFreeCampaignId, which parseJson fills from "volume_cpn_id"; 0 means
                // none was given.
                return productEpisode?.volumeFreeCampaignId ?: 0
        }

        fun getVolumeTrialId(): Long = volumeTrialId
        @get:JvmName("volumeTrialIdProperty")
        val volumeTrialId: Long get() {
                // Filled by parseJson from "volume_trial_id"; 0 when absent.
                return productEpisode?.volumeTrialId ?: 0
        }

        // 원가가 0이면 판매가를 사용한다.
        fun getDisplayOrder(): Int = displayOrder
        @get:JvmName("displayOrderProperty")
        val displayOrder: Int get() {
                // Example: original 0 and price 300 give 300, and original 500 gives 500. When
                // productEpisode is null, null == 0 is false, so the else branch runs and returns
                // 0.
                return if(productEpisode?.episodeOriginalPrice == 0) {
                        productEpisode?.episodePrice ?: 0
                } else {
                        productEpisode?.episodeOriginalPrice ?: 0
                }
        }

        fun setUseType(useTypeValue: String) {
                // A blank or null-like code leaves the current use type unchanged instead of
                // resetting it.
                if (TextUtil.isBlankOrNullString(useTypeValue)) return
                // The server code is mapped by ReadPermission.findByValue, the same mapping
                // parseJson uses for "use_type".
                productEpisode?.useType = ReadPermission.findByValue(useTypeValue)
        }

        fun isPurchasable() = productEpisode?.isRead == true

        fun markAlreadyBought() {
                // After this, getProductViewType gives EPISODE_BUY_TICKET_USED for an episode or
                // VOLUME_TICKET_USED for a volume, and isFreeTicket and isWaitFree give false.
                productEpisode?.useType = ReadPermission.ALREADY_BUY
        }

        /**
         * Follows the same rules as getDisplayText: volumes always get the cover, WEBTOON view
         * gets the horizontal thumbnail, and every other view gets the cover.
         */
        fun getDisplayLabel(displayType: ProductInfo.ViewType): String {
                // 권은 대표 썸네일을 세로 사이즈 기본으로 사용한다.
                if(episodeType == UnitType.VOLUME) {
                        return getCoverUrl()
                }

                return if (ProductInfo.ViewType.WEBTOON == displayType) thumbnailUrl
                else getCoverUrl()
        }

        /**
         * This is the rental ticket's expiry, parsed from "expired_at"; getRentalRemaining counts
         * down to it.
         */
        val displayDate: Date?
                get() = productEpisode?.ticketRentExpiredAt

        fun getIconType(): String {
                return productEpisode?.title ?: ""
        }

        fun getStatusCode(): String {
                return productEpisode?.updateBadgeIconType ?: ""
        }

        fun getEpisodeType(): UnitType = episodeType
        @get:JvmName("episodeTypeProperty")
        val episodeType: UnitType get() {
                // The sale type comes from "episode_type"; getDisplayText, getDisplayLabel and
                // getProductViewType branch on VOLUME.
                return productEpisode?.episodeSaleType ?: UnitType.UNKNOWN
        }

        fun getPageCount(): Int = pageCount
        @get:JvmName("pageCountProperty") @set:JvmName("pageCountPropertySet")
        var pageCount: Int get() {
                // Reads 0 when productEpisode is null; the setter below routes to setPageCount.
                return productEpisode?.episodeTotalPageCount ?: 0
        }
                set(value) = setPageCount(value)

        fun setPageCount(value: Int) {
                // Stores the count parsed from "page_count" when called by callers; this is a
                // no-op without productEpisode.
                productEpisode?.episodeTotalPageCount = value
        }

        fun getUpdatedAt(): Date? = updatedAt
        @get:JvmName("updatedAtProperty")
        val updatedAt: Date? get() {
                // The file update time, parsed from "updated_at"; null when absent or when
                // productEpisode is null.
                return productEpisode?.fileUpdatedAt
        }

        fun getUseType(): ReadPermission = useType
        @get:JvmName("useTypeProperty")
        val useType: ReadPermission get() {
                // ReadPermission.UNKNOWN covers a missing record; isFreeTicket, isWaitFree and
                // getProductViewType all read this value.
                return productEpisode?.useType ?: ReadPermission.UNKNOWN
        }

        fun getCoverUrl(): String {
                // Uses the vertical thumbnail from "thumb_v_path"; "" when there is no
                // productEpisode.
                return productEpisode?.let { ApiClient.getInstance().buildCdnUrl(it.verticalThumbnailUrl, "x2") } ?: ""
        }

        fun getVolumeCount(): Int {
                // The volume number from the "volume" key, or 0.
                return productEpisode?.volume ?: 0
        }

        fun parseJson(jsonValue: JSONObject?) {
                // A null object returns at once, before jsonText or productEpisode is touched.
                if (jsonValue == null || TextUtil.isBlankOrNullString(jsonValue.toString())) return
                loadJson(jsonValue.toString())

                // Reuses an existing record, so fields missing from this JSON keep their earlier
                // values and one call can update only some fields.
                if(productEpisode == null) productEpisode = ProductEpisode()

                // Every key is copied only when present and non-null. An exception, for example
                // from getLong on a non-numeric "id", is logged and stops the remaining keys, so
                // fields parsed earlier stay set and later ones keep their old values.
                try {
                        // getLong throws on a value that is not a number, while the opt* reads
                        // below fall back to a default instead.
                        if (jsonValue.has("id") && !jsonValue.isNull("id")) productEpisode!!.id = jsonValue.getLong("id")
                        if (jsonValue.has("episode_id") && !jsonValue.isNull("episode_id")) productEpisode!!.episodeId = jsonValue.getLong("episode_id")
                        if (jsonValue.has("product_id") && !jsonValue.isNull("product_id")) productEpisode!!.productId = jsonValue.optLong("product_id")
                        if (jsonValue.has("episode_type") && !jsonValue.isNull("episode_type")) productEpisode!!.episodeSaleType = UnitType.findByValue(jsonValue.optString("episode_type"))
                        if (jsonValue.has("title") && !jsonValue.isNull("title")) productEpisode!!.title = jsonValue.optString("title")
                        if (jsonValue.has("thumb_v_path") && !jsonValue.isNull("thumb_v_path")) productEpisode!!.verticalThumbnailUrl = jsonValue.optString("thumb_v_path")
                        if (jsonValue.has("thumb_h_path") && !jsonValue.isNull("thumb_h_path")) productEpisode!!.horizontalThumbnailUrl = jsonValue.optString("thumb_h_path")
                        if (jsonValue.has("expired_at") && !jsonValue.isNull("expired_at")) productEpisode!!.ticketRentExpiredAt = DateUtils.parseResponseDate(jsonValue.optString("expired_at"))
                        if (jsonValue.has("updated_at") && !jsonValue.isNull("updated_at")) productEpisode!!.fileUpdatedAt = DateUtils.parseResponseDate(jsonValue.optString("updated_at"))
                        if (jsonValue.has("volume") && !jsonValue.isNull("volume")) productEpisode!!.volume = jsonValue.optInt("volume")
                        if (jsonValue.has("price") && !jsonValue.isNull("price")) productEpisode!!.episodePrice = jsonValue.optInt("price")
                        if (jsonValue.has("original_price") && !jsonValue.isNull("original_price")) productEpisode!!.episodeOriginalPrice = jsonValue.optInt("original_price")
                        if (jsonValue.has("volume_trial_id") && !jsonValue.isNull("volume_trial_id")) productEpisode!!.volumeTrialId = jsonValue.optLong("volume_trial_id")
                        if (jsonValue.has("volume_cpn_id") && !jsonValue.isNull("volume_cpn_id")) productEpisode!!.volumeFreeCampaignId = jsonValue.optLong("volume_cpn_id")
                        if (jsonValue.has("is_read") && !jsonValue.isNull("is_read")) productEpisode!!.isRead = jsonValue.optBoolean("is_read")
                        if (jsonValue.has("use_type") && !jsonValue.isNull("use_type")) productEpisode!!.useType = ReadPermission.findByValue(jsonValue.optString("use_type"))
                        if (jsonValue.has("page_count") && !jsonValue.isNull("page_count")) productEpisode!!.episodeTotalPageCount = jsonValue.optInt("page_count")
                        if (jsonValue.has("icon_type") && !jsonValue.isNull("icon_type")) productEpisode!!.updateBadgeIconType = jsonValue.optString("icon_type")
                        if (jsonValue.has("rental_price") && !jsonValue.isNull("rental_price")) productEpisode!!.rentPrice = jsonValue.optInt("rental_price")
                        if (jsonValue.has("status") && !jsonValue.isNull("status")) productEpisode!!.status = FileStatus.findByValue(jsonValue.optString("status"))
                        if (jsonValue.has("page_type") && !jsonValue.isNull("page_type")) productEpisode!!.pageType = BookFormat.findByValue(jsonValue.optString("page_type"))
                        if (jsonValue.has("file_size") && !jsonValue.isNull("file_size")) productEpisode!!.fileSize = jsonValue.optLong("file_size")
                        if (jsonValue.has("display_at") && !jsonValue.isNull("display_at")) productEpisode!!.displayAt = DateUtils.parseResponseDate(jsonValue.optString("display_at"))
                        if (jsonValue.has("scroll") && !jsonValue.isNull("scroll")) productEpisode!!.pageScrollType = ViewMode.findByValue(jsonValue.optString("scroll"))
                        if (jsonValue.has("margin") && !jsonValue.isNull("margin")) productEpisode!!.pageMargin = jsonValue.optInt("margin")
                        if (jsonValue.has("bg_color") && !jsonValue.isNull("bg_color")) productEpisode!!.pageBgColor = jsonValue.optString("bg_color")
                        // playTime belongs to this object, not to productEpisode, so it is neither
                        // compared by equals nor written to the parcel.
                        if (jsonValue.has("play_time") && !jsonValue.isNull("play_time")) playTime = jsonValue.optString("play_time")
                        if (jsonValue.has("reserved_sale_at") && !jsonValue.isNull("reserved_sale_at")) productEpisode!!.reservedSaleAt = DateUtils.parseResponseDate(jsonValue.optString("reserved_sale_at"))
                        if (jsonValue.has("is_rent") && !jsonValue.isNull("is_rent")) productEpisode!!.ticketRentStatus = jsonValue.optString("is_rent")
                } catch (e: Exception) {
                        AppLog.recordThrowable(e)
                }
        }

        fun isFreeTicket(): Boolean {
                // True only for ReadPermission.FREE; a missing record gives UNKNOWN and so false.
                return ReadPermission.FREE == useType
        }

        val isAvailable: Boolean
                get() = isPurchasable()

        fun isUnlimitedType(): Boolean {
                // Compares the "icon_type" value, upper-cased with Locale.ROOT, to "U", so both
                // "u" and "U" match; "" gives false.
                return "U" == getStatusCode().uppercase(Locale.ROOT)
        }

        val isRentable: Boolean
                get() = "Y" == if (productEpisode?.ticketRentStatus != null) productEpisode?.ticketRentStatus?.uppercase(Locale.ROOT) else null

        fun isWaitFree(): Boolean {
                // True for the three wait-free permissions, whether or not the ticket is charged;
                // every other permission, UNKNOWN included, gives false.
                return when (useType) {
                        ReadPermission.WAIT_FREE_READABLE, ReadPermission.WAIT_FREE_NOT_CHARGED, ReadPermission.WAIT_FREE_NOT_CHARGED_AND_GIFT_TICKET_READABLE -> true
                        else -> false
                }
        }

        fun parseAccessPermissionData(moshiJsonParser: GsonJsonParser, json: JSONObject?) {
                // A null JSON leaves the current permission data in place.
                if (json == null) return
                // The whole object is decoded through the given parser into
                // ProductEpisodeAccessPermissionData and replaces the previous data.
                productEpisodeAccessPermissionData = moshiJsonParser.fromJson(json.toString(), ProductEpisodeAccessPermissionData::class)
        }

        fun parseEndViewInfo(json: JSONObject?) {
                // A null JSON keeps the earlier end-view info.
                if (json == null) return
                // A new GsonJsonParser is built on each call instead of taking one from the
                // caller.
                productEpisodeEndViewInfo = GsonJsonParser().fromJson(json.toString(), ProductEpisodeEndViewInfo::class)
        }

        /**
         * False when productEpisode is null or when "is_read" was never given.
         */
        fun isRead(): Boolean = productEpisode?.isRead == true

        fun getEpisodeTitle(): String = productEpisode?.title ?: ""

        /** Where the audio book player stands in this episode (kept while the app runs). */
        var playbackHistory = PlaybackHistory()

        /** An audio book episode's length as shown, e.g. "1:15" ("" for other episodes). */
        var playTime: String = ""

        /** The position the player starts this episode from next; the episode counts as unfinished again. */
        fun setStartPosition(position: Long, updatedAt: String) {
                // The stored position is where the audio player resumes this episode.
                playbackHistory.audioBookCurrentPosition = position
                // Clearing the finished flag makes a previously completed episode count as in
                // progress again.
                playbackHistory.isFinished = false
        }

        /** Milliseconds left on the rental ticket; 0 when there is none or it has expired. */
        fun getRentalRemaining(): Long {
                // No rental expiry returns 0 at once.
                val expiredAt = productEpisode?.ticketRentExpiredAt ?: return 0L
                // Example: an expiry 5,000 ms ahead gives 5000, and an expiry already passed gives
                // a negative difference that maxOf turns into 0.
                return maxOf(0L, expiredAt.time - System.currentTimeMillis())
        }

        fun setRead(isRead: Boolean) {
                // Ignored while productEpisode is null.
                productEpisode?.isRead = isRead
        }

        fun getProductViewType(productVO: ProductInfo): ProductStatus {
                // The volume branch uses only three outcomes: FREE, the two already-bought
                // permissions, and everything else as VOLUME_TICKET.
                if (productEpisode?.episodeSaleType == UnitType.VOLUME) {
                        return when (useType) {
                                ReadPermission.FREE -> ProductStatus.VOLUME_FREE
                                ReadPermission.ALREADY_BUY,ReadPermission.ALREADY_BUY_FOR_PRE_ORDER_WAIT_BATCH -> ProductStatus.VOLUME_TICKET_USED
                                else -> ProductStatus.VOLUME_TICKET
                        }
                }

                // Episodes map each known permission to its own status.
                // ALREADY_BUY_FOR_PRE_ORDER_WAIT_BATCH is handled only in the volume branch above,
                // so for an episode it falls to the else branch and gives UNKNOWN.
                return when (useType) {
                        ReadPermission.FREE -> ProductStatus.EPISODE_FREE
                        ReadPermission.RENT_TICKET_READABLE, ReadPermission.RENT_X_HOUR_TICKET_READABLE -> ProductStatus.EPISODE_RENT_TICKET_USED
                        ReadPermission.PAYMENT_COIN_AND_GIFT_TICKET_READABLE, ReadPermission.PAYMENT_COIN -> ProductStatus.EPISODE_BUY_TICKET
                        ReadPermission.WAIT_FREE_READABLE -> ProductStatus.EPISODE_WAIT_FREE
                        ReadPermission.ALREADY_BUY -> ProductStatus.EPISODE_BUY_TICKET_USED
                        ReadPermission.WAIT_FREE_NOT_CHARGED, ReadPermission.WAIT_FREE_NOT_CHARGED_AND_GIFT_TICKET_READABLE -> ProductStatus.EPISODE_WAIT_FREE_NOT_CHARGED
                        ReadPermission.UNKNOWN -> ProductStatus.UNKNOWN
                        else -> ProductStatus.UNKNOWN
                }
        }

        fun getTitle(): String {
                return productEpisode?.pageBgColor ?: ""
        }

        fun getMargin(): Int {
                // The page margin from "margin", or 0.
                return productEpisode?.pageMargin ?: 0
        }

        fun getScroll(): ViewMode {
                // ViewMode.ALL is the fallback both when productEpisode is null and when "scroll"
                // was never parsed.
                return productEpisode?.pageScrollType ?: ViewMode.ALL
        }

        /**
         * No file descriptors are written, so no content flags are set.
         */
        override fun describeContents(): Int {
                return 0
        }

        /**
         * The write order must match the argument order in CREATOR.createFromParcel exactly. Each
         * nullable value is preceded by an int flag, 0 for null and 1 for present; for example, a
         * null end-view info writes only 0, and the reader then skips its decoder.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(volumeIndex)
                // The non-null path writes the flag first, then delegates to the data class's own
                // writeToParcel.
                if(productEpisodeAccessPermissionData == null) out.writeInt(0)
                else {
                        out.writeInt(1)
                        productEpisodeAccessPermissionData!!.writeToParcel(out,flags)
                }
                if(productEpisodeEndViewInfo == null) out.writeInt(0)
                else {
                        out.writeInt(1)
                        productEpisodeEndViewInfo!!.writeToParcel(out,flags)
                }

                // Linked episodes are written with this same method, so each one's own links and
                // data follow it in full.
                if(nextProductEpisode == null) out.writeInt(0)
                else {
                        out.writeInt(1)
                        nextProductEpisode!!.writeToParcel(out,flags)
                }

                if(prevProductEpisode == null) out.writeInt(0)
                else {
                        out.writeInt(1)
                        prevProductEpisode!!.writeToParcel(out,flags)
                }

                if(volumeTrialSaleTargetProductEpisode == null) out.writeInt(0)
                else {
                        out.writeInt(1)
                        volumeTrialSaleTargetProductEpisode!!.writeToParcel(out,flags)
                }

                if(useTicketStatus == null) out.writeInt(0)
                else {
                        out.writeInt(1)
                        // The enum is stored by name and rebuilt with valueOf on read, so renaming
                        // a TicketUseResult constant breaks parcels written before the rename.
                        out.writeString(useTicketStatus!!.name)
                }

                if(productEpisode == null) out.writeInt(0)
                else {
                        out.writeInt(1)
                        productEpisode!!.writeToParcel(out,flags)
                }

                // The boolean travels as an int, 1 or 0, and any non-zero value reads back as
                // true.
                out.writeInt(if(isBulkBuySelectedItem) 1 else 0)
                // jsonText, playTime and playbackHistory are not written, so they come back as
                // their defaults after a parcel round trip.
                out.writeInt(rentalViewPeriod)
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<ProductEpisodeVO> = object : Parcelable.Creator<ProductEpisodeVO> {
                    override fun createFromParcel(parcel: Parcel): ProductEpisodeVO {
                            // Kotlin evaluates these arguments left to right, so each readInt flag
                            // is consumed just before the value it guards, in the order
                            // writeToParcel wrote them.
                            return ProductEpisodeVO(
                                    parcel.readInt(),
                                    if(parcel.readInt() == 0) null else ProductEpisodeAccessPermissionData.CREATOR.createFromParcel(parcel),
                                    if(parcel.readInt() == 0) null else ProductEpisodeEndViewInfo.CREATOR.createFromParcel(parcel),
                                    if(parcel.readInt() == 0) null else ProductEpisodeVO.CREATOR.createFromParcel(parcel),
                                    if(parcel.readInt() == 0) null else ProductEpisodeVO.CREATOR.createFromParcel(parcel),
                                    if(parcel.readInt() == 0) null else ProductEpisodeVO.CREATOR.createFromParcel(parcel),
                                    if(parcel.readInt() == 0) null else TicketUseResult.valueOf(parcel.readString()!!),
                                    if(parcel.readInt() == 0) null else ProductEpisode.CREATOR.createFromParcel(parcel),
                                    if(parcel.readInt() == 0) false else true,
                                    parcel.readInt()
                            )
                    }

                    override fun newArray(size: Int): Array<ProductEpisodeVO?> {
                            // Returns an array of nulls for the platform to fill.
                            return arrayOfNulls(size)
                    }
                }
        }
}
