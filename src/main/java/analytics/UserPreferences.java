/*
 * Stores the app's per-user settings, counters, cached JSON and timestamps as key-value entries in
 * a PreferenceStore taken from the application object, and is reached through a lazily created
 * singleton. Most methods are one-line getters or setters on a fixed string key, and each getter
 * returns a default when the key is absent. A few methods keep a list inside a single string,
 * joined by commas or by the separator field, and rewrite the whole string on each change. The
 * session id is passed through a KeyStoreCipher when it is stored and when it is read.
 * clearUserData and clearAllPreferences wipe stored state, cancel the charge alarm and truncate
 * every local database table, and dispose drops the singleton.
 */
package analytics;

import android.content.Context;

import bl.AppLog;
import app.common.utils.ScreenUtils;
import app.common.utils.TextUtil;
import app.crypto.KeyStoreCipher;
import app.db.ProductDataRepositoryHolder;
import lifecycle.Disposable;
import app.quicklink2.SortOrder;
import viewer.Orientation;
import com.telnelor.fr.application.AppGlobalApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Implements Disposable because getInstance registers each new instance with the application
 * object, and that object can later call dispose to release it.
 */
public class UserPreferences implements Disposable {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built object.
     */
    private static volatile UserPreferences instance;
    /**
     * The single backing store. Every key this class reads or writes lives here, so all callers of
     * the singleton share the same values.
     */
    private PreferenceStore preferences;
    /**
     * Used only by getUserSessionId and setUserSessionId, always with the alias "RANK_GOLD_TOKEN".
     */
    private KeyStoreCipher cipher;
    /**
     * Joins the search keyword history entries. Only the keyword history methods use it;
     * addCheckedMessageFeedId declares its own local comma separator with the same name.
     */
    private final String separator = "@@_@@";
    /** A pre-order cancel waiting to be sent; the cancel screen clears it before each request. */
    public Object pendingCancel;

    /**
     * Fetches the store from the application object, so the application instance must exist before
     * the first getInstance call.
     */
    protected UserPreferences() {
        cipher = new KeyStoreCipher();
        preferences = AppGlobalApplication.getAppInstance().getHelper();
    }

    /**
     * Double-checked locking. The outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both passed the outer check from building two
     * instances.
     */
    public static UserPreferences getInstance() {
        if (instance == null) {
            synchronized (UserPreferences.class) {
                if (instance == null) {
                    instance = new UserPreferences();
                    // Registration happens only when a new instance is built, so a rebuild after
                    // dispose registers again.
                    AppGlobalApplication.getAppInstance().addDisposable(instance);
                }
            }
        }
        return instance;
    }

    /**
     * Empties every table of the product data repository. Both clear methods call this after
     * resetting the sync state.
     */
    private void resetTaskState() {
        ProductDataRepositoryHolder.getRepository().truncateAllTables();
    }

    private void resetSyncState() {
        ChargeAlarmManager.getInstance().cancelAlarm();
    }

    /**
     * Returns the raw cached JSON text, or an empty string when nothing is cached. Parsing is left
     * to the caller.
     */
    public String getBookmarkRecommendProductsJson() {
        return preferences.getString("KEY_BOOKMARK_RECOMMEND_PRODUCTS_TO_JSON_STRING", "");
    }

    public void setBookmarkRecommendProductsJson(String json) {
        preferences.putString2("KEY_BOOKMARK_RECOMMEND_PRODUCTS_TO_JSON_STRING", json);
    }

    public String getPaidRecommendProductsJson() {
        return preferences.getString("KEY_PAID_RECOMMEND_PRODUCTS_TO_JSON_STRING", "");
    }

    public void setPaidRecommendProductsJson(String json) {
        preferences.putString2("KEY_PAID_RECOMMEND_PRODUCTS_TO_JSON_STRING", json);
    }

    public String getUpdateRecommendProductsJson() {
        return preferences.getString("KEY_UPDATE_RECOMMEND_PRODUCTS_TO_JSON_STRING", "");
    }

    public void setUpdateRecommendProductsJson(String json) {
        preferences.putString2("KEY_UPDATE_RECOMMEND_PRODUCTS_TO_JSON_STRING", json);
    }

    public String getWufRecommendProductsJson() {
        return preferences.getString("KEY_WUF_RECOMMEND_PRODUCTS_TO_JSON_STRING", "");
    }

    public void setWufRecommendProductsJson(String json) {
        preferences.putString2("KEY_WUF_RECOMMEND_PRODUCTS_TO_JSON_STRING", json);
    }

    public String getHistoryRecommendProductsJson() {
        return preferences.getString("KEY_HISTORY_RECOMMEND_PRODUCTS_TO_JSON_STRING", "");
    }

    public void setHistoryRecommendProductsJson(String json) {
        preferences.putString2("KEY_HISTORY_RECOMMEND_PRODUCTS_TO_JSON_STRING", json);
    }

    /**
     * The timestamp is stored as the caller's text, with no format check in this class.
     */
    public String getMetaInfoLastResponseAt() {
        return preferences.getString("KEY_META_INFO_LAST_RESPONSE_AT", "");
    }

    public void setMetaInfoLastResponseAt(String date) {
        preferences.putString2("KEY_META_INFO_LAST_RESPONSE_AT", date);
    }

    public String getRecentHomeProductsUpdatedAt() {
        return preferences.getString("KEY_RECENT_HOME_RECENT_PRODUCTS_UPDATED_AT", "");
    }

    public void setRecentHomeProductsUpdatedAt(String date) {
        preferences.putString2("KEY_RECENT_HOME_RECENT_PRODUCTS_UPDATED_AT", date);
    }

    public String getRecentPurchasedProduct() {
        return preferences.getString("KEY_RECENT_PURCHASED_PRODUCT", "");
    }

    /**
     * Keeps a comma-joined list of purchased product ids without duplicates. For example, with
     * "12,34" stored, adding "56" writes "12,34,56", while adding "34" writes nothing.
     */
    public void addRecentPurchasedProduct(String productId) {
        if(getRecentPurchasedProduct() == "") {
            preferences.putString2("KEY_RECENT_PURCHASED_PRODUCT", productId);
        } else {
            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before
            // add can be called.
            ArrayList<String> list = new ArrayList<>(Arrays.asList(getRecentPurchasedProduct().split(",")));
            if (!list.contains(productId)) {
                list.add(productId);
                // Rejoining keeps insertion order, so the oldest id comes first and the newest
                // comes last.
                preferences.putString2("KEY_RECENT_PURCHASED_PRODUCT", list.stream().collect(Collectors.joining(",")));
            }
        }
    }

    public void clearRecentPurchasedProduct() {
        preferences.putString2("KEY_RECENT_PURCHASED_PRODUCT", "");
    }

    public String getRecentBookmarkedProduct() {
        // The misspelled key must stay exactly as written, because stored ids are found only under
        // this exact string.
        return preferences.getString("KEY_RECENT_BOOKMAKRED_PRODUCT", "");
    }

    /**
     * Works the same way as addRecentPurchasedProduct, but on the bookmarked list: an id that is
     * already present is skipped and nothing is written.
     */
    public void addRecentBookmarkedProduct(String productId) {
        if(getRecentBookmarkedProduct() == "") {
            preferences.putString2("KEY_RECENT_BOOKMAKRED_PRODUCT", productId);
        } else {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(getRecentBookmarkedProduct().split(",")));
            if (!list.contains(productId)) {
                list.add(productId);
                preferences.putString2("KEY_RECENT_BOOKMAKRED_PRODUCT", list.stream().collect(Collectors.joining(",")));
            }
        }
    }

    public void clearRecentBookmarkedProduct() {
        preferences.putString2("KEY_RECENT_BOOKMAKRED_PRODUCT", "");
    }

    /**
     * Removes the id only when the list is non-empty and contains it. For example, "12,34,56"
     * minus "34" becomes "12,56", and removing the only id leaves an empty string.
     */
    public void removeRecentBookmarkedProduct(String productId) {
        if(getRecentBookmarkedProduct() != "") {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(getRecentBookmarkedProduct().split(",")));
            if(list.contains(productId)) {
                // ArrayList.remove(Object) drops only the first match. The add methods never
                // insert duplicates, so that is the only copy.
                list.remove(productId);
                preferences.putString2("KEY_RECENT_BOOKMAKRED_PRODUCT", list.stream().collect(Collectors.joining(",")));
            }
        }
    }

    public String getRecentReadProduct() {
        return preferences.getString("KEY_RECENT_READ_PRODUCT", "");
    }

    /**
     * Same dedupe-and-append logic as the other recent lists, applied to products the user has
     * read.
     */
    public void addRecentReadProduct(String productId) {
        if(getRecentReadProduct() == "") {
            preferences.putString2("KEY_RECENT_READ_PRODUCT", productId);
        } else {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(getRecentReadProduct().split(",")));
            if (!list.contains(productId)) {
                list.add(productId);
                preferences.putString2("KEY_RECENT_READ_PRODUCT", list.stream().collect(Collectors.joining(",")));
            }
        }
    }

    public void clearRecentReadProduct() {
        preferences.putString2("KEY_RECENT_READ_PRODUCT", "");
    }

    /**
     * Records the id in both the read list and the bookmarked list. Each list dedupes on its own,
     * and the purchased list is not touched.
     */
    public void addRecentProduct(String productId) {
        addRecentReadProduct(productId);
        addRecentBookmarkedProduct(productId);
    }

    public boolean isWelmeVanHorizontalScrollNotified() {
        return preferences.getBoolean("KEY_VIEWER_END_HORIZONTAL_SCROLL_AVAILABLE_NOTIFIED", false);
    }

    public void setWelmeVanHorizontalScrollNotified(boolean notified) {
        preferences.putBoolean2("KEY_VIEWER_END_HORIZONTAL_SCROLL_AVAILABLE_NOTIFIED", notified);
    }

    public boolean isWelmeVanVerticalScrollNotified() {
        return preferences.getBoolean("KEY_VIEWER_END_VERTICAL_SCROLL_AVAILABLE_NOTIFIED", false);
    }

    public void setWelmeVanVerticalScrollNotified(boolean notified) {
        preferences.putBoolean2("KEY_VIEWER_END_VERTICAL_SCROLL_AVAILABLE_NOTIFIED", notified);
    }

    /** The audio book player's speed, 1.0 until the reader picks one. */
    public float getAudioBookPlaySpeed() {
        // The speed is kept as text. Float.parseFloat throws NumberFormatException if the stored
        // text is not a number.
        return Float.parseFloat(preferences.getString("KEY_AUDIO_BOOK_PLAY_SPEED", "1.0"));
    }

    public void setAudioBookPlaySpeed(float speed) {
        // For example, 1.5f is stored as "1.5" and reads back as 1.5f.
        preferences.putString2("KEY_AUDIO_BOOK_PLAY_SPEED", Float.toString(speed));
    }

    public boolean isAudioBookAutoPlayMode() {
        return preferences.getBoolean("KEY_AUDIO_BOOK_AUTO_PLAY_MODE", false);
    }

    public void setAudioBookAutoPlayMode(boolean autoPlay) {
        preferences.putBoolean2("KEY_AUDIO_BOOK_AUTO_PLAY_MODE", autoPlay);
    }

    public boolean isShownAudioBookAutoPlayGuide() {
        return preferences.getBoolean("KEY_AUDIO_BOOK_AUTO_PLAY_GUIDE_SHOWN", false);
    }

    public void setShownAudioBookAutoPlayGuide(boolean shown) {
        preferences.putBoolean2("KEY_AUDIO_BOOK_AUTO_PLAY_GUIDE_SHOWN", shown);
    }

    public String getProductNormalListDefaultType() {
        return preferences.getString("product_normal_list_default_type", "");
    }

    public void setProductNormalListDefaultType(String type) {
        preferences.putString2("product_normal_list_default_type", type);
    }

    public String getProductThemeListDefaultType() {
        return preferences.getString("product_theme_list_default_type", "");
    }

    public void setProductThemeListDefaultType(String type) {
        preferences.putString2("product_theme_list_default_type", type);
    }

    public long getSplashActivityCreatedAt() {
        return preferences.getLong("KEY_SPLASH_ACTIVITY_ON_CREATED_AT", 0);
    }

    public void setSplashActivityCreatedAt(long createdAt) {
        preferences.putLong2("KEY_SPLASH_ACTIVITY_ON_CREATED_AT", createdAt);
    }

    public boolean isProductHomeTutorialComplete() {
        return preferences.getBoolean("product_home_tutorial_complete", false);
    }

    public void setProductHomeTutorialComplete(boolean complete) {
        preferences.putBoolean2("product_home_tutorial_complete", complete);
    }

    public boolean isProductHomeGiftTicketTutorialComplete() {
        return preferences.getBoolean("product_home_gift_ticket_tutorial_complete", false);
    }

    public void setProductHomeGiftTicketTutorialComplete(boolean complete) {
        preferences.putBoolean2("product_home_gift_ticket_tutorial_complete", complete);
    }

    public boolean isProductHomeBookmarkTooltipComplete() {
        // Defaults to true, unlike the other tutorial flags here, so the tooltip counts as
        // complete until false is stored explicitly.
        return preferences.getBoolean("product_home_bookmark_tooltip_complete", true);
    }

    public void setProductHomeBookmarkTooltipComplete(boolean complete) {
        preferences.putBoolean2("product_home_bookmark_tooltip_complete", complete);
    }

    public int getProductHomeBookmarkTooltipDisplayCount() {
        return preferences.getInt("product_home_bookmark_tooltip_display_count", 0);
    }

    public void setProductHomeBookmarkTooltipDisplayCount(int displayCount) {
        preferences.putInt2("product_home_bookmark_tooltip_display_count", displayCount);
    }

    /**
     * Read-modify-write. A stored 2 becomes 3, and with nothing stored the default 0 becomes 1.
     */
    public void incrementProductHomeBookmarkTooltipDisplayCount() {
        int currentCount = getProductHomeBookmarkTooltipDisplayCount();
        setProductHomeBookmarkTooltipDisplayCount(currentCount + 1);
    }

    public long getProductHomeBookmarkTooltipFirstProductId() {
        // Returns -1 when no product id has been stored.
        return preferences.getLong("product_home_bookmark_tooltip_first_displayed_product_id", -1);
    }

    public void setProductHomeBookmarkTooltipFirstProductId(long firstProductId) {
        preferences.putLong2("product_home_bookmark_tooltip_first_displayed_product_id", firstProductId);
    }

    public long getBookmarkHintShownAt() {
        // Zero means no time has been recorded yet. The unit is whatever the caller stores.
        return preferences.getLong("product_home_bookmark_hint_shown_at", 0);
    }

    public void setBookmarkHintShownAt(long shownAt) {
        preferences.putLong2("product_home_bookmark_hint_shown_at", shownAt);
    }

    public long getReviewRequestedAt() {
        return preferences.getLong("product_home_review_requested_at", 0);
    }

    public void setReviewRequestedAt(long requestedAt) {
        preferences.putLong2("product_home_review_requested_at", requestedAt);
    }

    public boolean hasUsedBookmark() {
        return preferences.getBoolean("product_home_used_bookmark", false);
    }

    public void setUsedBookmark(boolean used) {
        preferences.putBoolean2("product_home_used_bookmark", used);
    }

    public boolean isWaitFreeNoticeShown() {
        return preferences.getBoolean("product_home_wait_free_notice_shown", false);
    }

    public void setWaitFreeNoticeShown(boolean shown) {
        preferences.putBoolean2("product_home_wait_free_notice_shown", shown);
    }

    /**
     * This class writes the gift ticket check time but has no matching getter.
     */
    public void setGiftTicketCheckedAt(long checkedAt) {
        preferences.putLong2("product_home_gift_ticket_checked_at", checkedAt);
    }

    public void setEntryTag(String entryTag) {
        preferences.putString2("product_home_entry_tag", entryTag);
    }

    public void setDalriVanProductId(String productId) {
        preferences.putString2("time_saving_product_id", productId);
    }

    public void setLastDalriVanProductId(String productId) {
        preferences.putString2("last_time_saving_product_id", productId);
    }

    public boolean isProductHomeSaleTypeTabTooltipComplete() {
        return preferences.getBoolean("product_home_sale_type_tab_tooltip_complete", false);
    }

    public void setProductHomeSaleTypeTabTooltipComplete(boolean complete) {
        preferences.putBoolean2("product_home_sale_type_tab_tooltip_complete", complete);
    }

    public boolean isMypageAccountTooltipFinished() {
        return preferences.getBoolean("is_finished_mypage_account_tooltip", false);
    }

    public void setMypageAccountTooltipFinished(boolean finished) {
        preferences.putBoolean2("is_finished_mypage_account_tooltip", finished);
    }

    /**
     * Returns a boxed Boolean that autoboxes the primitive from the store, so it is never null.
     */
    public Boolean isForceSyncBookmarkFromServer() {
        return preferences.getBoolean("KEY_ENABLE_FORCE_SYNC_BOOKMARK_FROM_SERVER", false);
    }

    /**
     * The enable and disable pair write true and false to the same key that
     * isForceSyncBookmarkFromServer reads.
     */
    public void enableForceSyncBookmarkFromServer() {
        preferences.putBoolean2("KEY_ENABLE_FORCE_SYNC_BOOKMARK_FROM_SERVER", true);
    }

    public void disableForceSyncBookmarkFromServer() {
        preferences.putBoolean2("KEY_ENABLE_FORCE_SYNC_BOOKMARK_FROM_SERVER", false);
    }

    public Boolean isForceSyncBookshelfFromServer() {
        return preferences.getBoolean("KEY_ENABLE_FORCE_SYNC_BOOKSHELF_FROM_SERVER", false);
    }

    public void enableForceSyncBookshelfFromServer() {
        preferences.putBoolean2("KEY_ENABLE_FORCE_SYNC_BOOKSHELF_FROM_SERVER", true);
    }

    public void disableForceSyncBookshelfFromServer() {
        preferences.putBoolean2("KEY_ENABLE_FORCE_SYNC_BOOKSHELF_FROM_SERVER", false);
    }

    public Boolean isForceSyncPurchasedFromServer() {
        return preferences.getBoolean("KEY_ENABLE_FORCE_SYNC_PURCHASED_FROM_SERVER", false);
    }

    public void enableForceSyncPurchasedFromServer() {
        preferences.putBoolean2("KEY_ENABLE_FORCE_SYNC_PURCHASED_FROM_SERVER", true);
    }

    public void disableForceSyncPurchasedFromServer() {
        preferences.putBoolean2("KEY_ENABLE_FORCE_SYNC_PURCHASED_FROM_SERVER", false);
    }

    public boolean isFirebaseRemoteConfigUsable() {
        // Defaults to true, so remote config counts as usable until false is stored.
        return preferences.getBoolean("KEY_FIREBASE_REMOTE_CONFIG_USABLE", true);
    }

    public void setFirebaseRemoteConfigUsable(boolean usable) {
        preferences.putBoolean2("KEY_FIREBASE_REMOTE_CONFIG_USABLE", usable);
    }

    public int getUserTargetId() {
        return preferences.getInt("user_target_id", 0);
    }

    public void setUserTargetId(int targetId) {
        preferences.putInt2("user_target_id", targetId);
    }

    public String getUserSerialCode() {
        return preferences.getString("user_serial_code", "");
    }

    public String getUserId() {
        return preferences.getString("user_id", "");
    }

    /**
     * Writes the same value under both user_id and user_serial_code, so the two keys always end up
     * equal after this call.
     */
    public void setUserIdAndSerialCode(String idAndSerialCode) {
        preferences.putString2("user_id", idAndSerialCode);
        preferences.putString2("user_serial_code", idAndSerialCode);
    }

    /**
     * Writes the same two keys as setUserIdAndSerialCode, only in the opposite order.
     * clearUserData calls both with an empty string.
     */
    public void setUserSerialCodeAndId(String idAndSerialCode) {
        preferences.putString2("user_serial_code", idAndSerialCode);
        preferences.putString2("user_id", idAndSerialCode);
    }

    public int getUserCoinTotal() {
        return preferences.getInt("user_coin_total", 0);
    }

    public void setUserCoinTotal(int totalCoin) {
        preferences.putInt2("user_coin_total", totalCoin);
    }

    public int getUserBuyCoinTotal() {
        return preferences.getInt("user_buy_coin_total", 0);
    }

    public void setUserBuyCoinTotal(int totalCoin) {
        preferences.putInt2("user_buy_coin_total", totalCoin);
    }

    public int getUserGiftCoinTotal() {
        return preferences.getInt("user_gift_coin_total", 0);
    }

    public void setUserGiftCoinTotal(int totalCoin) {
        preferences.putInt2("user_gift_coin_total", totalCoin);
    }

    public int getUserDalriVanTicketCount() {
        return preferences.getInt("user_time_saving_ticket_count", 0);
    }

    public void setUserDalriVanTicketCount(int ticketCount) {
        preferences.putInt2("user_time_saving_ticket_count", ticketCount);
    }

    /**
     * The hours the user can take off a wait-free charge: one time ticket takes off one hour, so
     * this is the ticket count held (meta info, product info, before-buy and use answers); 0 means
     * none.
     */
    public int getDalriVanHours() {
        return getUserDalriVanTicketCount();
    }

    /**
     * Returns the decrypted session id, or an empty string when nothing is stored.
     */
    public String getUserSessionId() {
        String sessionId = preferences.getString("user_session_id", "");
        // Without a cipher key the stored value is re-saved through the cipher before reading it back
        if(!cipher.hasKey("RANK_GOLD_TOKEN")) {
            // setUserSessionId encrypts under the same alias before storing, so the value read
            // back on the next line is the cipher's output.
            setUserSessionId(sessionId);
            sessionId = preferences.getString("user_session_id", "");
        }
        // An empty stored value returns an empty string without calling decrypt. Otherwise the
        // alias must match the one setUserSessionId encrypts with, or decryption cannot succeed.
        return !sessionId.isEmpty() ? cipher.decrypt(sessionId, "RANK_GOLD_TOKEN") : "";
    }

    public void setUserSessionId(String sessionId) {
        // clearUserData passes an empty string, so the store holds whatever the cipher produces
        // for empty input.
        String encSessionId = cipher.encrypt(sessionId, "RANK_GOLD_TOKEN");
        preferences.putString2("user_session_id", encSessionId);
    }

    public String getNonCompleteShareJson() {
        return preferences.getString("non_complete_share_json", "");
    }

    public void setNonCompleteShareJson(String json) {
        preferences.putString2("non_complete_share_json", json);
    }

    public String getReviewPopupCurrentKey() {
        return preferences.getString("review_popup_current_key", "");
    }

    public void setReviewPopupCurrentKey(String key) {
        preferences.putString2("review_popup_current_key", key);
    }

    public String getReviewPopupUserInfoJson() {
        return preferences.getString("review_popup_user_info_json", "");
    }

    public void setReviewPopupUserInfoJson(String json) {
        preferences.putString2("review_popup_user_info_json", json);
    }

    public long getCrossPopupGroupOpenDateTime() {
        return preferences.getLong("cross_popup_group_open_date_time", 0);
    }

    public void setCrossPopupGroupOpenDateTime(long groupOpenDateTime) {
        preferences.putLong2("cross_popup_group_open_date_time", groupOpenDateTime);
    }

    public String getPopupUserInfoJson() {
        return preferences.getString("popup_user_info_json", "");
    }

    public void setPopupUserInfoJson(String json) {
        preferences.putString2("popup_user_info_json", json);
    }

    public long getNeedReloadTime() {
        // Any exception from the store is recorded through AppLog and 0 is returned, so callers
        // never see a failure here.
        try {
            return preferences.getLong("need_reload_time", 0);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
            return 0;
        }
    }

    public void setNeedReloadTime(long needReloadTime) {
        // A failed write is only logged, so the previous value, if any, stays in place.
        try {
            preferences.putLong2("need_reload_time", needReloadTime);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Synchronized on the instance, the same lock as updateSearchKeywordHistory, so a clear cannot
     * land in the middle of an update's read and write.
     */
    public synchronized void clearSearchKeywordHistory() {
        preferences.putString2("KEY_SEARCH_KEYWORD_HISTORY_LIST", "");
    }

    /**
     * Returns the keyword history with the newest keyword first, because
     * updateSearchKeywordHistory always prepends.
     */
    public ArrayList<String> getSearchKeywordHistoryList() {
        ArrayList<String> list = new ArrayList<String>();
        try {
            String searchKeywordHistoryListString = preferences.getString("KEY_SEARCH_KEYWORD_HISTORY_LIST", "");
            // For example, "cat@@_@@dog" yields ["cat","dog"]. An empty store yields a list
            // holding one empty string, because splitting "" returns a single empty element.
            list.addAll(Arrays.asList(searchKeywordHistoryListString.split(separator)));
        } catch (Exception e) {
            AppLog.recordThrowable(e);
            // On any failure the stored history is wiped and whatever was collected so far is
            // returned.
            clearSearchKeywordHistory();
        }
        return list;
    }

    /**
     * Moves the keyword to the front of the history, or removes it when isDeleteHistoryItem is
     * true, using one read and one write under the instance lock.
     */
    public synchronized void updateSearchKeywordHistory(String keyword, boolean isDeleteHistoryItem) {
        try {
            // A blank or null keyword returns at once without touching the store.
            if (TextUtil.isBlankOrNullString(keyword)) return;

            String keywordHistoryListString = preferences.getString("KEY_SEARCH_KEYWORD_HISTORY_LIST", "");
            // Removes the keyword together with its trailing separator, which covers every
            // position except the last.
            String remainingHistoryListString = keywordHistoryListString.replace(keyword + separator, "");
            // The second pass catches the keyword when it is the last or the only entry, where no
            // separator follows it.
            remainingHistoryListString = remainingHistoryListString.replace(keyword, "");
            if (isDeleteHistoryItem) {
                preferences.putString2("KEY_SEARCH_KEYWORD_HISTORY_LIST", remainingHistoryListString);
            } else {
                // This tests the original history, not the trimmed one. An empty history gets the
                // keyword alone, with no separator added.
                if (TextUtil.isBlankOrNullString(keywordHistoryListString)) {
                    preferences.putString2("KEY_SEARCH_KEYWORD_HISTORY_LIST", keyword);
                } else {
                    // For example, with "dog@@_@@cat" stored and keyword "cat", the trimmed text
                    // is "dog@@_@@", and the write is "cat@@_@@dog@@_@@". Split drops the trailing
                    // empty piece, so the read gives ["cat","dog"].
                    preferences.putString2("KEY_SEARCH_KEYWORD_HISTORY_LIST", keyword + separator + remainingHistoryListString);
                }
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
            // Any exception logs the throwable and wipes the whole history rather than leaving a
            // partial write.
            clearSearchKeywordHistory();
        }
    }

    public String getAccountEmail() {
        return preferences.getString("account_email", "");
    }

    public void setAccountEmail(String email) {
        preferences.putString2("account_email", email);
    }

    public int getAccountEmailAuthStatus() {
        return preferences.getInt("account_email_auth_status", 0);
    }

    public void setAccountEmailAuthStatus(int authStatus) {
        preferences.putInt2("account_email_auth_status", authStatus);
    }

    /** True when an account email is stored. */
    public boolean hasEmail() {
        return !TextUtil.isBlankOrNullString(getAccountEmail());
    }

    public String getAccountNickname() {
        return preferences.getString("account_nickname", "");
    }

    public void setAccountNickname(String nickname) {
        preferences.putString2("account_nickname", nickname);
    }

    public String getAccountHasProfile() {
        // Defaults to "N" when no profile flag has been stored.
        return preferences.getString("account_has_profile", "N");
    }

    public void setAccountHasProfile(String hasProfile) {
        preferences.putString2("account_has_profile", hasProfile);
    }

    public String getAccountLoginPlatformType() {
        return preferences.getString("account_login_platform_type_flag", "");
    }

    public void setAccountLoginPlatformType(String loginPlatform) {
        preferences.putString2("account_login_platform_type_flag", loginPlatform);
    }

    public boolean isAccountProfiled() {
        // The comparison ignores case, so "y" and "Y" both count as profiled. "N", an empty string
        // or any other value does not.
        return "Y".equals(getAccountHasProfile().toUpperCase(Locale.ROOT));
    }

    public String getAccountSocial() {
        return preferences.getString("account_social", "");
    }

    public void setAccountSocial(String social) {
        preferences.putString2("account_social", social);
    }

    public boolean isAccountProfileActivityShown() {
        return preferences.getBoolean("account_showed_profile_activity", false);
    }

    public void setAccountProfileActivityShown(boolean showed) {
        preferences.putBoolean2("account_showed_profile_activity", showed);
    }

    public long getComingSoonTabFirstOpenedAt() {
        return preferences.getLong("KEY_COMINGSOON_TAB_FIRST_OPENED_AT", 0);
    }

    public void setComingSoonTabFirstOpenedAt(long openedAt) {
        preferences.putLong2("KEY_COMINGSOON_TAB_FIRST_OPENED_AT", openedAt);
    }

    public boolean isComingSoonTabIntroNotified() {
        return preferences.getBoolean("KEY_COMINGSOON_TAB_INTRO_NOTIFIED", false);
    }

    public void setComingSoonTabIntroNotified(boolean notified) {
        preferences.putBoolean2("KEY_COMINGSOON_TAB_INTRO_NOTIFIED", notified);
    }

    public int getComingSoonTabOpenCount() {
        return preferences.getInt("KEY_COMINGSOON_TAB_OPEN_COUNT", 0);
    }

    public void setComingSoonTabOpenCount(int openCount) {
        preferences.putInt2("KEY_COMINGSOON_TAB_OPEN_COUNT", openCount);
    }

    public boolean isAdjustLogSentForReadProductOver10() {
        return preferences.getBoolean("KEY_ADJUST_LOG_SEND_FINISHED_FOR_READ_PRODUCT_OVER_10", false);
    }

    public void setAdjustLogSentForReadProductOver10(boolean isFinished) {
        preferences.putBoolean2("KEY_ADJUST_LOG_SEND_FINISHED_FOR_READ_PRODUCT_OVER_10", isFinished);
    }

    public boolean isPushReceiveEnabled() {
        // The push settings default to true, so notifications count as enabled until the user
        // turns them off.
        return preferences.getBoolean("user_setting_push_receive_status", true);
    }

    public void setPushReceiveEnabled(boolean status) {
        preferences.putBoolean2("user_setting_push_receive_status", status);
    }

    public boolean isPushReceiveForWaitFreeChargeEnabled() {
        return preferences.getBoolean("user_setting_push_receive_status_for_wait_free_charge", true);
    }

    public void setPushReceiveForWaitFreeCharge(boolean status) {
        preferences.putBoolean2("user_setting_push_receive_status_for_wait_free_charge", status);
    }

    /**
     * This class has a getter for this flag but no setter.
     */
    public boolean isPushZeroPlusChargeEnabled() {
        return preferences.getBoolean("user_setting_push_receive_status_for_zero_plus_charge", true);
    }

    public int getFreePlusTab() {
        return preferences.getInt("KEY_FREE_PLUS_TAB", 0);
    }

    public void setFreePlusTab(int tab) {
        preferences.putInt2("KEY_FREE_PLUS_TAB", tab);
    }

    public int getChargeTicketCount() {
        return preferences.getInt("KEY_FREE_PLUS_CHARGE_TICKET_COUNT", 0);
    }

    public int getEventTicketCount() {
        return preferences.getInt("KEY_FREE_PLUS_EVENT_TICKET_COUNT", 0);
    }

    /**
     * Writes the two counts as two separate puts in one call, charge first and event second.
     */
    public void setFreePlusTicketCount(int charge, int event) {
        preferences.putInt2("KEY_FREE_PLUS_CHARGE_TICKET_COUNT", charge);
        preferences.putInt2("KEY_FREE_PLUS_EVENT_TICKET_COUNT", event);
    }

    public void setResponseTime(String responseTime) {
        preferences.putString2("KEY_RESPONSE_TIME", responseTime);
    }

    public boolean isNavigationBarEnabled() {
        return preferences.getBoolean("user_setting_navigation_bar", true);
    }

    public void setNavigationBarEnabled(boolean status) {
        preferences.putBoolean2("user_setting_navigation_bar", status);
    }

    public boolean isStatusBarEnabled() {
        return preferences.getBoolean("user_setting_status_bar", true);
    }

    public void setStatusBarEnabled(boolean status) {
        preferences.putBoolean2("user_setting_status_bar", status);
    }

    public boolean isPaymentAccountConnectPopupHiddenToday() {
        return preferences.getBoolean("payment_account_connect_popup_do_not_show_again_today", false);
    }

    public void setPaymentAccountConnectPopupHiddenToday(boolean hideToday) {
        preferences.putBoolean2("payment_account_connect_popup_do_not_show_again_today", hideToday);
    }

    public long getPaymentAccountConnectPopupLastDisplayedTime() {
        return preferences.getLong("payment_account_connect_popup_last_displayed_time", 0);
    }

    public void setPaymentAccountConnectPopupLastDisplayedTime(long displayedTime) {
        preferences.putLong2("payment_account_connect_popup_last_displayed_time", displayedTime);
    }

    /**
     * Splits the cached file list on commas. An empty store yields a list holding one empty
     * string.
     */
    public ArrayList<String> getVolumeTrialCachedFileList() {
        ArrayList<String> arrayList = new ArrayList<String>();

        try {
            String cachedFileListString = preferences.getString("volume_trial_download_file_cached_list", "");
            arrayList.addAll(Arrays.asList(cachedFileListString.split(",")));
        } catch (Exception e) {
            AppLog.recordThrowable(e);
            clearVolumeTrialCachedFileList();
        }

        return arrayList;
    }

    /**
     * Appends one entry of the form productId@volumeId, so product 12 and volume 7 become "12@7".
     * Nothing here trims old entries or removes duplicates.
     */
    public void addVolumeTrialCachedFile(long productId, long volumeId) {
        try {
            String volumeTrialCachedFile = Long.toString(productId) + "@" + Long.toString(volumeId);
            String volumeTrialCachedFileCircularQueue = preferences.getString("volume_trial_download_file_cached_list", "");

            if (TextUtil.isBlankOrNullString(volumeTrialCachedFileCircularQueue)) {
                preferences.putString2("volume_trial_download_file_cached_list", volumeTrialCachedFile);
            } else {
                // Spaces are stripped from the existing list before the new entry is appended
                // after a comma.
                volumeTrialCachedFileCircularQueue = volumeTrialCachedFileCircularQueue.replace(" ", "");
                final String CACHED_FILE_LIST_SEPARATOR = ",";
                preferences.putString2("volume_trial_download_file_cached_list", volumeTrialCachedFileCircularQueue + CACHED_FILE_LIST_SEPARATOR + volumeTrialCachedFile);
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
            // Any exception logs the throwable and empties the whole cached file list.
            clearVolumeTrialCachedFileList();
        }
    }

    public void clearVolumeTrialCachedFileList() {
        preferences.putString2("volume_trial_download_file_cached_list", "");
    }

    /**
     * Joins the value's md5 with the value itself, separated by a colon, and encrypts the result.
     * For example, "abc" becomes md5("abc") + ":abc" before encryption. The method is synchronized
     * on the instance.
     */
    public synchronized String hashKey(String givenValue) {
        String hash = DeviceInfo.getInstance().md5(givenValue) + ":" + givenValue;
        return DeviceInfo.getInstance().encryptAes(hash);
    }

    public String getUserLastAdRewardReceivedAt() {
        return preferences.getString("user_last_ad_reward_received_at", "");
    }

    public void setUserLastAdRewardReceivedAt(String datetime) {
        preferences.putString2("user_last_ad_reward_received_at", datetime);
    }

    public String getUserAdRewardGachaCode() {
        return preferences.getString("user_ad_reward_gacha_code", "");
    }

    public void setUserAdRewardGachaCode(String code) {
        preferences.putString2("user_ad_reward_gacha_code", code);
    }

    public void setUserPushToken(String token) {
        preferences.putString2("user_push_token", token);
    }

    public String getUserPushToken() {
        return preferences.getString("user_push_token", "");
    }

    public int getUserAttendancePrizeNewBadgeCount() {
        return preferences.getInt("user_attendance_prize_new_badge_count", 0);
    }

    public void setUserAttendancePrizeNewBadgeCount(int count) {
        preferences.putInt2("user_attendance_prize_new_badge_count", count);
    }

    public void setUserAttendanceLastCheckInTime(String datetime) {
        preferences.putString2("user_attendance_last_check_in_time", datetime);
    }

    public String getUserAttendanceLastCheckInTime() {
        // Defaults to the epoch text "1970-01-01 00:00:00", so a user who never checked in has a
        // check-in time earlier than any real one.
        return preferences.getString("user_attendance_last_check_in_time", "1970-01-01 00:00:00");
    }

    public long getUserLastCheckDate() {
        return preferences.getLong("user_last_check_date", 0);
    }

    /**
     * The parameter names suggest epoch milliseconds, but the value is stored exactly as passed.
     */
    public void setUserLastCheckDate(long dateInMillis) {
        preferences.putLong2("user_last_check_date", dateInMillis);
    }

    public long getUserLastCheckDateComingSoon() {
        return preferences.getLong("user_last_check_date_coming_soon", 0);
    }

    public void setUserLastCheckDateComingSoon(long dateInMillis) {
        preferences.putLong2("user_last_check_date_coming_soon", dateInMillis);
    }

    public long getUserLastCheckDateAppNotification() {
        return preferences.getLong("user_last_check_date_app_notification", 0);
    }

    public void setUserLastCheckDateAppNotification(long dateInMillis) {
        preferences.putLong2("user_last_check_date_app_notification", dateInMillis);
    }

    public long getUserLastCheckDateCampaign() {
        return preferences.getLong("user_last_check_date_campaign", 0);
    }

    public void setUserLastCheckDateCampaign(long dateInMillis) {
        preferences.putLong2("user_last_check_date_campaign", dateInMillis);
    }

    public long getUserLastCheckDateNotice() {
        return preferences.getLong("user_last_check_date_notice", 0);
    }

    public void setUserLastCheckDateNotice(long dateInMillis) {
        preferences.putLong2("user_last_check_date_notice", dateInMillis);
    }

    public long getUserServiceHomeAnimationDate() {
        // Uses the same guard as getNeedReloadTime: any exception is logged and 0 is returned.
        try {
            return preferences.getLong("user_service_home_animation_date", 0);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
            return 0;
        }
    }

    public void setUserServiceHomeAnimationDate(long dateInMillis) {
        try {
            preferences.putLong2("user_service_home_animation_date", dateInMillis);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public long getUserLastLoginDate() {
        // Same guard: a failing read of the last login date returns 0 instead of throwing.
        try {
            return preferences.getLong("user_last_login_date", 0);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
            return 0;
        }
    }

    public void setUserLastLoginDate(long dateInMillis) {
        try {
            preferences.putLong2("user_last_login_date", dateInMillis);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public String getCheckedMessageFeedIdList() {
        // The key is a local constant repeated in the setter. Both copies must stay identical, or
        // the read and the write would use different entries.
        final String CHECKED_MESSAGE_FEED_ID_LIST_STRING_KEY_FOR_CACHE = "checked_message_feed_id_list_string";
        return preferences.getString(CHECKED_MESSAGE_FEED_ID_LIST_STRING_KEY_FOR_CACHE, "");
    }

    public void setCheckedMessageFeedIdList(String idList) {
        final String CHECKED_MESSAGE_FEED_ID_LIST_STRING_KEY_FOR_CACHE = "checked_message_feed_id_list_string";
        preferences.putString2(CHECKED_MESSAGE_FEED_ID_LIST_STRING_KEY_FOR_CACHE, idList);
    }


    /**
     * Adds the id to the checked message feed id list, a comma-separated text of positive longs.
     * Ids of zero or below are ignored.
     */
    public synchronized void addCheckedMessageFeedId(long feedId) {
        // Ids of zero or below return at once.
        final long INVALID_FEED_ID = 0;
        if (feedId <= INVALID_FEED_ID) {
            return;
        }

        // This local shadows the field separator, so feed ids are joined with commas, not with the
        // keyword history separator.
        String separator = ",";

        HashMap<Long, Boolean> map = new HashMap<Long, Boolean>();
        // Reads the list through the singleton, which works on the same store as this instance.
        String[] checkedListSz = UserPreferences.getInstance().getCheckedMessageFeedIdList().split(separator);
        for (String val: checkedListSz) {
            // Each piece is trimmed and blank pieces are skipped, so " 5, ,9" yields the ids 5 and
            // 9. Long.parseLong throws on a non-numeric piece, and nothing here catches it.
            val = val.trim();
            if (!TextUtil.isBlankOrNullString(val))
                map.put(Long.parseLong(val), true);
        }
        // An id already in the list returns without writing.
        if (map.get(feedId) != null)
            return;

        // The raw string is read again and the new id is appended. For example, "5,9" plus 12
        // becomes "5,9,12", and an empty list becomes just "12".
        String checkedListStr = getCheckedMessageFeedIdList();

        if (TextUtil.isBlankOrNullString(checkedListStr))
            checkedListStr = Long.toString(feedId);
        else
            checkedListStr += separator + Long.toString(feedId);
        setCheckedMessageFeedIdList(checkedListStr);
    }

    public String getCurrentProductTraceId() {
        return preferences.getString("KEY_CURRENT_PRODUCT_TRACE_ID", "");
    }

    public void setCurrentProductTraceId(String traceId) {
        preferences.putString2("KEY_CURRENT_PRODUCT_TRACE_ID", traceId);
    }

    public int getFavoriteViewingMode() {
        // Defaults to the int value of Orientation.VERTICAL. The setter stores mode.getValue(), so
        // stored ints match Orientation values.
        return preferences.getInt("favorite_viewing_mode", Orientation.VERTICAL.getValue());
    }

    public void setFavoriteViewingMode(Orientation mode) {
        preferences.putInt2("favorite_viewing_mode", mode.getValue());
    }

    public void setBookshelfBookmarkScrollIndex(int index) {
        // Each bookshelf tab keeps its own scroll index under a separate key, and each defaults to
        // 0.
        preferences.putInt2("KEY_BOOKSHELF_BOOKMARK_SCROLL_INDEX", index);
    }

    public int getBookshelfBookmarkScrollIndex() {
        return preferences.getInt("KEY_BOOKSHELF_BOOKMARK_SCROLL_INDEX", 0);
    }

    public void setBookshelfUpdateScrollIndex(int index) {
        preferences.putInt2("KEY_BOOKSHELF_UPDATE_SCROLL_INDEX", index);
    }

    public int getBookshelfUpdateScrollIndex() {
        return preferences.getInt("KEY_BOOKSHELF_UPDATE_SCROLL_INDEX", 0);
    }

    public void setBookshelfWufScrollIndex(int index) {
        preferences.putInt2("KEY_BOOKSHELF_WUF_SCROLL_INDEX", index);
    }

    public int getBookshelfWufScrollIndex() {
        return preferences.getInt("KEY_BOOKSHELF_WUF_SCROLL_INDEX", 0);
    }

    public void setBookshelfPurchaseScrollIndex(int index) {
        preferences.putInt2("KEY_BOOKSHELF_PURCHASE_SCROLL_INDEX", index);
    }

    public int getBookshelfPurchaseScrollIndex() {
        return preferences.getInt("KEY_BOOKSHELF_PURCHASE_SCROLL_INDEX", 0);
    }

    public void setBookshelfHistoryScrollIndex(int index) {
        preferences.putInt2("KEY_BOOKSHELF_HISTORY_SCROLL_INDEX", index);
    }

    public int getBookshelfHistoryScrollIndex() {
        return preferences.getInt("KEY_BOOKSHELF_HISTORY_SCROLL_INDEX", 0);
    }

    public boolean isIntroTutorialFinished() {
        // Same rule as the other local key constants: the getter and setter strings must stay
        // identical.
        final String IS_FINISHED_INTRO_TUTORIAL_CACHED_KEY = "is_finished_intro_tutorial";
        return preferences.getBoolean(IS_FINISHED_INTRO_TUTORIAL_CACHED_KEY, false);
    }

    public void setIntroTutorialFinished(boolean status) {
        final String IS_FINISHED_INTRO_TUTORIAL_CACHED_KEY = "is_finished_intro_tutorial";
        preferences.putBoolean2(IS_FINISHED_INTRO_TUTORIAL_CACHED_KEY, status);
    }

    public void setBingoPopupFinished(boolean status) {
        final String IS_FINISHED_BINGO_POPUP_CACHED_KEY = "is_finished_bingo_popup";
        preferences.putBoolean2(IS_FINISHED_BINGO_POPUP_CACHED_KEY, status);
    }

    public boolean isBingoPopupFinished() {
        final String IS_FINISHED_BINGO_POPUP_CACHED_KEY = "is_finished_bingo_popup";
        return preferences.getBoolean(IS_FINISHED_BINGO_POPUP_CACHED_KEY, false);
    }

    public boolean isFirstBuyCoinAndTicketComplete() {
        // This flag is reset to false by clearUserData.
        final String FIRST_BUY_COIN_AND_TICKET_COMPLETE = "first_buy_coin_and_ticket_complete";
        return preferences.getBoolean(FIRST_BUY_COIN_AND_TICKET_COMPLETE, false);
    }

    public void setFirstBuyCoinAndTicketComplete(boolean complete) {
        final String FIRST_BUY_COIN_AND_TICKET_COMPLETE = "first_buy_coin_and_ticket_complete";
        preferences.putBoolean2(FIRST_BUY_COIN_AND_TICKET_COMPLETE, complete);
    }

    public String getUserBingoUnreadRewardCountList() {
        // Stored as one opaque string. This class neither parses nor validates it.
        return preferences.getString("user_bingo_unread_reward_count_list", "");
    }

    public void setUserBingoUnreadRewardCountList(String str) {
        preferences.putString2("user_bingo_unread_reward_count_list", str);
    }

    /**
     * Clears the unread bingo prizes marker; the per-card unread reward counts
     * (user_bingo_unread_reward_count_list) are kept.
     */
    public void resetUnreadPrizes() {
        preferences.putInt2("user_bingo_unread_prize_count", 0);
    }

    public String getBookshelfProductListSyncTime() {
        // The key strings, including their version suffixes and spelling, must stay exactly as
        // written, or stored sync times would no longer be found. An empty string means no sync
        // time is stored.
        final String KEY = "bookshelf_product_list_data_lasy_sync_time_from_version_code_250";
        return preferences.getString(KEY, "");
    }

    public String getBookmarkProductListSyncTime() {
        final String KEY = "bookmark_product_list_data_lasy_sync_time_from_version_code_310";
        return preferences.getString(KEY, "");
    }

    public String getPurchasedProductListSyncTime() {
        final String KEY = "purchased_product_list_data_lasy_sync_time";
        return preferences.getString(KEY, "");
    }

    public void setBookshelfProductListSyncTime(String syncTime) {
        final String KEY = "bookshelf_product_list_data_lasy_sync_time_from_version_code_250";
        preferences.putString2(KEY, syncTime);
    }

    public void setBookmarkProductListSyncTime(String syncTime) {
        final String KEY = "bookmark_product_list_data_lasy_sync_time_from_version_code_310";
        preferences.putString2(KEY, syncTime);
    }

    public void setPurchasedProductListSyncTime(String syncTime) {
        final String KEY = "purchased_product_list_data_lasy_sync_time";
        preferences.putString2(KEY, syncTime);
    }

    public void setLocalHistoryDeletedSyncComplete(boolean complete) {
        // This flag is reset to false by clearUserData. No getter for it appears in this class.
        final String PREFERENCE_KEY_LOCAL_HISTORY_DELETED_STATUS_MIGRATION_FROM_VERSION_402 = "data_sync_local_history_deleted_status_data_for_version_code_402_complete";
        preferences.putBoolean2(PREFERENCE_KEY_LOCAL_HISTORY_DELETED_STATUS_MIGRATION_FROM_VERSION_402, complete);
    }

    /**
     * Removes every stored key, including settings, flags and the encrypted session id, then
     * cancels the charge alarm and empties the database tables in that order.
     */
    public void clearAllPreferences() {
        preferences.clear();

        resetSyncState();
        resetTaskState();
    }

    /**
     * A narrower reset than clearAllPreferences. It blanks the sync times, the user ids, the
     * session id, the buy and gift coin totals, the ad reward, bingo, feed and search data, then
     * cancels the alarm and empties the tables.
     */
    public void clearUserData() {
        setBookshelfProductListSyncTime("");
        setBookmarkProductListSyncTime("");
        setPurchasedProductListSyncTime("");
        setLocalHistoryDeletedSyncComplete(false);

        setFirstBuyCoinAndTicketComplete(false);

        // Only the buy and gift totals are zeroed. user_coin_total and the time ticket count keep
        // their stored values.
        setUserBuyCoinTotal(0);
        setUserGiftCoinTotal(0);

        // Both id setters are called with an empty string, and both write the same two keys.
        setUserIdAndSerialCode("");
        setUserSerialCodeAndId("");
        setUserSessionId("");

        setUserBingoUnreadRewardCountList("");
        setCheckedMessageFeedIdList("");
        // The keyword history is cleared through the synchronized method, so a clear cannot land
        // in the middle of an update's read and write.
        clearSearchKeywordHistory();

        setUserLastAdRewardReceivedAt("");
        setUserAdRewardGachaCode("");

        resetSyncState();
        resetTaskState();
    }

    public synchronized String getHashedDeviceId(Context context) {
        // Returns the md5 of the device's Android ID. The context is used only to look up that ID.
        return DeviceInfo.getInstance().md5(ScreenUtils.getAndroidId(context));
    }

    public String getQuickLinkFreeProductsOrderType() {
        final String KEY = "KEY_QUICKLINK_FREE_PRODUCTS_ORDER_TYPE";
        // Defaults to the code of SortOrder.COUNT. The setter stores sortOrder.getCode(), so
        // stored values are SortOrder codes.
        return preferences.getString(KEY, SortOrder.COUNT.getCode());
    }

    public void setQuickLinkFreeProductsOrderType(SortOrder sortOrder) {
        final String KEY = "KEY_QUICKLINK_FREE_PRODUCTS_ORDER_TYPE";
        preferences.putString2(KEY, sortOrder.getCode());
    }

    public long getRecommendBottomSheetDisplayedTime() {
        return preferences.getLong("KEY_RECOMMEND_BOTTOM_SHEET_DISPLAYED_TIME", 0);
    }

    public void setRecommendBottomSheetDisplayedTime(long displayedTime) {
        preferences.putLong2("KEY_RECOMMEND_BOTTOM_SHEET_DISPLAYED_TIME", displayedTime);
    }

    public void setMainBookshelfTabLastSelectedPosition(int tabpos) {
        // The tab positions default to 0, which is the first tab.
        preferences.putInt2("KEY_MAIN_BOOKSHELF_TAB_LAST_SELECTED_TAB_POSITION", tabpos);
    }

    public int getMainBookshelfTabLastSelectedPosition() {
        return preferences.getInt("KEY_MAIN_BOOKSHELF_TAB_LAST_SELECTED_TAB_POSITION", 0);
    }

    public void setMainRankingLastSelectedPosition(int tabpos) {
        preferences.putInt2("KEY_MAIN_RANKING_LAST_SELECTED_TAB_POSITION", tabpos);
    }

    public int getMainRankingLastSelectedPosition() {
        return preferences.getInt("KEY_MAIN_RANKING_LAST_SELECTED_TAB_POSITION", 0);
    }

    public void setMainRankingComicLastSelectedPosition(int tabpos) {
        preferences.putInt2("KEY_MAIN_RANKING_TAB_COMIC_LAST_SELECTED_TAB_POSITION", tabpos);
    }

    public int getMainRankingComicLastSelectedPosition() {
        return preferences.getInt("KEY_MAIN_RANKING_TAB_COMIC_LAST_SELECTED_TAB_POSITION", 0);
    }

    public void setMainRankingSmartoonLastSelectedPosition(int tabpos) {
        preferences.putInt2("KEY_MAIN_RANKING_TAB_SMARTOON_LAST_SELECTED_TAB_POSITION", tabpos);
    }

    public int getMainRankingSmartoonLastSelectedPosition() {
        return preferences.getInt("KEY_MAIN_RANKING_TAB_SMARTOON_LAST_SELECTED_TAB_POSITION", 0);
    }

    public void setNewUpdateGenreId(int genreId) {
        preferences.putInt2("KEY_NEW_UPDATE_GENRE_ID", genreId);
    }

    public int getNewUpdateGenreId() {
        return preferences.getInt("KEY_NEW_UPDATE_GENRE_ID", 0);
    }

    public void setMainTabActivityCreatedAt(long createdAt) {
        // Zero means no creation time has been stored yet.
        preferences.putLong2("KEY_MAIN_TAB_ACTIVITY_ON_CREATED_AT", createdAt);
    }

    public long getMainTabActivityCreatedAt() {
        return preferences.getLong("KEY_MAIN_TAB_ACTIVITY_ON_CREATED_AT", 0);
    }

    public int getViewerStartCount() {
        // A plain counter that callers set directly, since this class has no increment method for
        // it.
        return preferences.getInt("viewer_start_count", 0);
    }

    public void setViewerStartCount(int count) {
        preferences.putInt2("viewer_start_count", count);
    }

    public String getWeeklyMissionJson() {
        // Defaults to null, unlike most string getters here, which default to an empty string.
        // Callers must handle null.
        return preferences.getString(PreferenceStore.weeklyMissionJsonKey, null);
    }

    public void setWeeklyMissionJson(String json) {
        preferences.putString2(PreferenceStore.weeklyMissionJsonKey, json);
    }

    public String getNewUserFpuInfoJson() {
        // The key constants for this getter and the weekly mission methods are defined on
        // PreferenceStore, not in this class.
        return preferences.getString(PreferenceStore.newUserFpuInfoJsonKey, "");
    }

    public void setNewUserFpuInfoJson(String json) {
        preferences.putString2(PreferenceStore.newUserFpuInfoJsonKey, json);
    }

    @Override
    public void dispose() {
        // Clears only the static reference. The next getInstance call builds and registers a new
        // instance over the same store, and callers still holding the old instance keep working on
        // that store.
        instance = null;
    }
}
