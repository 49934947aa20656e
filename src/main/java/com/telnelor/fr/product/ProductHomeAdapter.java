/*
 * Builds the rows of a RecyclerView for one product: each episode in the ProductInfo list, then an
 * all-episodes link row and, when there are two or more episodes, a bulk-buy link row.
 * getItemCount records the two link positions, and getEpisode and getItemViewType rely on them.
 * onCreateViewHolder inflates a layout per view type, and onBindViewHolder dispatches by holder
 * class to bind methods that share bindEpisode. Taps go to a ProductActionListener or open the
 * episode list, are logged through the hosting ProductHomeActivity, and leave the tapped view
 * unclickable for one second. getItemCount must run after the list changes and before rows are
 * typed or bound.
 */
package com.telnelor.fr.product;

import app.model.ProductStatus;
import app.model.ReadPermission;
import app.model.UnitType;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import analytics.AppIntents;

import app.common.utils.DateUtils;
import app.common.utils.DimenUtils;
import app.common.utils.IconSpan;
import app.common.utils.ImageLoaderKt;
import bl.AppLog;
import app.common.utils.TextUtil;

import app.product.episode.AppSaleType;
import app.product.episode.FixedPriceType;
import app.product.episode.ProductEpisodeVO;
import app.product.episode.ProductInfo;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.IdIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.res.StringRes;

import app.ui.ImageDialog;
import app.ui.theme.DrawableRes;

import com.telnelor.fr.application.AppGlobalApplication;
import com.telnelor.fr.base.VolumeSaleType;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uses the generic ViewHolder type so one list can mix link holders and episode holders.
 * Subclasses can add to episode binding through onBindEpisodeExtra.
 */
public class ProductHomeAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks supplied by the host screen. In this adapter the coin-purchase label sends
     * useCoin=false and useTicket=true, the coin-rent label sends true and false, and a plain row
     * tap sends false and false.
     */
    interface ProductActionListener {
        void onEpisodeAction(ProductEpisodeVO episode, Boolean useCoin, Boolean useTicket);

        /**
         * Receives the product id, the string value of the product type and the fixed price type,
         * exactly as bindBulkBuyLink reads them from productInfo.
         */
        void onBulkBuyAction(Long productId, String productType, FixedPriceType fixedPriceType);
    }

    /**
     * Holds all sale state that the view-type and bind decisions read. setProductInfo replaces it.
     */
    protected ProductInfo  productInfo;

    protected Context context;
    /**
     * The same object as context, cast in the constructor. It is used for click logging and
     * supplies recommendId and referrerSource for the episode-list intent.
     */
    protected ProductHomeActivity activity;
    protected ProductActionListener actionListener;

    /**
     * Row data for every position before the link rows. It is whatever list
     * productInfo.getEpisodes() returned, so clear() empties that list object. getItemCount
     * dereferences it, so it must not be null.
     */
    protected ArrayList<ProductEpisodeVO> episodes;
    /**
     * When this is null, showLoading and hideLoading do nothing.
     */
    private View containerView;
    /**
     * A single span instance placed in front of every unlimited-type title, so all rows share one
     * badge configuration.
     */
    protected IconSpan badgeSpan;

    /**
     * Both positions are recomputed on each getItemCount call. Before the first call both are 0,
     * so getEpisode(0) returns null.
     */
    private int allEpisodeLinkPosition = 0;
    /**
     * Set to -1 when there is at most one episode, so that no position matches and no bulk-buy row
     * exists.
     */
    private int bulkBuyLinkPosition = 0;


    /**
     * The context must be a ProductHomeActivity, because the cast on the first line throws
     * ClassCastException for any other context. The empty list created here is replaced at once by
     * the product's own list.
     */
    public ProductHomeAdapter(Context context, ProductInfo productInfo, ProductActionListener actionListener) {
        activity = (ProductHomeActivity) context;
        this.context = context;
        this.productInfo = productInfo;
        this.actionListener = actionListener;
        episodes = new ArrayList<>();
        episodes = this.productInfo.getEpisodes();

        Resources r = this.context.getResources();
        int size = r.getDimensionPixelSize(ColorIds.titleBadgeSize);
        // The badge is square, with the same dimension used for width and height, and is offset by
        // 4 dp and 2 dp.
        badgeSpan = new IconSpan(context, DrawableRes.titleBadge, DimenUtils.dpToPx(4), DimenUtils.dpToPx(2), size, size);
    }

    /**
     * True only for VOLUME products whose episode has a positive volume trial id and the
     * PAYMENT_COIN use type. bindEpisode checks this before isCoinRentable, so an episode that
     * meets both conditions shows the purchase label.
     */
    private boolean isCoinPurchasable(ProductEpisodeVO episode) {
        return productInfo.getProductType() != null && productInfo.getProductType() == UnitType.VOLUME && episode.getVolumeTrialId() > 0 && episode.getUseType() == ReadPermission.PAYMENT_COIN;
    }

    /**
     * True only for VOLUME products whose episode has a positive volume coupon id, is not a free
     * ticket and uses PAYMENT_COIN.
     */
    private boolean isCoinRentable(ProductEpisodeVO episode) {
        return productInfo.getProductType() != null && productInfo.getProductType() == UnitType.VOLUME && episode.getVolumeCpnId() > 0 && !episode.isFreeTicket() && episode.getUseType() == ReadPermission.PAYMENT_COIN;
    }


    /**
     * Completion callback for the Kotlin loadImage call. It does nothing and returns null in place
     * of Unit.
     */
    private static Unit emptyImageCallback() {
        return null;
    }

    /**
     * Does nothing for a null episode. The URL comes from getDisplayLabel for the product's view
     * type. Both branches end by enqueuing a Coil request that targets the thumbnail and is sized
     * 50 by 40 dp.
     */
    private void loadThumbnail(ImageView thumbnail, ProductEpisodeVO episode) {
        if (episode == null) {
            return;
        }

        String thumbnailUrl = episode.getDisplayLabel(productInfo.getViewType());
        coil.request.ImageRequest.Builder requestBuilder = new coil.request.ImageRequest.Builder(thumbnail.getContext())
                .data(thumbnailUrl).target(thumbnail);
        // Webtoon rows use the webtoon placeholder for both the loading state and the error state.
        if (productInfo.getViewType() == ProductInfo.ViewType.WEBTOON) {
            requestBuilder = requestBuilder.placeholder(DrawableIds.webtoonThumbnailPlaceholder).error(DrawableIds.webtoonThumbnailPlaceholder).size(DimenUtils.dpToPx(50), DimenUtils.dpToPx(40));
        } else {
            // The other layouts show the generic placeholder at once, start
            // ImageLoaderKt.loadImage on the same view, and give the Coil request only the
            // placeholder, with no error drawable.
            thumbnail.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.thumbnailPlaceholder));
            ImageLoaderKt.loadImage(thumbnail, thumbnailUrl, 0, 0, true,
                    false, () -> emptyImageCallback(), false);
            requestBuilder = requestBuilder.placeholder(DrawableIds.thumbnailPlaceholder).size(DimenUtils.dpToPx(50), DimenUtils.dpToPx(40));
        }
        coil.Coil.imageLoader(context).enqueue(requestBuilder.build());
    }

    /**
     * Returns early when the row layout lacks any of the three coin-badge views, because
     * findViewById returns null for ids a layout does not contain.
     */
    private void bindCoinBadge(EpisodeViewHolder holder, int position) {
        if (holder.coinBadgeView == null || holder.coinBadgeText == null || holder.coinBadgeIcon == null) {
            return;
        }
        ProductEpisodeVO episode = getEpisode(position);
        // Recycled holders may still show an earlier row's badge, so all three views are hidden
        // before the condition is tested.
        holder.coinBadgeView.setVisibility(View.GONE);
        holder.coinBadgeText.setVisibility(View.GONE);
        holder.coinBadgeIcon.setVisibility(View.GONE);
        // Shows the badge only on the volume episode whose id equals today's updated volume
        // episode id, when the bonus is above 0 and the episode uses PAYMENT_COIN. For example, a
        // bonus of 30 is formatted into coinBadgeFormat as the badge text.
        if (productInfo.getProductType() != null && productInfo.getProductType() == UnitType.VOLUME && productInfo.getTodayUpdatedVolumeEpisodeId() == episode.getId() && productInfo.getTodayUpdatedVolumeBonusCoin() > 0 && episode.getUseType() == ReadPermission.PAYMENT_COIN) {
            holder.coinBadgeView.setVisibility(View.VISIBLE);
            holder.coinBadgeText.setVisibility(View.VISIBLE);
            holder.coinBadgeIcon.setVisibility(View.VISIBLE);

            holder.coinBadgeText.setBackground(ContextCompat.getDrawable(context, DrawableIds.coinBadgeBackground));
            holder.coinBadgeText.setText(String.format(AppGlobalApplication.getInstance().getString(StringRes.coinBadgeFormat), productInfo.getTodayUpdatedVolumeBonusCoin()));
            holder.coinBadgeIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.coinBadgeIcon));

            // bindEpisode calls this method last, so this colour replaces the available or
            // unavailable background set at the start of that method.
            holder.itemRoot.setBackgroundColor(ContextCompat.getColor(context, StringIds.coinBadgeRowBackground));
        }
    }

    /**
     * Sets or resets every shared view, because the holder may have displayed a different row
     * before. Callers pass only episode positions: getEpisode returns null for link rows, and the
     * title step below dereferences the episode.
     */
    protected void bindEpisode(EpisodeViewHolder holder, int position, boolean showThumbnail) {
        ProductEpisodeVO episode = getEpisode(position);
        if (episode != null && episode.isAvailable()) {
            holder.getItemRoot().setBackgroundColor(ContextCompat.getColor(context, StringIds.availableBackground));
            holder.getTitleText().setTextColor(ContextCompat.getColor(context, StringIds.primaryText));
        } else {
            holder.getItemRoot().setBackgroundColor(ContextCompat.getColor(context, StringIds.unavailableBackground));
            holder.getTitleText().setTextColor(ContextCompat.getColor(context, StringIds.secondaryText));
        }


        // First, second and single rows pass true; normal rows pass false. INVISIBLE keeps the
        // thumbnail's space so the title column stays aligned.
        if (showThumbnail) {
            holder.getThumbnail().setVisibility(View.VISIBLE);
            loadThumbnail(holder.getThumbnail(), episode);
            // The dialog image comes from getDisplayText, while the thumbnail itself comes from
            // getDisplayLabel. The value is captured as final for the click listener.
            final String url = episode.getDisplayText(productInfo.getViewType());
            holder.getThumbnail().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A blank or null URL makes the tap do nothing. Any exception raised while
                        // building or showing the dialog is logged, not thrown.
                        if (!TextUtil.isBlankOrNullString(url)) {
                            ImageDialog dialog = new ImageDialog(context, url);
                            dialog.show();
                        }
                    } catch (Exception e) {
                        AppLog.recordThrowable(e);
                    }

                }
            });
        } else {
            holder.getThumbnail().setVisibility(View.INVISIBLE);
        }

        // For unlimited-type episodes, a single space carries badgeSpan, so the badge is drawn
        // before the title text.
        String title = episode.getIconType();
        if (episode.isUnlimitedType()) {
            SpannableStringBuilder str = new SpannableStringBuilder();
            str.append(" ");
            str.setSpan(badgeSpan, str.length() - 1, str.length(), 0);
            str.append(title);
            holder.getTitleText().setText(str);
        } else {
            holder.getTitleText().setText(title);
        }
        holder.getTitleText().setMaxLines(2);

        // Each switch case below changes only some of these properties, so every property is first
        // returned to its default value.
        holder.getStatusText().setVisibility(View.GONE);
        holder.getStatusText().setTextColor(ContextCompat.getColor(context, StringIds.statusText));
        holder.getStatusText().setTypeface(null, Typeface.NORMAL);
        holder.getStatusText().setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        holder.getStatusIcon().setVisibility(View.GONE);

        // The default status icon size. Only EPISODE_BUY_TICKET replaces it with the ticket icon
        // size, and the value is applied to the icon after the switch.
        int size = context.getResources().getDimensionPixelSize(ColorIds.statusIconSize);
        // The status text's own params object is edited in place. The default right margin is 13
        // dp, and the cases below change it to 0 or 16 dp.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.getStatusText().getLayoutParams();
        layoutParams.setMargins(0, 0, DimenUtils.dpToPx(13), 0);
        holder.getStatusText().setMaxLines(2);
        holder.getStatusText().setText("");

        if (holder.getExtraBadge() != null) {
            holder.getExtraBadge().setBackgroundResource(DrawableIds.extraBadgeBackground);
        }

        // The status is derived from the episode and the product together. Volume cases are bold
        // with no margin. Episode cases vary in colour, icon and margin.
        ProductStatus status = episode.getProductViewType(productInfo);
        switch (status) {
            case VOLUME_FREE:
                holder.getStatusText().setVisibility(View.VISIBLE);
                holder.getStatusText().setText(context.getString(StringRes.volumeFree));
                holder.getStatusText().setTextColor(ContextCompat.getColor(context, StringIds.highlightText));
                holder.getStatusText().setTypeface(null, Typeface.BOLD);

                if (holder.getExtraBadge() != null) {
                    holder.getExtraBadge().setBackgroundResource(DrawableIds.extraBadgeBackgroundHighlighted);
                }
                layoutParams.setMargins(0, 0, 0, 0);
                break;

            case VOLUME_TICKET:
                holder.getStatusText().setVisibility(View.VISIBLE);
                holder.getStatusText().setText(context.getString(StringRes.volumeTicket));
                holder.getStatusText().setTextColor(ContextCompat.getColor(context, StringIds.statusText));
                holder.getStatusText().setTypeface(null, Typeface.BOLD);
                layoutParams.setMargins(0, 0, 0, 0);
                break;

            case VOLUME_TICKET_USED:
                holder.getStatusText().setVisibility(View.VISIBLE);
                holder.getStatusText().setText(context.getString(StringRes.volumeTicketUsed));
                holder.getStatusText().setTextColor(ContextCompat.getColor(context, StringIds.statusText));
                holder.getStatusText().setTypeface(null, Typeface.BOLD);
                if (holder.getExtraBadge() != null) {
                    holder.getExtraBadge().setBackgroundResource(DrawableIds.extraBadgeBackgroundHighlighted);
                }
                layoutParams.setMargins(0, 0, 0, 0);
                break;

            case EPISODE_FREE:
                holder.getStatusText().setVisibility(View.VISIBLE);
                holder.getStatusText().setText(context.getString(StringRes.episodeFree));
                holder.getStatusText().setTextColor(ContextCompat.getColor(context, StringIds.episodeFreeText));
                break;

            // Shows only the ticket icon. The status text stays empty because the reset above set
            // it to "".
            case EPISODE_BUY_TICKET:
                holder.getStatusText().setVisibility(View.VISIBLE);

                holder.getStatusIcon().setVisibility(View.VISIBLE);
                holder.getStatusIcon().setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.buyTicketIcon));
                size = context.getResources().getDimensionPixelSize(ColorIds.ticketIconSize);
                break;

            case EPISODE_BUY_TICKET_USED:
                holder.getStatusText().setVisibility(View.VISIBLE);
                holder.getStatusText().setText(context.getString(StringRes.buyTicketUsed));
                holder.getStatusText().setTextColor(ContextCompat.getColor(context, StringIds.primaryText));

                layoutParams.setMargins(0, 0, DimenUtils.dpToPx(16), 0);
                break;

            // Both wait-free cases share the same text. The not-charged variant only changes the
            // colour, and the icon is tinted with that same colour.
            case EPISODE_WAIT_FREE:
            case EPISODE_WAIT_FREE_NOT_CHARGED:
                holder.getStatusText().setVisibility(View.VISIBLE);

                holder.getStatusText().setText(context.getString(StringRes.waitFree));
                int textColor = ContextCompat.getColor(context, StringIds.waitFreeText);

                if (status == ProductStatus.EPISODE_WAIT_FREE_NOT_CHARGED) {
                    textColor = ContextCompat.getColor(context, StringIds.waitFreeNotChargedText);
                }
                holder.getStatusText().setTextColor(textColor);
                holder.getStatusText().setTypeface(null, Typeface.BOLD);
                Drawable mLockIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, DrawableIds.waitFreeIcon);
                int iconSize = context.getResources().getDimensionPixelSize(ColorIds.waitFreeIconSize);
                mLockIcon.setBounds(0, 0, iconSize, iconSize);
                // mutate() is called so that tinting this drawable does not change the shared
                // state of other drawables loaded from the same resource.
                DrawableCompat.setTint(DrawableCompat.wrap(mLockIcon).mutate(), textColor);
                holder.getStatusIcon().setVisibility(View.VISIBLE);
                holder.getStatusIcon().setImageDrawable(mLockIcon);
                break;

            case EPISODE_RENT_TICKET_USED:
                holder.getStatusText().setVisibility(View.VISIBLE);
                // Writes the remaining rental time, in hours or minutes, into the status text.
                bindRentCountdown(holder.getStatusText(), productInfo, episode);
                layoutParams.setMargins(0, 0, DimenUtils.dpToPx(16), 0);
                break;
            // Other statuses show an empty status text and clear the row's click listener. For
            // non-volume products, and for volume rows without an extra badge, the listener set
            // further down replaces this null.
            default:
                holder.getStatusText().setVisibility(View.VISIBLE);
                holder.getItemRoot().setOnClickListener(null);
                break;
        }

        // Applies either the default size or the ticket size to both sides of the status icon.
        ViewGroup.LayoutParams params = holder.getStatusIcon().getLayoutParams();
        params.width = size;
        params.height = size;
        holder.getStatusIcon().setLayoutParams(params);

        // Marks the episode whose id equals the last-read id that productInfo returns for the
        // product's type.
        if (productInfo.getLastReadId(productInfo.getProductType()) == episode.getId()) {
            holder.getCheckIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getCheckIcon().setVisibility(View.INVISIBLE);
        }

        // Hidden and detached first, so a recycled row does not keep an earlier row's label or
        // action.
        EpisodeViewHolder.coinCountTextOf(holder).setVisibility(View.INVISIBLE);
        EpisodeViewHolder.coinCountTextOf(holder).setOnClickListener(null);
        if (isCoinPurchasable(episode)) {
            EpisodeViewHolder.coinCountTextOf(holder).setTextColor(ContextCompat.getColor(context, StringIds.highlightText));
            EpisodeViewHolder.coinCountTextOf(holder).setText(StringRes.coinPurchase);
            EpisodeViewHolder.coinCountTextOf(holder).setVisibility(View.VISIBLE);
            EpisodeViewHolder.coinCountTextOf(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view is disabled before the callback is called and enabled again after
                    // 1000 ms, which absorbs repeated taps. Logging is skipped when the context's
                    // class is exactly ProductEpisodeListActivity.
                    v.setClickable(false);
                    actionListener.onEpisodeAction(episode, false, true);

                    if (!context.getClass().equals(ProductEpisodeListActivity.class)) {
                        if (activity != null) {
                            activity.logClick("episode");
                        }
                    }
                    v.postDelayed(() -> restoreClickable(v), 1000L);
                }

                private static void restoreClickable(View v) {
                    v.setClickable(true);
                }
            });
        } else if (isCoinRentable(episode)) {
            EpisodeViewHolder.coinCountTextOf(holder).setVisibility(View.VISIBLE);
            EpisodeViewHolder.coinCountTextOf(holder).setTextColor(ContextCompat.getColor(context, StringIds.secondaryText));
            EpisodeViewHolder.coinCountTextOf(holder).setText(StringRes.coinRent);
            EpisodeViewHolder.coinCountTextOf(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setClickable(false);
                    // Rent sends useCoin=true and useTicket=false, the reverse of the purchase
                    // label.
                    actionListener.onEpisodeAction(episode, true, false);

                    if (!context.getClass().equals(ProductEpisodeListActivity.class)) {
                        if (activity != null) {
                            activity.logClick("episode");
                        }
                    }
                    v.postDelayed(() -> restoreClickable(v), 1000L);
                }

                private static void restoreClickable(View v) {
                    v.setClickable(true);
                }
            });
        } else {
            EpisodeViewHolder.coinCountTextOf(holder).setVisibility(View.INVISIBLE);
            EpisodeViewHolder.coinCountTextOf(holder).setOnClickListener(null);
        }

        // For volume products, the corner badge is the coin-purchase badge when isCoinPurchasable
        // holds. Otherwise the paid badge appears for PAYMENT_COIN episodes whose display order
        // exceeds the volume number: display order 5 with volume 3 shows it, and 3 with 3 does
        // not.
        if (productInfo.getProductType() != null && productInfo.getProductType() == UnitType.VOLUME) {
            if (isCoinPurchasable(episode)) {
                EpisodeViewHolder.badgeIconOf(holder).setVisibility(View.VISIBLE);
                EpisodeViewHolder.badgeIconOf(holder).setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.coinPurchaseBadge));
            } else if (episode.getUseType() == ReadPermission.PAYMENT_COIN && episode.getDisplayOrder() > episode.getVolume()) {
                EpisodeViewHolder.badgeIconOf(holder).setVisibility(View.VISIBLE);
                EpisodeViewHolder.badgeIconOf(holder).setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.paidVolumeBadge));
            } else {
                EpisodeViewHolder.badgeIconOf(holder).setVisibility(View.GONE);
            }

            // For volumes, the tap target is the extra badge when the layout has one, and the
            // whole row otherwise. A plain tap always sends false for both coin and ticket.
            if (EpisodeViewHolder.extraBadgeOf(holder) != null) {
                EpisodeViewHolder.extraBadgeOf(holder).setOnClickListener(new EpisodeClickListener(episode, false, false, false));
            } else {
                holder.getItemRoot().setOnClickListener(new EpisodeClickListener(episode, false, false, false));
            }
        } else {
            EpisodeViewHolder.badgeIconOf(holder).setVisibility(View.GONE);
            holder.getItemRoot().setOnClickListener(new EpisodeClickListener(episode, false, false, false));
        }

        // Runs after the background colours above have been set, so the coin-badge background
        // takes precedence.
        bindCoinBadge(holder, position);

        // add extra
        onBindEpisodeExtra(holder, position, episode);
    }

    /**
     * Empty in this class. It runs after all base binding, so an override can change anything
     * bindEpisode has set.
     */
    protected void onBindEpisodeExtra(EpisodeViewHolder holder, int position, ProductEpisodeVO episode) {
        // ex. set extra view visibility.
    }

    /**
     * Link positions give null, and so does a null list entry. Callers use the link position to
     * detect the last episode: with 5 episodes the all-episodes link is at 5, so getEpisode(4 + 1)
     * returns null.
     */
    protected ProductEpisodeVO getEpisode(int position) {
        if (position == allEpisodeLinkPosition || position == bulkBuyLinkPosition) {
            return null;
        } else {
            ProductEpisodeVO episode = episodes.get(position);
            if (episode != null) {
                return episode;
            }
        }
        return null;
    }


    /**
     * After clearing, getItemCount returns 1, a lone all-episodes link at position 0. The bulk-buy
     * position becomes -1.
     */
    public void clear() {
        if (episodes != null) {
            episodes.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Hides the view with the loadingView id, which is a different id from the progress view that
     * showLoading reveals.
     */
    public void hideLoading() {
        if (containerView != null) {
            containerView.findViewById(ResourceIds.loadingView).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True when the product is VOLUME with no volumes on sale, EPISODE with no episodes on sale,
     * or in any sale status other than OPEN.
     */
    public boolean isListHidden() {
        if (productInfo.getProductType() == UnitType.VOLUME && productInfo.getOnSaleVolumeCount() <= 0) {
            return true;
        }
        if (productInfo.getProductType() == UnitType.EPISODE && productInfo.getOnSaleCount() <= 0) {
            return true;
        }
        if (productInfo.getSaleStatus() != ProductInfo.SaleStatus.OPEN) {
            return true;
        }
        return false;
    }

    /**
     * True only for open products whose pay type is WEB_ONLY.
     */
    public boolean isWebOnly() {
        return productInfo.getSaleStatus() == ProductInfo.SaleStatus.OPEN && productInfo.getPayType() == AppSaleType.WEB_ONLY;
    }

    /**
     * linkTags is rebuilt on every bind, because the holder is recycled. When the list is shown
     * normally, the link appears only with more than one available item. Otherwise it appears when
     * productInfo holds more than one episode.
     */
    public void bindAllEpisodesLink(final AllEpisodesViewHolder holder, int position) {
        holder.linkTags.clear();
        if (productInfo.getSaleStatus() == ProductInfo.SaleStatus.OPEN && !isWebOnly() && !isListHidden()) {
            if (productInfo.getAvailableCount() <= 1) {
                AllEpisodesViewHolder.getLinkDivider(holder).setVisibility(View.GONE);
            } else {
                AllEpisodesViewHolder.getLinkDivider(holder).setVisibility(View.VISIBLE);
                holder.linkTags.add("episode_all");
            }
        } else {
            if (productInfo.getEpisodes() != null && productInfo.getEpisodes().size() > 1) {
                AllEpisodesViewHolder.getLinkDivider(holder).setVisibility(View.VISIBLE);
                holder.linkTags.add("episode_all");
            } else {
                AllEpisodesViewHolder.getLinkDivider(holder).setVisibility(View.GONE);
            }
        }

        // Web-only or hidden lists show the generic label. Otherwise the available count is
        // formatted in, so an availableCount of 12 gives the volume or episode count label for 12.
        if (isWebOnly() || isListHidden()) {
            if (productInfo.getProductType() == UnitType.VOLUME) {
                AllEpisodesViewHolder.getLinkText(holder).setText(context.getString(StringRes.allVolumes));
            } else {
                AllEpisodesViewHolder.getLinkText(holder).setText(context.getString(StringRes.allEpisodes));
            }
        } else {
            if (productInfo.getProductType() == UnitType.VOLUME) {
                AllEpisodesViewHolder.getLinkText(holder).setText(String.format(context.getString(StringRes.volumeCountFormat), productInfo.getAvailableCount()));
            } else {
                AllEpisodesViewHolder.getLinkText(holder).setText(String.format(context.getString(StringRes.episodeCountFormat), productInfo.getAvailableCount()));
            }
        }

        // The listener is attached to the divider view. It opens the episode list for this product
        // with the activity's recommend id and referrer source, then logs "episode_all".
        AllEpisodesViewHolder.getLinkDivider(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setClickable(false);

                context.startActivity(AppIntents.episodeListIntent(context,
                        productInfo.getProductId(), productInfo.getProductType().getValue(), productInfo.getFixedPriceType(),
                        activity.recommendId, activity.referrerSource, false));

                activity.logClick("episode_all");

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                    }
                }, 1000L);
            }
        });
    }

    /**
     * The container is made visible first, so a recycled holder that was hidden earlier can
     * reappear. Each branch below then hides either the container or only the button.
     */
    public void bindBulkBuyLink(final BulkBuyViewHolder holder, final int position) {

        BulkBuyViewHolder.getBulkBuyContainer(holder).setVisibility(View.VISIBLE);
        holder.linkTags.clear();
        // Hidden when the product is not open, when both on-sale counts are at most 1, or when it
        // is web-only. A volume product with onSaleCount 3 and onSaleVolumeCount 1 passes this
        // check, then loses only its button in the volume branch below.
        if (productInfo.getSaleStatus() != ProductInfo.SaleStatus.OPEN ||
                ((productInfo.getOnSaleCount() <= 1) && (productInfo.getOnSaleVolumeCount() <= 1)) || isWebOnly()) {
            // 条件を満たさないので表示しない
            BulkBuyViewHolder.getBulkBuyContainer(holder).setVisibility(View.GONE);
        } else {
            if (productInfo.getProductType() == UnitType.VOLUME) {
                if (productInfo.getOnSaleVolumeCount() > 1) {
                    BulkBuyViewHolder.getBulkBuyButton(holder).setVisibility(View.VISIBLE);
                    holder.linkTags.add("bulk_buy");
                } else {
                    BulkBuyViewHolder.getBulkBuyButton(holder).setVisibility(View.GONE);
                }
            } else {
                if (productInfo.getOnSaleCount() > 1) {
                    BulkBuyViewHolder.getBulkBuyButton(holder).setVisibility(View.VISIBLE);
                    holder.linkTags.add("bulk_buy");

                    // When bonuses are enabled, episode products also get a "bulk_rent" tag.
                    if (productInfo.isBonusEnabled()) {
                        holder.linkTags.add("bulk_rent");
                    }

                } else {
                    BulkBuyViewHolder.getBulkBuyContainer(holder).setVisibility(View.GONE);
                }

            }
        }

        // The listener is set even when the button or container is hidden. A tap calls
        // onBulkBuyAction, logs the click, and sends an analytics event whose TYPE depends on
        // whether the display type is BUY_BULK_BONUS.
        BulkBuyViewHolder.getBulkBuyButton(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setClickable(false);

                actionListener.onBulkBuyAction(productInfo.getProductId(), productInfo.getProductType().getValue(), productInfo.getFixedPriceType());
                activity.logClick("bulk_buy"); // 一括買い

                Analytics.INSTANCE.logEventWithParams(Analytics.EventName.CLK_TO_GO_TO_BUY_BULK, new HashMap<Analytics.ParamKey, Object>() {{
                    put(Analytics.ParamKey.FROM, "PRODUCT_HOME_BUTTON");
                    put(Analytics.ParamKey.TYPE, productInfo.resolveDisplayType() == VolumeSaleType.BUY_BULK_BONUS ? "BUY_BULK_CAMPAIGN_IS_ACTIVE" : "BUY_BULK_CAMPAIGN_NOT_ACTIVE");
                }});
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                    }
                }, 1000L);
            }
        });

    }

    /**
     * A first row is a normal episode row with its thumbnail shown. Its extraView is not changed
     * here.
     */
    public void bindFirstEpisode(final FirstEpisodeViewHolder holder, final int position) {
        bindEpisode(holder, position, true);
    }

    /**
     * No thumbnail. The separator and extraView are hidden on the last episode. extraView is shown
     * where this episode's volume count differs from the next one's: counts 1 then 2 show it, and
     * 2 then 2 hide it.
     */
    public void bindNormalEpisode(final NormalEpisodeViewHolder holder, final int position) {
        ProductEpisodeVO episode = getEpisode(position);
        ProductEpisodeVO nextEpisode = getEpisode(position + 1);

        bindEpisode(holder, position, false);

        holder.getSeparator().setVisibility(View.VISIBLE);

        if (nextEpisode == null) {
            holder.getExtraView().setVisibility(View.GONE);
            holder.getSeparator().setVisibility(View.GONE);
        } else if (episode.getVolumeCount() != nextEpisode.getVolumeCount()) {
            holder.getExtraView().setVisibility(View.VISIBLE);
        } else {
            holder.getExtraView().setVisibility(View.GONE);
        }
    }

    public void bindSecondEpisode(final SecondEpisodeViewHolder holder, final int position) {
        ProductEpisodeVO episode = getEpisode(position);
        ProductEpisodeVO nextEpisode = getEpisode(position + 1);
        bindEpisode(holder, position, true);

        // volumeCounters is keyed by the volume count written as a decimal string, so volume count
        // 3 looks up "3".
        Integer counter = productInfo.getVolumeCounters().get(Integer.toString(episode.getVolumeCount()));

        if (counter == null) {
            holder.getExtraView().setVisibility(View.GONE);
        } else {
            if (counter == 2) {
                holder.getExtraView().setVisibility(View.VISIBLE);
            } else {
                holder.getExtraView().setVisibility(View.GONE);
            }
        }

        // As in bindNormalEpisode, the next-episode check sets both views last.
        holder.getSeparator().setVisibility(View.VISIBLE);

        if (nextEpisode == null) {
            holder.getExtraView().setVisibility(View.GONE);
            holder.getSeparator().setVisibility(View.GONE);
        } else if (episode.getVolumeCount() != nextEpisode.getVolumeCount()) {
            holder.getExtraView().setVisibility(View.VISIBLE);
        } else {
            holder.getExtraView().setVisibility(View.GONE);
        }
    }

    /**
     * Always shows the thumbnail. It hides the separator only on the last episode, where
     * getEpisode(position + 1) returns the link row's null.
     */
    public void bindSingleEpisode(final SingleEpisodeViewHolder holder, final int position) {
        bindEpisode(holder, position, true);
        holder.getThumbnail().setVisibility(View.VISIBLE);

        ProductEpisodeVO nextEpisode = getEpisode(position + 1);
        if (nextEpisode == null) {
            holder.getSeparator().setVisibility(View.GONE);
        } else {
            holder.getSeparator().setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        hideLoading();
        if (containerView != null) {
            containerView.findViewById(ResourceIds.loadingProgress).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignores null. Episodes are replaced only when the new info has a non-null list, so a null
     * list keeps the previous rows. This method does not notify the RecyclerView, so the caller
     * must do that. Exceptions are logged, not thrown.
     */
    public synchronized void setProductInfo(ProductInfo productInfo) {
        try {
            if (productInfo == null) {
                return;
            }
            this.productInfo = productInfo;
            if(productInfo.getEpisodes() != null) {
                if (episodes == null) {
                    episodes = new ArrayList<>();
                }
                episodes = this.productInfo.getEpisodes();
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * The remaining time is the display date minus the server clock, truncated to whole hours. For
     * 90 minutes, 5,400,000 ms gives 1 and uses the hours format. For 45 minutes the hours are 0,
     * so 45 is shown with the minutes format. A past date gives zero or negative minutes.
     */
    protected void bindRentCountdown(TextView statusText, ProductInfo productInfo, ProductEpisodeVO episode) {
        try {
            statusText.setTextColor(ContextCompat.getColor(context, StringIds.primaryText));

            long diffMS = episode.getDisplayDate().getTime() - DateUtils.getServerTimeMillis();

            int timeHour = (int) (diffMS / 1000) / 60 / 60;
            if (timeHour <= 0) {
                int timeMin = (int) (diffMS / 1000) / 60;
                statusText.setText(String.format(context.getString(StringRes.minutesLeftFormat), timeMin));
            } else {
                statusText.setText(String.format(context.getString(StringRes.hoursLeftFormat), timeHour));
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    // 表示区分
    public enum ViewType {
        /**
         * The int values are the view-type ids returned to RecyclerView. Each must be unique,
         * because fromValue maps them back.
         */
        LIST_NORMAL_VIEW(10),
        LIST_FIRST_VIEW(11),
        LIST_SECOND_VIEW(12),
        LIST_SINGLE_VIEW(13),
        LIST_SINGLE_VIEW_FOR_VOLUME(14),
        ALL_EPISODE_LIST_LINK_VIEW(20),
        BULK_BUY_LIST_LINK_VIEW(21);

        public final int value;

        ViewType(int value) {
            this.value = value;
        }

        /**
         * A linear search over the constants. Any unmatched id falls back to LIST_NORMAL_VIEW.
         */
        public static ViewType fromValue(int val) {
            for (ViewType e : values()) {
                if (val == e.value) {
                    return e;
                }
            }
            return LIST_NORMAL_VIEW;
        }
    }

    /**
     * Also records the link positions as a side effect. With 5 episodes, the all-episodes link is
     * at 5, the bulk-buy link at 6, and the count is 7. With 1 episode, the link is at 1, the
     * bulk-buy position is -1, and the count is 2.
     */
    @Override
    public int getItemCount() {
        allEpisodeLinkPosition = episodes.size();
        if (episodes.size() > 1) {
            bulkBuyLinkPosition = allEpisodeLinkPosition + 1;
            return episodes.size() + 2; // リンク2つも含めたサイズ
        }
        bulkBuyLinkPosition = -1;
        return episodes.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // counter holds the volumeCounters entry for the episode's volume count, or 0 when there
        // is no episode or no entry.
        Integer counter = 0;
        ProductEpisodeVO episode = getEpisode(position);

        if (episode != null && productInfo.getVolumeCounters().get(Integer.toString(episode.getVolumeCount())) != null) {
            counter = productInfo.getVolumeCounters().get(Integer.toString(episode.getVolumeCount()));
            if (counter == null) counter = 0;
        }

        // Decided in order: link rows, then every row of a VOLUME product, then webtoon rows.
        // After that, volume index 1 gives a first row and index 2 a normal row, in each case only
        // when the counter is not 1. A counter of 1 gives a single row, and anything else a normal
        // row.
        if (position == allEpisodeLinkPosition) {
            return ViewType.ALL_EPISODE_LIST_LINK_VIEW.value;
        } else if (position == bulkBuyLinkPosition) {
            return ViewType.BULK_BUY_LIST_LINK_VIEW.value;
        } else if (productInfo.getProductType() == UnitType.VOLUME) {
            return ViewType.LIST_SINGLE_VIEW_FOR_VOLUME.value;
        } else if (productInfo.getViewType() == ProductInfo.ViewType.WEBTOON) {
            return ViewType.LIST_SINGLE_VIEW.value;
        } else if (episode != null && episode.getVolumeIndex() == 1 && counter != 1) {
            return ViewType.LIST_FIRST_VIEW.value;
        } else if (episode != null && episode.getVolumeIndex() == 2 && counter != 1) {
            return ViewType.LIST_NORMAL_VIEW.value;
        } else if (counter == 1) {
            return ViewType.LIST_SINGLE_VIEW.value;
        } else {
            return ViewType.LIST_NORMAL_VIEW.value;
        }
    }

    /**
     * Dispatches by runtime holder class. A plain EpisodeViewHolder, created by the default case
     * of onCreateViewHolder, matches none of these branches and is left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AllEpisodesViewHolder) {
            bindAllEpisodesLink((AllEpisodesViewHolder) holder, position);
        } else if (holder instanceof BulkBuyViewHolder) {
            bindBulkBuyLink((BulkBuyViewHolder) holder, position);
        } else if (holder instanceof FirstEpisodeViewHolder) {
            bindFirstEpisode((FirstEpisodeViewHolder) holder, position);
        } else if (holder instanceof SecondEpisodeViewHolder) {
            bindSecondEpisode((SecondEpisodeViewHolder) holder, position);
        } else if (holder instanceof SingleEpisodeViewHolder) {
            bindSingleEpisode((SingleEpisodeViewHolder) holder, position);
        } else if (holder instanceof NormalEpisodeViewHolder) {
            bindNormalEpisode((NormalEpisodeViewHolder) holder, position);
        }
    }

    /**
     * Single rows use the webtoon layout for webtoon products. Volume rows reuse
     * SingleEpisodeViewHolder with their own layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (ViewType.fromValue(viewType)) {
            case ALL_EPISODE_LIST_LINK_VIEW:
                return new AllEpisodesViewHolder(LayoutInflater.from(parent.getContext()).inflate(IdIds.allEpisodesLinkItem, parent, false));
            case BULK_BUY_LIST_LINK_VIEW:
                return new BulkBuyViewHolder(LayoutInflater.from(parent.getContext()).inflate(IdIds.bulkBuyLinkItem, parent, false));
            case LIST_FIRST_VIEW:
                return new FirstEpisodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(IdIds.episodeFirstItem, parent, false));
            case LIST_SINGLE_VIEW:
                View listView;
                if (productInfo.getViewType() == ProductInfo.ViewType.WEBTOON) {
                    listView = LayoutInflater.from(parent.getContext()).inflate(IdIds.episodeWebtoonSingleItem, parent, false);
                } else {
                    listView = LayoutInflater.from(parent.getContext()).inflate(IdIds.episodeSingleItem, parent, false);
                }
                return new SingleEpisodeViewHolder(listView);
            case LIST_NORMAL_VIEW:
                return new NormalEpisodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(IdIds.episodeNormalItem, parent, false));
            case LIST_SINGLE_VIEW_FOR_VOLUME:
                return new SingleEpisodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(IdIds.episodeVolumeSingleItem, parent, false));
            default:
                return new EpisodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(IdIds.episodeNormalItem, parent, false));
        }
    }


    /**
     * Base class for the two link holders. linkTags collects "episode_all", "bulk_buy" or
     * "bulk_rent" as the bind methods decide which links apply.
     */
    static class ListItemViewHolder extends RecyclerView.ViewHolder {
        ArrayList<String> linkTags = new ArrayList<>();
        ListItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the all-episodes link text and the clickable divider, exposed through static
     * accessors.
     */
    public static class AllEpisodesViewHolder extends ListItemViewHolder {
        private final View allEpisodesView;
        private final TextView linkText;
        private final View linkDivider;

        public AllEpisodesViewHolder(View itemView) {
            super(itemView);
            allEpisodesView = itemView.findViewById(ResourceIds.allEpisodesContainer);
            linkText = itemView.findViewById(ResourceIds.allEpisodesLinkText);
            linkDivider = itemView.findViewById(ResourceIds.allEpisodesLink);
        }

        static TextView getLinkText(AllEpisodesViewHolder holder) {
            return holder.linkText;
        }

        static View getLinkDivider(AllEpisodesViewHolder holder) {
            return holder.linkDivider;
        }
    }

    /**
     * Holds the bulk-buy container and button. bindBulkBuyLink hides one or the other depending on
     * sale counts.
     */
    public static class BulkBuyViewHolder extends ListItemViewHolder {
        private final View bulkBuyContainer;
        private final View bulkBuyButton;

        public BulkBuyViewHolder(View itemView) {
            super(itemView);
            bulkBuyContainer = itemView.findViewById(ResourceIds.bulkBuyContainer);
            bulkBuyButton = itemView.findViewById(ResourceIds.bulkBuyButton);
        }

        static View getBulkBuyButton(BulkBuyViewHolder holder) {
            return holder.bulkBuyButton;
        }

        static View getBulkBuyContainer(BulkBuyViewHolder holder) {
            return holder.bulkBuyContainer;
        }
    }

    /**
     * Looks up every view once. Any field is null when the inflated layout lacks that id, which is
     * why bindEpisode checks the extra badge and bindCoinBadge checks the coin-badge views before
     * use.
     */
    public static class EpisodeViewHolder extends RecyclerView.ViewHolder {
        private final View itemRoot;
        private final ImageView thumbnail;
        private final TextView titleText;
        private final View separator;
        private final ImageView statusIcon;
        private final TextView statusText;
        private final ImageView checkIcon;
        private final TextView coinCountText;
        private final ImageView badgeIcon;
        private final View extraBadge;
        public final View coinBadgeView;
        public final TextView coinBadgeText;
        public final ImageView coinBadgeIcon;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(ResourceIds.episodeItemRoot);
            thumbnail = itemView.findViewById(ResourceIds.episodeThumbnail);
            titleText = itemView.findViewById(ResourceIds.episodeTitle);
            separator = itemView.findViewById(ResourceIds.episodeSeparator);
            statusIcon = itemView.findViewById(ResourceIds.episodeStatusIcon);
            statusText = itemView.findViewById(ResourceIds.episodeStatusText);
            checkIcon = itemView.findViewById(ResourceIds.episodeCheckIcon);
            coinCountText = itemView.findViewById(ResourceIds.episodeCoinCountText);
            badgeIcon = itemView.findViewById(ResourceIds.episodeBadgeIcon);
            extraBadge = itemView.findViewById(ResourceIds.episodeExtraBadge);
            coinBadgeView = itemView.findViewById(ResourceIds.coinBadgeView);
            coinBadgeText = itemView.findViewById(ResourceIds.coinBadgeText);
            coinBadgeIcon = itemView.findViewById(ResourceIds.coinBadgeIcon);
        }

        static TextView coinCountTextOf(EpisodeViewHolder holder) {
            return holder.coinCountText;
        }

        static View extraBadgeOf(EpisodeViewHolder holder) {
            return holder.extraBadge;
        }

        static View itemRootOf(EpisodeViewHolder holder) {
            return holder.itemRoot;
        }

        static ImageView badgeIconOf(EpisodeViewHolder holder) {
            return holder.badgeIcon;
        }

        public ImageView getBadgeIcon() {
            return badgeIcon;
        }

        public View getSeparator() {
            return separator;
        }

        public ImageView getStatusIcon() {
            return statusIcon;
        }

        public TextView getStatusText() {
            return statusText;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public View getItemRoot() {
            return itemRoot;
        }

        public ImageView getCheckIcon() {
            return checkIcon;
        }

        public ImageView getThumbnail() {
            return thumbnail;
        }


        public View getExtraBadge() {
            return extraBadge;
        }

        public TextView getCoinCountText() {
            return coinCountText;
        }
    }

    /**
     * Adds the view that bindNormalEpisode shows at a change of volume count.
     */
    public static class NormalEpisodeViewHolder extends EpisodeViewHolder {
        private final View extraView;

        public NormalEpisodeViewHolder(View itemView) {
            super(itemView);
            extraView = itemView.findViewById(ResourceIds.episodeExtraView);
        }

        public View getExtraView() {
            return extraView;
        }
    }

    /**
     * Looks up an extraView but offers no getter, and bindFirstEpisode leaves it unchanged.
     */
    public static class FirstEpisodeViewHolder extends EpisodeViewHolder {
        private final View extraView;

        public FirstEpisodeViewHolder(View itemView) {
            super(itemView);
            extraView = itemView.findViewById(ResourceIds.episodeExtraView);
        }
    }

    /**
     * Used for both the plain single layout and the volume single layout, chosen in
     * onCreateViewHolder.
     */
    public static class SingleEpisodeViewHolder extends EpisodeViewHolder {
        public SingleEpisodeViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * The holder class that bindSecondEpisode binds. Its extraView is read through getExtraView.
     */
    public static class SecondEpisodeViewHolder extends EpisodeViewHolder {
        private View extraView;

        public View getExtraView() {
            return extraView;
        }

        protected SecondEpisodeViewHolder() {
            super(null);
        }
    }


    /**
     * An inner class, so it uses the adapter's context, activity and actionListener. enabled gates
     * only the logging, not the callback.
     */
    public class EpisodeClickListener implements View.OnClickListener {
        boolean enabled = true;
        ProductEpisodeVO episode;
        boolean fromList;
        boolean useCoin, useTicket;

        public EpisodeClickListener(ProductEpisodeVO episode, boolean fromList, boolean useCoin, boolean useTicket) {
            this.episode = episode;
            this.fromList = fromList;
            this.useCoin = useCoin;
            this.useTicket = useTicket;
        }


        @Override
        public void onClick(View v) {
            // Logs "episode" unless the context's class is exactly ProductEpisodeListActivity. The
            // callback and the one-second click lock run in every case.
            if (enabled && !context.getClass().equals(ProductEpisodeListActivity.class)) {
                if (activity != null) {
                    activity.logClick("episode");
                }

            }
            v.setClickable(false);
            actionListener.onEpisodeAction(episode, useCoin, useTicket);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setClickable(true);
                }
            }, 1000L);
        }
    }

}
