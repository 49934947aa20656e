package formatting

import app.common.utils.DateUtils
import app.usecase.BaseVO

/**
 * Reformats an API date string ("yyyy-MM-dd HH:mm:ss") for display ("yyyy/MM/dd HH:mm").
 * A blank or unparsable string gives null.
 */
fun String?.formatDate(): String? = DateUtils.reformatDate(BaseVO.DATE_TIME_FORMAT_STRING, this)
