/*
 * Sends a Volley request whose params become a form-encoded body, and turns the reply into T
 * through a caller-supplied ResponseParser. The reply bytes are decoded using the header charset,
 * with UTF-8 as the default, and parsed into a JSONObject before being handed to the parser. A
 * null parse result or any thrown exception becomes a ParseError. A string tag can be set for
 * later lookup through getRequestTag.
 */
package app.network

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonRequest
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

open class ParsedJsonRequest<T>(method: Int,
                                url: String,
                                private val params: Map<String, String>?,
                                listener: Response.Listener<T>,
                                private val responseParseListener: ResponseParser<T>,
                                errorListener: Response.ErrorListener
) : JsonRequest<T>(method, url, null, listener, errorListener), Tagged {
    private var tag: String? = null

    interface ResponseParser<T> {
        fun parse(jsonObject: JSONObject?): T?
    }

    /**
     * Called from getBody only with non-empty params; any failure, including an unknown encoding,
     * is rethrown as a RuntimeException.
     */
    private fun encodeParameters(params: Map<String, String>?, paramsEncoding: String): ByteArray {
        val encodedParams = StringBuilder()
        try {
            // A POST with a single entry under the empty key sends that value as the raw body
            if (method == Method.POST
                && params != null
                && params.size == 1 && params.containsKey("")) {
                return params.get("")!!.toByteArray(charset(paramsEncoding))
            }
            // Each pair is URL-encoded and followed by '&', so {a=1, b=x y} gives "a=1&b=x+y&"
            // with a trailing separator, in the map's iteration order.
            params?.run {
                for ((key, value) in this) {
                    encodedParams.append(URLEncoder.encode(key, paramsEncoding))
                    encodedParams.append('=')
                    encodedParams.append(URLEncoder.encode(value, paramsEncoding))
                    encodedParams.append('&')
                }
            }

            return encodedParams.toString().toByteArray(charset(paramsEncoding))
        } catch (uee: UnsupportedEncodingException) {
            throw RuntimeException("Encoding not supported: $paramsEncoding", uee)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    /**
     * Returns null instead of throwing when the charset is unsupported or the text is not a JSON
     * object, for example an empty body.
     */
    private fun parseJson(rawData: ByteArray, headers: Map<String, String>?): JSONObject? {
        try {
            val jsonString = String(
                rawData,
                charset(HttpHeaderParser.parseCharset(headers, "utf-8"))
            )
            return JSONObject(jsonString)
        } catch (e: UnsupportedEncodingException) {
        } catch (e: JSONException) {
        }
        return null
    }

    override fun getRequestTag(): String? {
        return tag
    }

    /**
     * Null or empty params produce no body at all.
     */
    override fun getBody(): ByteArray? {
        val params: Map<String, String>? = getParams()
        if (params != null && params.isNotEmpty()) {
            return encodeParameters(params, paramsEncoding)
        }
        return null
    }

    override fun getBodyContentType(): String {
        return "application/x-www-form-urlencoded; charset=" + paramsEncoding
    }

    override fun getParams(): Map<String, String>? {
        return params
    }

    /**
     * Returns the request itself so tagging can be chained while the request is built.
     */
    open fun setRequestTag(tag: String): Request<*> {
        this.tag = tag
        return this
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<T> {
        return try {
            // A missing response counts as zero bytes, which fails JSON parsing, so the parser
            // receives null and decides whether a result still follows; cache headers are read
            // only when a result exists.
            parseJson(
                response?.data ?: ByteArray(0),
                response?.headers
            ).let(responseParseListener::parse)?.let {
                Response.success(it, HttpHeaderParser.parseCacheHeaders(response))
            } ?: Response.error(ParseError())
        } catch (e: Exception) {
            Response.error(ParseError(e))
        }
    }
}
