/*
 * Gives resource ids from com.telnelor.fr.R fixed names that other code reads, grouped into nested
 * holder classes. Apart from the single build flag IS_OPEN_TO_USER, every field holds one R value
 * and computes nothing. The holders share no state and need no call order. A group's name does not
 * always match the R type of its fields, so the R type on the right of each field decides which
 * Android lookup a caller must use: inflate, findViewById, getString, getColor,
 * getDimensionPixelSize or a theme argument.
 */
package app.res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class AppResourceIds {

    /**
     * An R.layout id under an upper-case name, unlike its neighbours. Inflate it with
     * LayoutInflater or pass it to setContentView; it is not a view id for findViewById.
     */
    public static final int BULK_BUY_BOTTOM_SHEET = com.telnelor.fr.R.layout.bulk_buy_bottom_sheet;
    /** Production build: the app is open to users (no sandbox, no developer switches). */
    public static final boolean IS_OPEN_TO_USER = true;
    /**
     * The active and inactive texts of one label are two separate string ids. Switching state
     * means passing the other id to getString or setText; neither string is derived from the
     * other.
     */
    public static final int editorActiveLabel = com.telnelor.fr.R.string.editorActiveLabel;
    public static final int editorInactiveLabel = com.telnelor.fr.R.string.editorInactiveLabel;
    /**
     * An R.string id; read it with getString before putting it into a share intent or a view.
     */
    public static final int shareProductText = com.telnelor.fr.R.string.shareProductText;

    /**
     * Has the same simple name as the top-level app.res.AnimationRes, which holds other raw ids
     * such as like_animation. An import of app.res.AnimationRes therefore does not reach these
     * envelope fields; refer to this class as AppResourceIds.AnimationRes.
     */
    public static final class AnimationRes {
        /**
         * Raw resource ids for one, two and three tickets. A caller that maps a ticket count to
         * one of them can only cover counts 1 to 3, because no other count has a field here.
         */
        public static final int envelopeOneTicket = com.telnelor.fr.R.raw.envelope_one_ticket;
        public static final int envelopeThreeTickets = com.telnelor.fr.R.raw.envelope_three_tickets;
        public static final int envelopeTwoTickets = com.telnelor.fr.R.raw.envelope_two_tickets;

        /**
         * The private constructor keeps the holder from being instantiated; its fields are read
         * statically.
         */
        private AnimationRes() {
        }
    }

    /**
     * Every field here is an R.anim id. Load them with AnimationUtils.loadAnimation, or pass them
     * to Activity.overridePendingTransition, which takes the enter animation first and the exit
     * animation second.
     */
    public static final class AttrIds {
        public static final int bottomBarAnimation = com.telnelor.fr.R.anim.bottom_bar_animation;
        /**
         * Keep enterAnimation and exitAnimation in this order when passing both to
         * overridePendingTransition. Swapping them plays each animation on the wrong screen of the
         * transition.
         */
        public static final int enterAnimation = com.telnelor.fr.R.anim.enter_animation;
        public static final int exitAnimation = com.telnelor.fr.R.anim.exit_animation;

        private AttrIds() {
        }
    }

    /**
     * Mixes R.color and R.dimen ids. Colors go through ContextCompat.getColor and sizes through
     * getDimensionPixelSize or getDimension. Passing an id to the lookup for another resource type
     * fails with Resources.NotFoundException, so check the R type on the right before using a
     * field.
     */
    public static final class ColorIds {
        /**
         * An R.dimen id despite its place in this group. getDimensionPixelSize rounds the size to
         * whole pixels, and a nonzero size never becomes zero.
         */
        public static final int bannerTopMargin = com.telnelor.fr.R.dimen.bannerTopMargin;
        /**
         * The envelope colors come in four sets of back, front and side: default, easter,
         * valentine and welcome. A caller drawing one envelope takes all three parts from the same
         * set, so a new theme needs three new fields.
         */
        public static final int defaultEnvelopeBack = com.telnelor.fr.R.color.defaultEnvelopeBack;
        public static final int defaultEnvelopeFront = com.telnelor.fr.R.color.defaultEnvelopeFront;
        public static final int defaultEnvelopeSide = com.telnelor.fr.R.color.defaultEnvelopeSide;
        public static final int easterEnvelopeBack = com.telnelor.fr.R.color.easterEnvelopeBack;
        public static final int easterEnvelopeFront = com.telnelor.fr.R.color.easterEnvelopeFront;
        public static final int easterEnvelopeSide = com.telnelor.fr.R.color.easterEnvelopeSide;
        /**
         * An R.dimen id; read it as pixels with getDimensionPixelSize, not with getColor.
         */
        public static final int headerImageCornerRadius = com.telnelor.fr.R.dimen.headerImageCornerRadius;
        /**
         * The pick slot and the promotion groups each have a page margin and a side padding as
         * separate dimens. Changing the look of one carousel means changing both of its values.
         */
        public static final int pickSlotPageMargin = com.telnelor.fr.R.dimen.pickSlotPageMargin;
        public static final int pickSlotSidePadding = com.telnelor.fr.R.dimen.pickSlotSidePadding;
        public static final int promotionPageMargin = com.telnelor.fr.R.dimen.promotionPageMargin;
        public static final int promotionSidePadding = com.telnelor.fr.R.dimen.promotionSidePadding;
        /**
         * The theme slot and theme swipe sizes are all R.dimen ids. Read them as pixels with
         * getDimensionPixelSize, like the other dimens in this group.
         */
        public static final int themeSlotItemMargin = com.telnelor.fr.R.dimen.themeSlotItemMargin;
        public static final int themeSlotPadding = com.telnelor.fr.R.dimen.themeSlotPadding;
        public static final int themeSwipeItemGap = com.telnelor.fr.R.dimen.themeSwipeItemGap;
        public static final int themeSwipeSideGap = com.telnelor.fr.R.dimen.themeSwipeSideGap;
        public static final int valentineEnvelopeBack = com.telnelor.fr.R.color.valentineEnvelopeBack;
        public static final int valentineEnvelopeFront = com.telnelor.fr.R.color.valentineEnvelopeFront;
        public static final int valentineEnvelopeSide = com.telnelor.fr.R.color.valentineEnvelopeSide;
        public static final int welcomeEnvelopeBack = com.telnelor.fr.R.color.welcomeEnvelopeBack;
        public static final int welcomeEnvelopeFront = com.telnelor.fr.R.color.welcomeEnvelopeFront;
        public static final int welcomeEnvelopeSide = com.telnelor.fr.R.color.welcomeEnvelopeSide;

        private ColorIds() {
        }
    }

    /**
     * Holds only one R.dimen id; read it with getDimensionPixelSize.
     */
    public static final class DimenIds {
        public static final int carouselEdgeMargin = com.telnelor.fr.R.dimen.carouselEdgeMargin;

        private DimenIds() {
        }
    }

    /**
     * Every field here is an R.drawable id, usable with setImageResource, with
     * ContextCompat.getDrawable, or as a placeholder for an image load.
     */
    public static final class DrawableIds {
        public static final int headerImagePlaceholder = com.telnelor.fr.R.drawable.header_image_placeholder;
        /**
         * Selected and unselected page indicator drawables come as a pair. A caller swaps between
         * the two ids as the current page changes.
         */
        public static final int indicatorSelected = com.telnelor.fr.R.drawable.indicator_selected;
        public static final int indicatorUnselected = com.telnelor.fr.R.drawable.indicator_unselected;
        /**
         * newIcon and upIcon are separate drawables from updateNewIcon and updateUpIcon. Each pair
         * has its own R id, so replacing one image leaves the other pair as it was.
         */
        public static final int newIcon = com.telnelor.fr.R.drawable.new_icon;
        public static final int placeholderImage = com.telnelor.fr.R.drawable.placeholder_image;
        public static final int placeholderThumbnail = com.telnelor.fr.R.drawable.placeholder_thumbnail;
        public static final int smartoonBadge = com.telnelor.fr.R.drawable.smartoon_badge;
        public static final int smartoonIcon = com.telnelor.fr.R.drawable.smartoon_icon;
        public static final int upIcon = com.telnelor.fr.R.drawable.up_icon;
        public static final int updateNewIcon = com.telnelor.fr.R.drawable.update_new_icon;
        public static final int updateUpIcon = com.telnelor.fr.R.drawable.update_up_icon;
        public static final int waitFreeBadge = com.telnelor.fr.R.drawable.wait_free_badge;
        public static final int waitFreeIcon = com.telnelor.fr.R.drawable.wait_free_icon;

        private DrawableIds() {
        }
    }

    /**
     * Every field here is an R.layout id, to inflate or pass to setContentView, even though the
     * group name suggests view ids. Several field names differ from their layout file names, so
     * search by the R name on the right when tracing a layout back to its callers.
     */
    public static final class IdIds {
        public static final int comingSoon = com.telnelor.fr.R.layout.coming_soon;
        public static final int comingSoonEmpty = com.telnelor.fr.R.layout.comingsoon_empty_view;
        /**
         * comingSoonList names the fragment_new_release layout, not a layout with "coming soon" in
         * its file name.
         */
        public static final int comingSoonList = com.telnelor.fr.R.layout.fragment_new_release;
        public static final int constraintText = com.telnelor.fr.R.layout.constraint_text;
        public static final int dialogLayout = com.telnelor.fr.R.layout.dialog_layout;
        public static final int imageButtonBar = com.telnelor.fr.R.layout.image_button_bar;
        public static final int imageText = com.telnelor.fr.R.layout.image_text;
        public static final int layoutCardItem = com.telnelor.fr.R.layout.layout_card_item;
        public static final int layoutImageCard = com.telnelor.fr.R.layout.layout_image_card;
        public static final int layoutImageTextItem = com.telnelor.fr.R.layout.layout_image_text_item;
        public static final int layoutMainTabActivity = com.telnelor.fr.R.layout.layout_main_tab_activity;
        public static final int layoutPager = com.telnelor.fr.R.layout.layout_pager;
        public static final int layoutSaleTypeTab = com.telnelor.fr.R.layout.component_sale_type_tab;
        public static final int layoutSignupForm = com.telnelor.fr.R.layout.layout_signup_form;
        public static final int layoutVideoPlayer = com.telnelor.fr.R.layout.layout_video_player;
        public static final int layoutWeeklyMission = com.telnelor.fr.R.layout.layout_weekly_mission;
        /**
         * lottieButton names the dialog_gift_ticket_animation layout, which is inflated whole, not
         * a single button id.
         */
        public static final int lottieButton = com.telnelor.fr.R.layout.dialog_gift_ticket_animation;
        public static final int newReleaseItem = com.telnelor.fr.R.layout.item_new_release_product;
        public static final int plainLayout = com.telnelor.fr.R.layout.plain_layout;
        public static final int productItem = com.telnelor.fr.R.layout.product_item;
        public static final int recyclerList = com.telnelor.fr.R.layout.recycler_list;
        public static final int resizableImage = com.telnelor.fr.R.layout.resizable_image;
        /**
         * The one snake_case name in this group; it points to the bottom_sheet_special_offer
         * layout file.
         */
        public static final int special_offer_bottom_sheet = com.telnelor.fr.R.layout.bottom_sheet_special_offer;
        public static final int themeProductItem = com.telnelor.fr.R.layout.theme_product_item;
        public static final int tripleRecycler = com.telnelor.fr.R.layout.triple_recycler;

        private IdIds() {
        }
    }

    /**
     * Every field here is an R.id view id. Look a view up with findViewById only after the layout
     * that holds it is set or inflated. findViewById returns null when the current layout lacks
     * the id, so callers handle null as CustomAlertDialog does with safe calls.
     */
    public static final class ResourceIds {
        public static final int actionButton = com.telnelor.fr.R.id.action_button;
        public static final int animationView = com.telnelor.fr.R.id.animation_view;
        public static final int appBarLayout = com.telnelor.fr.R.id.app_bar_layout;
        public static final int arrowImage = com.telnelor.fr.R.id.arrowImage;
        public static final int badgeImage = com.telnelor.fr.R.id.badge_image;
        public static final int badgeLabelText = com.telnelor.fr.R.id.badgeLabelText;
        public static final int badgeText = com.telnelor.fr.R.id.badgeText;
        public static final int bandTypeBadge = com.telnelor.fr.R.id.bandTypeBadge;
        public static final int bmTypeBadge = com.telnelor.fr.R.id.bm_type_badge;
        public static final int captionText = com.telnelor.fr.R.id.captionText;
        public static final int cardImage = com.telnelor.fr.R.id.cardImage;
        public static final int cardText = com.telnelor.fr.R.id.cardText;
        public static final int contentLayout = com.telnelor.fr.R.id.contentLayout;
        public static final int coordinatorLayout = com.telnelor.fr.R.id.coordinatorLayout;
        public static final int coverImage = com.telnelor.fr.R.id.cover_image;
        public static final int descriptionLabel = com.telnelor.fr.R.id.descriptionLabel;
        public static final int detailBannerImage = com.telnelor.fr.R.id.detailBannerImage;
        public static final int detailCaptionText = com.telnelor.fr.R.id.detailCaptionText;
        public static final int detailCoverImage = com.telnelor.fr.R.id.detailCoverImage;
        public static final int detailDescriptionText = com.telnelor.fr.R.id.detailDescriptionText;
        public static final int detailFooterLayout = com.telnelor.fr.R.id.detailFooterLayout;
        public static final int detailHeaderImage = com.telnelor.fr.R.id.detailHeaderImage;
        public static final int detailInfoLayout = com.telnelor.fr.R.id.detailInfoLayout;
        public static final int detailInfoText = com.telnelor.fr.R.id.detailInfoText;
        public static final int detailInfoValueText = com.telnelor.fr.R.id.detailInfoValueText;
        public static final int detailLabelText = com.telnelor.fr.R.id.detailLabelText;
        public static final int detailNoteText = com.telnelor.fr.R.id.detailNoteText;
        public static final int detailSecondTagText = com.telnelor.fr.R.id.detailSecondTagText;
        public static final int detailStatusText = com.telnelor.fr.R.id.detailStatusText;
        public static final int detailTagDivider = com.telnelor.fr.R.id.detailTagDivider;
        public static final int detailTagIcon = com.telnelor.fr.R.id.detailTagIcon;
        public static final int detailTagLayout = com.telnelor.fr.R.id.detailTagLayout;
        public static final int detailTagText = com.telnelor.fr.R.id.detailTagText;
        public static final int detailText = com.telnelor.fr.R.id.detailText;
        public static final int detailThirdTagText = com.telnelor.fr.R.id.detailThirdTagText;
        public static final int detailThumbnail = com.telnelor.fr.R.id.detailThumbnail;
        public static final int detailTitleText = com.telnelor.fr.R.id.detailTitleText;
        public static final int divider = com.telnelor.fr.R.id.divider;
        public static final int extraLayout = com.telnelor.fr.R.id.extraLayout;
        public static final int extraText = com.telnelor.fr.R.id.extraText;
        public static final int firstList = com.telnelor.fr.R.id.firstList;
        public static final int frameTitleText = com.telnelor.fr.R.id.frameTitleText;
        public static final int guideline = com.telnelor.fr.R.id.guideline;
        public static final int headerImage = com.telnelor.fr.R.id.headerImage;
        public static final int headerLayout = com.telnelor.fr.R.id.headerLayout;
        public static final int iconImage = com.telnelor.fr.R.id.icon_image;
        public static final int iconView = com.telnelor.fr.R.id.iconView;
        /**
         * imageButton1 keeps the R name; the numbered names after it map to share buttons: 2
         * Facebook, 3 Instagram, 4 the system share, 5 Twitter, 6 WhatsApp. Keep the field names
         * as they are when tracing a button, because the R names, not the numbers, tell which
         * share target a view is.
         */
        public static final int imageButton1 = com.telnelor.fr.R.id.imageButton1;
        public static final int imageButton2 = com.telnelor.fr.R.id.shareFacebookButton;
        public static final int imageButton3 = com.telnelor.fr.R.id.shareInstagramButton;
        public static final int imageButton4 = com.telnelor.fr.R.id.shareOsButton;
        public static final int imageButton5 = com.telnelor.fr.R.id.shareTwitterButton;
        public static final int imageButton6 = com.telnelor.fr.R.id.shareWhatsappButton;
        public static final int imageCardContentLayout = com.telnelor.fr.R.id.imageCardContentLayout;
        public static final int imageCardIcon = com.telnelor.fr.R.id.imageCardIcon;
        public static final int imageCardImage = com.telnelor.fr.R.id.imageCardImage;
        public static final int imageView = com.telnelor.fr.R.id.image_view;
        public static final int includedLayout = com.telnelor.fr.R.id.includedLayout;
        public static final int labelText = com.telnelor.fr.R.id.label_text;
        public static final int leadingImage = com.telnelor.fr.R.id.leadingImage;
        public static final int lineView = com.telnelor.fr.R.id.lineView;
        public static final int lottieView = com.telnelor.fr.R.id.lottieView;
        public static final int mainTabLayout = com.telnelor.fr.R.id.mainTabLayout;
        public static final int markImage = com.telnelor.fr.R.id.mark_image;
        public static final int messageText = com.telnelor.fr.R.id.messageText;
        public static final int missionDivider = com.telnelor.fr.R.id.missionDivider;
        public static final int missionFirstCountText = com.telnelor.fr.R.id.missionFirstCountText;
        public static final int missionImage = com.telnelor.fr.R.id.missionImage;
        public static final int missionSecondCountText = com.telnelor.fr.R.id.missionSecondCountText;
        public static final int overlayImage = com.telnelor.fr.R.id.overlayImage;
        public static final int pageIndicator = com.telnelor.fr.R.id.pageIndicator;
        public static final int pagerAlertIcon = com.telnelor.fr.R.id.pagerAlertIcon;
        public static final int pagerContainer = com.telnelor.fr.R.id.pagerContainer;
        public static final int pagerContentLayout = com.telnelor.fr.R.id.pagerContentLayout;
        public static final int pagerCrossIcon = com.telnelor.fr.R.id.pagerCrossIcon;
        public static final int pagerMessageText = com.telnelor.fr.R.id.pagerMessageText;
        public static final int pagerTitleText = com.telnelor.fr.R.id.pagerTitleText;
        public static final int pinImage = com.telnelor.fr.R.id.pinImage;
        public static final int priceText = com.telnelor.fr.R.id.priceText;
        public static final int productDescription = com.telnelor.fr.R.id.productDescription;
        public static final int productTitle = com.telnelor.fr.R.id.product_title;
        public static final int recyclerView = com.telnelor.fr.R.id.recycler_view;
        public static final int resourceIdRelativeLayout = com.telnelor.fr.R.id.resourceIdRelativeLayout;
        public static final int secondList = com.telnelor.fr.R.id.secondList;
        public static final int separatorView = com.telnelor.fr.R.id.separatorView;
        public static final int sideImage = com.telnelor.fr.R.id.sideImage;
        public static final int signupDivider1 = com.telnelor.fr.R.id.signupDivider1;
        public static final int signupDivider12 = com.telnelor.fr.R.id.signupDivider12;
        public static final int signupDivider13 = com.telnelor.fr.R.id.signupDivider13;
        public static final int signupDivider14 = com.telnelor.fr.R.id.signupDivider14;
        public static final int signupDividerForm = com.telnelor.fr.R.id.signupDividerForm;
        public static final int signupEmailInput = com.telnelor.fr.R.id.signupEmailInput;
        public static final int signupGuideline = com.telnelor.fr.R.id.signupGuideline;
        public static final int signupHelpText = com.telnelor.fr.R.id.signupHelpText;
        public static final int signupLoginText = com.telnelor.fr.R.id.signupLoginText;
        public static final int signupNicknameInput = com.telnelor.fr.R.id.signupNicknameInput;
        public static final int signupNoticeText = com.telnelor.fr.R.id.signupNoticeText;
        public static final int signupPasswordInput = com.telnelor.fr.R.id.signupPasswordInput;
        public static final int signupSubmitButton = com.telnelor.fr.R.id.signupSubmitButton;
        public static final int spacer = com.telnelor.fr.R.id.spacer;
        public static final int starImage = com.telnelor.fr.R.id.starImage;
        public static final int subtitleText = com.telnelor.fr.R.id.subtitleText;
        public static final int tabLayout = com.telnelor.fr.R.id.tab_layout;
        public static final int thirdList = com.telnelor.fr.R.id.thirdList;
        public static final int thumbnail = com.telnelor.fr.R.id.thumbnail;
        public static final int thumbnailContainer = com.telnelor.fr.R.id.thumbnailContainer;
        public static final int thumbnailImage = com.telnelor.fr.R.id.thumbnail_image;
        public static final int titleLabel = com.telnelor.fr.R.id.titleLabel;
        public static final int titleText = com.telnelor.fr.R.id.title_text;
        public static final int videoCountText = com.telnelor.fr.R.id.videoCountText;
        public static final int videoDurationText = com.telnelor.fr.R.id.videoDurationText;
        public static final int videoPlayImage = com.telnelor.fr.R.id.videoPlayImage;
        public static final int videoThumbImage = com.telnelor.fr.R.id.videoThumbImage;
        public static final int videoTitleText = com.telnelor.fr.R.id.videoTitleText;
        public static final int videoView = com.telnelor.fr.R.id.videoView;
        public static final int viewPager = com.telnelor.fr.R.id.view_pager;
        public static final int weeklyMissionLayout = com.telnelor.fr.R.id.weeklyMissionLayout;
        public static final int weeklyMissionProgressText = com.telnelor.fr.R.id.weeklyMissionProgressText;
        public static final int weeklyMissionRewardCard = com.telnelor.fr.R.id.weeklyMissionRewardCard;
        public static final int weeklyMissionRewardText = com.telnelor.fr.R.id.weeklyMissionRewardText;
        public static final int weeklyMissionThumbnail = com.telnelor.fr.R.id.weeklyMissionThumbnail;
        public static final int weeklyMissionTitleText = com.telnelor.fr.R.id.weeklyMissionTitleText;

        private ResourceIds() {
        }
    }

    /**
     * Mixes R.color and R.string ids. checkEnvironmentStatusBar and the two prize button colors go
     * through ContextCompat.getColor. defaultWaitingDialog and recentProductsTitle go through
     * getString. A color id passed to getString fails with Resources.NotFoundException.
     */
    public static final class StringIds {
        public static final int checkEnvironmentStatusBar = com.telnelor.fr.R.color.checkEnvironmentStatusBar;
        public static final int defaultWaitingDialog = com.telnelor.fr.R.string.defaultWaitingDialog;
        /**
         * A pair of text colors for the active and inactive prize button. A caller changing the
         * button's state sets the other color id; neither color is computed from the other.
         */
        public static final int prizeButtonTextActive = com.telnelor.fr.R.color.prizeButtonTextActive;
        public static final int prizeButtonTextInactive = com.telnelor.fr.R.color.prizeButtonTextInactive;
        public static final int recentProductsTitle = com.telnelor.fr.R.string.recentProductsTitle;

        private StringIds() {
        }
    }

    /**
     * Every field here is an R.string id, read with getString or passed to setText, which takes a
     * string resource id.
     */
    public static final class StringRes {
        public static final int COMMON_ERROR_TEXT = com.telnelor.fr.R.string.COMMON_ERROR_TEXT;
        /**
         * Cancel and OK keep the capitalised names of their R entries, so a search by name finds
         * both the field and the resource.
         */
        public static final int Cancel = com.telnelor.fr.R.string.Cancel;
        public static final int OK = com.telnelor.fr.R.string.OK;
        public static final int PROGRESS_TEXT = com.telnelor.fr.R.string.PROGRESS_TEXT;
        /**
         * Only the resource id of the host string is kept here. The text itself comes from
         * getString at run time, so changing it takes only a resource edit.
         */
        public static final int appLinkHost = com.telnelor.fr.R.string.app_link_host;
        public static final int attendanceLoadError = com.telnelor.fr.R.string.attendanceLoadError;
        public static final int attendanceNotFound = com.telnelor.fr.R.string.attendanceNotFound;
        public static final int billing_error_message = com.telnelor.fr.R.string.billing_error_message;
        public static final int bookmark_sorting_order_hint = com.telnelor.fr.R.string.bookmark_sorting_order_hint;
        public static final int coin_info_bonus_coin = com.telnelor.fr.R.string.coin_info_bonus_coin;
        public static final int coin_info_buy_coin = com.telnelor.fr.R.string.coin_info_buy_coin;
        public static final int coin_limit_error_message = com.telnelor.fr.R.string.coin_limit_error_message;
        /**
         * The string resource sets the number and type of format arguments. A getString call with
         * formatArgs must match them, or formatting throws at run time.
         */
        public static final int countProgressFormat = com.telnelor.fr.R.string.countProgressFormat;
        public static final int header_my_coin_info = com.telnelor.fr.R.string.header_my_coin_info;
        public static final int history_sorting_order_hint = com.telnelor.fr.R.string.history_sorting_order_hint;
        public static final int networkError = com.telnelor.fr.R.string.networkError;
        public static final int pack_buy_complete_message = com.telnelor.fr.R.string.pack_buy_complete_message;
        public static final int pack_buy_error_message = com.telnelor.fr.R.string.pack_buy_error_message;
        public static final int product_details_error_message = com.telnelor.fr.R.string.product_details_error_message;
        public static final int purchased_sorting_order_hint = com.telnelor.fr.R.string.purchased_sorting_order_hint;
        public static final int retry_after_jp = com.telnelor.fr.R.string.retry_after_jp;
        public static final int retry_jp = com.telnelor.fr.R.string.retry_jp;
        /**
         * The five tab_bar titles and the five sorting_order_hint strings pair up by prefix:
         * bookmark, history, purchased, update and wuf. A new tab needs a title and a hint.
         */
        public static final int tab_bar_bookmark = com.telnelor.fr.R.string.tab_bar_bookmark;
        public static final int tab_bar_history = com.telnelor.fr.R.string.tab_bar_history;
        public static final int tab_bar_purchased = com.telnelor.fr.R.string.tab_bar_purchased;
        public static final int tab_bar_update = com.telnelor.fr.R.string.tab_bar_update;
        public static final int tab_bar_wuf = com.telnelor.fr.R.string.tab_bar_wuf;
        public static final int tab_genre_category_all = com.telnelor.fr.R.string.tab_genre_category_all;
        public static final int unknownError = com.telnelor.fr.R.string.unknownError;
        public static final int update_sorting_order_hint = com.telnelor.fr.R.string.update_sorting_order_hint;
        public static final int volumeListTitle = com.telnelor.fr.R.string.volumeListTitle;
        public static final int waitFreeListTitle = com.telnelor.fr.R.string.waitFreeListTitle;
        public static final int wuf_sorting_order_hint = com.telnelor.fr.R.string.wuf_sorting_order_hint;

        private StringRes() {
        }
    }

    /**
     * Both fields are R.style ids, passed as the theme argument of a Dialog constructor, as in
     * Dialog(context, themeResId). They are not view or layout ids.
     */
    public static final class ThemeRes {
        public static final int loadingDialogTheme = com.telnelor.fr.R.style.loadingDialogTheme;
        public static final int messageDialogTheme = com.telnelor.fr.R.style.messageDialogTheme;

        private ThemeRes() {
        }
    }

    /**
     * The outer class is never instantiated either; every member is static and read through
     * AppResourceIds or one of its nested holders.
     */
    private AppResourceIds() {
    }
}
