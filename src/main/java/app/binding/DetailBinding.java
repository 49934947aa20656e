/*
 * Holds every view of the product detail layout, plus two included sale-type tab bindings, and
 * offers inflation through the data binding library. The class is abstract. inflate returns
 * whatever concrete binding the library creates for IdIds.detail, and that subclass fills every
 * field through the single constructor. The fields are final and assigned once there, so callers
 * read the views directly without lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telnelor.fr.view.ResizableCustomImageView;

import app.res.IdIds;

public abstract class DetailBinding extends ViewDataBinding {

    /**
     * noticeMessage1 to noticeMessage3 are separate fields, and the constructor receives them in
     * reverse order: 3, then 2, then 1.
     */
    @NonNull
    public final AppCompatTextView noticeMessage1;

    /**
     * Declared as a plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View noticeBottomDivider;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final LinearLayout productNoticeSlot;

    @NonNull
    public final AppCompatTextView noticeMessage2;

    @NonNull
    public final LinearLayout linkLayout;

    @NonNull
    public final TextView productAuthorName2;

    @NonNull
    public final ResizableCustomImageView todayUpdateVolumeEventBanner;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final LinearLayout actionLayout;

    @NonNull
    public final TextView productDetail;

    @NonNull
    public final AppCompatTextView noticeMessage3;

    @NonNull
    public final LinearLayout secondItemLayout;

    @NonNull
    public final TextView productAuthorName;

    /**
     * Holds the included sale type tab binding. It is passed right before secondItemLayout in
     * the constructor.
     */
    @NonNull
    public final ImageTextItemBinding saleTypeTabForVolume;

    @NonNull
    public final ImageView productImage;

    @NonNull
    public final ImageView bandType;

    @NonNull
    public final TextView authorText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final LinearLayout firstItemLayout;

    @NonNull
    public final TextView publishStatusInfo;

    /**
     * Holds the included sale type tab binding. It is passed right before firstItemLayout in the
     * constructor.
     */
    @NonNull
    public final ImageTextItemBinding saleTypeTabForEpisode;

    @NonNull
    public final TextView productLikeCount;

    @NonNull
    public final ResizableCustomImageView productInfoBlurBackgroundImage;

    @NonNull
    public final TextView titleText;

    /**
     * Subclasses must follow this argument order, which differs from the field order. productImage
     * comes first, todayUpdateVolumeEventBanner last, and each included tab binding precedes its item layout.
     */
    protected DetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
                            ImageView productImage, TextView titleText, LinearLayout productNoticeSlot, TextView authorText,
                            View noticeBottomDivider, AppCompatTextView noticeMessage3, AppCompatTextView noticeMessage2,
                            AppCompatTextView noticeMessage1, TextView productAuthorName2, TextView productLikeCount, TextView productAuthorName,
                            ResizableCustomImageView productInfoBlurBackgroundImage, ImageView bandType,
                            LinearLayout actionLayout, TextView productDetail, ImageView arrowImage,
                            LinearLayout linkLayout, TextView footerText, TextView statusText,
                            TextView publishStatusInfo, ImageTextItemBinding saleTypeTabForEpisode,
                            LinearLayout firstItemLayout, ImageTextItemBinding saleTypeTabForVolume,
                            LinearLayout secondItemLayout, ResizableCustomImageView todayUpdateVolumeEventBanner) {
        // The local field count tells ViewDataBinding how many observable fields the subclass
        // tracks.
        super(_bindingComponent, _root, _localFieldCount);
        // Fields are assigned by name, so the order of field declarations has no effect; only the
        // parameter order fixes which view lands where. Many neighbouring parameters share a type,
        // such as the three AppCompatTextView notice messages or the run of TextViews. A swapped
        // argument therefore compiles and quietly binds the wrong view.
        this.productImage = productImage;
        this.titleText = titleText;
        this.productNoticeSlot = productNoticeSlot;
        this.authorText = authorText;
        this.noticeBottomDivider = noticeBottomDivider;
        this.noticeMessage3 = noticeMessage3;
        this.noticeMessage2 = noticeMessage2;
        this.noticeMessage1 = noticeMessage1;
        this.productAuthorName2 = productAuthorName2;
        this.productLikeCount = productLikeCount;
        this.productAuthorName = productAuthorName;
        this.productInfoBlurBackgroundImage = productInfoBlurBackgroundImage;
        this.bandType = bandType;
        this.actionLayout = actionLayout;
        this.productDetail = productDetail;
        this.arrowImage = arrowImage;
        this.linkLayout = linkLayout;
        this.footerText = footerText;
        this.statusText = statusText;
        this.publishStatusInfo = publishStatusInfo;
        this.saleTypeTabForEpisode = saleTypeTabForEpisode;
        this.firstItemLayout = firstItemLayout;
        this.saleTypeTabForVolume = saleTypeTabForVolume;
        this.secondItemLayout = secondItemLayout;
        this.todayUpdateVolumeEventBanner = todayUpdateVolumeEventBanner;
    }

    @NonNull
    public static DetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                        boolean attachToRoot) {
        // Uses the default component registered with DataBindingUtil. That component may be null
        // when none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DetailBinding inflate(@NonNull LayoutInflater inflater,
                                        @Nullable ViewGroup root, boolean attachToRoot,
                                        @Nullable Object component) {
        // inflateInternal inflates IdIds.detail into root, attaching it only when attachToRoot is
        // true, and returns the binding the library builds for that layout. The result type is
        // inferred as DetailBinding, so a layout backed by another binding class fails with
        // ClassCastException.
        return ViewDataBinding.inflateInternal(inflater, IdIds.detail, root, attachToRoot, component);
    }
}
