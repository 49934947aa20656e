/*
 * Colors and labels a theme header slot from the theme inside a ThemeTopSlotData. setThemeInfo
 * stores the data, sets dirty bit 0x1, notifies id 5 and schedules a rebind. executeBindings then
 * reads the theme's title and three color strings and hands them to binding adapters that apply a
 * background color, an image tint and text colors. The container is found by id, while the image
 * and the two texts are found by their layout tags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.R;

public class ThemeSlotBinding extends ThemeItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the container uses an id lookup, at slot 4; slots 1 to 3 are tagged views in the
        // layout.
        sViewsWithIds.put(R.id.theme_slot_container, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ThemeSlotBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ThemeSlotBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: the container comes
        // from slot 4, the image from slot 3, then the text views from slots 2 and 1.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Tags are cleared only on the views that mapBindings found by tag; the container came
        // from the id map.
        this.imageView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The 0x2 bit makes the first executeBindings run all five adapter calls with null
                // values before any theme arrives.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setThemeInfo((com.telnelor.fr.main.common.slot.fragment.SlotData.ThemeTopSlotData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setThemeInfo(@Nullable com.telnelor.fr.main.common.slot.fragment.SlotData.ThemeTopSlotData ThemeInfo) {
        this.themeInfo = ThemeInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 5 that setVariable dispatches on.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.telnelor.fr.vogson.main.inner.slot.MainTheme themeInfoTheme = null;
        com.telnelor.fr.main.common.slot.fragment.SlotData.ThemeTopSlotData themeInfo = this.themeInfo;
        java.lang.String themeInfoThemeTitle = null;
        java.lang.String themeInfoThemeColorOfBackground = null;
        java.lang.String themeInfoThemeColorOfDescription = null;
        java.lang.String themeInfoThemeColorOfTitle = null;

        // Either bit in 0x3 refreshes all values. A null themeInfo or a null theme leaves the
        // title and all three colors null, and every adapter call below still runs with those
        // nulls.
        if ((dirtyFlags & 0x3L) != 0) {


                if (themeInfo != null) {
                    // read themeInfo.theme
                    themeInfoTheme = themeInfo.getTheme();
                }


                if (themeInfoTheme != null) {
                    // read themeInfo.theme.title
                    themeInfoThemeTitle = themeInfoTheme.getTitle();
                    // read themeInfo.theme.colorOfBackground
                    themeInfoThemeColorOfBackground = themeInfoTheme.getColorOfBackground();
                    // read themeInfo.theme.colorOfDescription
                    themeInfoThemeColorOfDescription = themeInfoTheme.getColorOfDescription();
                    // read themeInfo.theme.colorOfTitle
                    themeInfoThemeColorOfTitle = themeInfoTheme.getColorOfTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All five calls run in one pass, so a theme change updates the background, tint, text
            // and text colors together.
            app.common.utils.BindingAdaptersKt.setBackgroundColorFromString(this.rootLayout, themeInfoThemeColorOfBackground);
            app.common.utils.BindingAdaptersKt.setImageTintFromString(this.imageView, themeInfoThemeColorOfDescription);
            app.common.utils.BindingAdaptersKt.setTextColorFromString(this.titleView, themeInfoThemeColorOfDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, themeInfoThemeTitle);
            app.common.utils.BindingAdaptersKt.setTextColorFromString(this.subtitleView, themeInfoThemeColorOfTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): themeInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
