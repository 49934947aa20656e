/*
 * Holds final references to the seven views of a Lottie-based item layout: an animation, a button,
 * two images and three text views. It declares no variables and no inflate methods. A subclass
 * maps the views and hands them to the protected constructor, whose argument order starts with
 * titleText and animationView.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class LottieItemBinding2 extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final AppCompatTextView captionText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * A subclass must match this exact order; several parameters share a type, so a swapped argument
   * would still compile.
   */
  protected LottieItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleText, LottieAnimationView animationView, ImageView imageView,
      Button actionButton, ImageView iconView, AppCompatTextView subtitleText,
      AppCompatTextView captionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.animationView = animationView;
    this.imageView = imageView;
    this.actionButton = actionButton;
    this.iconView = iconView;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
  }
}
