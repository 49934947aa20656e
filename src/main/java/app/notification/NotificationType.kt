package app.notification

import app.util.g_2
import app.util.i_2

@i_2(generateAdapter = false)
enum class NotificationType {
    @g_2(name = "")
    UNKNOWN,
    @g_2(name = "NT01")
    EVENT,
    @g_2(name = "NT03")
    COIN,
    @g_2(name = "NT04")
    GACHA,
    @g_2(name = "NT05")
    GIFT,
    @g_2(name = "NT99")
    NEWS,
}
