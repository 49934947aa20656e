/*
 * Hosts the app's main tab screen and coordinates a home-info request with deep-link handling.
 * setUpTabs builds a TabItem per tab, keyed by TabType and ordered by position, and TabLayout
 * callbacks drive each item's fragment callbacks and container visibility. fetchMainInfo sends the
 * home request; homeListener stores the returned timestamps, presents and flags, then recomputes
 * the my-page badge. While a request made for a scheme launch is in flight, launchPending holds
 * back refreshIfIdle and scheme handling. completePendingLaunch, or the error listener, later
 * releases both and runs checkCustomSchemeLaunch, which opens a tab or starts the resolved intent.
 */
package com.telnelor.fr.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import androidx.core.content.ContextCompat;
import com.telnelor.fr.R;
import com.telnelor.fr.base.BaseActivity;
import com.telnelor.fr.kotlin.activity.main.bookshelf.fragment.MainBookshelfFragment;
import com.telnelor.fr.kotlin.activity.main.home.fragment.MainHomeFragment;
import com.telnelor.fr.kotlin.activity.main.mypage.fragment.MyPageFragment;
import com.telnelor.fr.kotlin.activity.main.ranking.fragment.RankingFragment;
import com.telnelor.fr.manager.AppManager;
import com.telnelor.fr.manager.IntentFactory;
import com.telnelor.fr.manager.IntentHelper;
import analytics.NotificationCenter;
import com.telnelor.fr.manager.PendingScheme;
import com.telnelor.fr.manager.Product;
import com.telnelor.fr.manager.UserManager;
import com.telnelor.fr.util.DateUtils;
import com.telnelor.fr.util.DisplayUtil;
import bl.AppLog;
import com.telnelor.fr.util.StringUtils;
import storage.CacheManager;
import core.AnalyticsTracker;
import core.AppConfig;
import core.SessionManager;
import model.Present;
import network.ApiClient;
import api.ApiRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainTabActivity extends BaseActivity {

    /**
     * Event name this activity observes in onCreate; its message object is the code of a present
     * to drop from the local list.
     */
    private static final String NOTIFICATION_EVENT_GACHA_COMPLETED = "ACTIVITY_MAIN_TAB_NOTIFICATION_EVENT_GACHA_COMPLETED";
    /**
     * Event posted whenever the present list or badge state changes, so observers elsewhere can
     * refresh.
     */
    private static final String NOTIFICATION_EVENT_UPDATE = "META_INFO_API_NOTIFICATION_EVENT_UPDATE";
    private static final String __RESTORE_BUNDLE_FIELD_NAME_TAB_POSITION = "__RESTORE_BUNDLE_FIELD_NAME_TAB_POSITION";
    /**
     * Negative marker for "no restored position"; onResume only restores when the stored value is
     * zero or more.
     */
    private static final int TABPOSITION_NONE = -100;
    private static final String DATA = "data";
    private static final String RESPONSE_TIME = "response_time";

    /**
     * Last created instance; onDestroy clears it only if it still points at this object, so a
     * newer instance is not cleared by an older one's teardown.
     */
    public static MainTabActivity instance;

    /**
     * Same TabItem objects as tabItems, looked up by type for the open*Tab and badge methods.
     */
    private HashMap<TabType, TabItem> tabs;
    /**
     * Ordered by tab position (0 = HOME to 3 = MYPAGE) so TabLayout positions index straight into
     * it.
     */
    private ArrayList<TabItem> tabItems;
    private TabLayout tabLayout;

    /**
     * True during the five seconds after the first back press; a second press inside that window
     * finishes the activity.
     */
    boolean exitPending = false;
    /**
     * Most recent home request, kept so onDestroy can cancel it; each fetchMainInfo call
     * overwrites it.
     */
    ApiRequest pendingRequest;

    /**
     * Server time of the last home response, parsed from its response_time field.
     */
    Date responseTime;
    Date notiLastAt;
    Date noticeLastAt;
    Date campaignLastAt;
    /**
     * Tab position read back from saved state; consumed and reset by the next onResume.
     */
    private int restoredTabPosition = TABPOSITION_NONE;
    /**
     * Presents from the last home response; always replaced by a fresh list rather than changed in
     * place.
     */
    ArrayList<Present> presents = new ArrayList<>();

    /**
     * True while a scheme launch waits for the home request to finish; refreshIfIdle does nothing
     * until it is cleared.
     */
    private boolean launchPending = false;

    /**
     * Records the launch time and logs an error when two launches fall within 1000 ms, e.g. a
     * previous launch 400 ms ago.
     */
    private void markLaunchTime() {
        long now = System.currentTimeMillis();
        if (now - UserManager.getInstance().getMainTabLaunchAt() <= 1000) {
            AppLog.error(new Exception("MainTabActivity calling duplicated."));
        }
        UserManager.getInstance().setMainTabLaunchAt(now);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        instance = this;

        // The saved bundle is not passed to the base class; the selected tab comes back through
        // onRestoreInstanceState instead.
        super.onCreate(null);
        markLaunchTime();


        // The Handler receives gacha-completed events; a String payload is treated as a present
        // code and removed from the list.
        NotificationCenter.getInstance().addObserver(NOTIFICATION_EVENT_GACHA_COMPLETED, this, new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.obj instanceof String) {
                    removePresentByCode((String)msg.obj);
                }
            }
        });

        BaseActivity.markSessionStart();


        setPortraitLocked(true);

        // Launch handling runs only on a fresh start, not when state is being restored.
        if (savedInstanceState == null) {
            if (!AppConfig.initialized) {
                // With zero delay the scheme check is queued behind onCreate, so it runs once
                // creation has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkCustomSchemeLaunch();
                    }
                }, 0);
            } else {
                // With config ready, a scheme in the intent or a stored pending URI makes the
                // launch wait for the home response.
                launchPending = hasPendingLaunch();
            }
        }
        // Fetches only when an earlier response time was recorded. Setting lastResponseAt to now
        // first keeps onResume's ten-minute check from sending a second request straight after
        // this one.
        if (UserManager.getInstance().getLastResponseAt() > 0) {
            if (launchPending) showLoading();
            UserManager.getInstance().setLastResponseAt(System.currentTimeMillis());
            fetchMainInfo();
        }

        SessionManager.instance.onLaunch(null);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Identity check so an older instance being destroyed does not clear a newer instance's
        // reference.
        if (instance == this) instance = null;

        if (pendingRequest != null) pendingRequest.cancel();

        // Unregisters the gacha observer added in onCreate.
        NotificationCenter.getInstance().removeObserver(NOTIFICATION_EVENT_GACHA_COMPLETED, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        BaseActivity.markSessionStart();

        // Replaces the stored intent so checkCustomSchemeLaunch and hasPendingLaunch read the new
        // one.
        setIntent(intent);

        if (!AppConfig.initialized) {
            checkCustomSchemeLaunch();
        } else {
            long now = System.currentTimeMillis();
            // main info is refreshed at most every ten minutes
            long nextRefreshTime = UserManager.getInstance().getLastResponseAt() + 1000 * 60 * 10;

            // Example: if the last response was 300000 ms ago, the next refresh is still 300000 ms
            // away, so the scheme is handled at once. At 660000 ms the home info is fetched first
            // and the scheme runs from completePendingLaunch.
            if (nextRefreshTime < now) {
                launchPending = hasPendingLaunch();
                if (launchPending) showLoading();
                fetchMainInfo();
            } else {
                checkCustomSchemeLaunch();
            }
        }
    }

    /**
     * True when the current intent carries a scheme, or a URI is waiting in PendingScheme.
     */
    private boolean hasPendingLaunch() {
        return IntentHelper.isSchemeIntent(getIntent()) || PendingScheme.getPendingUri() != null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        pauseCurrentTab();
    }

    /**
     * Tells the fragment of the selected tab that it is no longer shown, e.g. while the activity
     * is in the background.
     */
    private void pauseCurrentTab() {

        TabItem tab = tabItems.get(tabLayout.getSelectedTabPosition());
        tab.pauseFragment();
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);

        // Missing key yields TABPOSITION_NONE, so onResume then reselects the current tab instead.
        restoredTabPosition = bundle.getInt(__RESTORE_BUNDLE_FIELD_NAME_TAB_POSITION, TABPOSITION_NONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isFinishing()) return;

        long now = System.currentTimeMillis();
        long nextRefreshTime = UserManager.getInstance().getLastResponseAt() + 1000 * 60 * 10;

        // Same ten-minute rule as onNewIntent; a fetch started from here never sets launchPending.
        if (nextRefreshTime < now) {


            fetchMainInfo();
        }

        updateMyPageBadge();

        // A restored position is applied once with reason RESTORE and then reset. Either way the
        // reselect reason is not NONE, so no click is logged and no login redirect happens.
        if (restoredTabPosition >= 0) {
            TabItem tab = tabItems.get(restoredTabPosition);
            tab.reselectWith(TabSwitchReason.RESTORE);
            restoredTabPosition = TABPOSITION_NONE;
        } else {
            TabItem tab = tabItems.get(tabLayout.getSelectedTabPosition());
            tab.reselectWith(TabSwitchReason.ON_RESUME);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // tabLayout is null until setUpContent has built the tabs.
        if (tabLayout != null) {
            outState.putInt(__RESTORE_BUNDLE_FIELD_NAME_TAB_POSITION, tabLayout.getSelectedTabPosition());
        }
    }

    @Override
    public void onBackPressed() {
        // a second back press within five seconds closes the app
        if (exitPending) {

            // Clears two groups of cached files before finishing.
            CacheManager.clear(getApplicationContext(), CacheManager.DeleteType.DELETE_ALL_AUTO_DELETE_TARGET, null);
            CacheManager.clear(getApplicationContext(), CacheManager.DeleteType.DELETE_VOLUME_TRIAL_FILE, null);

            finish();
        } else {
            exitPending = true;
            showToast(R.string.message_for_app_show_down);
            // Resets the flag after 5000 ms, so a press at 6000 ms counts as a new first press.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exitPending = false;
                }
            }, 5000);
        }
    }

    @Override
    protected void setUpContent() {

        super.setUpContent();

        // Content view must be set before setUpTabs, because each TabItem constructor looks up its
        // container view.
        setContentView(R.layout.activity_main_tab);

        setUpTabs();
    }

    /**
     * Builds all tab items and wires TabLayout callbacks. Must run before onResume, onPause or
     * updateMyPageBadge, which read tabItems, tabLayout and tabs.
     */
    private void setUpTabs() {

        tabs = new HashMap<>();

        tabItems = new ArrayList<>();
        tabs.put(TabType.HOME, new TabItem<>(MainHomeFragment.class, TabType.HOME, R.id.fragment_home, R.layout.main_tab_home, R.drawable.tab_bar_ico_home_on, R.drawable.tab_bar_ico_home_off));
        tabs.put(TabType.RANKING, new TabItem<>(RankingFragment.class, TabType.RANKING, R.id.fragment_ranking, R.layout.main_tab_ranking, R.drawable.tab_bar_ico_ranking_on, R.drawable.tab_bar_ico_ranking_off));
        tabs.put(TabType.BOOKSHELF, new TabItem<>(MainBookshelfFragment.class, TabType.BOOKSHELF, R.id.fragment_bookshelf, R.layout.main_tab_bookshelf, R.drawable.tab_bar_ico_bs_on, R.drawable.tab_bar_ico_bs_off));
        tabs.put(TabType.MYPAGE, new TabItem<>(MyPageFragment.class, TabType.MYPAGE, R.id.fragment_mypage, R.layout.main_tab_mypage, R.drawable.tab_bar_ico_mypage_on, R.drawable.tab_bar_ico_mypage_off));



        // This array fixes tab order; its index is the TabLayout position used by the listener and
        // saved state.
        for (TabType type : new TabType[]{
                TabType.HOME,
                TabType.RANKING,
                TabType.BOOKSHELF,
                TabType.MYPAGE,
        }) {
            tabItems.add(tabs.get(type));
        }

        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.app_background_color_clear));
        for (TabItem tabItem : tabItems) tabItem.attachToLayout(tabLayout);

        tabLayout.p();

        // Selecting a tab calls selectTab, which now finds it selected and runs the full
        // show/refresh sequence. Leaving a tab notifies its fragment, and tapping the current tab
        // again notifies it through stopFragment.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TabItem tabItem = tabItems.get(tab.getPosition());
                tabItem.pauseFragment();
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TabItem tabItem = tabItems.get(tab.getPosition());
                tabItem.selectTab();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TabItem tabItem = tabItems.get(tab.getPosition());
                tabItem.stopFragment();
            }
        });

        // The TabLayout's first child is taken to be the strip that holds one view per tab.
        ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);

        // spread the tabs evenly with a gap between them
        for (int i = 0; i < slidingTabStrip.getChildCount(); ++i) {

            View tabView = slidingTabStrip.getChildAt(i);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            layoutParams.weight = 1;
            if(i < slidingTabStrip.getChildCount() - 1) {
                layoutParams.rightMargin = DisplayUtil.dpToPx(25);
            }

            tabView.setLayoutParams(layoutParams);
            tabLayout.requestLayout();
        }
    }

    /**
     * Label becomes the tab's text in attachToLayout. NEW_UPDATE gets no TabItem in setUpTabs.
     */
    private enum TabType {

        HOME("HOME"), NEW_UPDATE("NEW_UPDATE"), RANKING("RANKING"), BOOKSHELF("BOOKSHELF"), MYPAGE("MYPAGE");

        TabType(String label) {
            this.label = label;
        }

        private final String label;
    }

    /**
     * The SCHEME reason skips click tracking and the login redirect for this switch.
     */
    public void openHomeTab() {
        tabs.get(TabType.HOME).reselectWith(TabSwitchReason.SCHEME);
    }

    public void openBookshelfTab() {
        tabs.get(TabType.BOOKSHELF).reselectWith(TabSwitchReason.SCHEME);
    }

    /**
     * After reselectWith returns, the HOME fragment exists, because selectTab either runs
     * createFragment directly or via the TabLayout listener when select() is called.
     */
    public void openComicHomeTab() {
        tabs.get(TabType.HOME).reselectWith(TabSwitchReason.SCHEME);
        MainHomeFragment fragment = (MainHomeFragment) tabs.get(TabType.HOME).fragment;
        fragment.openComicHome();
    }

    public void openSmartoonHomeTab() {
        tabs.get(TabType.HOME).reselectWith(TabSwitchReason.SCHEME);
        MainHomeFragment fragment = (MainHomeFragment) tabs.get(TabType.HOME).fragment;
        fragment.openSmartoonHome();
    }

    /**
     * Builds a new list without presents matching the id, then posts the update event so observers
     * refresh. Synchronized on the activity, like the other list writers.
     */
    public synchronized void removeNotificationById(long id) {


        ArrayList<Present> newModels = new ArrayList<>();

        if (presents == null) return;

        for (int i = 0; i < presents.size(); ++i) {
            Present present = presents.get(i);
            if (present.id != id) newModels.add(present);
        }

        presents = newModels;

        NotificationCenter.getInstance().postEvent(NOTIFICATION_EVENT_UPDATE);
    }

    /**
     * Removes presents whose code equals the given one; no update event is posted here. If any
     * present's code is null, the equals call throws, the error is logged and the old list is
     * kept, because the new list is only assigned after the loop.
     */
    public synchronized void removePresentByCode(String presentCode) {
        try {

            ArrayList<Present> newModels = new ArrayList<>();

            if (presents == null) return;

            for (int i = 0; i < presents.size(); ++i) {
                Present present = presents.get(i);
                if (!present.presentCode.equals(presentCode)) newModels.add(present);
            }

            presents = newModels;
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Handles the home response. Each field is applied only when present, non-null and non-blank,
     * so a missing field keeps the previous value. Parse failures are logged per field without
     * stopping the others.
     */
    Response.Listener<JSONObject> homeListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {

            AppLog.debug(response.toString());

            final JSONObject dataObject = response.optJSONObject(DATA);

            if (!StringUtils.isBlank(response.optString(RESPONSE_TIME))) {

                try {
                    // Stores both the normalized string and its millisecond value; lastResponseAt
                    // then holds server time, which drives the ten-minute refresh checks.
                    String responseTimeStr = DateUtils.normalize(response.optString(RESPONSE_TIME));
                    UserManager.getInstance().setResponseTime(responseTimeStr);
                    responseTime = DateUtils.parseDateTime(responseTimeStr);
                    UserManager.getInstance().setLastResponseAt(responseTime.getTime());
                } catch (Exception e) {
                    AppLog.error(e);
                }
            }


            // Without a data object nothing else is applied, but a waiting scheme launch is still
            // released.
            if (dataObject == null) {
                completePendingLaunch();
                return;
            }

            if (dataObject.has("noti_last_at") && !dataObject.isNull("noti_last_at") && !StringUtils.isBlank(dataObject.optString("noti_last_at"))) {
                try {
                    notiLastAt = DateUtils.parseDate(dataObject.optString("noti_last_at"));
                } catch (Exception e) {
                    AppLog.error(e);
                }
            }

            if (dataObject.has("notice_last_at") && !dataObject.isNull("notice_last_at") && !StringUtils.isBlank(dataObject.optString("notice_last_at"))) {
                try {
                    noticeLastAt = DateUtils.parseDate(dataObject.optString("notice_last_at"));
                } catch (Exception e) {
                    AppLog.error(e);
                }
            }

            if (dataObject.has("presents") && !dataObject.isNull("presents") && !StringUtils.isBlank(dataObject.optString("presents"))) {

                try {

                    JSONArray json = dataObject.optJSONArray("presents");

                    // A non-empty array replaces the list, and an empty one clears it. If one
                    // element fails to parse, the whole old list stays, since the new list is
                    // assigned only after the loop.
                    if (json != null && json.length() > 0) {
                        try {
                            ArrayList<Present> newModels = new ArrayList<>();
                            for (int i = 0; i < json.length(); ++i) {

                                JSONObject jso = json.getJSONObject(i);

                                Present present = new Present();
                                present.initFromJson(jso);
                                newModels.add(present);
                            }

                            presents = newModels;
                        } catch (Exception e) {
                            AppLog.error(e);
                        }
                    } else {
                        presents = new ArrayList<>();
                    }

                } catch (Exception e) {
                    AppLog.error(e);
                }
            }

            if (dataObject.has("campaign_last_at") && !dataObject.isNull("campaign_last_at") && !StringUtils.isBlank(dataObject.optString("campaign_last_at"))) {
                try {
                    campaignLastAt = DateUtils.parseDate(dataObject.optString("campaign_last_at"));
                } catch (Exception e) {
                    AppLog.error(e);
                }
            }

            if (dataObject.has("time_saving_amount") && !dataObject.isNull("time_saving_amount") && !StringUtils.isBlank(dataObject.optString("time_saving_amount"))) {
                try {
                    UserManager.getInstance().setDalriVanAmount(dataObject.optInt("time_saving_amount", 0));
                } catch (Exception e) {
                    AppLog.error(e);
                }
            }

            try {
                Product.getInstance().setActiveReviewPopupKey(dataObject.optString("active_review_popup_key"));
            } catch (Exception e) {
                AppLog.error(e);
            }

            // Entries "F" and "M" switch the two reward flags on. When the field is absent or
            // blank, both flags are set to false.
            if (dataObject.has("ad_reward_display_location_list") && !dataObject.isNull("ad_reward_display_location_list") && !StringUtils.isBlank(dataObject.optString("ad_reward_display_location_list"))) {
                try {
                    JSONArray json = dataObject.optJSONArray("ad_reward_display_location_list");
                    ArrayList<String> locationList = new ArrayList<>();

                    if (json != null && json.length() > 0) {
                        for (int i = 0; i < json.length(); ++i) {
                            locationList.add(json.getString(i));
                        }
                    }

                    AppManager.getInstance().setAdRewardForFemale(locationList.contains("F"));
                    AppManager.getInstance().setAdRewardForMale(locationList.contains("M"));
                } catch (Exception e) {
                    AppLog.error(e);
                }
            } else {
                AppManager.getInstance().setAdRewardForFemale(false);
                AppManager.getInstance().setAdRewardForMale(false);
            }

            if (dataObject.has("ad_reward_gacha_code") && !dataObject.isNull("ad_reward_gacha_code") && !StringUtils.isBlank(dataObject.optString("ad_reward_gacha_code"))) {
                try {
                    // Stores the raw response_time string as the receipt time, not the normalized
                    // form used above; fetchMainInfo sends it back as ad_reward_received_at.
                    UserManager.getInstance().setAdRewardReceivedAt(response.optString(RESPONSE_TIME));
                    UserManager.getInstance().setAdRewardGachaCode(dataObject.optString("ad_reward_gacha_code"));
                    UserManager.getInstance().setAdRewardGachaCodeEnabled(false);

                } catch (Exception e) {
                    AppLog.error(e);
                }
            }

            if (dataObject.has("recent_products_last_at") && !dataObject.isNull("recent_products_last_at") && !StringUtils.isBlank(dataObject.optString("recent_products_last_at"))) {
                try {
                    UserManager.getInstance().setRecentProductsLastAt(DateUtils.normalize(dataObject.optString("recent_products_last_at")));

                } catch (Exception e) {
                    AppLog.error(e);
                }
            }

            try {
                // Badge is recomputed after the dates and presents above are updated, so it
                // reflects this response.
                updateMyPageBadge();
            } catch (Exception e) {
                AppLog.error(e);
            }

            // Runs last so a deep link is handled only after the fresh data is stored.
            completePendingLaunch();
        }
    };

    /**
     * On failure, a waiting scheme launch is released the same way as on success, so the deep link
     * still runs without fresh data. Without a pending launch the error is only logged.
     */
    Response.ErrorListener homeErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            AppLog.warn(error.toString());

            if (launchPending) {
                launchPending = false;
                refreshIfIdle();
                new Handler().post(this::retry);
            }
        }

        private void retry() {
            checkCustomSchemeLaunch();
        }
    };

    /**
     * Response to sendEventRead; only logged.
     */
    Response.Listener<JSONObject> eventListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {

            AppLog.debug(response.toString());
        }
    };

    Response.ErrorListener eventErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            AppLog.warn(error.toString());
        }
    };

    public Date getNotiLastAt() {
        return notiLastAt;
    }

    public Date getCampaignLastAt() {
        return campaignLastAt;
    }

    public Date getNoticeLastAt() {
        return noticeLastAt;
    }

    /**
     * Returns a new list of presents whose expiresAt lies after DateUtils.now(). A parse error
     * stops the loop and returns the presents collected so far; a null presents list yields an
     * empty result.
     */
    public ArrayList<Present> getUnexpiredPresents() {

        ArrayList<Present> presents = new ArrayList<>();

        try {

            for (int i = 0; i < this.presents.size(); ++i) {

                final Present present = this.presents.get(i);

                if (DateUtils.parseDateTime(present.expiresAt).getTime() > DateUtils.now()) {
                    presents.add(present);
                }
            }
        } catch (Exception e) {
            AppLog.error(e);
        }

        return presents;
    }

    /**
     * Sends the stored ad-reward time, recent-products time and last response time with the
     * request. The answer goes to homeListener or homeErrorListener.
     */
    public synchronized void fetchMainInfo() {

        HashMap<String, String> params = new HashMap<>();
        params.put("ad_reward_received_at", UserManager.getInstance().getAdRewardReceivedAt());
        params.put("recent_products_last_at", UserManager.getInstance().getRecentProductsLastAt());
        params.put("last_response_at", UserManager.getInstance().getResponseTime());



        pendingRequest = ApiClient.getInstance().getHomeInfo(params, homeListener, homeErrorListener);
    }

    public void sendEventRead(String event_id) {
        // Blank ids are not sent.
        if (StringUtils.isBlank(event_id)) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("event_id", event_id);

        ApiClient.getInstance().sendEvent(params, eventListener, eventErrorListener);
    }

    /**
     * Recounts from zero: one each for notice, campaign and noti dates newer than their read
     * times, plus one if any present is unexpired. Example: a newer notice, a read campaign, no
     * noti date and two live presents give a count of 2. A count above zero shows the my-page
     * badge.
     */
    public void updateMyPageBadge() {

        try {
            UserManager.getInstance().setBadgeCount(0);

            if (noticeLastAt != null && UserManager.getInstance().getNoticeReadAt() < noticeLastAt.getTime()) {
                UserManager.getInstance().setBadgeCount(UserManager.getInstance().getBadgeCount() + 1);
            }

            if (campaignLastAt != null && UserManager.getInstance().getCampaignReadAt() < campaignLastAt.getTime()) {
                UserManager.getInstance().setBadgeCount(UserManager.getInstance().getBadgeCount() + 1);
            }

            if (notiLastAt != null && UserManager.getInstance().getNotiReadAt() < notiLastAt.getTime()) {
                UserManager.getInstance().setBadgeCount(UserManager.getInstance().getBadgeCount() + 1);
            }

            if (getUnexpiredPresents() != null && getUnexpiredPresents().size() > 0) {
                UserManager.getInstance().setBadgeCount(UserManager.getInstance().getBadgeCount() + 1);
            }

            // Posted before the tab badge is touched, so observers are notified even if the view
            // lookup below fails.
            NotificationCenter.getInstance().postEvent(NOTIFICATION_EVENT_UPDATE);

            TabItem myPageTabItem = tabs.get(TabType.MYPAGE);

            if (UserManager.getInstance().getBadgeCount() > 0) {
                myPageTabItem.tab.getCustomView().findViewById(R.id.badge_icon).setVisibility(View.VISIBLE);
            } else {
                myPageTabItem.tab.getCustomView().findViewById(R.id.badge_icon).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Shows or hides the passed view itself, based on the badge count stored by updateMyPageBadge.
     */
    public void updateCustomActionBarMyPageIconBadge(View customActionBar) {

        if (customActionBar == null) {
            return;
        }

        try {
            if (UserManager.getInstance().getBadgeCount() > 0) {
                customActionBar.setVisibility(View.VISIBLE);
            } else {
                customActionBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Reads the NEW_UPDATE tab's badge visibility; any failure in the lookup chain is logged and
     * reported as false.
     */
    public boolean hasNewUpdateBadge() {
        try {
            TabItem newUpdateTabItem = tabs.get(TabType.NEW_UPDATE);
            return newUpdateTabItem.tab.getCustomView().findViewById(R.id.badge_icon).getVisibility() == View.VISIBLE;
        } catch (Exception e) {
            AppLog.error(e);
        }

        return false;
    }

    /**
     * Marks new updates as read up to the stored recent-products time, even when there is no
     * NEW_UPDATE tab item to hide.
     */
    public void clearNewUpdateBadge() {
        try {
            TabItem newUpdateTabItem = tabs.get(TabType.NEW_UPDATE);
            if (newUpdateTabItem != null) newUpdateTabItem.tab.getCustomView().findViewById(R.id.badge_icon).setVisibility(View.GONE);
            UserManager.getInstance().setNewUpdateReadAt(UserManager.getInstance().getRecentProductsLastAt());
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Holds back the base refresh while a scheme launch waits for the home response;
     * completePendingLaunch clears the flag first, so its call goes through.
     */
    @Override
    public void refreshIfIdle() {
        if (launchPending) return;

        super.refreshIfIdle();
    }

    /**
     * No-op unless a launch is waiting. The scheme check is posted, so it runs on a later turn of
     * the main loop, after the response handler has returned.
     */
    private void completePendingLaunch() {
        if (!launchPending) return;
        launchPending = false;
        refreshIfIdle();
        new Handler().post(this::checkCustomSchemeLaunch);
    }

    public void clearSchemeState() {
    }

    /**
     * NONE marks a user tap; any other reason suppresses click tracking and the login redirect.
     * selectTab resets the reason to NONE after each switch.
     */
    private enum TabSwitchReason {
        RESTORE, ON_RESUME, SCHEME, NONE
    }

    /**
     * Handles a deep link once. It adopts a pending URI if the intent has none, records an event
     * read or an external-link hit, then opens a tab or starts the resolved intent. The intent is
     * cleared on each path so it is not handled again.
     */
    public void checkCustomSchemeLaunch() {
        AppLog.info("!!!!! Check Custom Scheme Launcher !!!!!");
        try {
            boolean hasSchemeIntent = IntentHelper.isSchemeIntent(getIntent());
            // A stored pending URI is copied into the current intent's data and then cleared, so
            // it is consumed once. With neither a scheme intent nor a pending URI there is nothing
            // to do.
            if (!hasSchemeIntent) {
                final Uri uri = PendingScheme.getPendingUri();
                if (uri == null) return;

                Intent intent = getIntent();
                intent.setData(uri);
                setIntent(intent);

                PendingScheme.clearPendingUri();
            }

            String flag = getIntent().getStringExtra(IntentFactory.EXTRA_EVENT_FLAG);

            // A blank or "None" event id becomes "0", which is not blank, so sendEventRead is
            // always called in this branch.
            if (flag != null && flag.equals("Y")) {

                String event_code = getIntent().getStringExtra(IntentFactory.EXTRA_EVENT_CODE);
                String event_id = getIntent().getStringExtra(IntentFactory.EXTRA_EVENT_ID);

                if (event_code == null || StringUtils.isBlank(event_code)) event_code = "";
                if (event_id == null || StringUtils.isBlank(event_id) || "None".equals(event_id))
                    event_id = "0";

                if (!StringUtils.isBlank(event_id)) sendEventRead(event_id);

                if (event_code.equals("PT00")) {
                }
            } else {
                try {
                    AnalyticsTracker.instance.track(AnalyticsTracker.AnalyticsEvent.PARAMS_EVENT, new HashMap<AnalyticsTracker.AnalyticsParam, Object>() {
                        {
                            put(AnalyticsTracker.AnalyticsParam.__EVENT_NAME, AnalyticsTracker.AnalyticsEvent.EXTERNAL_LINK_ACCESS.withValue(String.valueOf(getIntent().getData())));
                        }
                    });
                } catch (Exception e) {
                    AppLog.error(e);
                }
            }

            // Tab-opening actions are handled here and return early, so the switch below never
            // sees HOME or ZENTEREX from this path.
            if (IntentHelper.getSchemeAction(getIntent()) == IntentHelper.SchemeAction.MY_PRODUCT) {
                openBookshelfTab();
                setIntent(null);
                return;
            } else if (IntentHelper.getSchemeAction(getIntent()) == IntentHelper.SchemeAction.SMARTOON_HOME) {
                openSmartoonHomeTab();
                setIntent(null);
                return;
            } else if (IntentHelper.getSchemeAction(getIntent()) == IntentHelper.SchemeAction.COMIC_HOME) {
                openComicHomeTab();
                setIntent(null);
                return;
            } else if (IntentHelper.getSchemeAction(getIntent()) == IntentHelper.SchemeAction.HOME || IntentHelper.getSchemeAction(getIntent()) == IntentHelper.SchemeAction.ZENTEREX) {
                openHomeTab();
                setIntent(null);
                return;
            }

            // A scheme that resolves to no intent is dropped.
            final Intent targetIntent = IntentHelper.resolveSchemeIntent(getIntent());
            if (targetIntent == null) {
                setIntent(null);
                return;
            }

            switch (IntentHelper.getSchemeAction(getIntent())) {
                case BINGO:
                    // The intent is captured in targetIntent, so clearing the activity's intent at
                    // the end does not affect this delayed start 1000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                startActivity(targetIntent);
                            } catch (Exception e) {
                                AppLog.error(e);
                            }
                        }
                    }, 1000);
                    break;
                case PROFILE_REGISTER:
                    // Sets the profile-register flag before the screen opens 1000 ms later.
                    UserManager.getInstance().setProfileRegisterRequired(true);
                    clearSchemeState();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                startActivity(targetIntent);
                            } catch (Exception e) {
                                AppLog.error(e);
                            }
                        }
                    }, 1000);
                    break;
                case ACCOUNT_REGISTER:
                    clearSchemeState();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                startActivity(targetIntent);
                            } catch (Exception e) {
                                AppLog.error(e);
                            }
                        }
                    }, 1000);
                    break;
                case WAITFREE_LIST:
                case SETTINGS:
                    startActivity(targetIntent);
                    break;
                case UNKNOWN:
                case ZENTEREX:
                case HOME:
                    setIntent(null);
                    break;
                default:
                    AppLog.logFormat("!!!!! Custom Scheme Intent Start !!!!! \n %s", getIntent().getData());
                    startActivity(targetIntent);
                    break;
            }
            // Clears the intent after any switch branch so a later resume or new intent does not
            // handle it again.
            setIntent(null);
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * One tab: its widget, icon and title views, content container and fragment. The fragment is
     * created on first selection and kept afterwards; switching tabs only toggles container
     * visibility.
     */
    private class TabItem<T extends BaseMainTabFragment> {

        Class<T> fragmentClass;
        T fragment;
        TabType type;
        View view;
        String label;
        ImageView icon;
        TextView title;
        TabLayout.Tab tab;
        int containerId;
        int layoutRes;
        int iconOnRes;
        int iconOffRes;

        TabSwitchReason reason = TabSwitchReason.NONE;

        TabItem(
                Class<T> fragmentClass,
                TabType type,
                int containerId,
                int layoutRes,
                int iconOnRes,
                int iconOffRes) {
            this.fragmentClass = fragmentClass;
            this.type = type;
            this.label = type.label;
            this.layoutRes = layoutRes;
            this.containerId = containerId;
            // Needs the content view already set, as setUpContent guarantees by calling
            // setContentView before setUpTabs.
            this.view = findViewById(containerId);
            this.iconOnRes = iconOnRes;
            this.iconOffRes = iconOffRes;
        }

        /**
         * Inflates layoutRes as the tab's custom view and keeps its icon and title views for
         * showSelected and showUnselected.
         */
        void attachToLayout(TabLayout layout) {


            tab = layout.newTab().r(this.label);
            tab.setCustomView(this.layoutRes);
            icon = (ImageView) tab.getCustomView().findViewById(R.id.icon);
            title = (TextView) tab.getCustomView().findViewById(R.id.title);
            layout.addTab(tab);
        }

        /**
         * Creates the fragment at most once. newInstance needs a public no-argument constructor.
         * executePendingTransactions runs the replace at once, so callers such as openComicHomeTab
         * can use the fragment right away.
         */
        void createFragment() {

            if (this.fragment != null) return;

            try {
                fragment = this.fragmentClass.newInstance();

                getSupportFragmentManager().beginTransaction().replace(this.containerId, this.fragment).commit();
                getSupportFragmentManager().executePendingTransactions();
            } catch (Exception e) {
                AppLog.error(e);
            }
        }

        /**
         * The resume, pause, stop and destroy helpers each forward to one fragment callback and do
         * nothing before the fragment exists.
         */
        void resumeFragment() {

            if (fragment == null) return;

            fragment.onRefreshRequested();
        }

        void pauseFragment() {

            if (fragment == null) return;

            fragment.onTabUnselected();
        }

        void stopFragment() {

            if (fragment == null) return;

            fragment.onTabShown();
        }

        void destroyFragment() {

            if (fragment == null) return;

            fragment.onTabSelected();
        }

        /**
         * If the tab is not yet selected, select() fires the listener, which calls this again on
         * the same item with the same reason, so the steps below run once. On a first selection
         * the fragment is still null, so only the newly created fragment gets the refresh call.
         */
        void selectTab() {
            if (!tab.isSelected()) {
                tab.select();
                return;
            }

            logTabClick();
            destroyFragment();
            createFragment();
            resumeFragment();
            showSelected();
            openLoginIfNeeded();
            reason = TabSwitchReason.NONE;
        }

        /**
         * Sets the reason before selecting so logTabClick and openLoginIfNeeded see it; selectTab
         * resets it afterwards.
         */
        void reselectWith(TabSwitchReason reason) {
            this.reason = reason;
            selectTab();
        }

        void logTabClick() {
            // only taps by the user are tracked
            if (TabSwitchReason.NONE.equals(reason)) {
                switch (type) {
                    case HOME:
                        AnalyticsTracker.instance.track(AnalyticsTracker.AnalyticsEvent.CLK_HOME_TAB, new HashMap<AnalyticsTracker.AnalyticsParam, Object>() {
                        });
                        break;
                    case NEW_UPDATE:
                        AnalyticsTracker.instance.track(AnalyticsTracker.AnalyticsEvent.CLK_NEW_HOME_TAB, new HashMap<AnalyticsTracker.AnalyticsParam, Object>() {
                        });
                        break;
                    case RANKING:
                        AnalyticsTracker.instance.track(AnalyticsTracker.AnalyticsEvent.CLK_RANKING_TAB, new HashMap<AnalyticsTracker.AnalyticsParam, Object>() {
                        });
                        break;
                    case BOOKSHELF:
                        AnalyticsTracker.instance.track(AnalyticsTracker.AnalyticsEvent.CLK_BOOKSHELF_TAB, new HashMap<AnalyticsTracker.AnalyticsParam, Object>() {
                        });
                        break;
                    case MYPAGE:
                        AnalyticsTracker.instance.track(AnalyticsTracker.AnalyticsEvent.CLK_MYPAGE_TAB, new HashMap<AnalyticsTracker.AnalyticsParam, Object>() {
                        });
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Runs only for user taps on tabs other than HOME and MYPAGE, and only while the skip flag
         * is unset. The flag is set before posting, so further taps do not start the intent again.
         * Matching uses object identity against the stored items.
         */
        void openLoginIfNeeded() {
            if (!TabSwitchReason.NONE.equals(reason)) return;
            if (UserManager.getInstance().isSkipLoginCheck()) return;
            if (equals(tabs.get(TabType.HOME))) return;
            if (equals(tabs.get(TabType.MYPAGE))) return;

            UserManager.getInstance().setSkipLoginCheck(true);

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = IntentFactory.createMainTabIntent(MainTabActivity.this);
                    // Position 0 is the HOME tab in tabItems order.
                    intent.putExtra(IntentFactory.EXTRA_TAB_POSITION, 0);

                    startActivity(intent);
                }
            });
        }

        /**
         * Hides this tab's container and shows the off icon with grey title text.
         */
        void showUnselected() {
            view.setVisibility(View.GONE);
            icon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), iconOffRes));
            title.setTextColor(getResources().getColor(R.color.app_font_color_gray_a6));
        }

        /**
         * Resets every tab to the unselected look first, then shows only this tab's container with
         * the on icon and black title.
         */
        void showSelected() {
            for (TabItem tabItem : tabItems) {
                tabItem.showUnselected();
            }

            view.setVisibility(View.VISIBLE);
            icon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), iconOnRes));
            title.setTextColor(getResources().getColor(R.color.app_font_color_black));
        }
    }
}
