/*
 * Stand-in for the BlurView library's RenderScript blur algorithm (see BlurView.java in this
 * folder): it is only handed to BlurView's setup chain and blurs nothing.
 */
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur {

    public RenderScriptBlur(Context context) {
    }
}
