package utils

import app.common.utils.DimenUtils

/** dp to whole pixels at the device density, read as `16.dp` (same as DimenUtils.dp). */
val Int.dp: Int
    get() = DimenUtils.dp(this)
