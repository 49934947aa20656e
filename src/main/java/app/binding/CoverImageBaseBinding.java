/*
 * Base type for the theme slot's bottom banner binding: it exposes the cover image view and
 * declares no bound variables. inflate returns the binding that the layout maps to, cast to this
 * type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.telnelor.fr.view.ResizableCustomImageView;

/**
 * Base for v2_home_slot_theme_bottom_banner: one cover image.
 */
public abstract class CoverImageBaseBinding extends ViewDataBinding {
  @NonNull
  public final ResizableCustomImageView coverImage;

  /**
   * The subclass passes in the cover image it found in the inflated layout; this class keeps it as
   * a final field.
   */
  protected CoverImageBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ResizableCustomImageView coverImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverImage = coverImage;
  }

  /**
   * Falls back to DataBindingUtil's default component.
   */
  @NonNull
  public static CoverImageBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToRoot true adds the inflated layout to root; false only uses root for layout
   * parameters.
   */
  @NonNull
  @Deprecated
  public static CoverImageBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The cast holds only while v2_home_slot_theme_bottom_banner is bound to a CoverImageBaseBinding subclass.
    return (CoverImageBaseBinding)inflateInternal(inflater, com.telnelor.fr.R.layout.v2_home_slot_theme_bottom_banner, root, attachToRoot, component);
  }
}
