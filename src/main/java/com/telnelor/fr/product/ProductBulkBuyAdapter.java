/*
 * Shows a product's episodes as rows that can be picked for a combined purchase, and enforces
 * selection limits when a row is tapped. The constructor fixes the episode order from the
 * product's sort order. onCreateViewHolder picks a layout by view type, and onBindViewHolder hands
 * every row to bindItem. bindItem lays out the thumbnail, divider, title and purchase state, and
 * only rows whose use type is not UNKNOWN, FREE or already bought get a click toggle. In listMode,
 * bindPriceState then reworks the row around the price. Tapping an unselected row runs
 * validateSelection, which totals the current picks and asks checkPurchaseLimit whether one more
 * fits.
 */
package com.telnelor.fr.product;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.common.utils.DimenUtils;
import bl.AppLog;
import app.common.utils.IconSpan;

import app.product.BulkBuyItemSelectResult;
import app.product.BulkBuyItemSelectStatus;

import app.product.episode.ProductEpisodeVO;
import app.product.episode.ProductInfo;

import coreres.CommonResIds;

import res.DimenIds;
import app.res.DrawableIds;
import app.res.IdIds;
import res.LayoutIds;
import res.StringIds;

import html.HtmlTagHandler;

import analytics.AnalyticsTracker;
import analytics.Analytics;
import analytics.UserPreferences;

import java.util.ArrayList;

public class ProductBulkBuyAdapter extends ProductListAdapter {

    /**
     * The same object as context, cast to the bulk-buy list activity. Messages, string lookups and
     * updateSelectionUi go through it.
     */
    protected ProductBulkBuyListActivity activity;

    /**
     * Added to the user's coin total to give the spending ceiling in checkPurchaseLimit.
     */
    private int purchaseLimit;

    /**
     * An absolute cap on the summed coin cost of the selection, checked after the balance-based
     * ceiling.
     */
    private int coinLimit;

    /**
     * The only holder type this adapter creates, so every row, whatever its layout, must contain
     * these views.
     */
    public static class BulkBuyViewHolder extends ProductHomeAdapter.EpisodeViewHolder {
        private final TextView statusText;
        private final ImageView checkIcon;
        private final View divider;
        private final ImageView increaseButton;
        private final TextView countView;
        private final TextView maxCountView;

        public BulkBuyViewHolder(View itemView) {
            super(itemView);
            statusText = (TextView) itemView.findViewById(IdIds.statusText);
            checkIcon = (ImageView) itemView.findViewById(IdIds.checkIcon);
            divider = itemView.findViewById(IdIds.divider);
            increaseButton = (ImageView) itemView.findViewById(IdIds.increaseButton);
            countView = (TextView) itemView.findViewById(IdIds.countView);
            maxCountView = (TextView) itemView.findViewById(IdIds.maxCountView);
        }
    }

    public ProductBulkBuyAdapter(Context context , ProductInfo product, int purchaseLimit, int coinLimit) {
        // The context must be a ProductBulkBuyListActivity, or this cast throws
        // ClassCastException.
        this.activity = (ProductBulkBuyListActivity) context;
        this.context = context;
        this.product = product;
        this.episodes = new ArrayList<>();
        {
            // The coin icon is sized to titleIconSize pixels, with 4 dp and 2 dp insets. bindItem
            // places it before unlimited-type titles.
            int size = context.getResources().getDimensionPixelSize(DimenIds.titleIconSize);
            this.coinImageSpan = new IconSpan(context, CommonResIds.titleIcon, DimenUtils.dpToPx(4), DimenUtils.dpToPx(2), size, size);
        }
        // With DESC order the rows use the reversed list. validateSelection still walks
        // getEpisodes(), which is fine because it only sums selected items.
        if (this.product.getSortOrder() == ProductInfo.SortOrder.DESC) {
            this.episodes = this.product.getEpisodesReversed();
        } else {
            this.episodes = this.product.getEpisodes();
        }

        this.purchaseLimit = purchaseLimit;
        this.coinLimit = coinLimit;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder always returning a BulkBuyViewHolder.
        bindItem((BulkBuyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (ProductHomeAdapter.ViewType.fromValue(viewType)) {
            case LIST_SINGLE_VIEW_FOR_VOLUME:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.layoutSingleVolume, parent, false);
                break;
            case LIST_SINGLE_VIEW:
                // Single rows have a separate layout for the WEBTOON product view type; every
                // other view type gets the plain single layout.
                if (product.getViewType() == ProductInfo.ViewType.WEBTOON) {
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(LayoutIds.layoutWebtoonSingle, parent, false);
                } else {
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(LayoutIds.layoutSingle, parent, false);
                }
                break;
            case LIST_FIRST_VIEW:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.layoutFirst, parent, false);
                break;

            default:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.layoutDefault, parent, false);
                break;
        }

        return new BulkBuyViewHolder(itemView);
    }

    /**
     * The checks run in a fixed order and the first one that fails decides the result. The count
     * is checked first, then the balance ceiling, then coinLimit. For example, with a balance of
     * 100, a purchaseLimit of 50 and 120 coins already selected, adding a 40-coin episode gives
     * 160 > 150. That returns ONE_TIME_PURCHASE_COIN_LIMIT_EXCEEDED with a limit of 150, even if
     * coinLimit is 300.
     */
    private BulkBuyItemSelectResult checkPurchaseLimit(int totalCoinCount, int totalSelCount,
                                                       int newCoinCount, int purchaseLimit,
                                                       int coinLimit) {

        int availableCoin = UserPreferences.getInstance().getUserCoinTotal();
        int maxSelCount = ProductBulkBuyListActivity.MAX_SELECT_COUNT;

        // Uses >= because totalSelCount counts the picks made before this one; at
        // MAX_SELECT_COUNT, one more would exceed it.
        if (totalSelCount >= maxSelCount) {
            return new BulkBuyItemSelectResult(BulkBuyItemSelectStatus.SELECT_COUNT_LIMIT_EXCEEDED, maxSelCount, maxSelCount);
        }

        if (totalCoinCount + newCoinCount > availableCoin + purchaseLimit) {
            return new BulkBuyItemSelectResult(BulkBuyItemSelectStatus.ONE_TIME_PURCHASE_COIN_LIMIT_EXCEEDED, totalSelCount, availableCoin + purchaseLimit);
        }


        if (totalCoinCount + newCoinCount > coinLimit) {
            return new BulkBuyItemSelectResult(BulkBuyItemSelectStatus.USER_COIN_LIMIT_EXCEEDED, totalSelCount, coinLimit);
        }

        // On success, the returned limit field carries the current coin total rather than a cap.
        return new BulkBuyItemSelectResult(BulkBuyItemSelectStatus.SUCCESS, totalSelCount, totalCoinCount);
    }

    /**
     * Returns false after showing a message when adding episode would break a limit. The caller
     * uses that to leave the row unselected.
     */
    private boolean validateSelection(ProductEpisodeVO episode) {
        int totalCoin = 0;
        int totalSelCount = 0;
        // Recounts the whole product on each tap instead of keeping a running total, so the totals
        // follow every flag change.
        for (ProductEpisodeVO selEpisode :
                product.getEpisodes()) {
            if (selEpisode.isBulkBuySelectedItem()) {
                totalSelCount += 1;
                totalCoin += listMode ? selEpisode.getPrice() : selEpisode.getVolume();
            }
        }


        // An episode's price in list (coin) mode, else its volume, is its coin cost in all the
        // limit checks, as in the activity's select-all.
        BulkBuyItemSelectResult result = checkPurchaseLimit(totalCoin, totalSelCount,
                listMode ? episode.getPrice() : episode.getVolume(), purchaseLimit, coinLimit);
        // The count message is chosen by mode, and the chosen string is filled with the
        // select-count maximum.
        if (result.getType() == BulkBuyItemSelectStatus.SELECT_COUNT_LIMIT_EXCEEDED) {
            String message = activity.getString(StringIds.bulkBuySelectCountLimit);
            if (this.listMode) {
                message = activity.getString(StringIds.bulkBuySelectCountLimitListMode);
            }

            message = String.format(message, result.getLimit());
            activity.showMessage(message);

            Analytics.INSTANCE.logEvent(Analytics.EventName.CLK_OVER_COUNT_IN_BUY_BULK);
            return false;
        } else if (result.getType() == BulkBuyItemSelectStatus.ONE_TIME_PURCHASE_COIN_LIMIT_EXCEEDED
                || result.getType() == BulkBuyItemSelectStatus.USER_COIN_LIMIT_EXCEEDED) {

            // Both coin failures share one message, filled with whichever ceiling was hit.
            String message = activity.getString(StringIds.bulkBuyCoinLimitExceeded, result.getLimit());
            activity.showMessage(message);
            return false;
        }

        return true;
    }

    /**
     * Called after bindItem's own state switch, so everything set here overrides it. The count
     * switches to the price and starts hidden, and the increase and bonus views are always hidden.
     */
    private void bindPriceState(final BulkBuyViewHolder bulkBuyViewHolder, int position, final ProductEpisodeVO episode) {

        bulkBuyViewHolder.countView.setText(String.format("%,d", episode.getPrice()));
        bulkBuyViewHolder.countView.setVisibility(View.GONE);
        bulkBuyViewHolder.increaseButton.setVisibility(View.GONE);
        bulkBuyViewHolder.maxCountView.setVisibility(View.GONE);

        switch (episode.getUseType()) {
            // Already-bought rows keep the status bindItem set.
            case ALREADY_BUY_FOR_PRE_ORDER_WAIT_BATCH:
            case ALREADY_BUY:
                break;

            case FREE:
                bulkBuyViewHolder.statusText.setText(context.getString(StringIds.freeLabel));
                break;

            // Rented rows show the remaining rent time, and their click listener is removed so
            // they cannot be selected.
            case RENT_TICKET_READABLE:
                bulkBuyViewHolder.statusText.setVisibility(View.VISIBLE);
                bulkBuyViewHolder.checkIcon.setVisibility(View.GONE);
                bulkBuyViewHolder.countView.setVisibility(View.GONE);
                bindRentTimeLeft(bulkBuyViewHolder.statusText, episode);
                bulkBuyViewHolder.itemView.setOnClickListener(null);
                break;

            case RENT_X_HOUR_TICKET_READABLE:
                bulkBuyViewHolder.statusText.setVisibility(View.VISIBLE);
                bulkBuyViewHolder.statusText.setText(context.getString(StringIds.rentXHourTicketReadableText));
                bulkBuyViewHolder.checkIcon.setVisibility(View.GONE);
                bulkBuyViewHolder.countView.setVisibility(View.GONE);
                bulkBuyViewHolder.itemView.setOnClickListener(null);
                break;

            default:
                // A non-positive price shows insufficientCoinText and disables the row. Only a
                // positive price shows the count.
                if (episode.getPrice() <= 0) {
                    bulkBuyViewHolder.statusText.setVisibility(View.VISIBLE);
                    bulkBuyViewHolder.statusText.setText(context.getString(StringIds.insufficientCoinText));
                    bulkBuyViewHolder.checkIcon.setVisibility(View.GONE);
                    bulkBuyViewHolder.countView.setVisibility(View.GONE);
                    bulkBuyViewHolder.itemView.setOnClickListener(null);
                } else {
                    bulkBuyViewHolder.countView.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    // Bulk buy rows show no ticket info.
    @Override
    protected void bindTicketInfo(ProductHomeAdapter.EpisodeViewHolder holder, ProductEpisodeVO episode) {
        return;
    }

    public void bindItem(final BulkBuyViewHolder holder, int i) {
        ProductEpisodeVO v = getEpisodeAt(i);

        int val = getItemViewType(i);
        // The first, single and volume-single types show a thumbnail. Any other type keeps the
        // thumbnail's space but hides it, and draws a divider instead.
        switch (ProductHomeAdapter.ViewType.fromValue(val)) {
            case LIST_SINGLE_VIEW_FOR_VOLUME:
            case LIST_SINGLE_VIEW:
            case LIST_FIRST_VIEW:
                bindItemBase(holder, i, true);
                holder.getThumbnail().setVisibility(View.VISIBLE);
                break;

            default:
                bindItemBase(holder, i, false);
                holder.getThumbnail().setVisibility(View.INVISIBLE);

                // Divider
                {
                    ProductEpisodeVO nextEpisode;
                    nextEpisode = getEpisodeAt(i + 1);
                    holder.getSeparator().setVisibility(View.VISIBLE);
                    // With no next episode (null), both the divider and the separator are hidden,
                    // as for the final row.
                    if (nextEpisode == null) {
                        holder.divider.setVisibility(View.GONE);
                        holder.getSeparator().setVisibility(View.GONE);

                    } else if (v.getVolumeCount() != nextEpisode.getVolumeCount()) {
                        holder.divider.setVisibility(View.VISIBLE);
                    } else {
                        holder.divider.setVisibility(View.GONE);
                    }
                }

                break;
        }

        // bind contents
        {
            String title = v.getIconType();

            // Unlimited-type titles get the coin icon, which is spanned over a single leading
            // space so that the text follows it.
            if (v.isUnlimitedType()) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(" ");
                ssb.setSpan(coinImageSpan, ssb.length() - 1, ssb.length(), 0);
                ssb.append(title);
                holder.getTitleText().setText(ssb);
            } else {
                holder.getTitleText().setText(title);
            }

            holder.getTitleText().setMaxLines(1);
        }

        {
            // Views are reset on each bind because holders are recycled; otherwise a previous
            // episode's visibility and listener would carry over.
            holder.increaseButton.setVisibility(View.GONE);
            holder.countView.setVisibility(View.GONE);
            holder.maxCountView.setVisibility(View.GONE);

            // The bonus text is formatted with displayOrder, parsed as HTML with a custom tag
            // handler, and shown only in the default case below.
            holder.maxCountView.setText(
                    HtmlCompat.fromHtml(
                            String.format(activity.getString(StringIds.bulkBuyBonusText), v.getDisplayOrder()),
                            HtmlCompat.FROM_HTML_MODE_LEGACY,
                            null,
                            new HtmlTagHandler()));

            holder.countView.setText(String.format("%,d", v.getVolume()));
            holder.itemView.setOnClickListener(null);

            // Unknown, free and already-bought episodes show a status text without a check icon,
            // so they cannot be picked. Every other use type falls to default.
            switch (v.getUseType()) {
                case UNKNOWN:
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(context.getString(StringIds.unknownStatusText));
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.getStatusIcon().setVisibility(View.GONE);
                    break;

                case FREE:
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(context.getString(StringIds.freeStatusText));
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.getStatusIcon().setVisibility(View.GONE);
                    break;

                case ALREADY_BUY_FOR_PRE_ORDER_WAIT_BATCH:
                case ALREADY_BUY:
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(context.getString(StringIds.alreadyBoughtText));
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.getStatusIcon().setVisibility(View.GONE);
                    break;

                default: {
                    holder.statusText.setVisibility(View.GONE);
                    holder.statusText.setText("");
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.getStatusIcon().setVisibility(View.GONE);

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Only a new pick is validated; deselecting always succeeds, so
                                // the user can always shrink a selection.
                                if (!v.isBulkBuySelectedItem()) {
                                    if(!validateSelection(v)) {
                                        return;
                                    }
                                }

                                v.setBulkBuySelectedItem(!v.isBulkBuySelectedItem());
                                // Rebinds every row so that check icons match the flags, then lets
                                // the activity redraw its totals.
                                notifyDataSetChanged();

                                activity.updateSelectionUi(product);


                            } catch (Exception e) {
                                // Any failure during the toggle is recorded instead of propagating
                                // out of the click handler.
                                AppLog.recordThrowable(e);
                            }
                        }
                    });

                    holder.countView.setVisibility(View.VISIBLE);
                    // The increase button and bonus label appear only while volume is below
                    // displayOrder, e.g. volume 3 against displayOrder 5.
                    if (v.getVolume() < v.getDisplayOrder()) {
                        holder.increaseButton.setVisibility(View.VISIBLE);
                        holder.maxCountView.setVisibility(View.VISIBLE);
                    }

                    break;
                }
            }

            // In listMode, the price view replaces the volume-based count and can disable rows
            // that bindItem made clickable.
            if (listMode) {
                bindPriceState(holder, i, v);
            }


            // The check icon is set for every row, though only rows left with a visible check icon
            // can show it.
            if (v.isBulkBuySelectedItem()) {
                holder.checkIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.drawableChecked));
            } else {
                holder.checkIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.drawableUnchecked));
            }
        }
    }
}
