/*
 * Base binding for the abstract_panel layout. It keeps direct references to the panel's icon,
 * badge, texts, button and container, and declares a nullable selected flag whose setter a
 * concrete subclass supplies. Callers get an instance through inflate, which inflates
 * R.layout.abstract_panel and returns the layout's binding cast to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.R;

public abstract class AbstractPanelBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatTextView headerText;
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ImageView badge;
    @NonNull
    public final TextView subtitleText;
    @Nullable
    protected Boolean mSelected;

    /**
     * Subclasses pass the views in this parameter order, which differs from the field order.
     * Swapping two arguments of the same type, such as the text views or the two image views,
     * still compiles but wires the wrong view to a field.
     */
    protected AbstractPanelBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon, AppCompatButton actionButton, ConstraintLayout container
        , AppCompatTextView titleText, ImageView badge, TextView subtitleText
        , AppCompatTextView headerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.actionButton = actionButton;
        this.container = container;
        this.titleText = titleText;
        this.badge = badge;
        this.subtitleText = subtitleText;
        this.headerText = headerText;
    }

    /**
     * Uses the process-wide default binding component, so this short form behaves like the
     * four-argument form given that component.
     */
    @NonNull
    public static AbstractPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            boolean attachToParent) {
        return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AbstractPanelBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup container,
            boolean attachToParent, @Nullable Object component) {
        return (AbstractPanelBinding)ViewDataBinding.inflateInternal(inflater, R.layout.abstract_panel, container, attachToParent, component);
    }

    public abstract void setSelected(@Nullable Boolean selected);
}
