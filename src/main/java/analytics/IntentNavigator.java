/*
 * Static helpers that start screens and external pages from a Context, catching and logging any
 * failure so callers never see an exception. Most take an intent built by AppIntents. The link
 * methods instead rewrite tracking query parameters on a URL string with replaceQueryParameter and
 * pass the result to openUrl. openUrl starts it only when DeepLinkRouter accepts it as an app
 * link.
 */
package analytics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import bl.AppLog;
import app.common.utils.TextUtil;
import app.feed.type.FeedType;
import com.telnelor.fr.application.AppGlobalApplication;
import app.product.episode.ProductInfo.BmType;
import com.telnelor.fr.base.SegmentType;

import java.util.Set;

public class IntentNavigator {

    public static void openBmProductList(Context context, SegmentType segmentType, BmType bmType) {
        try {
            context.startActivity(AppIntents.bmProductListIntent(context, segmentType, bmType));
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public static void openFacebookPage(Context context) {
        try {
            context.startActivity(AppIntents.facebookPageIntent());
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public static void openInstagramPage(Context context) {
        try {
            context.startActivity(AppIntents.instagramPageIntent());
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public static void openMessageList(Context context, FeedType data) {
        try {
            context.startActivity(AppIntents.messageListIntentForType(context, data));
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public static void openMarket(Context context) {
        try {
            context.startActivity(AppIntents.marketIntent());
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public static void openSearch(Context context) {
        try {
            context.startActivity(AppIntents.productSearchHomeIntent(context));
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Rebuilds the query so that key appears once, last, with newValue. For example, "?a=1&b=2"
     * with key a and value 9 becomes "?b=2&a=9". A repeated key other than the replaced one keeps
     * only its first value, since getQueryParameter returns one.
     */
    private static Uri replaceQueryParameter(Uri uri, String key, String newValue) {
        Set<String> keys = uri.getQueryParameterNames();
        // clearQuery keeps scheme, authority, path and fragment, so only the query is rebuilt.
        Uri.Builder newUriBuilder = uri.buildUpon().clearQuery();
        for (String k : keys) {
            if (k.equals(key)) {
                // 기존에 존재하던 케이스는 값을 대체
                continue;
            }
            newUriBuilder.appendQueryParameter(k, uri.getQueryParameter(k));
        }
        // 없으면 추가, 있으면 대체
        newUriBuilder.appendQueryParameter(key, newValue);
        return newUriBuilder.build();
    }

    public static void shareApp(Context context) {
        try {
            context.startActivity(AppIntents.shareAppIntent());
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public static void openTwitterPage(Context context) {
        try {
            context.startActivity(AppIntents.twitterPageIntent());
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public static void openUrl(Context context, String data) {
        try {
            Intent intent = new Intent().setData(Uri.parse(data));
            // A link that is not an app link returns silently without opening anything.
            if (!DeepLinkRouter.isAppLink(intent)) {
                // 응답이 없거나 app link가 아닌경우 브라우져로 연결주지 않음.
                return;
            }

            Intent webIntent = DeepLinkRouter.createIntent(intent);
            // A null intent from the router is handed to the application's bridge instead of being
            // started.
            if (webIntent == null) {
                // 처리할 인텐트가 없는 경우
                AppGlobalApplication.getBridge().handleUnresolvedLink();
            } else {
                context.startActivity(webIntent);
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public static void openUrlWithParam(Context context, String data, String from) {
        Uri uri;
        try {
            uri = Uri.parse(data);
            // A parse failure is logged and nothing is opened.
            uri = replaceQueryParameter(uri, AppIntents.fgaFrom, from);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
            return;
        }
        openUrl(context,uri.toString());
    }

    public static void openLink(Context context, String data, String from) {
        openLinkWithParams(context, data, from, "");
    }

    public static void openLinkWithIndex(Context context, String data, String from, int index, String rcmFrom) {
        if (!TextUtil.isBlankOrNullString(from)) {
            // A from of "home" with index 3 becomes "home:3"; a blank from is passed on unchanged,
            // without the index.
            from += ":" + index;
        }
        openLinkWithParams(context, data, from, rcmFrom);
    }

    public static void openLinkWithParams(Context context, String data, String from, String rcmFrom) {
        Uri uri;
        try {
            uri = Uri.parse(data);
            // from is written to the rcmId parameter and rcmFrom to fgaFrom. openLink passes an
            // empty rcmFrom, so fgaFrom is set to an empty value.
            uri = replaceQueryParameter(uri, AppIntents.rcmId, from);
            uri = replaceQueryParameter(uri, AppIntents.fgaFrom, rcmFrom);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
            return;
        }

        openUrl(context, uri.toString());
    }

    public static void openLinkWithFlag(Context context, String data, String key) {
        Uri uri;
        try {
            uri = Uri.parse(data);
            // Puts key into the targetPopupKey parameter, replacing any value already there.
            uri = replaceQueryParameter(uri, AppIntents.targetPopupKey, key);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
            return;
        }
        openUrl(context, uri.toString());
    }

    public static void openDailyUpdateProduct(Context context, int weekday) {
        try {
            // weekday is passed through as given; its range is whatever dailyUpdateProductIntent
            // accepts.
            context.startActivity(AppIntents.dailyUpdateProductIntent(context, weekday));
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

}
