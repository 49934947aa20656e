package app.util

import java.lang.reflect.Type
import com.squareup.moshi.Types

/**
 * Delegates to Types.getRawType so callers can write type.rawType().
 */
fun Type.rawType(): Class<*> = Types.getRawType(this)
