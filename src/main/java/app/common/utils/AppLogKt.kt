package app.common.utils

import bl.AppLog

/** Records the throwable as a non-fatal (same as AppLog.recordThrowable). */
fun recordThrowable(error: Throwable) {
    AppLog.recordThrowable(error)
}

/** Records this throwable as a non-fatal, read as `e.recordThrowable()`. */
@JvmName("recordThrowableExt")
fun Throwable.recordThrowable() {
    AppLog.recordThrowable(this)
}
