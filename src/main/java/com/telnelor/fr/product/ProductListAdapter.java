/*
 * Renders a product's episodes as rows in a RecyclerView and turns taps into calls on an
 * EpisodeActionListener. The constructor and setProduct put the product's episodes in display
 * order, reversed when the sort order is DESC. getItemViewType picks a layout from the product
 * type, view type, sort order and per-volume counters, and onCreateViewHolder inflates it.
 * onBindViewHolder dispatches by holder class to a small binder, and every binder goes through
 * bindItemBase, which then runs bindCoinInfo and bindTicketInfo. Taps disable the view for one
 * second, log an analytics conversion unless the host is ProductEpisodeListActivity, and pass the
 * episode with two mode flags to the listener.
 */
package com.telnelor.fr.product;

import app.common.utils.DateUtils;
import app.common.utils.DimenUtils;
import app.common.utils.IconSpan;
import app.common.utils.ImageLoaderKt;
import bl.AppLog;
import app.common.utils.TextUtil;
import app.model.ProductStatus;
import app.model.ReadPermission;
import app.model.UnitType;
import app.product.episode.ProductEpisodeVO;
import app.product.episode.ProductInfo;
import app.res.ColorIds;
import res.DimenIds;
import app.res.DrawableIds;
import app.res.IdIds;
import app.res.StringRes;
import home.picks.CustomTagHandler;
import app.ui.ImageDialog;
import app.ui.theme.DrawableRes;

import android.content.Context;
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
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;

import com.telnelor.fr.application.AppGlobalApplication;

import coil.request.ImageRequest;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected boolean listMode = false;
    protected Context context;
    /**
     * Source of the sort order, product type, view type, counters and each episode's status. Every
     * bind step reads it, and setProduct replaces it.
     */
    protected ProductInfo product;
    protected EpisodeActionListener actionListener;
    /**
     * Episodes in display order; getItemCount and getEpisodeAt read only this list, so a row's
     * position is its index here.
     */
    protected ArrayList<ProductEpisodeVO> episodes;
    /**
     * One span, built once in the constructor, that bindItemBase places in front of the title of
     * every unlimited-type episode.
     */
    protected IconSpan coinImageSpan;

    /**
     * Leaves context, product, episodes and the listener null, and getItemCount dereferences
     * episodes, so these protected fields need values before the adapter is attached.
     */
    public ProductListAdapter() {}

    /**
     * Receives the tapped episode together with the purchase and rent flags chosen by the control
     * that was tapped.
     */
    interface EpisodeActionListener {
        void onEpisodeAction(ProductEpisodeVO episode, Boolean isPurchaseMode, Boolean isRentMode);
    }

    /**
     * Builds the conversion label, e.g. target "episode" gives "PRODUCT_HOME - episode - CLICK".
     */
    private void logProductHomeClick(String target) {
        sendConversion("PRODUCT_HOME - " + target + " - CLICK");
    }

    public ProductListAdapter(Context context, ProductInfo product, EpisodeActionListener actionListener) {
        this.context = context;
        this.product = product;
        this.actionListener = actionListener;
        this.episodes = new ArrayList<>();

        // This one pixel size serves as both the width and the height of the coin span; the two dp
        // values are converted to pixels before they reach IconSpan.
        int coinIconSize = this.context.getResources().getDimensionPixelSize(DimenIds.coin_icon_size);
        this.coinImageSpan = new IconSpan(this.context,
                DrawableRes.coin_icon,
                DimenUtils.dpToPx(4),
                DimenUtils.dpToPx(2),
                coinIconSize,
                coinIconSize);

        // Only DESC selects the reversed list; ASC or any other value, null included, keeps
        // getEpisodes order.
        if(this.product.getSortOrder() == ProductInfo.SortOrder.DESC) {
            this.episodes = this.product.getEpisodesReversed();
        } else {
            this.episodes = this.product.getEpisodes();
        }
    }

    /**
     * The parameter carries the event label, not a title. The event is skipped when the product
     * has no title, and any exception is recorded rather than rethrown, so logging cannot abort a
     * click handler.
     */
    private void sendConversion(final String productTitle) {
        try {
            if(product.getTitle() == null) {
                return;
            }
            // Double-brace initialisation creates an anonymous HashMap subclass that holds the
            // single PARAMS entry.
            HashMap<Analytics.ParamKey, Object> params = new HashMap<Analytics.ParamKey, Object>() {{
                put(Analytics.ParamKey.PARAMS, productTitle);
            }};

            Analytics.INSTANCE.logEventWithParams(Analytics.EventName.CONVERSION_OBJECT, params);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * 구매 가능
     */
    private boolean isCoinPurchasable(ProductEpisodeVO episode) {
        // Coin purchase is offered only for VOLUME products; any other type, or none, returns
        // false before the episode is read.
        if(product.getProductType() == null || product.getProductType() != UnitType.VOLUME) return false;
        // Also needs a positive volume and a PAYMENT_COIN use type.
        return episode.getVolume() > 0
                && episode.getUseType() == ReadPermission.PAYMENT_COIN
                ;
    }

    /**
     * 대여 가능
     */
    private boolean isCoinRentable(ProductEpisodeVO episode) {
        if(product.getProductType() == null || product.getProductType() != UnitType.VOLUME) return false;
        // For VOLUME products, requires a positive price, isRentable() returning false and a
        // PAYMENT_COIN use type.
        return episode.getPrice() > 0
                && (episode.isRentable() == false)
                && episode.getUseType() == ReadPermission.PAYMENT_COIN
                ;
    }
    /**
     * Adapts the Kotlin no-image callback, which expects a Unit, and does nothing when called.
     */
    private static Unit noImageCallback(){return null;}

    /**
     * First-view rows bind in compact mode, so the thumbnail is shown and loaded.
     */
    private void bindFirstView(ProductHomeAdapter.FirstEpisodeViewHolder holder, int position) {

        bindItemBase((ProductHomeAdapter.EpisodeViewHolder) holder, position, true);
    }

    /**
     * Normal rows bind without a thumbnail. The extra view marks a volume-count boundary: if this
     * row has volume count 3 and the next has 4, it becomes visible. On the last row the next
     * lookup is null, so both the extra view and the separator are hidden.
     */
    private void bindSingleView(ProductHomeAdapter.NormalEpisodeViewHolder holder, int position) {
        ProductEpisodeVO episode = this.getEpisodeAt(position);
        ProductEpisodeVO nextEpisode = this.getEpisodeAt(position + 1);

        bindItemBase((ProductHomeAdapter.EpisodeViewHolder) holder, position, false);
        // Shown first because holders are recycled; the last-row branch below then hides it again.
        holder.getSeparator().setVisibility(View.VISIBLE);
        if(nextEpisode == null) {
            holder.getExtraView().setVisibility(View.GONE);
            holder.getSeparator().setVisibility(View.GONE);
        }
        else {
            if(episode.getVolumeCount() != nextEpisode.getVolumeCount()) {
                holder.getExtraView().setVisibility(View.VISIBLE);
            }  else {
                holder.getExtraView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Single and volume rows bind in compact mode and hide the separator only on the last row,
     * found when the lookup at position + 1 returns null.
     */
    private void bindVolumeView(ProductHomeAdapter.SingleEpisodeViewHolder holder, int position) {
        bindItemBase((ProductHomeAdapter.EpisodeViewHolder) holder, position, true);
        (holder).getThumbnail().setVisibility(View.VISIBLE);

        ProductEpisodeVO nextEpisode = this.getEpisodeAt(position + 1);
        if(nextEpisode == null) {
            holder.getSeparator().setVisibility(View.GONE);
        } else {
            holder.getSeparator().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The image URL comes from getDisplayText for the product's view type. Both branches queue a
     * Coil request at 50×40 dp with a placeholder that depends on the view type. The non-webtoon
     * branch also sets the placeholder at once and calls loadImage.
     */
    private void loadThumbnail(ImageView imageView, ProductEpisodeVO episode) {
        // A null episode leaves the recycled ImageView showing whatever it held before.
        if(episode == null) return;

        String url = episode.getDisplayText(product.getViewType());
        ImageRequest.Builder requestBuilder = new ImageRequest.Builder(imageView.getContext()).data(url).target(imageView);
        if(product.getViewType() == ProductInfo.ViewType.WEBTOON) {
            requestBuilder = requestBuilder.placeholder(DrawableIds.thumbnail_placeholder_webtoon).size(DimenUtils.dpToPx(50), DimenUtils.dpToPx(40));
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.thumbnail_placeholder));
            ImageLoaderKt.loadImage(imageView, url, 0, 0, true, false, () -> noImageCallback(), false);
            requestBuilder = requestBuilder.placeholder(DrawableIds.thumbnail_placeholder).size(DimenUtils.dpToPx(50), DimenUtils.dpToPx(40));
        }
        coil.Coil.imageLoader(context).enqueue(requestBuilder.build());
    }

    private void bindCoinInfo(ProductHomeAdapter.EpisodeViewHolder holder, int position) {
        // Layouts without all three badge views skip this step completely.
        if(holder.coinBadgeView == null || holder.coinBadgeText == null || holder.coinBadgeIcon == null) {
            return;
        }

        ProductEpisodeVO episode = this.getEpisodeAt(position);

        // Hidden first so a recycled row never keeps a badge from the episode it showed before.
        holder.coinBadgeView.setVisibility(View.GONE);
        holder.coinBadgeText.setVisibility(View.GONE);
        holder.coinBadgeIcon.setVisibility(View.GONE);

        if(product.getProductType() != null && product.getProductType() == UnitType.VOLUME) {
            // The badge appears only on today's updated volume episode, when its bonus coin is
            // above zero and it is paid with coins. A bonus of 5, for example, goes through
            // coin_badge_format as the single argument.
            if(product.getTodayUpdatedVolumeEpisodeId() == episode.getId()
                    && product.getTodayUpdatedVolumeBonusCoin() > 0
                    && episode.getUseType() == ReadPermission.PAYMENT_COIN
                    ) {
                holder.coinBadgeView.setVisibility(View.VISIBLE);
                holder.coinBadgeText.setVisibility(View.VISIBLE);
                holder.coinBadgeIcon.setVisibility(View.VISIBLE);

                holder.coinBadgeText.setBackground(ContextCompat.getDrawable(context, DrawableIds.coin_badge_background));
                String coinText = String.format(AppGlobalApplication.getInstance().getString(StringRes.coin_badge_format), product.getTodayUpdatedVolumeBonusCoin());
                holder.coinBadgeText.setText(coinText);
                holder.coinBadgeIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.coin_badge_icon));

                // Overwrites the row background set at the start of bindItemBase, which is why
                // bindCoinInfo must run after the colour step.
                holder.getItemRoot().setBackgroundColor(ContextCompat.getColor(context, ColorIds.item_background_coin_badge));
            }
        }
    }

    /**
     * Shared binder for every row type. isCompact chooses between loading a thumbnail and keeping
     * its space empty. The steps run in order: colours, thumbnail, title, status reset, status
     * switch, icon size, last-read mark, coin button, badge and click target, coin info, ticket
     * info. Later steps may overwrite views that earlier ones set.
     */
    protected void bindItemBase(ProductHomeAdapter.EpisodeViewHolder holder, int position, boolean isCompact) {
        ProductEpisodeVO episode = this.getEpisodeAt(position);

        // Available episodes get the selected background and title colour; null or unavailable
        // ones get the defaults.
        if(episode != null && episode.isAvailable() == true) {
            holder.getItemRoot().setBackgroundColor(ContextCompat.getColor(context, ColorIds.item_background_selected));
            holder.getTitleText().setTextColor(ContextCompat.getColor(context, ColorIds.text_selected));
        } else {
            holder.getItemRoot().setBackgroundColor(ContextCompat.getColor(context, ColorIds.item_background));
            holder.getTitleText().setTextColor(ContextCompat.getColor(context, ColorIds.text_primary));
        }

        //썸네일 표시
        if(isCompact) {
            holder.getThumbnail().setVisibility(View.VISIBLE);
            this.loadThumbnail(holder.getThumbnail(), episode);

            //클릭 이벤트로 알파맵을 보여준다
            String alphaUrl = episode.getDisplayLabel(product.getViewType());
            // The URL is captured at bind time, and the dialog opens only when it is non-blank.
            // Failures are recorded, so a bad URL does not crash the tap.
            holder.getThumbnail().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(TextUtil.isBlankOrNullString(alphaUrl) == false) {
                            new ImageDialog(context, alphaUrl).show();
                        }
                    } catch (Exception e) {
                        AppLog.recordThrowable(e);
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the thumbnail's space, so titles line up across
            // rows.
            holder.getThumbnail().setVisibility(View.INVISIBLE);
        }

        //에피소드 제목
        String episodeTitle = episode.getIconType();
        if(episode.isUnlimitedType()) {
            // A single space carries the coin span at index 0–1 and the title is appended after
            // it, so the icon draws before the text.
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder();
            ssbuilder.append(" ");
            ssbuilder.setSpan(coinImageSpan, ssbuilder.length() - 1, ssbuilder.length(), 0);
            ssbuilder.append(episodeTitle);
            holder.getTitleText().setText(ssbuilder);
        } else {
            holder.getTitleText().setText(episodeTitle);
        }
        holder.getTitleText().setMaxLines(2);

        // Every status property a case might change is reset here, because holders are recycled
        // and each case sets only some of them: the right margin returns to 13 dp and the text to
        // empty.
        holder.getStatusText().setVisibility(View.GONE);
        holder.getStatusText().setTextColor(ContextCompat.getColor(context, ColorIds.text_secondary));
        holder.getStatusText().setTypeface(null, Typeface.NORMAL);
        holder.getStatusText().setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        holder.getStatusIcon().setVisibility(View.GONE);
        // The default icon size. Only EPISODE_BUY_TICKET switches it to the ticket size, and the
        // value is applied after the switch.
        int statusSize = context.getResources().getDimensionPixelSize(DimenIds.status_icon_size);
        // This layout-params object is edited in place by the cases below; the cast needs the
        // parent to supply MarginLayoutParams.
        ViewGroup.MarginLayoutParams statusLayoutParam = (ViewGroup.MarginLayoutParams)holder.getStatusText().getLayoutParams();
        statusLayoutParam.setMargins(0, 0, DimenUtils.dpToPx(13), 0);
        holder.getStatusText().setMaxLines(2);
        holder.getStatusText().setText("");

        if(holder.getExtraBadge() != null) {
            holder.getExtraBadge().setBackgroundResource(DrawableIds.episode_badge_background);
        }

        // The status computed from the product drives this switch and is computed again in
        // bindTicketInfo.
        ProductStatus episodeStatus = episode.getProductViewType(product);
        switch (episodeStatus) {
            case VOLUME_FREE:
            {
                holder.getStatusText().setVisibility(View.VISIBLE);
                holder.getStatusText().setText(this.context.getString(StringRes.status_volume_free));
                holder.getStatusText().setTextColor(ContextCompat.getColor(context, ColorIds.text_accent));
                holder.getStatusText().setTypeface(null, Typeface.BOLD);
                if(holder.getExtraBadge() != null) {
                    holder.getExtraBadge().setBackgroundResource(DrawableIds.episode_badge_background_active);
                }
                // Drops the 13 dp right margin set during the reset.
                statusLayoutParam.setMargins(0, 0, 0, 0);
                break;
            }
            // The text set here is later replaced by bindTicketInfo with a formatted ticket count.
            case VOLUME_TICKET:
            {
                holder.getStatusText().setVisibility(View.VISIBLE);
                holder.getStatusText().setText(this.context.getString(StringRes.status_volume_ticket));
                holder.getStatusText().setTextColor(ContextCompat.getColor(context, ColorIds.text_secondary));
                holder.getStatusIcon().setVisibility(View.VISIBLE);
                holder.getStatusIcon().setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.ticket_icon));
                statusLayoutParam.setMargins(0, 0, 0, 0);
                break;
            }
            case VOLUME_TICKET_USED:
            {
                holder.getStatusText().setVisibility(View.VISIBLE);
                holder.getStatusText().setText(this.context.getString(StringRes.status_volume_ticket_used));
                holder.getStatusText().setTextColor(ContextCompat.getColor(context, ColorIds.text_secondary));
                holder.getStatusText().setTypeface(null, Typeface.BOLD);
                if(holder.getExtraBadge() != null) {
                    holder.getExtraBadge().setBackgroundResource(DrawableIds.episode_badge_background_active);
                }
                statusLayoutParam.setMargins(0, 0, 0, 0);
                break;
            }
            case EPISODE_FREE:
            {
                holder.getStatusText().setVisibility(View.VISIBLE);
                holder.getStatusText().setText(this.context.getString(StringRes.status_episode_free));
                holder.getStatusText().setTextColor(ContextCompat.getColor(context, ColorIds.text_episode_free));
                break;
            }
            // No text is set, so the empty string from the reset stays. Only the ticket icon
            // shows, at the larger ticket size; bindTicketInfo centres the text afterwards.
            case EPISODE_BUY_TICKET:
            {
                holder.getStatusText().setVisibility(View.VISIBLE);
                holder.getStatusIcon().setVisibility(View.VISIBLE);
                holder.getStatusIcon().setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.ticket_icon));
                statusSize = context.getResources().getDimensionPixelSize(DimenIds.status_icon_size_ticket);
                break;
            }
            case EPISODE_BUY_TICKET_USED:
            {
                holder.getStatusText().setVisibility(View.VISIBLE);
                holder.getStatusText().setText(this.context.getString(StringRes.status_episode_ticket_used));
                holder.getStatusText().setTextColor(ContextCompat.getColor(context, ColorIds.text_selected));

                statusLayoutParam.setMargins(0, 0, DimenUtils.dpToPx(16), 0);
                break;
            }
            // Both wait-free states share this text and icon, and only the colour differs when the
            // episode is not charged.
            case EPISODE_WAIT_FREE:
            case EPISODE_WAIT_FREE_NOT_CHARGED:
            {
                holder.getStatusText().setVisibility(View.VISIBLE);
                holder.getStatusText().setText(this.context.getString(StringRes.status_wait_free));
                int waitFreeColor = ContextCompat.getColor(context, ColorIds.text_wait_free);
                if(episodeStatus == ProductStatus.EPISODE_WAIT_FREE_NOT_CHARGED) {
                    waitFreeColor = ContextCompat.getColor(context, ColorIds.text_wait_free_not_charged);
                }
                holder.getStatusText().setTextColor(waitFreeColor);
                holder.getStatusText().setTypeface(null, Typeface.BOLD);

                Drawable d = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, DrawableIds.wait_free_icon);
                int size = context.getResources().getDimensionPixelSize(DimenIds.wait_free_icon_size);
                // The bounds use wait_free_icon_size, while the ImageView's own size still comes
                // from statusSize after the switch.
                d.setBounds(0, 0, size, size);
                Drawable wrapped = DrawableCompat.wrap(d).mutate();
                DrawableCompat.setTint(wrapped, waitFreeColor);

                holder.getStatusIcon().setVisibility(View.VISIBLE);
                holder.getStatusIcon().setImageDrawable(d);
                break;
            }
            case EPISODE_RENT_TICKET_USED:
            {
                holder.getStatusText().setVisibility(View.VISIBLE);
                // The text comes from bindRentTimeLeft, which counts down to the episode's display
                // date.
                this.bindRentTimeLeft(holder.getStatusText(), episode);

                statusLayoutParam.setMargins(0, 0, DimenUtils.dpToPx(16), 0);
                break;
            }
            default:
            {
                // Other statuses show an empty status text, clear the icon and remove the row's
                // click listener. Later steps attach a new one unless it is a VOLUME product whose
                // layout has an extra badge.
                holder.getStatusText().setVisibility(View.VISIBLE);
                holder.getStatusIcon().setImageDrawable(null);
                holder.getItemRoot().setOnClickListener(null);
                break;
            }
        }

        //상태 아이콘 사이즈 변경
        ViewGroup.LayoutParams stParams = holder.getStatusIcon().getLayoutParams();
        // Both dimensions take statusSize, so the icon stays square.
        stParams.width = statusSize;
        stParams.height = statusSize;
        holder.getStatusIcon().setLayoutParams(stParams);

        // Marks the last-read episode; INVISIBLE keeps the mark's space on every other row.
        if(product.getLastReadId(product.getProductType()) == episode.getId()) {
            holder.getCheckIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getCheckIcon().setVisibility(View.INVISIBLE);
        }

        // Hidden and detached first so a recycled row cannot keep a button from another episode.
        holder.getCoinCountText().setVisibility(View.INVISIBLE);
        holder.getCoinCountText().setOnClickListener(null);

        // Purchase is checked before rent, so an episode that meets both conditions shows only the
        // purchase button.
        if(isCoinPurchasable(episode) == true) {
            holder.getCoinCountText().setTextColor(ContextCompat.getColor(context, ColorIds.text_accent));
            holder.getCoinCountText().setText(StringRes.button_purchase);
            holder.getCoinCountText().setVisibility(View.VISIBLE);
            holder.getCoinCountText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled during the call and enabled again after 1000 ms, which drops
                    // repeated taps in that window.
                    v.setClickable(false);
                    // Forwards the episode with the flag pair (false, true) exactly as written
                    // here.
                    actionListener.onEpisodeAction(episode, false, true);
                    // getClass().equals matches only that exact class, so a subclass host still
                    // logs the click.
                    if(context.getClass().equals(ProductEpisodeListActivity.class) == false) {
                        logProductHomeClick("episode");
                    }
                    v.postDelayed(() -> v.setClickable(true), 1000);
                }
            });
        } else if(isCoinRentable(episode) == true) {
            holder.getCoinCountText().setVisibility(View.VISIBLE);
            holder.getCoinCountText().setTextColor(ContextCompat.getColor(context, ColorIds.text_primary));
            holder.getCoinCountText().setText(StringRes.button_rent);
            holder.getCoinCountText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setClickable(false);
                    // The rent button forwards the pair (true, false).
                    actionListener.onEpisodeAction(episode, true, false);
                    if(context.getClass().equals(ProductEpisodeListActivity.class) == false) {
                        logProductHomeClick("episode");
                    }
                    v.postDelayed(() -> v.setClickable(true), 1000);
                }
            });
        } else {
            holder.getCoinCountText().setVisibility(View.INVISIBLE);
            holder.getCoinCountText().setOnClickListener(null);
        }

        // For VOLUME products, a purchasable episode gets the purchase badge. Otherwise a
        // coin-paid episode whose display order is above its volume gets the discount badge, e.g.
        // display order 10 and volume 7.
        if(product.getProductType() != null && product.getProductType() == UnitType.VOLUME) {
            if(isCoinPurchasable(episode)) {
                holder.getBadgeIcon().setVisibility(View.VISIBLE);
                holder.getBadgeIcon().setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.purchase_badge));
            } else if(episode.getUseType() == ReadPermission.PAYMENT_COIN && episode.getDisplayOrder() > episode.getVolume()) {
                holder.getBadgeIcon().setVisibility(View.VISIBLE);
                holder.getBadgeIcon().setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.discount_badge));
            } else {
                holder.getBadgeIcon().setVisibility(View.GONE);
            }

            //클릭 이벤트 설정
            if(holder.getExtraBadge() != null) {
                holder.getExtraBadge().setOnClickListener(new EpisodeClickListener(episode, false, false));
            } else {
                holder.getItemRoot().setOnClickListener(new EpisodeClickListener(episode, false, false));
            }
        } else {
            holder.getBadgeIcon().setVisibility(View.GONE);
            // Non-volume products always make the whole row tappable, which replaces the null
            // listener from the default status case.
            holder.getItemRoot().setOnClickListener(new EpisodeClickListener(episode, false, false));
        }

        // These two run last because they overwrite the background and status views set above.
        bindCoinInfo(holder, position);

        bindTicketInfo(holder, episode);
    }

    /**
     * Returns null when the position is past the end, when the element is null, or when the lookup
     * throws (a negative index, say), so binders can detect the last row through the lookup at
     * position + 1.
     */
    protected ProductEpisodeVO getEpisodeAt(int position) {
        ProductEpisodeVO vo = null;
        try {
            if(position >= this.episodes.size()) return vo;
            vo = this.episodes.get(position);
            if(vo != null) return vo;
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
        return null;
    }

    /**
     * Stores the flag for this adapter.
     */
    public void setListMode(boolean _listMode) {
        this.listMode = _listMode;
    }

    /**
     * A second pass over the ticket statuses that replaces what the main switch showed.
     * VOLUME_TICKET gets an HTML count parsed with CustomTagHandler; the discounted format
     * receives the volume and the display order, e.g. 7 and 10. EPISODE_BUY_TICKET sets the badge
     * icon GONE and centres the status text.
     */
    protected void bindTicketInfo(ProductHomeAdapter.EpisodeViewHolder holder, ProductEpisodeVO episode) {
        switch (episode.getProductViewType(this.product)) {
            case VOLUME_TICKET:
            {
                holder.getStatusText().setVisibility(View.VISIBLE);
                holder.getStatusIcon().setVisibility(View.VISIBLE);
                holder.getStatusIcon().setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.ticket_icon));
                holder.getStatusText().setTextColor(ContextCompat.getColor(context, ColorIds.text_primary));
                if(episode.getDisplayOrder() > episode.getVolume()) {
                    holder.getStatusText().setText(HtmlCompat.fromHtml(String.format(context.getString(StringRes.ticket_count_discounted), episode.getVolume(), episode.getDisplayOrder()), HtmlCompat.FROM_HTML_MODE_LEGACY, null, new CustomTagHandler()));
                } else {
                    holder.getStatusText().setText(HtmlCompat.fromHtml(String.format(context.getString(StringRes.ticket_count), episode.getVolume()), HtmlCompat.FROM_HTML_MODE_LEGACY, null, new CustomTagHandler()));
                }
                holder.getStatusText().setMaxLines(2);
                break;
            }
            case EPISODE_BUY_TICKET:
            {
                holder.getStatusText().setVisibility(View.VISIBLE);
                holder.getStatusIcon().setVisibility(View.VISIBLE);
                holder.getStatusIcon().setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.ticket_icon));

                if(episode.getDisplayOrder() > episode.getVolume()) {
                    holder.getBadgeIcon().setVisibility(View.GONE);
                    holder.getBadgeIcon().setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.discount_badge));
                } else {
                    holder.getBadgeIcon().setVisibility(View.GONE);
                }

                holder.getStatusText().setGravity(Gravity.CENTER);
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Remaining time is the display date minus server time in milliseconds. For example, 5,400,000
     * ms is 5400 s and 1 hour, so the hours format is used; 1,800,000 ms is 0 hours, so the
     * minutes format shows 30. Failures, such as a missing date, are recorded and leave the label
     * as it was.
     */
    protected void bindRentTimeLeft(TextView statusLabel, ProductEpisodeVO episode) {
        try {
            statusLabel.setTextColor(ContextCompat.getColor(context, ColorIds.text_selected));
            long remainedTime = episode.getDisplayDate().getTime() - DateUtils.getServerTimeMillis();
            // Seconds are truncated to an int; the hour and minute counts below use integer
            // division, so partial units round toward zero.
            int seconds = (int)(remainedTime / 1000);
            int hours = seconds / 60 / 60;
            if(hours <= 0) {
                seconds = (int)(remainedTime / 1000);
                int minutes = seconds / 60;
                statusLabel.setText(String.format(context.getString(StringRes.rent_minutes_left), minutes));
            } else {
                statusLabel.setText(String.format(context.getString(StringRes.rent_hours_left), hours));
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Synchronized against concurrent replacement. A null product is ignored and the old list
     * kept. Nothing here notifies the RecyclerView, so the caller has to refresh it.
     */
    public synchronized void setProduct(ProductInfo _product) {
        if(_product == null) return;

        try {
            this.product = _product;
            this.episodes = new ArrayList<>();

            if(this.product.getSortOrder() == ProductInfo.SortOrder.DESC) {
                this.episodes = this.product.getEpisodesReversed();
            } else {
                this.episodes = this.product.getEpisodes();
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    @Override
    public int getItemCount() {
        // One row for each episode in display order.
        return this.episodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order: VOLUME products give the volume single view and webtoons the single
        // view. Otherwise an ASC episode with volume index 1, or a DESC one whose index equals the
        // group's counter, gives the first view, unless the counter is 1. Index 2 gives a normal
        // row, and a counter of 1 gives a single row. For example, in DESC order with counter 5,
        // index 5 gives the first view.
        ProductEpisodeVO episode = this.getEpisodeAt(position);
        if(episode == null) return ProductHomeAdapter.ViewType.LIST_NORMAL_VIEW.value;

        Integer episodePriceType = 0;
        // Counters are keyed by the volume count as a string; a missing key leaves the value at 0.
        if(product.getVolumeCounters().get(Integer.toString(episode.getVolumeCount())) != null) {
            episodePriceType = product.getVolumeCounters().get(Integer.toString(episode.getVolumeCount()));
            if (episodePriceType == null) {
                episodePriceType = 0;
            }
        }

        if(product.getProductType() == UnitType.VOLUME) {
            return ProductHomeAdapter.ViewType.LIST_SINGLE_VIEW_FOR_VOLUME.value;
        } else if (product.getViewType() == ProductInfo.ViewType.WEBTOON) {
            return ProductHomeAdapter.ViewType.LIST_SINGLE_VIEW.value;
        }
        //오름차순 첫회
        else if(product.getSortOrder() == ProductInfo.SortOrder.ASC
                && episode.getVolumeIndex() == 1
                && episodePriceType != 1) {
            return ProductHomeAdapter.ViewType.LIST_FIRST_VIEW.value;
        } else if(product.getSortOrder() == ProductInfo.SortOrder.DESC
                && episode.getVolumeIndex() == episodePriceType
                && episodePriceType != 1) {
            return ProductHomeAdapter.ViewType.LIST_FIRST_VIEW.value;
        }
        //둘째회
        else if(episode.getVolumeIndex() == 2
                && episodePriceType != 1){
            return ProductHomeAdapter.ViewType.LIST_NORMAL_VIEW.value;
        }
        else if(episodePriceType == 1) {
            return ProductHomeAdapter.ViewType.LIST_SINGLE_VIEW.value;
        } else {
            return ProductHomeAdapter.ViewType.LIST_NORMAL_VIEW.value;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by the holder's runtime class: first holders, then single holders through
        // bindVolumeView, then normal holders through bindSingleView.
        if(holder instanceof ProductHomeAdapter.FirstEpisodeViewHolder) {
            ProductHomeAdapter.FirstEpisodeViewHolder firstHolder = (ProductHomeAdapter.FirstEpisodeViewHolder)holder;
            bindFirstView(firstHolder, position);
        }
        else if(holder instanceof ProductHomeAdapter.SingleEpisodeViewHolder) {
            ProductHomeAdapter.SingleEpisodeViewHolder firstHolder = (ProductHomeAdapter.SingleEpisodeViewHolder)holder;
            bindVolumeView(firstHolder, position);
        } else if(holder instanceof ProductHomeAdapter.NormalEpisodeViewHolder) {
            ProductHomeAdapter.NormalEpisodeViewHolder normalHolder = (ProductHomeAdapter.NormalEpisodeViewHolder)holder;
            bindSingleView(normalHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // LIST_SINGLE_VIEW uses the webtoon layout for webtoon products, and any unknown value
        // falls through to the normal layout.
        switch (ProductHomeAdapter.ViewType.fromValue(viewType)) {
            case LIST_FIRST_VIEW:
            {
                View v = LayoutInflater.from(parent.getContext()).inflate(IdIds.episode_item_first, parent, false);
                ProductHomeAdapter.FirstEpisodeViewHolder holder = new ProductHomeAdapter.FirstEpisodeViewHolder(v);
                return holder;
            }
            case LIST_SINGLE_VIEW:
            {
                int singleLayout = IdIds.episode_item_single;
                if(product.getViewType() == ProductInfo.ViewType.WEBTOON) {
                    singleLayout = IdIds.episode_item_single_webtoon;
                }
                View v = LayoutInflater.from(parent.getContext()).inflate(singleLayout, parent, false);
                ProductHomeAdapter.SingleEpisodeViewHolder holder = new ProductHomeAdapter.SingleEpisodeViewHolder(v);
                return holder;
            }
            case LIST_SINGLE_VIEW_FOR_VOLUME:
            {
                View v = LayoutInflater.from(parent.getContext()).inflate(IdIds.episode_item_single_volume, parent, false);
                ProductHomeAdapter.SingleEpisodeViewHolder holder = new ProductHomeAdapter.SingleEpisodeViewHolder(v);
                return holder;
            }
            case LIST_NORMAL_VIEW:
            default:
            {
                View v = LayoutInflater.from(parent.getContext()).inflate(IdIds.episode_item_normal, parent, false);
                ProductHomeAdapter.NormalEpisodeViewHolder holder = new ProductHomeAdapter.NormalEpisodeViewHolder(v);
                return holder;
            }
        }
    }

    /**
     * Row tap handler carrying the episode and the flags fixed at bind time.
     */
    public class EpisodeClickListener implements View.OnClickListener {
        ProductEpisodeVO episode;
        boolean purchase;
        boolean rent;

        public EpisodeClickListener(ProductEpisodeVO episode, boolean purchase, boolean rent) {
            this.episode = episode;
            this.purchase = purchase;
            this.rent = rent;
        }

        @Override
        public void onClick(View v) {
            // Here analytics run before the view is disabled, the reverse of the coin buttons; the
            // same one-second guard follows.
            if(context.getClass().equals(ProductEpisodeListActivity.class) == false) {
                logProductHomeClick("episode");
            }
            v.setClickable(false);
            actionListener.onEpisodeAction(episode, purchase, rent);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setClickable(true);
                }
            }, 1000);
        }
    }
}
