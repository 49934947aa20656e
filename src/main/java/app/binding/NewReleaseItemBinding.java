/*
 * Abstract base for a new-release row: it holds the row's twelve views and the current
 * NewReleaseProduct. Its static inflate methods build the concrete subclass from the
 * newReleaseItem layout resource. NewReleaseDetailBinding implements setProduct by storing into
 * product, which getProduct returns.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telnelor.fr.main.comingsoon.data.NewReleaseProduct;

import app.res.AppResourceIds;

public abstract class NewReleaseItemBinding extends ViewDataBinding {
	public final TextView badgeText;
	public final ImageView coverImage;
	public final Guideline guideline;
	public final View divider;
	public final TextView subtitleText;
	public final ImageView iconImage;
	public final TextView titleText;
	public final TextView priceText;
	public final ImageView arrowImage;
	public final ImageView starImage;
	public final View spacer;
	public final ImageView pinImage;
	/**
	 * Written by NewReleaseDetailBinding.setProduct and read in its executeBindings; null until a
	 * product is set.
	 */
	protected NewReleaseProduct product;

	/**
	 * The names the new-release adapter uses for the views above: the campaign label is badgeText,
	 * the thumbnail coverImage, and the Smartoon, wait-until-free and completed marks iconImage,
	 * pinImage and starImage.
	 */
	public final TextView campaignInfo;
	public final ImageView productThumbnail;
	public final ImageView smartoonBadge;
	public final ImageView waitfreeIcon;
	public final ImageView completeIcon;

	protected NewReleaseItemBinding(Object _bindingComponent, View _root, int _localFieldCount
	    , TextView badgeText
	    , ImageView coverImage
	    , Guideline guideline
	    , View divider
	    , TextView subtitleText
	    , ImageView iconImage
	    , TextView titleText
	    , TextView priceText
	    , ImageView arrowImage
	    , ImageView starImage
	    , View spacer
	    , ImageView pinImage) {
		super(_bindingComponent, _root, _localFieldCount);
		this.badgeText = badgeText;
		this.coverImage = coverImage;
		this.guideline = guideline;
		this.divider = divider;
		this.subtitleText = subtitleText;
		this.iconImage = iconImage;
		this.titleText = titleText;
		this.priceText = priceText;
		this.arrowImage = arrowImage;
		this.starImage = starImage;
		this.spacer = spacer;
		this.pinImage = pinImage;
		// Each alias points at the same view object as its primary field, so changes made through
		// either name affect one view.
		this.campaignInfo = badgeText;
		this.productThumbnail = coverImage;
		this.smartoonBadge = iconImage;
		this.waitfreeIcon = pinImage;
		this.completeIcon = starImage;
	}

	public abstract void setProduct(NewReleaseProduct product);

	public NewReleaseProduct getProduct() {
		// Returns the last value passed to setProduct, or null before any call.
		return product;
	}

	public static NewReleaseItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static NewReleaseItemBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object _componentWrapper) {
		// The cast throws ClassCastException if the newReleaseItem layout yields a binding of
		// another type.
		return (NewReleaseItemBinding)ViewDataBinding.inflateInternal(inflater, AppResourceIds.IdIds.newReleaseItem, root, attachToRoot, _componentWrapper);
	}
}
