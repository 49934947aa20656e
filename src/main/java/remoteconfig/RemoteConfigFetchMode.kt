package remoteconfig

/**
 * How the splash loads remote config: ACTIVATE applies the values already activated and goes on
 * without waiting for the network; FETCH_AND_ACTIVATE waits until the fetch has finished.
 */
enum class RemoteConfigFetchMode {
    ACTIVATE,
    FETCH_AND_ACTIVATE,
}
