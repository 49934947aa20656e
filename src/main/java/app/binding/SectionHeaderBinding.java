/*
 * Abstract data binding for a section header layout with a divider view and title and subtitle
 * texts, kept in public final fields that the subclass constructor sets once. The static inflate
 * methods create the binding for layoutSectionHeader through ViewDataBinding.inflateInternal,
 * using either the default or a given component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.IdIds;

public abstract class SectionHeaderBinding extends ViewDataBinding {
    public final View divider;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;

    protected SectionHeaderBinding(Object bindingComponent, View root, int localFieldCount, View divider, AppCompatTextView titleText, AppCompatTextView subtitleText) {
        super(bindingComponent, root, localFieldCount);
        this.divider = divider;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup root,boolean attachToRoot) {
        // Passes DataBindingUtil's default component to the overload below.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup root,boolean attachToRoot,@Nullable Object bindingComponent) {
        // Throws ClassCastException if the binding created for layoutSectionHeader is not a
        // SectionHeaderBinding.
        return (SectionHeaderBinding)ViewDataBinding.inflateInternal(inflater, IdIds.layoutSectionHeader, root, attachToRoot, bindingComponent);
    }
}
