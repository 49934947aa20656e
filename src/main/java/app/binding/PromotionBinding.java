/*
 * Exposes the looping pager and its page indicator from the v2_home_slot_promotion layout as final
 * fields, set once by a subclass constructor. inflate without a component uses DataBindingUtil's
 * default component and defers to the deprecated overload. That overload asks the data binding
 * runtime to inflate the layout and returns its binding cast to this base type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.telnelor.fr.view.AutoResizeInfiniteViewPager;
import com.telnelor.fr.view.CustomCirclePageIndicator;

/**
 * Base for v2_home_slot_promotion: the looping promotion pager and its indicator.
 */
public abstract class PromotionBinding extends ViewDataBinding {
  /**
   * The indicator and the pager are separate fields, and nothing in this class links the indicator
   * to the pager.
   */
  @NonNull
  public final CustomCirclePageIndicator indicator;

  @NonNull
  public final AutoResizeInfiniteViewPager pager;

  protected PromotionBinding(Object _bindingComponent, View _root, int _localFieldCount
      , CustomCirclePageIndicator indicator
      , AutoResizeInfiniteViewPager pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.indicator = indicator;
    this.pager = pager;
  }

  @NonNull
  public static PromotionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PromotionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The cast holds only while v2_home_slot_promotion is bound to a PromotionBinding subclass.
    return (PromotionBinding)inflateInternal(inflater, com.telnelor.fr.R.layout.v2_home_slot_promotion, root, attachToRoot, component);
  }
}
