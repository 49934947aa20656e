/*
 * Declares the views of the pack info screen: an included error view, a list, a stretchable scroll
 * container and a top image, plus helpers that inflate the layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.res.R;
import com.telnelor.fr.pack.ui.StretchImageNestedScrollView;

/**
 * Holds the views of R.layout.fragment_pack_info. The subclass decides which slots fill them and binds
 * the included error view.
 */
public abstract class ScrollContentBinding extends ViewDataBinding {

    /**
     * This is a nested binding, so the subclass folds its pending state and invalidation into its
     * own.
     */
    public final ToggleBaseBinding errorView;
    
    public final RecyclerView recyclerView;
    
    public final StretchImageNestedScrollView scrollView;

    public final ImageView topImage;

    protected ScrollContentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ToggleBaseBinding errorView
            , RecyclerView recyclerView
            , StretchImageNestedScrollView scrollView
            , ImageView topImage
            ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.errorView = errorView;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.topImage = topImage;
    }
    
    public static ScrollContentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Binds with the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ScrollContentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The layout resolves to its concrete binding. With attachToRoot false, the caller must
        // add the returned root to a parent.
        return (ScrollContentBinding) inflateInternal(inflater, R.layout.fragment_pack_info, root, attachToRoot, component);
    }
}
