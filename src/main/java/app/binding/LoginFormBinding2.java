/*
 * Abstract base for a data-bound form layout: it declares typed references to its views,
 * guidelines and an included step binding, and offers static inflate methods. A concrete subclass
 * supplies the views by calling the protected constructor, and ViewDataBinding.inflateInternal
 * picks that subclass for the layout resource IdIds.y0.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.IdIds;

import com.telnelor.fr.view.ClearableEditText;
import com.telnelor.fr.view.PasswordClearableEditText;

public abstract class LoginFormBinding2 extends ViewDataBinding {
    public final TextView titleText;
    public final Guideline startGuideline;
    public final ImageView googleLoginButton;
    public final ImageView facebookLoginButton;
    public final ClearableEditText inputEmail;
    public final PasswordClearableEditText inputPassword;
    public final PasswordClearableEditText inputPasswordConfirm;
    public final AppCompatTextView errorText;
    public final AppCompatTextView helperText;
    /**
     * A nested binding for an included layout, not a view; it arrives already built from the
     * subclass.
     */
    public final PagerItemBinding stepInclude;
    public final AppCompatTextView registerDescription;
    public final Guideline endGuideline;
    public final Button submitButton;

    protected LoginFormBinding2(Object bindingComponent, View root, int bindingCount, TextView titleText,
                                Guideline startGuideline, ImageView googleLoginButton, ImageView facebookLoginButton,
                                ClearableEditText inputEmail, PasswordClearableEditText inputPassword,
                                PasswordClearableEditText inputPasswordConfirm, AppCompatTextView errorText,
                                AppCompatTextView helperText, PagerItemBinding stepInclude,
                                AppCompatTextView registerDescription, Guideline endGuideline, Button submitButton) {
        // bindingCount tells ViewDataBinding how many observable slots to reserve for
        // onFieldChange to report on.
        super(bindingComponent, root, bindingCount);
        this.titleText = titleText;
        this.startGuideline = startGuideline;
        this.googleLoginButton = googleLoginButton;
        this.facebookLoginButton = facebookLoginButton;
        this.inputEmail = inputEmail;
        this.inputPassword = inputPassword;
        this.inputPasswordConfirm = inputPasswordConfirm;
        this.errorText = errorText;
        this.helperText = helperText;
        this.stepInclude = stepInclude;
        this.registerDescription = registerDescription;
        this.endGuideline = endGuideline;
        this.submitButton = submitButton;
    }

    @Deprecated
    public static LoginFormBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot, Object component) {
        // component is passed through to the data-binding machinery, which builds the subclass;
        // the cast throws ClassCastException if the layout IdIds.y0 maps to a different binding
        // type.
        return (LoginFormBinding2) ViewDataBinding.inflateInternal(inflater, IdIds.y0, parent, attachToRoot, component);
    }

    public static LoginFormBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // Uses the component set by DataBindingUtil.setDefaultComponent, which may be null when
        // none was set.
        return inflate(inflater, parent, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
