/*
 * Adapts Volley's JsonObjectRequest to send its params as a form-urlencoded body rather than a
 * JSON body, and carries a string tag that CachingRequestQueue matches on. The constructor passes
 * a null JSON body to the parent and keeps params for getParams and getBody. Responses whose
 * status field equals one of three token codes from ApiClient are held back from the listener.
 */
package app.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import bl.AppLog;

import network.ApiClient;

import org.json.JSONObject;

public class TaggedJsonRequest extends JsonObjectRequest implements Tagged {

    private RequestFuture<JSONObject> future;
    private String requestTag;
    private Map<String, String> params;

    public TaggedJsonRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);

        this.params = params;
    }

    /**
     * Joins the map as key=value& pairs, encoding keys and values in the given charset, so the
     * body ends with a trailing &. Example: {a: "1", b: "x y"} in UTF-8 gives "a=1&b=x+y&", order
     * following the map. A POST whose only key is the empty string sends that value's raw bytes
     * unencoded instead. An unknown charset is rethrown as RuntimeException.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            if (params != null) {
                if (getMethod() == TaggedJsonRequest.Method.POST && params.size() == 1 && params.containsKey("")) {
                    return params.get("").getBytes(paramsEncoding);
                }
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                    encodedParams.append('&');
                }
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    public String getRequestTag() {
        return requestTag;
    }

    /**
     * Returns this so the call can be chained.
     */
    public Request<?> setRequestTag(String tag) {
        this.requestTag = tag;
        return this;
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);

        if (future != null) {
            future.onErrorResponse(error);
        }
    }

    @Override
    public byte[] getBody() {
        // A null or empty map gives no body at all rather than an empty one.
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getParamsEncoding());
        }
        return null;
    }

    @Override
    public String getBodyContentType() {
        // Declares the form encoding that getBody produces, using the same charset.
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    @Override
    protected Map<String, String> getParams() {
        return this.params;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        try {
            // A missing or non-integer status throws, is logged, and the response is still
            // delivered. A token status returns early, so the listener never sees that response.
            int responseCode = response.getInt("status");
            //check TokenNotFound, TokenRefresh and TokenExpired
            if(responseCode == ApiClient.ErrorCode.TOKEN_NOT_FOUND.getCode() ||
                    responseCode == ApiClient.ErrorCode.TOKEN_REFRESH.getCode() ||
                    responseCode == ApiClient.ErrorCode.TOKEN_EXPIRED.getCode())
                return;
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
        super.deliverResponse(response);

        if (future != null) {
            future.onResponse(response);
        }
    }
}
