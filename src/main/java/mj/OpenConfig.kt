package mj

/**
 * When the recommendation sheet opens by itself: the reading-progress window (percent) and the
 * minimum time between two openings. RemoteConfigManager overwrites these from remote config.
 */
class OpenConfig(
    val openCondition: OpenCondition = OpenCondition(),
    var openIntervalToMs: Long = 0L,
) {
    class OpenCondition(
        var readMinPercent: Long = 0L,
        var readMaxPercent: Long = 100L,
    )
}
