/*
 * True when the object has no keys or TextUtil finds its string form blank or null.
 */
package app.common.utils

import org.json.JSONObject

fun JSONObject.isNullOrEmptyJson(): Boolean =
    TextUtil.isBlankOrNullString(this.toString()) || this.length() == 0
