/*
 * Maps each HomeSlotType to the holder that renders it and inflates that holder's binding from the
 * parent's context. Every branch inflates with attachToParent false, because RecyclerView attaches
 * item views itself. homeType goes only to holders whose constructor takes it, and screenWidth
 * only to RecentProductsViewHolder. The when is returned as a value and has no else branch, so it
 * must list every HomeSlotType; a new slot type will not compile until it has a branch here.
 */
package app.home.slot

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.CardItemBinding
import app.binding.ConstraintTextBinding
import app.binding.CoverImageBaseBinding
import app.binding.DualImageItemBinding
import app.binding.IconTextBinding
import app.binding.ThemeBannerItemBinding
import app.binding.ImageTextBindingBase
import app.binding.IndicatorPagerBinding
import app.binding.LottieBinding2
import app.binding.PlainBinding
import app.binding.PromotionBinding
import app.binding.RecyclerBinding
import app.binding.RecyclerBinding2
import app.binding.RecyclerListBinding
import app.binding.SectionHeaderBinding
import app.binding.SlotFragmentBaseBinding
import app.binding.BannerItemBinding
import app.binding.SnsShareBinding
import app.binding.ThemeBaseBinding
import app.binding.ThemeGridBinding
import app.binding.ThemeItemBinding
import app.binding.ThemeSwitchBinding
import com.telnelor.fr.base.HomeTab
import home.slot.HomeSlotType

class SlotViewHolderFactory {

    fun createViewHolder(parent: ViewGroup, slotItemType: HomeSlotType, homeType: HomeTab, screenWidth: Int) : SlotViewHolder<*>{

        // Taken from the parent's context, so inflated views use the parent's theme.
        val layoutInflater = LayoutInflater.from(parent.context)

        return when(slotItemType) {

            // main home slots
            HomeSlotType.PROMOTION -> {
                // The PROMOTION data must be PromotionSlotData, since bind casts to the holder's
                // type without a check.
                PromotionViewHolder(
                    PromotionBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    ),
                    homeType
                )
            }
            HomeSlotType.WELCOME_COIN_ALERT -> {
                CymeTorViewHolder(LottieBinding2.inflate(layoutInflater, parent, false))
            }
            HomeSlotType.PRESENT_ALERT -> {
                // The IconTextBinding provides the root, icon and subtitle views that
                // PresentAlertViewHolder wires up.
                PresentAlertViewHolder(IconTextBinding.inflate(layoutInflater, parent, false))
            }
            HomeSlotType.HOME_QUICK_MENU -> {
                MainHomeButtonsViewHolder(ThemeSwitchBinding.inflate(layoutInflater, parent, false))
            }
            HomeSlotType.COMIC_BM_MENU -> {
                ListButtonsViewHolder(SectionHeaderBinding.inflate(layoutInflater, parent, false))
            }
            HomeSlotType.BANNER -> {
                BannerViewHolder(SlotFragmentBaseBinding.inflate(layoutInflater,parent,false), homeType)
            }
            HomeSlotType.BANNER_BOTTOM -> {
                SingleBannerViewHolder(BannerItemBinding.inflate(layoutInflater, parent, false))
            }
            HomeSlotType.BANNER_TWO -> {
                DualBannerViewHolder(DualImageItemBinding.inflate(layoutInflater, parent, false))
            }
            // PICK
            HomeSlotType.PICK_SPECIAL_TOP -> {
                InvisibleWhenEmptyLinkViewHolder(ImageTextBindingBase.inflate(layoutInflater, parent, false))
            }

            HomeSlotType.PICK_SPECIAL -> {
                PickupSpecialViewHolder(RecyclerListBinding.inflate(layoutInflater, parent, false), homeType)
            }

            HomeSlotType.PICK_TOP -> {
                InvisibleWhenEmptyBannerViewHolder(CardItemBinding.inflate(layoutInflater, parent, false))
            }
            HomeSlotType.PICK -> {
                // The IndicatorPagerBinding supplies the pager and indicator that
                // PickSlotViewHolder drives; its data must be PickupSlotData.
                PickSlotViewHolder(IndicatorPagerBinding.inflate(layoutInflater, parent, false), homeType)
            }

            // THEME
            HomeSlotType.THEME_TOP -> {
                TextSlotHolder(ThemeItemBinding.inflate(layoutInflater, parent, false), homeType)
            }
            HomeSlotType.THEME -> {
                ColoredSlotViewHolder(RecyclerBinding2.inflate(layoutInflater, parent, false), homeType)
            }

            HomeSlotType.THEME_TOP_BANNER ->{
                BannerSlotHolder(ThemeBannerItemBinding.inflate(layoutInflater, parent, false), homeType)
            }

            HomeSlotType.THEME_BOTTOM_BANNER ->{
                // THEME_BOTTOM_BANNER data must be ThemeBottomBannerSlotData; the holder hides its
                // image unless the banner position is BOTTOM.
                ThemeBottomBannerViewHolder(CoverImageBaseBinding.inflate(layoutInflater, parent, false), homeType)
            }

            HomeSlotType.THEME_SWIPE_TOP -> {
                // THEME_SWIPE_TOP pairs with ThemeSwipeTopSlotData, the header shown above the
                // swipe row.
                ThemeSwipeTopViewHolder(ThemeBaseBinding.inflate(layoutInflater, parent, false), homeType)
            }

            HomeSlotType.THEME_SWIPE -> {
                // THEME_SWIPE data must be ThemeSwipeSlotData, the type ThemeGridViewHolder casts
                // to in bind.
                ThemeGridViewHolder(ThemeGridBinding.inflate(layoutInflater, parent, false), homeType)
            }

            HomeSlotType.USER_RECENT_PRODUCTS_TOP -> {
                GoneWhenEmptyLinkViewHolder(ConstraintTextBinding.inflate(layoutInflater, parent, false))
            }

            HomeSlotType.USER_RECENT_PRODUCTS -> {
                // Only this branch passes screenWidth.
                RecentProductsViewHolder(RecyclerBinding.inflate(layoutInflater, parent, false), screenWidth, homeType)
            }
            HomeSlotType.SNS_SHARE -> {
                // SNS_SHARE gets no homeType; its buttons depend only on the clicked view's
                // context.
                SnsShareViewHolder(SnsShareBinding.inflate(layoutInflater, parent, false))
            }

            // GENERAL
            HomeSlotType.DIVIDER -> {
                SimpleSlotViewHolder(PlainBinding.inflate(layoutInflater, parent, false))
            }
        }
    }
}
