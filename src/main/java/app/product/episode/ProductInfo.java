/*
 * Holds one product's state as the app knows it. The state is filled from server JSON and used to
 * answer display, sale and time-saving questions. parseJson reads the main product object, and
 * separate parse methods take the episode array, authors, notices, tags, banners, wait-free status
 * and time-saving sections. Most of these parse methods skip null or empty input and keep earlier
 * values, and all except parseTags are synchronized on the instance. Derived getters such as
 * getPayType, isWaitFree, canShowDalriVan and resolveDisplayType combine the parsed fields. The
 * save, update and set methods pass this object or its id to the product repository.
 */
package app.product.episode;

import analytics.ChargeAlarmManager;
import analytics.UserPreferences;
import bl.AppLog;
import app.common.utils.DateUtils;
import app.common.utils.GsonJsonParser;
import app.common.utils.JsonConverter;
import app.common.utils.NullSkippingAdapterFactory;
import app.common.utils.TextUtil;
import app.db.ProductDataRepositoryHolder;
import app.model.UnitType;
import network.ApiClient;
import app.res.AppResourceIds;
import app.usecase.Constants;
import appconfig.AppConfig;

import com.telnelor.fr.application.AppGlobalApplication;
import com.telnelor.fr.base.VolumeSaleType;
import com.telnelor.fr.data.entities.TimezoneDateAdapter;
import com.telnelor.fr.data.entities.product.Author;
import com.telnelor.fr.data.entities.product.AuthorAdapter;
import com.telnelor.fr.data.entities.product.Tag;
import com.telnelor.fr.data.entities.product.recommend.RecommendProductSlot;
import com.telnelor.fr.data.entities.search.CategoryTypeAdapter;
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfProduct;
import com.telnelor.fr.vo.product.BuyBulkBonus;
import com.telnelor.fr.vo.product.ContentLink;
import com.telnelor.fr.vo.product.ProductNotice;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonClass;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.adapters.EnumJsonAdapter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 작품 정보를 모아놓는다.
 */
public class ProductInfo extends Constants {
    /* 상품 정보 */
    public String sourceTag = "";
    /**
     * Key for every repository call and stamped onto each parsed episode. parseJson sets it from
     * "id" and then from "product_id", so the latter wins when both are present.
     */
    private long productId;
    private String title = "";
    private String description;
    private String coverPath;
    /* 마지막 parse 한 작품 JSON 원문: the repositories store it after parsing (setJsonText) */
    private String jsonString = "";
    /** The stored push group time (UTC string) of the wait-free alarm, as read from the local db. */
    private String pushGroupTime;
    private String thumbHPath;
    private String scheme;
    private String authorName;
    private String partnerName;
    String publishWeekdays;
    String publishWeekdaysShorthand;
    private ArrayList<Author> authors = new ArrayList<>();
    /**
     * Starts UNKNOWN and is replaced by SerialStatus.fromValue on "publish_status". An unmatched
     * code yields UNKNOWN again rather than keeping the previous status.
     */
    private SerialStatus publishStatus = SerialStatus.UNKNOWN;
    private String genreTagName = "";
    private long genreTagId;
    private ViewType homeType;
    private ThumbType thumbType;
    private int totalReadCount = 0;
    /**
     * Placeholder used until "updated_episode_at" parses, or "updated_volume_at" for VOLUME
     * products. Blank or unparsable input leaves it unchanged.
     */
    private Date updatedEpisodeAt = DateUtils.parseLocalDate("2000-01-01 00:00:00");
    private Date startedSaleAt;
    private FixedPriceType fixedPriceType = FixedPriceType.NONE;
    private SortOrder sortOrder = SortOrder.ASC;
    /**
     * Counts how many episodes share each volume count, keyed by its decimal string. parseEpisodes
     * clears it and fills it through incrementVolumeCount.
     */
    private ConcurrentHashMap<String, Integer> volumeCounters;
    /**
     * Episode list in server order. Only parseEpisodes rewrites it, together with
     * episodeIndexById, and getEpisodes hands out this same list object rather than a copy.
     */
    private ArrayList<ProductEpisodeVO> episodes;
    /**
     * Maps an episode id to its position in episodes, so findEpisodeById needs no scan. The
     * positions match the list only because parseEpisodes clears and refills both in the same
     * pass.
     */
    private ConcurrentHashMap<Long, Integer> episodeIndexById;
    private int onSaleCount;
    private int onSaleVolumeCount;
    private String waitFreeFlag;
    private int waitfreePeriod;
    private int waitfreePeriodOrigin;
    private Date chargedAt;
    /**
     * With the initial -1 here and -2 for the read count, saveToCache's check that waitfreeCount
     * exceeds waitfreeReadCount already passes before any wait-free data is parsed.
     */
    private int waitfreeCount = -1;
    private int waitfreeReadCount = -2;
    private String statusText = "";
    private int giftTicket = 0;
    private int likeCount = 0;
    private ArrayList<ProductNotice> notices = new ArrayList<>();
    private ArrayList<ProductNotice> eventNotices = new ArrayList<>();
    private ArrayList<ProductNotice> adNotices = new ArrayList<>();
    private Date bookmarkedAt = DateUtils.parseLocalDate("2000-01-01 00:00:00");
    private int bookmarkedTotalCount;
    private String activeFlag;
    private String fromComingSoon = "N";
    private Date releaseDateTime = DateUtils.parseLocalDate("2000-01-01 00:00:00");
    private String specificDateFlag = "N";
    private Date lastBuyAt = DateUtils.parseLocalDate("2000-01-01 00:00:00");
    /**
     * Becomes true only after a last_buy_at value parses successfully, and nothing in this class
     * sets it back. It therefore tells a parsed lastBuyAt apart from the placeholder date.
     */
    private boolean lastBuyValid = false;
    private String hiddenFlag;
    private Date lastReadAt;
    private Date ticketModifiedAt;
    private String subText;
    private long saleEpisodeId = 0L;
    private String customText;
    private String exclusiveFlag = "N";
    private String iconType = "";
    /**
     * Set from "is_charged" by parseWaitFreeStatus; canShowDalriVan answers false while it is
     * true.
     */
    private boolean charged = false;
    /**
     * Millis left until the next charge. setRemainTimestamp stores server seconds times 1000, and
     * refreshChargeTime overwrites it from chargedAt and the device clock.
     */
    private long remainTimestamp = 0L;
    private SaleStatus saleStatus;
    private Date scheduledAt;
    private long recentEpisodeId;
    private long recentVolumeId;
    private int rcmPos;
    /**
     * legacyType and payType together decide getPayType. legacyType comes from "is_waitfree" and
     * is consulted only when payType is UNKNOWN.
     */
    LegacyPayType legacyType = LegacyPayType.UNKNOWN;
    AppSaleType payType = AppSaleType.UNKNOWN;
    /**
     * parseJson does not set this; callers use setProductType. It drives the VOLUME handling in
     * getPayType, getRecentId, getAvailableCount, saveLastReadEpisode and the updated_volume_at
     * branch of parseJson.
     */
    UnitType productType;
    PurchaseType purchaseType;
    private RecommendProductSlot firstRecommendSlot;
    private RecommendProductSlot secondRecommendSlot;
    private RecommendProductSlot thirdRecommendSlot;
    private RecommendProductSlot fourthRecommendSlot;
    private RecommendProductSlot fifthRecommendSlot;
    private RecommendProductSlot sixthRecommendSlot;
    private UpdateType updateType;
    private BrandType brandType;
    private BmType bmType;
    private String finishFlag;
    private String newProductDesc;
    private long todayUpdatedVolumeEpisodeId;
    private int todayUpdatedVolumeBonusCoin;
    private String todayUpdatedVolumeBannerPath;
    private String buyBulkBonusBannerPath;
    private String topBannerPath;
    private String topBannerScheme;
    private ProductKind productKind;
    private Date updatedVolumeAt;
    private ArrayList<Tag> tags;
    private String cpnText;
    private String cpnHtml;
    private String isOnCpn;
    private UpdateType eventUpdateType;
    private UpdateType volumeUpdateType;
    /**
     * Time-saving uses recorded for this product. While the limited flag is on, any value above
     * zero makes both canShowDalriVan and isDalriVanAvailable answer false.
     */
    private int dalriVanUsedCount;
    private List<BuyBulkBonus> buyBulkBonuses;
    private String bonusFlag;
    // 서버에서 넘어온 값
    UnitType originalProductType;
    private String poBonusBannerPath;
    private int poBonusCoin;
    private String poTitle;
    private Date poReservedSaleAt;
    /**
     * Pre-order count. getOnSaleVolumeCount adds it to onSaleVolumeCount, so it also feeds
     * isVolumeOnly and getAvailableCount.
     */
    private int poCount;
    private String dalriVanIsLimited;
    private Date modifiedAt;
    private ArrayList<ContentLink> contentLinks;

    /**
     * String fields start empty and enums start at UNKNOWN, so getters return non-null values
     * before any parsing. isOnCpn and dalriVanIsLimited start at "Y", so time saving counts as
     * limited until the server says otherwise.
     */
    public ProductInfo() {
        productType = UnitType.UNKNOWN;
        purchaseType = PurchaseType.UNKNOWN;
        updateType = UpdateType.UNKNOWN;
        brandType = BrandType.UNKNOWN;
        bmType = BmType.UNKNOWN;
        finishFlag = "";
        newProductDesc = "";
        todayUpdatedVolumeEpisodeId = 0L;
        todayUpdatedVolumeBonusCoin = 0;
        todayUpdatedVolumeBannerPath = "";
        buyBulkBonusBannerPath = "";
        topBannerPath = "";
        topBannerScheme = "";
        productKind = ProductKind.UNKNOWN;
        updatedVolumeAt = DateUtils.parseLocalDate("2000-01-01 00:00:00");
        tags = new ArrayList<>();
        cpnText = "";
        cpnHtml = "";
        isOnCpn = "Y";
        eventUpdateType = UpdateType.UNKNOWN;
        volumeUpdateType = UpdateType.UNKNOWN;
        dalriVanUsedCount = 0;
        buyBulkBonuses = new ArrayList<>();
        bonusFlag = "N";
        originalProductType = UnitType.UNKNOWN;
        poBonusBannerPath = "";
        poBonusCoin = 0;
        poTitle = "";
        poCount = 0;
        dalriVanIsLimited = "Y";
        // modifiedAt starts from an earlier placeholder than the other date fields, which share
        // one placeholder.
        modifiedAt = DateUtils.parseLocalDate("1999-01-01 00:00:00");
        contentLinks = new ArrayList<>();

        // initCaches runs last, so the episode list, id index and volume counters exist before any
        // parse or lookup touches them.
        initCaches();
    }

    /**
     * Creates the three episode caches empty. parseEpisodes later clears them rather than
     * replacing them, so references already handed out through the getters keep seeing current
     * contents.
     */
    private void initCaches() {
        episodes = new ArrayList<>();
        episodeIndexById = new ConcurrentHashMap<>();
        volumeCounters = new ConcurrentHashMap<>();
    }

    private void setThumbHPath(String thumbHPath) {
        this.thumbHPath = thumbHPath;
    }

    private void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /**
     * Chooses a sale type when the server gave none. VOLUME is NORMAL. A missing or UNKNOWN
     * payType falls back to legacyType, where "Y" (LEGACY_WAIT_FREE) gives WAIT_FREE and "N", "O"
     * or an unknown value give NORMAL. A known payType is returned as it is.
     */
    private AppSaleType resolveDefaultViewType() {
        if (getProductType() == UnitType.VOLUME) {
            return AppSaleType.NORMAL;
        }
        if (payType == null || payType == AppSaleType.UNKNOWN) {
            if (legacyType == LegacyPayType.LEGACY_NORMAL) {
                return AppSaleType.NORMAL;
            }
            if (legacyType == LegacyPayType.LEGACY_WAIT_FREE) {
                return AppSaleType.WAIT_FREE;
            }
            if (legacyType == LegacyPayType.LEGACY_NOW_FREE) {
                return AppSaleType.NORMAL;
            }
            if (legacyType == LegacyPayType.UNKNOWN) {
                return AppSaleType.NORMAL;
            }
            return AppSaleType.UNKNOWN;
        }
        return payType;
    }

    /**
     * Builds the Moshi used by the three notice parsers. Because of withUnknownFallback(null), a
     * ViewType string that matches no constant is read as null instead of making the whole notice
     * fail.
     */
    private Moshi createJsonParser() {
        return new Moshi.Builder()
            .add(new NullSkippingAdapterFactory())
            .add(new TimezoneDateAdapter())
            .add(ViewType.class, EnumJsonAdapter.create(ViewType.class).withUnknownFallback(null))
            .build();
    }

    /**
     * Reads the stored episode-list order for any product id straight from the repository, without
     * an instance. The sortOrder field is separate and changes only through setSortOrder.
     */
    public static SortOrder loadSortOrder(long productId) {
        return ProductDataRepositoryHolder.getRepository().getEpisodeListSortOrder(productId);
    }

    private void setScheme(String scheme) {
        this.scheme = scheme;
    }

    private void setFinishFlag(String finishFlag) {
        this.finishFlag = finishFlag;
    }

    /** True when the server marks the product finished ("is_finish" = Y): its final status is STOP. */
    public boolean isOpenAndStop() {
        return "Y".equalsIgnoreCase(finishFlag);
    }

    /**
     * Writes sortValue to the repository under this product id. Any exception is logged and
     * reported as false, so callers learn only success or failure.
     */
    public boolean saveRecentEpisode(long sortValue) {
        try {
            ProductDataRepositoryHolder.getRepository().setSortValue(getProductId(), sortValue);
            return true;
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
        return false;
    }

    public int getPoBonusCoin() {
        return poBonusCoin;
    }

    /**
     * Returns the 1-based position of an episode among those sharing the same volume count. The
     * first call for a key stores and returns 1, and later calls return the next number: keys "3",
     * "3", "5" give 1, 2, 1.
     */
    public int incrementVolumeCount(String volumeCount) {
        // parseEpisodes clears the counters before each parse, so repeated parsing starts counting
        // from 1 again.
        if (volumeCounters.get(volumeCount) == null) {
            volumeCounters.put(volumeCount, new Integer(1));
        } else {
            // The stored count is read, pre-incremented and written back. The incremented value is
            // both stored and returned, so a key seen a second time returns 2.
            int count = Integer.valueOf(volumeCounters.get(volumeCount).intValue());
            volumeCounters.put(volumeCount, new Integer(++count));
            return count;
        }
        return 1;
    }

    public void setGiftTicket(int giftTicket) {
        this.giftTicket = giftTicket;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Copies only the three time-saving keys that are present into a fresh JSON object and stores
     * its text for this product. Absent keys are left out rather than defaulted, so
     * {"time_saving_used_count":1} is stored as exactly that.
     */
    public boolean saveDalriVan(JSONObject jobj) {
        try {
            Map<String, Object> map = new HashMap<>();
            if (jobj.has("time_saving_amount")) {
                map.put("time_saving_amount", jobj.optInt("time_saving_amount", 0));
            }

            if (jobj.has("time_saving_used_count")) {
                map.put("time_saving_used_count", jobj.optInt("time_saving_used_count", 0));
            }

            if (jobj.has("time_saving_is_limited")) {
                map.put("time_saving_is_limited", jobj.optString("time_saving_is_limited", ""));
            }

            JSONObject dalriVanData = new JSONObject(map);

            // A null jobj or a repository failure ends up in the catch, which logs it and returns
            // false.
            ProductDataRepositoryHolder.getRepository().setDalriVanInfo(getProductId(), dalriVanData.toString());
            return true;
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
        return false;
    }

    public int getPoCount() {
        return poCount;
    }

    public void setTodayUpdatedVolumeBannerPath(String todayUpdatedVolumeBannerPath) {
        this.todayUpdatedVolumeBannerPath = todayUpdatedVolumeBannerPath;
    }

    /**
     * Stores chargedAt as a UTC string for the product's finish time. While waitfreeCount exceeds
     * waitfreeReadCount, it refreshes the charge alarm with the same string: count 1 and read 0
     * update the alarm, while 0 and 0 do not.
     */
    public void saveToCache() {
        final String chargedTime = DateUtils.dateToUtcString(getChargedAt());
        ProductDataRepositoryHolder.getRepository().setFinishAt(this, chargedTime);
        if (getWaitfreeCount() > getWaitfreeReadCount()) {
            // 충전 시간으로 알람을 갱신한다
            ChargeAlarmManager.getInstance().updateChargedTime(getProductId(), chargedTime);
        }
    }

    public ArrayList<ProductNotice> getAdNotices() {
        return adNotices;
    }

    /**
     * A null or empty array keeps the current authors. Otherwise the list is cleared and refilled
     * in array order, skipping entries that are not objects and authors whose name is null.
     */
    public synchronized void parseAuthors(JSONArray result) {
        if (authors == null) {
            authors = new ArrayList<>();
        }

        if (result == null || result.length() == 0) {
            return;
        }

        authors.clear();
        try {
            for (int i = 0; i < result.length(); i++) {
                JSONObject source = result.optJSONObject(i);
                if (source == null)
                    continue;
                // A Moshi instance with the author adapter is built for each element. Any
                // exception, including a null parse result reaching getName, ends the loop and
                // keeps the authors added so far.
                final Moshi moshi = new Moshi.Builder().add(new AuthorAdapter()).build();
                Author author = moshi.adapter(Author.class).fromJson(source.toString());
                if (author.getName() != null)
                    authors.add(author);
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public void setUpdateType(String value) {
        updateType = UpdateType.fromValue(value);
    }

    public void setTodayUpdatedVolumeBonusCoin(int todayUpdatedVolumeBonusCoin) {
        this.todayUpdatedVolumeBonusCoin = todayUpdatedVolumeBonusCoin;
    }

    public ArrayList<Author> getAuthors() {
        return authors;
    }

    /**
     * Looks up the position recorded by parseEpisodes and returns that list entry, or null for an
     * id that was never parsed. With duplicate ids the last parsed episode wins, because its put
     * overwrites the earlier index.
     */
    public ProductEpisodeVO findEpisodeById(long episodeId) {
        Integer index = episodeIndexById.get(episodeId);
        if (index == null) {
            return null;
        }
        return episodes.get(index);
    }

    /**
     * 구매 대량 보너스 정보 파싱
     *
     * @param result 서버로부터 받은 구매 대량 보너스 정보
     */
    public synchronized void parseBuyBulkBonuses(JSONArray result) {
        if (buyBulkBonuses == null) {
            buyBulkBonuses = new ArrayList<>();
        }

        if (result == null || result.length() == 0) {
            return;
        }

        buyBulkBonuses.clear();
        try {
            JsonConverter converter = new GsonJsonParser();
            ParameterizedType listType = Types.newParameterizedType(List.class, BuyBulkBonus.class);
            buyBulkBonuses = (List) converter.fromJsonType(result.toString(), listType);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setTodayUpdatedVolumeEpisodeId(long todayUpdatedVolumeEpisodeId) {
        this.todayUpdatedVolumeEpisodeId = todayUpdatedVolumeEpisodeId;
    }

    public ArrayList<ProductEpisodeVO> getEpisodes() {
        return episodes;
    }

    /**
     * Applies only keys that are present and non-null, so a partial status updates just those
     * fields. remain_timestamp arrives in seconds, and charged_at goes through formatResponseDate
     * before setChargedAt parses it.
     */
    public synchronized void parseWaitFreeStatus(JSONObject jobj) {
        if (jobj == null) {
            return;
        }
        try {
            if (jobj.has("is_charged") && !jobj.isNull("is_charged")) {
                setCharged(jobj.optBoolean("is_charged", false));
            }
            if (jobj.has("is_waitfree_read_count") && !jobj.isNull("is_waitfree_read_count")) {
                setWaitfreeReadCount(jobj.optInt("is_waitfree_read_count", 0));
            }
            if (jobj.has("waitfree_count") && !jobj.isNull("waitfree_count")) {
                setWaitfreeCount(jobj.optInt("waitfree_count", 0));
            }
            if (jobj.has("remain_timestamp") && !jobj.isNull("remain_timestamp")) {
                setRemainTimestamp(jobj.optLong("remain_timestamp", 0L));
            }
            if (jobj.has("charged_at") && !jobj.isNull("charged_at")) {
                setChargedAt(DateUtils.formatResponseDate(jobj.optString("charged_at", "")));
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public void setExclusiveFlag(String exclusiveFlag) {
        this.exclusiveFlag = exclusiveFlag;
    }

    public void setRcmPos(int rcmPos) {
        this.rcmPos = rcmPos;
    }

    public Date getBookmarkedAt() {
        return bookmarkedAt;
    }

    /**
     * 리스트를 거꾸로 뒤집어서 제공한다.
     */
    public ArrayList<ProductEpisodeVO> getEpisodesReversed() {
        ArrayList<ProductEpisodeVO> episodesReversed = new ArrayList<>();
        ArrayList<ProductEpisodeVO> episodes = getEpisodes();
        if (episodes == null || episodes.size() == 0) {
            return episodesReversed;
        }

        // Walks from the last index down, so [a, b, c] becomes [c, b, a]. The entries are the same
        // objects; only the returned list is new.
        for (int i = episodes.size() - 1; i >= 0; i--) {
            episodesReversed.add(episodes.get(i));
        }
        return episodesReversed;
    }

    /**
     * Null or empty input keeps the current links. Otherwise they are cleared and rebuilt with one
     * Gson parser. Any exception, such as an entry that is not an object, stops the loop and keeps
     * the links added so far.
     */
    public synchronized void parseContentLinks(JSONArray result) {
        if (result == null || result.length() == 0) {
            return;
        }

        contentLinks.clear();
        GsonJsonParser converter = new GsonJsonParser();

        try {
            JSONObject source;
            for (int i = 0; i < result.length(); i++) {
                source = result.optJSONObject(i);
                ContentLink contentLink = converter.fromJsonClass(source.toString(), ContentLink.class);
                contentLinks.add(contentLink);
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public void setSpecificDateFlag(String specificDateFlag) {
        this.specificDateFlag = specificDateFlag;
    }

    public void setTotalReadCount(int totalReadCount) {
        this.totalReadCount = totalReadCount;
    }

    /**
     * Returns "" for a blank banner path. Otherwise it returns the CDN URL built from that path
     * with the "x2" variant.
     */
    public String getBuyBulkBonusText() {
        if (TextUtil.isBlankOrNullString(buyBulkBonusBannerPath)) {
            return "";
        }
        return ApiClient.getInstance().buildCdnUrl(buyBulkBonusBannerPath, "x2");
    }

    public ArrayList<ProductNotice> getEventNotices() {
        return eventNotices;
    }

    /**
     * Rebuilds the episode list, id index and volume counters from scratch for a non-empty array;
     * a null or empty array leaves all three as they were. productId must already be set, since
     * each episode is stamped with getProductId().
     */
    public synchronized void parseEpisodes(ProductInfo product, JSONArray jsVolumes) {
        if (jsVolumes == null || jsVolumes.length() == 0) {
            return;
        }

        episodes.clear();
        episodeIndexById.clear();
        volumeCounters.clear();
        for (int i = 0; i < jsVolumes.length(); i++) {
            // Each element has its own try, so a bad entry is logged and skipped while the
            // remaining entries still load.
            try {
                JSONObject volume = jsVolumes.getJSONObject(i);

                ProductEpisodeVO episode = new ProductEpisodeVO();
                episode.parseJson(volume);
                episode.setProductId(getProductId());
                // The volume index is this episode's 1-based position among episodes with the same
                // volume count: counts 1, 1, 2 give indexes 1, 2, 1.
                episode.setVolumeIndex(incrementVolumeCount(Integer.toString(episode.getVolumeCount())));

                episodes.add(episode);
                // Uses the list size after add, so the stored index points at this episode even
                // when earlier elements were skipped.
                episodeIndexById.put(episode.getEpisodeId(), episodes.size() - 1);
            } catch (Exception e) {
                AppLog.recordThrowable(e);
            }
        }
    }

    public void setOriginalProductType(UnitType originalProductType) {
        this.originalProductType = originalProductType;
    }

    /**
     * Blank input keeps the current date. Otherwise the value is parsed with DATE_FORMAT_PATTERN
     * in the default time zone, and a parse failure is logged while the old value is kept. The
     * other date setters below follow the same rules.
     */
    public void setUpdatedEpisodeAt(String value) {
        if (TextUtil.isBlankOrNullString(value)) {
            return;
        }
        try {
            updatedEpisodeAt = new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(value);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public List<BuyBulkBonus> getBuyBulkBonuses() {
        return buyBulkBonuses;
    }

    public UpdateType getEventUpdateType() {
        return eventUpdateType;
    }

    /**
     * Unlike the other array parsers, this one is not synchronized, and an empty array still
     * clears the tags. Null input returns with the tags untouched.
     */
    public void parseTags(JSONArray result) {
        if (result == null) {
            return;
        }

        if (tags == null) {
            tags = new ArrayList<>();
        }
        tags.clear();
        try {
            final Moshi moshi = new Moshi.Builder().build();
            ParameterizedType listType = Types.newParameterizedType(List.class, Tag.class);
            JsonAdapter<ArrayList<Tag>> adapter = moshi.adapter(listType);
            // The field is replaced by the list Moshi parses. Only IOException is caught, so any
            // other exception reaches the caller after the tags were already cleared.
            tags = adapter.fromJson(result.toString());
        } catch (IOException e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Same blank and failure handling as the other date setters, but a successful parse also marks
     * lastBuyValid.
     */
    public void setLastBuyAt(String value) {
        if (TextUtil.isBlankOrNullString(value)) {
            return;
        }
        try {
            lastBuyAt = new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(value);
            lastBuyValid = true;
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public void setUpdatedVolumeAt(String value) {
        if (TextUtil.isBlankOrNullString(value)) {
            return;
        }
        try {
            updatedVolumeAt = new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(value);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public ProductKind getProductKindValue() {
        return productKind;
    }

    /**
     * Follows resolveDisplayType's priority and returns the matching banner URL. For example, with
     * only the top and buy-bulk paths set, the result is the top banner URL; with no paths set, it
     * is "".
     */
    public String getDisplayText() {
        VolumeSaleType priority = resolveDisplayType();
        switch (priority) {
            case TODAY_UPDATED_VOLUME:
                return getDefaultCoverText();
            case NORMAL:
                // This case is reached only when topBannerPath is non-blank, because
                // resolveDisplayType checked it.
                return ApiClient.getInstance().buildCdnUrl(topBannerPath, "x2");
            case BUY_BULK_BONUS:
                return getBuyBulkBonusText();
            case PRE_ORDER:
                // PRE_ORDER can still give "" when the pre-order bonus coin is zero, since
                // getPreOrderText also needs a positive coin.
                return getPreOrderText();
            default:
                return "";
        }
    }

    /**
     * Null or empty input keeps the current ad notices. Otherwise each parsed notice is tagged AD,
     * and null results are skipped. An exception stops the loop and keeps the notices added before
     * it.
     */
    public synchronized void parseAdNotices(JSONArray result) {
        if (result == null || result.length() == 0) {
            return;
        }

        adNotices.clear();
        JSONObject source;
        ProductNotice notice;
        // Built once per call and shared by every element, unlike parseAuthors, which builds a
        // Moshi for each entry.
        final Moshi moshi = createJsonParser();
        try {
            for (int i = 0; i < result.length(); i++) {
                source = result.optJSONObject(i);
                notice = moshi.adapter(ProductNotice.class).fromJson(source.toString());
                if (notice != null) {
                    notice.setType(NoticeType.AD);
                    adNotices.add(notice);
                }
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public void setLastReadAt(String value) {
        if (TextUtil.isBlankOrNullString(value)) {
            return;
        }
        try {
            lastReadAt = new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(value);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public String getTopBannerScheme() {
        return topBannerScheme;
    }

    /**
     * Works like parseAdNotices, but tags each notice EVENT and fills eventNotices.
     */
    public synchronized void parseEventNotices(JSONArray result) {
        if (result == null || result.length() == 0) {
            return;
        }

        eventNotices.clear();
        JSONObject source;
        ProductNotice notice;
        final Moshi moshi = createJsonParser();
        try {
            for (int i = 0; i < result.length(); i++) {
                source = result.optJSONObject(i);
                notice = moshi.adapter(ProductNotice.class).fromJson(source.toString());
                if (notice != null) {
                    notice.setType(NoticeType.EVENT);
                    eventNotices.add(notice);
                }
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * In parseJson this runs right after setWaitFreeFlag with the same "is_waitfree" string, so
     * the fallback reads that value again. When called on its own with an unknown value,
     * waitFreeFlag must be non-null, because fromValue calls equals on its argument.
     */
    public void setLegacyType(String value) {
        legacyType = LegacyPayType.fromValue(value);
        if (legacyType == LegacyPayType.UNKNOWN) {
            // 값이 없으면 기다무 플래그로 다시 판단한다
            legacyType = LegacyPayType.fromValue(getWaitFreeFlag());
        }
    }

    public void setWaitfreeCount(int waitfreeCount) {
        this.waitfreeCount = waitfreeCount;
    }

    public boolean isCharged() {
        return charged;
    }

    /**
     * Checks the banner paths in a fixed order, and the first non-blank one wins: today-updated
     * volume, then top banner, then buy-bulk bonus, then pre-order. If all are blank the result is
     * UNKNOWN.
     */
    public VolumeSaleType resolveDisplayType() {
        if (!TextUtil.isBlankOrNullString(todayUpdatedVolumeBannerPath)) {
            return VolumeSaleType.TODAY_UPDATED_VOLUME;
        } else if (!TextUtil.isBlankOrNullString(topBannerPath)) {
            return VolumeSaleType.NORMAL;
        } else if (!TextUtil.isBlankOrNullString(buyBulkBonusBannerPath)) {
            return VolumeSaleType.BUY_BULK_BONUS;
        } else if (!TextUtil.isBlankOrNullString(poBonusBannerPath)) {
            return VolumeSaleType.PRE_ORDER;
        }
        return VolumeSaleType.UNKNOWN;
    }

    /**
     * Reads the event update type from key "E" and the volume update type from key "V". Each is
     * applied only when its key is present and non-null.
     */
    public synchronized void parseUpdateTypes(JSONObject jobj) {
        if (jobj == null) {
            return;
        }
        try {
            if (jobj.has("E") && !jobj.isNull("E")) {
                setEventUpdateType(jobj.optString("E", ""));
            }
            if (jobj.has("V") && !jobj.isNull("V")) {
                setVolumeUpdateType(jobj.optString("V", ""));
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public void setSaleEpisodeId(long saleEpisodeId) {
        this.saleEpisodeId = saleEpisodeId;
    }

    public void setWaitfreeReadCount(int waitfreeReadCount) {
        this.waitfreeReadCount = waitfreeReadCount;
    }

    public UpdateType getVolumeUpdateType() {
        return volumeUpdateType;
    }

    /**
     * Copies each known key that is present and non-null through its setter and leaves other
     * fields unchanged, so it can be applied on top of earlier data. Only JSONException is caught:
     * one stops the remaining keys, and fields already set stay.
     */
    public synchronized void parseJson(JSONObject jobj) {
        if (jobj == null) {
            return;
        }
        try {
            // The raw text is kept first, so saveAsBookshelfProduct and updateAsBookshelfProduct
            // can read the same object again with Gson.
            setJsonText(jobj.toString());
            if (jobj.has("id") && !jobj.isNull("id")) {
                setProductId(jobj.getLong("id"));
            }
            // Runs after "id", so "product_id" overrides it when both keys are present.
            if (jobj.has("product_id") && !jobj.isNull("product_id")) {
                setProductId(jobj.getLong("product_id"));
            }
            if (jobj.has("partner_name") && !jobj.isNull("partner_name")) {
                setPartnerName(jobj.getString("partner_name"));
            }
            if (jobj.has("home_type") && !jobj.isNull("home_type")) {
                setHomeType(jobj.getString("home_type"));
            }
            if (jobj.has("thumb_type") && !jobj.isNull("thumb_type")) {
                setThumbType(jobj.getString("thumb_type"));
            }
            if (jobj.has("title") && !jobj.isNull("title")) {
                setTitle(jobj.optString("title", ""));
            }
            // Read before "is_waitfree". On a fresh object legacyType is still UNKNOWN at this
            // point, so setPayType cannot resolve an unknown value yet, and getPayType resolves it
            // when read.
            if (jobj.has("app_sale_type") && !jobj.isNull("app_sale_type")) {
                setPayType(jobj.optString("app_sale_type", ""));
            }
            if (jobj.has("genre_tag_id") && !jobj.isNull("genre_tag_id")) {
                setGenreTagId(jobj.optLong("genre_tag_id", 0L));
            }
            if (jobj.has("genre_tag_name") && !jobj.isNull("genre_tag_name")) {
                setGenreTagName(jobj.optString("genre_tag_name"));
            }
            if (jobj.has("publish_weekdays") && !jobj.isNull("publish_weekdays")) {
                setPublishWeekdays(jobj.optString("publish_weekdays", ""));
            }
            if (jobj.has("publish_weekdays_shorthand") && !jobj.isNull("publish_weekdays_shorthand")) {
                setPublishWeekdaysShorthand(jobj.optString("publish_weekdays_shorthand", ""));
            }
            if (jobj.has("like_count") && !jobj.isNull("like_count")) {
                setLikeCount(jobj.optInt("like_count", 0));
            }
            if (jobj.has("publish_status") && !jobj.isNull("publish_status")) {
                setPublishStatus(jobj.getString("publish_status"));
            }
            if (jobj.has("updated_episode_at") && !jobj.isNull("updated_episode_at")) {
                setUpdatedEpisodeAt(DateUtils.formatResponseDate(jobj.getString("updated_episode_at")));
            }
            if (jobj.has("status") && !jobj.isNull("status")) {
                setSaleStatus(jobj.optString("status", ""));
            }
            if (jobj.has("thumb_v_path") && !jobj.isNull("thumb_v_path")) {
                setCoverPath(jobj.optString("thumb_v_path", ""));
            }
            if (jobj.has("on_sale_count") && !jobj.isNull("on_sale_count")) {
                setOnSaleCount(jobj.optInt("on_sale_count", 0));
            }
            if (jobj.has("waitfree_period") && !jobj.isNull("waitfree_period")) {
                setWaitfreePeriod(jobj.optInt("waitfree_period", 0));
            }
            if (jobj.has("waitfree_period_origin") && !jobj.isNull("waitfree_period_origin")) {
                setWaitfreePeriodOrigin(jobj.optInt("waitfree_period_origin", 0));
            }
            if (jobj.has("on_sale_volume_count") && !jobj.isNull("on_sale_volume_count")) {
                setOnSaleVolumeCount(jobj.optInt("on_sale_volume_count"));
            }
            // 단행본은 단행본 갱신일을 업데이트 일자로 사용한다
            if (getProductType() == UnitType.VOLUME && jobj.has("updated_volume_at") && !jobj.isNull("updated_volume_at")) {
                // Depends on productType being set before parseJson, since nothing in this method
                // sets it. For other products updatedEpisodeAt keeps the value from
                // "updated_episode_at".
                setUpdatedEpisodeAt(DateUtils.formatResponseDate(jobj.getString("updated_volume_at")));
            }
            if (jobj.has("updated_volume_at") && !jobj.isNull("updated_volume_at")) {
                setUpdatedVolumeAt(DateUtils.formatResponseDate(jobj.getString("updated_volume_at")));
            }
            if (jobj.has("last_buy_at") && !jobj.isNull("last_buy_at")) {
                setLastBuyAt(DateUtils.formatResponseDate(jobj.optString("last_buy_at", "")));
            }
            if (jobj.has("is_hidden") && !jobj.isNull("is_hidden")) {
                setHiddenFlag(jobj.optString("is_hidden"));
            }
            if (jobj.has("last_read_at") && !jobj.isNull("last_read_at")) {
                setLastReadAt(DateUtils.formatResponseDate(jobj.optString("last_read_at", "")));
            }
            if (jobj.has("author_name") && !jobj.isNull("author_name")) {
                setAuthorName(jobj.getString("author_name"));
            }
            if (jobj.has("ticket_modified_at") && !jobj.isNull("ticket_modified_at")) {
                setTicketModifiedAt(DateUtils.formatResponseDate(jobj.optString("ticket_modified_at", "")));
            }
            if (jobj.has("icon_type") && !jobj.isNull("icon_type")) {
                setIconType(jobj.optString("icon_type", ""));
            }
            // The same key again, now mapped through UpdateType, so "U" yields UP while iconType
            // keeps the raw "U".
            if (jobj.has("icon_type") && !jobj.isNull("icon_type")) {
                setUpdateType(jobj.optString("icon_type", ""));
            }
            if (jobj.has("band_type") && !jobj.isNull("band_type")) {
                setBrandType(jobj.optString("band_type", ""));
            }
            if (jobj.has("bm_type2") && !jobj.isNull("bm_type2")) {
                setBmType(jobj.optString("bm_type2", ""));
            }
            if (jobj.has("is_finish") && !jobj.isNull("is_finish")) {
                setFinishFlag(jobj.optString("is_finish", ""));
            }
            if (jobj.has("new_product_desc") && !jobj.isNull("new_product_desc")) {
                setNewProductDesc(jobj.optString("new_product_desc", ""));
            }
            if (jobj.has("category_id") && !jobj.isNull("category_id")) {
                // The integer category is mapped to ProductKind, and codes other than 1, 2 and 4
                // become UNKNOWN.
                setCategoryId(jobj.optInt("category_id", 0));
            }
            if (jobj.has("cpn_text") && !jobj.isNull("cpn_text")) {
                setCpnText(jobj.optString("cpn_text", ""));
            }
            if (jobj.has("cpn_html") && !jobj.isNull("cpn_html")) {
                setCpnHtml(jobj.optString("cpn_html", ""));
            }
            if (jobj.has("is_on_cpn") && !jobj.isNull("is_on_cpn")) {
                setIsOnCpn(jobj.optString("is_on_cpn", ""));
            }
            if (jobj.has("description") && !jobj.isNull("description")) {
                setDescription(jobj.getString("description"));
            }
            if (jobj.has("thumb_h_path") && !jobj.isNull("thumb_h_path")) {
                setThumbHPath(jobj.optString("thumb_h_path", ""));
            }
            if (jobj.has("started_sale_at") && !jobj.isNull("started_sale_at")) {
                setStartedSaleAt(DateUtils.formatResponseDate(jobj.getString("started_sale_at")));
            }
            if (jobj.has("is_fixed_price") && !jobj.isNull("is_fixed_price")) {
                // The isNull guard matters here because setFixedPriceType upper-cases its
                // argument.
                setFixedPriceType(jobj.optString("is_fixed_price"));
            }
            if (jobj.has("is_waitfree") && !jobj.isNull("is_waitfree")) {
                setWaitFreeFlag(jobj.getString("is_waitfree"));
            }
            if (jobj.has("charged_at") && !jobj.isNull("charged_at")) {
                setChargedAt(DateUtils.formatResponseDate(jobj.optString("charged_at", "")));
            }
            if (jobj.has("bookmarked_at") && !jobj.isNull("bookmarked_at")) {
                setBookmarkedAt(DateUtils.formatResponseDate(jobj.getString("bookmarked_at")));
            }
            if (jobj.has("bookmarked_total_count") && !jobj.isNull("bookmarked_total_count")) {
                setBookmarkedTotalCount(jobj.getInt("bookmarked_total_count"));
            }
            if (jobj.has("waitfree_count") && !jobj.isNull("waitfree_count")) {
                // The wait-free counts also come through parseWaitFreeStatus, and whichever parser
                // runs last decides the values.
                setWaitfreeCount(jobj.getInt("waitfree_count"));
            }
            if (jobj.has("is_waitfree_read_count") && !jobj.isNull("is_waitfree_read_count")) {
                setWaitfreeReadCount(jobj.getInt("is_waitfree_read_count"));
            }
            // Placed after setWaitFreeFlag, so when the value is unknown, the fallback in
            // setLegacyType reads this same flag instead of an older one.
            if (jobj.has("is_waitfree") && !jobj.isNull("is_waitfree")) {
                setLegacyType(jobj.optString("is_waitfree", ""));
            }
            if (jobj.has("is_active") && !jobj.isNull("is_active")) {
                setActiveFlag(jobj.optString("is_active"));
            }
            if (jobj.has("rcm_pos") && !jobj.isNull("rcm_pos")) {
                setRcmPos(jobj.optInt("rcm_pos"));
            }
            if (jobj.has("scheme") && !jobj.isNull("scheme")) {
                setScheme(jobj.optString("scheme"));
            }
            if (jobj.has("sub_text") && !jobj.isNull("sub_text")) {
                setSubText(jobj.optString("sub_text"));
            }
            if (jobj.has("modified_at") && !jobj.isNull("modified_at")) {
                setModifiedAt(DateUtils.formatResponseDate(jobj.optString("modified_at", "")));
            }
            if (jobj.has("total_read_count") && !jobj.isNull("total_read_count")) {
                setTotalReadCount(jobj.optInt("total_read_count", 0));
            }
            if (jobj.has("from_comingsoon") && !jobj.isNull("from_comingsoon")) {
                setFromComingSoon(jobj.optString("from_comingsoon"));
            }
            if (jobj.has("release_date_time") && !jobj.isNull("release_date_time")) {
                setReleaseDateTime(DateUtils.formatResponseDate(jobj.optString("release_date_time", "")));
            }
            if (jobj.has("is_specific_date") && !jobj.isNull("is_specific_date")) {
                setSpecificDateFlag(jobj.optString("is_specific_date"));
            }
            if (jobj.has("is_exclusive") && !jobj.isNull("is_exclusive")) {
                setExclusiveFlag(jobj.optString("is_exclusive"));
            }
        } catch (JSONException e) {
            AppLog.recordThrowable(e);
        }
    }

    public void setModifiedAt(String value) {
        if (TextUtil.isBlankOrNullString(value)) {
            return;
        }
        try {
            modifiedAt = new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(value);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * The blank check sits inside the try but gives the same result as in the other setters: blank
     * or unparsable input keeps the previous chargedAt. canShowDalriVan, isDalriVanAvailable and
     * the charge timers read this value.
     */
    public void setChargedAt(String value) {
        try {
            if (TextUtil.isBlankOrNullString(value)) {
                return;
            }
            chargedAt = new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(value);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * 최근 본 회차(또는 권)를 찾는다. 없으면 첫 번째 항목을 준다.
     */
    public ProductEpisodeVO getRecentEpisode() {
        // Uses getRecentId, so a VOLUME product matches on the recent volume id and other products
        // on the recent episode id. An id missing from the list falls back to the first entry. An
        // empty list or a recent id of zero gives null, and so does any exception, which is
        // dropped without logging.
        try {
            if (getEpisodes() != null && getEpisodes().size() > 0 && getRecentId() > 0L) {
                for (int i = 0; i < getEpisodes().size(); i++) {
                    if (getRecentId() == getEpisodes().get(i).getId()) {
                        return getEpisodes().get(i);
                    }
                }
                return getEpisodes().get(0);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Works like parseAdNotices, except that no type is set on the notices and each parse result
     * is added without a null check.
     */
    public synchronized void parseNotices(JSONArray result) {
        if (result == null || result.length() == 0) {
            return;
        }

        notices.clear();
        JSONObject source;
        ProductNotice notice;
        final Moshi moshi = createJsonParser();
        try {
            for (int i = 0; i < result.length(); i++) {
                source = result.optJSONObject(i);
                notice = moshi.adapter(ProductNotice.class).fromJson(source.toString());
                notices.add(notice);
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public void setNewProductDesc(String newProductDesc) {
        this.newProductDesc = newProductDesc;
    }

    public void setWaitfreePeriodOrigin(int waitfreePeriodOrigin) {
        this.waitfreePeriodOrigin = waitfreePeriodOrigin;
    }

    public long getProductId() {
        return productId;
    }

    /**
     * Sets the recent episode and volume ids from keys that are present and non-null. getRecentId
     * later chooses between the two by product type.
     */
    public synchronized void parseRecentIds(JSONObject jobj) {
        if (jobj == null) {
            return;
        }
        try {
            if (jobj.has("recent_episode_id") && !jobj.isNull("recent_episode_id")) {
                setRecentEpisodeId(jobj.getLong("recent_episode_id"));
            }
            if (jobj.has("recent_volume_id") && !jobj.isNull("recent_volume_id")) {
                setRecentVolumeId(jobj.getLong("recent_volume_id"));
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public void setIsOnCpn(String isOnCpn) {
        this.isOnCpn = isOnCpn;
    }

    public void setWaitfreePeriod(int waitfreePeriod) {
        this.waitfreePeriod = waitfreePeriod;
    }

    public long getRemainTimestamp() {
        return remainTimestamp;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * A blank used count is skipped as well, keeping the previous count.
     */
    public synchronized void parseDalriVan(JSONObject jobj) {
        if (jobj == null) {
            return;
        }
        try {
            if (jobj.has("time_saving_used_count") && !jobj.isNull("time_saving_used_count")
                    && !TextUtil.isBlankOrNullString(jobj.optString("time_saving_used_count"))) {
                // optInt falls back to 0 when the value is a string that is not a number.
                setDalriVanUsedCount(jobj.optInt("time_saving_used_count", 0));
            }
            // A blank limited flag is skipped, so isDalriVanLimited keeps its previous answer.
            if (jobj.has("time_saving_is_limited") && !jobj.isNull("time_saving_is_limited")
                    && !TextUtil.isBlankOrNullString(jobj.optString("time_saving_is_limited"))) {
                setDalriVanIsLimited(jobj.optString("time_saving_is_limited", "Y"));
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public void setOnSaleCount(int onSaleCount) {
        this.onSaleCount = onSaleCount;
    }

    public void setWaitFreeFlag(String waitFreeFlag) {
        this.waitFreeFlag = waitFreeFlag;
    }

    public ArrayList<ProductNotice> getNotices() {
        return notices;
    }

    /**
     * Applies the banner and pre-order keys that are present and non-null. The top banner path and
     * scheme setters ignore blank strings, so an empty value there keeps the old banner. The other
     * paths are overwritten even with "".
     */
    public synchronized void parseBannerInfo(JSONObject jobj) {
        if (jobj == null) {
            return;
        }
        try {
            if (jobj.has("today_updated_volume_episode_id") && !jobj.isNull("today_updated_volume_episode_id")) {
                setTodayUpdatedVolumeEpisodeId(jobj.optLong("today_updated_volume_episode_id", 0L));
            }
            if (jobj.has("today_updated_volume_bonus_coin") && !jobj.isNull("today_updated_volume_bonus_coin")) {
                setTodayUpdatedVolumeBonusCoin(jobj.optInt("today_updated_volume_bonus_coin", 0));
            }
            if (jobj.has("today_updated_volume_banner_path") && !jobj.isNull("today_updated_volume_banner_path")) {
                setTodayUpdatedVolumeBannerPath(jobj.optString("today_updated_volume_banner_path", ""));
            }
            if (jobj.has("buy_bulk_bonus_banner_path") && !jobj.isNull("buy_bulk_bonus_banner_path")) {
                setBuyBulkBonusBannerPath(jobj.optString("buy_bulk_bonus_banner_path", ""));
            }
            if (jobj.has("top_banner_path") && !jobj.isNull("top_banner_path")) {
                setTopBannerPath(jobj.optString("top_banner_path", ""));
            }
            if (jobj.has("top_banner_scheme") && !jobj.isNull("top_banner_scheme")) {
                setTopBannerScheme(jobj.optString("top_banner_scheme", ""));
            }
            if (jobj.has("po_title") && !jobj.isNull("po_title")) {
                setPoTitle(jobj.optString("po_title"));
            }
            if (jobj.has("po_reserved_sale_at") && !jobj.isNull("po_reserved_sale_at")) {
                setPoReservedSaleAt(DateUtils.formatResponseDate(jobj.optString("po_reserved_sale_at")));
            }
            if (jobj.has("po_bonus_coin") && !jobj.isNull("po_bonus_coin")) {
                setPoBonusCoin(jobj.optInt("po_bonus_coin"));
            }
            if (jobj.has("po_bonus_banner_path") && !jobj.isNull("po_bonus_banner_path")) {
                setPoBonusBannerPath(jobj.optString("po_bonus_banner_path"));
            }
            if (jobj.has("po_count") && !jobj.isNull("po_count")) {
                setPoCount(jobj.optInt("po_count", 0));
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public void setOnSaleVolumeCount(int onSaleVolumeCount) {
        this.onSaleVolumeCount = onSaleVolumeCount;
    }

    public void setCustomText(String customText) {
        this.customText = customText;
    }

    public SerialStatus getPublishStatus() {
        return publishStatus;
    }

    /**
     * getInt throws JSONException for a value that is not a number; the exception is logged and
     * giftTicket stays unchanged.
     */
    public synchronized void parseGiftTicket(JSONObject jobj) {
        if (jobj == null) {
            return;
        }
        try {
            if (jobj.has("gift_ticket") && !jobj.isNull("gift_ticket")) {
                setGiftTicket(jobj.getInt("gift_ticket"));
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getPublishWeekdays() {
        return publishWeekdays;
    }

    /**
     * Case-sensitive, unlike isBonusEnabled and isUpdatedIcon, so "y" counts as not exclusive.
     */
    public boolean isExclusive() {
        return "Y".equals(exclusiveFlag);
    }

    public void setPoBonusBannerPath(String poBonusBannerPath) {
        this.poBonusBannerPath = poBonusBannerPath;
    }

    public String getStatusText() {
        return statusText;
    }

    public boolean isLastBuyValid() {
        return lastBuyValid;
    }

    public void setPoBonusCoin(int poBonusCoin) {
        this.poBonusCoin = poBonusCoin;
    }

    public ArrayList<ContentLink> getContentLinks() {
        return contentLinks;
    }

    public long getRecentEpisodeId() {
        return recentEpisodeId;
    }

    /**
     * Case-insensitive match on "Y". bonusFlag starts as "N" and must not be set to null, since it
     * is upper-cased.
     */
    public boolean isBonusEnabled() {
        return "Y".equals(bonusFlag.toUpperCase(Locale.ROOT));
    }

    public void setPoCount(int poCount) {
        this.poCount = poCount;
    }

    public long getRecentVolumeId() {
        return recentVolumeId;
    }

    /**
     * Case-insensitive check for "U". iconType starts as "" and must stay non-null, since it is
     * upper-cased.
     */
    public boolean isUpdatedIcon() {
        return "U".equals(getIconType().toUpperCase(Locale.ROOT));
    }

    public void setPoReservedSaleAt(String value) {
        if (TextUtil.isBlankOrNullString(value)) {
            return;
        }
        try {
            poReservedSaleAt = new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(value);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public RecommendProductSlot getFourthRecommendSlot() {
        return fourthRecommendSlot;
    }

    /**
     * 충전까지 남은 시간(올림한 시간 단위)이 시간 단축 가능 범위 안인지 확인한다.
     */
    public boolean isDalriVanAvailable() {
        Date date = getChargedAt();
        if (date == null) {
            return false;
        }
        // Both minutes and seconds are taken, so the rounding below catches leftover seconds as
        // well as leftover minutes.
        int remainMinutes = DateUtils.minutesUntil(getChargedAt());
        long remainSeconds = DateUtils.secondsUntil(getChargedAt());
        // Integer division truncates toward zero, so up to 59 minutes past chargedAt would give
        // 0 hours. Any time past chargedAt therefore returns false here.
        int remainHours = remainMinutes / 60;
        if (remainMinutes < 0 || remainSeconds < 0L) {
            return false;
        }
        // Rounds any partial hour up: 90 minutes give 1 hour with a remainder of 30, so the result
        // is 2 hours.
        if (remainMinutes % 60 > 0 || remainSeconds % 60L > 0L) {
            remainHours++;
        }
        // When limited, only a remaining time that rounds to exactly 1 hour qualifies. The user
        // must also hold at least 1 time ticket, and nothing may have been used yet.
        if (isDalriVanLimited()) {
            return remainHours == 1 && remainHours <= UserPreferences.getInstance().getDalriVanHours()
                    && getDalriVanUsedCount() == 0;
        }
        // When unlimited, any rounded value up to the time tickets held (an hour each) qualifies.
        // With 3 tickets, a remaining 2 hours 10 minutes rounds to 3 and passes.
        return remainHours <= UserPreferences.getInstance().getDalriVanHours();
    }

    public void setPoTitle(String poTitle) {
        this.poTitle = poTitle;
    }

    public UnitType getProductType() {
        return productType;
    }

    public RecommendProductSlot getThirdRecommendSlot() {
        return thirdRecommendSlot;
    }

    public boolean canShowDalriVan() {
        // Every check must pass for the time-saving entry to show. The product must be wait-free,
        // open for sale and of EPISODE type, with at least one episode on sale. The user must
        // hold a time ticket, and a limited product must not have used it yet. The pay type
        // must be WAIT_FREE, the product not already charged, the wait-free count above zero, and
        // chargedAt still in the future. Any exception counts as not showable.
        try {
            if (!isWaitFree()) {
                return false;
            }
            if (getSaleStatus() != SaleStatus.OPEN) {
                return false;
            }
            if (UserPreferences.getInstance().getDalriVanHours() <= 0) {
                return false;
            }
            if (getDalriVanUsedCount() > 0 && isDalriVanLimited()) {
                return false;
            }
            if (getProductType() != UnitType.EPISODE) {
                return false;
            }
            if (getOnSaleCount() <= 0) {
                return false;
            }
            if (getPayType() == AppSaleType.WAIT_FREE) {
                if (isCharged()) {
                    return false;
                }
                if (getWaitfreeCount() <= 0) {
                    return false;
                }
                // Compares against server time, while getChargeRemainingMillis uses the device
                // clock.
                return getChargedAt() != null && getChargedAt().getTime() > DateUtils.getServerTimeMillis();
            }
            return false;
        } catch (Exception e) {
            AppLog.recordThrowable(e);
            return false;
        }
    }

    public void setEventUpdateType(String value) {
        eventUpdateType = UpdateType.fromValue(value);
    }

    public RecommendProductSlot getFirstRecommendSlot() {
        return firstRecommendSlot;
    }

    /**
     * purchaseType starts UNKNOWN and changes only through setPurchaseType, where "B" maps to
     * BOTH.
     */
    public boolean isPurchaseTypeBoth() {
        return getPurchaseType() != null && getPurchaseType() == PurchaseType.BOTH;
    }

    /**
     * Blank values are ignored, so once a top banner is set, a later empty value cannot clear it
     * through this setter.
     */
    public void setTopBannerPath(String topBannerPath) {
        if (TextUtil.isBlankOrNullString(topBannerPath)) {
            return;
        }
        this.topBannerPath = topBannerPath;
    }

    public String getDescription() {
        return description;
    }

    public RecommendProductSlot getSixthRecommendSlot() {
        return sixthRecommendSlot;
    }

    /**
     * True for an OPEN product with no episodes on sale but at least one volume, where volumes
     * include the pre-order count. For example, onSaleCount 0, onSaleVolumeCount 0 and poCount 2
     * give true.
     */
    public boolean isVolumeOnly() {
        return getSaleStatus() != null && getSaleStatus() == SaleStatus.OPEN
                && getOnSaleCount() <= 0 && getOnSaleVolumeCount() > 0;
    }

    public void setTopBannerScheme(String topBannerScheme) {
        if (TextUtil.isBlankOrNullString(topBannerScheme)) {
            return;
        }
        this.topBannerScheme = topBannerScheme;
    }

    public RecommendProductSlot getSecondRecommendSlot() {
        return secondRecommendSlot;
    }

    /**
     * Needs both the app-wide notification switch and this product's stored push status equal to
     * ENABLE's value 1. When the switch is off, it returns false before the repository is read.
     */
    public boolean isChargeAlarmEnabled() {
        if (!ChargeAlarmManager.getInstance().isNotificationEnabled()) {
            return false;
        }
        return ProductDataRepositoryHolder.getRepository().getLocalPushStatus(getProductId())
                == ChargeAlarmState.ENABLE.getValue();
    }

    public void setVolumeUpdateType(String value) {
        volumeUpdateType = UpdateType.fromValue(value);
    }

    public RecommendProductSlot getFifthRecommendSlot() {
        return fifthRecommendSlot;
    }

    /**
     * Decides in order. OPEN or STOP with resolved pay type WAIT_FREE is true, and a resolved
     * NORMAL or WEB_ONLY is false. Otherwise a non-blank "Y" flag, in any case, on an OPEN or STOP
     * product decides. A null sale status, the state before any "status" key was parsed, gives
     * false.
     */
    public boolean isWaitFree() {
        if (getSaleStatus() == null) {
            return false;
        }
        SaleStatus status = getSaleStatus();
        if ((status == SaleStatus.OPEN || getSaleStatus() == SaleStatus.STOP)
                && getPayType() != null && getPayType() == AppSaleType.WAIT_FREE) {
            return true;
        }
        if (getPayType() != null && (getPayType() == AppSaleType.NORMAL || getPayType() == AppSaleType.WEB_ONLY)) {
            return false;
        }
        if (TextUtil.isBlankOrNullString(getWaitFreeFlag())) {
            return false;
        }
        return (getSaleStatus() == SaleStatus.OPEN || getSaleStatus() == SaleStatus.STOP)
                && "Y".equals(getWaitFreeFlag().toUpperCase(Locale.ROOT));
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public PurchaseType getPurchaseType() {
        return purchaseType;
    }

    /**
     * Uses the resolved pay type, which keeps WEB_ONLY even for VOLUME products.
     */
    public boolean isWebOnly() {
        return getSaleStatus() != null && getSaleStatus() == SaleStatus.OPEN
                && getPayType() != null && getPayType() == AppSaleType.WEB_ONLY;
    }

    public void setPublishStatus(String value) {
        publishStatus = SerialStatus.fromValue(value);
    }

    public ViewType getHomeType() {
        return homeType;
    }

    /** How the product home shows its episodes (home_type): WEBTOON or NORMAL. */
    public ViewType getViewType() {
        return homeType;
    }

    /**
     * VOLUME products resolve to NORMAL unless the raw type is WEB_ONLY. For other products an
     * UNKNOWN raw type is resolved from legacyType, so a product with "is_waitfree" = "Y" and no
     * app sale type reads as WAIT_FREE.
     */
    public AppSaleType getPayType() {
        if (getProductType() == UnitType.VOLUME) {
            if (payType == AppSaleType.WEB_ONLY) {
                return payType;
            }
            return AppSaleType.NORMAL;
        }
        return payType == AppSaleType.UNKNOWN ? resolveDefaultViewType() : payType;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setPublishWeekdays(String publishWeekdays) {
        this.publishWeekdays = publishWeekdays;
    }

    /**
     * The stored value, without the VOLUME override or the legacy fallback that getPayType
     * applies.
     */
    public AppSaleType getRawPayType() {
        return payType;
    }

    public void setBrandType(String value) {
        brandType = BrandType.fromValue(value);
    }

    public void setPublishWeekdaysShorthand(String publishWeekdaysShorthand) {
        this.publishWeekdaysShorthand = publishWeekdaysShorthand;
    }

    public void setBmType(String value) {
        bmType = BmType.fromValue(value);
    }

    public BmType getBmType() {
        return bmType;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * Reads the raw JSON kept by setJsonText as a bookshelf entry, saves it and resets the
     * ticket-consumed status. setJsonText, directly or through parseJson, must have run first.
     */
    public void saveAsBookshelfProduct() {
        BookshelfProduct product = new GsonJsonParser(new CategoryTypeAdapter()).fromJsonClass(jsonString, BookshelfProduct.class);
        ProductDataRepositoryHolder.getRepository().saveProduct(product);
        ProductDataRepositoryHolder.getRepository().resetTicketConsumedStatus(this);
    }

    public String getIconType() {
        return iconType;
    }

    /**
     * DEV and STG get the sandbox template and every other environment the production one.
     * String.replace swaps every {product_id} occurrence for this product's id.
     */
    public String getShareLink() {
        AppConfig.Environment serverType = AppConfig.environment;
        return (serverType != AppConfig.Environment.DEV && serverType != AppConfig.Environment.STG
                ? "https://link.comics.example/?link=https%3A%2F%2Fapp%2Ecomics%2Eexample%2Fscheme%2Fproduct_home%3Fproduct_id%3D{product_id}%26from%3D{from}&apn=com%2Eexample%2Ecomics&afl=https%3A%2F%2Fcomics%2Eexample%2Fweb%2Fproduct%2F{product_id}&ofl=https%3A%2F%2Fcomics%2Eexample%2Fweb%2Fproduct%2F{product_id}&ifl=https%3A%2F%2Fcomics%2Eexample%2Fweb%2Fproduct%2F{product_id}&ibi=com%2Eexample%2Ecomics%2Eapp&efr=1"
                : "https://link-sandbox.comics.example/?link=https%3A%2F%2Fsandbox-app%2Ecomics%2Eexample%2Fscheme%2Fproduct_home%3Fproduct_id%3D{product_id}%26from%3D{from}&apn=com%2Eexample%2Ecomics%2Esandbox&afl=https%3A%2F%2Fsandbox-api%2Ecomics%2Eexample%2Fweb%2Fproduct%2F{product_id}&ofl=https%3A%2F%2Fsandbox-api%2Ecomics%2Eexample%2Fweb%2Fproduct%2F{product_id}&ifl=https%3A%2F%2Fsandbox-api%2Ecomics%2Eexample%2Fweb%2Fproduct%2F{product_id}&ibi=com%2Eexample%2Ecomics%2Eapp%2Einhouse%2Esandbox&efr=1")
                .replace("{product_id}", String.valueOf(getProductId()));
    }

    public void setActiveFlag(String activeFlag) {
        this.activeFlag = activeFlag;
    }

    public void setRecentEpisodeId(long recentEpisodeId) {
        this.recentEpisodeId = recentEpisodeId;
    }

    /**
     * Same steps as saveAsBookshelfProduct, but updates an existing bookshelf entry instead of
     * saving a new one.
     */
    public void updateAsBookshelfProduct() {
        BookshelfProduct product = new GsonJsonParser(new CategoryTypeAdapter()).fromJsonClass(jsonString, BookshelfProduct.class);
        ProductDataRepositoryHolder.getRepository().updateBookshelfProduct(product);
        ProductDataRepositoryHolder.getRepository().resetTicketConsumedStatus(this);
    }

    /**
     * Formats the share string resource with the title and appends a newline.
     */
    public String getShareText() {
        int textResId = AppResourceIds.shareProductText;
        return String.format(AppGlobalApplication.getInstance().getString(textResId), getTitle()) + "\n";
    }

    public void setBookmarkedAt(String value) {
        if (TextUtil.isBlankOrNullString(value)) {
            return;
        }
        try {
            bookmarkedAt = new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(value);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public void setRecentVolumeId(long recentVolumeId) {
        this.recentVolumeId = recentVolumeId;
    }

    /**
     * Stores the fetch state for this product. Exceptions are logged and reported as false.
     */
    public boolean updateFetchState(FetchState fetchState) {
        try {
            ProductDataRepositoryHolder.getRepository().setChangeFlag(getProductId(), fetchState);
            return true;
        } catch (Exception e) {
            AppLog.recordThrowable(e);
            return false;
        }
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public String getProductWebUrl() {
        return ApiClient.getInstance().buildProductUrl(getProductId());
    }

    public void setBookmarkedTotalCount(int bookmarkedTotalCount) {
        this.bookmarkedTotalCount = bookmarkedTotalCount;
    }

    public void setFourthRecommendSlot(RecommendProductSlot slot) {
        fourthRecommendSlot = slot;
    }

    public SaleStatus getSaleStatus() {
        return saleStatus;
    }

    public void setHiddenFlag(String hiddenFlag) {
        this.hiddenFlag = hiddenFlag;
    }

    public void setThirdRecommendSlot(RecommendProductSlot slot) {
        thirdRecommendSlot = slot;
    }

    /**
     * VOLUME products count volumes on sale plus pre-orders; all other products count episodes on
     * sale.
     */
    public int getAvailableCount() {
        if (getProductType() == UnitType.VOLUME) {
            return getOnSaleVolumeCount();
        }
        return getOnSaleCount();
    }

    public ThumbType getThumbType() {
        return thumbType;
    }

    public void setBuyBulkBonusBannerPath(String buyBulkBonusBannerPath) {
        this.buyBulkBonusBannerPath = buyBulkBonusBannerPath;
    }

    public void setFirstRecommendSlot(RecommendProductSlot slot) {
        firstRecommendSlot = slot;
    }

    /**
     * Only EPISODE products are recorded. Any other type returns false without writing.
     */
    public boolean saveLastReadEpisode(long episodeId) {
        if (getProductType() == UnitType.EPISODE) {
            return ProductDataRepositoryHolder.getRepository().setLastProductEpisodeId(this, episodeId);
        }
        return false;
    }

    /**
     * Returns null for a null or empty list. Unlike getRecentEpisode, it logs any exception before
     * returning null.
     */
    public ProductEpisodeVO getFirstEpisode() {
        try {
            if (getEpisodes() != null && getEpisodes().size() > 0) {
                return getEpisodes().get(0);
            }
            return null;
        } catch (Exception e) {
            AppLog.recordThrowable(e);
            return null;
        }
    }

    public boolean isDalriVanLimited() {
        // Case-insensitive, and dalriVanIsLimited must not be null; it starts as "Y".
        return "Y".equals(dalriVanIsLimited.toUpperCase(Locale.ROOT));
    }

    public void setBuyBulkBonuses(List<BuyBulkBonus> buyBulkBonuses) {
        this.buyBulkBonuses = buyBulkBonuses;
    }

    public void setSixthRecommendSlot(RecommendProductSlot slot) {
        sixthRecommendSlot = slot;
    }

    /**
     * Returns true whenever insertProduct returns normally; a failure reaches the caller as an
     * exception.
     */
    public boolean insertToLocalDb() {
        ProductDataRepositoryHolder.getRepository().insertProduct(this);
        return true;
    }

    public FixedPriceType getFixedPriceType() {
        return fixedPriceType;
    }

    public int getDalriVanUsedCount() {
        return dalriVanUsedCount;
    }

    public void setCpnHtml(String cpnHtml) {
        this.cpnHtml = cpnHtml;
    }

    public void setSecondRecommendSlot(RecommendProductSlot slot) {
        secondRecommendSlot = slot;
    }

    /**
     * Stores value as the last purchase time through the same repository call that claimCoupon
     * uses.
     */
    public boolean saveExtraData(String value) {
        return ProductDataRepositoryHolder.getRepository().setLastPurchasedAt(getProductId(), value);
    }

    public long getGenreTagId() {
        return genreTagId;
    }

    public String getTitle() {
        return title;
    }

    public void setCpnText(String cpnText) {
        this.cpnText = cpnText;
    }

    public void setFifthRecommendSlot(RecommendProductSlot slot) {
        fifthRecommendSlot = slot;
    }

    public boolean setChargeAlarm(ChargeAlarmState state) {
        return ProductDataRepositoryHolder.getRepository().setLocalPushStatus(getProductId(), state);
    }

    public String getGenreTagName() {
        return genreTagName;
    }

    public String getDefaultCoverText() {
        if (TextUtil.isBlankOrNullString(todayUpdatedVolumeBannerPath)) {
            return "";
        }
        return ApiClient.getInstance().buildCdnUrl(todayUpdatedVolumeBannerPath, "x2");
    }

    /**
     * For example, 4 gives SERIES_MAGAZINE and 3 gives UNKNOWN.
     */
    public void setCategoryId(int categoryId) {
        productKind = ProductKind.fromCode(categoryId);
    }

    public void setReleaseDateTime(String value) {
        if (TextUtil.isBlankOrNullString(value)) {
            return;
        }
        try {
            releaseDateTime = new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(value);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public boolean updateLocalDb() {
        return ProductDataRepositoryHolder.getRepository().updateProductEpisodeListSortInfo(this);
    }

    public int getGiftTicket() {
        return giftTicket;
    }

    /**
     * Returns the int field widened to long.
     */
    public long getTodayUpdatedVolumeBonusCoin() {
        return todayUpdatedVolumeBonusCoin;
    }

    public void setCharged(boolean charged) {
        this.charged = charged;
    }

    public void setBonusFlag(String bonusFlag) {
        this.bonusFlag = bonusFlag;
    }

    public boolean updateLocalStatus() {
        return ProductDataRepositoryHolder.getRepository().resetProductStatus(this);
    }

    public long getContentId() {
        return productId;
    }

    public long getTodayUpdatedVolumeEpisodeId() {
        return todayUpdatedVolumeEpisodeId;
    }

    /**
     * Zero or negative input is ignored and keeps the previous value; 120 seconds become 120000
     * millis.
     */
    public void setRemainTimestamp(long remainTimestamp) {
        if (remainTimestamp > 0L) {
            // 초 단위 값을 밀리초로 바꾼다
            this.remainTimestamp = remainTimestamp * 1000L;
        }
    }

    /**
     * There is no blank check here: any parse failure, including a null value, is logged and sets
     * scheduledAt to null.
     */
    public void setScheduledAt(String value) {
        try {
            scheduledAt = new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(value);
        } catch (Exception e) {
            scheduledAt = null;
            AppLog.recordThrowable(e);
        }
    }

    public boolean replaceInLocalDb() {
        return ProductDataRepositoryHolder.getRepository().setTicketConsumedFlag(this, true);
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public int getTotalReadCount() {
        return totalReadCount;
    }

    public void setProductType(UnitType productType) {
        this.productType = productType;
    }

    public void setPurchaseType(String value) {
        purchaseType = PurchaseType.fromValue(value);
    }

    public boolean updateReadInfo() {
        return ProductDataRepositoryHolder.getRepository().setWaitFreeEpisodeCounts(this);
    }

    /**
     * VOLUME asks the repository for the last read volume entry, and other types for the last
     * product episode. Failures are logged and give 0.
     */
    public long getLastReadId(UnitType unitType) {
        try {
            if (unitType == UnitType.VOLUME) {
                return ProductDataRepositoryHolder.getRepository().getLastReadEpisodeId(getProductId(), UnitType.VOLUME);
            }
            return ProductDataRepositoryHolder.getRepository().getLastProductEpisodeId(getProductId());
        } catch (Exception e) {
            AppLog.recordThrowable(e);
            return 0L;
        }
    }

    /**
     * Built from thumb_v_path with the "cover_x2" variant.
     */
    public String getCoverUrl() {
        return ApiClient.getInstance().buildCdnUrl(coverPath, "cover_x2");
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPayType(String value) {
        // Unrecognised values are resolved at once from legacyType when it is known. parseJson
        // reads app_sale_type before is_waitfree, so on a fresh object the value stays UNKNOWN and
        // getPayType resolves it on read. A VOLUME product always resolves to NORMAL.
        payType = AppSaleType.fromValue(value);
        if (payType == AppSaleType.UNKNOWN && legacyType != LegacyPayType.UNKNOWN) {
            payType = resolveDefaultViewType();
        }
    }

    public String getPushGroupTime() {
        return pushGroupTime;
    }

    public void setPushGroupTime(String pushGroupTime) {
        this.pushGroupTime = pushGroupTime;
    }

    /** The product's raw JSON, as the repositories stored it after parsing. */
    public String getJsonText() {
        return jsonString;
    }

    /** Stores the product's raw JSON (the "data" object just parsed). */
    public void setJsonText(String json) {
        jsonString = json;
    }

    /** After a ticket is used or bought: marks the product's ticket as consumed in the local db. */
    public boolean updateBookmarkFlag() {
        return ProductDataRepositoryHolder.getRepository().setTicketConsumedFlag(this, true);
    }

    /** After a ticket is used or bought: stores the product type as the last read episode type. */
    public boolean isRegistered() {
        return ProductDataRepositoryHolder.getRepository().setLastEpisodeType(this);
    }

    /** After a purchase: stores the product's ticket total (its gift tickets) in the local db. */
    public boolean isBookmarked() {
        return ProductDataRepositoryHolder.getRepository().setTicketTotalCount(this);
    }

    /** After a purchase: stores the server's response time as the last purchase time. */
    public boolean claimCoupon(String responseTime) {
        return ProductDataRepositoryHolder.getRepository().setLastPurchasedAt(getProductId(), responseTime);
    }

    public boolean updateBookmarkInfo() {
        return ProductDataRepositoryHolder.getRepository().setTicketTotalCount(this);
    }

    public Date getLastBuyAt() {
        return lastBuyAt;
    }

    public ConcurrentHashMap<String, Integer> getVolumeCounters() {
        return volumeCounters;
    }

    /**
     * An unmatched code gives UNKNOWN here. Only the notice parsers' Moshi adapter turns unknown
     * ViewType strings into null.
     */
    public void setHomeType(String value) {
        homeType = ViewType.fromValue(value);
    }

    /**
     * getRecentEpisode and getNextEpisode match list entries against this id.
     */
    public long getRecentId() {
        return getProductType() == UnitType.VOLUME ? getRecentVolumeId() : getRecentEpisodeId();
    }

    public int getWaitfreeCount() {
        return waitfreeCount;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public void setStartedSaleAt(String value) {
        if (TextUtil.isBlankOrNullString(value)) {
            return;
        }
        try {
            startedSaleAt = new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(value);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public int getGiftTicketCount() {
        return giftTicket;
    }

    public int getWaitfreeReadCount() {
        return waitfreeReadCount;
    }

    /**
     * "asc" and "desc" match exactly and case-sensitively. Anything else gives UNKNOWN, replacing
     * the ASC default.
     */
    public void setSortOrder(String value) {
        sortOrder = SortOrder.fromValue(value);
    }

    public void setSaleStatus(String value) {
        saleStatus = SaleStatus.fromValue(value);
    }

    /**
     * 최근 본 회차(또는 권)의 다음 항목을 준다.
     */
    public ProductEpisodeVO getNextEpisode() {
        try {
            // Needs at least two episodes. The recent entry, or the first one when the recent id
            // is not in the list, is found and the entry after it is returned. With three episodes
            // and the last one recent, nextIndex is 3 and the result is null.
            if (getEpisodes() != null && getEpisodes().size() > 1 && getRecentId() > 0L && getRecentEpisode() != null) {
                int nextIndex = -1;
                for (int i = 0; i < getEpisodes().size(); i++) {
                    if (getRecentEpisode().getId() == getEpisodes().get(i).getId()) {
                        nextIndex = i + 1;
                        break;
                    }
                }
                if (nextIndex >= 0 && nextIndex < getEpisodes().size()) {
                    return getEpisodes().get(nextIndex);
                }
                return null;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /** Recomputes the millis left until the next wait-free charge from chargedAt. */
    public void refreshChargeTime() {
        remainTimestamp = getChargeRemainingMillis();
    }

    /** Not yet released: the release time is still in the future. */
    public boolean isPreRelease() {
        // Compared with the device clock. releaseDateTime starts at a past placeholder, so this
        // stays false until a future release_date_time parses.
        return releaseDateTime != null && releaseDateTime.after(new Date());
    }

    /** The next wait-free charge time in millis, or 0 when none is known. */
    public long getNextUpdateAt() {
        return chargedAt != null ? chargedAt.getTime() : 0L;
    }

    /** Millis until the next wait-free charge; 0 when none is pending. */
    public long getChargeRemainingMillis() {
        // For example, a chargedAt 10 minutes ahead gives 600000, while a past or missing
        // chargedAt gives 0.
        return Math.max(0L, getNextUpdateAt() - System.currentTimeMillis());
    }

    /** The whole wait-free charge period (hours) in millis. */
    public long getChargeBarMillis() {
        // For example, a period of 24 gives 86400000 millis.
        return java.util.concurrent.TimeUnit.HOURS.toMillis(waitfreePeriod);
    }

    public Date getChargedAt() {
        return chargedAt;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public int getOnSaleCount() {
        return onSaleCount;
    }

    public int getWaitfreePeriodOrigin() {
        return waitfreePeriodOrigin;
    }

    /**
     * Upper-cases with Locale.ROOT and takes the first FixedPriceType whose value matches. No
     * match keeps the previous type, and null input throws.
     */
    public void setFixedPriceType(String value) {
        for (FixedPriceType type : FixedPriceType.values()) {
            if (type.getValue().equals(value.toUpperCase(Locale.ROOT))) {
                fixedPriceType = type;
                break;
            }
        }
    }

    public void setThumbType(String value) {
        thumbType = ThumbType.fromValue(value);
    }

    /**
     * Without force, all three pre-order keys must be present, or nothing is stored. With force,
     * missing keys are written as "", a fixed placeholder date string and 0. Any exception is
     * logged and gives false.
     */
    public boolean savePreOrderInfo(JSONObject jobj, boolean force) {
        try {
            if (!force && (!jobj.has("po_title") || !jobj.has("po_reserved_sale_at") || !jobj.has("po_bonus_coin"))) {
                return false;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("po_title", jobj.optString("po_title", ""));
            map.put("po_reserved_sale_at", jobj.optString("po_reserved_sale_at", "2000-01-01 00:00:00"));
            map.put("po_bonus_coin", jobj.optInt("po_bonus_coin", 0));
            JSONObject preOrderData = new JSONObject(map);
            ProductDataRepositoryHolder.getRepository().setPreOrderInfo(getProductId(), preOrderData.toString());
            return true;
        } catch (Exception e) {
            AppLog.recordThrowable(e);
            return false;
        }
    }

    /**
     * Includes pre-orders: 10 volumes on sale and 2 pre-orders give 12.
     */
    public int getOnSaleVolumeCount() {
        return onSaleVolumeCount + getPoCount();
    }

    public int getWaitfreePeriod() {
        return waitfreePeriod;
    }

    public void setFromComingSoon(String fromComingSoon) {
        this.fromComingSoon = fromComingSoon;
    }

    public void setTicketModifiedAt(String value) {
        if (TextUtil.isBlankOrNullString(value)) {
            return;
        }
        try {
            ticketModifiedAt = new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(value);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getWaitFreeFlag() {
        return waitFreeFlag;
    }

    public void setGenreTagId(long genreTagId) {
        this.genreTagId = genreTagId;
    }

    public void setDalriVanIsLimited(String dalriVanIsLimited) {
        this.dalriVanIsLimited = dalriVanIsLimited;
    }

    public boolean deleteFromLocalDb() {
        ProductDataRepositoryHolder.getRepository().insertProduct(this);
        return true;
    }

    /**
     * Needs both a non-blank banner path and a positive bonus coin; otherwise the result is "".
     */
    public String getPreOrderText() {
        if (!TextUtil.isBlankOrNullString(poBonusBannerPath) && getPoBonusCoin() > 0) {
            return ApiClient.getInstance().buildCdnUrl(poBonusBannerPath, "x2");
        }
        return "";
    }

    public String getCustomText() {
        return customText;
    }

    public void setGenreTagName(String genreTagName) {
        this.genreTagName = genreTagName;
    }

    public void setDalriVanUsedCount(int dalriVanUsedCount) {
        this.dalriVanUsedCount = dalriVanUsedCount;
    }

    /**
     * Publish status read from "publish_status". Each code is a single letter.
     */
    public enum SerialStatus {
        UNKNOWN("", -100),
        FINISH("F", 1),
        RUN("R", 10),
        PAUSE("P", 100);

        private final String value;
        private final int code;

        SerialStatus(String value, int code) {
            this.value = value;
            this.code = code;
        }

        /**
         * Null input throws because equals is called on it, and unmatched input gives UNKNOWN. The
         * same holds for every fromValue in this class.
         */
        public static SerialStatus fromValue(String value) {
            for (SerialStatus status : values()) {
                if (value.equals(status.value)) {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }

    public enum SortOrder {
        UNKNOWN("", -100),
        ASC("asc", 1),
        DESC("desc", 2);

        private final String value;
        private final int code;

        SortOrder(String value, int code) {
            this.value = value;
            this.code = code;
        }

        /**
         * For example, 2 gives DESC and 0 gives UNKNOWN.
         */
        public static SortOrder fromCode(int code) {
            for (SortOrder order : values()) {
                if (code == order.code) {
                    return order;
                }
            }
            return UNKNOWN;
        }

        public static SortOrder fromValue(String value) {
            for (SortOrder order : values()) {
                if (value.equals(order.value)) {
                    return order;
                }
            }
            return UNKNOWN;
        }

        public int getCode() {
            return code;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Values of the "is_waitfree" string. resolveDefaultViewType turns only "Y" into WAIT_FREE.
     */
    public enum LegacyPayType {
        UNKNOWN("", -100),
        LEGACY_NORMAL("N", 1),
        LEGACY_WAIT_FREE("Y", 10),
        LEGACY_NOW_FREE("O", 20);

        private final String value;
        private final int code;

        LegacyPayType(String value, int code) {
            this.value = value;
            this.code = code;
        }

        public static LegacyPayType fromValue(String value) {
            for (LegacyPayType type : values()) {
                if (value.equals(type.value)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Parsed by setPurchaseType; isPurchaseTypeBoth checks for BOTH ("B").
     */
    public enum PurchaseType {
        UNKNOWN("", -100),
        EPISODE("E", 1),
        VOLUME("V", 2),
        BOTH("B", 3);

        private final String value;
        private final int code;

        PurchaseType(String value, int code) {
            this.value = value;
            this.code = code;
        }

        public static PurchaseType fromValue(String value) {
            for (PurchaseType type : values()) {
                if (value.equals(type.value)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    @JsonClass(generateAdapter = false)
    public enum UpdateType {
        UNKNOWN("", 0),
        @Json(name = "N") NEW("N", 1),
        @Json(name = "U") UP("U", 2),
        @Json(name = "X") NONE("X", 100);

        private final String value;
        private final int code;

        UpdateType(String value, int code) {
            this.value = value;
            this.code = code;
        }

        public static UpdateType fromValue(String value) {
            for (UpdateType type : values()) {
                if (value.equals(type.value)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    @JsonClass(generateAdapter = false)
    public enum BrandType {
        UNKNOWN("", 0),
        @Deprecated @Json(name = "P") ZENTEREX("P", 1),
        @Json(name = "S") SMARTOON("S", 2),
        @Json(name = "X") NONE("X", 9);

        private final String value;
        private final int code;

        BrandType(String value, int code) {
            this.value = value;
            this.code = code;
        }

        public static BrandType fromValue(String value) {
            for (BrandType type : values()) {
                if (value.equals(type.value)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Read from "bm_type2" by parseJson through fromValue, which matches bmValue exactly.
     */
    @JsonClass(generateAdapter = false)
    public enum BmType {
        UNKNOWN("", 0),
        @Json(name = "M") WAIT_FREE("M", 201),
        /** Volume (book) sale: the volume list of a page. */
        @Json(name = "V") VOLUME("V", 202),
        @Json(name = "X") NONE("X", 299);

        private final String bmValue;
        private final int code;

        BmType(String value, int code) {
            this.bmValue = value;
            this.code = code;
        }

        public String getValue() {
            return bmValue;
        }

        /** Label of the type in the BM list toolbar; only VOLUME has one of its own. */
        public String getTitle() {
            // Reads a string resource through the application instance, so that instance must
            // exist when this is called.
            return this == VOLUME ? AppGlobalApplication.getAppApplication().getString(com.telnelor.fr.R.string.bm_type_volume) : "";
        }

        public static BmType fromValue(String value) {
            for (BmType type : values()) {
                if (value.equals(type.bmValue)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * fromCode maps the category id; the codes are 1, 2 and 4.
     */
    public enum ProductKind {
        UNKNOWN(-100),
        NORMAL(1),
        SMARTOON(2),
        SERIES_MAGAZINE(4);

        private final int code;

        ProductKind(int code) {
            this.code = code;
        }

        public static ProductKind fromCode(int code) {
            for (ProductKind kind : values()) {
                if (code == kind.code) {
                    return kind;
                }
            }
            return UNKNOWN;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Several constants share the empty value. Because fromValue returns the first match in
     * declaration order, "" yields UNKNOWN, and fromValue never produces the LOCAL_DB entries.
     */
    public enum SaleStatus {
        UNKNOWN("", -100),
        LOCAL_DB_DELETED("", -10),
        LOCAL_DB_BOOKMARK("", -1),
        LOCAL_DB_DEFAULT("", 0),
        READY("R", 1),
        OPEN("O", 10),
        STOP("S", 100),
        RESERVED("V", 1000),
        STOP_EPISODE_TAB("STOP_EPISODE_TAB", 111),
        STOP_VOLUME_TAB("STOP_VOLUME_TAB", 112),
        LOCAL_CACHE_FORCE_DELETE("X", -21);

        private final String value;
        private final int code;

        SaleStatus(String value, int code) {
            this.value = value;
            this.code = code;
        }

        /**
         * For example, "O" gives OPEN, "X" gives LOCAL_CACHE_FORCE_DELETE and "" gives UNKNOWN.
         */
        public static SaleStatus fromValue(String value) {
            for (SaleStatus status : values()) {
                if (value.equals(status.value)) {
                    return status;
                }
            }
            return UNKNOWN;
        }

        public int getCode() {
            return code;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * "A" maps to WEBTOON and "B" to NORMAL. getHomeType and getViewType both return this same
     * field.
     */
    public enum ViewType {
        UNKNOWN("", -100),
        NORMAL("B", 1),
        WEBTOON("A", 10);

        private final String value;
        private final int code;

        ViewType(String value, int code) {
            this.value = value;
            this.code = code;
        }

        public static ViewType fromValue(String value) {
            for (ViewType type : values()) {
                if (value.equals(type.value)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Read from "thumb_type"; an unmatched code gives UNKNOWN.
     */
    public enum ThumbType {
        UNKNOWN("", -100),
        PRODUCT("P", 10),
        EPISODE("E", 20);

        private final String value;
        private final int code;

        ThumbType(String value, int code) {
            this.value = value;
            this.code = code;
        }

        public static ThumbType fromValue(String value) {
            for (ThumbType type : values()) {
                if (value.equals(type.value)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * setChargeAlarm stores a state, and isChargeAlarmEnabled compares the stored int against
     * ENABLE's value 1.
     */
    public enum ChargeAlarmState {
        UNKNOWN(-100),
        DISABLE(0),
        ENABLE(1);

        private final int value;

        ChargeAlarmState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * updateFetchState passes this state to the repository's setChangeFlag.
     */
    public enum FetchState {
        UNKNOWN(-100),
        FETCHED(0),
        FETCH_PREPARE_TARGET_DATA(1);

        private final int value;

        FetchState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
