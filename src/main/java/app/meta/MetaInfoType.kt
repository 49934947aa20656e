package app.meta

import app.util.g_2
import app.util.i_2

/**
 * Each constant's value repeats the name in its annotation, so keep the two in step when adding a
 * constant.
 */
@i_2(generateAdapter = false)
enum class MetaInfoType(val value: String) {
    @g_2(name = "")
    UNKNOWN(""),

    @g_2(name = "WC")
    WELCOME_COIN("WC");
}
