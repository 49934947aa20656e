/*
 * Abstract data binding that keeps a TabLayout, a title TextView and a ViewPager2 from the tabs
 * layout in public final fields set once by the subclass constructor. The static inflate methods
 * create the layout's binding through ViewDataBinding.inflateInternal, using either the default or
 * a given component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.res.IdIds;

public abstract class TabsBinding extends ViewDataBinding {
    public final TabLayout tabLayout;
    public final TextView titleText;
    public final ViewPager2 viewPager;

    protected TabsBinding(Object bindingComponent, View root, int localFieldCount, TabLayout tabLayout, TextView titleText, ViewPager2 viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.tabLayout = tabLayout;
        this.titleText = titleText;
        this.viewPager = viewPager;
    }

    @NonNull
    public static TabsBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup root,boolean attachToRoot) {
        // Passes DataBindingUtil's default component to the overload below.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TabsBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup root,boolean attachToRoot,@Nullable Object bindingComponent) {
        // Throws ClassCastException if the binding created for layoutTabs is not a TabsBinding.
        return (TabsBinding)ViewDataBinding.inflateInternal(inflater, IdIds.layoutTabs, root, attachToRoot, bindingComponent);
    }
}
