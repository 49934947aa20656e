/*
 * Builds Volley JSON requests with shared headers, timeout and error handling, and queues them on
 * a tag-aware CachingRequestQueue. init must run before any request method, since it creates the
 * queue they use. addRequest, which takes a typed parser, and requestJsonWithOptions, which yields
 * a raw JSONObject, follow one path: apply the tag policy, check connectivity, build the request,
 * optionally cancel same-tag requests, tag it and enqueue it. Built requests call back into the
 * overridable hooks, whose base versions throw, so a subclass supplies them. Lost connectivity is
 * reported to the optional NetworkStateController and to Analytics.
 */
package app.network;

import android.content.Context;
import android.net.NetworkInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import analytics.Analytics;
import analytics.DeviceInfo;

import bl.AppLog;

import org.json.JSONObject;

public class RequestManager implements Request.Method {

    private CachingRequestQueue cacheQueue = null;
    private RequestQueue requestQueue = null;
    protected NetworkStateController networkMonitor = null;

    /**
     * Decides what happens when a request with the same tag is already in the caching queue;
     * untagged requests never take part.
     */
    public enum CancelPolicy {
        NONE,
        CANCEL_BEFORE,          // cancel same tag request before add
        IGNORE_AFTER            // request fail if same tag request alive
    }

    /**
     * Tag and policy for one call; a null options object is treated as no tag with policy NONE.
     */
    public static class RequestOptions {
        public String tag;
        public CancelPolicy policy;

        public RequestOptions(String tag, CancelPolicy policy) {
            this.tag = tag;
            this.policy = policy;
        }
    }

    /**
     * Appends each pair as key=value with the value URL-encoded in UTF-8, using ? for the first
     * pair unless the URL already has one, and & after that. Example: "/list" with {page: "2", q:
     * "a b"} gives "/list?page=2&q=a+b", pair order following the map. Keys are not encoded. Any
     * exception, such as a null value reaching URLEncoder, makes the method return null instead of
     * a partial URL.
     */
    public String buildUrl(String url, Map<String, String> params) {
        try {
            if (params != null) {
                for (String key : params.keySet()) {
                    String value = URLEncoder.encode(params.get(key), "UTF-8");
                    if (url.indexOf("?") == -1) {
                        url += "?" + key + "=" + value;
                    } else {
                        url += "&" + key + "=" + value;
                    }
                }
            }
        } catch (Exception e) {
            AppLog.infoThrowable(e);
            url = null;
        }
        return url;
    }

    public void setNetworkMonitor(NetworkStateController monitor) {
        networkMonitor = monitor;
    }

    /**
     * Must run before addRequest or requestJsonWithOptions, which use cacheQueue. Both queues use
     * the same volley cache directory; the second has one network dispatcher thread.
     */
    public void init(Context context) {
        cacheQueue = CachingRequestQueue.createDefault(context);

        File cacheDir = new File(context.getCacheDir(), "volley");
        HurlStack hurlStack = new HurlStack();
        BasicNetwork network = new BasicNetwork(hurlStack);
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), network, 1);
        requestQueue.start();
    }

    /**
     * Called from parseNetworkError for failures that are not connection errors; the base version
     * throws, so subclasses must override it.
     */
    protected void onRequestError() {
        // Implemented by subclasses.
        throw new NullPointerException();
    }

    /**
     * Called for NoConnectionError, TimeoutError and NetworkError; the base version throws.
     */
    protected void onConnectionError() {
        // Implemented by subclasses.
        throw new NullPointerException();
    }

    /**
     * A subclass returns null to let the request fall back to its own parsing; any non-null result
     * is used as is.
     */
    protected <T> Response parseResponse(ParsedJsonRequest<T> request, NetworkResponse response) {
        // Implemented by subclasses.
        throw new NullPointerException();
    }

    /**
     * Same contract as parseResponse, for the raw JSONObject requests.
     */
    protected Response parseJsonResponse(JsonObjectRequest request, NetworkResponse response) {
        // Implemented by subclasses.
        throw new NullPointerException();
    }

    /**
     * REQUEST-TIME carries the current epoch time in milliseconds. A fresh map is built per call,
     * and when non-null it is sent in place of the request's own headers.
     */
    protected Map<String, String> getDefaultHeaders() {
        Map<String, String> defaultHeaders = new HashMap<>();
        defaultHeaders.put("REQUEST-TIME", Long.toString(Calendar.getInstance().getTimeInMillis()));

        return defaultHeaders;
    }

    /**
     * Compares exact classes, so subclasses of these three are not treated as connection failures.
     * Example: an AuthFailureError yields false and is routed to onRequestError.
     */
    private boolean isConnectionFailure(VolleyError volleyError) {
        if (volleyError == null) {
            return false;
        }

        return volleyError.getClass().equals(NoConnectionError.class) ||
                volleyError.getClass().equals(TimeoutError.class) ||
                volleyError.getClass().equals(NetworkError.class);
    }

    /**
     * Sends one NETWORK_REQUEST_ERROR event with the URL and the HTTP status code, or a marker
     * text when the error carries no response; a failure while logging falls back to an error log
     * line.
     */
    private void logNetworkError(String url, VolleyError volleyError) {
        try {
            HashMap<Analytics.ParamKey, Object> params = new HashMap<>();
            params.put(Analytics.ParamKey.URL, url);
            NetworkResponse networkResponse = volleyError.networkResponse;
            if (networkResponse != null) {
                params.put(Analytics.ParamKey.STATUS_CODE, String.valueOf(networkResponse.statusCode));
            } else {
                params.put(Analytics.ParamKey.STATUS_CODE, "volleyError.networkResponse is null");
            }

            Analytics.INSTANCE.logEventWithParams(Analytics.EventName.NETWORK_REQUEST_ERROR, params);
        } catch (Exception e) {
            AppLog.error(String.format("!!!!! Network Error - URL %s!!!!!", url.toString()));
        }
    }

    /**
     * Does nothing without a monitor; otherwise reports the active network's detailed state, or
     * "null" when there is none, to the debug log and Analytics.
     */
    private void logDisconnected(final String url) {
        if (networkMonitor == null) {
            return;
        }

        NetworkInfo networkInfo = networkMonitor.getConnectivityManager().getActiveNetworkInfo();
        String state = (networkInfo == null) ? "null" : networkInfo.getDetailedState().name();
        final String message = "DISCONNECTED NETWORK !! URL : " + url + " state : " + state;
        AppLog.debug(message);

        Analytics.INSTANCE.logEventWithParams(Analytics.EventName.NETWORK_DISCONNECT, new HashMap<Analytics.ParamKey, Object>() {
            {
                put(Analytics.ParamKey.PARAMS, message);
            }
        });
    }

    /**
     * When DeviceInfo reports no network, the monitor is told before false is returned, so callers
     * only need to log and bail out.
     */
    private boolean isNetworkAvailable() {
        if (!DeviceInfo.getInstance().isNetworkAvailable()) {
            if (networkMonitor != null) {
                networkMonitor.onNetworkUnavailable();
            }

            return false;
        }

        return true;
    }

    private <T> ParsedJsonRequest<T> createRequest(int method, String url,
                                                   Map<String, String> params,
                                                   Response.Listener<T> listener,
                                                   ParsedJsonRequest.ResponseParser<T> responseParser,
                                                   Response.ErrorListener errorListener) {

        // GET has no body, so its params go into the query string; other methods pass the map on
        // unchanged.
        if (method == Request.Method.GET && params != null) {
            url = buildUrl(url, params);
        }
        // Final copy so the anonymous request can capture the final URL for error logging.
        final String requestUrl = url;

        final ParsedJsonRequest<T> parsedJsonRequest = new ParsedJsonRequest<T>(method, requestUrl, params, listener, responseParser, errorListener) {
            // Set by cancel so parseNetworkError can tell a cancelled request from a failing one.
            boolean cancelled = false;

            @Override
            public void cancel() {
                super.cancel();
                cancelled = true;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A subclass whose getDefaultHeaders returns null keeps the base headers;
                // otherwise the default map replaces them.
                if (getDefaultHeaders() == null) {
                    return super.getHeaders();
                } else {
                    return getDefaultHeaders();
                }
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Returning null for a cancelled request skips the analytics event and both hooks.
                if (cancelled) {
                    return null;
                }

                logNetworkError(requestUrl, volleyError);

                // Connection failures and other errors go to separate hooks, before the error
                // reaches the error listener.
                if (isConnectionFailure(volleyError)) {
                    onConnectionError();
                } else {
                    onRequestError();
                }

                return volleyError;
            }

            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                // The subclass parser wins; only a null result falls through to the default parse.
                Response<T> parsedResponse = parseResponse(this, response);

                return parsedResponse != null ? parsedResponse : super.parseNetworkResponse(response);
            }
        };

        // Responses are neither stored in nor served from the disk cache. The policy gives a
        // 10-second timeout, zero retries and backoff 1, so each call makes exactly one attempt.
        parsedJsonRequest.setShouldCache(false);
        parsedJsonRequest.setRetryPolicy(new DefaultRetryPolicy((int)TimeUnit.SECONDS.toMillis(10), 0, 1f));

        return parsedJsonRequest;
    }

    /**
     * Same flow as createRequest, but the result is a TaggedJsonRequest delivering a raw
     * JSONObject, whose non-GET params become a form body.
     */
    private TaggedJsonRequest createJsonRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        if (method == Request.Method.GET && params != null) {
            url = buildUrl(url, params);
        }

        final String requestUrl = url;

        TaggedJsonRequest request = new TaggedJsonRequest(method, requestUrl, params, listener, errorListener) {

            boolean cancelled = false;

            @Override
            public void cancel() {
                super.cancel();
                cancelled = true;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (getDefaultHeaders() == null) {
                    return super.getHeaders();
                } else {
                    return getDefaultHeaders();
                }
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                if (cancelled) {
                    return null;
                }

                logNetworkError(requestUrl, volleyError);

                if (isConnectionFailure(volleyError)) {
                    onConnectionError();
                } else {
                    onRequestError();
                }

                return volleyError;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // parseJsonResponse may return null to keep JsonObjectRequest's own JSON parsing.
                Response<JSONObject> parsedResponse = parseJsonResponse(this, response);

                return parsedResponse != null ? parsedResponse : super.parseNetworkResponse(response);
            }
        };

        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy((int)TimeUnit.SECONDS.toMillis(10), 0, 1f));

        return request;
    }

    /**
     * Queues a request whose response is converted by responseParser. Returns null and sends
     * nothing when IGNORE_AFTER finds a live same-tag request or the device is offline, so callers
     * must handle null.
     */
    public <T> ParsedJsonRequest<T> addRequest(int method, String url,
                                               Map<String, String> params,
                                               Response.Listener<T> listener,
                                               ParsedJsonRequest.ResponseParser<T> responseParser,
                                               Response.ErrorListener errorListener,
                                               RequestOptions options) {

        if (options == null) {
            options = new RequestOptions(null, CancelPolicy.NONE);
        }

        // This check runs before the connectivity test, so a duplicate is dropped without a
        // disconnect report even when offline.
        if (options.policy == CancelPolicy.IGNORE_AFTER) {
            if (cacheQueue.hasRequestWithTag(options.tag)) {
                AppLog.debug("!!!!! [ Volley IGNORE_AFTER ] !!!!!\n" + options.tag);
                return null;
            }
        }

        if (!isNetworkAvailable()) {
            logDisconnected(url);
            return null;
        }

        ParsedJsonRequest<T> request = createRequest(method, url, params, listener, responseParser, errorListener);

        // Cancelling happens after the new request exists but before it is tagged and added, so it
        // never matches its own cancel; a null tag cancels nothing.
        if (options.policy == CancelPolicy.CANCEL_BEFORE) {
            cacheQueue.cancelByTag(options.tag);
        }

        // Untagged requests are never found by the tag scans, whatever the policy.
        if (options.tag != null) {
            request.setRequestTag(options.tag);
        }

        // Goes to cacheQueue, the queue whose in-flight set the tag policies scan.
        cacheQueue.add(request);

        return request;
    }

    /**
     * Shortcut with no tag and policy NONE.
     */
    public TaggedJsonRequest requestJson(int method, String url,
                                         Map<String, String> params,
                                         Response.Listener<JSONObject> listener,
                                         Response.ErrorListener errorListener) {

        return requestJsonWithOptions(method, url, params, listener, errorListener, null);
    }

    /**
     * Same checks, order and null returns as addRequest, but built by createJsonRequest so the
     * listener gets the raw JSONObject.
     */
    public TaggedJsonRequest requestJsonWithOptions(int method, String url,
                                                    Map<String, String> params,
                                                    Response.Listener<JSONObject> listener,
                                                    Response.ErrorListener errorListener,
                                                    RequestOptions options) {
        if (options == null) {
            options = new RequestOptions(null, CancelPolicy.NONE);
        }

        if (options.policy == CancelPolicy.IGNORE_AFTER) {
            if (cacheQueue.hasRequestWithTag(options.tag)) {
                AppLog.debug("!!!!! [ Volley IGNORE_AFTER ] !!!!!\n" + options.tag);
                return null;
            }
        }

        if (!isNetworkAvailable()) {
            logDisconnected(url);
            return null;
        }

        TaggedJsonRequest request = createJsonRequest(method, url, params, listener, errorListener);

        if (options.policy == CancelPolicy.CANCEL_BEFORE) {
            cacheQueue.cancelByTag(options.tag);
        }

        if (options.tag != null) {
            request.setRequestTag(options.tag);
        }

        cacheQueue.add(request);

        return request;
    }
}
