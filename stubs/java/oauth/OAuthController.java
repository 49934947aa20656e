/*
 * Stand-in for the Twitter Kit's OAuthController (com.twitter.sdk.android.core.identity), which the
 * older Twitter sign-in screen (kotlin.activity.account.twitter.OAuthActivity) imports as
 * oauth.OAuthController. The Twitter Kit and Twitter's sign-in service are not served here, so no
 * sign-in page is requested: the screen keeps its spinner and empty web view until the user
 * cancels, and a cancel reports RESULT_CANCELED to the screen like the Kit does.
 * Only the members that screen calls.
 */
package oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import twitter.TwitterAuthConfig;

public class OAuthController {

    /** What the hosting screen hears when the flow ends. */
    public interface Callback {
        void onAuthResult(int resultCode, Intent intent);
    }

    private final Callback listener;

    public OAuthController(Context context, ProgressBar spinner, WebView webView,
                           TwitterAuthConfig authConfig, Callback listener) {
        this.listener = listener;
    }

    /** Ends the flow as canceled; error, when given, goes to the caller as the "auth_error" extra. */
    public void cancel(Throwable error) {
        Intent data = new Intent();
        if (error != null) {
            data.putExtra("auth_error", error);
        }
        listener.onAuthResult(Activity.RESULT_CANCELED, data);
    }
}
