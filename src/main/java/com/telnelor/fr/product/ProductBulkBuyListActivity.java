/*
 * Runs a screen where the user picks many episodes of one product at once, sees running point and
 * coin totals with any bulk-purchase bonus, and submits the picks for purchase. The product id and
 * options arrive as intent extras; ProductBulkBuyListViewModel loads the episode list, and
 * onBulkBuyStateChanged stores the coin limits before applyProduct builds the list, scroll
 * position, bonus banner and buttons. Select-all and deselect-all fill or clear each episode's
 * selection flag greedily within the coin and count limits, after which updateSelectionUi
 * recomputes the selection totals from those flags. The buy button hands the selected episodes to
 * ReadViewModel, whose events open the bulk-buy or coin-charge bottom sheet, reload the list, or
 * start the episode viewer.
 */
package com.telnelor.fr.product;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.utils.EventObserver;
import app.common.utils.ImageLoaderKt;
import bl.AppLog;
import app.common.utils.TextUtil;
import app.ixrodor.BulkBuyBottomSheet;
import app.ixrodor.CoinChargeBottomSheet;
import app.ixrodor.ReadViewModel;
import app.model.UnitType;
import app.model2.HomeSection;
import app.model2.SectionTypes;
import network.ApiClient;
import app.product.BulkBuyItemSelectResult;
import app.product.BulkBuyItemSelectStatus;
import app.product.ProductBulkBuyListUiState;
import app.product.ProductBulkBuyListViewModel;
import app.product.ShelfFragmentFactory;
import app.product.domain.ReadProductEpisode;
import app.product.episode.FixedPriceType;
import app.product.episode.ProductEpisodeVO;
import app.product.episode.ProductInfo;
import app.res.AttrIds;
import app.res.DrawableIds;
import app.res.IdIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.res.StringRes;
import app.sale.model.BulkBuyInfo;
import app.sale.model.CoinChargeInfo;
import app.sale.model.IxroDorFrom;
import app.sale.model.IxroDorFromInfo;
import app.sale.model.ProductKind;
import app.sale.model.TicketItem;
import home.picks.CoinTagHandler;
import app.product.episode.AppSaleType;
import episodelist.ProductEpisodeListInfo;
import viewer.ImageViewerTransitionType;
import tracking.ActionType;
import tracking.EndPoint;
import tracking.StartPoint;

import analytics.AnalyticsTracker;
import analytics.Analytics;
import analytics.AppIntents;
import analytics.NotificationCenter;
import analytics.UserPreferences;

import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.telnelor.fr.application.AppGlobalApplication;
import com.telnelor.fr.base.BaseActivity;
import com.telnelor.fr.product.domain.ReadProductEpisodeException;
import com.telnelor.fr.view.ResizableCustomImageView;
import com.telnelor.fr.vo.product.BuyBulkBonus;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class ProductBulkBuyListActivity extends BaseActivity {
    /**
     * Caps how many episodes one selection may hold. calcEpisodeSelection stops taking episodes at
     * this count, calcBuyResult reports SELECT_COUNT_LIMIT_EXCEEDED once the count reaches it, and
     * applyProduct counts at most this many episodes when estimating the reachable points. It is a
     * mutable static, so a change applies to every instance.
     */
    public static int MAX_SELECT_COUNT = 100;

    /**
     * Self-reference used by showSelectionResult for strings and messages, and by the banner click
     * to build the relaunch intent.
     */
    private BaseActivity activity;
    /**
     * Last product passed to updateSelectionUi; the buy button caches it before submitting.
     */
    private ProductInfo currentProduct;
    private ProductBulkBuyListViewModel bulkBuyViewModel;
    private ReadViewModel episodeViewModel;

    /**
     * Zero until onPostInit reads the extra; onPostInit and loadBulkBuy close the screen when it
     * is zero or negative.
     */
    private long productId = 0;
    /**
     * Replaced in onPostInit by ProductInfo.loadSortOrder(productId); it picks calcBuyDescending
     * over calcBuyAll and sets how scrollToCurrentEpisode counts positions.
     */
    private ProductInfo.SortOrder sortOrder = ProductInfo.SortOrder.ASC;
    /**
     * Parsed from the episodeType extra, then overwritten by the loaded product's type in
     * onBulkBuyStateChanged; VOLUME switches labels and messages to their volume wording.
     */
    private UnitType bulkBuyType;
    /**
     * Optional fixed price type from the intent; when present it is written onto each loaded
     * product and forwarded when the banner relaunches this screen.
     */
    private FixedPriceType bulkBuyInfo;

    private RecyclerView recyclerView;
    private ProductListAdapter bulkBuyAdapter;
    /**
     * getMinCoin() of the first bonus entry at the last applyProduct; it keeps its earlier value
     * when a load has no bonuses.
     */
    private int firstBonusThreshold = 0;
    /**
     * True when even the best reachable selection cannot meet firstBonusThreshold; it then hides
     * the bonus text, ticket image and banner.
     */
    private boolean hasUnmetBonus = false;
    /**
     * From the isRentBuyMode extra: true sums episode prices (coin mode), false sums volumes and
     * enables the bonus tiers.
     */
    private boolean useCoin = false;
    /**
     * Set from the scrollToBottom extra and consumed by the first ascending applyProduct, which
     * then scrolls to the last row instead of the last-read episode.
     */
    private boolean initialScrollPending = false;
    /**
     * When false, the next scroll request is skipped once and the flag is turned back on.
     */
    private boolean scrollEnabled = true;

    private LinearLayoutManager mLayoutMgr;
    private AppBarLayout appBarLayout;
    private View bonusBannerView;
    private ResizableCustomImageView bonusImage;
    /**
     * Read from intent extras in onPostInit; shown as page title and subtitle when not blank and
     * passed with each purchase request. rcmId also triggers the recommendation request in
     * startEpisodeViewer.
     */
    String rcmId = "";
    String campaignId = "";

    /**
     * Recomputed from the episode flags by every updateSelectionUi call; the selection methods use
     * local counters of the same name instead.
     */
    private int selectedCount = 0;     //선택된 개수
    private int selectedPoints = 0;    //선택된 포인트(조회수, 코인 등)
    private int selectedCoins = 0;     //선택된 코인(실제 사용 코인)

    /**
     * Comma-separated ids in episode list order, rebuilt by updateSelectionUi; the buy button
     * parses it back into a list.
     */
    private String selectedIdsCsv = ""; // 선택된 id 모음
    /**
     * Bonus from the reached tier only, without today's bonus coin; the animation listeners read
     * it to decide visibility and the buy button sends it.
     */
    private int bonusPoints = 0;
    /**
     * True when, in volume mode, the selection includes the product's today-updated volume
     * episode; its bonus coin is then added to the displayed bonus.
     */
    private boolean usesCoinBonus = false;

    /**
     * Both limits come from the loaded episode info; a selection total may not exceed user coins
     * plus oneTimeCoinLimit, nor userCoinLimit. Example: 50 coins, one-time limit 20 and user
     * limit 60 allow at most 60.
     */
    private int oneTimeCoinLimit = 0;
    private int userCoinLimit = 0;
    /**
     * Holds getLastFetchedTime() of the loaded info and is handed to checkReloadIsNeeded in
     * onResume.
     */
    private long coinBalance = 0;

    /**
     * Replaced on every animateBonusView call; the delayed runnable starts whichever animation is
     * stored when it runs.
     */
    Animation blinkAnimation;

    /**
     * Select-all or deselect-all toggle, bound in setupSelectToggle; it is made unclickable while
     * a selection or a blink animation runs.
     */
    private TextView actionTextView;

    /**
     * Bonus value shown at the end of the last blink. updateSelectionUi animates only when the new
     * bonus differs; it is reset to zero when no tier applies or the sort order changes, so the
     * next reached tier blinks again.
     */
    private int lastBonusValue = 0;

    /**
     * Finishes this screen when another part of the app posts the close event; the isFinishing
     * check avoids a second finish, and onDestroy removes the observer registered under this key.
     */
    protected void registerCloseObserver() {
        NotificationCenter.getInstance().addObserver("ACTIVITY_PRODUCT_BULK_BUY_LIST_NOTIFICATION_EVENT_CLOSE", this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppLog.debug("!!!!! Called Observer Event : ACTIVITY_PRODUCT_BULK_BUY_LIST_NOTIFICATION_EVENT_CLOSE !!!!!");
                if (isFinishing()) return;
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        // The factory must be set before super.onCreate, because fragments restored there are
        // rebuilt through the FragmentManager's factory; showBulkBuySheet and showCoinChargeSheet
        // create their sheets through the same factory.
        getSupportFragmentManager()
                .setFragmentFactory(new ShelfFragmentFactory());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerCloseObserver so a later close event does not reach this finished
        // screen.
        NotificationCenter.getInstance().removeObserver("ACTIVITY_PRODUCT_BULK_BUY_LIST_NOTIFICATION_EVENT_CLOSE", this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on initialize having created episodeViewModel; passes the stored fetch time so
        // the view model can judge whether the list needs reloading.
        episodeViewModel.checkReloadIsNeeded(coinBalance);
        sendPageView();
    }

    @Override
    protected void initialize() {
        super.initialize();
        bulkBuyViewModel = new ViewModelProvider(this).get(ProductBulkBuyListViewModel.class);
        episodeViewModel = new ViewModelProvider(this).get(ReadViewModel.class);
        observeBulkBuyState();
        observeBulkBuySheet();
        observeCoinChargeSheet();
        observeEpisodeEvent();
        observeReloadEvent();
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();

        // A default of 0 marks a missing id; the check further down closes the screen in that
        // case.
        productId = getIntent().getLongExtra(AppIntents.productId, 0);

        rcmId = getIntent().getStringExtra(AppIntents.productHomeRcmId);
        campaignId = getIntent().getStringExtra(AppIntents.fgaFrom);
        if (!TextUtil.isBlankOrNullString(rcmId)) {
            setPageTitle(rcmId);
        }
        if (!TextUtil.isBlankOrNullString(campaignId)) {
            setSubtitle(campaignId);
        }

        String type = getIntent().getStringExtra(AppIntents.episodeType);
        if (!TextUtil.isBlankOrNullString(type)) {
            // Locale.ROOT keeps upper-casing independent of the device language, so the same text
            // is looked up in every locale.
            bulkBuyType = UnitType.findByValue(type.toUpperCase(Locale.ROOT));
        }

        bulkBuyInfo = (FixedPriceType) getIntent().getSerializableExtra(AppIntents.fixedPriceType);
        sortOrder = ProductInfo.loadSortOrder(productId);
        initialScrollPending = getIntent().getBooleanExtra(AppIntents.scrollToBottom, false);
        useCoin = getIntent().getBooleanExtra(AppIntents.isRentBuyMode, false);

        // Checked after every extra is read; with no valid id the error is shown and the screen
        // closes before the close observer is registered.
        if (productId <= 0) {
            showProgress(StringRes.commonErrorMessage);
            finish();
            return;
        }

        registerCloseObserver();
    }

    @Override
    protected void onSetup() {
        super.onSetup();
        setContentView(IdIds.productBulkBuyListLayout);

        appBarLayout = (AppBarLayout) findViewById(ResourceIds.appBarLayout);
        // The app bar starts collapsed; updateBonusBanner expands it later only when a banner
        // image is shown and the list sits at the top.
        appBarLayout.setExpanded(false);
        bonusBannerView = findViewById(ResourceIds.bonusBannerLayout);
        bonusImage = (ResizableCustomImageView) findViewById(ResourceIds.bonusBannerImage);
        bonusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a fresh bulk-buy list for the same product, type and fixed price type,
                // logging the episode-list banner as the source.
                Analytics.INSTANCE.logEventWithParams(Analytics.EventName.CLK_TO_GO_TO_BUY_BULK, new HashMap<Analytics.ParamKey, Object>() {{
                    put(Analytics.ParamKey.FROM, "EPISODE_LIST_BANNER");
                }});

                startActivity(AppIntents.bulkBuyListIntent(getBaseActivity(ProductBulkBuyListActivity.this), productId, getBulkBuyType(ProductBulkBuyListActivity.this).getValue(), getBulkBuyInfo(ProductBulkBuyListActivity.this)));
            }
        });

        // Called with no product, so the buy area is bound but hidden until applyProduct binds it
        // again with the loaded product.
        setupBuyButton(null);
        dismissProgress();
        // Starts the load; the result comes back through observeBulkBuyState.
        reloadProduct();

        // The banner stays hidden until updateBonusBanner decides to show it.
        bonusImage.setVisibility(View.GONE);
        bonusBannerView.setVisibility(View.GONE);
    }

    private void reloadProduct() {
        loadBulkBuy();
    }

    /**
     * The view model delivers the loaded product to onBulkBuyStateChanged; this method only
     * triggers the request.
     */
    private synchronized void loadBulkBuy() {
        if (productId <= 0) {
            showProgress(StringRes.commonErrorMessage);
            finish();
            return;
        }
        bulkBuyViewModel.loadProductEpisodeListInfo(productId, bulkBuyType);
    }

    /**
     * Only clears the last animated bonus so the ticket blinks again at the next update; selection
     * flags are untouched.
     */
    protected void resetSelectionCount() {
        lastBonusValue = 0;
    }

    /**
     * Recomputes every selection total from the episodes' isBulkBuySelectedItem flags and redraws
     * the bonus, totals and count lines; the selection methods only set the flags and rely on this
     * pass for the numbers.
     */
    public synchronized void updateSelectionUi(ProductInfo product) {
        TextView bonusTextView = (TextView) findViewById(ResourceIds.bonusText);
        TextView selPointTextView = (TextView) findViewById(ResourceIds.selectedPointsText);
        TextView selCoinTextView = (TextView) findViewById(ResourceIds.selectedCoinsText);
        TextView selVolumeTextView = (TextView) findViewById(ResourceIds.selectedCountText);
        View bonusTicketImage = findViewById(ResourceIds.bonusTicketImage);
        TextView bonusCountTextView = (TextView) findViewById(ResourceIds.bonusCountText);

        // All totals start over on each call, so repeated calls give the same numbers for the same
        // flags.
        selectedCount = 0;
        selectedPoints = 0;
        selectedCoins = 0;
        selectedIdsCsv = "";
        bonusPoints = 0;
        usesCoinBonus = false;

        // Coin mode adds the price to both points and coins, so the two totals are equal here, and
        // usesCoinBonus stays false.
        if (useCoin) {
            for (ProductEpisodeVO ep : product.getEpisodes()) {
                if (ep.isBulkBuySelectedItem()) {
                    selectedCount++;
                    selectedPoints += ep.getPrice();
                    selectedCoins += ep.getPrice();
                    // The first id has no leading comma. Example: selected ids 7 then 9 give
                    // "7,9".
                    if (selectedIdsCsv.length() == 0) {
                        selectedIdsCsv = Long.toString(ep.getId());
                    } else
                        selectedIdsCsv += "," + Long.toString(ep.getId());
                    if (ep.getId() == product.getTodayUpdatedVolumeEpisodeId()) {
                        usesCoinBonus = false;
                    }
                }
            }
        } else {
            // Volume mode adds volumes to the points and getDisplayOrder() values to the coin
            // total, so only here can the coin line below be shown.
            for (ProductEpisodeVO ep : product.getEpisodes()) {
                if (ep.isBulkBuySelectedItem()) {
                    selectedCount++;
                    selectedPoints += ep.getVolume();
                    selectedCoins += ep.getDisplayOrder();
                    if (selectedIdsCsv.length() == 0) {
                        selectedIdsCsv = Long.toString(ep.getId());
                    } else
                        selectedIdsCsv += "," + Long.toString(ep.getId());
                    // Selecting the today-updated volume episode makes its extra bonus coin count
                    // in the displayed bonus.
                    if (ep.getId() == product.getTodayUpdatedVolumeEpisodeId()) {
                        usesCoinBonus = true;
                    }
                }
            }
        }

        List<BuyBulkBonus> bonuses = product.getBuyBulkBonuses();

        // Sorted by getMinCoin ascending; the loops below depend on it: the first tier above the
        // total is the next goal, the last tier is the top one, and the last tier at or below the
        // total is the one applied.
        Collections.sort(bonuses, new Comparator<BuyBulkBonus>() {
            public int compare(BuyBulkBonus obj1, BuyBulkBonus obj2) {
                return obj1.getMinCoin() < obj2.getMinCoin() ? -1 : 1;
            }
        });

        int nextBonusLimit = 0;
        int nextBonusRatio = 0;
        boolean reachedMaxBonus = false;
        // With no tiers the bonus text and ticket are hidden; no later branch shows them again in
        // that case.
        if (bonuses.size() == 0) {
            bonusTextView.setVisibility(View.GONE);
            bonusTicketImage.setVisibility(View.GONE);
        }
        // The next goal is the cheapest tier still above the points. Example: tiers 10 at 5% and
        // 30 at 10% with 12 points selected give goal 30 at 10%.
        if (!useCoin)
            for (BuyBulkBonus bonus : bonuses) {
                if (selectedPoints < bonus.getMinCoin()) {
                    nextBonusLimit = bonus.getMinCoin();
                    nextBonusRatio = bonus.getBonusPercent();
                    break;
                }
            }
        // The top tier counts as reached when points are positive and at least the highest
        // getMinCoin; with tiers 10 and 30, 35 points reach it and the text shows 10% at 30.
        if (!useCoin && selectedPoints > 0 && bonuses.size() > 0 && bonuses.get(bonuses.size() - 1).getMinCoin() <= selectedPoints) {
            reachedMaxBonus = true;
            nextBonusLimit = bonuses.get(bonuses.size() - 1).getMinCoin();
            nextBonusRatio = bonuses.get(bonuses.size() - 1).getBonusPercent();
        }
        if (reachedMaxBonus) {
            int maxBonusTier = bonuses.get(bonuses.size() - 1).getMinCoin();
            int maxBonusPointRate = bonuses.get(bonuses.size() - 1).getBonusPercent();
            bonusTextView.setVisibility(View.VISIBLE);
            bonusTextView.setText(String.format(getString(StringRes.bonusReachedText), maxBonusPointRate, maxBonusTier));
        } else if (nextBonusLimit > 0) {
            bonusTextView.setVisibility(View.VISIBLE);
            // Shows the points still missing and the goal's percent: with goal 30 and 12 points
            // selected it shows 18.
            bonusTextView.setText(String.format(getString(StringRes.bonusRemainingText), nextBonusLimit - selectedPoints, nextBonusRatio));
        } else {
            bonusTextView.setVisibility(View.GONE);
        }

        BuyBulkBonus bonusToApply = null;
        int bonusPoint = 0;
        if (!useCoin) {
            // Keeps the highest tier whose minimum the points meet, because the list is sorted
            // ascending.
            for (BuyBulkBonus bonus : bonuses) {
                if (selectedPoints >= bonus.getMinCoin()) {
                    bonusToApply = bonus;
                }
            }

            if (null != bonusToApply) {
                // The bonus is rounded up: 35 points at 10% give ceil(3.5) = 4.
                bonusPoint = (int) Math.ceil((double) selectedPoints * bonusToApply.getBonusPercent() / 100.0);
                // INVISIBLE keeps the ticket's layout space; the animation start listener makes it
                // visible.
                bonusTicketImage.setVisibility(View.INVISIBLE);
                // The displayed bonus includes today's bonus coin, but bonusPoints below stores
                // only the tier bonus.
                if (usesCoinBonus)
                    bonusCountTextView.setText(String.format(getString(StringRes.bonusCoinText), bonusPoint + product.getTodayUpdatedVolumeBonusCoin()));
                else
                    bonusCountTextView.setText(String.format(getString(StringRes.bonusCoinText), bonusPoint));

                bonusPoints = bonusPoint;

                // Blinks only when the bonus changes, so repeated updates with the same value do
                // not replay the animation.
                if (lastBonusValue != bonusPoint)
                    animateBonusView(bonusTicketImage, bonusPoint);
                else
                    bonusTicketImage.setVisibility(View.VISIBLE);
            } else {
                bonusPoints = 0;
                // Resetting lastBonusValue makes the next tier that is reached blink again.
                lastBonusValue = 0;
                hideBonusCount();
            }
        } else {
            bonusPoints = 0;
            lastBonusValue = 0;
            hideBonusCount();
        }

        selPointTextView.setText(String.format(getString(StringRes.selectedPointsText), selectedPoints));
        selCoinTextView.setText(HtmlCompat.fromHtml(String.format(getString(StringRes.coinTotalText), selectedCoins), 0, null, new CoinTagHandler()));
        // Shown only when the coin total exceeds the points.
        if (selectedCoins > selectedPoints) {
            selCoinTextView.setVisibility(View.VISIBLE);
        } else {
            selCoinTextView.setVisibility(View.GONE);
        }
        // The denominator is countSelectable, which skips free, bought and UNKNOWN episodes; the
        // numerator is the flagged episodes.
        if (bulkBuyType == UnitType.VOLUME)
            selVolumeTextView.setText(String.format(getString(StringRes.volumeSelectedCountInfo), selectedCount, countSelectable(product.getEpisodes())));
        else
            selVolumeTextView.setText(String.format(getString(StringRes.episodeSelectedCountInfo), selectedCount, countSelectable(product.getEpisodes())));

        // Applied last so it overrides every bonus visibility set above.
        if (hasUnmetBonus) {
            bonusTextView.setVisibility(View.GONE);
            bonusTicketImage.setVisibility(View.GONE);
        }

        currentProduct = product;
        // Rebinding the toggle updates its label from the new selectedCount and, through
        // setOnClickListener, makes it clickable again after a selection disabled it.
        setupSelectToggle(product);
    }

    /**
     * Blinks the bonus ticket after a 100 ms delay and keeps the toggle unclickable while it runs;
     * both listeners read bonusPoints when they fire, so a selection cleared in the meantime
     * leaves the ticket hidden.
     */
    private synchronized void animateBonusView(View view, int bonusPoint) {
        blinkAnimation = AnimationUtils.loadAnimation(AppGlobalApplication.getInstance().getApplicationContext(), AttrIds.animationBonusBlink);
        blinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                try {
                    if (getBonusPoints(ProductBulkBuyListActivity.this) > 0)
                        view.setVisibility(View.VISIBLE);
                    else
                        view.setVisibility(View.GONE);
                    // The toggle is disabled during the blink so a new selection cannot start
                    // mid-animation; failures are logged rather than thrown.
                    getActionView(ProductBulkBuyListActivity.this).setClickable(false);
                } catch (Exception e) {
                    AppLog.recordThrowable(e);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Records the bonus just shown so updateSelectionUi will not blink again for
                    // the same value, then re-enables the toggle.
                    lastBonusValue = bonusPoint;
                    if (getBonusPoints(ProductBulkBuyListActivity.this) > 0)
                        view.setVisibility(View.VISIBLE);
                    else
                        view.setVisibility(View.GONE);
                    getActionView(ProductBulkBuyListActivity.this).setClickable(true);
                } catch (Exception e) {
                    AppLog.recordThrowable(e);
                }
            }
        });

        // Handler() binds to the calling thread's looper, the UI thread here, since
        // updateSelectionUi runs from view callbacks and observers.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    view.startAnimation(blinkAnimation);
                } catch (Exception e) {
                    AppLog.recordThrowable(e);
                }
            }
        }, 100);
    }

    /**
     * Binds back and title, then the toggle: with nothing selected it selects all, otherwise it
     * clears all. Each click disables the toggle first; it is re-enabled when showSelectionResult
     * redraws and this method rebinds it.
     */
    private void setupSelectToggle(ProductInfo Product) {

        findViewById(ResourceIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView textView = (TextView) findViewById(ResourceIds.titleText);
        textView.setText(Product.getTitle());

        actionTextView = (TextView) findViewById(ResourceIds.selectAllButton);
        actionTextView.setVisibility(View.VISIBLE);

        if (selectedCount <= 0) {
            if (bulkBuyType == UnitType.VOLUME)
                actionTextView.setText(getString(StringRes.selectAllVolumesLabel));
            else
                actionTextView.setText(getString(StringRes.selectAllEpisodesLabel));

            actionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActionView(ProductBulkBuyListActivity.this).setClickable(false);
                    showSelectionResult(Product, true);
                }
            });
        } else {
            actionTextView.setText(getString(StringRes.deselectAllLabel));

            actionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActionView(ProductBulkBuyListActivity.this).setClickable(false);
                    showSelectionResult(Product, false);
                }
            });
        }
    }

    /**
     * Turns the greedy fill's totals into one status, checked in this order: count cap, then user
     * coins plus the one-time limit, then the user limit. stopCoinCount is the amount of the first
     * episode left out, so a non-SUCCESS status means one more episode would cross that limit.
     * Example: 50 coins, one-time limit 20, 60 selected and a stop amount of 15 give 75 > 70, so
     * ONE_TIME_PURCHASE_COIN_LIMIT_EXCEEDED with limit 70.
     */
    private BulkBuyItemSelectResult calcBuyResult(int coins, int count, int stopCoinCount) {
        int userCoins = UserPreferences.getInstance().getUserCoinTotal();

        // Exactly MAX_SELECT_COUNT selected already reports the count cap, with the cap as both
        // count and limit.
        if (count >= MAX_SELECT_COUNT)
            return new BulkBuyItemSelectResult(BulkBuyItemSelectStatus.SELECT_COUNT_LIMIT_EXCEEDED, MAX_SELECT_COUNT, MAX_SELECT_COUNT);

        if ((coins + stopCoinCount) > userCoins + oneTimeCoinLimit)
            return new BulkBuyItemSelectResult(BulkBuyItemSelectStatus.ONE_TIME_PURCHASE_COIN_LIMIT_EXCEEDED, count, userCoins + oneTimeCoinLimit);

        if ((coins + stopCoinCount) > userCoinLimit)
            return new BulkBuyItemSelectResult(BulkBuyItemSelectStatus.USER_COIN_LIMIT_EXCEEDED, count, userCoinLimit);

        // With nothing left out, stopCoinCount is zero and only the selected coins are checked.
        return new BulkBuyItemSelectResult(BulkBuyItemSelectStatus.SUCCESS, count, coins);
    }

    /**
     * Same greedy fill as calcBuyAll but walks the episode list from its last entry to its first,
     * so the fill starts from the other end. A left-out episode does not end the walk. Example:
     * both limits at 10 and amounts 4, 8, 5 in walk order take 4, leave out 8 (stop amount 8),
     * then take 5, giving 9 coins over 2 episodes.
     */
    private BulkBuyItemSelectResult calcBuyDescending(ProductInfo product, boolean isSelect) {

        AtomicInteger allCount = new AtomicInteger();
        AtomicInteger allCoins = new AtomicInteger();
        AtomicInteger selectedCount = new AtomicInteger();
        AtomicInteger selectedTotalCoins = new AtomicInteger();
        final AtomicInteger stopCoinCount = new AtomicInteger(0);

        for (int i = product.getEpisodes().size() - 1; i >= 0; i--) {
            ProductEpisodeVO episodeVO = product.getEpisodes().get(i);
            if (isSelect) {
                SelectionResult result = calcEpisodeSelection(episodeVO, selectedCount.get(), selectedTotalCoins.get(), UserPreferences.getInstance().getUserCoinTotal(), oneTimeCoinLimit, userCoinLimit, false, false);
                if (result.isSelected()) {
                    selectedCount.getAndIncrement();
                    selectedTotalCoins.getAndAccumulate(result.getCount(), Integer::sum);
                    allCount.getAndIncrement();
                    allCoins.addAndGet(result.getCount());
                }
                // Only the first left-out episode's amount is kept; later ones do not replace it.
                if (result.isStopped() && stopCoinCount.get() == 0) {
                    int stopCoins = result.getCount();
                    stopCoinCount.set(stopCoins);
                }
            } else {
                // 모든 에피소드 언체크
                episodeVO.setBulkBuySelectedItem(false);
            }
        }
        // Deselecting leaves every total at zero, so the result is SUCCESS and no message follows.
        return calcBuyResult(allCoins.get(), allCount.get(), stopCoinCount.get());
    }

    /**
     * Counts the episodes isSelectable accepts; used for the selected-of-total line and the count
     * sent with a purchase.
     */
    private long countSelectable(ArrayList<ProductEpisodeVO> episodes) {
        return episodes.stream().filter(episodeVO -> isSelectable(episodeVO)).count();
    }

    /**
     * Walks the list in its own order; each step goes through selectEpisode, which updates the
     * shared counters.
     */
    private BulkBuyItemSelectResult calcBuyAll(ProductInfo product, boolean isSelect) {
        AtomicInteger allCount = new AtomicInteger();
        AtomicInteger allCoins = new AtomicInteger();
        AtomicInteger selectedCount = new AtomicInteger();
        AtomicInteger selectedTotalCoins = new AtomicInteger();
        final AtomicInteger stopCoinCount = new AtomicInteger(0);

        // The AtomicIntegers serve as mutable holders the lambda can update; ArrayList.forEach
        // visits the episodes one after another.
        product.getEpisodes().forEach(
                episodeVO -> selectEpisode(isSelect, selectedCount, selectedTotalCoins, allCount, allCoins, stopCoinCount, episodeVO)
        );

        return calcBuyResult(allCoins.get(), allCount.get(), stopCoinCount.get());
    }

    /**
     * One step of the greedy fill: runs calcEpisodeSelection with the totals so far, adds a taken
     * episode's amount, and records the first left-out amount; with isSelect false it only clears
     * the flag.
     */
    private void selectEpisode(boolean isSelect, AtomicInteger selectedCount, AtomicInteger selectedTotalCoins, AtomicInteger allCount, AtomicInteger allCoins, AtomicInteger stopCoinCount, ProductEpisodeVO episodeVO) {
        if (isSelect) {
            SelectionResult result = calcEpisodeSelection(episodeVO, selectedCount.get(), selectedTotalCoins.get(), UserPreferences.getInstance().getUserCoinTotal(), oneTimeCoinLimit, userCoinLimit, false, false);
            if (result.isSelected()) {
                selectedCount.getAndIncrement();
                selectedTotalCoins.getAndAccumulate(result.getCount(), Integer::sum);
                allCount.getAndIncrement();
                allCoins.addAndGet(result.getCount());
            }
            if (result.isStopped() && stopCoinCount.get() == 0) {
                int stopCoins = result.getCount();
                stopCoinCount.set(stopCoins);
            }
        } else {
            // 모든 에피소드 언체크
            episodeVO.setBulkBuySelectedItem(false);
        }
    }

    // Marks the episode as selected or not and reports its coin amount and whether selection has to stop there.
    private SelectionResult calcEpisodeSelection(ProductEpisodeVO episodeVO, int selectedCount, int selectedCoins, int userCoinTotal, int oneTimeCoinLimit, int userCoinLimit, Boolean isLimitExceeded, Boolean pastIsLimitExceeded) {
        // Rules for one episode, in this order. Free, already-bought and pre-order-batch episodes
        // are never selected. An episode whose isPurchasable() is true is also left unselected.
        // Once MAX_SELECT_COUNT episodes are taken, every later episode reports stopped with its
        // own amount. Otherwise the episode is taken only if the running total plus its price
        // (coin mode) or volume stays within both coin limits.
        switch (episodeVO.getUseType()) {
            case FREE:
            case ALREADY_BUY:
            case ALREADY_BUY_FOR_PRE_ORDER_WAIT_BATCH:
                episodeVO.setBulkBuySelectedItem(false);
                return new SelectionResult(false, 0, false);
        }

        if (episodeVO.isPurchasable()) {
            episodeVO.setBulkBuySelectedItem(false);
            return new SelectionResult(false, 0, false);
        } else if (isLimitExceeded && (!pastIsLimitExceeded)) {
            episodeVO.setBulkBuySelectedItem(false);
            return new SelectionResult(false, 0, false);
        }
        if (selectedCount >= MAX_SELECT_COUNT) {
            episodeVO.setBulkBuySelectedItem(false);
            if (useCoin) {
                return new SelectionResult(false, episodeVO.getPrice(), true);
            } else {
                return new SelectionResult(false, episodeVO.getVolume(), true);
            }
        } else {
            if (useCoin) {
                if (episodeVO.getPrice() > 0) {
                    // In coin mode, episodes readable with a rental or timed rental ticket are
                    // left out without a stop amount; volume mode has no such check.
                    switch (episodeVO.getUseType()) {
                        case RENT_TICKET_READABLE:
                        case RENT_X_HOUR_TICKET_READABLE: {
                            episodeVO.setBulkBuySelectedItem(false);
                            return new SelectionResult(false, 0, false);
                        }
                    }
                    // Coin mode gates on getPrice() > 0 and adds getPrice() to the running total,
                    // so the limit check and the stop amount are in price units here.
                    int coinsWithCurrentEpisode = selectedCoins + episodeVO.getPrice();
                    if (coinsWithCurrentEpisode <= userCoinTotal + oneTimeCoinLimit && coinsWithCurrentEpisode <= userCoinLimit) {
                        episodeVO.setBulkBuySelectedItem(true);
                        return new SelectionResult(true, episodeVO.getPrice(), false);
                    } else {
                        episodeVO.setBulkBuySelectedItem(false);
                        return new SelectionResult(false, episodeVO.getPrice(), true);
                    }
                } else {
                    // A zero or negative price in coin mode leaves the episode out without a stop
                    // amount.
                    episodeVO.setBulkBuySelectedItem(false);
                    return new SelectionResult(false, 0, false);
                }
            } else {
                int coinsWithCurrentEpisode = selectedCoins + episodeVO.getVolume();
                // Example: 30 user coins, one-time limit 10 and user limit 35; with 28 already
                // selected, volume 5 gives 33 and is taken, while volume 8 gives 36 and is left
                // out with stop amount 8.
                if (coinsWithCurrentEpisode <= userCoinTotal + oneTimeCoinLimit && coinsWithCurrentEpisode <= userCoinLimit) {
                    episodeVO.setBulkBuySelectedItem(true);
                    return new SelectionResult(true, episodeVO.getVolume(), false);
                } else {
                    episodeVO.setBulkBuySelectedItem(false);
                    return new SelectionResult(false, episodeVO.getVolume(), true);
                }
            }
        }
    }

    /**
     * Outcome for one episode: whether it was taken, its price or volume in count (zero when not
     * relevant), and whether it was left out by a limit.
     */
    private class SelectionResult {
        private boolean selected;
        private int count;
        private boolean stopped;

        public SelectionResult(boolean selected, int count, boolean stopped) {
            this.selected = selected;
            this.count = count;
            this.stopped = stopped;
        }

        boolean isSelected() {
            return selected;
        }

        int getCount() {
            return count;
        }

        boolean isStopped() {
            return stopped;
        }

    }

    /**
     * Unlike calcEpisodeSelection, this also rejects UNKNOWN use types but ignores price,
     * purchasability and rental tickets, so the selectable count can exceed what select-all takes.
     */
    private static boolean isSelectable(ProductEpisodeVO episodeVO) {
        switch (episodeVO.getUseType()) {
            case FREE:
            case ALREADY_BUY:
            case ALREADY_BUY_FOR_PRE_ORDER_WAIT_BATCH:
            case UNKNOWN:
                return false;
        }
        return true;
    }

    /**
     * Binds a loaded product to the screen: list, sort, buttons and toggle first, then estimates
     * the most points any selection could reach, drops bonus tiers beyond that estimate, scrolls,
     * and finally recomputes the selection totals.
     */
    private void applyProduct(ProductInfo Product) {
        setupRecyclerView(Product);

        // The list is built in the loaded order first; applySortOrder then rebuilds it, stores the
        // order on the product and jumps to the top.
        if (sortOrder == ProductInfo.SortOrder.DESC)
            applySortOrder(Product, sortOrder);

        setupBuyButton(Product);
        updateSortButtons(Product);
        setupSelectToggle(Product);
        hideProgress();

        // A copy is sorted so the product's own episode order is untouched; highest volumes first
        // gives the largest total reachable within the count cap.
        ArrayList<ProductEpisodeVO> episodes = (ArrayList<ProductEpisodeVO>) Product.getEpisodes().clone();

        Collections.sort(episodes, new Comparator<ProductEpisodeVO>() {
            public int compare(ProductEpisodeVO obj1, ProductEpisodeVO obj2) {
                return Integer.compare(obj2.getVolume(), obj1.getVolume()); //비교대상 높은 가격이 앞으로옴
            }
        });

        int nonExpiredPoints = 0;
        int nonExpiredCount = 0;
        // Sums the volumes of the top MAX_SELECT_COUNT episodes that are neither free nor bought.
        // Example: volumes 9, 7 and 4 with the 7 already bought give 13.
        for (ProductEpisodeVO ep : episodes) {
            switch (ep.getUseType()) {
                case FREE:
                case ALREADY_BUY:
                case ALREADY_BUY_FOR_PRE_ORDER_WAIT_BATCH:
                    break;
                default:
                    nonExpiredPoints += ep.getVolume();
                    nonExpiredCount += 1;
            }
            if (MAX_SELECT_COUNT <= nonExpiredCount) break;
        }

        if (Product.getBuyBulkBonuses().size() > 0)
            firstBonusThreshold = Product.getBuyBulkBonuses().get(0).getMinCoin();

        // Example: a first tier at 20 with only 13 reachable sets hasUnmetBonus, which hides the
        // bonus UI and the banner.
        if (firstBonusThreshold > 0 && nonExpiredPoints < firstBonusThreshold) {
            hasUnmetBonus = true;
        } else hasUnmetBonus = false;

        // Keeps only tiers whose minimum is reachable and stores them on the product, so
        // updateSelectionUi shows no unreachable goal. Example: tiers 10, 30 and 50 with 35
        // reachable keep 10 and 30.
        ArrayList<BuyBulkBonus> bonuses = new ArrayList<BuyBulkBonus>();
        for (BuyBulkBonus bonus : Product.getBuyBulkBonuses()) {
            if (bonus.getMinCoin() <= nonExpiredPoints)
                bonuses.add(bonus);
        }
        Product.setBuyBulkBonuses(bonuses);

        // The scroll-to-bottom request applies once and only in ascending order; the banner gets
        // the last position, so the app bar stays collapsed unless the list has at most one row.
        if (initialScrollPending && this.sortOrder == ProductInfo.SortOrder.ASC) {
            initialScrollPending = false;
            if (scrollEnabled) {
                recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
            } else {
                scrollEnabled = true;
            }
            updateBonusBanner(Product, recyclerView.getAdapter().getItemCount() - 1);
        } else {
            if (scrollEnabled) {
                scrollToCurrentEpisode(sortOrder, Product, recyclerView);
            } else {
                scrollEnabled = true;
            }
        }
        // Runs last because the tiers were just filtered and the scroll set; setupRecyclerView
        // already ran it with the unfiltered tiers.
        updateSelectionUi(Product);
    }

    /**
     * Binds the buy area; the click handler uses the product given here, not currentProduct. The
     * area is shown only for an open product that is not WEB_ONLY, so the call from onSetup with
     * null hides it.
     */
    private synchronized void setupBuyButton(ProductInfo product) {
        findViewById(ResourceIds.buyLayout).setVisibility(View.GONE);

        View buyBundleLayout = findViewById(ResourceIds.buyBundleLayout);
        buyBundleLayout.setVisibility(View.VISIBLE);
        // The empty listener makes the area clickable, so taps on it are consumed instead of
        // reaching views beneath.
        buyBundleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        TextView bulkBuyTextView = (TextView) findViewById(ResourceIds.bulkBuyButton);
        bulkBuyTextView.setBackgroundResource(DrawableIds.buyButtonBackground);
        bulkBuyTextView.setText(getString(StringRes.buyTicketLabel));

        if (useCoin) {
            bulkBuyTextView.setBackgroundResource(DrawableIds.buyButtonCoinBackground);
            bulkBuyTextView.setText(getString(StringRes.buyCoinLabel));
        }
        bulkBuyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a positive count, positive points and at least one id; otherwise it asks
                // the user to select volumes or episodes, by type.
                if (getSelectedCount(ProductBulkBuyListActivity.this) > 0 && getSelectedPoints(ProductBulkBuyListActivity.this) > 0 && getSelectedIdsCsv(ProductBulkBuyListActivity.this).length() > 0) {
                    // Disabled now and re-enabled one second later, which blocks a double
                    // submission.
                    v.setClickable(false);
                    AppGlobalApplication.cacheProduct(getCurrentProduct(ProductBulkBuyListActivity.this));

                    List<Long> selectedIdList = TextUtil.parseIdList(getSelectedIdsCsv(ProductBulkBuyListActivity.this), ",");
                    Collections.min(selectedIdList).longValue();

                    // Picks the flagged episodes from the product by id and sorts them by id
                    // ascending; the first one decides the ProductKind.
                    List<ProductEpisodeVO> selectedProis = product.getEpisodes().stream()
                            .filter(episodeVO -> isInList(selectedIdList, episodeVO))
                            .sorted(Comparator.comparing(episodeVO -> episodeVO.getId()))
                            .collect(Collectors.toList());

                    if (selectedProis.isEmpty()) {
                        showMessage(StringRes.commonErrorMessage);
                    } else {
                        ReadViewModel viewModel = getEpisodeViewModel(ProductBulkBuyListActivity.this);
                        long productId = product.getProductId();
                        ProductKind productKind = ProductKind.Companion.resolve(product.getProductKindValue(), selectedProis.get(0).getEpisodeType());
                        int bonusPoint = getBonusPoints(ProductBulkBuyListActivity.this);
                        int availableCount = (int) countSelectable(ProductBulkBuyListActivity.this, product.getEpisodes());
                        ImageViewerTransitionType transitionType = ImageViewerTransitionType.DEFAULT;
                        // Starts the purchase flow; the view model's results are handled by the
                        // observers attached in initialize, which open the bulk-buy or coin-charge
                        // sheet, reload, or start the viewer.
                        viewModel.postIxroDorInfo(productId,
                                productKind,
                                selectedProis,
                                bonusPoint,
                                availableCount,
                                transitionType, rcmId, campaignId,
                                new IxroDorFromInfo(IxroDorFrom.BULK_BUY, false, false));
                    }
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setClickable(true);
                        }
                    }, 1000);
                } else {
                    if (getBulkBuyType(ProductBulkBuyListActivity.this) == UnitType.VOLUME) {
                        showMessage(StringRes.selectVolumeRequiredMessage);
                    } else {
                        showMessage(StringRes.selectEpisodeRequiredMessage);
                    }
                }
            }
        });

        if (product != null && product.getSaleStatus() == ProductInfo.SaleStatus.OPEN && product.getPayType() != AppSaleType.WEB_ONLY) {
            buyBundleLayout.setVisibility(View.VISIBLE);
        }
        else buyBundleLayout.setVisibility(View.GONE);

        // The ticket image starts hidden; updateSelectionUi shows it when a tier applies.
        findViewById(ResourceIds.bonusTicketImage).setVisibility(View.GONE);

    }

    private static boolean isInList(List<Long> list, ProductEpisodeVO episodeVO) {
        return list.contains(episodeVO.getId());
    }

    /**
     * Creates the layout manager and adapter once and afterwards only swaps the product, so the
     * coin limits reach the adapter only at creation. notifyDataSetChanged redraws every row so
     * new flags show, then updateSelectionUi recomputes the totals.
     */
    private synchronized void setupRecyclerView(ProductInfo product) {
        recyclerView = (RecyclerView) findViewById(ResourceIds.recyclerView);

        if (mLayoutMgr == null) {
            mLayoutMgr = new LinearLayoutManager(this);
            mLayoutMgr.setOrientation(RecyclerView.VERTICAL);
        }

        if (bulkBuyAdapter == null) {
            bulkBuyAdapter = new ProductBulkBuyAdapter(this, product, oneTimeCoinLimit, userCoinLimit);
            recyclerView.setAdapter(bulkBuyAdapter);
            recyclerView.setLayoutManager(mLayoutMgr);
        } else
            bulkBuyAdapter.setProduct(product);

        bulkBuyAdapter.setListMode(useCoin);

        bulkBuyAdapter.notifyDataSetChanged();

        updateSelectionUi(product);
    }

    /**
     * Stores the order in the field and on the product, asks the product to update its local
     * record, redraws buttons and list, jumps to the top and resets lastBonusValue. An exception
     * is logged and the remaining steps are skipped.
     */
    private void applySortOrder(ProductInfo product, ProductInfo.SortOrder sortOrder) {
        try {
            if (sortOrder == ProductInfo.SortOrder.ASC)
                this.sortOrder = ProductInfo.SortOrder.ASC;
            else
                this.sortOrder = ProductInfo.SortOrder.DESC;

            product.setSortOrder(sortOrder.getValue());
            product.updateLocalDb();
            updateSortButtons(product);
            setupRecyclerView(product);

            if (recyclerView != null && mLayoutMgr != null) {
                // Stopping first keeps a running fling from carrying the list away from position
                // 0.
                recyclerView.stopScroll();
                mLayoutMgr.scrollToPosition(0);
            }

            resetSelectionCount();
        } catch (Exception ex) {
            AppLog.recordThrowable(ex);
        }
    }

    /**
     * Marks the active sort label bold and colored, shows the update icon when the product flags
     * it, shows the episode count, and binds both labels. A click on the active label does
     * nothing; otherwise it re-sorts, resets the banner as if at the top, and recomputes the
     * totals.
     */
    private void updateSortButtons(ProductInfo product) {
        TextView countTextView = (TextView) findViewById(ResourceIds.episodeCountText);
        ImageView statusImage = (ImageView) findViewById(ResourceIds.updateIcon);
        TextView ascTextView = (TextView) findViewById(ResourceIds.sortAscButton);
        TextView descTextView = (TextView) findViewById(ResourceIds.sortDescButton);

        if (product.getProductType() == UnitType.VOLUME)
            descTextView.setText(getString(StringRes.sortByVolumeLabel));
        else
            descTextView.setText(getString(StringRes.sortByEpisodeLabel));

        if (product.getSortOrder() == ProductInfo.SortOrder.ASC) {
            ascTextView.setTextColor(ContextCompat.getColor(this, StringIds.colorSortActive));
            descTextView.setTextColor(ContextCompat.getColor(this, StringIds.colorSortInactive));
            ascTextView.setTypeface(null, Typeface.BOLD);
            descTextView.setTypeface(null, Typeface.NORMAL);
        } else {
            ascTextView.setTextColor(ContextCompat.getColor(this, StringIds.colorSortInactive));
            descTextView.setTextColor(ContextCompat.getColor(this, StringIds.colorSortActive));
            ascTextView.setTypeface(null, Typeface.NORMAL);
            descTextView.setTypeface(null, Typeface.BOLD);
        }
        if (product.isUpdatedIcon()) {
            statusImage.setVisibility(View.VISIBLE);
        } else {
            statusImage.setVisibility(View.GONE);
        }

        // Counts every episode, including free and bought ones, unlike the selectable count in
        // updateSelectionUi.
        if (product.getProductType() == UnitType.VOLUME)
            countTextView.setText(HtmlCompat.fromHtml(String.format(getString(StringRes.volumeSelectedCountText), product.getEpisodes().size()), HtmlCompat.FROM_HTML_MODE_LEGACY));
        else
            countTextView.setText(HtmlCompat.fromHtml(String.format(getString(StringRes.episodeSelectedCountText), product.getEpisodes().size()), HtmlCompat.FROM_HTML_MODE_LEGACY));

        ascTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (getSortOrder(ProductBulkBuyListActivity.this) == ProductInfo.SortOrder.ASC)
                        return;
                    applySortOrderFor(ProductBulkBuyListActivity.this, product, ProductInfo.SortOrder.ASC);
                    refreshBonusBanner(ProductBulkBuyListActivity.this, product, 0);
                    updateSelectionUi(product);

                    return;
                } catch (Exception ex) {
                    AppLog.recordThrowable(ex);
                }
            }
        });

        descTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (getSortOrder(ProductBulkBuyListActivity.this) == ProductInfo.SortOrder.DESC)
                        return;
                    applySortOrderFor(ProductBulkBuyListActivity.this, product, ProductInfo.SortOrder.DESC);
                    refreshBonusBanner(ProductBulkBuyListActivity.this, product, 0);
                    updateSelectionUi(product);
                } catch (Exception ex) {
                    AppLog.recordThrowable(ex);
                }
            }
        });
    }

    /**
     * Completion callback for loadImage; it does nothing and returns null as the Kotlin Unit
     * result.
     */
    private static Unit emptyBonusCallback() {
        return null;
    }

    /**
     * Shows the bonus banner only when the product has banner text, used as the image source, and
     * the first tier is reachable; the app bar expands only when currentPos is below one, that is
     * at the top of the list.
     */
    private void updateBonusBanner(ProductInfo product, int currentPos) {
        if ((appBarLayout == null) || (bonusBannerView == null) || (bonusImage == null)) {
            return;
        }
        if (TextUtil.isBlankOrNullString(product.getBuyBulkBonusText())) {
            bonusBannerView.setVisibility(View.GONE);
            bonusImage.setVisibility(View.GONE);
            appBarLayout.setExpanded(false);
            return;
        } else if (hasUnmetBonus) {
            bonusBannerView.setVisibility(View.GONE);
            bonusImage.setVisibility(View.GONE);
            appBarLayout.setExpanded(false);
            return;
        }
        bonusBannerView.setVisibility(View.VISIBLE);
        bonusImage.setVisibility(View.VISIBLE);

        if (currentPos < 1) {
            appBarLayout.setExpanded(true);
        } else {
            appBarLayout.setExpanded(false);
        }
        ImageLoaderKt.loadImage(bonusImage, product.getBuyBulkBonusText(), 0, 0, false, false,
                () -> emptyBonusCallback(), false);
    }

    /**
     * Finds the last-read episode's position, defaulting to 0 when none matches, then scrolls
     * there. Ascending counts from the start; descending walks backwards while index counts up,
     * giving size minus one minus the list index. Example: 5 episodes with the last-read one at
     * list index 1 give position 3 when descending.
     */
    private void scrollToCurrentEpisode(ProductInfo.SortOrder sortOrder, ProductInfo product, RecyclerView recyclerView) {
        try {
            int index = 0;
            int scrollToIndex = 0;
            if (sortOrder == ProductInfo.SortOrder.ASC) {
                for (ProductEpisodeVO episodeVO : product.getEpisodes()) {
                    if (product.getLastReadId(product.getProductType()) == episodeVO.getId()) {
                        scrollToIndex = index;
                    }
                    index++;
                }
            }

            if (sortOrder == ProductInfo.SortOrder.DESC) {
                for (int i = product.getEpisodes().size() - 1; i >= 0; i--) {
                    ProductEpisodeVO episodeVO = product.getEpisodes().get(i);
                    if (product.getLastReadId(product.getProductType()) == episodeVO.getId()) {
                        scrollToIndex = index;
                    }
                    index++;
                }
            }

            if (scrollEnabled) {
                scrollToPosition(recyclerView, scrollToIndex);
            } else {
                scrollEnabled = true;
            }
            updateBonusBanner(product, scrollToIndex);
        } catch (Exception ex) {
            AppLog.recordThrowable(ex);
        }
    }

    /**
     * Scrolls first so the row gets laid out, then centers it in a post, because
     * findViewByPosition returns null for a row not yet attached.
     */
    private void scrollToPosition(RecyclerView recyclerView, int pos) {
        try {
            recyclerView.scrollToPosition(pos);
            recyclerView.post(() -> centerRow(recyclerView, pos));
        } catch (Exception ex) {
            AppLog.recordThrowable(ex);
        }
    }

    // Moves the row at pos so that it ends just above the vertical middle of the list.
    private static void centerRow(RecyclerView recyclerView, int pos) {
        try {
            View row = recyclerView.getLayoutManager().findViewByPosition(pos);
            if (row != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The offset is half the list height minus the row height: a 1000 px list and a
                // 200 px row give 300, so the row spans 300 to 500. A row not yet laid out is left
                // where it is.
                layoutManager.scrollToPositionWithOffset(pos, recyclerView.getHeight() / 2 - row.getHeight());
            }
        } catch (Exception ex) {
            AppLog.recordThrowable(ex);
        }
    }

    /**
     * Used in coin mode and when no bonus tier applies.
     */
    private void hideBonusCount() {
        View bonusTicketImage = findViewById(ResourceIds.bonusTicketImage);
        bonusTicketImage.setVisibility(View.GONE);
    }

    /**
     * Built through the activity's fragment factory, the same path used when a sheet is restored;
     * returns Unit.INSTANCE because EventObserver takes a Kotlin function.
     */
    private Unit showBulkBuySheet(BulkBuyInfo bulkBuyInfo) {
        DialogFragment dialogFragment =
                (DialogFragment) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), BulkBuyBottomSheet.class.getName());
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_BULK_BUY_INFO", bulkBuyInfo);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), "BulkBuyBottomSheet");
        return Unit.INSTANCE;
    }

    /**
     * Like showBulkBuySheet, plus a from-info marking the bulk-buy source and the nested bulk-buy
     * info.
     */
    private Unit showCoinChargeSheet(CoinChargeInfo coinChargeInfo) {
        DialogFragment dialogFragment =
                (DialogFragment) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), CoinChargeBottomSheet.class.getName());
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_COIN_CHARGE_INFO", coinChargeInfo);
        bundle.putParcelable("KEY_COIN_CHARGE_FROM_INFO", new IxroDorFromInfo(IxroDorFrom.BULK_BUY, false, false));
        bundle.putParcelable("KEY_COIN_CHARGE_BULK_BUY_INFO", coinChargeInfo.getBulkBuyInfo());
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), "CoinChargeBottomSheet");
        return Unit.INSTANCE;
    }

    /**
     * Reload events from ReadViewModel refetch the episode list through loadBulkBuy.
     */
    private Unit onReloadRequested(Unit unit) {
        reloadProduct();
        return unit;
    }

    private void observeBulkBuyState() {
        bulkBuyViewModel.getUiLiveData().observe(this, this::onBulkBuyStateChanged);
    }

    /**
     * Loading cancels pending work via cancelAll; an error or a missing info shows the common
     * error and closes. Otherwise it takes the server product type, applies the intent's fixed
     * price type, and stores both limits and the fetch time before applyProduct, since the adapter
     * and selection math read those limits.
     */
    private void onBulkBuyStateChanged(ProductBulkBuyListUiState bulkBuyState) {

        if (bulkBuyState.isLoading()) {
            cancelAll();
        } else if (bulkBuyState.isError()) {
            showProgress(StringRes.commonErrorMessage);
            finish();
        } else {
            ProductEpisodeListInfo productEpisodeListInfo = bulkBuyState.getProductEpisodeListInfo();
            if (productEpisodeListInfo == null) {
                showProgress(StringRes.commonErrorMessage);
                finish();
                return;
            }
            bulkBuyType = productEpisodeListInfo.getProductVO().getProductType();
            if (bulkBuyInfo != null) {
                productEpisodeListInfo.getProductVO().setFixedPriceType(bulkBuyInfo.getValue());
            }
            oneTimeCoinLimit = productEpisodeListInfo.getOneTimePurchaseCoinLimit();
            userCoinLimit = productEpisodeListInfo.getUserCoinLimit();
            coinBalance = productEpisodeListInfo.getLastFetchedTime();
            applyProduct(productEpisodeListInfo.getProductVO());
        }
    }

    private void observeBulkBuySheet() {
        // Each emitted bulk-buy info opens the bottom sheet through showBulkBuySheet.
        episodeViewModel.getIxroDorInfoResults().observe(this, new EventObserver<>(this::showBulkBuySheet));
    }

    private void observeCoinChargeSheet() {
        episodeViewModel.getCoinChargeInfoResults().observe(this, new EventObserver<>(this::showCoinChargeSheet));
    }

    private void observeReloadEvent() {
        episodeViewModel.getReloadEvents().observe(this, new EventObserver<>(this::onReloadRequested));
    }

    private void observeEpisodeEvent() {
        episodeViewModel.getReadState().observe(this, this::handleEpisodeEvent);
    }


    /**
     * Empty cancels pending work; Success marks the result updated, opens the viewer and logs the
     * read; Failure maps the exception to a message. Both handled states are reset afterwards so
     * the same state is not acted on again if it is delivered once more.
     */
    private void handleEpisodeEvent(ReadViewModel.ReadState readState) {
        if (readState instanceof ReadViewModel.ReadState.Empty) {
            cancelAll();
        } else if (readState instanceof ReadViewModel.ReadState.Success) {
            dismissMessage();
            ReadViewModel.ReadState.Success success = (ReadViewModel.ReadState.Success) readState;
            setResult(AppIntents.resultCodeUpdated);
            startEpisodeViewer(success.getReadProductEpisode(), success.getIxroDorSuccessItem());
            sendReadLog(success.getReadProductEpisode());
            episodeViewModel.resetReadState();
        } else if (readState instanceof ReadViewModel.ReadState.Failure) {
            dismissMessage();
            ReadViewModel.ReadState.Failure failure = (ReadViewModel.ReadState.Failure) readState;
            handleReadException(failure.getException());
            episodeViewModel.resetReadState();
        }
    }

    /**
     * Maps read failures to messages: reload-mode and not-on-sale failures and a shortage of
     * tickets share one message whose OK posts the viewer close event and finishes this screen;
     * other failures show the common error, and unlisted ones also mark the result updated.
     */
    private void handleReadException(ReadProductEpisodeException exception) {

        if (exception instanceof ReadProductEpisodeException.UseTicketNotSucceed) {
            showProgress(StringRes.commonErrorMessage);
        } else if (exception instanceof ReadProductEpisodeException.ReadTryReloadMode ||
                exception instanceof ReadProductEpisodeException.NotSaleProduct) {
            showMessageWithPositive(StringRes.notEnoughTicketMessage,
                    StringRes.okLabel,
                    this::closeEpisodeViewer);
        } else if (exception instanceof ReadProductEpisodeException.NotEnoughTicket) {
            showMessageWithPositive(StringRes.notEnoughTicketMessage,
                    StringRes.okLabel,
                    () -> closeEpisodeViewerSafely());
        } else if (exception instanceof ReadProductEpisodeException.SystemCommonError) {
            showProgress(StringRes.commonErrorMessage);
        } else {
            showProgress(StringRes.commonErrorMessage);
            setResult(AppIntents.resultCodeUpdated);
        }
    }

    private void closeEpisodeViewer() {
        NotificationCenter.getInstance().postEvent("ACTIVITY_IMAGE_VIEWER_NOTIFICATION_EVENT_CLOSE_EPISODE_VIEWER");
        finish();
    }

    /**
     * Same as closeEpisodeViewer but logs a failure instead of throwing it.
     */
    private void closeEpisodeViewerSafely() {
        try {
            NotificationCenter.getInstance().postEvent("ACTIVITY_IMAGE_VIEWER_NOTIFICATION_EVENT_CLOSE_EPISODE_VIEWER");
            finish();
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /*
     * Episode Viewer
     */
    private void startEpisodeViewer(ReadProductEpisode readProductEpisode, TicketItem ticketItem) {

        // Sends the rcm_id with the product id before opening the viewer; neither callback acts on
        // the result.
        if (!TextUtil.isBlankOrNullString(rcmId) && productId > 0) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("rcm_id", rcmId);
            params.put("product_id", String.valueOf(productId));
            ApiClient.getInstance().getRecommendedProducts(
                    params,
                    response -> onRcmLogSuccess(response),
                    error -> onPurchaseError(error)
            );
        }

        // Opened for a result with requestCodeImageViewer; the ticket item goes along with the
        // episode ids and tracking values.
        startActivityForResult(
                AppIntents.imageViewerIntent(this,
                        readProductEpisode.getProductId(),
                        readProductEpisode.getProductEpisodeId(),
                        readProductEpisode.getCategoryIdType().getCode(),
                        readProductEpisode.getProductHomeRcmId(),
                        readProductEpisode.getFgaFrom(),
                        readProductEpisode.getImageViewerTransitionType(),
                        false,
                        ticketItem),
                AppIntents.requestCodeImageViewer);
    }

    private static void onPurchaseError(VolleyError error) {
    }

    private static void onRcmLogSuccess(
            JSONObject response) {
    }

    /**
     * Records a READ transition from the section matching the ticket type to the viewer, keyed by
     * product and episode ids.
     */
    private void sendReadLog(ReadProductEpisode readProductEpisode) {
       AnalyticsTracker.INSTANCE.trackTransition(
                new StartPoint(SectionTypes.Companion.mapTicketType(readProductEpisode.getTicketType()),
                        String.valueOf(readProductEpisode.getProductId())),
                new EndPoint(HomeSection.VIEWER.getValue(),
                        String.valueOf(readProductEpisode.getProductId()),
                        String.valueOf(readProductEpisode.getProductEpisodeId())),
                ActionType.READ);
    }

    /**
     * Sent on every onResume, including each return from the viewer.
     */
    private void sendPageView() {
        AnalyticsTracker.INSTANCE.trackScreen(HomeSection.PRODUCT_HOME.getValue());
    }

    /**
     * Static accessors that take the activity explicitly; the listeners read state through them,
     * so each call sees the field's value at that moment, not at listener creation.
     */
    static ReadViewModel getEpisodeViewModel(ProductBulkBuyListActivity instance) {
        return instance.episodeViewModel;
    }

    static BaseActivity getBaseActivity(ProductBulkBuyListActivity instance) {
        return instance.activity;
    }

    static int getBonusPoints(ProductBulkBuyListActivity instance) {
        return instance.bonusPoints;
    }

    static ProductInfo.SortOrder getSortOrder(ProductBulkBuyListActivity instance) {
        return instance.sortOrder;
    }

    static String getSelectedIdsCsv(ProductBulkBuyListActivity instance) {
        return instance.selectedIdsCsv;
    }

    static ProductInfo getCurrentProduct(ProductBulkBuyListActivity instance) {
        return instance.currentProduct;
    }

    static int getSelectedCount(ProductBulkBuyListActivity instance) {
        return instance.selectedCount;
    }

    static int getSelectedPoints(ProductBulkBuyListActivity instance) {
        return instance.selectedPoints;
    }

    static TextView getActionView(ProductBulkBuyListActivity instance) {
        return instance.actionTextView;
    }

    static void setLastBonusValue(ProductBulkBuyListActivity instance, int value) {
        instance.lastBonusValue = value;
    }

    static UnitType getBulkBuyType(ProductBulkBuyListActivity instance) {
        return instance.bulkBuyType;
    }

    static FixedPriceType getBulkBuyInfo(ProductBulkBuyListActivity instance) {
        return instance.bulkBuyInfo;
    }

    static long getProductId(ProductBulkBuyListActivity instance) {
        return instance.productId;
    }

    /**
     * Delegates to the instance method for callers that hold only the activity.
     */
    static long countSelectable(ProductBulkBuyListActivity instance, ArrayList<ProductEpisodeVO> episodeVOS) {
        return instance.countSelectable(episodeVOS);
    }

    static void showSelectionResultFor(ProductBulkBuyListActivity instance, ProductInfo product, boolean isSelect) {
        instance.showSelectionResult(product, isSelect);
    }

    static void refreshBonusBanner(ProductBulkBuyListActivity instance, ProductInfo product, int currentPos) {
        instance.updateBonusBanner(product, currentPos);
    }

    static void applySortOrderFor(ProductBulkBuyListActivity instance, ProductInfo product, ProductInfo.SortOrder sortOrder) {
        instance.applySortOrder(product, sortOrder);
    }

    /**
     * Runs the greedy fill for select-all or deselect-all in the current sort direction, redraws
     * the list and totals, and explains a non-SUCCESS status: the count cap with its own coin-mode
     * wording and an analytics event, or either coin limit with the limit value.
     */
    private void showSelectionResult(ProductInfo Product, boolean isSelect) {
        if (Product == null || Product.getEpisodes() == null || Product.getEpisodes().size() <= 0)
            return;

        BulkBuyItemSelectResult result;
        if (sortOrder == ProductInfo.SortOrder.DESC) {
            result = calcBuyDescending(Product, isSelect);
        } else {
            result = calcBuyAll(Product, isSelect);
        }

        // Must run after the fill so the rows and totals show the new flags; it also rebinds the
        // toggle.
        setupRecyclerView(Product);

        if (result.getType() == BulkBuyItemSelectStatus.SELECT_COUNT_LIMIT_EXCEEDED) {
            String selectLimitMessage = activity.getString(StringRes.selectLimitExceededMessage);
            activity.showMessage(String.format(useCoin ? activity.getString(StringRes.selectLimitExceededCoinMessage) : selectLimitMessage, result.getLimit()));
            Analytics.INSTANCE.logEvent(Analytics.EventName.CLK_OVER_COUNT_IN_BUY_BULK);
        } else if (result.getType() == BulkBuyItemSelectStatus.ONE_TIME_PURCHASE_COIN_LIMIT_EXCEEDED || result.getType() == BulkBuyItemSelectStatus.USER_COIN_LIMIT_EXCEEDED) {
            String coinLimitMessage = activity.getString(StringRes.coinLimitExceededMessage, result.getLimit());
            activity.showMessage(coinLimitMessage);
        }
    }
}
