// Stand-in for com.facebook.applinks.AppLinkData (the Facebook SDK's app-links module,
// facebook-applinks, is not served here). Only the members the app calls. Without Facebook's
// server there is never a deferred app link, so the handler is told so (null), as the SDK does
// when none is found.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        if (context == null || completionHandler == null) {
            throw new NullPointerException("context and completionHandler must not be null");
        }
        completionHandler.onDeferredAppLinkDataFetched(null);
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
