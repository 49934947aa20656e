/*
 * Shows the terms of one attendance card. It reads a card id from the launching intent and
 * requests the card info through ApiClient. The response's "data" object is parsed into an
 * Attendance on a worker thread, and the screen renders a Compose list of a header, a four-column
 * prize table and a notice footer. Control runs onPostInit → loadAttendance → onCardSuccess or
 * onCardError. On success, AttendanceLoader parses off the main thread and posts
 * onAttendanceResponse back to the main looper. The lateinit attendance and the Compose-observed
 * loadedState are shared between the two threads, and the composables check
 * ::attendance.isInitialized before reading it.
 */
package com.telnelor.fr.event.attendance

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.volley.VolleyError
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.data.entities.event.attendance.Attendance
import com.telnelor.fr.data.entities.event.attendance.AttendancePrize
import app.usecase.Constants
import analytics.AppIntents
import network.ApiClient
import app.network.TaggedJsonRequest
import org.json.JSONObject
import app.res.DrawableIds
import app.res.StringRes
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import app.common.utils.JsonDeserializerAdapter
import bl.AppLog
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * The content is set in onCreate, but loading starts in the BaseActivity hook onPostInit, so the
 * first frames draw an empty header and footer.
 */
class AttendanceTermsActivity : BaseActivity() {

    /**
     * Stays 0 when the intent carries no attendanceId extra, and that 0 is still sent in the
     * request.
     */
    private var cardId = 0L
    /**
     * Kept so that a new load can cancel the previous in-flight request before its reference is
     * replaced.
     */
    private var request: TaggedJsonRequest? = null
    /**
     * Future of the latest parse task, cancelled when a newer success response arrives.
     */
    private var loadTask: Future<*>? = null
    /**
     * Assigned on the parse worker thread and read by composables on the main thread. It is only
     * assigned when the converter returns a non-null Attendance, so it may never be initialized.
     */
    private lateinit var attendance: Attendance
    /**
     * Compose state, so any composable reading isLoaded() recomposes when setLoaded changes the
     * value.
     */
    private val loadedState = mutableStateOf(false)

    /**
     * Runs on the executor thread, then hands the result to a main-looper Handler so that
     * onAttendanceResponse, which touches progress UI and Compose state, runs on the main thread.
     */
    inner class AttendanceLoader(private val json: JSONObject) : Runnable {
        override fun run() {
            val result = parseAttendance(json)
            val handler = Handler(Looper.getMainLooper())
            handler.post(Runnable { onAttendanceResponse(result) })
        }
    }

    /**
     * A null json means the parse failed or threw. Both that case and an uninitialized attendance
     * pass loadError to showProgress, and only a successful parse flips loadedState to true.
     * Exceptions are recorded, not rethrown.
     */
    private fun onAttendanceResponse(json: JSONObject?) {
        try {
            hideProgress()
            json ?: return showProgress(StringRes.loadError)
            // Shows the load error when parsing did not set the attendance
            if (!::attendance.isInitialized) return showProgress(StringRes.loadError)
            setLoaded(true)
        } catch (th: Exception) {
            AppLog.recordThrowable(th)
        }
    }

    /**
     * Returns the input json as a success signal rather than the parsed object, and returns null
     * for null input or any exception. If the converter yields null, the json is still returned
     * and any attendance set by an earlier parse stays in place, so the caller's isInitialized
     * check decides.
     */
    private fun parseAttendance(json: JSONObject?): JSONObject? {
        json ?: return null
        try {
            val converter: JsonConverter = GsonJsonParser(JsonDeserializerAdapter(Attendance.fieldAliases))
            val attendance =
                converter.fromJson(json.optJSONObject("data").toString(), Attendance::class)
            // return@arch leaves just this labelled block, so a null result skips the assignment
            // but the method still returns json.
            run arch@{
                attendance ?: return@arch
                this.attendance = attendance
            }

        } catch (th: Exception) {
            AppLog.recordThrowable(th)
            return null
        }
        return json
    }

    /**
     * Cancels the earlier request, then stores the new one, whose callbacks route to onCardSuccess
     * or onCardError.
     */
    private fun loadAttendance(id: Long) {
        // Built but never sent
        HashMap<String, String>().put("card_id", id.toString())
        request?.cancel()
        request = ApiClient.getInstance().getAttendanceCardInfo(id.toString(), { response ->
            onCardSuccess(
                response
            )
        }, { error -> onCardError(error) })
    }

    /**
     * Logs the full response body before parsing.
     */
    private fun onCardSuccess(json: JSONObject) {
        AppLog.info(json.toString())
        // cancel(true) interrupts a parse that is still running. One that has already finished may
        // have posted its result already.
        loadTask?.cancel(true)
        // Each success creates a new single-thread executor for one parse task, shut down once the
        // task is submitted so its thread ends when the task does.
        val executor = Executors.newSingleThreadExecutor()
        loadTask = executor.submit(AttendanceLoader(json))
        executor.shutdown()
    }

    /**
     * Passes loadError to showProgress and then finishes the activity. A failed request closes the
     * screen, while a failed parse leaves it open.
     */
    private fun onCardError(error: VolleyError) {
        AppLog.error(error.toString())
        hideProgress()
        showProgress(StringRes.loadError)
        finish()
    }

    /**
     * Declared on LazyItemScope so that it is called inside an item block. The table header is
     * boxed with the same horizontal padding as the rows, which keeps its columns over theirs.
     */
    @Composable
    fun LazyItemScope.contentHeader(modifier: Modifier) {
        // Adds 20dp above and 13dp below the table title on top of the caller's horizontal
        // padding.
        Box(modifier = modifier.padding(0.dp, 20.dp, 0.dp, 13.dp)) {
            Text(
                text = stringResource(StringRes.attendanceTermsTableTitle),
                color = Color(android.graphics.Color.parseColor("#222222")), fontSize = 16.sp,
                fontWeight = FontWeight.Bold, textAlign = TextAlign.Center
            )
        }
        Box(modifier = modifier) {
            tableHeader()
        }
    }

    /**
     * Four columns weighted 99:83:60:77 share the width left after three 1dp dividers. For
     * example, the step column gets 99/319, about 31%. These weights must match tableHeader's or
     * the columns drift out of line.
     */
    @Composable
    fun contentRow(attendancePrize: AttendancePrize) {

        Row(modifier = Modifier.height(58.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(99f), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    stringResource(StringRes.attendanceStepFormat).format(attendancePrize.stepNumber),
                    color = Color(android.graphics.Color.parseColor("#222222")), fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
            Divider(
                color = Color(android.graphics.Color.parseColor("#eaeaea")),
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp)
            )
            Column(modifier = Modifier.weight(83f), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = getString(attendancePrize.type.getStringId()),
                    color = Color(android.graphics.Color.parseColor("#222222")), fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
            Divider(
                color = Color(android.graphics.Color.parseColor("#eaeaea")),
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp)
            )
            Column(modifier = Modifier.weight(60f), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    "${attendancePrize.getDisplayAmount()}",
                    color = Color(android.graphics.Color.parseColor("#222222")), fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
            Divider(
                color = Color(android.graphics.Color.parseColor("#eaeaea")),
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp)
            )
            Column(modifier = Modifier.weight(77f), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    stringResource(StringRes.attendanceIconFormat).format(attendancePrize.getDisplayIcon()),
                    color = Color(android.graphics.Color.parseColor("#222222")), fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    /**
     * Draws the fixed title, the card title, the banner and the date range, then a full-width
     * divider.
     */
    @Composable
    fun headerView() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(top = 23.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                stringResource(StringRes.attendanceTermsTitle), modifier = Modifier.padding(bottom = 6.dp),
                color = Color(android.graphics.Color.parseColor("#faa900")), fontSize = 18.sp,
                fontWeight = FontWeight.Bold, textAlign = TextAlign.Center
            )

            val title =
                if (isLoaded() && ::attendance.isInitialized) attendance.attendanceCard?.title ?: "" else ""
            Text(
                text = title,
                color = Color(android.graphics.Color.parseColor("#222222")), fontSize = 32.sp,
                fontWeight = FontWeight.Bold, textAlign = TextAlign.Center
            )

            Image(
                painter = painterResource(DrawableIds.attendanceBanner),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop
            )

            // Built whenever attendance is initialized, even before the loaded flag is set. Each
            // side is formatted with Constants.DATE_FORMAT in the default locale, and a missing
            // date leaves that side empty. With only startAt present, the text becomes the start
            // date followed by " - ".
            val dateText = if (::attendance.isInitialized) {
                val format = SimpleDateFormat(Constants.DATE_FORMAT)
                val startAt = attendance.attendanceCard?.startAt?.let { format.format(it) } ?: ""
                val endAt = if (attendance.attendanceCard?.endAt != null) {
                    // A second formatter with the same pattern handles the end date.
                    val endFormat = SimpleDateFormat(Constants.DATE_FORMAT)
                    val endDate = endFormat.format(attendance.attendanceCard?.endAt)
                    endDate
                } else {
                    ""
                }
                "$startAt - $endAt"
            } else {
                ""
            }

            Text(
                text = dateText,
                modifier = Modifier.padding(top = 17.dp, bottom = 16.dp),
                color = Color(android.graphics.Color.parseColor("#222222")),
                fontSize = 15.sp,
                textAlign = TextAlign.Center
            )

            Divider()
        }
    }

    /**
     * Uses the same 99:83:60:77 weights as contentRow. The yellow background is set on both the
     * row and each column, and the dividers are white instead of grey.
     */
    @Composable
    fun tableHeader() {

        Row(
            modifier = Modifier.background(Color(android.graphics.Color.parseColor("#fddd09"))).height(29.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(99f).background(Color(android.graphics.Color.parseColor("#fddd09"))),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(StringRes.attendanceStepColumn),
                    color = Color(android.graphics.Color.parseColor("#332c02")), fontSize = 11.sp,
                    fontWeight = FontWeight.Bold, textAlign = TextAlign.Center
                )
            }
            Divider(
                color = Color.White,
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp)
            )
            Column(
                modifier = Modifier.weight(83f).background(Color(android.graphics.Color.parseColor("#fddd09"))),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(StringRes.attendanceTypeColumn),
                    color = Color(android.graphics.Color.parseColor("#332c02")), fontSize = 11.sp,
                    fontWeight = FontWeight.Bold, textAlign = TextAlign.Center
                )
            }
            Divider(
                color = Color.White,
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp)
            )
            Column(
                modifier = Modifier.weight(60f).background(Color(android.graphics.Color.parseColor("#fddd09"))),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(StringRes.attendanceAmountColumn),
                    color = Color(android.graphics.Color.parseColor("#332c02")), fontSize = 11.sp,
                    fontWeight = FontWeight.Bold, textAlign = TextAlign.Center
                )
            }
            Divider(
                color = Color.White,
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp)
            )
            Column(
                modifier = Modifier.weight(77f).background(Color(android.graphics.Color.parseColor("#fddd09"))),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(StringRes.attendanceIconColumn),
                    color = Color(android.graphics.Color.parseColor("#332c02")), fontSize = 11.sp,
                    fontWeight = FontWeight.Bold, textAlign = TextAlign.Center
                )
            }
        }
    }

    /**
     * Reads the id before loading, and calls dismissProgress first so no earlier progress display
     * stays up while the request runs.
     */
    override fun onPostInit() {
        super.onPostInit()

        cardId = intent.getLongExtra(AppIntents.attendanceId, 0L)

        dismissProgress()
        loadAttendance(this.cardId)
    }

    /**
     * Reading this inside a composable subscribes that composable to loadedState.
     */
    fun isLoaded(): Boolean = loadedState.value

    fun setLoaded(isReady: Boolean) {
        loadedState.value = isReady
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Composition starts at once with no data, and later recomposes through loadedState.
        setContent {
            attendanceTermsView()
        }
    }

    /**
     * A header item, one item per prize and a footer item make up the list, so only the prize rows
     * depend on the loaded data.
     */
    @Composable
    fun attendanceTermsView() {

        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 19dp side padding is shared by the header, the rows, their dividers and the
            // footer column so that all of them line up.
            val modifier = Modifier.padding(19.dp, 0.dp, 19.dp, 0.dp)
            item {
                headerView()

                contentHeader(modifier)
            }

            // Rows appear only after setLoaded(true) with an initialized attendance that has at
            // least one prize. The !! reads below rely on this check.
            if (isLoaded() && ::attendance.isInitialized && !attendance.attendancePrizes.isNullOrEmpty()) {
                items(attendance.attendancePrizes!!.size) { index ->
                    // Even rows white, odd rows tinted
                    val rowColor =
                        if (index % 2 == 0) Color.White else Color(android.graphics.Color.parseColor("#fffdf4"))
                    Box(modifier = modifier.background(rowColor)) {
                        contentRow(attendance.attendancePrizes!![index])
                    }

                    // Each row is followed by a grey divider inset by the same side padding.
                    Divider(
                        modifier = modifier,
                        color = Color(android.graphics.Color.parseColor("#eaeaea"))
                    )
                }
            }

            item {
                bottomView(modifier)
            }
        }

    }

    /**
     * Grey notice block holding a bold title and two bulleted lines.
     */
    @Composable
    fun bottomView(modifier: Modifier) {

        // The first padding sits outside the background, giving a 40dp white gap above the grey
        // area. The second sits inside it, adding 35dp above and 59dp below the text.
        Box(
            modifier = Modifier
                .padding(top = 40.dp)
                .background(Color(android.graphics.Color.parseColor("#f7f7f7")))
                .padding(0.dp, 35.dp, 0.dp, 59.dp)
        ) {
            Column(modifier = modifier) {
                Text(
                    stringResource(StringRes.attendanceNoticeTitle),
                    color = Color(android.graphics.Color.parseColor("#808080")), fontSize = 11.sp,
                    fontWeight = FontWeight.Bold, textAlign = TextAlign.Start
                )

                Row {
                    // The bullet gets 2dp on each side so it stays apart from its notice text.
                    Text(
                        "\u00b7", modifier = Modifier.padding(horizontal = 2.dp),
                        color = Color(android.graphics.Color.parseColor("#808080")), fontSize = 11.sp,
                        textAlign = TextAlign.Start
                    )
                    Text(
                        stringResource(StringRes.attendanceNoticeFirst),
                        color = Color(android.graphics.Color.parseColor("#808080")), fontSize = 11.sp,
                        textAlign = TextAlign.Start
                    )
                }

                Row {
                    Text(
                        "\u00b7", modifier = Modifier.padding(horizontal = 2.dp),
                        color = Color(android.graphics.Color.parseColor("#808080")), fontSize = 11.sp,
                        textAlign = TextAlign.Start
                    )
                    Text(
                        stringResource(StringRes.attendanceNoticeSecond),
                        color = Color(android.graphics.Color.parseColor("#808080")), fontSize = 11.sp,
                        textAlign = TextAlign.Start
                    )
                }
            }

        }
    }
}
