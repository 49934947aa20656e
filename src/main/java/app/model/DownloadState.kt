/*
 * Download states, each carrying a numeric code; UNKNOWN uses -100.
 */
package app.model

enum class DownloadState constructor(
    val code: Int
) {
    UNKNOWN(-100),
    /** 무상태 */
    EMPTY(0),
    /** 다운로드 시작 */
    DOWNLOAD_STARTED(10),
}
