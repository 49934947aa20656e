/*
 * Shows one product's home screen. It requests the product by id, turns the JSON response into a
 * ProductVO on an AsyncTask, then on the main thread stores episode records, refreshes the episode
 * list and action-bar buttons, and shows one-shot dialogs and tooltips. Most reloads go through
 * the ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD event; its observer, registered in
 * onCreate, resets request state and calls requestProduct again. requestCount is the shared gate:
 * zero means nothing has loaded yet, and values up to one mark the first load, when intent
 * actions, alert and gift dialogs and the open analytics event fire. readIntentExtras must set
 * productId and the placeholder product before initViews builds the adapter.
 */
package com.telnelor.fr.activity.product;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.telnelor.fr.R;
import com.telnelor.fr.base.BaseActivity;
import com.telnelor.fr.activity.main.MainTabActivity;
import com.telnelor.fr.application.AppGlobalApplication;
import com.telnelor.fr.manager.AppManager;
import com.telnelor.fr.manager.IntentFactory;
import com.telnelor.fr.manager.IntentHelper;
import analytics.NotificationCenter;
import com.telnelor.fr.manager.ProductPopupManager;
import com.telnelor.fr.manager.PushManager;
import com.telnelor.fr.manager.UserManager;
import com.telnelor.fr.util.DateUtils;
import com.telnelor.fr.util.DisplayUtil;
import com.telnelor.fr.util.JsonUtil;
import bl.AppLog;
import com.telnelor.fr.util.StringUtils;
import com.telnelor.fr.view.DialogUtil;

import analytics.Analytics;
import network.ApiClient;
import api.ApiRequest;
import config.AppBuildConfig;
import dialogs.DialogHelper;
import dialogs.TicketCountDialog;
import html.StrikethroughTagHandler;
import menus.BuyMenu;
import models.EpisodeVO;
import models.ProductVO;
import models.RecommendItemVO;
import pages.PageTypes;
import player.PlayerManager;
import popup.PopupData;
import popupinfo.PopupExtra;
import recommend.RecommendLogRequest;
import recommendlog.RecommendLogEntry;
import recommendlog.RecommendLogItem;

import it.sephiroth.android.library.tooltip.e_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds one product at a time. onNewIntent clears the per-product fields and then re-reads the
 * extras, so any new field that describes the current product must also be reset there, or it
 * leaks into the next product.
 */
public class ProductHomeActivity extends BaseActivity {

    // request
    ApiRequest productRequest;
    /**
     * Only the most recently started parse task is kept, because each product response creates a
     * new task. onDestroy cancels just this one.
     */
    ProductLoadTask loadTask;
    /**
     * Incremented once for each successful product response, before the data is even checked. Zero
     * makes onResume call requestProduct and makes the error listener finish the screen; a value
     * of one still counts as the first load. Reset to 0 in onNewIntent.
     */
    private int requestCount = 0; // リクエストを行った回数
    /**
     * Makes requestRecommendLog send at most one log per product intent; onNewIntent resets it to
     * 0.
     */
    private int recommendRequestCount = 0;
    /**
     * Epoch millis of the next hour boundary computed by scheduleChargeBarUpdate, with 0 meaning
     * no check is pending. checkChargeBarFinished compares it with the current time on resume,
     * e.g. a value of 18:00 seen at 18:05 triggers a reload.
     */
    private long chargeBarUpdateTime = 0L;
    /**
     * Set by onActivityResult after an episode was updated locally from the viewer result. The
     * next onPostExecute then only makes the content view visible instead of clearing request
     * state and hiding progress; that branch and the error listener reset it to false.
     */
    private boolean reloadPending = false;
    /**
     * True when onCreate received saved state. It stops onPostExecute from sending the open
     * analytics event for a recreated screen.
     */
    private boolean restoredFromState = false;

    // intent
    long productId;
    /**
     * Scheme action from the intent. It is run at most once, on the first load of an open product,
     * and then emptied; while it is non-empty, the sale-type tooltip, the ticket popup and the
     * gift dialog are held back.
     */
    String nextAction = "";
    /**
     * Sent as rcm_id to the recommend event API from onResume while nothing has loaded yet, and
     * passed to openRecommendLink after each completed load while it is non-empty.
     */
    String recommendIdExtra = "";
    String sourceDetail = "";
    /**
     * Opened after a load and then emptied, so a pending URL is handled once per intent.
     */
    String pendingUrl = "";
    /**
     * Reported through a separate API call in requestProduct and then emptied, so each referrer is
     * sent once.
     */
    String referrer = "";
    /**
     * Start episode from the intent, used by the VIEWER next action. reloadProductFromServer sets
     * it back to 0, which stops the viewer from being opened again.
     */
    long episodeId = 0L;
    /**
     * Selected sale-type tab, sent as episode_type unless it is UNKNOWN. The background parse
     * overwrites it with the server's episode_type. VOLUME changes which adapter rows
     * notifyEpisodeItems refreshes and skips the charge-bar reload check.
     */
    EpisodeVO.SaleType episodeType = EpisodeVO.SaleType.UNKNOWN;
    /**
     * Normalized server time of the first successful response in this intent. reloadProductData
     * uses it as the product's server time.
     */
    String responseTime = "";

    // product data
    ProductVO product;
    /**
     * Kept from the previous response when a new response lacks rcm_id; requestRecommendLog sends
     * nothing while it is empty.
     */
    String rcmId = ""; // おすすめID（JSONに含まれるものを保持しておく）

    // core
    private TicketDialog ticketDialog;
    /**
     * Recreated in onPostExecute whenever the charge bar still has time left. useSuccessListener
     * and onNewIntent remove refreshRunnable from it.
     */
    private Handler refreshHandler; // 課金数更新ロジック、ハンドラ

    // view
    View actionBarLayout;
    TextView productTitleView;
    ImageButton backButton;

    ImageButton bookmarkButton;

    ImageButton alarmButton;
    ImageButton shareButton;

    RecyclerView listView;
    ProductEpisodeAdapter listAdapter;
    LinearLayoutManager layoutManager;

    // 作品共有を禁止する
    boolean shareHidden = false;

    // リトライするかどうか
    boolean errorRetryNeeded = false;

    // 課金数更新ロジックの定義
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted by refreshHandler when the charge-bar remaining time has passed. The posted
            // event makes the UI_RELOAD observer reset and re-request the product; the isFinishing
            // check stops that for a screen that is closing.
            if (isFinishing()) {
                return;
            }
            NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD");
        }
    };

    // 購入状態更新処理
    private Handler buyFinishHandler = new Handler();
    /**
     * Posted by scheduleBuyFinishedRefresh so the screen reloads after a pre-ordered,
     * already-bought episode becomes available.
     */
    private Runnable buyFinishRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD");
        }
    };

    // 課金数更新ロジックの定義
    private Runnable chargeBarRunnable = new Runnable() {
        @Override
        public void run() {
            // Unlike the other two runnables, this one is called directly by
            // checkChargeBarFinished. It also requires a loaded product and the app in the
            // foreground before it asks for a reload.
            if (isFinishing()) {
                return;
            }
            try {
                if (product == null) {
                    return;
                }
                if (!AppManager.getInstance().isForeground()) {
                    return;
                }

                NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD");

            } catch (Exception e) {
                AppLog.error(e);
            }
        }
    };

    /**
     * Remembers the last tracked item range so scroll-driven tracking does not resend impressions
     * for rows that were already counted.
     */
    private final ImpressionTracker impressionTracker = new ImpressionTracker();

    /**
     * True while the bar is in its see-through state, with white icons and an empty title.
     * updateActionBarColor reads it to skip recoloring when the state has not changed.
     */
    boolean compactToolbar = false;
    /**
     * Non-null from creation in showSaleTypeTabTooltip until dismissSaleTypeTooltip clears it.
     * Callers check for null so a second tooltip is not created while one exists.
     */
    e_2.f_2 saleTypeTooltip;
    /**
     * Anchor view for the tooltip, looked up lazily. updateSaleTypeTabTooltipPosition resizes and
     * moves it over the sale-type tab.
     */
    View tooltipTargetView;

    /**
     * 最新の作品情報表示
     *
     */
    Response.Listener<JSONObject> productResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            AppLog.info(" !!!!! Request OK !!!!! ");
            AppLog.info(response.toString());

            // Clears the retry flag so the next onResume does not show the retry dialog after a
            // successful load.
            errorRetryNeeded = false;

            // Counted before the empty-data check, so a response that closes the screen still
            // moves the count off zero.
            requestCount++;

            // A response without data cannot be shown: the list is reset and the screen closes
            // without parsing.
            if (StringUtils.isEmpty(response.optString("data"))) {
                AppLog.warn(response.toString());
                resetAdapter();
                finish();
                return;
            }
            // Only the first response of an intent sets the field. Later reloads parse their own
            // time locally in onPostExecute.
            if (requestCount <= 1) {
                responseTime = DateUtils.normalize(response.optString("response_time"));
            }

            // Parsing runs off the main thread; onPostExecute applies the result. Each response
            // gets a new task because an AsyncTask can execute only once.
            loadTask = new ProductLoadTask();
            loadTask.execute(response);
        }
    };

    Response.ErrorListener productErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Each failure empties the list, hides progress and drops reloadPending. What follows
            // depends on whether any product response has succeeded yet.
            AppLog.warn(error.toString());
            AppLog.error(error);
            resetAdapter();
            hideProgress();
            reloadPending = false;

            // With no earlier success the screen cannot show anything, so it closes: NOT_SALE and
            // NOT_EXIST show a not-found dialog that finishes on close, and any other code shows a
            // toast and finishes at once. The open event is still sent.
            if (requestCount == 0) {
                // エラーコードによる処理
                switch (ApiClient.getErrorCode(error)) {
                    case NOT_SALE:
                    case NOT_EXIST:
                        showErrorDialog(R.string.common_error_not_found_product_data, new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                        break;
                    default:
                        showErrorToast(R.string.common_error_message);
                        finish();
                        break;
                }
                sendOpenEvent();
            } else {
                // After at least one success, the loaded data stays on screen, and the next
                // onResume offers a retry through showRetryDialog.
                errorRetryNeeded = true;
            }
        }
    };

    /**
     * アラートメッセージ
     */
    private String alertMessage = "";

    /**
     * Set by the shown callback. dismissSaleTypeTooltip saves it to UserManager and clears it, and
     * onBackPressed dismisses only while it is set.
     */
    boolean tooltipShown = false; //ツールチップ確認済かどうか
    /**
     * While true, showGuideAnimation does not post another start. Reset by onNewIntent and by
     * onPostExecute for completed products.
     */
    private boolean guideAnimating = false; // ガイドアニメーションを行っているとき
    /**
     * showGuideAnimation clears all pending callbacks on this handler before it may post a new
     * start.
     */
    Handler guideHandler = new Handler(); //ガイドアニメーションハンドラ

    /**
     * Handles the time-saving ticket use response. It updates the product's charge data and use
     * count, shows a result dialog, updates or schedules the push notification, refreshes the
     * ticket icon and then asks for a full reload.
     */
    Response.Listener<JSONObject> useSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            AppLog.info(" !!!!! Request OK !!!!! ");
            AppLog.info(response.toString());
            // Local variable, so the activity's responseTime field is not changed here. It is set
            // only when charged_at is present.
            String responseTime = "";
            JSONObject data = response.optJSONObject("data");

            // 節約時間設定
            if (data.has("time_saving_amount") && !data.isNull("time_saving_amount")
                    && !StringUtils.isEmpty(data.optString("time_saving_amount"))) {
                UserManager.getInstance().setDalriVanAmount(data.optInt("time_saving_amount", 0));
            }

            // The new charge time and the response time together redraw the charge bar.
            if (data.has("charged_at") && !data.isNull("charged_at")) {
                responseTime = DateUtils.normalize(response.optString("response_time"));
                String chargedAt = DateUtils.normalize(data.optString("charged_at"));
                product.setChargedAtString(chargedAt);
                product.updateChargeBar(responseTime, chargedAt);
            }
            if (data.has("is_charged") && !data.isNull("is_charged")) {
                product.setCharged(data.optBoolean("is_charged", false));
            }
            hideProgress();
            int useCount = 0;
            // The returned use_count is added to the product's count, e.g. 2 already used plus 3
            // returned gives 5, and the dialog text shows the 3.
            if (data.has("use_count") && !data.isNull("use_count")) {
                useCount = data.optInt("use_count", 0);
                product.setUseCount(product.getUseCount() + useCount);
            }

            BuyMenu buyMenu = new BuyMenu();
            buyMenu.setLayoutId(R.layout.common_custom_dialog_result_alert_normal);
            // For a completed product, the pending refreshRunnable is removed and a CHARGE
            // conversion is tracked. Otherwise the dialog shows the count and a notification is
            // scheduled at the product's charged-at time.
            if (product.isCompleted()) {
                // 完結時文言切替
                buyMenu.setMessage(getString(R.string.product_home_activity_time_saving_ticket_use_ok));
                DialogHelper.showBuyMenu(ProductHomeActivity.this, buyMenu);
                PushManager.getInstance().updateNotification(AppGlobalApplication.getInstance(), product.getProductId(), product.getTitle());
                if (refreshHandler != null) {
                    refreshHandler.removeCallbacks(refreshRunnable);
                }
                final int useCountValue = useCount;
                Analytics.INSTANCE.track(Analytics.EventName.CONVERSION_OBJECT,
                        new HashMap<Analytics.ParamKey, Object>() {
                            {
                                put(Analytics.ParamKey.PARAMS, "TIME_SAVING_ITEM - CHARGE");
                                put(Analytics.ParamKey.VALUE, useCountValue);
                            }
                        });
            } else {
                buyMenu.setMessage(String.format(getString(R.string.v2_product_home_activity_time_saving_ticket_use_ok_for_not_finish), useCount));
                DialogHelper.showBuyMenu(ProductHomeActivity.this, buyMenu);
                // 再スケジュール＆通知更新
                PushManager.getInstance().updateNotification(AppGlobalApplication.getInstance(), product.getProductId(), product.getTitle());
                PushManager.getInstance().scheduleNotification(AppGlobalApplication.getInstance(), product.getChargedAt().getTime(), product.getProductId(), product.getTitle());
            }

            // Runs for both branches. The USE conversion is tracked after the reload event, so a
            // completed product produces both a CHARGE and a USE event.
            updateDalriVanTicket();
            // 作品通知イベント
            NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD");
            final int useCountValue = useCount;
            Analytics.INSTANCE.track(Analytics.EventName.CONVERSION_OBJECT,
                    new HashMap<Analytics.ParamKey, Object>() {
                        {
                            put(Analytics.ParamKey.PARAMS, "TIME_SAVING_ITEM - USE");
                            put(Analytics.ParamKey.VALUE, useCountValue);
                        }
                    });
        }
    };

    /**
     * Every path here recreates the activity, which reloads the screen from scratch. Two server
     * statuses get their own toast; anything else gets the generic message.
     */
    Response.ErrorListener useErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            AppLog.error(error);
            hideProgress();

            if (error != null) {
                try {
                    // Only a plain VolleyError, not a subclass, whose message is non-empty is read
                    // as JSON with a status field. A parse failure is logged and falls through to
                    // the generic toast.
                    if (error.getClass().equals(VolleyError.class) && !StringUtils.isEmpty(error.getMessage())) {
                        JSONObject json = new JSONObject(error.getMessage());

                        if (json.has("status") && !json.isNull("status")) {
                            final int status = json.optInt("status");
                            if (status == ApiClient.ApiErrorCode.TIME_SAVING_ITEM_NOT_USABLE.getCode()) {
                                showErrorToast(R.string.common_error_message_server_code_status_for_651);
                                ProductHomeActivity.this.recreate();
                                return;
                            } else if (status == ApiClient.ApiErrorCode.TIME_SAVING_ITEM_NOT_ENOUGH.getCode()) {
                                showErrorToast(R.string.common_error_message_server_code_status_for_652);
                                ProductHomeActivity.this.recreate();
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.error(e);
                }
            }

            // 判定漏れの場合は従来のエラー文言で処理
            try {
                showErrorToast(R.string.common_error_message);
                ProductHomeActivity.this.recreate();
            } catch (Exception e) {
                AppLog.error(e);
            }
        }
    };

    /**
     * Pairs the raw response with the parsed product, because onPostExecute needs both: the
     * product for display and the raw data for updates that are applied again.
     */
    private class ProductResult {
        JSONObject response;
        ProductVO product;

        public ProductResult(JSONObject response, ProductVO product) {
            this.response = response;
            this.product = product;
        }
    }

    /**
     * doInBackground builds a fresh ProductVO from the response; onPostExecute installs it as the
     * current product on the main thread. The worker also writes episodeType, shareHidden,
     * alertMessage and UserManager values while it parses.
     */
    private class ProductLoadTask extends AsyncTask<JSONObject, Void, ProductResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ProductResult doInBackground(JSONObject... params) {
            // No response gives a null result instead of an empty product.
            JSONObject response = params[0];
            if (response == null) {
                return null;
            }

            ProductVO productResult = new ProductVO();
            // The id is set first, so the product keeps the requested id even when parsing stops
            // partway.
            productResult.setProductId(productId); // 取得したい作品のIDは設定しておく

            // Each section is parsed only when its key is present, not JSON null, and, for most
            // keys, has a non-empty string form. An exception skips all later sections, but the
            // partly filled product is still returned.
            try {
                JSONObject data = response.getJSONObject("data");
                String responseTime = DateUtils.normalize(response.optString("response_time"));

                if (response.has("response_time") && !response.isNull("response_time")) {
                    productResult.setResponseTime(responseTime);
                }

                if (data.has("sale_target") && !data.isNull("sale_target") && !StringUtils.isEmpty(data.optString("sale_target", ""))) {
                    productResult.setSaleTarget(data.optString("sale_target", ""));
                }
                if (data.has("episode_type") && !data.isNull("episode_type") && !StringUtils.isEmpty(data.optString("episode_type", ""))) {
                    // The server's episode type replaces the one from the intent or tab, so the
                    // next requestProduct sends it back as episode_type.
                    episodeType = EpisodeVO.SaleType.fromCode(data.optString("episode_type", ""));
                    productResult.setSaleType(episodeType);
                }
                if (data.has("product") && !data.isNull("product") && !StringUtils.isEmpty(data.optString("product", ""))) {
                    productResult.parseProduct(data.optJSONObject("product"));
                }
                if (data.has("charge_bar") && !data.isNull("charge_bar") && !StringUtils.isEmpty(data.optString("charge_bar", ""))) {
                    productResult.parseChargeBar(data.optJSONObject("charge_bar"));
                }
                if (data.has("authors") && !data.isNull("authors") && !StringUtils.isEmpty(data.optString("authors", ""))) {
                    productResult.parseAuthors(data.optJSONArray("authors"));
                }
                if (data.has("gift_ticket") && !data.isNull("gift_ticket")) {
                    productResult.parseGiftTicket(data);
                }

                // notice_slots holds three arrays — notices, event and ad — and each is passed to
                // its own parser.
                if (data.has("notice_slots") && !data.isNull("notice_slots") && !StringUtils.isEmpty(data.optString("notice_slots", ""))) {
                    productResult.parseNotices(data.optJSONObject("notice_slots").optJSONArray("notices"));
                    productResult.parseEvents(data.optJSONObject("notice_slots").optJSONArray("event"));
                    productResult.parseAds(data.optJSONObject("notice_slots").optJSONArray("ad"));
                }
                if (data.has("episode_list") && !data.isNull("episode_list") && !StringUtils.isEmpty(data.optString("episode_list", ""))) {
                    productResult.parseEpisodeList(productResult, data.getJSONArray("episode_list"));
                }

                if (data.has("bookmarked_at") && !data.isNull("bookmarked_at") && !StringUtils.isEmpty(data.optString("bookmarked_at", ""))) {
                    productResult.setBookmarkedAt(data.optString("bookmarked_at", ""));
                }
                if (data.has("is_share_hidden") && !data.isNull("is_share_hidden")) {
                    // Only "Y", in any letter case, hides sharing; any other value enables it.
                    // When the key is absent, the previous value is kept.
                    shareHidden = "Y".equals(data.optString("is_share_hidden", "").toUpperCase()) ? true : false;
                }

                // Called without a key check, so parseExtraInfo receives the whole data object on
                // every parse that gets this far.
                productResult.parseExtraInfo(data);

                if (data.has("time_saving_amount") && !data.isNull("time_saving_amount") && !StringUtils.isEmpty(data.optString("time_saving_amount"))) {
                    UserManager.getInstance().setDalriVanAmount(data.optInt("time_saving_amount", 0));
                }

                if (data.has("web_url") && !data.isNull("web_url") && !StringUtils.isEmpty(data.optString("web_url", ""))) {
                    productResult.setWebUrl(data.optString("web_url", ""));
                }
                if (data.has("icon_type") && !data.isNull("icon_type") && !StringUtils.isEmpty(data.optString("icon_type", ""))) {
                    productResult.parseIconType(data.optJSONObject("icon_type"));
                }
                // Free-plus counts are also stored in UserManager with this response's time, next
                // to the copy kept in the product.
                if (data.has("freeplus_ticket") && !data.isNull("freeplus_ticket") && !StringUtils.isEmpty(data.optString("freeplus_ticket"))) {
                    productResult.parseFreePlusTicket(data.optJSONObject("freeplus_ticket"));
                    UserManager.getInstance().saveFreePlusInfo(productResult.getFreePlusRemain(), productResult.getFreePlusTotal(), responseTime);
                }

                // The six recommend slots are filled from sub-objects of recommend_slots; a
                // missing sub-object is passed as null to initFromJson.
                if (data.has("recommend_slots") && !data.isNull("recommend_slots") && !StringUtils.isEmpty(data.optString("recommend_slots", ""))) {
                    productResult.getBacknumberSlot().initFromJson(data.optJSONObject("recommend_slots").optJSONObject("backnumber"));
                    productResult.getAuthorSlot().initFromJson(data.optJSONObject("recommend_slots").optJSONObject("author"));
                    productResult.getNarratorSlot().initFromJson(data.optJSONObject("recommend_slots").optJSONObject("narrator"));
                    productResult.getSeriesSlot().initFromJson(data.optJSONObject("recommend_slots").optJSONObject("series"));
                    productResult.getRecommendSlot().initFromJson(data.optJSONObject("recommend_slots").optJSONObject("recommend"));
                    productResult.getGenreSlot().initFromJson(data.optJSONObject("recommend_slots").optJSONObject("genre"));
                }

                // Falls back to "N" when the value cannot be read as a string.
                if (data.has("is_rental_product") && !data.isNull("is_rental_product") && !StringUtils.isEmpty(data.optString("is_rental_product", ""))) {
                    productResult.setRentalProduct(data.optString("is_rental_product", "N"));
                }
                if (data.has("narrators") && !data.isNull("narrators") && !StringUtils.isEmpty(data.optString("narrators", ""))) {
                    productResult.parseNarrators(data.optJSONArray("narrators"));
                }

                if (data.has("links") && !data.isNull("links") && !StringUtils.isEmpty(data.optString("links", ""))) {
                    productResult.parseLinks(data.optJSONArray("links"));
                }

                // 共通アラートメッセージの取得
                alertMessage = data.optString("alert_message", "");

                // おすすめ情報解析
                productResult.parseRecommendInfo(data);

                // バナー情報解析
                productResult.parseBannerInfo(data);

                data.toString();

            } catch (Exception ex) {
                AppLog.warn(ex.toString());
                AppLog.error(new Exception(ex.toString()));
            }

            // Returned even after a parse exception, so the screen shows whatever was parsed
            // before the failure.
            return new ProductResult(response, productResult);
        }

        @Override
        protected void onPostExecute(ProductResult result) {
            super.onPostExecute(result);

            JSONObject response = result.response;
            // Local time of this response, not the first-response field. It feeds the episode
            // recorded-at values and scheduleChargeBarUpdate.
            String responseTime = DateUtils.normalize(response.optString("response_time"));
            JSONObject data = response.optJSONObject("data");

            // The parsed product replaces the placeholder or previous one before any check, so the
            // early returns below still leave it installed.
            product = result.product;

            ProductVO.ProductType productType = product.getProductType();
            // Audiobooks must use episode format and need Widevine support. Either failure shows
            // an error dialog that finishes the screen and skips all list updates.
            if (productType == ProductVO.ProductType.AUDIOBOOK && product.getProductFormat() != ProductVO.ProductFormat.EPISODE) {
                showErrorDialog(R.string.common_error_message_not_support_custom_scheme_url, () -> finishOnUnsupportedUrl());
                hideProgress();
                return;
            }
            if (product.getProductType() == ProductVO.ProductType.AUDIOBOOK && !PlayerManager.INSTANCE.isWidevineSupported()) {
                AppLog.error(new Exception("Widevine ID Not Support"));
                showErrorDialog(R.string.common_error_not_support_widevine, () -> finishOnUnsupportedWidevine());
                hideProgress();
                return;
            }

            // Completed products reset the guide flag, so a later showGuideAnimation call may
            // start the guide again.
            if (product.isCompleted()) {
                guideAnimating = false;
            }

            // The tooltip waits 300 ms and appears only if none exists and no next action is
            // pending.
            if (product.isSaleTypeTabVisible()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (saleTypeTooltip == null && StringUtils.isEmpty(nextAction)) {
                            showSaleTypeTabTooltip();
                        }
                    }
                }, 300);
            }

            // 取得したDataの内容で他のフィールドを更新
            if (data.has("product") && !data.isNull("product")) {
                // The product is reset and filled again from the same data through the update
                // methods, in addition to the background parse.
                try {
                    product.resetProductData();
                    product.resetEpisodeData();
                    product.resetRecommendData();
                    product.updateProductInfo(data, true);
                    product.updateEpisodeInfo(data);

                    // A first episode sets the alarm episode and writes a local EpisodeVO row with
                    // OK status and EPISODE sale type. Its recorded-at value comes from
                    // DateUtils.addDays applied with 1 to this response's time, and update() saves
                    // it after insert().
                    if (product.getFirstEpisodeId() > 0L) {
                        product.setAlarmEpisode(product.getFirstEpisodeId(), "");

                        EpisodeVO episode = new EpisodeVO();
                        episode.setEpisodeId(product.getFirstEpisodeId());
                        episode.setProductId(product.getProductId());
                        episode.setStatusCode(EpisodeVO.EpisodeResultCode.OK.getCode());
                        episode.setSaleTypeCode(EpisodeVO.SaleType.EPISODE.getCode());
                        episode.insert();

                        episode.setRecordedAt(DateUtils.format(DateUtils.addDays(DateUtils.parse(responseTime), 1)));

                        episode.update();
                    }

                    // Same local record as above for the volume id, stored with the VOLUME sale
                    // type.
                    if (product.getVolumeId() > 0L) {
                        EpisodeVO episode = new EpisodeVO();
                        episode.setEpisodeId(product.getVolumeId());
                        episode.setProductId(product.getProductId());
                        episode.setStatusCode(EpisodeVO.EpisodeResultCode.OK.getCode());
                        episode.setSaleTypeCode(EpisodeVO.SaleType.VOLUME.getCode());
                        episode.insert();

                        episode.setRecordedAt(DateUtils.format(DateUtils.addDays(DateUtils.parse(responseTime), 1)));

                        episode.update();
                    }

                    if (data.has("charge_bar") && !data.isNull("charge_bar") && !StringUtils.isEmpty(data.optString("charge_bar", ""))) {
                        String chargedAtString = DateUtils.normalize(data.optJSONObject("charge_bar").optString("charged_at"));
                        product.updateChargeBar("0000-00-00 00:00:00", chargedAtString);
                        // Only when both the remaining millis and the deadline are positive is
                        // refreshRunnable posted after the remaining time, e.g. 90000 ms left
                        // posts a reload 90 seconds later.
                        if (product.getChargeBarRemainMillis() > 0L && product.getChargeBarDeadline() > 0L) {
                            refreshHandler = new Handler();
                            refreshHandler.removeCallbacks(refreshRunnable);
                            refreshHandler.postDelayed(refreshRunnable, product.getChargeBarRemainMillis());
                        }
                    }
                    if (data.has("bookmarked_at") && !data.isNull("bookmarked_at") && !StringUtils.isEmpty(data.optString("bookmarked_at", ""))) {
                        // The formatted bookmark string is set only when the parsed bookmark time
                        // is later than the fixed date in the comparison.
                        if (product.getBookmarkedAt() != null && product.getBookmarkedAt().getTime() > DateUtils.parse("2000-01-01 00:00:00").getTime()) {
                            product.setBookmarkedAtString(DateUtils.format(product.getBookmarkedAt()));
                        }
                    }
                    if (data.has("last_buy_at") && !data.isNull("last_buy_at") && !StringUtils.isEmpty(data.optString("last_buy_at", ""))) {
                        product.setLastBuyAt(DateUtils.normalize(data.optString("last_buy_at", "")));
                        if (product.getLastBuyAt() != null && product.getLastBuyAt().getTime() > DateUtils.parse("2000-01-01 00:00:00").getTime()) {
                            product.setLastBuyAtString(DateUtils.format(product.getLastBuyAt()));
                        }
                    }

                } catch (Exception e) {
                    // A failure here skips the remaining field updates, but the list and buttons
                    // below are still refreshed with what the product has.
                    AppLog.error(e);
                }
            }
            // Without a new non-empty rcm_id, the previous rcmId stays in use.
            if (data.has("rcm_id") && !data.isNull("rcm_id") && !StringUtils.isEmpty(data.optString("rcm_id"))) {
                rcmId = data.optString("rcm_id");
            }
            refreshList();
            updateBookmarkButton();
            updateDalriVanTicket();
            updateFreePlusInfo();

            // Outside the two check stages, a product that is not open loses all action buttons,
            // and a WEB_ONLY free plan keeps only bookmark and share. In the check stages,
            // products are handled as if they were open and not WEB_ONLY.
            if (product.getStatus() != ProductVO.ProductOpenState.OPEN
                    && (AppBuildConfig.currentStage != AppBuildConfig.StageType.STG_CHECK
                    && AppBuildConfig.currentStage != AppBuildConfig.StageType.PROD_CHECK)) {
                hideActionButtons();
            } else {
                if (product.getFreePlanType() == ProductVO.FreePlanType.WEB_ONLY &&
                        (AppBuildConfig.currentStage != AppBuildConfig.StageType.STG_CHECK && AppBuildConfig.currentStage != AppBuildConfig.StageType.PROD_CHECK)) {
                    showOnlyNavButtons();
                } else if (product.getProductFormat() == ProductVO.ProductFormat.VOLUME) {
                    // Volume-format products never get the alarm button.
                    showOnlyNavButtons();
                } else {
                    updateAlarmButton();
                }
            }

            showAlertMessage();
            // Runs after the alert, so a non-empty alertMessage makes the ticket popup return at
            // once.
            showTicketPopupIfNeeded();
            // The gift dialog appears only on the first load, with no next action, no alert, an
            // open product and received_gift_ticket above zero.
            if (StringUtils.isEmpty(nextAction) && requestCount <= 1 && StringUtils.isEmpty(alertMessage)) {
                int giftTicketCount = data.optInt("received_gift_ticket", 0);
                if (product.getStatus() == ProductVO.ProductOpenState.OPEN && giftTicketCount > 0) {
                    showReceivedGiftTicketDialog(giftTicketCount);
                }
            }

            // The next action runs on the first load of an open product. The intent data is
            // cleared and nextAction is emptied afterwards, so later reloads do not repeat it.
            if (!StringUtils.isEmpty(nextAction) && requestCount <= 1 && product.getStatus() == ProductVO.ProductOpenState.OPEN) {
                getIntent().setData(null);
                if (nextAction.equals(IntentHelper.SchemeAction.EPISODE_LIST.value)) {
                    startActivity(IntentFactory.createEpisodeListIntent(ProductHomeActivity.this, product.getProductId(), product.getSaleType().getCode(), recommendIdExtra, sourceDetail, false));
                }
                if (nextAction.equals(IntentHelper.SchemeAction.BUY_BULK_LIST.value)) {
                    startActivity(IntentFactory.createBuyBulkListIntent(ProductHomeActivity.this, product.getProductId(), product.getSaleType().getCode()));
                }
                if (nextAction.equals(IntentHelper.SchemeAction.VIEWER.value)) {
                    // VIEWER needs a start episode. After the viewer opens,
                    // reloadProductFromServer sets episodeId to 0 so it is not opened again.
                    if (episodeId > 0L) {
                        prepareEpisode(episodeId);
                        openEpisodeViewer(product, episodeId);
                        reloadProductFromServer();
                    }
                }
                nextAction = "";
            }
            if (!StringUtils.isEmpty(recommendIdExtra)) {
                openRecommendLink(recommendIdExtra);
            }
            if (!StringUtils.isEmpty(sourceDetail)) {
                openSourceDetail(sourceDetail);
            }
            if (!StringUtils.isEmpty(pendingUrl)) {
                openPendingUrl(pendingUrl);
                pendingUrl = "";
            }

            // A normal load clears request state and hides progress. After a local viewer-result
            // update, only the content view is shown and the flag is cleared.
            if (!reloadPending) {
                clearRequestState();
                hideProgress();
            } else {
                findViewById(android.R.id.content).setVisibility(View.VISIBLE);
                reloadPending = false;
            }

            // The open event is sent once per intent, on the first successful load of a screen
            // that was not restored.
            if (requestCount <= 1 && product != null && !restoredFromState) {
                sendOpenEvent();
            }

            // The next charge check is based on the server time in this response, not on the
            // device clock.
            scheduleChargeBarUpdate(DateUtils.parse(responseTime));
            scheduleBuyFinishedRefresh();
        }

        private void finishOnUnsupportedUrl() {
            ProductHomeActivity.this.finish();
        }

        private void finishOnUnsupportedWidevine() {
            ProductHomeActivity.this.finish();
        }

    }


    /**
     * Retry posts the reload event, whose observer resets state and requests the product again;
     * Close finishes the screen.
     */
    private void showRetryDialog() {
        showConfirmDialog(getString(R.string.common_error_api_fail_reload),
                getString(R.string.retry_jp), getString(R.string.Close),
                () -> sendReloadEvent(), () -> finishActivity());
    }

    /**
     * 新規でギフトチケットを受け取った場合のダイアログを表示する処理
     *
     * @param ticketCount 受け取ったギフトチケットの枚数
     */
    private void showReceivedGiftTicketDialog(int ticketCount) {
        // Removes the main tab's notification for this product and schedules reloadProductData
        // after 100 ms, even when the dialog itself is skipped.
        try {
            if (MainTabActivity.instance != null) {
                MainTabActivity.instance.removeNotificationById(productId);
            }
            ProductHomeActivity context = this;
            new Handler().postDelayed(() -> {
                context.reloadProductData();
            }, 100);
            // The dialog is skipped while a ticket dialog is open or when another activity is in
            // front. Its callback opens the gift ticket dialog, which is shown at most once per
            // user.
            if (ticketDialog != null && ticketDialog.isShowing()) {
                return;
            }
            if (AppGlobalApplication.getCurrentActivity() != this) {
                return;
            }
            DialogUtil.showReceivedGiftTicket(this, ticketCount, () -> { context.showGiftTicketDialog(); });
        } catch (Exception e) {
            AppLog.error(e);
        }
    }


    private void resetAdapter() {
        listAdapter.reset();
    }

    /**
     * Shown only on the first load. The close callback empties alertMessage so the ticket popup
     * and gift dialog are no longer blocked.
     */
    private void showAlertMessage() {
        if (!StringUtils.isEmpty(this.alertMessage) && requestCount <= 1) {
            showAlertDialog(this.alertMessage, new Runnable() {
                @Override
                public void run() {
                    alertMessage = ""; // 1回終わったらクリア
                }
            });
        }
    }

    /**
     * Creates the tooltip only for an open product that the user has not dismissed, and only while
     * the sale-type tab row is in the list and visible. It anchors to tooltipTargetView, which
     * updateSaleTypeTabTooltipPosition places, and any existing tooltip is dismissed first.
     */
    private synchronized void showSaleTypeTabTooltip() {
        try {
            // 配信中以外の作品では表示しない
            if (product.getStatus() != ProductVO.ProductOpenState.OPEN) {
                return;
            }
            if (UserManager.getInstance().isTooltipDismissed()) {
                return;
            }
            View saleTypeTabView = listView.findViewById(R.id.sale_type_tab_for_episode_layout);
            if (saleTypeTabView == null) {
                return;
            }
            if (saleTypeTabView.getVisibility() != View.VISIBLE) {
                return;
            }
            if (tooltipTargetView == null) {
                tooltipTargetView = findViewById(R.id.tooltip_target_view);
            }
            if (saleTypeTooltip != null) {
                dismissSaleTypeTooltip();
            }
            saleTypeTooltip = e_2.a(this, new e_2.b_2()
                    .i(true)
                    .f(getResources(), R.string.product_home_activity_tab_tooltip_message)
                    .a(tooltipTargetView, e_2.e_3.TOP)
                    .l(R.style.ToolTip_ProductHome_SaleTypeTab)
                    .c(e_2.d_2.b, 60000L)
                    .e(DisplayUtil.dp(300))
                    .d(e_2.a_2.e)
                    .k(false)
                    .j(new e_2.c_2() {
                        @Override
                        public void a(e_2.f_2 tooltip) {
                            // The callback that logs "shown" sets tooltipShown; the ones that log
                            // "close" and "hidden" store the shown state in UserManager at once.
                            AppLog.info("Tooltip-Callback - onTooltipFailed");
                        }

                        @Override
                        public void b(e_2.f_2 tooltip, boolean b, boolean b1) {
                            AppLog.info("Tooltip-Callback - onTooltipClose");
                            UserManager.getInstance().setTooltipShown(true);
                        }

                        @Override
                        public void c(e_2.f_2 tooltip) {
                            AppLog.info("Tooltip-Callback - onTooltipShown");
                            tooltipShown = true;
                        }

                        @Override
                        public void d(e_2.f_2 tooltip) {
                            AppLog.info("Tooltip-Callback - onTooltipHidden");
                            UserManager.getInstance().setTooltipShown(true);
                        }
                    })
                    .b());
            saleTypeTooltip.a();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Both alarm methods do nothing until the product and the button exist. Each one flips the
     * product's alarm state, swaps the icon and shows a notice built from the display plan type
     * and the new state.
     */
    private void disableAlarm() {
        if (product != null && alarmButton != null) {
            product.setAlarmState(ProductVO.AlarmState.DISABLE);
            alarmButton.setImageDrawable(ContextCompat.getDrawable(AppGlobalApplication.getContext(), R.drawable.product_home_btn_gnb_alarm_pressed));
            DialogUtil.showAlarmNotice(this, product.getDisplayPlanType(), false);
        }
    }

    private void enableAlarm() {
        if (product != null && alarmButton != null) {
            product.setAlarmState(ProductVO.AlarmState.ENABLE);
            alarmButton.setImageDrawable(ContextCompat.getDrawable(AppGlobalApplication.getContext(), R.drawable.product_home_btn_gnb_alarm_normal));
            DialogUtil.showAlarmNotice(this, product.getDisplayPlanType(), true);
        }
    }

    /**
     * Stops any running guide animation and pending start. The close animation hides the view when
     * it ends, and the open animation gets a BlinkAnimationListener holding the close animation. A
     * new start is posted after 800 ms only if none is marked as running.
     */
    private synchronized void showGuideAnimation(final View guideView) {
        try {
            guideView.setAnimation(null);
            guideHandler.removeCallbacksAndMessages(null);
            final Animation openAnim = AnimationUtils.loadAnimation(AppGlobalApplication.getInstance().getApplicationContext(), R.anim.time_saving_ticket_guide_open);
            final Animation closeAnim = AnimationUtils.loadAnimation(AppGlobalApplication.getInstance().getApplicationContext(), R.anim.time_saving_ticket_guide_close);
            closeAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    guideView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            openAnim.setAnimationListener(new BlinkAnimationListener(this, guideView, closeAnim));
            if (!guideAnimating) {
                guideAnimating = true;
                guideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        guideView.startAnimation(openAnim);
                    }
                }, 800);
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * 待てば無料のチケット取得時の共通処理
     *
     */
    private void showTicketPopupIfNeeded() {
        // Nothing appears without a product, while a ticket dialog is open, or while an alert is
        // pending. Otherwise an open product with available wait tickets and no next action gets a
        // popup chosen by its free plan type.
        if (product == null) {
            return;
        }
        if (ticketDialog != null && ticketDialog.isShowing()) {
            return;
        }
        if (!StringUtils.isEmpty(alertMessage)) {
            return;
        }

        if (product.hasTicketAvailable() && product.getWaitTicketCount() > 0 && ProductVO.ProductOpenState.OPEN.equals(product.getStatus()) && StringUtils.isEmpty(nextAction)) {
            // WAIT_FREE shows its dialog once per user, and the flag is stored before the dialog
            // opens.
            if (product.getFreePlanType() == ProductVO.FreePlanType.WAIT_FREE) {
                if (UserManager.getInstance().isWaitFreeShown()) {
                    return;
                }
                UserManager.getInstance().setWaitFreeShown(true);
                showTicketDialog(TicketDialog.TicketType.WAIT_FREE);
            } else if (product.getFreePlanType() == ProductVO.FreePlanType.FREE_PLUS) {
                // FREE_PLUS: if both intros were seen, nothing is shown. If one was seen, the
                // FREE_PLUS dialog appears and its flag is set. If neither was seen, the combined
                // dialog appears and both flags are set.
                if ((UserManager.getInstance().isWaitFreeShown() &&
                        UserManager.getInstance().isFreePlusShown())) {
                    return;
                } else if (UserManager.getInstance().isWaitFreeShown() || UserManager.getInstance().isFreePlusShown()) {
                    // 一方のみ表示したことがある場合
                    UserManager.getInstance().setFreePlusShown(true);
                    showTicketDialog(TicketDialog.TicketType.FREE_PLUS);
                } else {
                    UserManager.getInstance().setWaitFreeShown(true);
                    UserManager.getInstance().setFreePlusShown(true);
                    showTicketDialog(TicketDialog.TicketType.WAIT_FREE_AND_FREE_PLUS);
                }
            }
        }
    }

    /**
     * Below alpha 100 the bar is see-through: empty title and white icons. At 100 or above it
     * shows the title with black icons. compactToolbar skips repeat work, e.g. alpha 40 twice
     * recolors once, then 255 switches back. The initial call with 255 returns at once because the
     * flag starts false.
     */
    private void updateActionBarColor(int alpha) {
        try {
            if (alpha < 100) {
                if (compactToolbar) {
                    return;
                }
                productTitleView.setText("");
                backButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.app_background_color_white));
                bookmarkButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.app_background_color_white));
                alarmButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.app_background_color_white));
                shareButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.app_background_color_white));
                compactToolbar = true;
                return;
            } else {
                if (!compactToolbar) {
                    return;
                }
                productTitleView.setText(this.product.getTitle());
                backButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.app_background_color_black));
                bookmarkButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.app_background_color_black));
                alarmButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.app_background_color_black));
                shareButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.app_background_color_black));
                compactToolbar = false;
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    private void updateBookmarkButton() {
        updateBookmarkIcon(bookmarkButton);
    }

    /**
     * Null buttons are ignored. The icon shows the pressed state only when a product exists and is
     * bookmarked.
     */
    private void updateBookmarkIcon(ImageButton button) {
        if (button == null) {
            return;
        }
        if (product != null && product.isBookmarked()) {
            button.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.product_home_btn_gnb_bookmark_bk_pressed));
        } else {
            button.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.product_home_btn_gnb_bookmark_bk_normal));
        }
    }

    /**
     * Called from the scroll listener. The alpha becomes the scroll depth in dp of the view
     * returned by the layout manager call, capped at 255, and the bar background and icons follow
     * it.
     */
    private void updateActionBarAlpha() {
        try {
            if (actionBarLayout != null && listView != null) {

                View childView = listView.getLayoutManager().C(1);

                int pxAlpha = 255;
                // The child's top is negated and divided by the rounded density, e.g. a top of
                // -300 px at density 3 gives 100. When there is no view, the alpha stays 255 and
                // the bar is opaque.
                if (childView != null) {
                    float dp = AppGlobalApplication.getInstance().getResources().getDisplayMetrics().density; //dpスケールを取得
                    // スクロール量（dp換算）を透明度とし、最大で255
                    pxAlpha = Math.min(childView.getTop() * -1 / Math.round(dp), 255);
                }

                actionBarLayout.getBackground().mutate().setAlpha(pxAlpha); //ツールバーの背景を変更
                updateActionBarColor(pxAlpha);
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Hands the current product to the adapter and redraws every row. On the first load it also
     * calls the layout manager with position 0. Impression tracking is posted to a later main-loop
     * turn instead of running inline.
     */
    private synchronized void refreshList() {
        try {
            new ProductVO();
            listAdapter.setProduct(product);
            listView.getAdapter().notifyDataSetChanged();
            if (requestCount <= 1) {
                layoutManager.x1(0);
            }
            new Handler().post(() -> triggerImpressions());
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Padding is reset first, so products that are not FREE_PLUS lose the 40 dp bottom padding and
     * the banner is hidden.
     */
    private void updateFreePlusInfo() {
        try {
            listView.setPadding(0,0,0,0);
            final View freePlusInfoTextView = (View) findViewById(R.id.free_plus_ticket_info_layout);
            if (product == null || product.getFreePlanType() != ProductVO.FreePlanType.FREE_PLUS) {
                freePlusInfoTextView.setVisibility(View.GONE);
                return;
            }
            listView.setPadding(0, 0, 0, DisplayUtil.dp(40));
            TextView ticketCountView = (TextView) findViewById(R.id.free_plus_ticket_info);
            String text = getString(R.string.free_plus_product_list_ticket_info);
            // The zero-count text is used when remaining plus total is below 1, e.g. 0 and 0.
            // Otherwise the format receives the remaining count, the literal 5 and the total, and
            // the HTML is rendered with strikethrough support.
            if (product.getFreePlusRemain() + product.getFreePlusTotal() < 1) {
                text = getString(R.string.free_plus_product_list_ticket_info_zero);
            }
            ticketCountView.setText(Html.fromHtml(String.format(text, product.getFreePlusRemain(), 5, product.getFreePlusTotal()), null, new StrikethroughTagHandler()));
            freePlusInfoTextView.setOnClickListener(this::onFreePlusTicketInfoClick);
            freePlusInfoTextView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Expects a non-null product. The guide is hidden first, and the ticket icon is then set up
     * according to whether the user is a time-saving ticket user.
     */
    private void updateDalriVanTicket() {
        ImageView imageView = (ImageView) findViewById(R.id.time_saving_ticket);
        final ImageView guideView = (ImageView) findViewById(R.id.time_saving_ticket_guide);
        guideView.setVisibility(View.GONE);

        if (!product.isDalriVanTicketUser()) {
            // A non-user sees a disabled icon only when they own tickets, the product has uses,
            // the sale type is EPISODE and the ticket is limited; tapping it explains why.
            // Otherwise the icon is hidden and its click listener removed.
            if (UserManager.getInstance().getDalriVanCount() > 0 && product.getUseCount() > 0 && product.getSaleType() == EpisodeVO.SaleType.EPISODE
                    && product.isDalriVanLimited() ) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.producthome_ico_charge_item_off));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BuyMenu buyMenu = new BuyMenu();
                        buyMenu.setMessage(getString(R.string.product_home_activity_time_saving_ticket_disable_status_popup_message));
                        buyMenu.setCancelMenuLabel(getString(R.string.OK));
                        DialogHelper.showBuyMenu(ProductHomeActivity.this, buyMenu);
                    }
                });
            } else {
                guideView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                imageView.setOnClickListener(null);
            }
        } else {
            imageView.setVisibility(View.VISIBLE);
            // For ticket users, a limited product offers a dialog that uses exactly one ticket.
            // Otherwise a count dialog opens, and the run action is replaced after it exists so it
            // can read dialog.getSelectedCount().
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BuyMenu buyMenu = new BuyMenu();
                    buyMenu.setLayoutId(R.layout.common_custom_dialog_select_alert);
                    buyMenu.setMessage(getString(R.string.product_home_activity_time_saving_ticket_user_popup_message_for_remains_over_hour));
                    String label = getString(R.string.product_home_activity_time_saving_ticket_user_popup_ok_menu);
                    buyMenu.setNormalBuyMenuLabel(label);
                    buyMenu.setVisibleNormalBuyMenuLabelIcon(false);
                    buyMenu.setNormalBuyMenuRunnable(new Runnable() {
                        @Override
                        public void run() {
                            requestUseDalriVanTicket(1);
                        }
                    });
                    buyMenu.setCoinAndTicketInfo(String.format(getString(R.string.product_home_activity_time_saving_ticket_user_popup_message_count_info), UserManager.getInstance().getDalriVanCount()));
                    if (product.isDalriVanLimited()) {
                        DialogHelper.showBuyMenu(ProductHomeActivity.this, buyMenu);
                    } else {
                        // 使用枚数を選択するダイアログ
                        final TicketCountDialog dialog = DialogHelper.showTicketCountDialog(ProductHomeActivity.this, buyMenu, product);
                        buyMenu.setNormalBuyMenuRunnable(new Runnable() {
                            @Override
                            public void run() {
                                requestUseDalriVanTicket(dialog.getSelectedCount());
                            }
                        });
                    }
                }
            });
            // The guide check and the IMP conversion event run each time the icon is set up for a
            // ticket user.
            updateDalriVanGuide();
            Analytics.INSTANCE.track(Analytics.EventName.CONVERSION_OBJECT,
                    new HashMap<Analytics.ParamKey, Object>() {
                {
                    put(Analytics.ParamKey.PARAMS, "TIME_SAVING_ITEM - IMP");
                }
            });
        }
    }

    /**
     * Refreshes adapter rows 1 and 2, or only row 1 for the VOLUME tab, without rebinding the
     * whole list.
     */
    private void notifyEpisodeItems() {
        try {
            if (episodeType == EpisodeVO.SaleType.VOLUME) {
                listView.getAdapter().notifyItemChanged(1);
                return;
            }
            listView.getAdapter().notifyItemChanged(1);
            listView.getAdapter().notifyItemChanged(2);
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    private void checkChargeBarFinished() {
        try {
            // Runs the reload directly once the computed boundary has passed, and only while a
            // product exists and the screen is not finishing; a boundary of 0 never fires.
            if (product != null && chargeBarUpdateTime > 0L && chargeBarUpdateTime <= DateUtils.currentMillis() && !isFinishing()) {
                chargeBarRunnable.run();
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Removes any earlier post, then uses the first episode whose status is
     * PRE_ORDER_BUY_FINISHED_AND_NOT_CANCELABLE. Its available time plus 60 seconds, passed
     * through DateUtils.alignMillis, is given to postDelayed. Later matching episodes are ignored.
     */
    private void scheduleBuyFinishedRefresh() {
        try {
            if (buyFinishHandler != null) {
                buyFinishHandler.removeCallbacks(buyFinishRunnable);
            }
            if (product == null || product.getEpisodes() == null || product.getEpisodes().size() <= 0) {
                return;
            }
            for (EpisodeVO episode : product.getEpisodes()) {
                if (episode.getStatus() != EpisodeVO.EpisodeStatus.PRE_ORDER_BUY_FINISHED_AND_NOT_CANCELABLE) {
                    continue;
                }
                long targetTime = DateUtils.alignMillis(episode.getAvailableAt().getTime() + (60 * 1000));

                buyFinishHandler.postDelayed(buyFinishRunnable, targetTime);
                break;
            }
        } catch (Exception e) {
           AppLog.error(e);
        }
    }

    private void checkChargeBarFinishedAndReload() {
        try {
            if (product == null || product.getChargedAt() == null) {
                return;
            }
            // Completed products and the VOLUME tab are skipped. Otherwise, once the device time
            // is past the product's charged-at time, a reload is posted and both times are logged
            // and tracked.
            if (product.isCompleted() || episodeType == EpisodeVO.SaleType.VOLUME) {
                return;
            }
            if (DateUtils.currentMillis() > product.getChargedAt().getTime()) {
                NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD");
                final String message = "[ checkChargeBarFinishedUpdateApiRequest ]  local : " + Long.toString(DateUtils.currentMillis()) + " / server : " + Long.toString(product.getChargedAt().getTime());
                AppLog.info(message);
                Analytics.INSTANCE.track(Analytics.EventName.PRODUCT_HOME_CHECK_CHARGEBAR_FINISHED_AND_RELOAD,
                        new HashMap<Analytics.ParamKey, Object>() {
                            {
                                put(Analytics.ParamKey.PARAMS, message);
                            }
                        });
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Posts close events for the detail, episode-list and bulk-buy-list screens. It runs on create
     * and on each new intent.
     */
    private void sendCloseEvents() {
        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_DETAIL_NOTIFICATION_EVENT_CLOSE");
        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_EPISODE_LIST_NOTIFICATION_EVENT_CLOSE");
        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_BULK_BUY_LIST_NOTIFICATION_EVENT_CLOSE");
    }

    private void sendOpenEvent() {
        try {
            // PARAMS is "id - title", with " - source" added when sourceDetail is set, e.g. 42,
            // "Title" and "push" give "42 - Title - push".
            final String source = !StringUtils.isEmpty(sourceDetail) ? " - " + sourceDetail : "";
            Analytics.INSTANCE.track(Analytics.EventName.OPEN_PRODUCT_HOME,
                    new HashMap<Analytics.ParamKey, Object>() {{
                        put(Analytics.ParamKey.PARAMS, productId + " - " + product.getTitle() + source);
                        put(Analytics.ParamKey.PRODUCT_ID, Long.toString(productId));
                    }});
        } catch (Exception e) {
            AppLog.error(e);
        }

    }

    /**
     * Impressions count only while this activity is the current one, so rows tracked behind
     * another screen send nothing.
     */
    private void sendImpression(final String logParams) {
        if (!this.equals(AppGlobalApplication.getCurrentActivity())) {
            return;
        }
        sendEvent("PRODUCT_HOME - " + logParams + " - IMP");
    }

    /**
     * アラームボタンを隠し、ブックマークと共有のみ表示
     */
    private void showOnlyNavButtons() {
        // Used for WEB_ONLY and volume products: the alarm is hidden, and bookmark and share are
        // shown.
        alarmButton.setVisibility(View.GONE);
        bookmarkButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
    }

    private void hideActionButtons() {
        try {
            alarmButton.setVisibility(View.GONE);
            bookmarkButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Static, so the retry lambda does not capture the activity; the observer registered in
     * onCreate does the actual reload.
     */
    private static void sendReloadEvent() {
        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD");
    }

    private void finishActivity() {
        this.finish();
    }

    /**
     * Clears the product's state and caches and restores the first response's server time. It then
     * asks the bookshelf list to reload. It sends no product request itself.
     */
    private void reloadProductData() {
        if (product == null) {
            return;
        }
        product.clearProductState();
        product.clearEpisodeCache();
        if (!StringUtils.isEmpty(responseTime)) {
            product.setServerTime(DateUtils.parse(responseTime).getTime());
        }
        product.resetRecommendData();
        NotificationCenter.getInstance().postEvent("FRAGMENT_MAIN_BOOKSHELF_APP_NOTIFICATION_EVENT_LIST_RELOAD");
    }

    /**
     * 節約チケットのガイドの表示処理
     */
    private void updateDalriVanGuide() {
        try {
            ImageView guideView = (ImageView) findViewById(R.id.time_saving_ticket_guide);
            guideView.setVisibility(View.GONE);

            // The guide animates only on the visible screen, for a ticket user with tickets
            // enabled, and when the wait ticket count exceeds the limit, e.g. 3 against a limit of
            // 2.
            if (this.equals(AppGlobalApplication.getCurrentActivity()) && product != null) {
                if (product.isDalriVanTicketUser() && product.isDalriVanEnabled() && product.getWaitTicketCount() > product.getWaitTicketLimit()) {
                    showGuideAnimation(guideView);
                }
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * At most once per user: the flag is set after the dialog is shown, and later calls return
     * early.
     */
    private void showGiftTicketDialog() {
        if (UserManager.getInstance().isGiftTicketShown()) {
            return;
        }
        showTicketDialog(TicketDialog.TicketType.GIFT_TICKET);
        UserManager.getInstance().setGiftTicketShown(true);
    }

    private void triggerImpressions() {
        impressionTracker.trackVisibleItems(false);
    }

    private void onFreePlusTicketInfoClick(View view) {
        showTicketDialog(TicketDialog.TicketType.FREE_PLUS);
    }

    /**
     * Tracks which rows have already sent impressions within the current visible range.
     */
    private class ImpressionTracker {
        private int firstPosition = 0;
        private int lastPosition = 0;

        /**
         * Walks the inclusive range from startIndex to endIndex read from the layout manager. A
         * scroll call skips positions inside the previously tracked range; a non-scroll call
         * resends every position. E.g. range 0–4, then a scroll to 3–7, sends only 5, 6 and 7.
         */
        private void trackVisibleItems(boolean fromScroll) {
            try {
                int startIndex = layoutManager.a2();
                int endIndex = layoutManager.e2();
                for (int i = startIndex; i < endIndex + 1; i++) {
                    if (!(fromScroll && (i >= firstPosition && i <= lastPosition))) {
                        RecyclerView.ViewHolder holder = listView.Y(i);
                        // Only holders of the adapter's ViewHolder type carry impressionLabels;
                        // empty labels are skipped.
                        if (holder instanceof ProductEpisodeAdapter.ViewHolder) {
                            for (String label : ((ProductEpisodeAdapter.ViewHolder)holder).impressionLabels) {
                                if (StringUtils.isEmpty(label)) {
                                    continue;
                                }
                                ProductHomeActivity.this.sendImpression(label);
                            }
                        }
                    }
                }
                // The stored range is updated even for non-scroll calls, so the next scroll
                // compares against it.
                firstPosition = startIndex;
                lastPosition = endIndex;
            } catch (Exception e) {
                AppLog.error(e);
            }
        }
    }

    private synchronized void requestProduct() {
        // Without an id there is nothing to request, so the screen shows an error and closes.
        if (productId <= 0L) {
            // データがまだない場合は前のViewにいく
            showErrorToast(R.string.common_error_message);
            finish();
            return;
        }

        HashMap<String, String> query = new HashMap<>();
        query.put("product_id", Long.toString(productId));
        // The selected tab is sent only when it is known; UNKNOWN lets the server choose.
        if (episodeType != null && episodeType != EpisodeVO.SaleType.UNKNOWN) {
            query.put("episode_type", episodeType.getCode());
        }
        showProgress(null, -1);
        // Kept so onDestroy can cancel it. Responses go to productResponseListener and
        // productErrorListener.
        productRequest = ApiClient.getInstance().fetchProduct(query, productResponseListener, productErrorListener);
        // The referrer report is independent of the product request; its result is only logged,
        // and the referrer is emptied so it is sent once.
        if (!StringUtils.isEmpty(referrer)) {
            Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AppLog.info(response.toString());
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppLog.warn(error.toString());
                }
            };

            HashMap<String, String> query2 = new HashMap<>();
            query2.put("product_id", Long.toString(productId));
            query2.put("from", referrer);
            ApiClient.getInstance().fetchProductFromReferrer(query2, successListener, errorListener);
            referrer = ""; // リセットする
        }
    }

    /**
     * 選択した数分だけ使うリクエスト
     *
     */
    private synchronized void requestUseDalriVanTicket(int useCount){
        // Counts above 23 or below 0 are only logged with the product's ticket details; the
        // request is still sent with that count.
        if( productId <= 0 ){
            showErrorToast(R.string.common_error_message);
            finish();
            return;
        }
        showProgress(null, -1);
        HashMap<String,String> query = new HashMap<>();
        query.put("product_id", Long.toString(productId));
        query.put("use_count", Integer.toString(useCount));
        try {
            if (useCount > 23) {
                AppLog.error(new Exception("[ requestUseDalriVanTicketServerApi ] Ticket Count Over / Product ID = " + product.getProductId()
                        + "use_count - " + useCount + "WaitFreeTicketPeriodTime = " + product.getWaitFreeTicketPeriodTime() +
                        "DalriVanIsLimited = " + product.isDalriVanLimited() + "WaitFreeTicketChargedAt = " + DateUtils.format(product.getChargedAt()) +
                        "currentDateOnServer = " + DateUtils.format(DateUtils.serverNow())));
            } else if (useCount < 0) {
                AppLog.error(new Exception("[ requestUseDalriVanTicketServerApi ] Ticket Count Row / Product ID = " + product.getProductId()
                        + "use_count - " + useCount + "WaitFreeTicketPeriodTime = " + product.getWaitFreeTicketPeriodTime() +
                        "DalriVanIsLimited = " + product.isDalriVanLimited() + "WaitFreeTicketChargedAt = " + DateUtils.format(product.getChargedAt()) +
                        "currentDateOnServer = " + DateUtils.format(DateUtils.serverNow())));
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
        // Replaces productRequest, so onDestroy cancels this use request. The result arrives in
        // useSuccessListener or useErrorListener.
        productRequest = ApiClient.getInstance().useDalriVanTicket(query, useSuccessListener, useErrorListener);
    }

    private synchronized void refreshProductData() {
        reloadProductFromServer();
    }

    /**
     * Truncates the given time, or the current time when it is null, to the whole hour using
     * Calendar's default zone. From 18:00 onward any plan gets the next midnight. Before that,
     * only FREE_PLUS gets a boundary: before 06:00 it is 06:00, otherwise 18:00. E.g. 14:37 with
     * FREE_PLUS gives 18:00 that day; 14:37 with WAIT_FREE gives 0; 20:10 gives 00:00 the next
     * day.
     */
    private void scheduleChargeBarUpdate(Date nextChargeCheckAt) {
        try {
            // Without a product, or while finishing, the pending check is cleared.
            if (product == null || isFinishing()) {
                chargeBarUpdateTime = 0L;
                return;
            }
            Calendar calendar = Calendar.getInstance();
            if (nextChargeCheckAt != null) {
                calendar.setTime(nextChargeCheckAt);
            } else {
                calendar.setTime(DateUtils.now());
            }
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 18) {
                calendar.add(Calendar.DATE, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                chargeBarUpdateTime = DateUtils.alignMillis(calendar.getTimeInMillis());
                return;
            }
            if (product.getFreePlanType() != ProductVO.FreePlanType.FREE_PLUS) {
                chargeBarUpdateTime = 0;
                return;
            }
            if (calendar.get(Calendar.HOUR_OF_DAY) < 6) {
                calendar.set(Calendar.HOUR_OF_DAY, 6);
            } else if (calendar.get(Calendar.HOUR_OF_DAY) >= 6 && calendar.get(Calendar.HOUR_OF_DAY) < 18) {
                calendar.set(Calendar.HOUR_OF_DAY, 18);
            } else {
                calendar.add(Calendar.DATE, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 6);
            }
            chargeBarUpdateTime = DateUtils.alignMillis(calendar.getTimeInMillis());
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    private void updateAlarmButton() {
        try {
            // The alarm starts hidden, and bookmark and share visible; later steps may hide the
            // alarm or share again.
            alarmButton.setVisibility(View.GONE);

            bookmarkButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);

            if (this.product == null) {
                return;
            }

            // The alarm is visible only for an unpurchased, unexpired, open, non-volume product
            // whose display plan is WAIT_FREE or FREE_PLUS.
            if (!product.isPurchased() && !product.isExpired()
                    && product.getStatus() == ProductVO.ProductOpenState.OPEN
                    && product.getProductFormat() != ProductVO.ProductFormat.VOLUME
                    && (product.getDisplayPlanType() == ProductVO.FreePlanType.WAIT_FREE || product.getDisplayPlanType() == ProductVO.FreePlanType.FREE_PLUS)
            ) {
                alarmButton.setVisibility(View.VISIBLE);
            }

            PushManager pm = PushManager.getInstance();
            // With push disabled, tapping the alarm offers to open this app's settings page
            // instead of toggling.
            if (!pm.isPushEnabled()) {
                alarmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendClickEvent("alarm");
                        String message = getString(R.string.common_disable_status_push_setting_message);
                        showSettingDialog(message,
                                getString(R.string.common_disable_status_push_setting_button_for_redirect_setting),
                                getString(R.string.common_disable_status_push_setting_button_for_no_redirect_setting),  new Runnable() {
                                    @Override
                                    public void run() {
                                        // 設定画面へ移動
                                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.parse("package:" + AppManager.getInstance().getPackageName()));
                                        startActivity(intent);
                                    }
                                });
                    }
                });
            } else {
                alarmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendClickEvent("alarm");
                        // Clicks are disabled for 200 ms around each toggle, so a double tap does
                        // not flip the alarm twice.
                        alarmButton.setClickable(false);
                        if (product.isAlarmOn()) {
                            disableAlarm();
                        } else {
                            enableAlarm();
                        }
                        alarmButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                alarmButton.setClickable(true);
                            }
                        }, 200);
                    }
                });
            }
            // Without a first episode, the off icon is shown and the click listener is replaced by
            // a "not started" message, overriding the listener set above.
            if ( product.getFirstEpisodeId() <= 0L ) {
                alarmButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.product_home_btn_gnb_alarm_bk_off));

                alarmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendClickEvent("alarm");
                        showMessage(R.string.common_disable_status_push_setting_message_for_not_started);
                    }
                });
            } else {
                if (product.isAlarmOn()) {
                    alarmButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.product_home_btn_gnb_alarm_bk_on));
                }else{
                    alarmButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.product_home_btn_gnb_alarm_bk_off));
                }
            }

            // Share is hidden for products whose status is known and not open.
            if (product.getStatus() != null && product.getStatus() != ProductVO.ProductOpenState.OPEN) {
                shareButton.setVisibility(View.GONE);
            }

            // ブックマークのステータスも設定
            updateBookmarkButton();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    //---------------------------------------
    // Override
    //---------------------------------------

    /**
     * ブックマーク登録ボタン押下処理
     */
    @Override
    public void onBookmarkButtonClick() {
        // The bookmark button's click leads here, and the toggle is applied to the action-bar
        // button.
        super.onBookmarkButtonClick();
        toggleBookmark(bookmarkButton);
    }

    /**
     * ブックマークのトグル処理
     *
     */
    public void toggleBookmark(final ImageButton button) {
        // The current bookmarked state picks remove or add, and the callback redraws the given
        // button's icon.
        super.onBookmarkButtonClick();
        if (this.product.isBookmarked()) {
            removeBookmark(productId, new Runnable() {
                @Override
                public void run() {
                    updateBookmarkIcon(button);
                }
            });
        } else {
            addBookmark(productId, new Runnable() {
                @Override
                public void run() {
                    updateBookmarkIcon(button);
                }
            });
        }
    }

    /**
     * 共有ボタン押下処理
     */
    @Override
    protected void shareProduct() {
        // Builds a page intent fixed to the PRODUCT page type with episode id 0, using the share
        // fields of the loaded product.
        super.shareProduct();
        Intent intent = IntentFactory.createPageIntent(ProductHomeActivity.this);
        intent.putExtra(IntentFactory.EXTRA_PAGE_TYPE, PageTypes.PageType.PRODUCT); // ページタイプ決め打ち
        intent.putExtra(IntentFactory.EXTRA_PRODUCT_ID, product.getProductId());
        intent.putExtra(IntentFactory.EXTRA_EPISODE_ID, 0); // エピソードIDは送らない
        intent.putExtra(IntentFactory.EXTRA_SHARE_TITLE, product.getShareTitle());
        intent.putExtra(IntentFactory.EXTRA_SHARE_IMAGE, product.getShareImage());
        intent.putExtra(IntentFactory.EXTRA_SHARE_TEXT, product.getShareText());
        intent.putExtra(IntentFactory.EXTRA_SHARE_URL, product.getShareUrl());
        startActivity(intent);
    }

    /**
     * Replaces the stored dialog reference; the isShowing checks elsewhere look at this latest
     * dialog.
     */
    public void showTicketDialog(TicketDialog.TicketType type) {
        ticketDialog = new TicketDialog(this, type);
        ticketDialog.show();
    }

    /**
     * エピソード表示ボタン押下処理
     */
    public synchronized void selectEpisodeTab() {
        // Switches to the episode tab: the episode type is set, request state is cleared through
        // refreshProductData, and a new request carries episode_type EPISODE.
        try {
            clearTabState();

            episodeType = EpisodeVO.SaleType.EPISODE;
            clearTabState();

            refreshProductData();
            listView.j1(0);
            requestProduct();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * 単行本表示ボタン押下処理
     */
    public synchronized void selectVolumeTab() {
        // Same flow as selectEpisodeTab, with episode_type VOLUME.
        try {
            clearTabState();

            episodeType = EpisodeVO.SaleType.VOLUME;
            clearTabState();

            refreshProductData();
            listView.j1(0);
            requestProduct();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    void sendClickEvent(final String logParams) {
        sendEvent("PRODUCT_HOME - " + logParams + " - CLICK");
    }

    void sendEvent(final String params) {
        try {
            // Events are dropped while the product has no status, e.g. before the first response
            // fills the placeholder.
            if (product.getStatus() == null) {
                return;
            }
            Analytics.INSTANCE.track(Analytics.EventName.CONVERSION_OBJECT,
                    new HashMap<Analytics.ParamKey, Object>() {
                        {
                            put(Analytics.ParamKey.PARAMS, params);
                        }
                    });
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    public String getRcmId() {
        return this.rcmId;
    }

    /**
     * The tooltip is torn down and the field set to null before the shown state is saved, so a
     * later show can create a new one.
     */
    public synchronized void dismissSaleTypeTooltip() {
        try {
            if (saleTypeTooltip == null) {
                return;
            }
            saleTypeTooltip.b();
            saleTypeTooltip.remove();
            saleTypeTooltip = null;

            if (tooltipShown) {
                UserManager.getInstance().setTooltipShown(true);
                tooltipShown = false;
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.debug("ProductHome onActivityResult - requestCode : %d , resultCode : %d", requestCode, resultCode);
        if (requestCode == IntentFactory.REQUEST_EPISODE_VIEWER) {
            if (resultCode == IntentFactory.RESULT_OK) {

                long productId = data.getLongExtra(IntentFactory.EXTRA_PRODUCT_ID, 0L);
                long episodeId = data.getLongExtra(IntentFactory.EXTRA_EPISODE_ID, 0L);
                boolean bookmark = data.getBooleanExtra(IntentFactory.EXTRA_IS_ON, false);

                // When the viewer returns this product's episode and the episode is cached, it is
                // marked owned or not owned from the flag and updated locally. reloadPending makes
                // the next load only show content. Any other case triggers a full reload.
                if (productId == this.productId && episodeId > 0L) {
                    EpisodeVO episode = AppGlobalApplication.getEpisode(episodeId);
                    if (episode != null) {
                        if (bookmark) {
                            episode.markOwned();
                        } else {
                            episode.markNotOwned();
                        }
                        reloadPending = true;
                        updateEpisodeState(product, episode, episodeId, false, false);
                    } else {
                        // フルリロードを行う
                        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD");
                    }
                } else {
                    NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD");
                }
            }
        } else if (requestCode == IntentFactory.REQUEST_PRE_ORDER) {
            if (resultCode == IntentFactory.RESULT_OK) {
                NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD");
            }
        } else if (requestCode == IntentFactory.REQUEST_PRE_ORDER_BUY_FINISHED) {
            if (resultCode == IntentFactory.RESULT_OK) {
                NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD");
            }
        } else if (requestCode == IntentFactory.REQUEST_GIFT_TICKET) {
            if (resultCode == IntentFactory.RESULT_OK) {
                // A gift ticket result with the refresh flag may show the tooltip again. If no
                // ticket dialog is open, it shows the product popup using the optional JSON popup
                // data and extras carried in the result.
                boolean needRefresh = data.getBooleanExtra(IntentFactory.EXTRA_REFRESH, false);
                if (needRefresh) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (product.isSaleTypeTabVisible()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (saleTypeTooltip == null) {
                                            showSaleTypeTabTooltip();
                                        }
                                    }
                                }, 300);
                            }
                            if (ticketDialog != null && ticketDialog.isShowing()) {
                                return;
                            }

                            try {
                                boolean showPopup = data.getBooleanExtra(IntentFactory.EXTRA_SHOW_POPUP, false);
                                String popupData = data.getStringExtra(IntentFactory.EXTRA_POPUP_DATA);
                                PopupData popup = null;
                                if (!StringUtils.isEmpty(popupData)) {
                                    popup = JsonUtil.fromJson(popupData, PopupData.class);
                                }
                                String popupExtra = data.getStringExtra(IntentFactory.EXTRA_POPUP_EXTRA);
                                PopupExtra extra = null;
                                if (!StringUtils.isEmpty(popupExtra)) {
                                    extra = JsonUtil.fromJson(popupExtra, PopupExtra.class);
                                }
                                ProductPopupManager.getInstance().showPopup(ProductHomeActivity.this, product, showPopup, popup, extra);
                            } catch (Exception e) {
                                AppLog.error(e);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The tooltip is dismissed only if it was actually shown; super runs first, so the
        // activity may already be finishing.
        if (saleTypeTooltip != null && tooltipShown) {
            dismissSaleTypeTooltip();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isFinishing()) {
            return;
        }
        // A recreated screen must not reopen the start episode or repeat the next action, so both
        // are cleared from the fields and the intent, and the open event is suppressed.
        if (savedInstanceState != null) {
            try {
                episodeId = 0L;
                nextAction = "";
                getIntent().removeExtra(IntentFactory.EXTRA_START_EPISODE_ID);
                getIntent().removeExtra(IntentFactory.EXTRA_NEXT_ACTION);
                restoredFromState = true;
            } catch (Exception e) {
                AppLog.error(e);
            }
        }
        super.onCreate(savedInstanceState);
        initBaseComponents();
        // Closes the related sub-screens before this screen registers its observers.
        sendCloseEvents();

        // Full reload: request state is reset, then a fresh product request is sent.
        NotificationCenter.getInstance().addObserver("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD", this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppLog.info("!!!!! Called Observer Event : ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD !!!!!");
                reloadProductFromServer();
                requestProduct();
            }
        });
        NotificationCenter.getInstance().addObserver("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_START_EPISODE_VIEWER", this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppLog.info("!!!!! Called Observer Event : ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_START_EPISODE_VIEWER !!!!!");
                // Expects a HashMap with numeric product_id and episode_id. A parse failure, a
                // zero id or another product's id is ignored. The adapter, when present, shows the
                // episode; otherwise the viewer opens directly.
                if (msg.obj == null) {
                    return;
                }
                long productId = 0L;
                long episodeId = 0L;
                try {
                    HashMap<String, String> data = new HashMap<>();
                    data = (HashMap<String, String>) msg.obj;

                    productId = Long.parseLong(data.get("product_id"));
                    episodeId = Long.parseLong(data.get("episode_id"));

                    AppLog.debug("Product ID : %d", productId);
                    AppLog.debug("Episode ID : %d", episodeId);
                } catch (Exception ex) {
                    AppLog.error(ex);
                    return;
                }

                if (productId == 0L || episodeId == 0L) {
                    return;
                }

                if (ProductHomeActivity.this.productId == productId) {
                    if (listAdapter != null) {
                        EpisodeVO episode = product.getEpisode(episodeId);
                        ProductHomeActivity.this.listAdapter.showEpisode(product, episode, false);

                    } else {
                        ProductHomeActivity.this.openEpisodeViewer(product, episodeId);
                    }
                }
            }
        });

        NotificationCenter.getInstance().addObserver("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_ACTIVITY_CLOSE", this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppLog.info("!!!!! Called Observer Event : ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_ACTIVITY_CLOSE !!!!!");
                if (msg.obj == null) {
                    return;
                }
                long productId = 0L;
                try {
                    HashMap<String, String> data = new HashMap<>();
                    data = (HashMap<String, String>) msg.obj;

                    productId = Long.parseLong(data.get("product_id"));

                    // Closes this screen only when the event names the product it shows.
                    if (productId == ProductHomeActivity.this.productId) {
                        // 対象の製品が合致する場合はactivityを閉じる
                        finish();
                    }
                } catch (Exception ex) {
                    AppLog.error(ex);
                }
            }
        });

        NotificationCenter.getInstance().addObserver("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_REDIRECT_BUY_EPISODE", this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppLog.info("!!!!! Called Observer Event : ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_REDIRECT_BUY_EPISODE !!!!!");
                if (msg.obj == null) {
                    return;
                }
                try {
                    HashMap<String, String> data = new HashMap<>();
                    data = (HashMap<String, String>) msg.obj;

                    long productId = Long.parseLong(data.get("product_id"));
                    long episodeId = Long.parseLong(data.get("episode_id"));
                    String useType = data.get("use_type");

                    // A different product, a non-positive id or an empty use_type finishes this
                    // screen instead of redirecting.
                    if (productId != ProductHomeActivity.this.productId || productId <= 0L || episodeId <= 0 || StringUtils.isEmpty(useType)) {
                        finish();
                        return;
                    }
                    // The current product is cached if none is cached for this id. use_type then
                    // picks pre-order, cancelable finished pre-order or the viewer, each with a
                    // request code that onActivityResult handles.
                    if (AppGlobalApplication.getCachedProduct(ProductHomeActivity.this.productId) == null) {
                        AppGlobalApplication.cacheProduct(product);
                    }
                    if (useType.equals(EpisodeVO.EpisodeStatus.PRE_ORDER.getValue())) {
                        Intent intent = IntentFactory.createPreOrderIntent(ProductHomeActivity.this, productId, episodeId);
                        ProductHomeActivity.this.startActivityForResult(intent, IntentFactory.REQUEST_PRE_ORDER);
                    } else if (useType.equals(EpisodeVO.EpisodeStatus.PRE_ORDER_BUY_FINISHED_AND_CANCELABLE.getValue())) {
                        Intent intent = IntentFactory.createPreOrderBuyFinishedIntent(ProductHomeActivity.this,productId,episodeId);
                        ProductHomeActivity.this.startActivityForResult(intent,IntentFactory.REQUEST_PRE_ORDER_BUY_FINISHED);
                    } else {
                        Intent intent = IntentFactory.createEpisodeViewerIntent(ProductHomeActivity.this, productId, episodeId);
                        ProductHomeActivity.this.startActivityForResult(intent, IntentFactory.REQUEST_EPISODE_VIEWER);
                    }
                } catch (Exception ex) {
                    AppLog.error(ex);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 実行中のリクエストはキャンセル
        if (productRequest != null) {
            // A response arriving after destroy would update views that are gone, so the product
            // request and the parse task are cancelled.
            productRequest.cancel();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        // Removes the four observers registered in onCreate; both lists must stay in step.
        NotificationCenter.getInstance().removeObserver("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD", this);
        NotificationCenter.getInstance().removeObserver("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_START_EPISODE_VIEWER", this);
        NotificationCenter.getInstance().removeObserver("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_ACTIVITY_CLOSE", this);
        NotificationCenter.getInstance().removeObserver("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_REDIRECT_BUY_EPISODE", this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new extras are copied into the current intent, because readIntentExtras reads
        // getIntent(). The referrer is forced to empty.
        long id = intent.getLongExtra(IntentFactory.EXTRA_PRODUCT_ID, 0L);
        long sid = intent.getLongExtra(IntentFactory.EXTRA_START_EPISODE_ID, 0L);
        String recommendId = intent.getStringExtra(IntentFactory.EXTRA_RECOMMEND_ID);
        String sourceDetail = intent.getStringExtra(IntentFactory.EXTRA_SOURCE_DETAIL);
        String pendingUrl = intent.getStringExtra(IntentFactory.EXTRA_PENDING_URL);
        String saleType = intent.getStringExtra(IntentFactory.EXTRA_SALE_TYPE);
        String nextAction = intent.getStringExtra(IntentFactory.EXTRA_NEXT_ACTION);
        getIntent().putExtra(IntentFactory.EXTRA_REFERRER, "");
        getIntent().putExtra(IntentFactory.EXTRA_PRODUCT_ID, id);
        getIntent().putExtra(IntentFactory.EXTRA_START_EPISODE_ID, sid);
        getIntent().putExtra(IntentFactory.EXTRA_RECOMMEND_ID, recommendId);
        getIntent().putExtra(IntentFactory.EXTRA_SOURCE_DETAIL, sourceDetail);
        getIntent().putExtra(IntentFactory.EXTRA_PENDING_URL, pendingUrl);
        getIntent().putExtra(IntentFactory.EXTRA_NEXT_ACTION, nextAction);
        getIntent().putExtra(IntentFactory.EXTRA_SALE_TYPE, saleType);

        // Resets the per-product state, so the onResume that follows sees requestCount 0 and
        // requests the new product.
        requestCount = 0; // リクエスト回数リセット
        recommendRequestCount = 0;
        chargeBarUpdateTime = 0L;
        reloadPending = false;
        guideAnimating = false;
        this.nextAction = "";
        restoredFromState = false;

        this.recommendIdExtra = "";
        this.sourceDetail = "";
        rcmId = "";
        this.pendingUrl = "";
        referrer = "";

        this.productId = 0L;
        this.episodeId = 0L;
        this.episodeType = EpisodeVO.SaleType.UNKNOWN;
        this.responseTime = "";

        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        sendCloseEvents();

        // readIntentExtras を再実行する
        readIntentExtras();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // 作品情報がない場合は再生成
        if (product == null) {
            // A restore without a product rebuilds the extras and views, in the same order as a
            // fresh start.
            readIntentExtras();
            initViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isFinishing()) {
            return;
        }

        // Impressions are sent again on each resume, because sendImpression ignores them while
        // another activity is current.
        impressionTracker.trackVisibleItems(false);
        Analytics.INSTANCE.sendScreen(this, Analytics.ScreenName.PRODUCT_HOME);
        // The first resume sends the request. Later resumes refresh only the alarm, the episode
        // rows, the charge-bar checks and the guide.
        if (requestCount <= 0) {
            requestProduct();
        } else {

            updateAlarmButton();
            notifyEpisodeItems();
            checkChargeBarFinishedAndReload();
            checkChargeBarFinished();
            updateDalriVanGuide();
        }

        // The recommend event is sent on each resume that happens before the first successful
        // load; its result is ignored.
        if (requestCount == 0 && !StringUtils.isEmpty(recommendIdExtra) && productId > 0L) {
            Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            };
            HashMap<String, String> query = new HashMap<>();
            query.put("rcm_id", recommendIdExtra);
            query.put("product_id", String.valueOf(productId));
            productRequest = ApiClient.getInstance().sendRecommendEvent(query, successListener, errorListener);
        }
        // A new next action with a start episode on an already loaded screen resets request state.
        if (product != null && requestCount > 0 && !StringUtils.isEmpty(nextAction) && episodeId > 0L) {
            reloadProductFromServer();
        }

        // Set by the error listener after a failed reload.
        if (errorRetryNeeded) {
            showRetryDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved under the same keys as the intent extras.
        savedInstanceState.putLong(IntentFactory.EXTRA_START_EPISODE_ID, episodeId);
        savedInstanceState.putString(IntentFactory.EXTRA_NEXT_ACTION, nextAction);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        productId = getIntent().getLongExtra(IntentFactory.EXTRA_PRODUCT_ID, 0L);
        episodeId = getIntent().getLongExtra(IntentFactory.EXTRA_START_EPISODE_ID, 0L);
        recommendIdExtra = getIntent().getStringExtra(IntentFactory.EXTRA_RECOMMEND_ID);
        sourceDetail = getIntent().getStringExtra(IntentFactory.EXTRA_SOURCE_DETAIL);
        pendingUrl = getIntent().getStringExtra(IntentFactory.EXTRA_PENDING_URL);
        referrer = getIntent().getStringExtra(IntentFactory.EXTRA_REFERRER);
        nextAction = getIntent().getStringExtra(IntentFactory.EXTRA_NEXT_ACTION);
        // The sale type extra is upper-cased before conversion; a missing one keeps the current
        // episodeType.
        String typeCode = getIntent().getStringExtra(IntentFactory.EXTRA_SALE_TYPE);
        if (!StringUtils.isEmpty(typeCode)) {
            episodeType = EpisodeVO.SaleType.fromCode(typeCode.toUpperCase());
        }
        // The start episode is removed from the intent once it has been read, so a later
        // readIntentExtras call does not reopen it.
        if (episodeId > 0) {
            try {
                // 1回の消費のみ
                getIntent().removeExtra(IntentFactory.EXTRA_START_EPISODE_ID);
            } catch (Exception e) {
                AppLog.error(e);
            }
        }
        // A missing id ends the screen here, and initViews returns early because productId stays
        // 0.
        if (productId <= 0L) {
            // データがまだない場合は前のViewにいく
            showErrorToast(R.string.common_error_message);
            finish();
            return;
        }
        // Placeholder product with only the id; initViews hands it to the adapter before the first
        // response replaces it.
        product = new ProductVO();
        product.setProductId(productId);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Without an id, or while finishing, no layout is set and the view fields stay null.
        if (productId <= 0L || isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_product_home);
        actionBarLayout = findViewById(R.id.custom_action_bar_layout);
        actionBarLayout.setOnClickListener(new View.OnClickListener() { // set on click listener to prevent from clicking the item(s) below.
            @Override
            public void onClick(View view) {
            }
        });

        productTitleView = (TextView) findViewById(R.id.action_bar_product_title);
        productTitleView.setOnClickListener(new View.OnClickListener() { // set on click listener to prevent from clicking the item(s) below.
            @Override
            public void onClick(View view) {
            }
        });

        backButton = (ImageButton) findViewById(R.id.action_bar_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        alarmButton = (ImageButton) findViewById(R.id.action_bar_alarm_button);

        bookmarkButton = (ImageButton) findViewById(R.id.action_bar_bookmark_button);
        // Bookmark and share ignore taps for 1000 ms after each click. Share shows a message
        // instead when the product hides sharing.
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendClickEvent("bookmark");
                bookmarkButton.setClickable(false);
                onBookmarkButtonClick();
                bookmarkButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bookmarkButton.setClickable(true);
                    }
                }, 1000);
            }
        });

        shareButton = (ImageButton) findViewById(R.id.action_bar_share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendClickEvent("share");
                if (shareHidden) {
                    showMessage(R.string.cant_share);
                    return;
                }
                shareButton.setClickable(false);
                shareProduct();
                shareButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareButton.setClickable(true);
                    }
                }, 1000);
            }
        });

        // Runs before the product is loaded, so the placeholder product shows only the default
        // buttons until onPostExecute runs it again.
        updateAlarmButton();

        layoutManager = new LinearLayoutManager(this);
        layoutManager.F2(RecyclerView.VERTICAL);

        //listview
        listAdapter = new ProductEpisodeAdapter(this, product);
        listView = (RecyclerView) findViewById(R.id.list_recycler_view);
        listView.setAdapter(listAdapter);
        listView.setLayoutManager(layoutManager);
        // Scroll stop sends impressions only for newly visible rows; each scroll step recomputes
        // the action-bar alpha.
        listView.k(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    impressionTracker.trackVisibleItems(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateActionBarAlpha();
            }
        });
        listView.r1(0);
        // compactToolbar starts false, so this call leaves the icons and title unchanged.
        updateActionBarColor(255);
    }

    //--------------------------------------
    // Public methods
    //--------------------------------------

    /**
     * おすすめ元の解析用のロギングを通す
     *
     */
    public void requestRecommendLog() {
        // Sends at most once per intent. It needs rcmId and at least one recommend item.
        if (recommendRequestCount > 0) {
            return;
        }
        if (StringUtils.isEmpty(rcmId) || product == null || product.getRecommendSlot() == null
                || product.getRecommendSlot().getItems().size() == 0) {
            return;
        }
        RecommendLogRequest logData = new RecommendLogRequest(); // JSONに変換して送信する
        RecommendLogItem item = new RecommendLogItem();
        item.recommendId = rcmId;
        item.itemList = new ArrayList<>();
        int index = 0; // おすすめ枠のインデックス
        // Each item is logged with its product id and position, e.g. products 101 and 205 give
        // ("101", 0) and ("205", 1). The request is converted to JSON with Gson.
        for (RecommendItemVO recommend : product.getRecommendSlot().getItems()) {
            RecommendLogEntry log = new RecommendLogEntry(String.valueOf(recommend.getProductId()), index);
            item.itemList.add(log);
            index++;
        }
        logData.dataList.add(item);
        final String data = new Gson().toJson(logData);
        ApiClient.getInstance().sendRecommendLog(data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppLog.info(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.warn(error.toString());

            }
        });
        // The counter is incremented as soon as the request is sent, so a failed send is not
        // retried.
        recommendRequestCount++;
    }

    public synchronized void updateSaleTypeTabTooltipPosition(View targetTabLayout) {
        try {
            //配信中以外の作品では表示しない
            if (product.getStatus() != ProductVO.ProductOpenState.OPEN) {
                // Uses the same open and not-dismissed checks as showSaleTypeTabTooltip, so the
                // anchor moves only when a tooltip could appear.
                return;
            }
            if (UserManager.getInstance().isTooltipDismissed()) {
                return;
            }
            if (tooltipTargetView == null) {
                tooltipTargetView = findViewById(R.id.tooltip_target_view);
            }
            // The anchor gets the tab's size, and its top margin is the tab's on-screen y minus
            // DisplayUtil.dp(25), e.g. y 600 with dp(25) at 50 gives 550.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(targetTabLayout.getWidth(), targetTabLayout.getHeight());
            int[] location = new int[2];
            targetTabLayout.getLocationOnScreen(location);
            params.setMargins(0,  location[1] - DisplayUtil.dp(25) , 0, 0);
            tooltipTargetView.setLayoutParams(params);
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Sends no request itself: it clears request state and the start episode, then calls
     * prepareEpisode with 0. The UI_RELOAD observer follows it with requestProduct.
     */
    public void reloadProductFromServer() {
        try {
            clearRequestState();
            episodeId = 0L;
            prepareEpisode(episodeId);
        } catch (Exception e) {
            AppLog.error(e);
        }
    }
}
