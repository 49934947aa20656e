/*
 * Abstract base for a product toolbar holding back, share, more and close buttons, a title
 * TextView and the Toolbar itself. It also holds a ProductHomeViewModel named handler, which a
 * subclass supplies through setHandler.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.telnelor.fr.product.ProductHomeViewModel;

public abstract class ProductToolbarBinding extends ViewDataBinding {
	public final ImageButton backButton;
	public final ImageButton shareButton;
	public final ImageButton moreButton;
	public final TextView titleText;
	public final ImageButton closeButton;
	public final Toolbar toolbar;
	protected ProductHomeViewModel handler;

	protected ProductToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount
	    , ImageButton backButton
	    , ImageButton shareButton
	    , ImageButton moreButton
	    , TextView titleText
	    , ImageButton closeButton
	    , Toolbar toolbar) {
		super(_bindingComponent, _root, _localFieldCount);
		this.backButton = backButton;
		this.shareButton = shareButton;
		this.moreButton = moreButton;
		this.titleText = titleText;
		this.closeButton = closeButton;
		this.toolbar = toolbar;
	}

	public abstract void setHandler(ProductHomeViewModel handler);
}
