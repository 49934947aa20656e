/*
 * Binds a toolbar inside an AppBarLayout whose back, close and more buttons call a
 * ProductHomeViewModel handler. Three ClickCallback listeners, with source ids 1, 2 and 3, are
 * attached on a full rebind, and onClick picks the handler method by that id. The handler is read
 * only when a click arrives. Setting it therefore marks a dirty bit but needs no listener change.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import app.click.ClickCallback;
import app.res.R;
import com.telnelor.fr.product.ProductHomeViewModel;

public class ToolbarBinding extends ProductToolbarBinding implements ClickCallback.ClickCallbackOwner {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;

    private final AppBarLayout appBarLayout;
    private final View.OnClickListener closeClickListener;
    private final View.OnClickListener moreClickListener;
    private final View.OnClickListener backClickListener;

    private long mDirtyFlags = -1L;

    public ToolbarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // There are seven slots: 0 is the AppBarLayout root, 1 to 3 are the tagged image buttons,
        // and 4 to 6 are the toolbar, the action button and the title from VIEW_IDS.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, INCLUDES, VIEW_IDS));
    }

    private ToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ImageButton) bindings[1],
                (ImageButton) bindings[5],
                (ImageButton) bindings[3],
                (TextView) bindings[6],
                (ImageButton) bindings[2],
                (Toolbar) bindings[4]);

        this.backButton.setTag(null);
        this.moreButton.setTag(null);
        this.closeButton.setTag(null);
        this.appBarLayout = (AppBarLayout) bindings[0];
        this.appBarLayout.setTag(null);

        setRootTag(root);

        // Source ids 2, 3 and 1 match the close, more and back cases of onClick.
        this.closeClickListener = new ClickCallback(this, 2);
        this.moreClickListener = new ClickCallback(this, 3);
        this.backClickListener = new ClickCallback(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the full rebind that attaches the listeners; bit 1 only records a new
            // handler.
            mDirtyFlags = 2;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 14 is the handler variable; other ids return false.
        if (14 == variableId) {
            setHandler((ProductHomeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(ProductHomeViewModel handler) {
        this.handler = handler;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Each case copies the handler into a local and calls it only when it is non-null, so a
        // click with no handler set does nothing. An unknown id matches no case.
        switch (sourceId) {
            case 1: {

                ProductHomeViewModel handler = this.handler;

                if (handler != null) {
                    handler.onBackClicked();
                }
                break;
            }
            case 2: {

                ProductHomeViewModel handler = this.handler;

                if (handler != null) {
                    handler.onCloseClicked();
                }
                break;
            }
            case 3: {

                ProductHomeViewModel handler = this.handler;

                if (handler != null) {
                    handler.onMoreClicked();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // For example, after setHandler alone the flags are 1, so this block is skipped. The
        // listeners set on the earlier full pass keep working because onClick reads the current
        // handler.
        if ((dirtyFlags & 2) != 0) {
            this.backButton.setOnClickListener(backClickListener);
            this.moreButton.setOnClickListener(moreClickListener);
            this.closeButton.setOnClickListener(closeClickListener);

        }
    }

    static {
        INCLUDES = null;
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.toolbar_layout, 4);
        VIEW_IDS.put(R.id.action_button, 5);
        VIEW_IDS.put(R.id.toolbar_title, 6);
    }
}
