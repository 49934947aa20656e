/*
 * Hosts one home tab that fetches a slot feed, shows it in a RecyclerView and reports slot
 * impressions. loadFeed requests the feed from ApiClient; the JSON reply is parsed on a background
 * thread by FetchSlotTask, whose onPostExecute binds it to SlotAdapter, stores it in lastResponse
 * and calls ContentListener. ImpressionTracker shares layoutManager and recyclerView with the
 * fragment. After scrolling has been idle for a set delay, it collects the slots that count as
 * visible into per-type batches. The batches are sent when the tab is shown again or when a new
 * feed response resets the tracker.
 */
package com.telnelor.fr.activity.main.fragment.common.slot;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;

import network.ApiClient;

import batch.ProductBatch;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.telnelor.fr.R;
import com.telnelor.fr.activity.main.BaseMainTabFragment;
import com.telnelor.fr.application.AppGlobalApplication;
import com.telnelor.fr.kotlin.activity.main.common.slot.fragment.SlotViewHolder;
import analytics.NotificationCenter;
import com.telnelor.fr.util.DateUtil;
import com.telnelor.fr.util.DisplayUtil;
import com.telnelor.fr.util.JsonUtil;
import bl.AppLog;
import com.telnelor.fr.util.StringUtil;
import com.telnelor.fr.view.CustomSwipeRefreshLayout;

import feed.FeedResponse;

import impression.ImpressionItem;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

import scroll.ScrollOffsetProvider;

public class SlotFragment extends BaseMainTabFragment implements ScrollOffsetProvider {

    /**
     * Each constant carries the code passed to fetchFeed and the screen name it exposes;
     * trackScreen maps the constants to Analytics screens separately.
     */
    public enum HomeType {
        all_home("M", "H", "MAIN_HOME"),
        comic_home("C", "C", "MANGA_HOME"),
        novel_home("N", "N", "NOVEL_HOME"),
        smartoon_home("S", "S", "SMARTOON_HOME"),
        recent_home("R", "U", "NEW_HOME_RECOMMEND");

        String code;
        String screenName;

        HomeType(String code, String src, String screenName) {
            this.code = code;
            this.screenName = screenName;
        }

        String getCode() {
            return code;
        }

        public String getScreenName() {
            return screenName;
        }
    }

    private HomeType homeType;
    private CustomSwipeRefreshLayout swipeRefreshLayout;
    private SlotAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the most recently delivered feed; while it is null, getScrollOffset returns 0 and
     * onTabSelected skips rebinding.
     */
    private FeedResponse lastResponse;
    private SlotFragment.ContentListener listener;
    private final SlotFragment.ImpressionTracker impressionTracker = new SlotFragment.ImpressionTracker();
    /**
     * Set to the current time in f1 and cleared to 0 when onTabSelected triggers a reload, so a
     * value of 0 never causes a reload.
     */
    private long lastRefreshTime;
    private Response.Listener<JSONObject> successListener = this::onFeedResponse;
    /**
     * Runs in a fixed order: log the error, call refreshTab, stop the pull-to-refresh spinner,
     * show the error message, then post the listener callback so it runs in a later message on the
     * same Handler thread.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            AppLog.logException(error);
            refreshTab();
            stopRefreshAnimation();
            showErrorMessage();
            new Handler().post(this::notifyError);
        }

        private void notifyError() {
            if (listener != null) {
                listener.onLoadFailed();
            }
        }
    };

    public interface ContentListener {
        void onDataLoaded();
        void onScrolled();
        void onLoadFailed();
    }

    public SlotFragment() {
        super();
    }

    /**
     * The bundle key "TYPE" must match the key H0 reads back into homeType, which loadFeed,
     * trackScreen and the adapter depend on.
     */
    public static synchronized SlotFragment newInstance(HomeType type) {
        SlotFragment fragment = new SlotFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TYPE", type);
        fragment.Q1(bundle);
        return fragment;
    }

    @Override
    public void B0(Bundle savedInstanceState) {
        super.B0(savedInstanceState);
        // Starts the first feed request; loadFeed is also triggered by a swipe refresh and by
        // onTabSelected after an hour.
        loadFeed();
    }

    @Override
    public void H0(Bundle savedInstanceState) {
        super.H0(savedInstanceState);
        if (F() != null) {
            homeType = (HomeType) F().getSerializable("TYPE");
        }
        // The cast throws ClassCastException if U() returns an object that does not implement
        // ContentListener; a null result simply leaves listener null, and every call site checks
        // for that.
        listener = (SlotFragment.ContentListener) U();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_activity_main_home, container, false);
        initSwipeRefresh(view);
        initRecyclerView(view);
        registerEvents();
        return view;
    }

    @Override
    public void M0() {
        super.M0();
        // Removes the same two notification names that registerEvents adds with this fragment as
        // owner; the names must stay in sync.
        NotificationCenter.getInstance().removeObserver("UPDATE_PROMOTION_VIDEO_POSITION", this);
        NotificationCenter.getInstance().removeObserver("META_INFO_API_NOTIFICATION_EVENT_UPDATE", this);
    }

    @Override
    public int getScrollOffset() {
        try {
            // Returns 0 until both a layout manager exists and a feed has arrived, and returns 255
            // when there is no child at index 0 or an exception occurs. Otherwise it negates the
            // child's top edge, so a top of -120 gives 120.
            if (layoutManager == null || lastResponse == null) {
                return 0;
            }
            View firstView = layoutManager.C(0);
            if (firstView == null) {
                return 255;
            }
            return firstView.getTop() * -1;
        } catch (Exception e) {
            AppLog.logException(e);
            return 255;
        }
    }

    @Override
    public void f1() {
        super.f1();
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void onTabShown() {
        try {
            // Sends any pending impression batches, then pauses the holders in the current
            // position range, and only then asks the adapter to resume its visible items.
            impressionTracker.flushBatches();
            impressionTracker.pauseVisibleItems();
            adapter.resumeVisibleItems();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Logs the screen first. If more than 3,600,000 ms have passed since lastRefreshTime (for
     * example 3,600,001), it zeroes the time and reloads. Otherwise it rebinds lastResponse with
     * the current tab count.
     */
    @Override
    public void onTabSelected() {
        trackScreen();
        try {
            // Reload when more than an hour has passed since the recorded time.
            if (lastRefreshTime > 0 && System.currentTimeMillis() - lastRefreshTime > 1000 * 60 * 60) {
                lastRefreshTime = 0;
                loadFeed();
                return;
            }

            if (lastResponse == null) {
                return;
            }

            ((SlotAdapter) recyclerView.getAdapter()).bindFeed(lastResponse, activity.getTabItems().size());
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onTabUnselected() {
        try {
            recyclerView.j1(0);
            // Posted rather than called directly so the listener runs after the current message
            // finishes.
            new Handler().post(this::notifyScrolled);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void loadFeed() {
        try {
            // homeType must already be set by H0; if it is null, the resulting exception is caught
            // below and the tab shows the error message. reloadData runs as soon as the request is
            // queued, not when the reply arrives.
            ApiClient.getInstance().fetchFeed(homeType.getCode(), successListener, errorListener);
            reloadData();
        } catch (Exception e) {
            AppLog.logException(e);
            refreshTab();
            showErrorMessage();
        }
    }

    private void initSwipeRefresh(View view) {
        swipeRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_Layout);
        swipeRefreshLayout.setOnRefreshListener(this::loadFeed);
        // The dpToPx values are converted from dp so the spinner offset scales with screen
        // density.
        swipeRefreshLayout.setProgressViewOffset(true, DisplayUtil.dpToPx(10), DisplayUtil.dpToPx(85));
    }

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(H());
        layoutManager.F2(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter shares impressionTracker so that slots bound by the adapter and visibility
        // checks feed the same batches.
        adapter = new SlotAdapter(H(), homeType, impressionTracker);
        recyclerView.setAdapter(adapter);

        recyclerView.k(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any non-idle state pauses items and cancels a pending check; the idle state
                // schedules a new one.
                impressionTracker.onScrollStateChanged(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (listener != null) {
                    listener.onScrolled();
                }
            }
        });
    }

    private void registerEvents() {
        // Only Integer payloads move the promotion video position; other message objects are
        // ignored.
        NotificationCenter.getInstance().addObserver("UPDATE_PROMOTION_VIDEO_POSITION", this, new Handler() {
            @Override
            public void handleMessage(Message message) {
                Object obj = message.obj;
                if (obj instanceof Integer) {
                    updatePromotionVideoPosition((Integer) obj);
                }
            }
        });
        NotificationCenter.getInstance().addObserver("META_INFO_API_NOTIFICATION_EVENT_UPDATE", this, new Handler() {
            @Override
            public void handleMessage(Message message) {
                onNotificationEventUpdated();
            }
        });
    }

    private void trackScreen() {
        switch (homeType) {
            case all_home:
                Analytics.INSTANCE.trackScreen(A(), Analytics.ScreenName.MAIN_HOME);
                break;
            case novel_home:
                Analytics.INSTANCE.trackScreen(A(), Analytics.ScreenName.NOVEL_HOME);
                break;
            case comic_home:
                Analytics.INSTANCE.trackScreen(A(), Analytics.ScreenName.MANGA_HOME);
                break;
            case recent_home:
                Analytics.INSTANCE.trackScreen(A(), Analytics.ScreenName.NEW_HOME_RECOMMEND);
                break;
            case smartoon_home:
                Analytics.INSTANCE.trackScreen(A(), Analytics.ScreenName.SMARTOON_HOME);
                break;
            default:
                break;
        }
    }

    private void onNotificationEventUpdated() {
        try {
            // Passes the current tab count so the adapter can rebuild its notification rows;
            // exceptions are logged so that a broadcast arriving before the view exists does not
            // crash.
            adapter.refreshNotifications(activity.getTabItems().size());
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void updatePromotionVideoPosition(int position) {
        try {
            adapter.updatePromotionVideoPosition(position);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void notifyScrolled() {
        if (listener != null) {
            listener.onScrolled();
        }
    }

    private void onFeedResponse(JSONObject jsonObject) {
        // Run data conversion in background.
        new FetchSlotTask().execute(jsonObject);
    }

    private void stopRefreshAnimation() {
        try {
            // Does nothing when swipeRefreshLayout.h() is false. Otherwise it stops refreshing and
            // fades the layout from 0.3 to full opacity over 300 ms.
            if (!swipeRefreshLayout.h()) {
                return;
            }

            swipeRefreshLayout.setRefreshing(false);
            Animation anim = new AlphaAnimation(0.3f, 1.0f);
            anim.setDuration(300);
            swipeRefreshLayout.setAnimation(anim);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Parses the response off the main thread and applies it on the main thread in onPostExecute;
     * serverTimeSeconds carries the parsed time between the two.
     */
    private class FetchSlotTask extends AsyncTask<JSONObject, Void, FeedResponse> {
        private Long serverTimeSeconds;

        @Override
        protected FeedResponse doInBackground(JSONObject... jsonObjects) {
            try {
                // Records the server time; impression data (batch and tracking set) is reset with
                // it on the main thread when the new response is delivered.
                Date serverCurrentTime = DateUtil.parseDate(jsonObjects[0].optString("response_time"));
                // Milliseconds are divided down to whole seconds, e.g. 1,700,000,000,500 ms
                // becomes 1,700,000,000. If parsing fails, the field stays null and the tracker is
                // not reset for this response.
                serverTimeSeconds = serverCurrentTime.getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return FeedResponse.create(jsonObjects[0]);
        }

        @Override
        protected void onPostExecute(FeedResponse response) {
            // Resetting first flushes batches gathered under the previous response time before
            // that time is replaced.
            if (serverTimeSeconds != null) {
                impressionTracker.reset(serverTimeSeconds);
            }
            try {
                adapter.bindFeed(response, activity.getTabItems().size());
                // After a successful bind, the impression check delay becomes the value from the
                // response, and a first check is scheduled. If bind throws, the delay and check
                // are skipped, but lastResponse is still stored and listeners are still notified.
                impressionTracker.setDelay(response.torosDelayMilliSec);
                new Handler().post(impressionTracker::scheduleCheck);
            } catch (Exception e) {
                showErrorMessage();
                AppLog.logException(e);
            }

            lastResponse = response;
            refreshTab();
            stopRefreshAnimation();
            new Handler().post(this::notifyDataLoaded);
        }

        private void notifyDataLoaded() {
            if (listener != null) {
                listener.onDataLoaded();
            }
        }
    }

    /////////////////////////////////////////////////
    // Health Check
    /////////////////////////////////////////////////

    public class ImpressionTracker {
        /**
         * Read once per tracker as a pixel size; it is subtracted from the first item's bottom
         * edge in the visibility and isAtTop tests.
         */
        private final int actionBarHeight = (int) AppGlobalApplication.getInstance().getApplicationContext().getResources().getDimension(R.dimen.action_bar_size);
        /**
         * batchByType holds impressions waiting to be sent, and seenByType holds the JSON of items
         * already queued since the last reset, so each item is reported at most once per response.
         */
        private final HashMap<SlotViewHolder.SlotType, ProductBatch> batchByType = new HashMap<>();
        private final HashMap<SlotViewHolder.SlotType, HashSet<String>> seenByType = new HashMap<>();
        private final Handler handler = new Handler();
        /**
         * The default idle delay before a visibility check, replaced by the response's value in
         * onPostExecute.
         */
        private long delayMillis = 1000;
        /**
         * Remains 0 until the first reset, and flushBatches sends nothing while it is 0, so
         * impressions accumulate until then.
         */
        private long responseTime;

        public ImpressionTracker() {
            // Every SlotType value gets its own batch and seen set, so lookups by any SlotType
            // value find both.
            for (SlotViewHolder.SlotType slotType : SlotViewHolder.SlotType.values()) {
                batchByType.put(slotType, new ProductBatch());
                seenByType.put(slotType, new HashSet<>());
            }
        }

        void pauseVisibleItems() {
            // Cancelling the handler drops any scheduled visibility check, so items only count
            // after scrolling stops and stays idle for the full delay.
            handler.removeCallbacksAndMessages(null);
            try {
                int firstVisible = layoutManager.a2();
                int lastVisible = layoutManager.e2();
                for (int i = firstVisible; i < lastVisible + 1; i++) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.Y(i);
                    if (viewHolder instanceof SlotViewHolder) {
                        ((SlotViewHolder) viewHolder).pause();
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        private void onScrollStateChanged(int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scheduleCheck();
            } else {
                pauseVisibleItems();
            }
        }

        private void scheduleCheck() {
            // Removing earlier callbacks keeps at most one check pending, and each idle event
            // restarts the delay.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this::checkVisibleImpressions, delayMillis);
        }

        /**
         * Walks the holders from firstPosition to lastPosition inclusive and maps each position to
         * its child index i - firstPosition.
         */
        private void checkVisibleImpressions() {
            try {
                int firstPosition = layoutManager.a2();
                int lastPosition = layoutManager.e2();
                int recyclerViewBottom = recyclerView.getBottom();
                for (int i = firstPosition; i < lastPosition + 1; ++i) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.Y(i);
                    if (!(viewHolder instanceof SlotViewHolder)) continue;

                    // Only allow tracking if the view is more than 50% visible
                    View itemView = recyclerView.getChildAt(i - firstPosition);
                    boolean isVisible = true;
                    // Only the edge items are tested; middle items always count. For a 400 px
                    // first item with a 56 px actionBarHeight, a bottom of 300 gives 244 > 200
                    // (counted) and a bottom of 250 gives 194 (not counted). The last item counts
                    // when more than half its height lies above recyclerViewBottom.
                    if (i == firstPosition) {
                        isVisible = itemView.getBottom() - actionBarHeight > (itemView.getHeight() / 2);
                    } else if (i == lastPosition) {
                        isVisible = (recyclerViewBottom - itemView.getTop()) > (itemView.getHeight() / 2);
                    }

                    if (!isVisible) continue;
                    SlotViewHolder slot = (SlotViewHolder) viewHolder;
                    slot.markVisible();
                    impressionTracker.addImpression(slot.getSlotType(), slot.getImpressionItem());
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        private void reset(long time) {
            // Pending batches are sent before the seen sets are cleared, so the same items can be
            // queued again for the new response.
            flushBatches();

            for (SlotViewHolder.SlotType slotType : seenByType.keySet()) {
                if (seenByType.get(slotType) == null) {
                    continue;
                }
                seenByType.get(slotType).clear();
            }

            responseTime = time;
        }

        private void flushBatches() {
            for (Map.Entry<SlotViewHolder.SlotType, ProductBatch> entry : batchByType.entrySet()) {
                SlotViewHolder.SlotType slotType = entry.getKey();
                ProductBatch batch = entry.getValue();

                // Skips empty batches and every batch while responseTime is 0. Only PRODUCT
                // batches carry the response time as a string.
                if (batch == null || batch.dataList == null || batch.dataList.size() == 0 || responseTime == 0) {
                    continue;
                }

                if (slotType == SlotViewHolder.SlotType.PRODUCT) {
                    batch.time = String.valueOf(responseTime);
                } else {
                    batch.time = null;
                }

                // The batch is serialized before it is cleared, so the JSON sent holds the items
                // while the live batch starts empty again.
                String impressionJson = new Gson().toJson(batch);
                batch.clear();
                sendBatch(slotType, impressionJson);
            }
        }

        private void sendBatch(SlotViewHolder.SlotType slotType, String impressionJson) {
            // Only PRODUCT and BANNER have a request; a batch of any other type has already been
            // cleared and is not sent.
            switch (slotType) {
                case PRODUCT:
                    ApiClient.getInstance().fetchProducts(impressionJson, SlotFragment.ImpressionTracker::onProductSuccess, SlotFragment.ImpressionTracker::onProductError);
                    break;
                case BANNER:
                    ApiClient.getInstance().fetchBanners(impressionJson, SlotFragment.ImpressionTracker::onBannerSuccess, SlotFragment.ImpressionTracker::onBannerError);
                    break;
            }
        }

        /**
         * Adds a "impression" to the tracking queue.
         *
         * @param slotType the type of slot item (banner/product).
         * @param data     the impression item to be tracked.
         */
        public void addImpression(SlotViewHolder.SlotType slotType, ImpressionItem data) {
            // Items with no recommendId are dropped. Duplicates are detected by comparing the Gson
            // JSON of the whole item, so two items differing in any field are both kept.
            if (data == null || StringUtil.isEmpty(data.recommendId)) {
                return;
            }

            String json = new Gson().toJson(data);
            ProductBatch batch = batchByType.get(slotType);
            HashSet<String> seen = seenByType.get(slotType);

            if (batch == null || seen == null || seen.contains(json)) {
                return;
            }

            try {
                // The stored item is rebuilt from the JSON rather than reused. The JSON is added
                // to the seen set only after a successful add, so a failed parse can be retried on
                // a later check.
                batch.dataList.add(JsonUtil.fromJson(json, ImpressionItem.class));
                seen.add(json);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        public boolean isAtTop() {
            try {
                // Returns true only when position 0 is first and more than half of its child lies
                // below actionBarHeight, the same test used for the first item in
                // checkVisibleImpressions; any exception yields false.
                int firstPosition = layoutManager.a2();
                if (firstPosition != 0) return false;

                View firstView = recyclerView.getChildAt(0);
                return firstView != null &&
                        (firstView.getBottom() - actionBarHeight) > (firstView.getHeight() / 2);
            } catch (Exception e) {
                AppLog.logException(e);
                return false;
            }
        }

        void setDelay(long delayMillis) {
            this.delayMillis = delayMillis;
        }

        /**
         * Impression request results are not processed, and the batch was cleared before the
         * request, so a failed send leaves the tracker state unchanged.
         */
        private static void onProductSuccess(JSONObject response) {
        }

        private static void onProductError(VolleyError volleyError) {
        }

        private static void onBannerSuccess(JSONObject response) {
        }

        private static void onBannerError(VolleyError volleyError) {
        }
    }
}
