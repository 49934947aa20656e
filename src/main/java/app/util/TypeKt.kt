package app.util

import java.lang.reflect.Type

/**
 * Delegates to TypeUtils.getRawType so callers can write type.rawType().
 */
fun Type.rawType(): Class<*> = TypeUtils.getRawType(this)
