package app.alarm

/**
 * The notification channels pushes are posted on. The id travels with a push intent under
 * AppIntents.pushChannelType; an id that matches no channel reads as UNKNOWN, which is posted on
 * DEFAULT_SERVER_PUSH.
 */
enum class PushChannelType(val channelId: String, val channelName: String) {
    UNKNOWN("", ""),
    DEFAULT_SERVER_PUSH("default_server_push", "Notifications"),
    WAIT_FREE_LOCAL_PUSH("wait_free_local_push", "Wait-until-free tickets"),
    FREE_PLUS_LOCAL_PUSH("free_plus_local_push", "Free plus tickets"),
}
