/*
 * Base binding for the indicator_pager layout, holding the circle page indicator and the ViewPager
 * it sits with. inflate inflates R.layout.indicator_pager and casts the resulting binding to this
 * type. This class declares no variables, so callers work with the two view fields directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import app.R;

import com.telnelor.fr.view.CustomCirclePageIndicator;

public abstract class IndicatorPagerBinding extends ViewDataBinding {

    @NonNull
    public final CustomCirclePageIndicator indicator;
    @NonNull
    public final ViewPager pager;

    protected IndicatorPagerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CustomCirclePageIndicator indicator, ViewPager pager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.indicator = indicator;
        this.pager = pager;
    }

    /**
     * Delegates to the four-argument form with the default binding component. The cast there
     * assumes the layout's binding class extends this one.
     */
    @NonNull
    public static IndicatorPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            boolean attachToParent) {
        return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IndicatorPagerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup container,
            boolean attachToParent, @Nullable Object component) {
        return (IndicatorPagerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.indicator_pager, container, attachToParent, component);
    }
}
