/*
 * One tracked action with optional start and end points, stamped by default with the current epoch
 * milliseconds.
 */
package tracking

import java.util.TimeZone

data class Event(
    val eventTs: Long = System.currentTimeMillis() + TimeZone.getTimeZone("UTC").rawOffset,
    val action: String = "",
    val startPoint: StartPointDecorator? = null,
    val endPoint: EndPointDecorator? = null
)
