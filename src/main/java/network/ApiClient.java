/*
 * Singleton Volley client that turns every API response into one of a few outcomes and exposes the
 * app's server endpoints as request-building methods. parseResponse and parseJsonResponse override
 * RequestManager hooks that receive the raw NetworkResponse. They decode the body, read its
 * integer "status", and then do one of three things: finish quietly, fire a callback on the
 * inherited networkMonitor (token error, maintenance, transferred or unregistered user), or return
 * a Volley error whose message is the raw body, which toErrorCode can later read back into an
 * ErrorCode. The endpoint methods format path segments from caller params and pass method, URL,
 * params, listeners and usually a RequestOptions with a CancelPolicy to requestJsonWithOptions,
 * requestJson or addRequest. getDefaultHeaders adds the user agent and session token to the base
 * class's headers.
 */
package network;

import android.util.Log;

import bl.AppLog;
import app.common.utils.DateUtils;
import app.common.utils.TextUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import analytics.Analytics;
import analytics.DeviceInfo;
import analytics.UserPreferences;

import appconfig.AppConfig;

import lifecycle.Disposable;

import app.network.ParsedJsonRequest;
import app.network.RequestManager;
import app.network.TaggedJsonRequest;

import org.json.JSONObject;

/**
 * API
 */
public class ApiClient extends RequestManager implements Disposable {

    /**
     * The one shared client. It is null until the first getInstance call and again after dispose,
     * so the next getInstance after a dispose builds a fresh ApiClient.
     */
    static private ApiClient instance;

    /**
     * Creates the client lazily under the class lock; the static synchronized method and the
     * synchronized (ApiClient.class) block hold the same monitor. Outside PROD it also sets
     * Volley's global DEBUG flag from whether the Volley log tag is loggable at INFO, once per
     * instance created.
     */
    static public synchronized ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                instance = new ApiClient();
                if (AppConfig.environment != AppConfig.Environment.PROD
                        ) {
                    VolleyLog.DEBUG = Log.isLoggable(VolleyLog.TAG, Log.INFO);
                }
            }
        }
        return instance;
    }

    @Override
    public void dispose() {
        // Only the static reference is cleared and nothing else is done here; a caller that kept
        // the old reference keeps using that object, while getInstance builds a new one.
        instance = null;
    }

    /**
     * Maps a Volley failure to an ErrorCode. Null, the six transport and Volley-typed failures,
     * and anything that throws while parsing become SYSTEM_COMMON_ERROR. A plain VolleyError whose
     * message is JSON with a non-null "status" becomes ErrorCode.fromCode of that status, and
     * everything else is UNKNOWN. Example: a message of {"status":521} gives TOKEN_EXPIRED,
     * {"status":123} gives UNKNOWN, and a JSON body without "status" also gives UNKNOWN.
     */
    static public ErrorCode toErrorCode(VolleyError error) {
        try {
            if (error == null) {
                return ErrorCode.SYSTEM_COMMON_ERROR;
            }

            // Compares exact classes with equals, so a subclass of any of these six types is not
            // caught here. It then fails the plain-VolleyError test below as well and ends as
            // UNKNOWN.
            if (error.getClass().equals(NoConnectionError.class) ||
                    error.getClass().equals(TimeoutError.class) ||
                    error.getClass().equals(NetworkError.class) ||
                    error.getClass().equals(ParseError.class) ||
                    error.getClass().equals(ServerError.class) ||
                    error.getClass().equals(AuthFailureError.class)
            ) {
                return ErrorCode.SYSTEM_COMMON_ERROR;
            }

            // This matches the errors the two parse methods create with new VolleyError(parsed),
            // whose message is the whole response body. Their other errors carry text that starts
            // with "!!!!!" or an exception's toString. new JSONObject rejects both, so those land
            // in the catch and return SYSTEM_COMMON_ERROR.
            if (error.getClass().equals(VolleyError.class) && !TextUtil.INSTANCE.isBlankOrNullString(error.getMessage())) {
                JSONObject jsonError = new JSONObject(error.getMessage());

                // optInt falls back to SYSTEM_COMMON_ERROR's code when "status" is not a number,
                // so {"status":"abc"} maps through fromCode(-10000) back to SYSTEM_COMMON_ERROR. A
                // numeric string such as "521" is coerced by optInt to 521 and gives
                // TOKEN_EXPIRED.
                if (jsonError.has("status") && !jsonError.isNull("status")) {
                    return ErrorCode.fromCode(
                            jsonError.optInt("status", ErrorCode.SYSTEM_COMMON_ERROR.getCode())
                    );
                }
            }

            // Reached for a non-null error of any other class, a plain VolleyError with a blank
            // message, or a JSON message without a usable "status".
            return ErrorCode.UNKNOWN;
        } catch (Exception e) {
            AppLog.debugThrowable(e);
        }

        // Reached only through the catch above, after the throwable has been passed to
        // AppLog.debugThrowable.
        return ErrorCode.SYSTEM_COMMON_ERROR;
    }

    /**
     * True for the three token statuses TOKEN_REFRESH (520), TOKEN_EXPIRED (521) and
     * TOKEN_NOT_FOUND (522). The parse methods then notify the monitor instead of producing a
     * Response.
     */
    private boolean isTokenError(int errCode) {
        if (errCode == ErrorCode.codeOf(ErrorCode.TOKEN_NOT_FOUND)) {
            return true;
        }

        if (errCode == ErrorCode.codeOf(ErrorCode.TOKEN_REFRESH)) {
            return true;
        }

        if (errCode == ErrorCode.codeOf(ErrorCode.TOKEN_EXPIRED)) {
            return true;
        }

        return false;
    }

    /**
     * Status 700. Status 701 in the next helper is a separate outcome with its own monitor
     * callbacks.
     */
    private boolean isTransferredUser(int errCode) {
        return errCode == ErrorCode.codeOf(ErrorCode.TRANSFERRED_USER);
    }

    private boolean isUnregisteredUser(int errCode) {
        return errCode == ErrorCode.codeOf(ErrorCode.UNREGISTERED_USER);
    }

    /**
     * A status counts as success when it is 0 or any code listed in ResultCode other than UNKNOWN.
     * Business results such as NOT_ENOUGH_COIN (510) or BOOKMARK_OVERFLOW (900) therefore take the
     * success path too. Example: 510 maps to NOT_ENOUGH_COIN, which is not UNKNOWN, so true; -9999
     * maps to UNKNOWN itself, so false; 521 is not in ResultCode, so false.
     */
    private boolean isSucceed(int status) {
        return status == ResultCode.codeOf(ResultCode.SUCCEED) || ResultCode.fromCode(status) != ResultCode.UNKNOWN;
    }

    /**
     * Status 800. It is not listed in ResultCode, so isSucceed never claims it first.
     */
    private boolean isMaintenance(int errCode) {
        return errCode == ErrorCode.codeOf(ErrorCode.MAINTENANCE);
    }

    /**
     * Only presence is checked: a "data" key holding JSON null or any type still passes.
     */
    private boolean isMissingFields(JSONObject json) {
        return !json.has("status") || !json.has("data");
    }

    /**
     * Server time is taken only from responses whose network time was under 1000 ms. Slower
     * replies, where the midpoint guess in updateServerTime is coarser, leave the stored offset
     * unchanged.
     */
    private boolean hasResponseTime(JSONObject json, NetworkResponse networkResponse) {
        return json.has("response_time") && networkResponse.networkTimeMs < 1000;
    }

    /**
     * optString yields an empty string for a missing key, so a missing "message" and an empty one
     * both count as no message.
     */
    private boolean hasMessage(JSONObject json) {
        return json.has("message") && json.optString("message").length() > 0;
    }

    /**
     * Runs on every success status, not only for login responses. It may update the server time
     * offset first and then stamps the current device time as the user's last login date.
     */
    private void handleSuccess(JSONObject response, NetworkResponse networkResponse) {
        if (hasResponseTime(response, networkResponse)) {
            updateServerTime(response, networkResponse);
        }

        // 최신 로그인 시간 설정
        UserPreferences.getInstance().setUserLastLoginDate(System.currentTimeMillis());
    }

    /**
     * Passes the maintenance message text to networkMonitor.onMaintenance. Both parse methods call
     * it for status 800; with no monitor set, the message is dropped.
     */
    private void setUserAgent(String data) {
        if (networkMonitor == null) {
            return;
        }

        networkMonitor.onMaintenance(data);
    }

    /**
     * Passes a failing response's message text to networkMonitor.onErrorMessage; with no monitor
     * set, the message is dropped.
     */
    private void setEndpoint(String data) {
        if (networkMonitor == null) {
            return;
        }

        networkMonitor.onErrorMessage(data);
    }

    // 응답 수신 시각과 서버 응답 시각의 차이를 전달
    private void updateServerTime(JSONObject response, NetworkResponse networkResponse) {
        try {
            if (networkMonitor == null) {
                return;
            }

            // Estimates the device time at which the server stamped the reply as now minus half
            // the network time, using integer division. Example: now 10,000 ms and networkTimeMs
            // 401 give 10,000 - 200 = 9,800. A parsed response_time of 9,500 then yields a
            // difference of 300, meaning the device clock reads 300 ms ahead.
            long startTime = System.currentTimeMillis() - networkResponse.networkTimeMs / 2;
            // A missing "response_time" or an unparsable date throws here and is only recorded.
            // setServerTimeDifference is then not called for this response.
            long serverTime = DateUtils.parseResponseDate(response.getString("response_time")).getTime();

            // Positive when the device clock is ahead of the server, negative when it is behind.
            networkMonitor.setServerTimeDifference(startTime - serverTime);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Logs a RESPONSE_MAINTENANCE analytics event. Its parameter is a new NetworkResponse with
     * MAINTENANCE's code as its status code and the original body, notModified flag, network time
     * and header list.
     */
    private void sendMaintenance(final NetworkResponse networkResponse) {
        Analytics.INSTANCE.logEventWithParams(Analytics.EventName.RESPONSE_MAINTENANCE, new HashMap<Analytics.ParamKey, Object>() {{
            // The double-brace HashMap is an anonymous subclass whose instance initializer puts
            // the single PARAMS entry.
            put(Analytics.ParamKey.PARAMS, new NetworkResponse(ErrorCode.MAINTENANCE.getCode(), networkResponse.data, networkResponse.notModified, networkResponse.networkTimeMs, networkResponse.allHeaders));
        }});
    }

    /**
     * The token, transferred, unregistered and deleted notifiers share this shape: when
     * networkMonitor is null, the event is a no-op.
     */
    private void notifyTokenError() {
        if (networkMonitor == null) {
            return;
        }

        networkMonitor.onTokenError();
    }

    private void notifyTransferred() {
        if (networkMonitor == null) {
            return;
        }

        networkMonitor.onUserTransferred();
    }

    /**
     * Same pattern as sendMaintenance, with TRANSFERRED_USER's code (700) and the
     * RESPONSE_TRANSFERRED_USER event.
     */
    private void sendTransferred(final NetworkResponse networkResponse) {
        Analytics.INSTANCE.logEventWithParams(Analytics.EventName.RESPONSE_TRANSFERRED_USER, new HashMap<Analytics.ParamKey, Object>() {{
            put(Analytics.ParamKey.PARAMS, new NetworkResponse(ErrorCode.TRANSFERRED_USER.getCode(), networkResponse.data, networkResponse.notModified, networkResponse.networkTimeMs, networkResponse.allHeaders));
        }});
    }

    private void notifyUnregistered() {
        if (networkMonitor == null) {
            return;
        }

        networkMonitor.onUserUnregistered();
    }

    /**
     * The parse methods call this only right after notifyUnregistered, for status 701.
     */
    private void notifyUserDeleted() {
        if (networkMonitor == null) {
            return;
        }

        networkMonitor.onUserDeleted();
    }

    /**
     * Same pattern, with UNREGISTERED_USER's code (701) and the RESPONSE_UNREGISTERED_USER event.
     */
    private void sendUnregistered(final NetworkResponse networkResponse) {
        Analytics.INSTANCE.logEventWithParams(Analytics.EventName.RESPONSE_UNREGISTERED_USER, new HashMap<Analytics.ParamKey, Object>() {{
            put(Analytics.ParamKey.PARAMS, new NetworkResponse(ErrorCode.UNREGISTERED_USER.getCode(), networkResponse.data, networkResponse.notModified, networkResponse.networkTimeMs, networkResponse.allHeaders));
        }});
    }

    /**
     * Base-class hook for connection failures, forwarded to the monitor; a null monitor ignores
     * it.
     */
    @Override
    protected void onConnectionError() {
        if (networkMonitor == null) {
            return;
        }

        networkMonitor.onConnectionError();
    }

    /**
     * Base-class hook for request failures, forwarded the same way.
     */
    @Override
    protected void onRequestError() {
        if (networkMonitor == null) {
            return;
        }

        networkMonitor.onRequestError();
    }


    /**
     * Hook for typed requests. It decodes the body and dispatches on "status", but returns null
     * for every recognized status, success included, and never builds a success Response itself.
     * Only malformed bodies and unmatched failing statuses yield Response.error. The order of the
     * checks matters: success is tested first, so 501, which is in both enums, counts as success,
     * and the later branches only see codes outside ResultCode. The request is used only for its
     * URL in a log line.
     */
    @Override
    protected <T> Response parseResponse(ParsedJsonRequest<T> request, NetworkResponse networkResponse) {
        String parsed;

        try {
            // Uses the charset named in the Content-Type header, or UTF-8 when the header names
            // none.
            parsed = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset instead of
            // failing the request.
            parsed = new String(networkResponse.data);
        }

        try {
            JSONObject response = new JSONObject(parsed);

            String message;

            // A body lacking "status" or "data" is an error before any status handling, so even
            // status 0 without "data" fails. The message starts with plain text rather than JSON,
            // so toErrorCode turns it into SYSTEM_COMMON_ERROR.
            if (isMissingFields(response)) {
                message = "!!!!! Not Found JSON Filed !!!!! " + "\n" + response.toString();

                AppLog.error(message);
                return Response.error(new VolleyError(message));
            }

            // getInt throws for a status that is not a number, and the outer catch turns that into
            // an error Response.
            int status = response.getInt("status");

            if (isSucceed(status)) {
                handleSuccess(response, networkResponse);

                return null;
            }

            // The token branch only notifies the monitor; this method returns no Response for it.
            if (isTokenError(status)) {
                notifyTokenError();

                return null;
            }

            if (isMaintenance(status)) {
                // optString passes an empty string to the monitor when the maintenance response
                // has no "message".
                setUserAgent(response.optString("message"));
                sendMaintenance(networkResponse);
                return null;
            }

            // The transferred-user branch notifies the monitor before logging the analytics event.
            if (isTransferredUser(status)) {
                notifyTransferred();
                sendTransferred(networkResponse);
                return null;
            }

            // An unregistered status calls onUserUnregistered and then onUserDeleted on the monitor, in that
            // order, before logging the analytics event.
            if (isUnregisteredUser(status)) {
                notifyUnregistered();
                notifyUserDeleted();
                sendUnregistered(networkResponse);
                return null;
            }

            // Only failing statuses that matched none of the branches above get here. A non-empty
            // message goes to the monitor before the error is built.
            if (hasMessage(response)) {
                setEndpoint(response.optString("message"));
            }

            // Both log lines carry the full body; the second adds the request URL.
            AppLog.error("Network Response Error - " + networkResponse.toString() + " ----- " + parsed );
            AppLog.error("Network Response Error from - " + request.getUrl() + " ----- " + parsed );

            // The raw body becomes the error message so toErrorCode can recover the status later.
            // For example, {"status":502,"data":null} maps back to NOT_EXIST.
            return Response.error(new VolleyError(parsed));
        } catch (Exception e) {
            // Catches bodies that are not JSON objects, a non-integer status, and any exception
            // escaping the helpers above.
            AppLog.error("Network Response JSONException - " + e.toString() + " ----- " + parsed );

            return Response.error(new VolleyError(e.toString()));
        }
    }

    /**
     * Same dispatch as parseResponse, for plain JsonObjectRequests, with one difference: a success
     * status returns Response.success carrying the whole JSON object. Token, maintenance,
     * transferred, unregistered, missing-field and unmatched statuses behave exactly as in
     * parseResponse.
     */
    @Override
    protected Response parseJsonResponse(JsonObjectRequest request, NetworkResponse networkResponse) {
        String parsed;

        try {
            parsed = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(networkResponse.data);
        }

        try {
            JSONObject response = new JSONObject(parsed);

            String message;

            if (isMissingFields(response)) {
                message = "!!!!! Not Found JSON Filed !!!!! " + "\n" + response.toString();

                AppLog.error(message);
                return Response.error(new VolleyError(message));
            }

            int status = response.getInt("status");

            if (isSucceed(status)) {
                handleSuccess(response, networkResponse);
                // The cache entry comes from the request itself and is not parsed from the
                // response headers.
                return Response.success(response, request.getCacheEntry());
            }

            if (isTokenError(status)) {
                notifyTokenError();
                // As in parseResponse, each recognized non-success status returns null after its
                // notifications.
                return null;
            }

            if (isMaintenance(status)) {
                setUserAgent(response.optString("message"));
                sendMaintenance(networkResponse);
                return null;
            }

            if (isTransferredUser(status)) {
                notifyTransferred();
                sendTransferred(networkResponse);
                return null;
            }

            if (isUnregisteredUser(status)) {
                notifyUnregistered();
                notifyUserDeleted();
                sendUnregistered(networkResponse);
                return null;
            }

            if (hasMessage(response)) {
                setEndpoint(response.optString("message"));
            }

            AppLog.error("Network Response Error - " + networkResponse.toString() + " ----- " + parsed );
            AppLog.error("Network Response Error from - " + request.getUrl() + " ----- " + parsed );

            return Response.error(new VolleyError(parsed));
        } catch (Exception e) {
            AppLog.error("Network Response JSONException - " + e.toString() + " ----- " + parsed );

            return Response.error(new VolleyError(e.toString()));
        }
    }



    /**
     * Builds the agent string from DeviceInfo and lowercases it with Locale.ROOT, so the device
     * locale's case rules cannot alter it. Example: version name 1.2.3, code 45, OS 13 and
     * language FR give "service 1.2.3 (45)/a 13/fr".
     */
    public String getUserAgent() {
        return String.format("service %s (%s)/%s %s/%s",
                DeviceInfo.getInstance().getVersionName(), DeviceInfo.getInstance().getVersionCode(),
                "a", DeviceInfo.getInstance().getOsVersion(), DeviceInfo.getInstance().getLanguage()).toLowerCase(Locale.ROOT);
    }

    /**
     * Adds two entries to the map the base class returns. The second toLowerCase leaves the
     * already lowercased agent unchanged.
     */
    @Override
    public Map<String, String> getDefaultHeaders() {
        String userAgent = getUserAgent();
        Map<String, String> headers = super.getDefaultHeaders();
        headers.put("User-Agent", userAgent.toLowerCase(Locale.ROOT));
        // The session id is read from UserPreferences on each call, so a new session shows up in
        // the next headers built.
        headers.put("stoken", UserPreferences.getInstance().getUserSessionId());
        return headers;
    }

    /**
     * Returns an empty string for a path TextUtil treats as empty or none. Otherwise it returns
     * the CDN base plus the path, with "/" and the hash appended only when the hash is not blank.
     * Example: path img/a.png and hash ab12 end in img/a.png/ab12; with a blank hash the URL ends
     * in img/a.png.
     */
    public String buildCdnUrl(String path, String hash) {
        if (TextUtil.INSTANCE.isEmptyOrNone(path)) {
            return "";
        }

        String cdnUrl = "https://cdn.fr.service.example/" + path;

        if (!TextUtil.INSTANCE.isBlankOrNullString(hash)) {
            cdnUrl += "/" + hash;
        }

        return cdnUrl;
    }

    /**
     * The help-center and support getters below return fixed strings; only the build... methods
     * and getNoticeUrl take arguments.
     */
    public String getHelpCenterUrl() {
        return "https://support.helpdesk.example/hc/fr";
    }

    public String getNewRequestUrl() {
        return "https://support.helpdesk.example/hc/fr/requests/new";
    }

    /**
     * idx is inserted with %s, so a null idx appears as the text null in the path.
     */
    public String buildSurveyUrl(String idx) {
        return "https://api.fr.service.example" + String.format("/webapi/survey/%s", idx );
    }

    public String getHelpUrl() {
        return "https://api.fr.service.example/webapi/support/help";
    }

    /**
     * A positive id points at one notice; zero or a negative id returns the notice list path
     * instead. Example: 42 ends in /notice/42, and 0 ends in /notice.
     */
    public String getNoticeUrl(long noticeId ) {
        String noticeUrl = "https://api.fr.service.example" + String.format("/webapi/support/notice/%d", noticeId);
        // The formatted URL is built first and replaced when the id is not positive.
        if(noticeId<=0){
           noticeUrl = "https://api.fr.service.example/webapi/support/notice";
        }
        return noticeUrl;
    }

    /**
     * The article and section ids are concatenated without encoding, so any characters they
     * contain go into the path unchanged.
     */
    public String buildArticleUrl(String articleId) {
        return "https://support.helpdesk.example/hc/fr/articles/" + articleId;
    }

    public String buildSectionUrl(String sectionId) {
        return "https://support.helpdesk.example/hc/fr/sections/" + sectionId;
    }

    public String getCampaignListUrl() {
        return "https://fr.service.example/webview/campaign/list";
    }

    /**
     * The campaign pages use the web-view host and path, not the API host.
     */
    public String buildCampaignUrl(long campaignId) {
        return "https://fr.service.example" + String.format("/webview/campaign/info/%d" , campaignId ); // 캠페인 아이디
    }

    /**
     * The FAQ id travels as the faq_id query parameter rather than as a path segment.
     */
    public String buildFaqUrl(long faqId) {
        return "https://api.fr.service.example" + String.format("/webapi/support/faq?faq_id=%d" , faqId );
    }

    /**
     * The terms, privacy, legal, contact, cookie and other support getters each return one fixed
     * URL under the support path.
     */
    public String getTermsUrl() {
        return "https://api.fr.service.example/webapi/support/tos";
    }

    public String getPrivacyPolicyUrl() {
        return "https://api.fr.service.example/webapi/support/pp";
    }

    public String getLegalUrl() {
        return "https://api.fr.service.example/webapi/support/legal";
    }

    public String getAbjUrl() {
        return "https://api.fr.service.example/webapi/support/abj";
    }

    public String getContactUrl() {
        return "https://api.fr.service.example/webapi/support/ct";
    }

    public String getCookieUrl() {
        return "https://api.fr.service.example/webapi/support/cookie";
    }

    public String getFsUrl() {
        return "https://api.fr.service.example/webapi/support/fs";
    }

    /**
     * The profile and list pages below are fixed web-API URLs with no parameters.
     */
    public String getProfileUrl() {
        return "https://api.fr.service.example/webapi/profile";
    }

    public String getPreOrderListUrl() {
        return "https://api.fr.service.example/webapi/pre_order/list";
    }

    public String getDalriVanListUrl() {
        return "https://api.fr.service.example/webapi/time_saving/list";
    }

    // FREE+ ticket history, the list page beside the coin and time-saving ticket lists.
    public String getWebViewUrlFreePlusList() {
        return "https://api.fr.service.example/webapi/free_plus/list";
    }

    public String getCoinListUrl() {
        return "https://api.fr.service.example/webapi/coin/list";
    }

    public String getRentalGiftListUrl() {
        return "https://api.fr.service.example/webapi/rental/gift_list";
    }

    // 작품 공유 링크
    public String buildProductUrl(long productId) {
        // The share path product/{id} sits under the public site host, separate from the API host
        // used by the request methods.
        return "https://service.example/fr/" + String.format("product/%d", productId);
    }

    // 티켓 구매 목록
    public String buildTicketBuyListUrl(long productId) {
        // The product id is the only path segment after buy_list.
        return "https://api.fr.service.example" + String.format("/webapi/ticket/buy_list/%d", productId);
    }

    // 픽 정보
    public String buildPickUrl(long id, String type) {
        // A blank type gives /pick/info/{id}; otherwise the type is appended as one more path
        // segment. For example, id 7 and type a give /pick/info/7/a.
        return TextUtil.INSTANCE.isBlankOrNullString(type) ? "https://api.fr.service.example" + String.format("/webapi/pick/info/%d", id)
                : "https://api.fr.service.example" + String.format("/webapi/pick/info/%d/%s", id, type);
    }

    // 픽 목록
    public String buildPickListUrl(String type) {
        // Same rule for the list: a blank type returns the bare list path.
        return TextUtil.INSTANCE.isBlankOrNullString(type) ? "https://api.fr.service.example/webapi/pick/list"
                : "https://api.fr.service.example/webapi/pick/list/" + type;
    }

    // 팩 정보
    public String buildPackUrl(long id) {
        // The pack page uses the web-view host, like the campaign pages.
        return "https://fr.service.example" + String.format("/webview/pack/info/%d" , id );
    }

    // 서비스 홈
    public TaggedJsonRequest getHomeSection(Map<String, String> params, String sectionName,
                                            Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // sectionName is appended unencoded as the last path segment. The params travel separately
        // to requestJsonWithOptions, and the same bare URL is given to RequestOptions.
        String url = "https://api.fr.service.example" + "/api/v5/home/" + sectionName;

        // IGNORE_AFTER is the policy on most requests here. getRankingList, getServiceHomeProducts
        // and getMissionsByProduct use CANCEL_BEFORE, and getProductV6 uses NONE.
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest getMetaInfo(Map<String, String> params,
                                         Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // The meta, push and push-token calls take all their inputs from params and pass the bare
        // URL to RequestOptions.
        return requestJsonWithOptions(Request.Method.GET, "https://api.fr.service.example/api/meta/info", params, responseListener, errorListener, new RequestOptions("https://api.fr.service.example/api/meta/info", CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest activatePush(Map<String, String> params,
                                          Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        return requestJsonWithOptions(Request.Method.GET, "https://api.fr.service.example/api/user/push/activate", params, responseListener, errorListener, new RequestOptions("https://api.fr.service.example/api/user/push/activate", CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest registerPushToken(Map<String, String> params,
                                          Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // The push token is posted, while push activation and inflow reporting above and below use
        // GET.
        return requestJsonWithOptions(Request.Method.POST, "https://api.fr.service.example/api/user/pushtoken", params, responseListener, errorListener, new RequestOptions("https://api.fr.service.example/api/user/pushtoken", CancelPolicy.IGNORE_AFTER));
    }

    /**
     * 푸시를 통해 서비스에 진입
     */
    public TaggedJsonRequest reportPushInflow(Map<String, String> params,
                                             Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        return requestJsonWithOptions(Request.Method.GET, "https://api.fr.service.example/api/user/push/inflow", params, responseListener, errorListener, new RequestOptions("https://api.fr.service.example/api/user/push/inflow", CancelPolicy.IGNORE_AFTER));
    }

    // 공유 (오류 리스너 없음)
    public TaggedJsonRequest requestShare(Map<String, String> params,
                                          Response.Listener<JSONObject> responseListener) {
        // Passes null as the error listener, so this method wires no handler for failures of this
        // call.
        return requestJsonWithOptions(Request.Method.GET, "https://api.fr.service.example/api/share", params, responseListener, null, new RequestOptions("https://api.fr.service.example/api/share", CancelPolicy.IGNORE_AFTER));
    }

    // 세션 로그인
    public TaggedJsonRequest login(Map<String, String> params,
                                             Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Writes os=A into the caller's map before sending. params must be non-null and mutable,
        // and the caller sees the added entry afterwards.
        params.put("os", "A");
        return requestJsonWithOptions(Request.Method.POST, "https://api.fr.service.example/api/user/login", params, responseListener, errorListener, new RequestOptions("https://api.fr.service.example/api/user/login", CancelPolicy.IGNORE_AFTER));
    }

    // 이메일 로그인
    public TaggedJsonRequest signInWithEmail(Map<String, String> params,
                                       Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // The email sign-in and registration calls below differ only in their paths.
        return requestJsonWithOptions(Request.Method.POST, "https://api.fr.service.example/api/acc/email/signin", params, responseListener, errorListener, new RequestOptions("https://api.fr.service.example/api/acc/email/signin", CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest signInWithEmailLegacy(Map<String, String> params,
                                             Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        return requestJsonWithOptions(Request.Method.POST, "https://api.fr.service.example/api/acc/user/email/signin", params, responseListener, errorListener, new RequestOptions("https://api.fr.service.example/api/acc/user/email/signin", CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest registerEmail(Map<String, String> params,
                                           Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        return requestJsonWithOptions(Request.Method.POST, "https://api.fr.service.example/api/acc/user/email/register", params, responseListener, errorListener, new RequestOptions("https://api.fr.service.example/api/acc/user/email/register", CancelPolicy.IGNORE_AFTER));
    }

    // 소셜 로그인
    public TaggedJsonRequest signInWithSns(Map<String, String> params,
                                                Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // The platform segment is read from params, and a missing sns_platform formats as the text
        // null. The whole map, platform included, is posted as params too.
        String url = "https://api.fr.service.example/api" + String.format("/acc/%s/signin", params.get("sns_platform"));
        return requestJsonWithOptions(Request.Method.POST, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 소셜 로그인
    public TaggedJsonRequest signInUserWithSns(Map<String, String> params,
                                           Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Same as signInWithSns, under the acc/user path.
        String url = "https://api.fr.service.example/api" + String.format("/acc/user/%s/signin", params.get("sns_platform"));
        return requestJsonWithOptions(Request.Method.POST, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 소셜 로그인 - 인증 연동
    public TaggedJsonRequest connectSns(Map<String, String> params,
                                        Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Same platform lookup, ending in connect instead of signin.
        String url = "https://api.fr.service.example/api" + String.format("/acc/user/%s/connect", params.get("sns_platform"));
        return requestJsonWithOptions(Request.Method.POST, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 출석
    public TaggedJsonRequest getAttendanceInfo(Map<String, String> params,
                                               Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // parseInt throws NumberFormatException before any request is made when attendance_card_id
        // is missing or not an integer.
        String url = "https://api.fr.service.example/api" + String.format("/attendance/info/%d", Integer.parseInt(params.get("attendance_card_id")));
        // The request goes to url with params, while RequestOptions gets buildUrl's result for url
        // and params. Many getters below repeat this pairing.
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest checkAttendance(Map<String, String> params,
                                             Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // The timestamp is inserted as text, with no numeric check.
        String url = "https://api.fr.service.example/api" + String.format("/attendance/check/%s",params.get("check_in_date_timestamp"));
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    // 출석 카드 정보
    public TaggedJsonRequest getAttendanceCardInfo(String id,
                                                   Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        String url = "https://api.fr.service.example/api/attendance/card/info/" + id;
        // Null is passed both to buildUrl and as the request params.
        String tempURL = buildUrl(url, null);
        return requestJsonWithOptions(Request.Method.GET, url, null, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest getExclusiveProducts(Map<String, String> params,
                                               Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // exclusive_type is inserted as text, and page must parse as an int.
        String url = "https://api.fr.service.example/api" + String.format("/exclusive/product/list/%s/%d", params.get("exclusive_type"), Integer.parseInt(params.get("page")));
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest getFreePlusProducts(Map<String, String> params,
                                                  Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // gender_type is inserted as text, and page must parse as an int.
        String url = "https://api.fr.service.example/api" + String.format("/free_plus/product/list/%s/%d", params.get("gender_type"), Integer.parseInt(params.get("page")));
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest getCategoryProducts(Map<String, String> params,
                                                  Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // category_id is parsed as a long and page as an int; a missing key throws before anything
        // is sent.
        String url = "https://api.fr.service.example/api" + String.format("/category/product/list/%d/%d", Long.parseLong(params.get("category_id")), Integer.parseInt(params.get("page")));
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    // 파트너 작품
    public TaggedJsonRequest getPartnerProducts(Map<String, String> params,
                                                Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // There are no path parameters; all filtering travels in params.
        String url = "https://api.fr.service.example/api/v2/partner/product/list";
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest getRecommendedProducts(Map<String, String> params,
                                                 Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // requestJson takes no RequestOptions, unlike requestJsonWithOptions. String.format with
        // no arguments returns the literal path.
        String url = "https://api.fr.service.example/api" + String.format("/recommend/product/read" );
        return requestJson(Request.Method.POST, url, params, responseListener, errorListener);
    }

    // 추천 클릭 로그
    public TaggedJsonRequest sendRecommendClick(Map<String, String> params,
                                                Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        String url = "https://api.fr.service.example/api" + String.format("/recommend/product/click" );
        return requestJson(Request.Method.POST, url, params, responseListener, errorListener);
    }

    // 추천 노출 로그: the recommendations the audio book viewer's end view showed (JSON body under "data")
    public TaggedJsonRequest sendRecommendLog(String body,
                                              Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Wraps the body string in a fresh map under "data", so the caller needs no map of its
        // own.
        Map<String, String> params = new HashMap<>();
        params.put("data", body);
        String url = "https://api.fr.service.example/api/recommend/product/log";
        return requestJson(Request.Method.POST, url, params, responseListener, errorListener);
    }

    // 일간
    public TaggedJsonRequest getTodayUpdatedProducts(Map<String, String> params,
                                                     Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // page is parsed as a long, and episode_type is inserted as text.
        String url = "https://api.fr.service.example/api" + String.format("/product/today/updated/%s/%d", params.get("episode_type"), Long.parseLong(params.get("page")));
        // Clears the caller's map after its values are read into the path. The request carries no
        // params, and the caller's map is left empty.
        params.clear();
        return requestJson(Request.Method.GET, url, params, responseListener, errorListener);
    }

    // 신작
    public TaggedJsonRequest getNewProducts(Map<String, String> params,
                                                     Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // genre_id and page are inserted with %s, unlike the numeric pages elsewhere, so neither
        // is validated.
        String url = "https://api.fr.service.example/api" + String.format("/v2/new/product/list/%s/%s", params.get("genre_id"), params.get("page"));
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    // 랭킹
    public TaggedJsonRequest getRankingList(Map<String, String> params,
                           Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        String url = "https://api.fr.service.example/api" + String.format("/v2/ranking/list/%s/%s/%s", params.get("group_type"), params.get("rank_type"), params.get("genre_id"));
        // Clearing before buildUrl means RequestOptions gets the URL built from an empty map. It
        // also empties the caller's map.
        params.clear();
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.CANCEL_BEFORE));
    }

    // 작가 작품
    public TaggedJsonRequest getAuthorProducts(Map<String, String> params,
                                               Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // author_id must parse as a long.
        String url = "https://api.fr.service.example/api" + String.format("/v2/author/product/list/%d", Long.parseLong(params.get("author_id")));
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    // 테마 작품
    public TaggedJsonRequest getThemeProducts(Map<String, String> params,
                                           Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // theme_id and page are parsed as ints; getLandingHomeProducts below reads the same two
        // keys.
        String url = "https://api.fr.service.example/api" + String.format("/v2/theme/product/list/%d/%d",Integer.parseInt(params.get("theme_id")), Integer.parseInt(params.get("page")));
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    // 태그 작품
    public TaggedJsonRequest getTagProducts(Map<String, String> params,
                                            Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // tag_id and page must both parse as ints.
        String url = "https://api.fr.service.example/api" + String.format("/v2/tag/product/list/%d/%d", Integer.parseInt(params.get("tag_id")), Integer.parseInt(params.get("page")));
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    // 랜딩 홈 작품
    public TaggedJsonRequest getLandingHomeProducts(Map<String, String> params,
                                                    Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        String url = "https://api.fr.service.example/api" + String.format("/v2/landinghome/product/list/%d/%d", Integer.parseInt(params.get("theme_id")), Integer.parseInt(params.get("page")));
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    // 검색 정보
    public TaggedJsonRequest getSearchSuggestions(Map<String, String> params,
                                            Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Suggestions and product search go through requestJson, without RequestOptions.
        String url = "https://api.fr.service.example/api/search/suggest";
        return requestJson(Request.Method.GET, url, params, responseListener, errorListener);
    }

    public TaggedJsonRequest getSearchInfo(Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        String url = "https://api.fr.service.example/api/search_info";
        // No params at all; null is passed as the request params.
        return requestJsonWithOptions(Request.Method.GET, url, null, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 상품 검색
    public TaggedJsonRequest searchProducts(Map<String, String> params,
                                                  Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        String url = "https://api.fr.service.example/api/v2/search/product";
        return requestJson(Request.Method.GET, url, params, responseListener, errorListener);
    }


    // 상품 상세 정보
    public TaggedJsonRequest getProductDetail(Map<String, String> params,
                                            Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {

        // product_id must parse as a long; the episodes and V6 requests below follow the same
        // pattern.
        String url = "https://api.fr.service.example/api" + String.format("/product/%d/detail", Long.parseLong(params.get("product_id")));
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest getProductCv(Map<String, String> params,
                                              Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        String from;
        try {
            // URL-encodes the referrer for use as a path segment, so home page becomes home+page.
            // A missing from makes encode throw; the throwable is recorded and replaced by an
            // empty segment, and the URL then ends in /cv/.
            from = URLEncoder.encode(params.get("from"), "UTF-8");
        } catch (Exception e) {
            AppLog.recordThrowable(e);
            from = "";
        }

        String url = "https://api.fr.service.example/api" + String.format("/product/%d/cv/%s", Long.parseLong(params.get("product_id")), from);
        // params are not sent here; only product_id and from shape the URL.
        String tempURL = buildUrl(url, null);
        return requestJsonWithOptions(Request.Method.GET, url, null, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }


    // 지금 구매 시 필요한 데이터
    public ParsedJsonRequest getProductBeforeBuy(long productId, Map<String, String> params,
                                              Response.Listener responseListener, ParsedJsonRequest.ResponseParser responseParser, Response.ErrorListener errorListener) {
        // productId comes as an argument and the rest travels as params. addRequest takes a raw
        // listener plus the caller's ResponseParser instead of a JSONObject listener.
        String url = "https://api.fr.service.example/api" + String.format("/products/%d/before-buy", productId);
        return addRequest(
                Request.Method.POST,
                url,
                params,
                responseListener,
                responseParser,
                errorListener,
                new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 상품 회차정보
    public TaggedJsonRequest getProductEpisodes(Map<String, String> params,
                                              Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Uses the v3 episodes path, with product_id parsed as a long.
        String url = "https://api.fr.service.example/api" + String.format("/v3/product/%d/episodes", Long.parseLong(params.get("product_id")));
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    // 상품 상세 페이지
    public TaggedJsonRequest getProductV6(Map<String, String> params,
                                                Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        String url = "https://api.fr.service.example/api" + String.format("/v6/product/%d", Long.parseLong(params.get("product_id")));
        String tempURL = buildUrl(url, params);
        // The only request here with CancelPolicy.NONE.
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.NONE));
    }

    // 상품 목록
    public TaggedJsonRequest getProducts(Map<String, String> params,
                                            Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        String url = "https://api.fr.service.example/api" + String.format("/product/list" );
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }
    // PACK
    public TaggedJsonRequest getPack(Map<String, String> params,
                                     Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // pack_id must parse as an int.
        String url = "https://api.fr.service.example/api" + String.format("/v1/pack/%d", Integer.parseInt(params.get("pack_id") ));
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    // 동일 작가 상품정보
    public TaggedJsonRequest getAuthorProductList(Map<String, String> params,
                                              Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // product_id is inserted as text and page is parsed as an int. buildUrl receives null
        // while the request still carries params.
        String url = "https://api.fr.service.example/api" + String.format("/authors/product/list/%s/%d", params.get("product_id"), Integer.parseInt(params.get("page")));
        String tempURL = buildUrl(url, null);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }


    public TaggedJsonRequest getGachapon(Map<String, String> params,
                                              Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // gacha_id only shapes the path; a new empty map is sent instead of params. useGachapon
        // does the same.
        String url = "https://api.fr.service.example/api" + String.format("/gachapon/%s", params.get("gacha_id"));
        return requestJsonWithOptions(Request.Method.GET, url, new HashMap<>(), responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 로그 전송
    public TaggedJsonRequest logView(Map<String, String> params,
                                                Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // product_id and episode_id are parsed as longs and ticket_type is inserted as text. The
        // same params are posted as well.
        String url = "https://api.fr.service.example/api" + String.format("/log/view/%d/%d/%s", Long.parseLong(params.get("product_id")), Long.parseLong(params.get("episode_id")), params.get("ticket_type"));
        return requestJson(Request.Method.POST, url, params, responseListener, errorListener);
    }

    // 마지막 페이지
    public TaggedJsonRequest getLastPage(long productId, long episodeId,
                                         Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // The ids arrive as arguments, so no parsing can fail here and no params are sent.
        String url = "https://api.fr.service.example/api" + String.format("/lastpage/%d/%d", productId, episodeId);
        return requestJsonWithOptions(Request.Method.GET, url, null, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 구매할 회차 정보 - 전체
    public TaggedJsonRequest getEpisodeBeforeBuyBulk(Map<String, String> params,
                                                 Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // product_id is parsed as a long and episode_type is inserted as text; the request is
        // posted with params.
        String url = "https://api.fr.service.example/api" + String.format("/episode/before/buy_bulk/%d/%s", Long.parseLong(params.get("product_id")), params.get("episode_type"));
        return requestJsonWithOptions(Request.Method.POST, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 회차 구매
    public TaggedJsonRequest buyEpisode(Map<String, String> params,
                                                      Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // All three segments are inserted as text with no numeric check, unlike
        // getEpisodeBeforeBuy below.
        String url = "https://api.fr.service.example/api" + String.format("/episode/buy/%s/%s/%s", params.get("product_id"), params.get("episode_id"), params.get("episode_type"));
        return requestJsonWithOptions(Request.Method.POST, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 구매 가능 회차 정보
    public TaggedJsonRequest getEpisodeBeforeBuy(Map<String, String> params,
                                           Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // A GET with params, while the matching buy call above is a POST.
        String url = "https://api.fr.service.example/api" + String.format("/episode/before/buy/%d/%d/%s", Long.parseLong(params.get("product_id")), Long.parseLong(params.get("episode_id")), params.get("episode_type"));
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 여러 회차 티켓 구매
    public TaggedJsonRequest buyEpisodesBulk(Map<String, String> params,
                                           Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {

        // Same segments as getEpisodeBeforeBuyBulk, under the buy_bulk path.
        String url ="https://api.fr.service.example/api" + String.format("/episode/buy_bulk/%d/%s", Long.parseLong(params.get("product_id")),params.get("episode_type") );
        return requestJsonWithOptions(Request.Method.POST, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 구매 가능 회차 정보
    public TaggedJsonRequest getEpisodeBeforeRentBulk(Map<String, String> params,
                                                    Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Only product_id shapes the path; the rest of the rental selection travels in params.
        String url = "https://api.fr.service.example/api" + String.format("/episode/before/rent_bulk/%d", Long.parseLong(params.get("product_id")));
        return requestJsonWithOptions(Request.Method.POST, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 여러 회차 대여
    public TaggedJsonRequest rentEpisodeBulk(Map<String, String> params,
                                           Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Same path shape as the rental check above, posted to rent_bulk.
        String url = "https://api.fr.service.example/api" + String.format("/episode/rent_bulk/%d", Long.parseLong(params.get("product_id")));
        return requestJsonWithOptions(Request.Method.POST, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 선물 사용
    public TaggedJsonRequest useGift(Map<String, String> params,
                                           Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // The gift distribution id is inserted as text.
        String url = "https://api.fr.service.example/api" + String.format("/gifts/%s/use", params.get("gift_distribution_id"));
        return requestJsonWithOptions(Request.Method.POST, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 바로 읽기
    public TaggedJsonRequest readEpisode(Map<String, String> params,
                                     Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {

        // Uses the v4 prefix, with product_id and episode_id parsed as longs and use_type as text.
        String url ="https://api.fr.service.example/api/v4" + String.format("/user/read/%d/%d/%s", Long.parseLong(params.get("product_id")),Long.parseLong(params.get("episode_id")),params.get("use_type") );
        return requestJsonWithOptions(Request.Method.POST, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 회차 사전 구매
    public TaggedJsonRequest preOrderEpisode(Map<String, String> params,
                                            Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // All three segments are inserted as text. The cancel check and the cancel below read the
        // same three keys.
        String url ="https://api.fr.service.example/api" +
                String.format(
                        "/episode/pre_order/%s/%s/%s",
                        params.get("product_id"),
                        params.get("episode_id"),
                        params.get("episode_type"));

        return requestJsonWithOptions(Request.Method.POST, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 회차 사전 구매 취소 확인
    public TaggedJsonRequest requestBeforeCancel(Map<String, String> params,
                                                 Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // A GET check, while the actual cancel below is a POST to the matching path.
        String url ="https://api.fr.service.example/api" + String.format("/episode/before/pre_order_cancel/%s/%s/%s", params.get("product_id"), params.get("episode_id"), params.get("episode_type"));
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 회차 사전 구매 취소
    public TaggedJsonRequest requestCancel(Map<String, String> params,
                                           Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        String url ="https://api.fr.service.example/api" + String.format("/episode/pre_order_cancel/%s/%s/%s", params.get("product_id"), params.get("episode_id"), params.get("episode_type"));
        return requestJsonWithOptions(Request.Method.POST, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 사전 주문 리스트
    public TaggedJsonRequest getPreOrderProducts(Map<String, String> params,
                                                 Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {

        // A missing page defaults to 1; a page that is not numeric makes parseLong throw.
        String page = params.get("page");
        if (page == null) {
            page = "1";
        }
        // Locale.JAPAN only affects %d formatting here, which yields plain ASCII digits for that
        // locale.
        String url ="https://api.fr.service.example/api" + String.format(Locale.JAPAN, "/product/pre_order/list/%d", Long.parseLong(page) );
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    // 메인 팝업 호출
    public TaggedJsonRequest getPopupMain(Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {

        String url ="https://api.fr.service.example/api/main/popup";
        return requestJsonWithOptions(Request.Method.GET, url, null, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 코인 정보
    public TaggedJsonRequest getCoinStoreItems(Map<String, String> params,
                                                     Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {

        // The bare URL goes to RequestOptions even though params are sent.
        String url ="https://api.fr.service.example/api/coin/storeitem/list";
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 코인 구매
    public TaggedJsonRequest buyCoins(Map<String, String> params,
                                               Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // A missing action becomes an empty string in the caller's map. The URL then ends in
        // ?action=, and the posted params carry action too.
        if ( params.get("action")==null ) {
            params.put("action","");
        }
        // action is placed in the query without URL encoding.
        String url ="https://api.fr.service.example/api/v2/coin/buy"+String.format( "?action=%s",params.get("action"));
        return requestJson(Request.Method.POST, url, params, responseListener, errorListener);
    }

    // 마이 페이지
    public TaggedJsonRequest getMyPage(Map<String, String> params,
                                       Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener){
        String url ="https://api.fr.service.example/api/user/mypage";
        // The my-page request pairs params with a buildUrl result for RequestOptions.
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest checkUser(Map<String, String> params,
                                       Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener){
        // A POST whose RequestOptions gets the bare URL.
        String url ="https://api.fr.service.example/api/user/check";
        return requestJsonWithOptions(Request.Method.POST, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 알림 목록
    public TaggedJsonRequest getNotifications(Map<String, String> params,
                                           Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // String.format with a literal path returns it unchanged.
        String url = "https://api.fr.service.example" + String.format("/api/user/noti/list");
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener,new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest getServiceHomeProducts(Map<String, String> params,
                                                 Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // All four segments, page included, are inserted as text; a missing key formats as null.
        String url = "https://api.fr.service.example/api" + String.format("/product/list/%s/%s/%s/%s", params.get("service_home_type"), params.get("bm_type"), params.get("genre_id"),params.get("page"));
        String tempURL = buildUrl(url, params);
        // One of the CANCEL_BEFORE requests.
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener,new RequestOptions(tempURL, CancelPolicy.CANCEL_BEFORE));
    }

    public TaggedJsonRequest getComingSoon(Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // The type is fixed in the query string as CM. The paged variant below uses NR and adds
        // the page.
        String url ="https://api.fr.service.example/api/comingsoon/list?type=CM";
        return requestJsonWithOptions(Request.Method.GET, url, new HashMap<>(), responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    /**
     * The product's share link: the same link ProductInfo.getShareLink() builds for that product.
     */
    public String getShareUrl(long productId) {
        // Builds a throwaway ProductInfo holding only the id and returns its share link, so this
        // link and ProductInfo's link match for the same id.
        app.product.episode.ProductInfo product = new app.product.episode.ProductInfo();
        product.setProductId(productId);
        return product.getShareLink();
    }

    public TaggedJsonRequest getComingSoonByPage( int page, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // page is formatted with %d into the query string, and an empty map is sent as params.
        String url ="https://api.fr.service.example/api" + String.format("/comingsoon/list?type=NR&page=%d", page);
        return requestJsonWithOptions(Request.Method.GET, url, new HashMap<>(), responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    /**
     * Bookshelf, bookmarks and bookshelf tickets are POSTs through addRequest with a
     * caller-supplied parser.
     */
    public ParsedJsonRequest getBookshelf(Map<String, String> params,
                                          Response.Listener responseListener, ParsedJsonRequest.ResponseParser responseParser, Response.ErrorListener errorListener) {
        String url = "https://api.fr.service.example/api/user/bookshelf";
        return addRequest(
                Request.Method.POST,
                url,
                params,
                responseListener,
                responseParser,
                errorListener,
                new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 책장 숨기기
    public TaggedJsonRequest hideBookshelf(Map<String, String> params,
                                           Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Posts params to the hidden-bookshelf path, with the bare URL in RequestOptions.
        return requestJsonWithOptions(Request.Method.POST, "https://api.fr.service.example/api/user/bookshelf/hidden", params, responseListener, errorListener, new RequestOptions("https://api.fr.service.example/api/user/bookshelf/hidden", CancelPolicy.IGNORE_AFTER));
    }

    public ParsedJsonRequest getBookmarks(Map<String, String> params,
                                          Response.Listener responseListener,
                                          ParsedJsonRequest.ResponseParser responseParser,
                                          Response.ErrorListener errorListener) {
        String url = "https://api.fr.service.example/api/v2/user/bookmarks";
        return addRequest(
                Request.Method.POST,
                url,
                params,
                responseListener,
                responseParser,
                errorListener,
                new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest likeEpisode(Map<String, String> params,
                                                                   Response.Listener<JSONObject> responseListener,
                                                                   Response.ErrorListener errorListener)
    {
        // product_id and episode_id must parse as longs.
        String url = "https://api.fr.service.example/api" + String.format("/like/%d/%d", Long.parseLong(params.get("product_id")), Long.parseLong(params.get("episode_id")));

        return requestJsonWithOptions(Request.Method.POST, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest addBookmark(Map<String, String> params,
                                           Response.Listener<JSONObject> responseListener,
                                           Response.ErrorListener errorListener)
    {
        // Bookmark on and off differ only in their last path segment.
        String url = "https://api.fr.service.example/api/user/bookmark/on";

        return requestJsonWithOptions(Request.Method.POST, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest removeBookmark(Map<String, String> params,
                                            Response.Listener<JSONObject> responseListener,
                                            Response.ErrorListener errorListener)
    {
        String url = "https://api.fr.service.example/api/user/bookmark/off";

        return requestJsonWithOptions(Request.Method.POST, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    public ParsedJsonRequest getRecommendedProductList(Map<String, String> params,
                                          Response.Listener responseListener, ParsedJsonRequest.ResponseParser responseParser, Response.ErrorListener errorListener) {
        // The typed recommendation list is a GET, with buildUrl's result for RequestOptions.
        String url = "https://api.fr.service.example/api" + String.format("/recommend/products" );
        String tempURL = buildUrl(url, params);
        return addRequest(
                Request.Method.GET,
                url,
                params,
                responseListener,
                responseParser,
                errorListener,
                new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    /**
     * getCalendarQuicklinks posts to the same path, adding type=calendar.
     */
    public ParsedJsonRequest getQuicklinkPaged(Map<String, String> params,
                                        Response.Listener responseListener, ParsedJsonRequest.ResponseParser responseParser, Response.ErrorListener errorListener) {
        String url = "https://api.fr.service.example/api/products/quicklink" ;

        String tempURL = buildUrl(url, params);
        return addRequest(
                Request.Method.GET,
                url,
                params,
                responseListener,
                responseParser,
                errorListener,
                new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    public ParsedJsonRequest getBookshelfTickets(Map<String, String> params,
                                        Response.Listener responseListener, ParsedJsonRequest.ResponseParser responseParser, Response.ErrorListener errorListener) {
        String url = "https://api.fr.service.example/api/user/bookshelf/ticket";
        return addRequest(
                Request.Method.POST,
                url,
                params,
                responseListener,
                responseParser,
                errorListener,
                new RequestOptions(url, CancelPolicy.IGNORE_AFTER));

    }


    // 작품별 미션
    public TaggedJsonRequest getMissionsByProduct(long productId, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // productId arrives as an argument, an empty map is sent, and the policy is CANCEL_BEFORE.
        String url = "https://api.fr.service.example/api" + String.format("/missions/byproduct/%d" , productId);
        return requestJsonWithOptions(Request.Method.GET, url, new HashMap<>(), responseListener, errorListener, new RequestOptions(url, CancelPolicy.CANCEL_BEFORE));
    }



    // 이메일 인증번호 보내기
    public TaggedJsonRequest sendEmailSignature(Map<String, String> params,
                                             Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // The account email and password calls take all inputs from params and pass the bare URL
        // to RequestOptions.
        return requestJsonWithOptions(Request.Method.POST, "https://api.fr.service.example/api/acc/user/email/send/signature", params, responseListener, errorListener, new RequestOptions("https://api.fr.service.example/api/acc/user/email/send/signature", CancelPolicy.IGNORE_AFTER));
    }

    // 이메일 변경하기
    public TaggedJsonRequest changeEmail(Map<String, String> params,
                                                Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        return requestJsonWithOptions(Request.Method.POST, "https://api.fr.service.example/api/acc/user/email/change", params, responseListener, errorListener, new RequestOptions("https://api.fr.service.example/api/acc/user/email/change", CancelPolicy.IGNORE_AFTER));
    }


    // 패스워드 변경
    public TaggedJsonRequest changePassword(Map<String, String> params,
                                         Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        return requestJsonWithOptions(Request.Method.POST, "https://api.fr.service.example/api/acc/user/password/change", params, responseListener, errorListener, new RequestOptions("https://api.fr.service.example/api/acc/user/password/change", CancelPolicy.IGNORE_AFTER));
    }

    // 패스워드 확인
    public TaggedJsonRequest checkPassword(Map<String, String> params,
                                         Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        return requestJsonWithOptions(Request.Method.POST, "https://api.fr.service.example/api/acc/user/password/check", params, responseListener, errorListener, new RequestOptions("https://api.fr.service.example/api/acc/user/password/check", CancelPolicy.IGNORE_AFTER));
    }

    // 패스워드 찾기 (회원)
    public TaggedJsonRequest forgotUserPassword(Map<String, String> params,
                                                Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        return requestJsonWithOptions(Request.Method.POST, "https://api.fr.service.example/api/acc/user/password/forgot", params, responseListener, errorListener, new RequestOptions("https://api.fr.service.example/api/acc/user/password/forgot", CancelPolicy.IGNORE_AFTER));
    }

    // 패스워드 찾기
    public TaggedJsonRequest forgotPassword(Map<String, String> params,
                                            Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        return requestJsonWithOptions(Request.Method.POST, "https://api.fr.service.example/api/acc/password/forgot", params, responseListener, errorListener, new RequestOptions("https://api.fr.service.example/api/acc/password/forgot", CancelPolicy.IGNORE_AFTER));
    }

    // 탈퇴하기
    public TaggedJsonRequest removeUser(Map<String, String> params,
                                           Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // The account removal call uses GET.
        return requestJsonWithOptions(Request.Method.GET, "https://api.fr.service.example/api/acc/user/remove", params, responseListener, errorListener, new RequestOptions("https://api.fr.service.example/api/acc/user/remove", CancelPolicy.IGNORE_AFTER));
    }

    // 이전 완료 통보하기
    public TaggedJsonRequest notifyTransferDone(Map<String, String> params,
                                        Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Posts params to the transfer-done path.
        return requestJsonWithOptions(Request.Method.POST, "https://api.fr.service.example/api/user/transfer-done", params, responseListener, errorListener, new RequestOptions("https://api.fr.service.example/api/user/transfer-done", CancelPolicy.IGNORE_AFTER));
    }

    // 빙고 미션 API
    public TaggedJsonRequest getBingo(Map<String, String> params,
                                      Response.Listener<JSONObject> responseListener,
                                      Response.ErrorListener errorListener){
        String url ="https://api.fr.service.example/api/bingo";
        // As in the list getters, RequestOptions gets buildUrl's result.
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest getBingoCardInfo(String id,
                                                      Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // The card id is appended without encoding, and null params are passed.
        String url = "https://api.fr.service.example/api/bingo/card/info/" + id;
        String tempURL = buildUrl(url, null);
        return requestJsonWithOptions(Request.Method.GET, url, null, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }
    public TaggedJsonRequest startBingo(Map<String, String> params,
                                                Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {

        // Starting bingo is a GET with params.
        String url ="https://api.fr.service.example/api/bingo/start";
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest checkBingoMission(Map<String, String> params,
                                            Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {

        String url ="https://api.fr.service.example/api/bingo/mission/checked";
        // The mission check is posted through requestJson, without RequestOptions.
        return requestJson(Request.Method.POST, url, params, responseListener, errorListener);
    }

    public TaggedJsonRequest receiveGift(Map<String, String> params,
                                          Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        String url = "https://api.fr.service.example/api/user/receive/gift";

        // The gift receipt is a GET with params and the bare URL in RequestOptions.
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    public TaggedJsonRequest useGachapon(Map<String, String> params,
                                          Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        String url = "https://api.fr.service.example/api" + String.format("/gachapon/use/%s", params.get("gacha_id"));
        return requestJsonWithOptions(Request.Method.POST, url, new HashMap<>(), responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 타임 세이빙
    public TaggedJsonRequest useDalriVan(Map<String, String> params,
                                               Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {

        // product_id must parse as a long. The request is a POST, with buildUrl's result in
        // RequestOptions.
        String url ="https://api.fr.service.example/api" + String.format("/time_saving/use/%d", Long.parseLong(params.get("product_id")));
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(Request.Method.POST, url, params, responseListener, errorListener, new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    // 버전 체크
    public TaggedJsonRequest checkVersion(Map<String, String> params,
                                           Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {

        String param;
        // Both check environments select OT04; every other environment, PROD included, selects
        // OT03.
        if (AppConfig.environment == AppConfig.Environment.STG_CHECK || AppConfig.environment == AppConfig.Environment.PROD_CHECK){
            param = "OT04";
        } else {
            param = "OT03";
        }
        String url = "https://api.fr.service.example/api" + String.format("/version/check/%s", param);

        // The selected code is the only path parameter, and params are sent as well.
        return requestJsonWithOptions(Request.Method.GET, url, params, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    // 팩 패키지 구매
    public TaggedJsonRequest buyPackItem(Map<String, String> params,
                                          Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Posts params to the pack item purchase path.
        return requestJsonWithOptions(Request.Method.POST, "https://api.fr.service.example/api/v1/pack_item/buy", params, responseListener, errorListener, new RequestOptions("https://api.fr.service.example/api/v1/pack_item/buy", CancelPolicy.IGNORE_AFTER));
    }

    // 달력
    public TaggedJsonRequest getCalendarQuicklinks(Map<String, String> params,
                                        Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Writes type=calendar into the caller's map, replacing any type already there, before
        // buildUrl and the request see it.
        params.put("type","calendar");
        String url = "https://api.fr.service.example/api/products/quicklink";
        String tempURL = buildUrl(url, params);
        return requestJsonWithOptions(
                Request.Method.GET,
                url,
                params,
                responseListener,
                errorListener,
                new RequestOptions(tempURL, CancelPolicy.IGNORE_AFTER));
    }

    // 스페셜 오퍼
    public TaggedJsonRequest getSpecialOffer(long productId, long episodeId,
                                               Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Both ids arrive as arguments, and null params are sent.
        String url ="https://api.fr.service.example/api" + String.format("/products/%d/episodes/%d/special-offer",productId,episodeId);
        return requestJsonWithOptions(Request.Method.GET, url, null, responseListener, errorListener, new RequestOptions(url, CancelPolicy.IGNORE_AFTER));
    }

    /**
     * Error statuses, each tied to one int. The codes are unique within this enum, so fromCode has
     * one answer per code. SYSTEM_COMMON_ERROR and UNKNOWN are the values toErrorCode and fromCode
     * fall back to.
     */
    public enum ErrorCode {
        SYSTEM_COMMON_ERROR(-10000),
        UNKNOWN(-9999),
        READ_TRY_RELOAD_MODE_ERROR(205),
        NOT_BUYABLE_TARGET(403),
        UNKNOWN_ERROR(500),
        NOT_SALE(501),
        NOT_EXIST(502),
        PAYMENT_UNKNOWN_ERROR(506),
        PAYMENT_GOOGLE_SERVER_NETWORK_ERROR(1101),
        PAYMENT_SELF_CANCEL_ERROR(1102),
        PAYMENT_GOOGLE_SERVER_ERROR_NO_RETRY(1111),
        TOKEN_REFRESH(520),
        TOKEN_EXPIRED(521),
        TOKEN_NOT_FOUND(522),
        PARAMETER_ERROR(530),
        EXCEED_LOGIN_ERROR(540),
        ACCOUNT_EXISTS_ALREADY(550),
        ACCOUNT_DISCONNECTED(551),
        ACCOUNT_REGISTER_ALREADY(560),
        ACCOUNT_LOGIN_COUNT_LIMIT(561),
        ACCOUNT_LOGIN_DUPLICATED(562),
        ACCOUNT_SNS_AUTHENTICATE_USER_CANCEL(570),
        ACCOUNT_SNS_AUTHENTICATE_TOKEN_INVALID(571),
        ACCOUNT_SNS_REGISTER_REQUIRED(572),
        ACCOUNT_REGISTRATION_NOT_COMPLETE(573),
        ACCOUNT_EMAIL_INVALID(580),
        ACCOUNT_EMAIL_AUTH_CODE_INVALID(581),
        ACCOUNT_EMAIL_AUTH_CODE_EXPIRED(582),
        ACCOUNT_EMAIL_AUTHENTICATED_REQUIRED(583),
        ACCOUNT_EMAIL_AUTHENTICATED_ALREADY(584),
        ACCOUNT_EMAIL_CARRIER_DOMAIN(585),
        ACCOUNT_EMAIL_PASSWORD_INVALID(586),
        ACCOUNT_EMAIL_REGISTER_REQUIRED(587),
        ACCOUNT_PASSWORD_FAILURE(590),
        ACCOUNT_PASSWORD_VALIDATION_ERROR(591),
        ACCOUNT_PASSWORD_VERIFIER_INVALID(592),
        ACCOUNT_PASSWORD_VERIFIER_EXPIRED(593),
        ACCOUNT_PASSWORD_FAILURE_COUNT_LIMIT(594),
        ACCOUNT_PASSWORD_DUPLICATE_HISTORY(595),
        ACCOUNT_PASSWORD_RESET_ALREADY(596),
        TIME_SAVING_ITEM_NOT_USABLE(651),
        TIME_SAVING_ITEM_NOT_ENOUGH(652),
        PRE_ORDER_ALREADY_PURCHASED(660),
        PRE_ORDER_LOCK_STATUS(661),
        PRE_ORDER_NOT_FOUND_EPISODE(662),
        TRANSFERRED_USER(700),
        UNREGISTERED_USER(701),
        MAINTENANCE(800);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        /**
         * Package-level twin of getCode, used by the status helpers above.
         */
        static int codeOf(ErrorCode errorCode) {
            return errorCode.code;
        }

        /**
         * Scans values() in order. An unlisted code such as 123 returns UNKNOWN, and -9999 returns
         * UNKNOWN as its own match.
         */
        public static ErrorCode fromCode(int code) {
            for (ErrorCode errorCode : values()) {
                if (code == errorCode.code) {
                    return errorCode;
                }
            }
            return UNKNOWN;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Statuses that isSucceed treats as success: every listed code except UNKNOWN. The codes are
     * unique here too. NOT_SALE (501) shares its code with ErrorCode.NOT_SALE, and because
     * isSucceed runs first, 501 takes the success branch in both parse methods.
     */
    public enum ResultCode {
        UNKNOWN(-9999),
        SUCCEED(0),
        PERMISSION_READABLE(300),
        NOT_SALE(501),
        OVERFLOW_COIN_LIMIT(509),
        NOT_ENOUGH_COIN(510),
        OVERFLOW_BULK_BUY_ONE_TIME_LIMIT_COIN(511),
        NOT_ENOUGH_TICKET(600),
        TICKET_USE_TICKET_TYPE_MISMATCH(601),
        NOT_PURCHASED_VOLUME(602),
        NOT_FOUND_UUID(702),
        BOOKMARK_OVERFLOW(900);

        private final int code;

        ResultCode(int code) {
            this.code = code;
        }

        static int codeOf(ResultCode resultCode) {
            return resultCode.code;
        }

        /**
         * Same scan as ErrorCode.fromCode. isSucceed reads an UNKNOWN result for an unlisted code
         * as failure.
         */
        public static ResultCode fromCode(int code) {
            for (ResultCode resultCode : values()) {
                if (code == resultCode.code) {
                    return resultCode;
                }
            }
            return UNKNOWN;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns the same value as getCode.
         */
        public int getValue() {
            return code;
        }
    }

}
