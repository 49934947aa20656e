/*
 * Binds the weekly mission layout by view id. inflate creates the layout, and bind looks up each
 * required child and returns a binding that holds the root FrameLayout, four TextViews and a
 * WeeklyMissionLayout. If any lookup fails, bind throws with the resource name of the first id
 * that was not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.telnelor.fr.view.WeeklyMissionLayout;

public final class WeeklyMissionBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView rewardText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final WeeklyMissionLayout missionLayout;

  private WeeklyMissionBinding(@NonNull FrameLayout rootView, @NonNull TextView descriptionText,
      @NonNull FrameLayout container, @NonNull TextView progressText,
      @NonNull TextView rewardText, @NonNull TextView titleText,
      @NonNull WeeklyMissionLayout missionLayout) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.container = container;
    this.progressText = progressText;
    this.rewardText = rewardText;
    this.titleText = titleText;
    this.missionLayout = missionLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeeklyMissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params during inflation. With attachToParent true, parent
    // must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.weekly_mission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeeklyMissionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break out while id still holds the id that failed,
    // so the message after the block names that view. The order of lookups decides which id is
    // reported when several views are absent.
    missingId: {
      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // The root itself serves as container, so rootView must be a FrameLayout or this cast throws
      // ClassCastException. The same object is passed as both root and container.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.reward_text;
      TextView rewardText = ViewBindings.findChildViewById(rootView, id);
      if (rewardText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.mission_layout;
      WeeklyMissionLayout missionLayout = ViewBindings.findChildViewById(rootView, id);
      if (missionLayout == null) {
        break missingId;
      }

      return new WeeklyMissionBinding(container, descriptionText, container, progressText,
          rewardText, titleText, missionLayout);
    }
    // getResourceName turns the int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
