/*
 * Stand-in for the BlurView library (eightbitlab.com.blurview), which is not served here. The
 * view is a plain FrameLayout that does not blur what lies beneath it; the setup chain the app
 * calls (setupWith ... setHasFixedTransformationMatrix) is kept and does nothing. Only the members
 * the audio book viewer calls.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurViewFacade setupWith(ViewGroup rootView) {
        return new BlurViewFacade();
    }

    public static class BlurViewFacade {
        public BlurViewFacade setFrameClearDrawable(Drawable windowBackground) {
            return this;
        }

        public BlurViewFacade setBlurAlgorithm(RenderScriptBlur algorithm) {
            return this;
        }

        public BlurViewFacade setBlurRadius(float radius) {
            return this;
        }

        public BlurViewFacade setBlurAutoUpdate(boolean enabled) {
            return this;
        }

        public BlurViewFacade setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix) {
            return this;
        }
    }
}
