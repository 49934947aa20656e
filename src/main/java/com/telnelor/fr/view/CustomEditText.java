/*
 * Edit text that takes the Back key before the input method sees it: on release it stops being
 * focusable and notifies an optional listener, so the host decides what Back does.
 */
package com.telnelor.fr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import bl.AppLog;

public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Key-down and repeats are consumed too, so Back acts once, on release.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return true;
            }
            // Back key pressed: drop focus and notify the listener
            try {
                // Turning off focusability in both modes keeps touches from focusing the field
                // again.
                setFocusable(false);
                setFocusableInTouchMode(false);
                if (backKeyListener != null) {
                    backKeyListener.onBackKey();
                }
            } catch (Exception e) {
                AppLog.recordThrowable(e);
            }
            // Always consume the Back key event
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Package-visible; when null, Back only drops focusability.
     */
    OnBackKeyListener backKeyListener;
    public void setCustomBackKeyActionListener(OnBackKeyListener backKeyListener) {
        this.backKeyListener = backKeyListener;
    }

    public interface OnBackKeyListener {
        public void onBackKey();
    }
}
