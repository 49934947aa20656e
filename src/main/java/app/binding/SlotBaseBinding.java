/*
 * Holds the views of a slot layout and two bindable view models, slotInfo and productInfo. Its
 * header and footer are bindings of included layouts rather than views. The setters for both
 * models are abstract, and this class only stores the references handed to its constructor.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.display.MissionStatusBarViewModel;

import com.telnelor.fr.gelatin.components.view.GelatinLargeButton;
import com.telnelor.fr.product.ProductHomeViewModel;

public abstract class SlotBaseBinding extends ViewDataBinding {
  /**
   * headerLayout and footerLayout are bindings of included layouts, not views, so their views are
   * reached through them.
   */
  @NonNull
  public final GelatinLargeButton actionButton;

  @NonNull
  public final View divider;

  @NonNull
  public final ProductToolbarBinding footerLayout;

  @NonNull
  public final ContentBinding headerLayout;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  @Bindable
  protected MissionStatusBarViewModel mSlotInfo;

  @Bindable
  protected ProductHomeViewModel mProductInfo;

  /**
   * Constructor order (header, button, list, footer, images, divider) differs from field order.
   * Arguments must follow this list, since the two ImageView parameters could be swapped with no
   * error.
   */
  protected SlotBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ContentBinding headerLayout, GelatinLargeButton actionButton, RecyclerView itemList,
      ProductToolbarBinding footerLayout, ImageView leftImage, ImageView rightImage, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.footerLayout = footerLayout;
    this.headerLayout = headerLayout;
    this.itemList = itemList;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.divider = divider;
  }

  /**
   * No getters are declared for the two view models; they are reachable through the protected
   * fields.
   */
  public abstract void setSlotInfo(@Nullable MissionStatusBarViewModel slotInfo);

  public abstract void setProductInfo(@Nullable ProductHomeViewModel productInfo);
}
