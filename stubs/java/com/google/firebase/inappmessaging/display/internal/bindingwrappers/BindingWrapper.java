// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging[-display]), which
// is not served here. Only the members app/inappmessage calls, with the library's names.
package com.google.firebase.inappmessaging.display.internal.bindingwrappers;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.google.firebase.inappmessaging.display.internal.InAppMessageLayoutConfig;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

import java.util.Map;

/** Inflates a message's layout and binds the message to it. */
public abstract class BindingWrapper {
    protected final InAppMessage message;
    protected final InAppMessageLayoutConfig config;
    protected final LayoutInflater inflater;

    protected BindingWrapper(InAppMessageLayoutConfig config, LayoutInflater inflater,
            InAppMessage message) {
        this.config = config;
        this.inflater = inflater;
        this.message = message;
    }

    public abstract InAppMessageLayoutConfig getConfig();

    public abstract View getDialogView();

    public abstract ImageView getImageView();

    public abstract ViewGroup getRootView();

    public abstract ViewTreeObserver.OnGlobalLayoutListener inflate(
            Map<Action, View.OnClickListener> actionListeners,
            View.OnClickListener dismissOnClickListener);

    protected void setViewBgColorFromHex(View view, String hexColor) {
        if (view == null || TextUtils.isEmpty(hexColor)) return;
        try {
            view.setBackgroundColor(Color.parseColor(hexColor));
        } catch (IllegalArgumentException ignored) {
            // an unparseable color leaves the layout's own background
        }
    }

    public static void setupViewButtonFromModel(Button buttonView,
            com.google.firebase.inappmessaging.model.Button buttonModel) {
        String buttonTextHexColor = buttonModel.getText().getHexColor();
        setButtonBgColorFromHex(buttonView, buttonModel.getButtonHexColor());
        buttonView.setText(buttonModel.getText().getText());
        buttonView.setTextColor(Color.parseColor(buttonTextHexColor));
    }

    public static void setButtonBgColorFromHex(Button button, String hexColor) {
        try {
            Drawable drawable = button.getBackground();
            if (drawable instanceof RippleDrawable) {
                drawable.mutate().setTint(Color.parseColor(hexColor));
            } else {
                button.setBackgroundColor(Color.parseColor(hexColor));
            }
        } catch (IllegalArgumentException ignored) {
            // an unparseable color leaves the button's own background
        }
    }

    protected void setButtonActionListener(Button button, View.OnClickListener actionListener) {
        if (actionListener != null) {
            button.setOnClickListener(actionListener);
        }
    }
}
