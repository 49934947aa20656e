/*
 * Data binding for a sign-up form with one included step binding and no variables of its own. The
 * static tables place the include in slot 1 and twelve view ids in slots 2 to 13, which the
 * private constructor casts into the parent's fields. Invalidation, pending checks and execution
 * are all passed on to the included binding, so refreshing the form refreshes the step too.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telnelor.fr.view.ClearableEditText;
import com.telnelor.fr.view.PasswordClearableEditText;

import app.res.IdIds;

/**
 * Binding for login_form_two (IdIds.y0): the root at 0, the included step layout at 1 and the
 * twelve IDs from the static block at 2 to 13.
 */
public class LoginFormBinding2Impl extends LoginFormBinding2 {
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(14);
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 is the only flag used: invalidateAll sets it, a change reported for local field 0 sets
     * it, and executeBindings clears it.
     */
    private long dirtyFlags;

    static {
        // Index 0 is the root, which holds the include; the include tagged component_register_step
        // goes to slot 1 and is bound with layout IdIds.O.
        sIncludes.setIncludes(0, new String[]{"component_register_step"}, new int[]{1}, new int[]{IdIds.O});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.telnelor.fr.R.id.sign_up_start_guideline, 2);
        sViewsWithIds.put(com.telnelor.fr.R.id.sign_up_end_guideline, 3);
        sViewsWithIds.put(com.telnelor.fr.R.id.sign_up_title_text, 4);
        sViewsWithIds.put(com.telnelor.fr.R.id.sign_up_google_button, 5);
        sViewsWithIds.put(com.telnelor.fr.R.id.sign_up_facebook_button, 6);
        sViewsWithIds.put(com.telnelor.fr.R.id.sign_up_input_email, 7);
        sViewsWithIds.put(com.telnelor.fr.R.id.sign_up_input_password, 8);
        sViewsWithIds.put(com.telnelor.fr.R.id.sign_up_input_password_confirm, 9);
        sViewsWithIds.put(com.telnelor.fr.R.id.sign_up_error_text, 10);
        sViewsWithIds.put(com.telnelor.fr.R.id.sign_up_helper_text, 11);
        sViewsWithIds.put(com.telnelor.fr.R.id.sign_up_register_description, 12);
        sViewsWithIds.put(com.telnelor.fr.R.id.sign_up_submit_button, 13);
    }

    public LoginFormBinding2Impl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private LoginFormBinding2Impl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindingCount 1 is the included step layout, observed as local field 0.
        super(bindingComponent, root, 1, (TextView) bindings[4], (Guideline) bindings[2], (ImageView) bindings[5],
                (ImageView) bindings[6], (ClearableEditText) bindings[7], (PasswordClearableEditText) bindings[8],
                (PasswordClearableEditText) bindings[9], (AppCompatTextView) bindings[10], (AppCompatTextView) bindings[11],
                (PagerItemBinding) bindings[1], (AppCompatTextView) bindings[12], (Guideline) bindings[3], (Button) bindings[13]);
        this.dirtyFlags = -1L;
        ((View) bindings[0]).setTag(null);
        // Registers the include as contained in this binding, so rebind requests from the step are
        // routed through the form.
        setContainedBinding(this.stepInclude);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included binding, the one local field declared in the super call,
        // and field id 0 means all of its properties changed; any other change is ignored.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
        // The include runs after the flags are cleared, so its pending bindings are carried out in
        // the same pass as the form.
        ViewDataBinding.executeBindingsOn(this.stepInclude);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Pending when this binding or the included step still has work.
        return this.stepInclude.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.stepInclude.invalidateAll();
        requestRebind();
    }
}
