/*
 * View-binding holder for a scrolling sign-up form under a ScrollView root: three
 * ClearableEditText inputs, a submit Button, three text views, five divider views and a Guideline.
 * inflate creates the layout unattached, adds it to the parent if asked and passes it to bind.
 * bind looks up the thirteen children in one fixed order and throws with the resource name of the
 * first one that is missing. The holder only keeps references and sets no listeners or text.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import app.res.AppResourceIds.IdIds;
import app.res.AppResourceIds.ResourceIds;

import com.telnelor.fr.view.ClearableEditText;

public final class SignupFormBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final View divider1;

    @NonNull
    public final View divider12;

    @NonNull
    public final View thirdDivider;

    @NonNull
    public final View divider14;

    @NonNull
    public final View fifthDivider;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final TextView helpText;

    @NonNull
    public final TextView loginText;

    @NonNull
    public final TextView noticeText;

    @NonNull
    public final ClearableEditText txtPasswordConfirm;

    @NonNull
    public final ClearableEditText txtPassword;

    @NonNull
    public final ClearableEditText txtEmail;

    @NonNull
    public final Button submitButton;

    /**
     * Private, so only bind creates instances and every field is non-null.
     */
    private SignupFormBinding(@NonNull ScrollView rootView, @NonNull View divider1,
            @NonNull View divider12, @NonNull View thirdDivider, @NonNull View divider14,
            @NonNull View fifthDivider, @NonNull Guideline guideline, @NonNull TextView helpText,
            @NonNull TextView loginText, @NonNull TextView noticeText,
            @NonNull ClearableEditText txtPasswordConfirm, @NonNull ClearableEditText txtPassword,
            @NonNull ClearableEditText txtEmail, @NonNull Button submitButton) {
        this.rootView = rootView;
        this.divider1 = divider1;
        this.divider12 = divider12;
        this.thirdDivider = thirdDivider;
        this.divider14 = divider14;
        this.fifthDivider = fifthDivider;
        this.guideline = guideline;
        this.helpText = helpText;
        this.loginText = loginText;
        this.noticeText = noticeText;
        this.txtPasswordConfirm = txtPasswordConfirm;
        this.txtPassword = txtPassword;
        this.txtEmail = txtEmail;
        this.submitButton = submitButton;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SignupFormBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root gets no LayoutParams from its layout_ attributes until it
        // is added to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SignupFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the parent only supplies LayoutParams; attachToParent true with a
        // null parent fails at addView.
        View root = inflater.inflate(IdIds.layoutSignupForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SignupFormBinding bind(@NonNull View rootView) {
        // Holds the id under test at each step, so after a break it names the first absent view;
        // if the email input is missing, the message carries the resource name of
        // ResourceIds.signupEmailInput and the two later input lookups never run.
        int id;
        missingId: {
            id = ResourceIds.signupDivider1;
            // The lookup order differs from the field order: dividers, texts and the button come
            // first and the three inputs come last.
            View divider1 = ViewBindings.findChildViewById(rootView, id);
            if (divider1 == null) {
                break missingId;
            }

            id = ResourceIds.signupLoginText;
            TextView loginText = ViewBindings.findChildViewById(rootView, id);
            if (loginText == null) {
                break missingId;
            }

            id = ResourceIds.signupSubmitButton;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = ResourceIds.signupDivider12;
            View divider12 = ViewBindings.findChildViewById(rootView, id);
            if (divider12 == null) {
                break missingId;
            }

            id = ResourceIds.signupDivider13;
            View thirdDivider = ViewBindings.findChildViewById(rootView, id);
            if (thirdDivider == null) {
                break missingId;
            }

            id = ResourceIds.signupGuideline;
            // A Guideline is a View in ConstraintLayout, so it is found like any child; the
            // implicit cast at this assignment throws ClassCastException if another view class has
            // this id.
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = ResourceIds.signupDivider14;
            View divider14 = ViewBindings.findChildViewById(rootView, id);
            if (divider14 == null) {
                break missingId;
            }

            id = ResourceIds.signupHelpText;
            TextView helpText = ViewBindings.findChildViewById(rootView, id);
            if (helpText == null) {
                break missingId;
            }

            id = ResourceIds.signupDividerForm;
            View fifthDivider = ViewBindings.findChildViewById(rootView, id);
            if (fifthDivider == null) {
                break missingId;
            }

            id = ResourceIds.signupNoticeText;
            TextView noticeText = ViewBindings.findChildViewById(rootView, id);
            if (noticeText == null) {
                break missingId;
            }

            id = ResourceIds.signupEmailInput;
            ClearableEditText txtEmail = ViewBindings.findChildViewById(rootView, id);
            if (txtEmail == null) {
                break missingId;
            }

            id = ResourceIds.signupPasswordInput;
            ClearableEditText txtPassword = ViewBindings.findChildViewById(rootView, id);
            if (txtPassword == null) {
                break missingId;
            }

            id = ResourceIds.signupNicknameInput;
            // This is the last lookup; reaching the return below means all thirteen views were
            // found.
            ClearableEditText txtPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
            if (txtPasswordConfirm == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order, which differs from the lookup
            // order; swapping two arguments of the same type would compile and put the wrong view
            // in those fields.
            return new SignupFormBinding((ScrollView) rootView, divider1, divider12, thirdDivider,
                    divider14, fifthDivider, guideline, helpText, loginText, noticeText,
                    txtPasswordConfirm, txtPassword, txtEmail, submitButton);
        }
        // getResourceName gives the id in package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
