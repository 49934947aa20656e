/*
 * Builds the panel shown at the end of an episode in the viewer. The panel has a like button, then
 * either a link to the next episode or a closing message, then up to three recommended products.
 * The constructor only stores the data and inflates the layout. Nothing is bound until render is
 * called: it sets a minimum height, wires the like views, picks the next-episode or end-message
 * branch, and then fills or hides the recommendations. Each like tap updates the counters here and
 * in the end-view info object passed in, and plays its own Lottie animation. Errors in
 * construction and rendering are logged, not thrown.
 */
package app.welmevan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import app.model.ReadPermission;
import app.model.UnitType;

import bl.AppLog;
import app.common.utils.DimenUtils;
import app.common.utils.ImageLoaderKt;
import app.common.utils.TextUtil;

import app.model2.HomeSection;
import app.model2.SectionTypes;

import app.product.episode.AppSaleType;
import app.product.episode.ProductEpisodeVO;
import app.product.episode.ProductInfo;

import app.res.AnimationRes;
import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import app.status.ReleaseType;
import app.status.UpdateType;

import analytics.AnalyticsTracker;
import analytics.Analytics;
import analytics.IntentNavigator;
import analytics.NotificationCenter;
import analytics.SystemUiController;

import viewer.Orientation;

import com.airbnb.lottie.LottieAnimationView;
import com.telnelor.fr.data.entities.product.ProductEpisodeEndViewInfo;
import com.telnelor.fr.data.entities.product.recommend.RecommendProduct;
import com.telnelor.fr.view.ResizableCustomImageView;

import tracking.ActionType;
import tracking.EndPoint;
import tracking.StartPoint;

import viewer.BaseViewerActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class EpisodeEndView extends LinearLayout {

    /**
     * Maps a recommended product's status type to its icon; only WAIT_FREE has an entry, so any
     * other value leaves the status icon hidden.
     */
    private static final HashMap<ReleaseType, Integer> statusIcons = new HashMap<>();
    /**
     * Maps a product's update type to the badge drawn left of its title; only NEW and UP have
     * entries.
     */
    private static final HashMap<UpdateType, Integer> badgeIcons = new HashMap<>();

    static {
        statusIcons.put(ReleaseType.WAIT_FREE, DrawableRes.ic_wait_free);
        badgeIcons.put(UpdateType.NEW, DrawableRes.ic_badge_new);
        badgeIcons.put(UpdateType.UP, DrawableRes.ic_badge_up);
    }

    private ProductEpisodeEndViewInfo endViewInfo;
    private ProductEpisodeVO episodeInfo;
    private ProductInfo productInfo;
    /**
     * Counts like animations currently running: incremented when one starts, decremented when it
     * ends or is cancelled.
     */
    private AtomicInteger pendingAnimations = new AtomicInteger(0);
    /**
     * Run from onAttachedToWindow, so it fires on each attach, not once per construction.
     */
    private Runnable onAttachAction;
    private TextView likeCountText;
    private ImageView likeIcon;
    private TextView userLikeCountText;
    private View likeButton;
    /**
     * Run as soon as the next-episode container is tapped.
     */
    private Runnable nextEpisodeAction;
    /**
     * Also used by like() as a guard: when it is null, a tap neither counts nor animates.
     */
    BaseViewerActivity activity;

    public EpisodeEndView(Context context, ProductEpisodeVO episodeInfo, ProductEpisodeEndViewInfo endViewInfo,
                          ProductInfo productInfo, Runnable onAttachAction, Runnable nextEpisodeAction) {
        super(context);
        // If the cast or the null check fails, the layout is never inflated and the data fields
        // stay unset. A later render call then fails inside its own try block and is only logged.
        try {
            activity = (BaseViewerActivity) context;

            // Missing episodeInfo is allowed here; render handles it by showing the end message
            // instead of the next episode.
            if (productInfo == null || endViewInfo == null) {
                throw new Exception("data is null");
            }

            this.episodeInfo = episodeInfo;
            this.productInfo = productInfo;
            this.endViewInfo = endViewInfo;
            this.onAttachAction = onAttachAction;
            this.nextEpisodeAction = nextEpisodeAction;

            setBackgroundColor(ContextCompat.getColor(context, ColorRes.end_view_background));

            LayoutInflater.from(context).inflate(LayoutRes.episode_end_view, this);

        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Used only when there are no recommendations. The content block then wraps its height instead
     * of filling, is centred in this LinearLayout, and loses its top padding. The left, right and
     * bottom padding are kept.
     */
    private void fixRecommendLayout() {
        ConstraintLayout root = findViewById(ResourceIds.end_view_content);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        root.setPadding(root.getPaddingLeft(), 0, root.getPaddingRight(), root.getPaddingBottom());
        root.setLayoutParams(params);
    }


    // Height of the visible window frame; falls back to the display height on failure.
    private int getContentHeightNew() {
        try {
            Activity activity = (Activity) getContext();
            View decorView = activity.getWindow().getDecorView();
            // The result decides whether the frame's top offset is counted in the height.
            boolean showNavBar = SystemUiController.shouldHideNavBar();

            Rect viewRect = new Rect();
            decorView.getWindowVisibleDisplayFrame(viewRect);

            int bottom = viewRect.height();

            int top = viewRect.top;

            int height = bottom;

            // When shouldHideNavBar returns false and the frame starts below the top, the frame's
            // bottom edge is used, which adds the top offset. For example, a frame from 80 to 2000
            // gives 1920 normally but 2000 here.
            if (!showNavBar && top > 0) {
                height = viewRect.bottom;
            }

            // A height under 10 px is treated as a failed measurement, so the catch falls back to
            // the full display height.
            if (height < 10) {
                throw new Exception("height is too small");
            }

            return height;

        } catch (Exception ex) {
            AppLog.recordThrowable(ex);
            return getContext().getResources().getDisplayMetrics().heightPixels;
        }
    }

    /**
     * Must run before the like button is usable: it caches the like views and copies both counters
     * from endViewInfo into the fields that like() changes.
     */
    private void bindViews() {

        likeCountText = findViewById(ResourceIds.like_count_text);
        likeIcon = findViewById(ResourceIds.like_icon);
        userLikeCountText = findViewById(ResourceIds.like_user_count_text);
        likeButton = findViewById(ResourceIds.like_button);
        // The total count and the user's own count start from the server data. After that, like()
        // keeps the fields and endViewInfo in step.
        likeCount = endViewInfo.getLikeCount();
        userLikeCount = endViewInfo.getUserLikeCount();
        updateLikeViews();
        likeButton.setOnClickListener(this::onLikeClick);

    }

    /**
     * Shows the next-episode block and hides the end message, which is the reverse of
     * bindEndMessage.
     */
    private void bindNextEpisode() {
        ViewGroup nextEpisodeContainer = findViewById(ResourceIds.next_episode_container);
        ViewGroup endMessageContainer = findViewById(ResourceIds.end_message_container);

        nextEpisodeContainer.setVisibility(View.VISIBLE);
        endMessageContainer.setVisibility(View.GONE);

        ImageView thumbnail = findViewById(ResourceIds.next_episode_thumbnail);
        TextView title = findViewById(ResourceIds.next_episode_title);
        TextView label = findViewById(ResourceIds.next_episode_label);

        UnitType episodeType = episodeInfo.getEpisodeType();
        ReadPermission useType = episodeInfo.getUseType();
        // Only these three permissions count as readable. Any other permission picks the plain
        // label.
        boolean isReadable = useType == ReadPermission.FREE
                || useType == ReadPermission.WAIT_FREE_READABLE
                || useType == ReadPermission.RENT_TICKET_READABLE;

        int labelResId;
        // Chooses one of four labels from two checks: volume or not, and readable or not. A free
        // volume gets next_volume_readable; a locked episode gets next_episode.
        if (episodeType == UnitType.VOLUME) {
            if (isReadable) {
                labelResId = StringRes.next_volume_readable;
            } else {
                labelResId = StringRes.next_volume;
            }
        } else {
            if (isReadable) {
                labelResId = StringRes.next_episode_readable;
            } else {
                labelResId = StringRes.next_episode;
            }
        }

        label.setText(getContext().getString(labelResId));
        nextEpisodeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the container for one second so repeated taps are ignored. The
                // analytics event is sent when the delay ends, not at the moment of the tap.
                nextEpisodeContainer.setClickable(false);
                nextEpisodeContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextEpisodeContainer.setClickable(true);
                        Analytics.INSTANCE.logEventWithParams(Analytics.EventName.VIEWER_END, new HashMap<Analytics.ParamKey, Object>() {{
                            put(Analytics.ParamKey.__EVENT_NAME, Analytics.EventName.CLK_NEXT_EPISODE);
                        }});
                    }
                }, 1 * 1000);

                // Runs immediately, before the delayed re-enable and logging.
                nextEpisodeAction.run();
            }
        });

        title.setText(episodeInfo.getIconType());

        ViewGroup.LayoutParams thumbLayout = thumbnail.getLayoutParams();

        int placeHolderResId;
        int widthResId;
        int heightResId;

        // Volumes and any product not in WEBTOON view type get the standard thumbnail size and
        // placeholder. Only webtoon episodes get the webtoon dimensions.
        if (episodeInfo.getEpisodeType() == UnitType.VOLUME || productInfo.getViewType() != ProductInfo.ViewType.WEBTOON) {
            placeHolderResId = DrawableRes.placeholder_thumbnail;
            widthResId = DimenRes.thumbnail_width;
            heightResId = DimenRes.thumbnail_height;

        } else {
            placeHolderResId = DrawableRes.placeholder_webtoon_thumbnail;
            widthResId = DimenRes.webtoon_thumbnail_width;
            heightResId = DimenRes.webtoon_thumbnail_height;
        }
        thumbLayout.width = getResources().getDimensionPixelSize(widthResId);
        thumbLayout.height = getResources().getDimensionPixelSize(heightResId);

        ImageLoaderKt.loadImage(thumbnail, episodeInfo.getDisplayText(productInfo.getViewType()), placeHolderResId, placeHolderResId, true, false, () -> null, false);

        // The width and height set above only take effect once the params are set back on the
        // view.
        thumbnail.setLayoutParams(thumbLayout);
    }

    /**
     * Fills three fixed slots from the list in order. Slots with no entry, or a null entry, are
     * made INVISIBLE rather than GONE, so they still take up layout space. With two products, the
     * third slot stays blank but keeps its place.
     */
    private void bindRecommendProducts() {
        List<RecommendProduct> recommendProducts = endViewInfo.getRecommendProducts();
        List<View> recommendsUi = new ArrayList<>();
        recommendsUi.add(0, findViewById(ResourceIds.recommend_product_1));
        recommendsUi.add(1, findViewById(ResourceIds.recommend_product_2));
        recommendsUi.add(2, findViewById(ResourceIds.recommend_product_3));
        for (int i = 0; i < 3; i++) {
            // size() >= i + 1 means index i exists, so a short list never throws here.
            if (recommendProducts != null && recommendProducts.size() >= i + 1) {
                if (recommendProducts.get(i) != null) {
                    ResizableCustomImageView thumbnail = recommendsUi.get(i).findViewById(ResourceIds.recommend_thumbnail);
                    TextView title = recommendsUi.get(i).findViewById(ResourceIds.recommend_title);
                    ImageView status = recommendsUi.get(i).findViewById(ResourceIds.recommend_status_icon);
                    ImageView type = recommendsUi.get(i).findViewById(ResourceIds.recommend_type_icon);

                    ImageLoaderKt.loadImage(thumbnail, recommendProducts.get(i).getThumbnailImageUrl(), thumbnail.getPlaceHolderResId(), 0, true, false, () -> null, false);


                    title.setText(recommendProducts.get(i).getTitle());

                    Integer icon = statusIcons.get(recommendProducts.get(i).getBmType());
                    // Stays 0 unless the band type has an icon; 0 then hides the type icon below.
                    int resId = 0;
                    if (icon != null) {
                        status.setImageResource(icon);
                        status.setVisibility(View.VISIBLE);
                    } else {
                        status.setVisibility(View.GONE);
                    }

                    // Only SMARTOON maps to a type icon; every other band type falls through with
                    // resId 0.
                    switch (recommendProducts.get(i).getBandType()) {
                        case SMARTOON:
                            resId = DrawableRes.ic_smartoon;
                            break;
                    }

                    if (resId > 0) {
                        type.setVisibility(View.VISIBLE);
                        type.setImageResource(resId);
                    } else {
                        type.setVisibility(View.GONE);
                    }

                    Integer badgeResId = badgeIcons.get(recommendProducts.get(i).getIconType());

                    if (badgeResId != null) {
                        // The badge goes at the start of the title with 3 dp of padding. When
                        // there is no badge, both are cleared so no badge or gap remains.
                        title.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), badgeResId), null, null, null);
                        title.setCompoundDrawablePadding(DimenUtils.dpToPx(3));
                    } else {
                        title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        title.setCompoundDrawablePadding(0);
                    }

                    // Copied into locals so the click lambda captures this product's values.
                    String torosId = endViewInfo.getTorosRecommendId();
                    String scheme = recommendProducts.get(i).getScheme();
                    int torosPosition = recommendProducts.get(i).getTorosItemPosition();
                    long nextProductId = recommendProducts.get(i).getProductId();

                    recommendsUi.get(i).setOnClickListener(v -> onRecommendClick(scheme, torosId, torosPosition, nextProductId, v));

                } else {
                    recommendsUi.get(i).setVisibility(View.INVISIBLE);
                }
            } else {
                recommendsUi.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A null or empty list hides the whole section and recentres the content. Otherwise the three
     * slots are filled.
     */
    private void bindRecommendOrHide(List<RecommendProduct> recommendProducts) {

        if (recommendProducts == null || recommendProducts.isEmpty()) {
            findViewById(ResourceIds.recommend_section).setVisibility(View.GONE);
            fixRecommendLayout();
        } else {
            bindRecommendProducts();
        }
    }

    /**
     * Upper limit for the user's own like count; taps past it still refresh the total text but do
     * not count.
     */
    final int maxLikes = 10;
    private int likeCount;
    private int userLikeCount;

    private void onLikeClick(View v) {
        like();
    }

    /**
     * Opens the product's link with its recommendation id and position. It then posts the close
     * event and finishes the viewer activity. Logging runs after finish() is called.
     */
    private void onRecommendClick(String scheme, String torosId, int torosPosition, long nextProductId, View v) {
        // The last argument labels the navigation with the chosen product's id.
        IntentNavigator.openLinkWithIndex(v.getContext(), scheme, torosId, torosPosition, "welmevan - " + nextProductId);
        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_EPISODE_LIST_NOTIFICATION_EVENT_CLOSE");
        ((BaseViewerActivity) getContext()).finish();

        Analytics.INSTANCE.logEventWithParams(Analytics.EventName.VIEWER_END, new HashMap<Analytics.ParamKey, Object>() {{
            put(Analytics.ParamKey.__EVENT_NAME, Analytics.EventName.CLK_RECOMMEND_PRODUCT);
        }});
        sendRecommendClickLog(nextProductId);
    }

    private void like() {
        // The user's own like count is capped at maxLikes
        if (activity != null && userLikeCount < maxLikes) {
            activity.incrementUnlockCount();
            ++likeCount;
            endViewInfo.setLikeCount(likeCount);
            endViewInfo.setUserLikeCount(userLikeCount + 1);
            likeIcon.setVisibility(View.INVISIBLE);
            userLikeCountText.setVisibility(View.VISIBLE);
            playLikeAnimation();

            Analytics.INSTANCE.logEventWithParams(Analytics.EventName.VIEWER_END, new HashMap<Analytics.ParamKey, Object>() {{
                put(Analytics.ParamKey.__EVENT_NAME, Analytics.EventName.CLK_LIKE);
            }});
        }

        // The total is redrawn on every tap, counted or not, using locale number grouping.
        likeCountText.setText(NumberFormat.getInstance().format(likeCount));
        // The field is raised after the check, so it catches up with the value already written to
        // endViewInfo. From 3, a tap gives 4 and shows "4". At 10, the tap does not count, the
        // field briefly becomes 11 and is set back to 10, and the text stays at "10".
        if (++userLikeCount == maxLikes + 1) {
            userLikeCount = maxLikes;
        } else {
            userLikeCountText.setText(String.valueOf(userLikeCount));
        }
    }

    /**
     * Sets the initial like state: a positive user count shows the filled icon and the number,
     * while zero shows the empty icon and hides the number.
     */
    private void updateLikeViews() {
        likeCountText.setText(NumberFormat.getInstance().format(likeCount));
        if (userLikeCount > 0) {
            likeIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.ic_like_on));
            userLikeCountText.setText(String.valueOf(userLikeCount));
            userLikeCountText.setVisibility(View.VISIBLE);
        } else {
            likeIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.ic_like_off));
            userLikeCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a fresh Lottie view for each tap, so rapid taps play overlapping animations. Each view
     * removes itself from the container when it ends or is cancelled.
     */
    private void playLikeAnimation() {
        ConstraintLayout container = findViewById(ResourceIds.like_animation_container);
        ViewGroup.MarginLayoutParams lp = new ConstraintLayout.LayoutParams(getResources().getDimensionPixelSize(DimenRes.like_animation_size),
                getResources().getDimensionPixelSize(DimenRes.like_animation_size));
        lp.setMargins(0, getResources().getDimensionPixelSize(DimenRes.like_animation_top_margin), 0, 0);

        LottieAnimationView likeAnim = new LottieAnimationView(getContext());
        // A generated id is needed so the ConstraintSet below can attach constraints to this new
        // view.
        likeAnim.setId(View.generateViewId());
        likeAnim.setAnimation(AnimationRes.like_animation);
        likeAnim.setRepeatCount(0);
        likeAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Each animation removes its own view from the container when it stops.
                pendingAnimations.decrementAndGet();
                container.removeView(likeAnim);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pendingAnimations.decrementAndGet();
                container.removeView(likeAnim);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                pendingAnimations.incrementAndGet();
            }
        });
        container.addView(likeAnim, lp);

        ConstraintSet set = new ConstraintSet();
        // The set copies the container's current constraints, so applying it keeps the other
        // children in place.
        set.clone(container);
        // In ConstraintSet, 6 and 7 are START and END, 3 and 4 are TOP and BOTTOM, and 0 is the
        // parent id. The animation is centred horizontally and placed between the bottom of the
        // anchor and the top of the like count.
        set.connect(likeAnim.getId(), 6, 0, 6);
        set.connect(likeAnim.getId(), 7, 0, 7);
        set.connect(likeAnim.getId(), 3, ResourceIds.like_animation_anchor, 4);
        set.connect(likeAnim.getId(), 4, ResourceIds.like_count_text, 3);
        set.applyTo(container);

        likeAnim.playAnimation();
    }

    /**
     * Records a click from the recommendation exit of the current product, identified by its
     * product id and recent id, to the home of the chosen product.
     */
    private void sendRecommendClickLog(Long productId) {
        AnalyticsTracker.INSTANCE.trackTransition(new StartPoint(
                        SectionTypes.ExitAction.RECOMMEND.getValue(),
                        String.valueOf(productInfo.getProductId()),
                        String.valueOf(productInfo.getRecentId())),
                new EndPoint(
                        HomeSection.PRODUCT_HOME.getValue(),
                        String.valueOf(productId)),
                ActionType.CLICK);
    }

    private void bindEndMessage() {
        ViewGroup nextEpisodeContainer = findViewById(ResourceIds.next_episode_container);
        ViewGroup endMessageContainer = findViewById(ResourceIds.end_message_container);
        TextView endMessage = endMessageContainer.findViewById(ResourceIds.end_message_text);

        int textResId;
        // The checks run in priority order: not open, then web-only, then series magazine, then
        // finished versus ongoing. A closed product gets the not-open message whatever its other
        // fields say.
        if (productInfo.getSaleStatus() != ProductInfo.SaleStatus.OPEN) {
            textResId = StringRes.end_message_not_open;
        } else if (productInfo.getPayType() == AppSaleType.WEB_ONLY) {
            textResId = StringRes.end_message_web_only;
        } else if (productInfo.getProductKindValue() == ProductInfo.ProductKind.SERIES_MAGAZINE) {
            textResId = StringRes.end_message_series_magazine;
        } else {
            if (productInfo.getPublishStatus() == ProductInfo.SerialStatus.FINISH) {
                textResId = StringRes.end_message_finished;
            } else {
                textResId = StringRes.end_message_ongoing;
            }
        }
        endMessage.setText(textResId);

        nextEpisodeContainer.setVisibility(View.GONE);
        endMessageContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Must be called after construction to fill the view. Any exception inside it is logged and
     * leaves the view partly bound.
     */
    public void render() {
        try {
            if (isInEditMode()) {
                return;
            }

            // In any mode other than horizontal, the root view is made at least as tall as the
            // visible window, so the panel fills a full screen.
            if (activity.getCurrentViewingMode() != Orientation.HORIZONTAL) {
                getRootView().setMinimumHeight(getContentHeightNew());
            }

            // Runs first because the branches below assume the like views are wired. Both branches
            // end by setting the visibility of both containers.
            bindViews();
            // A missing episode, or one whose icon type is blank, means there is no next episode
            // to show, so the end message is used.
            if (episodeInfo != null && !TextUtil.isBlankOrNullString(episodeInfo.getIconType())) {
                bindNextEpisode();
            } else {
                bindEndMessage();
            }
            // Runs after either branch, so the recommendations are handled whether or not a next
            // episode exists.
            bindRecommendOrHide(endViewInfo.getRecommendProducts());

        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (onAttachAction != null) {
            onAttachAction.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
