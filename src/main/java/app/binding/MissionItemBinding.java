/*
 * Binds a Mission's progress numbers into two formatted HTML texts on a mission row. The
 * constructor maps the view tree into seven slots, passes them to MissionBinding and marks
 * everything dirty. setMission or setVariable records the item, sets a dirty bit and asks for a
 * rebind, and executeBindings takes and clears the bits under the object lock before it writes
 * labelView and countTextView. dirtyFlags is the state shared between the setter and the binding
 * pass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.common.utils.BindingAdaptersKt;
import app.res.AppResourceIds.ResourceIds;
import app.res.AppResourceIds.StringRes;

import com.telnelor.fr.event.mission.domain.Mission;

public class MissionItemBinding extends MissionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Views found by id go to slots 3 to 6; slots 0 to 2 hold the root, label and count views,
     * whose tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(ResourceIds.missionSecondCountText, 3);
        VIEW_IDS.put(ResourceIds.missionDivider, 4);
        VIEW_IDS.put(ResourceIds.missionFirstCountText, 5);
        VIEW_IDS.put(ResourceIds.missionImage, 6);
    }
    @NonNull
    private final ConstraintLayout rootLayout;
    // Bit 0: mission changed; bit 1: full rebind.
    private long dirtyFlags = -1L;

    public MissionItemBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, INCLUDES, VIEW_IDS));
    }
    private MissionItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatTextView) bindings[2]
                , (ImageView) bindings[6]
                , (AppCompatTextView) bindings[5]
                , (View) bindings[4]
                , (TextView) bindings[1]
                , (AppCompatTextView) bindings[3]
                );
        this.countTextView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.labelView.setTag(null);
        View rootView = root;
        setRootTag(rootView);
        // Leaves dirtyFlags at 0x2 and schedules the first pass, so the texts are filled with zero
        // counts before any Mission is set.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 7 is handled; the value must be a Mission or null or the cast throws,
        // and any other id returns false.
        if (7 == variableId) {
            setMission((Mission) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMission(@Nullable Mission Mission) {
        // The item is stored before the bit is set, so a pass that sees bit 0 also sees the new
        // item.
        this.mItem = Mission;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Nothing is observed here, since the local field count passed up is 0, so this returns
        // false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Mission mission = mItem;
        // With 0x1 after setMission or 0x2 after invalidateAll the masked value is non-zero and
        // both texts are rebuilt; a value of 0 skips all work.
        long missionDirty = dirtyFlags & 0x3L;
        java.lang.String labelViewText;
        java.lang.String countTextViewText;

        if (missionDirty != 0) {
            int totalReward;
            int totalMissionCount;
            int missionClearCount;
            int receivedReward;
            if (mission != null) {
                totalReward = mission.getTotalReward();
                totalMissionCount = mission.getTotalMissionCountWithoutBonus();
                missionClearCount = mission.getMissionClearCount();
                receivedReward = mission.getReceivedReward();
            } else {
                totalReward = 0;
                totalMissionCount = 0;
                missionClearCount = 0;
                receivedReward = 0;
            }
            // Example: 3 of 5 missions cleared and 100 of 300 reward received formats
            // StringRes.countProgressFormat with (3, 5) here and (100, 300) on the next line; a
            // null mission gives (0, 0) for both.
            labelViewText = labelView.getResources().getString(StringRes.countProgressFormat, Integer.valueOf(missionClearCount), Integer.valueOf(totalMissionCount));
            countTextViewText = countTextView.getResources().getString(StringRes.countProgressFormat, Integer.valueOf(receivedReward), Integer.valueOf(totalReward));
        } else {
            labelViewText = null;
            countTextViewText = null;
        }
        if (missionDirty != 0) {
            BindingAdaptersKt.setHtmlText(countTextView, countTextViewText);
            BindingAdaptersKt.setHtmlText(labelView, labelViewText);
        }
    }
}
