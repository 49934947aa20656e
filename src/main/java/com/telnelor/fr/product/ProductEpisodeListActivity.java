/*
 * Shows one product's episodes in a RecyclerView, with sort tabs, bulk-buy buttons and a bonus
 * banner, and sends a tapped episode into the read or buy flow run by ReadViewModel. initialize
 * creates both view models and their LiveData observers, onPostInit reads the intent extras and
 * registers the notification observers, and onSetup inflates the layout and calls reloadData;
 * loadProduct needs the view model from initialize and the productId from onPostInit. A loaded
 * product reaches handleEpisodeListState, which calls bindEpisodes to wire the adapter, tabs,
 * buttons and header, work out the bulk-buy bonus and scroll. An episode tap goes to
 * checkBottomSheetIsNeededToReadEpisode, and the view model answers through a BuyEpisodeEffect, a
 * coin charge sheet or a ReadState whose Success opens the image viewer. The callbacks share
 * fields such as sortOrder, shouldScroll, isBonusUnmet and currentProduct.
 */
package com.telnelor.fr.product;

import app.model.UnitType;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

import app.ixrodor.CoinChargeBottomSheet;
import app.ixrodor.IxroDorBottomSheet;
import app.ixrodor.ReadViewModel;

import app.product.MainFragmentFactory;
import app.product.PurchaseMenuHelper;
import app.product.domain.ReadProductEpisode;
import app.product.episode.AppSaleType;
import app.product.episode.FixedPriceType;
import app.product.episode.ProductEpisodeVO;
import app.product.episode.ProductInfo;

import app.res.IdIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.res.StringRes;

import app.sale.model.BuyEpisodeEffect;
import app.sale.model.CoinChargeInfo;
import app.sale.model.IxroDorFrom;
import app.sale.model.IxroDorFromInfo;
import app.sale.model.IxroDorInfo;
import app.sale.model.ProductKind;
import app.sale.model.TicketItem;

import analytics.AnalyticsTracker;
import analytics.Analytics;
import analytics.AppIntents;
import analytics.NotificationCenter;
import analytics.UserPreferences;

import app.model2.HomeSection;
import app.model2.SectionTypes;

import network.ApiClient;

import episodelist.ProductEpisodeListInfo;

import viewer.ImageViewerTransitionType;

import tracking.ActionType;
import tracking.EndPoint;
import tracking.StartPoint;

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
import java.util.Locale;

import org.json.JSONObject;

public class ProductEpisodeListActivity extends BaseActivity {
    /**
     * Decides whether reading an episode needs a buy or coin sheet, and publishes the sheet
     * requests, read results and reload events that the observe methods subscribe to.
     */
    private ReadViewModel episodeListViewModel;
    /**
     * Loads the episode list info; its state is handled by handleEpisodeListState.
     */
    private ProductEpisodeListViewModel viewModel;
    /**
     * Taken from the intent; zero or below makes loadProduct and onPostInit show the error message
     * and finish.
     */
    private long productId = 0;
    /**
     * Set from the intent's episode type extra, then replaced by the loaded product's type on each
     * ShowProductEpisodes state.
     */
    private UnitType productType;
    private RecyclerView recyclerView;
    private ProductListAdapter episodeAdapter;
    /**
     * Fixed price type passed in the intent; when present it overrides the loaded product's value
     * and is passed to the bulk-buy screen.
     */
    private FixedPriceType bulkBuyInfo;
    private LinearLayoutManager layoutManager;
    /**
     * Current list order; onPostInit replaces the ASC default with the order stored for this
     * product.
     */
    private ProductInfo.SortOrder sortOrder = ProductInfo.SortOrder.ASC;
    private AppBarLayout appBarLayout;
    private View headerView;
    /**
     * Minimum coin of the first bulk-buy bonus; an empty bonus list leaves the previous value in
     * place.
     */
    private int bulkBuyBonusAmount = 0;
    /**
     * True when the first bonus threshold is above the summed volume of buyable episodes;
     * updateHeaderVisibility then hides the banner.
     */
    private boolean isBonusUnmet = false;
    /**
     * One-shot request from the intent to jump to the last row; bindEpisodes consumes it only in
     * ASC order.
     */
    private boolean scrollToBottomPending = false;
    private ResizableCustomImageView bannerImage;
    private ProductInfo currentProduct;
    private ProductEpisodeVO selectedEpisode;
    /**
     * One-shot suppression of the automatic scroll; onActivityResult clears it before a reload so
     * the list keeps its place, and each skipped scroll sets it back to true.
     */
    private boolean shouldScroll = true;
    /**
     * Read from the intent, so it can be null; forwarded with read requests and used to request
     * recommended products.
     */
    String rcmId = "";
    String trackingSource = "";
    /**
     * Passed to checkReloadIsNeeded on every resume.
     */
    private long lastEpisodeId = 0;

    /**
     * Finds the adapter position of the last read episode and scrolls it toward mid-screen. In ASC
     * the position is the list index; in DESC the list is walked from its end, so with 5 episodes
     * and the last read one at index 1, p becomes 3. With no match p stays 0 (the top); with
     * several matches the last one visited wins.
     */
    private void scrollToCurrentEpisode(ProductInfo.SortOrder sortOrder, final ProductInfo product, RecyclerView recyclerView) {
        try {
            int idx = 0;
            int p = 0;
            if (sortOrder == ProductInfo.SortOrder.ASC) {
                for (ProductEpisodeVO e : product.getEpisodes()) {
                    if (product.getLastReadId(product.getProductType()) == e.getId()) {
                        p = idx;
                    }
                    idx++;
                }
            }

            if (sortOrder == ProductInfo.SortOrder.DESC) {
                for (int i = product.getEpisodes().size() - 1; i >= 0; i--) {
                    ProductEpisodeVO e = product.getEpisodes().get(i);
                    if (product.getLastReadId(product.getProductType()) == e.getId()) {
                        p = idx;
                    }
                    idx++;
                }
            }

            // A suppressed scroll is consumed here and re-armed for the next bind.
            if (shouldScroll) {
                scrollToPositionSmooth(recyclerView, p);
            } else {
                shouldScroll = true;
            }
            // The banner is expanded only when the target is the first row.
            updateHeaderVisibility(product, p);
        } catch (Exception re) {
            AppLog.recordThrowable(re);
        }
    }

    /**
     * Jumps first so the target row is laid out, then posts the offset adjustment so
     * findViewByPosition can see the row after that layout pass.
     */
    private void scrollToPositionSmooth(final RecyclerView recyclerView, final int position) {
        try {
            recyclerView.scrollToPosition(position);
            recyclerView.post(() -> scrollToPosition(recyclerView, position));
        } catch (Exception re) {
            AppLog.recordThrowable(re);
        }
    }

    private static void scrollToPosition(final RecyclerView recyclerView, final int position) {
        try {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            // If the row still has no view, only the plain jump from scrollToPositionSmooth
            // applies.
            if (view != null) {
                //Scroll Item - half screen
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, (recyclerView.getHeight() / 2 - view.getHeight()));
            }
        } catch (Exception re) {
            AppLog.recordThrowable(re);
        }
    }

    /**
     * Records a READ transition from the section mapped from the episode's ticket type to the
     * viewer, keyed by product and episode id.
     */
    private void logReadEvent(final ReadProductEpisode readProductEpisode) {
        AnalyticsTracker.INSTANCE.trackTransition(new StartPoint(
                        SectionTypes.Companion.mapTicketType(readProductEpisode.getTicketType()),
                        String.valueOf(readProductEpisode.getProductId())),
                new EndPoint(HomeSection.VIEWER.getValue(),
                        String.valueOf(readProductEpisode.getProductId()),
                        String.valueOf(readProductEpisode.getProductEpisodeId())),
                ActionType.READ
        );
    }

    private void logProductHomeView() {
        AnalyticsTracker.INSTANCE.trackScreen(HomeSection.PRODUCT_HOME.getValue());
    }

    /**
     * Called on a successful read: asks for recommended products when rcmId is non-blank and
     * productId is positive, then opens the image viewer for the episode with the given item,
     * expecting a result under code301.
     */
    private void startBuyFlow(final ReadProductEpisode episode, final TicketItem ticketItem) {
        if (!TextUtil.isBlankOrNullString(rcmId) && productId > 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("rcm_id", rcmId);
            params.put("product_id", String.valueOf(productId));
            ApiClient.getInstance().getRecommendedProducts(params,
                    response -> onRecommendSuccess(response),
                    volleyError -> onRecommendError(volleyError));
        }

        Intent intent = AppIntents.imageViewerIntent(this,
                episode.getProductId(),
                episode.getProductEpisodeId(),
                episode.getCategoryIdType().getCode(),
                episode.getProductHomeRcmId(),
                episode.getFgaFrom(),
                episode.getImageViewerTransitionType(),
                false, ticketItem);
        startActivityForResult(intent, AppIntents.code301);
    }

    private static void onRecommendSuccess(final JSONObject response) {
    }

    private static void onRecommendError(final VolleyError error) {
    }

    /**
     * Opens CoinChargeBottomSheet through the fragment factory installed in onCreate, passing the
     * charge info, an EPISODE_LIST origin and the embedded buy info as arguments. Returns Unit so
     * it fits EventObserver's Kotlin callback.
     */
    private Unit showCoinChargeSheet(final CoinChargeInfo coinChargeInfo) {
        DialogFragment
                coinChargeSheet = (DialogFragment) getSupportFragmentManager().getFragmentFactory().instantiate(
                getClassLoader(),
                CoinChargeBottomSheet.class.getName()
        );

        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_COIN_CHARGE_INFO", coinChargeInfo);
        bundle.putParcelable("KEY_COIN_CHARGE_FROM_INFO", new IxroDorFromInfo(IxroDorFrom.EPISODE_LIST, false, false));
        bundle.putParcelable("KEY_COIN_CHARGE_EPISODE_BUY_INFO", coinChargeInfo.getIxroDorInfo());
        coinChargeSheet.setArguments(bundle);

        coinChargeSheet.show(getSupportFragmentManager(), "CoinChargeBottomSheet");

        return Unit.INSTANCE;
    }

    /**
     * Acts on the view model's buy decision: ReadDirectly starts reading at once, and its outcome
     * comes back as a ReadState; OpenBottomSheet shows IxroDorBottomSheet with the buy info and
     * user item status. Both paths cache currentProduct in AppGlobalApplication first, and other
     * effects are ignored.
     */
    private Unit handleBuyEvent(final BuyEpisodeEffect effect) {
        if (effect instanceof BuyEpisodeEffect.ReadDirectly) {
            AppGlobalApplication.cacheProduct(currentProduct);

            final BuyEpisodeEffect.ReadDirectly readDirectly = (BuyEpisodeEffect.ReadDirectly) effect;
            episodeListViewModel.readEpisode(
                    this,
                    readDirectly.getEpisodeVO(),
                    productId,
                    UserPreferences.getInstance().getCurrentProductTraceId(),
                    rcmId,
                    trackingSource,
                    ImageViewerTransitionType.DEFAULT,
                    readDirectly.isVolumeTrialMode(),
                    readDirectly.isVolumeFreeCampaignMode(),
                    false,
                    readDirectly.getIxroDorSuccessItem()
            );
        } else if (effect instanceof BuyEpisodeEffect.OpenBottomSheet) {
            AppGlobalApplication.cacheProduct(currentProduct);

            final BuyEpisodeEffect.OpenBottomSheet openBottomSheet = (BuyEpisodeEffect.OpenBottomSheet) effect;
            final IxroDorInfo ixroDorInfo = openBottomSheet.getBottomSheetArgs();

            DialogFragment
                    buySheet = (DialogFragment) getSupportFragmentManager().getFragmentFactory().instantiate(
                    getClassLoader(),
                    IxroDorBottomSheet.class.getName()
            );

            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_EPISODE_BUY_INFO", ixroDorInfo);
            bundle.putParcelable("KEY_USER_ITEM_STATUS", openBottomSheet.getUserItemStatus());
            buySheet.setArguments(bundle);

            buySheet.show(getSupportFragmentManager(), "EpisdoeBuyBottomSheet");
        }

        return Unit.INSTANCE;
    }

    /**
     * Reloads the product on a view model reload event and hands the event back unchanged.
     */
    private Unit onRefreshEvent(final Unit event) {
        reloadData();

        return event;
    }

    /**
     * Empty cancels pending work; Success opens the viewer and logs the read; Failure maps the
     * exception to a message. resetReadState clears a handled result so LiveData does not
     * redeliver it to a new observer, for example after a configuration change.
     */
    private void handleIxroDorState(final ReadViewModel.ReadState state) {
        if (state instanceof ReadViewModel.ReadState.Empty) {
            cancelAll();
        } else if (state instanceof ReadViewModel.ReadState.Success) {
            dismissMessage();
            final ReadViewModel.ReadState.Success success = (ReadViewModel.ReadState.Success) state;
            startBuyFlow(success.getReadProductEpisode(), success.getIxroDorSuccessItem());
            logReadEvent(success.getReadProductEpisode());
            episodeListViewModel.resetReadState();
        } else if (state instanceof ReadViewModel.ReadState.Failure) {
            dismissMessage();
            handleProductException(((ReadViewModel.ReadState.Failure) state).getException());
            episodeListViewModel.resetReadState();
        }
    }

    /**
     * Loading cancels pending work; an error or a null payload shows the common error message and
     * closes the screen; loaded data refreshes currentProduct and productType before binding.
     */
    private void handleEpisodeListState(final ProductEpisodeListState state) {
        if (state instanceof ProductEpisodeListState.EpisodeListLoading) {
            cancelAll();
        } else if (state instanceof ProductEpisodeListState.EpisodeListError) {
            showProgress(StringRes.commonErrorMessage);
            finish();
        } else if (state instanceof ProductEpisodeListState.ShowProductEpisodes) {
            final ProductEpisodeListInfo productEpisodeListInfo = ((ProductEpisodeListState.ShowProductEpisodes) state).getProductEpisodeListInfo();
            if (productEpisodeListInfo == null) {
                showProgress(StringRes.commonErrorMessage);
                finish();
                return;
            }
            currentProduct = productEpisodeListInfo.getProductVO();
            productType = productEpisodeListInfo.getProductVO().getProductType();

            // An intent-supplied fixed price type wins over the one from the server.
            if (bulkBuyInfo != null) {
                productEpisodeListInfo.getProductVO().setFixedPriceType(bulkBuyInfo.getValue());
            }
            bindEpisodes(productEpisodeListInfo.getProductVO());
        }

    }

    /**
     * Runs on every bind, so the back listener and title are set again each time.
     */
    private void setupHeader(final ProductInfo product) {
        findViewById(IdIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleView = ((TextView) findViewById(IdIds.titleText));
        titleView.setText(product.getTitle());
    }

    /**
     * Wires the rent and buy bulk buttons and decides their visibility. onSetup calls it with
     * null, which hides the bulk area until a product is bound. Each button turns unclickable for
     * 1000 ms after a tap so a double tap does not start the target screen twice.
     */
    private void setupButtons(final ProductInfo product) {
        View buyBulkArea = findViewById(IdIds.buyBulkArea);
        View rentBulkButton = findViewById(IdIds.rentBulkButton);
        rentBulkButton.setVisibility(View.GONE);
        rentBulkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setClickable(false);
                startActivity(AppIntents.bulkBuyListRentIntent(ProductEpisodeListActivity.this, product.getProductId(), product.getProductType().getValue(), product.getFixedPriceType()));

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                    }
                }, 1000);
            }
        });

        findViewById(IdIds.bulkBuyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setClickable(false);
                startActivity(AppIntents.bulkBuyListIntent(ProductEpisodeListActivity.this, productId, productType.getValue(), bulkBuyInfo));
                Analytics.INSTANCE.logEventWithParams(Analytics.EventName.CLK_TO_GO_TO_BUY_BULK,
                        new HashMap<Analytics.ParamKey, Object>() {{
                            put(Analytics.ParamKey.FROM, "EPISODE_LIST_BUTTON");
                            // The TYPE parameter records whether the product has bonus text at
                            // all.
                            put(Analytics.ParamKey.TYPE, !TextUtil.isBlankOrNullString(product.getBuyBulkBonusText()) ? "BUY_BULK_CAMPAIGN_IS_ACTIVE" : "BUY_BULK_CAMPAIGN_NOT_ACTIVE");
                        }});

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                    }
                }, 1000);
            }
        });

        // The bulk area shows only for an OPEN product whose pay type is not WEB_ONLY.
        if (product != null && product.getSaleStatus() == ProductInfo.SaleStatus.OPEN && product.getPayType() != AppSaleType.WEB_ONLY) {
            buyBulkArea.setVisibility(View.VISIBLE);
            // The rent button becomes visible only for EPISODE products with the bonus enabled;
            // the check uses the productType field, which bindEpisodes has already copied from the
            // product.
            if (productType != UnitType.EPISODE || !product.isBonusEnabled()) {
            } else {
                rentBulkButton.setVisibility(View.VISIBLE);
            }
        } else {
            buyBulkArea.setVisibility(View.GONE);
        }
    }

    /**
     * Subscribes this activity to two named events, UI reload, which reloads, and list close,
     * which finishes; onDestroy removes both. The isFinishing check drops events that arrive while
     * the screen is closing.
     */
    private void registerObservers() {
        NotificationCenter.getInstance().addObserver("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD", this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppLog.debug("!!!!! Called Observer Event : ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD !!!!!");
                if (isFinishing()) {
                    return;
                }
                reloadData();
            }
        });

        NotificationCenter.getInstance().addObserver("ACTIVITY_PRODUCT_EPISODE_LIST_NOTIFICATION_EVENT_CLOSE", this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppLog.debug("!!!!! Called Observer Event : ACTIVITY_PRODUCT_EPISODE_LIST_NOTIFICATION_EVENT_CLOSE !!!!!");
                if (isFinishing()) {
                    return;
                }
                finish();
            }
        });
    }

    /**
     * On the first call creates the layout manager and adapter and attaches them; later calls swap
     * in the new product. A tap in the list goes to openEpisodeViewer.
     */
    private void setupAdapter(final ProductInfo product) {
        if (episodeAdapter == null) {
            recyclerView = (RecyclerView) findViewById(IdIds.episodeList);
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            episodeAdapter = new ProductListAdapter(this, product,
                    (episode, isVolumeTrial, isVolumeFreeCampaign) -> openEpisodeViewer(product, episode, isVolumeTrial, isVolumeFreeCampaign));

            recyclerView.setAdapter(episodeAdapter);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            episodeAdapter.setProduct(product);
        }

        // Runs in both branches so a swapped product or a new sort order redraws every row.
        episodeAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the tapped episode and asks the view model whether a sheet must come first. The
     * product kind is resolved from the product kind value and the episode type, and the purchased
     * count comes from PurchaseMenuHelper for this productId.
     */
    private void openEpisodeViewer(final ProductInfo product,
                                   final ProductEpisodeVO episode,
                                   final Boolean isVolumeTrial,
                                   final Boolean isVolumeFreeCampaign
    ) {
        this.selectedEpisode = episode;
        episodeListViewModel.checkBottomSheetIsNeededToReadEpisode(episode,
                product.getProductId(),
                ProductKind.Companion.resolve(product.getProductKindValue(), episode.getEpisodeType()),
                product.getFixedPriceType(),
                product.getChargedAt(),
                PurchaseMenuHelper.getPurchasedCount(productId),
                isVolumeTrial,
                isVolumeFreeCampaign,
                ImageViewerTransitionType.DEFAULT,
                rcmId,
                trackingSource,
                new IxroDorFromInfo(IxroDorFrom.EPISODE_LIST, false, false));
    }

    /**
     * Banner tap: logged with FROM EPISODE_LIST_BANNER, while the bulk buy button logs
     * EPISODE_LIST_BUTTON, then opens the bulk-buy list.
     */
    private void onBulkBuyClick(final View view) {
        Analytics.INSTANCE.logEventWithParams(Analytics.EventName.CLK_TO_GO_TO_BUY_BULK, new EpisodeListBannerParams(this));
        startActivity(AppIntents.bulkBuyListIntent(this, productId, productType.getValue(), bulkBuyInfo));
    }

    /**
     * Asks any open viewer to close, ends this screen and opens the product home for the current
     * product.
     */
    private void closeAndOpenViewer() {
        NotificationCenter.getInstance().postEvent("ACTIVITY_IMAGE_VIEWER_NOTIFICATION_EVENT_CLOSE_EPISODE_VIEWER");
        finish();
        openProduct(currentProduct.getProductId());
    }

    /**
     * Same steps as closeAndOpenViewer, with any failure logged instead of thrown.
     */
    private void closeOnNotEnoughTicket() {
        try {
            NotificationCenter.getInstance().postEvent("ACTIVITY_IMAGE_VIEWER_NOTIFICATION_EVENT_CLOSE_EPISODE_VIEWER");
            finish();
            openProduct(currentProduct.getProductId());
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * UseTicketNotSucceed, SystemCommonError and unknown errors show the common error;
     * ReadTryReloadMode and NotSaleProduct offer a confirm that reopens the product home;
     * NotEnoughTicket does the same through closeOnNotEnoughTicket.
     */
    private void handleProductException(final ReadProductEpisodeException readProductEpisodeException) {
        if (readProductEpisodeException instanceof ReadProductEpisodeException.UseTicketNotSucceed) {
            showProgress(StringRes.commonErrorMessage);
        } else if (readProductEpisodeException instanceof ReadProductEpisodeException.ReadTryReloadMode ||
                readProductEpisodeException instanceof ReadProductEpisodeException.NotSaleProduct
        ) {
            showMessageWithPositive(
                    StringRes.ticketErrorMessage,
                    StringRes.confirmButtonText,
                    () -> closeAndOpenViewer()
            );
        } else if (readProductEpisodeException instanceof ReadProductEpisodeException.NotEnoughTicket) {
            showMessageWithPositive(
                    StringRes.ticketErrorMessage,
                    StringRes.confirmButtonText,
                    () -> closeOnNotEnoughTicket()
            );
        } else if (readProductEpisodeException instanceof ReadProductEpisodeException.SystemCommonError) {
            showProgress(StringRes.commonErrorMessage);
        } else {
            showProgress(StringRes.commonErrorMessage);
        }
    }

    private void reloadData() {
        loadProduct();
    }

    /**
     * Synchronized so reload triggers from notifications, view model events and onSetup start one
     * request at a time.
     */
    private synchronized void loadProduct() {
        if (productId <= 0) {
            showProgress(StringRes.commonErrorMessage);
            finish();
            return;
        }
        viewModel.loadProductEpisodeListInfo(productId, productType);
    }

    private void openProduct(final long productId) {
        startActivity(AppIntents.productHomeIntentWithId(this, productId));
    }

    /**
     * Binds a loaded product: adapter, sort order, buttons, tabs and header, then the bonus state
     * and the scroll. For DESC, changeSortOrder rebuilds the adapter and jumps to the top before
     * the final scroll below.
     */
    private void bindEpisodes(final ProductInfo product) {
        setupAdapter(product);
        if (sortOrder == ProductInfo.SortOrder.DESC) {
            changeSortOrder(product, ProductInfo.SortOrder.DESC);
        }
        setupButtons(product);
        updateSortTabs(product);
        setupHeader(product);

        hideProgress();

        // Sorting a copy by volume, largest first, leaves the product's own episode order
        // untouched for the adapter.
        @SuppressWarnings("unchecked")
        ArrayList<ProductEpisodeVO> clone = (ArrayList<ProductEpisodeVO>) product.getEpisodes().clone();
        Collections.sort(clone, new Comparator<ProductEpisodeVO>() {
            public int compare(final ProductEpisodeVO a, final ProductEpisodeVO b) {
                return Integer.compare(b.getVolume(), a.getVolume());
            }
        });

        // Sums volumes of episodes not free or already bought, stopping once MAX_SELECT_COUNT of
        // them are counted. With volumes 30, 20 and 10, the 20 already bought, volumeCount is 40.
        int volumeCount = 0;
        int countedEpisodes = 0;
        for (ProductEpisodeVO p : clone) {
            switch (p.getUseType()) {

                case FREE:
                case ALREADY_BUY:
                case ALREADY_BUY_FOR_PRE_ORDER_WAIT_BATCH:
                    break;

                default:
                    volumeCount += p.getVolume();
                    countedEpisodes++;
                    break;
            }
            // Checked after skipped episodes too, but the count grows only for buyable ones.
            if (ProductBulkBuyListActivity.MAX_SELECT_COUNT <= countedEpisodes) {
                break;
            }
        }

        // Only the first listed bonus sets the threshold; with a first bonus of 50 and volumeCount
        // 40 the bonus is unmet and the banner stays hidden.
        if (product.getBuyBulkBonuses().size() > 0) {
            bulkBuyBonusAmount = product.getBuyBulkBonuses().get(0).getMinCoin();
        }
        final int bonusAmount = bulkBuyBonusAmount;
        if (bonusAmount > 0 && volumeCount < bonusAmount) {
            isBonusUnmet = true;
        } else {
            isBonusUnmet = false;
        }

        // Keeps only the bonuses the buyable volume can reach; with 40, a 30-coin bonus stays and
        // a 50-coin one is dropped.
        ArrayList<BuyBulkBonus> bonuses = new ArrayList<>();
        for (BuyBulkBonus b : product.getBuyBulkBonuses()) {
            if (b.getMinCoin() <= volumeCount) {
                bonuses.add(b);
            }
        }
        product.setBuyBulkBonuses(bonuses);

        // The scroll-to-bottom request applies only in ASC; in DESC it stays pending and the
        // current-episode scroll runs instead.
        if (scrollToBottomPending && sortOrder == ProductInfo.SortOrder.ASC) {
            scrollToBottomPending = false;
            if (shouldScroll) {
                recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
            } else {
                shouldScroll = true;
            }
            updateHeaderVisibility(product, recyclerView.getAdapter().getItemCount() - 1);
        } else {
            if (shouldScroll) {
                // When the scroll is suppressed here the header is not updated on this bind.
                scrollToCurrentEpisode(sortOrder, product, recyclerView);
            } else {
                shouldScroll = true;
            }
        }
    }

    /**
     * Stores the order in the field and in the product, persists it with updateLocalDb, then
     * redraws the tabs and rows and stops any fling before jumping to the top.
     */
    private void changeSortOrder(final ProductInfo product, final ProductInfo.SortOrder sortOrder) {
        try {
            if (sortOrder == ProductInfo.SortOrder.ASC) {
                this.sortOrder = ProductInfo.SortOrder.ASC;
            } else {
                this.sortOrder = ProductInfo.SortOrder.DESC;
            }

            product.setSortOrder(sortOrder.getValue());
            product.updateLocalDb();

            updateSortTabs(product);

            setupAdapter(product);

            if (recyclerView != null && layoutManager != null) {
                recyclerView.stopScroll();
                layoutManager.scrollToPosition(0);
            }
        } catch (Exception re) {
            AppLog.recordThrowable(re);
        }
    }

    /**
     * Sets the descending label by product type, highlights the active tab from the product's
     * stored order, shows the update icon when flagged, and fills the count from the episode list
     * size as HTML.
     */
    private void updateSortTabs(final ProductInfo product) {
        @SuppressWarnings("ConstantConditions")
        TextView numberOfEpisodes = (TextView) findViewById(IdIds.episodeCount);
        ImageView updateNotification = (ImageView) findViewById(IdIds.updateIcon);
        TextView ascView = (TextView) findViewById(IdIds.sortAscButton);
        TextView descView = (TextView) findViewById(IdIds.sortDescButton);

        if (product.getProductType() == UnitType.VOLUME) {
            descView.setText(getString(StringRes.volumeDescendingLabel));
        } else {
            descView.setText(getString(StringRes.episodeDescendingLabel));
        }

        if (product.getSortOrder() == ProductInfo.SortOrder.ASC) {
            ascView.setTextColor(ContextCompat.getColor(this, StringIds.colorActive));
            descView.setTextColor(ContextCompat.getColor(this, StringIds.colorInactive));
            ascView.setTypeface(null, Typeface.BOLD);
            descView.setTypeface(null, Typeface.NORMAL);
        } else {
            ascView.setTextColor(ContextCompat.getColor(this, StringIds.colorInactive));
            descView.setTextColor(ContextCompat.getColor(this, StringIds.colorActive));
            ascView.setTypeface(null, Typeface.NORMAL);
            descView.setTypeface(null, Typeface.BOLD);
        }

        //new event check
        if (product.isUpdatedIcon()) {
            updateNotification.setVisibility(View.VISIBLE);
        } else {
            updateNotification.setVisibility(View.GONE);
        }

        if (product.getProductType() == UnitType.VOLUME) {
            numberOfEpisodes.setText(HtmlCompat.fromHtml(String.format(getString(StringRes.volumeCountFormat), product.getEpisodes().size()), HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            numberOfEpisodes.setText(HtmlCompat.fromHtml(String.format(getString(StringRes.episodeCountFormat), product.getEpisodes().size()), HtmlCompat.FROM_HTML_MODE_LEGACY));
        }

        // A tap on the active tab does nothing; otherwise the order changes and the banner is
        // expanded because the list is back at the top.
        ascView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (sortOrder == ProductInfo.SortOrder.ASC) {
                        return;
                    }

                    changeSortOrder(product, ProductInfo.SortOrder.ASC);
                    updateHeaderVisibility(product, 0);
                } catch (Exception re) {
                    AppLog.recordThrowable(re);
                }
            }
        });
        descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (sortOrder == ProductInfo.SortOrder.DESC) {
                        return;
                    }

                    changeSortOrder(product, ProductInfo.SortOrder.DESC);
                    updateHeaderVisibility(product, 0);
                } catch (Exception re) {
                    AppLog.recordThrowable(re);
                }
            }
        });
    }

    /**
     * Shows and expands the bonus banner only when there is bonus text, the bonus is reachable and
     * the target row is the first; a target of 3, for example, keeps it collapsed. Views missing
     * before onSetup make it do nothing.
     */
    private void updateHeaderVisibility(final ProductInfo product, final int idx) {
        if (appBarLayout == null || headerView == null || bannerImage == null) return;

        if (TextUtil.isBlankOrNullString(product.getBuyBulkBonusText())) {
            headerView.setVisibility(View.GONE);
            bannerImage.setVisibility(View.GONE);
            appBarLayout.setExpanded(false);
            return;
        }

        if (isBonusUnmet) {
            headerView.setVisibility(View.GONE);
            bannerImage.setVisibility(View.GONE);
            appBarLayout.setExpanded(false);
            return;
        }

        headerView.setVisibility(View.VISIBLE);
        bannerImage.setVisibility(View.VISIBLE);

        if (idx < 1) {
            appBarLayout.setExpanded(true);
        } else {
            appBarLayout.setExpanded(false);
        }

        // The bonus text is passed to the image loader as the banner image source.
        ImageLoaderKt.loadImage(bannerImage, product.getBuyBulkBonusText(), 0, 0, false, false, ProductEpisodeListActivity::noOpResult, false);
    }

    /**
     * No-op load callback for the Kotlin image loader.
     */
    private static Unit noOpResult() {
        return null;
    }

    private void observeEpisodeListState() {
        viewModel.getState().observe(this, this::handleEpisodeListState);
    }

    private void observeCoinChargeSheet() {
        // The sheet, buy and reload streams go through EventObserver, while both state streams are
        // observed directly.
        episodeListViewModel.getCoinChargeInfoResults().observe(this, new EventObserver<>(this::showCoinChargeSheet));
    }

    private void observeBuyEvent() {
        episodeListViewModel.getBottomSheetResults().observe(this, new EventObserver<>(this::handleBuyEvent));
    }

    private void observeRefresh() {
        episodeListViewModel.getReloadEvents().observe(this, new EventObserver<>(this::onRefreshEvent));
    }

    private void observeIxroDorState() {
        episodeListViewModel.getReadState().observe(this, this::handleIxroDorState);
    }

    /**
     * Both view models are scoped to this activity, and every observer is bound to its lifecycle.
     */
    @Override
    protected void initialize() {
        super.initialize();
        viewModel = new ViewModelProvider(this).get(ProductEpisodeListViewModel.class);
        episodeListViewModel = new ViewModelProvider(this).get(ReadViewModel.class);
        observeEpisodeListState();
        observeBuyEvent();
        observeCoinChargeSheet();
        observeIxroDorState();
        observeRefresh();
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();

        // Extras not present fall back to 0 and null, which the checks below handle.
        productId = getIntent().getLongExtra(AppIntents.productId, 0);
        rcmId = getIntent().getStringExtra(AppIntents.productHomeRcmId);
        trackingSource = getIntent().getStringExtra(AppIntents.fgaFrom);

        if (!TextUtil.isBlankOrNullString(rcmId)) {
            // A non-blank rcmId is shown as the page title and a non-blank trackingSource as the
            // subtitle.
            setPageTitle(rcmId);
        }

        if (!TextUtil.isBlankOrNullString(trackingSource)) {
            setSubtitle(trackingSource);
        }

        final String type = getIntent().getStringExtra(AppIntents.episodeType);
        if (!TextUtil.isBlankOrNullString(type)) {
            // Upper-casing with Locale.ROOT keeps the lookup independent of the device language.
            productType = UnitType.findByValue(type.toUpperCase(Locale.ROOT));
        }
        bulkBuyInfo = (FixedPriceType) getIntent().getSerializableExtra(AppIntents.fixedPriceType);

        sortOrder = ProductInfo.loadSortOrder(productId);
        scrollToBottomPending = getIntent().getBooleanExtra(AppIntents.scrollToBottom, false);

        // The error exit happens before the notification observers are registered.
        if (productId <= 0) {
            showProgress(StringRes.commonErrorMessage);
            finish();
            return;
        }

        registerObservers();
    }

    /**
     * Inflates the layout, starts with the banner collapsed, hides the bulk area until data
     * arrives, and starts the first load.
     */
    @Override
    protected void onSetup() {
        super.onSetup();
        setContentView(ResourceIds.product_episode_list_layout);

        appBarLayout = (AppBarLayout) findViewById(IdIds.appBar);
        appBarLayout.setExpanded(false);

        headerView = findViewById(IdIds.bannerContainer);
        bannerImage = (ResizableCustomImageView) findViewById(IdIds.bannerImage);
        bannerImage.setOnClickListener(this::onBulkBuyClick);
        setupButtons(null);

        dismissProgress();

        reloadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppLog.debugFormat("ProductHome onActivityResult - requestCode : %d , resultCode : %d", requestCode, resultCode);

        // A code200 result from code209 or code210 suppresses the next scroll and posts the UI
        // reload event, which this screen's own observer turns into reloadData.
        if (requestCode == AppIntents.code209) {
            if (resultCode == AppIntents.code200) {
                shouldScroll = false;
                NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD");
            }
        } else if (requestCode == AppIntents.code210) {
            if (resultCode == AppIntents.code200) {
                shouldScroll = false;
                NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD");
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so fragments restored from saved state are also built by
        // MainFragmentFactory.
        getSupportFragmentManager().setFragmentFactory(new MainFragmentFactory());

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        NotificationCenter.getInstance().removeObserver("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD", this);
        NotificationCenter.getInstance().removeObserver("ACTIVITY_PRODUCT_EPISODE_LIST_NOTIFICATION_EVENT_CLOSE", this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Lets the view model decide on return from another screen whether the list needs
        // reloading, then logs the product home screen view.
        episodeListViewModel.checkReloadIsNeeded(lastEpisodeId);
        logProductHomeView();
    }

}
