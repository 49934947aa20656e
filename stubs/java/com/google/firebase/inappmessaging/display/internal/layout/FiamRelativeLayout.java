// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging[-display]), which
// is not served here. Only the members app/inappmessage calls, with the library's names.
package com.google.firebase.inappmessaging.display.internal.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

/** Root layout of a message; the back key reports dismissal to the dismiss listener. */
public class FiamRelativeLayout extends RelativeLayout {
    private View.OnClickListener dismissListener;

    public FiamRelativeLayout(Context context) {
        super(context);
    }

    public FiamRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDismissListener(View.OnClickListener listener) {
        dismissListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && dismissListener != null) {
            dismissListener.onClick(this);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
