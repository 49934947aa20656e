/*
 * Shows a product's episodes as a selectable list and keeps a purchase footer in step with the
 * selection. updateEpisodeList binds or refreshes the BulkBuyAdapter and then calls
 * onEpisodesBound. onEpisodesBound totals the selected episodes, finds the reached and the next
 * bonus tier, and updates the price, tier hint, selection count, bonus coins and the select-all
 * action bar button. The footer title, set up by bindBulkBuyLinks, passes the chosen IDs, bonus
 * and product on to the bulk buy or bulk rent screen. Rent mode prices by rental price and never
 * applies tiers. A close notification received through NotificationCenter finishes the activity.
 */
package com.telnelor.fr.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnelor.fr.R;
import com.telnelor.fr.application.AppGlobalApplication;
import com.telnelor.fr.manager.IntentFactory;
import analytics.NotificationCenter;
import bl.AppLog;

import model.EpisodeVO;
import model.ProductVO;
import event.BulkBuyTier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import html.StrikethroughTagHandler;

public class ProductBulkBuyListActivity extends ProductEpisodeListActivity {
    public static int bulkBuyLimit = 100;
    private int selectedCount = 0;
    private int totalPrice = 0;
    private int originalTotalPrice = 0;
    /**
     * Comma-separated IDs of the selected episodes in episode list order, for example "12,15,18";
     * empty when nothing is selected.
     */
    private String selectedIds = "";
    /**
     * Bonus coins from the highest tier that totalPrice reaches; zero when no tier applies or in
     * rent mode.
     */
    private int bonusCoins = 0;
    private boolean includesCurrentEpisode = false;
    /**
     * Bonus amount recorded when a bonus animation ends; compared with bonusCoins so that the
     * animation plays only when the amount changes.
     */
    private int shownBonusCoins = 0;
    private TextView selectAllButton;
    Animation bonusAnimation;
    /**
     * Product last passed to onEpisodesBound; stored in AppGlobalApplication when the purchase
     * screen is opened.
     */
    private ProductVO currentProduct;

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
    }

    @Override
    protected synchronized void bindBulkBuyLinks(final ProductVO product) {

        ((View) this.findViewById(R.id.bulk_buy_link_layout)).setVisibility(View.GONE);

        // Made visible here; its final visibility is decided below by the product's open state and
        // free plan type.
        final View bulkBuyModeLayout = this.findViewById(R.id.bulk_buy_mode_layout);
        bulkBuyModeLayout.setVisibility(View.VISIBLE);
        bulkBuyModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The title doubles as the purchase button: yellow by default, gray with black text in
        // rent mode.
        TextView bulkBuyModeTitle = (TextView) this.findViewById(R.id.bulk_buy_mode_title);
        bulkBuyModeTitle.setBackgroundResource(R.drawable.shape_box_yellow_no_stroke);
        bulkBuyModeTitle.setText(getString(R.string.product_home_activity_bulk_buy_mode_title));

        if (this.rentMode) {
            bulkBuyModeTitle.setBackgroundResource(R.drawable.shape_box_gray_eb_no_stroke);
            bulkBuyModeTitle.setText(getString(R.string.product_home_activity_bulk_buy_mode_rent_title));
            bulkBuyModeTitle.setTextColor(ContextCompat.getColor(this, R.color.app_font_color_black));
        }
        bulkBuyModeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // A zero count, a zero total or an empty ID list each count as no selection, so a
                // message worded for volumes or for episodes is shown instead of the purchase
                // screen.
                if (selectedCount <= 0 || totalPrice <= 0 || selectedIds.length() <= 0) {

                    if (episodeType == EpisodeVO.SaleType.VOLUME) {

                        showMessage(R.string.product_home_activity_bulk_buy_mode_zero_select_item_message);
                    } else {
                        showMessage(R.string.product_home_activity_bulk_buy_mode_zero_select_item_message_for_episode);
                    }


                    return;
                }

                // Stays unclickable for 1000 ms after the purchase screen is requested, so rapid
                // taps do not open it twice.
                v.setClickable(false);

                // The product reaches the next screen through the application object, not through
                // the intent.
                AppGlobalApplication.setBulkBuyProduct(currentProduct);

                // Both intents carry the same product ID, selected IDs, bonus and current-episode
                // flag; in rent mode the rent intent replaces the buy intent.
                Intent intent = IntentFactory.createBulkBuyIntent(ProductBulkBuyListActivity.this, productId, selectedIds, bonusCoins, includesCurrentEpisode);
                if (rentMode) {
                    intent = IntentFactory.createBulkRentIntent(ProductBulkBuyListActivity.this, productId, selectedIds, bonusCoins, includesCurrentEpisode);
                }
                ProductBulkBuyListActivity.this.startActivityForResult(intent, IntentFactory.BULK_BUY_REQUEST_CODE);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                    }
                }, 1000);
            }
        });

        // Shown only for an open product whose free plan type is not WEB_ONLY; a null product
        // hides it.
        if (product != null && product.getOpenState() == ProductVO.ProductOpenState.OPEN && product.getFreePlanType() != ProductVO.FreePlanType.WEB_ONLY) {
            bulkBuyModeLayout.setVisibility(View.VISIBLE);
        } else {
            bulkBuyModeLayout.setVisibility(View.GONE);
        }

        ((View) this.findViewById(R.id.bulk_buy_mode_get_bonus_info_layout)).setVisibility(View.GONE);

    }

    @Override
    protected void initViews() {
        super.initViews();
        bannerImage.setVisibility(View.GONE);
        bannerLayout.setVisibility(View.GONE);

    }

    /**
     * Rebuilds every footer value from the whole episode list on each call, so the counters below
     * are reset before the selected episodes are summed.
     */
    @Override
    protected synchronized void onEpisodesBound(final ProductVO product) {
        TextView bulkBuyModeEventInfo = (TextView) this.findViewById(R.id.bulk_buy_mode_event_info);
        TextView bulkBuyModePrice = (TextView) this.findViewById(R.id.bulk_buy_mode_price);
        TextView bulkBuyModeOriginalPrice = (TextView) this.findViewById(R.id.bulk_buy_mode_original_price);

        TextView bulkBuyModeSelectItemInfo = (TextView) this.findViewById(R.id.bulk_buy_mode_select_item_info);
        View bulkBuyModeBonusInfo = this.findViewById(R.id.bulk_buy_mode_get_bonus_info_layout);
        TextView bulkBuyModeBonusCoinInfo = (TextView) findViewById(R.id.bulk_buy_mode_bonus_coin_info);

        int nextEventTargetPrice = 0;
        int nextEventTargetBonus = 0;
        boolean isFinalEvent = false;

        selectedCount = 0;
        totalPrice = 0;
        originalTotalPrice = 0;
        selectedIds = "";
        bonusCoins = 0;
        includesCurrentEpisode = false;
        // In rent mode both totals use the rental price, so originalTotalPrice equals totalPrice
        // and the strikethrough price stays hidden.
        if (this.rentMode) {
            // レンタルモードの時のみ対応
            for (EpisodeVO ev : product.getEpisodes()) {
                if (ev.isSelected()) {
                    selectedCount += 1;
                    totalPrice += ev.getRentalPrice();
                    originalTotalPrice += ev.getRentalPrice();

                    if (selectedIds.length() == 0) {
                        selectedIds = Long.toString(ev.getId());
                    } else {
                        selectedIds = selectedIds + "," + Long.toString(ev.getId());
                    }

                    if (ev.getId() == product.getCurrentEpisodeId()) {
                        includesCurrentEpisode = false;
                    }
                }
            }
        } else {
            for (EpisodeVO ev : product.getEpisodes()) {
                if (ev.isSelected()) {
                    selectedCount += 1;
                    totalPrice += ev.getPrice();
                    // The charged price and the original price are summed separately; the original
                    // sum feeds the strikethrough figure.
                    originalTotalPrice += ev.getOriginalPrice();

                    if (selectedIds.length() == 0) {
                        selectedIds = Long.toString(ev.getId());
                    } else {
                        selectedIds = selectedIds + "," + Long.toString(ev.getId());
                    }

                    // Records that the current episode is selected, which later adds its bonus
                    // coin to the displayed bonus.
                    if (ev.getId() == product.getCurrentEpisodeId()) {
                        includesCurrentEpisode = true;
                    }
                }
            }
        }

        ArrayList<BulkBuyTier> bulkBuyTiers = product.getBulkBuyTiers();

        // Sorts ascending by target price; the next-tier search, the last-tier checks and the
        // applied-tier loop below depend on this order.
        Collections.sort(bulkBuyTiers, new Comparator<BulkBuyTier>() {
            public int compare(BulkBuyTier t1, BulkBuyTier t2) {
                return t1.getTargetPrice() < t2.getTargetPrice() ? -1 : 1;
            }
        });

        // With no tiers, the hint and the bonus info are hidden; nextEventTargetPrice then stays
        // zero and applyTier stays null.
        if (bulkBuyTiers.size() == 0) {
            bulkBuyModeEventInfo.setVisibility(View.GONE);
            bulkBuyModeBonusInfo.setVisibility(View.GONE);
        }

        if (rentMode) {
            nextEventTargetPrice = 0;
            isFinalEvent = false;
        } else {
            // The next tier is the first whose target exceeds totalPrice. Example with tiers of
            // 1000 at 10 and 3000 at 20: a total of 1050 gives target 3000 and rate 20.
            for (BulkBuyTier tier : bulkBuyTiers) {
                if (totalPrice < tier.getTargetPrice()) {
                    nextEventTargetPrice = tier.getTargetPrice();
                    nextEventTargetBonus = tier.getBonusRate();
                    break;
                }
            }
        }

        // Once the highest tier's target is reached, no next tier exists, and the hint switches to
        // the maximum tier's text.
        if (!rentMode && totalPrice > 0 && bulkBuyTiers.size() > 0) {
            if (bulkBuyTiers.get(bulkBuyTiers.size() - 1).getTargetPrice() <= totalPrice) {
                isFinalEvent = true;
                nextEventTargetPrice = bulkBuyTiers.get(bulkBuyTiers.size() - 1).getTargetPrice();
                nextEventTargetBonus = bulkBuyTiers.get(bulkBuyTiers.size() - 1).getBonusRate();

            }
        }

        if (isFinalEvent) {
            int finalEventTargetPrice = bulkBuyTiers.get(bulkBuyTiers.size() - 1).getTargetPrice();
            int finalEventTargetBonus = bulkBuyTiers.get(bulkBuyTiers.size() - 1).getBonusRate();
            bulkBuyModeEventInfo.setVisibility(View.VISIBLE);
            bulkBuyModeEventInfo.setText(
                    String.format(
                            getString(R.string.product_home_activity_bulk_buy_mode_event_info_for_max),
                            finalEventTargetBonus, finalEventTargetPrice)
            );
        } else if (nextEventTargetPrice > 0) {
            // The hint shows the amount still needed and the next rate; in the example, 3000 -
            // 1050 = 1950 with rate 20.
            bulkBuyModeEventInfo.setVisibility(View.VISIBLE);
            bulkBuyModeEventInfo.setText(
                    String.format(
                            getString(R.string.product_home_activity_bulk_buy_mode_event_info),
                            nextEventTargetPrice - totalPrice, nextEventTargetBonus)
            );
        } else {
            // Reached in rent mode, with no tiers, or when no tier target is above the total.
            bulkBuyModeEventInfo.setVisibility(View.GONE);

        }

        BulkBuyTier applyTier = null;

        // The last match in ascending order is the highest target not above totalPrice; in the
        // example, the 1000 tier at rate 10.
        if (!rentMode) {
            for (BulkBuyTier tier : bulkBuyTiers) {
                if (totalPrice >= tier.getTargetPrice()) {
                    applyTier = tier;
                }
            }
        }

        if (applyTier != null) {
            // Rounds up: 1050 at 10 gives 105, while 1234 at 10 gives 123.4, which becomes 124.
            bonusCoins = (int) Math.ceil((double) totalPrice * applyTier.getBonusRate() / 100.0);
            // Keeps its space in the layout but stays hidden until the animation or the branch
            // below shows it.
            bulkBuyModeBonusInfo.setVisibility(View.INVISIBLE);
            // The displayed amount adds the current episode's bonus coin; the bonusCoins sent to
            // the purchase screen does not include it.
            if (includesCurrentEpisode) {
                bulkBuyModeBonusCoinInfo.setText(
                        String.format(
                                getString(R.string.product_home_activity_bulk_buy_mode_get_bonus_coin_info),
                                bonusCoins + product.getCurrentEpisodeBonusCoin())
                );
            } else {
                bulkBuyModeBonusCoinInfo.setText(
                        String.format(
                                getString(R.string.product_home_activity_bulk_buy_mode_get_bonus_coin_info),
                                bonusCoins)
                );
            }

            // An unchanged amount is shown at once without replaying the animation.
            if (shownBonusCoins != bonusCoins) {
                startBonusAnimation(bulkBuyModeBonusInfo, bonusCoins);
            } else {
                bulkBuyModeBonusInfo.setVisibility(View.VISIBLE);
            }
        } else {
            // Resetting shownBonusCoins lets the next tier reached animate even when its amount
            // matches one shown earlier.
            bonusCoins = 0;
            shownBonusCoins = 0;
            hideBonusInfo();
        }

        bulkBuyModePrice.setText(
                String.format(
                        getString(R.string.product_home_activity_bulk_buy_mode_price),
                        totalPrice)
        );

        bulkBuyModeOriginalPrice.setText(
                Html.fromHtml(
                        String.format(
                                getString(R.string.product_home_activity_bulk_buy_mode_original_price_info),
                                originalTotalPrice),
                        null,
                        new StrikethroughTagHandler()
                )
        );

        // The strikethrough original price appears only when it exceeds the charged total.
        if (originalTotalPrice > totalPrice) {
            bulkBuyModeOriginalPrice.setVisibility(View.VISIBLE);
        } else {
            bulkBuyModeOriginalPrice.setVisibility(View.GONE);
        }


        // The count text is worded for volumes or for episodes; both versions show the selected
        // count and the total episode count.
        if (episodeType == EpisodeVO.SaleType.VOLUME) {

            bulkBuyModeSelectItemInfo.setText(
                    String.format(
                            getString(R.string.product_home_activity_bulk_buy_mode_select_item_info),
                            selectedCount,
                            product.getEpisodes().size()));
        } else {
            bulkBuyModeSelectItemInfo.setText(
                    String.format(
                            getString(R.string.product_home_activity_bulk_buy_mode_select_item_info_for_episode),
                            selectedCount,
                            product.getEpisodes().size()));
        }


        // hideBanner overrides the visibility chosen above for the tier hint and the bonus info.
        if (hideBanner) {
            bulkBuyModeEventInfo.setVisibility(View.GONE);
            bulkBuyModeBonusInfo.setVisibility(View.GONE);

        }
        // Saved for the purchase button before the action bar is rebound; the select-all label
        // depends on the selectedCount computed above.
        currentProduct = product;

        bindActionBar(product);

    }

    /**
     * Forgets the last shown bonus whenever a new episode list is ready, so any bonus on the new
     * list animates.
     */
    @Override
    protected void onEpisodeListReady() {
        shownBonusCoins = 0;
    }

    /**
     * Plays the scale animation on the bonus info. The select-all button is unclickable while it
     * runs, and when it ends shownBonusCoins records the amount passed in. Both callbacks choose
     * visibility from the field bonusCoins, which a later onEpisodesBound call may have changed,
     * so the view ends hidden if the bonus has dropped to zero in the meantime.
     */
    private synchronized void startBonusAnimation(final View bulkBuyModeBonusInfo, final int bonusCoins2) {

        bonusAnimation = AnimationUtils.loadAnimation(AppGlobalApplication.getInstance().getApplicationContext(), R.anim.bulk_buy_event_scale);
        bonusAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                try {
                    if (bonusCoins > 0) {
                        bulkBuyModeBonusInfo.setVisibility(View.VISIBLE);
                    } else {
                        bulkBuyModeBonusInfo.setVisibility(View.GONE);
                    }
                    selectAllButton.setClickable(false);
                } catch (Exception e) {
                    // Errors in either callback are logged, not thrown.
                    AppLog.error(e);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    shownBonusCoins = bonusCoins2;
                    if (bonusCoins > 0) {
                        bulkBuyModeBonusInfo.setVisibility(View.VISIBLE);
                    } else {
                        bulkBuyModeBonusInfo.setVisibility(View.GONE);
                    }
                    selectAllButton.setClickable(true);
                } catch (Exception e) {
                    AppLog.error(e);
                }

            }

        });
        // 少し遅延させてアニメーションを開始
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Starts 100 ms later through a Handler on the calling thread's
                            // looper; any failure is logged.
                            bulkBuyModeBonusInfo.startAnimation(bonusAnimation);
                        } catch (Exception e) {
                            AppLog.error(e);
                        }

                    }
                }, 100); // ミリ秒

    }

    private void hideBonusInfo() {
        ((View) this.findViewById(R.id.bulk_buy_mode_get_bonus_info_layout)).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debug("ProductBulkBuyListActivity - onActivityResult");
    }

    /**
     * Rebuilt after every recalculation. With nothing selected, the button selects all items,
     * worded for volumes or for episodes; otherwise it clears the selection.
     */
    @Override
    protected void bindActionBar(final ProductVO product) {
        super.bindActionBar(product);

        this.selectAllButton = (TextView) findViewById(R.id.action_bar_select_all_item_menu);
        selectAllButton.setVisibility(View.VISIBLE);

        if (selectedCount <= 0) {
            //未選択の場合は全て選択
            if (episodeType == EpisodeVO.SaleType.VOLUME) {

                selectAllButton.setText(getString(R.string.product_home_activity_bulk_buy_mode_all_select_item_button));
            } else {
                selectAllButton.setText(getString(R.string.product_home_activity_bulk_buy_mode_all_select_item_button_for_episode));
            }

            selectAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Made unclickable on tap; within this class, only the end of the bonus
                    // animation makes it clickable again.
                    selectAllButton.setClickable(false);
                    updateSelection(product, true, true, true, false);
                }
            });
        } else {
            //選択済の場合は全て選択解除
            selectAllButton.setText(getString(R.string.product_home_activity_bulk_buy_mode_all_unselect_item_button));
            selectAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAllButton.setClickable(false);
                    updateSelection(product, false, true, true, false);
                }
            });
        }
    }


    @Override
    protected void registerEventObservers() {
        // Finishes this activity when the close notification is posted; the isFinishing check
        // skips a second finish call.
        NotificationCenter.getInstance().addObserver("ACTIVITY_PRODUCT_BULK_BUY_LIST_NOTIFICATION_EVENT_CLOSE", this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppLog.debug("!!!!! Called Observer Event : ACTIVITY_PRODUCT_BULK_BUY_LIST_NOTIFICATION_EVENT_CLOSE !!!!!");
                if (isFinishing()) {
                    return;
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer that was registered under the same name for this activity.
        NotificationCenter.getInstance().removeObserver("ACTIVITY_PRODUCT_BULK_BUY_LIST_NOTIFICATION_EVENT_CLOSE", this);
    }


    /**
     * Creates the adapter and the vertical layout manager on the first call and afterwards only
     * swaps the product. It then reapplies rent mode and redraws the list before onEpisodesBound
     * refreshes the footer from the same product.
     */
    @Override
    protected synchronized void updateEpisodeList(final ProductVO product) {

        episodeRecycler = (RecyclerView) findViewById(R.id.recycler_view);

        if (episodeLayoutManager == null) {
            episodeLayoutManager = new LinearLayoutManager(this);
            episodeLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }

        if (this.episodeAdapter == null) {
            this.episodeAdapter = new BulkBuyAdapter(this, product);
            episodeRecycler.setAdapter(this.episodeAdapter);
            episodeRecycler.setLayoutManager(episodeLayoutManager);
        } else {
            this.episodeAdapter.setProduct(product);
        }
        this.episodeAdapter.setRentMode(this.rentMode);
        this.episodeAdapter.notifyDataSetChanged();

        onEpisodesBound(product);
    }
}
