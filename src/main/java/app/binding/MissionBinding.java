/*
 * Abstract data-binding base for a mission row that holds three count text views, an image, a
 * divider and a label as final fields, plus the Mission that a subclass binds into them. A
 * subclass supplies the views through the constructor and implements setMission to store the item
 * and schedule a rebind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.telnelor.fr.event.mission.domain.Mission;

public abstract class MissionBinding  extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView countTextView;
    @NonNull
    public final AppCompatTextView firstCountView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView labelView;
    @NonNull
    public final AppCompatTextView secondCountView;

    /**
     * Last Mission given to setMission, and null until then; MissionItemBinding reads it in
     * executeBindings and shows zero counts when it is null.
     */
    protected Mission mItem;

    /**
     * Arguments come in a different order from the field declarations: imageView comes before
     * firstCountView. Subclasses must pass views in this parameter order.
     */
    protected MissionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatTextView countTextView, ImageView imageView, AppCompatTextView firstCountView, View divider, TextView labelView, AppCompatTextView secondCountView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.countTextView = countTextView;
        this.imageView = imageView;
        this.firstCountView = firstCountView;
        this.divider = divider;
        this.labelView = labelView;
        this.secondCountView = secondCountView;
    }
    public abstract void setMission(@Nullable Mission mission);

}
