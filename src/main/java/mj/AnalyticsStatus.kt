package mj

/**
 * Whether the app's own analytics pipeline runs; RemoteConfigManager overwrites it from remote
 * config (zenterex_analytics_active_status).
 */
class AnalyticsStatus(
    var isActive: Boolean = true,
)
