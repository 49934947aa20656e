/*
 * Base type for the landing product list screen's binding. It exposes the close button and the
 * RecyclerView and holds the LandingHome model. A subclass's setLandingHome stores the model and
 * binds it to the views. inflate returns the binding mapped to the layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.telnelor.fr.landing.domain.LandingHome;

/**
 * Base for fragment_landing_product_list: the close button and the product list; a subclass implements setLandingHome.
 */
public abstract class FragmentLandingProductListBinding extends ViewDataBinding {
  /**
   * Typed as a plain View, so only its clicks and visibility are reachable here.
   */
  @NonNull
  public final View closeButton;

  @NonNull
  public final RecyclerView recyclerList;

  /**
   * Null until setLandingHome runs; getLandingHome returns it as stored.
   */
  @Nullable
  protected LandingHome mLandingHome;

  protected FragmentLandingProductListBinding(Object _bindingComponent, View _root, int _localFieldCount
      , View closeButton
      , RecyclerView recyclerList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.recyclerList = recyclerList;
  }

  /**
   * Subclasses store landingHome in mLandingHome and schedule the rebind that applies it.
   */
  public abstract void setLandingHome(@Nullable LandingHome landingHome);

  @Nullable
  public LandingHome getLandingHome() {
    return mLandingHome;
  }

  /**
   * Uses DataBindingUtil's default component.
   */
  @NonNull
  public static FragmentLandingProductListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates into root, attaching only when attachToRoot is true, and returns the
   * mapped binding.
   */
  @NonNull
  @Deprecated
  public static FragmentLandingProductListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The cast holds only while fragment_landing_product_list is bound to a FragmentLandingProductListBinding subclass.
    return (FragmentLandingProductListBinding)inflateInternal(inflater, com.telnelor.fr.R.layout.fragment_landing_product_list, root, attachToRoot, component);
  }
}
