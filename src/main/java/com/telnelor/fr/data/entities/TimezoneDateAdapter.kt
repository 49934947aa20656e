/*
 * Converts between JSON date strings and Date for Moshi using the BaseVO.DATE_FORMAT_STRING
 * pattern, and reads and writes in UTC rather than the device time zone.
 */
package com.telnelor.fr.data.entities

import app.usecase.BaseVO
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class TimezoneDateAdapter {

    private val dateFormat: DateFormat = SimpleDateFormat(BaseVO.DATE_FORMAT_STRING)

    init {
        dateFormat.timeZone = TimeZone.getTimeZone("UTC");
    }

    @FromJson
    @Throws(ParseException::class)
    fun dateFromJson(dateString: String): Date {
        // Unparsable input throws ParseException out to the Moshi caller.
        return dateFormat.parse(dateString)
    }

    @ToJson
    fun dateToJson(date: Date): String {
        return dateFormat.format(date)
    }
}
