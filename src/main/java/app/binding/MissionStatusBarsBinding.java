/*
 * Shows one of three included bottom bars, for the waiting, in-progress and all-clear mission
 * states, under a clickable ConstraintLayout driven by a MissionStatusBarViewModel. The view model
 * exposes two StateFlows, the mission and its status. executeBindings registers them as local
 * fields 0 and 4, so each emission returns through onFieldChange, sets a dirty bit and requests
 * another pass. Each pass sets bar visibility from the status subtype, gives the mission to the
 * in-progress bar, then runs the three nested bindings. Setters, change callbacks and
 * executeBindings share the dirty bits under this object's lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.lifecycle.LifecycleOwner;

import app.click.ClickCallback;
import app.common.utils.BindingAdaptersKt;
import app.display.MissionStatusBarViewModel;
import app.res.R;
import com.telnelor.fr.event.mission.domain.Mission;
import kotlinx.coroutines.flow.StateFlow;
import missionstatus.MissionStatus;

public class MissionStatusBarsBinding extends ContentBinding implements ClickCallback.ClickCallbackOwner {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;

    private final ConstraintLayout rootLayout;
    private final View.OnClickListener proxy;

    private long mDirtyFlags = -1L;

    static {
        INCLUDES = new ViewDataBinding.IncludedLayouts(4);
        // The three layouts are included under the root in slot 0 and fill array slots 1, 2 and 3.
        // The constructor hands these to the parent as the wait, in-progress and clear bars.
        INCLUDES.setIncludes(0, new String[]{"bottom_mission_status_bar_wait", "bottom_mission_status_bar_in_progress", "bottom_mission_status_bar_clear"}, new int[]{1, 2, 3}, new int[]{R.layout.bottom_mission_status_bar_wait, R.layout.bottom_mission_status_bar_in_progress, R.layout.bottom_mission_status_bar_clear});

        VIEW_IDS = null;
    }

    public MissionStatusBarsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_IDS));
    }

    private MissionStatusBarsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are five local fields: 0 is the mission flow, 1 to 3 are the nested bars and 4 is
        // the status flow, matching the cases of onFieldChange.
        super(bindingComponent, root, 5
                , (StatusBarBinding) bindings[3]
                , (MissionBinding) bindings[2]
                , (ImageTextBinding2) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        setContainedBinding(clearStatusBar);
        setContainedBinding(inProgressStatusBar);
        setContainedBinding(waitStatusBar);

        setRootTag(root);
        this.proxy = new ClickCallback(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Nested bars are checked after this binding's own flags, so pending work in any bar keeps
        // this binding pending too.
        if (waitStatusBar.hasPendingBindings()) {
            return true;
        }
        if (inProgressStatusBar.hasPendingBindings()) {
            return true;
        }
        if (clearStatusBar.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 64 is the full-rebind bit. It is in masks 113, 112 and 97 below, so the next pass
            // re-reads both flows and re-attaches the click listener.
            mDirtyFlags = 64;
        }
        waitStatusBar.invalidateAll();
        inProgressStatusBar.invalidateAll();
        clearStatusBar.invalidateAll();

        requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Forwarding keeps the included bars on the same lifecycle owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        waitStatusBar.setLifecycleOwner(lifecycleOwner);
        inProgressStatusBar.setLifecycleOwner(lifecycleOwner);
        clearStatusBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each handler accepts only fieldId 0 and ORs in its own bit: 1 for the mission, 2 for the
        // in-progress bar, 4 for the clear bar, 8 for the wait bar and 16 for the status.
        switch (localFieldId) {
            case 0:
                return onChangeMission((StateFlow<Mission>) object, fieldId);

            case 1:
                return onChangeInProgressStatusBar((MissionBinding) object, fieldId);

            case 2:
                return onChangeClearStatusBar((StatusBarBinding) object, fieldId);

            case 3:
                return onChangeWaitStatusBar((ImageTextBinding2) object, fieldId);

            case 4:
                return onChangeMissionStatus((StateFlow<MissionStatus>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeMission(StateFlow<Mission> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeInProgressStatusBar(MissionBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeClearStatusBar(StatusBarBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeWaitStatusBar(ImageTextBinding2 object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeMissionStatus(StateFlow<MissionStatus> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 14 is the viewModel variable; any other id is reported as not set.
        if (14 == variableId) {
            setViewModel((app.display.MissionStatusBarViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(app.display.MissionStatusBarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 32 is in all three masks of executeBindings, so a new view model re-reads both
            // flows and refreshes every bar.
            mDirtyFlags |= 32;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // The view model is read at click time, so a click before setViewModel, or after it is set
        // to null, does nothing.
        app.display.MissionStatusBarViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.onClickStatusBar();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The snapshot and the reset happen under the lock. A change that arrives during this
            // pass therefore sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MissionStatusBarViewModel viewModel = this.viewModel;

        StateFlow<Mission> mission = null;
        StateFlow<MissionStatus> missionStatus = null;
        Mission missionGetValue = null;
        MissionStatus missionStatusGetValue = null;
        boolean isClear = false;
        boolean isInProgress = false;
        boolean isWait = false;

        // 113 is 1 | 16 | 32 | 64, so all flow reads are skipped unless the mission, the status,
        // the view model or a full rebind is dirty.
        if ((dirtyFlags & 113) != 0) {
            if ((dirtyFlags & 97) != 0) {
                if (viewModel != null) {
                    mission = viewModel.getMission();
                } else {
                    mission = null;
                }
                // Moves the field-0 observer to the current flow, or to null when there is no view
                // model.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, mission);

                if (mission != null) {
                    missionGetValue = mission.getValue();
                } else {
                    missionGetValue = null;
                }

            }
            // 112 is 16 | 32 | 64, so a mission-only change (bit 1) skips this block and leaves
            // bar visibility untouched.
            if ((dirtyFlags & 112) != 0) {
                if (viewModel != null) {
                    missionStatus = viewModel.getMissionStatus();
                } else {
                    missionStatus = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 4, missionStatus);

                if (missionStatus != null) {
                    missionStatusGetValue = missionStatus.getValue();
                } else {
                    missionStatusGetValue = null;
                }
                // For example, an InProgress status makes isInProgress true and the other two
                // false. A null status, or one of another type, leaves all three false and hides
                // every bar.
                isWait = missionStatusGetValue instanceof MissionStatus.WaitForClear;
                isInProgress = missionStatusGetValue instanceof MissionStatus.InProgress;
                isClear = missionStatusGetValue instanceof MissionStatus.AllClearNotAllClosed;
            }
        }


        if ((dirtyFlags & 64) != 0) {
            // The listener field is final, so it is attached only on a full rebind.
            this.rootLayout.setOnClickListener(proxy);
        }

        if ((dirtyFlags & 112) != 0) {
            BindingAdaptersKt.setVisible(clearStatusBar.getRoot(), isClear);
            BindingAdaptersKt.setVisible(inProgressStatusBar.getRoot(), isInProgress);
            BindingAdaptersKt.setVisible(waitStatusBar.getRoot(), isWait);
        }

        // 97 is 1 | 32 | 64, so the in-progress bar gets the mission value, which may be null,
        // when the mission flow, the view model or everything changed.
        if ((dirtyFlags & 97) != 0) {

            inProgressStatusBar.setMission(missionGetValue);
        }

        // Runs the nested bars' pending bindings within this pass, after their visibility and
        // mission are set.
        ViewDataBinding.executeBindingsOn(waitStatusBar);
        ViewDataBinding.executeBindingsOn(inProgressStatusBar);
        ViewDataBinding.executeBindingsOn(clearStatusBar);
    }
}
