/*
 * Shows the terms of an attendance card: a header, a four-column compensation table with one row
 * per prize, and a closing note. The page is loaded from the network by card id and parsed on a
 * worker thread. The parsed card is stored in attendanceVO, and the flag in loadedState is then
 * set on the main thread. The Compose UI reads that flag, so it redraws with the card's data once
 * parsing succeeds. Until then, only the static parts of the page show.
 */
package com.telnelor.fr.kotlin.activity.event.attendance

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
import androidx.compose.material.Divider
import androidx.compose.material.Text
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
import network.ApiClient
import api.ApiRequest
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.R
import com.telnelor.fr.manager.IntentFactory
import bl.AppLog
import com.telnelor.fr.vo.ApiConstants
import model.AttendanceCardVO
import model.AttendancePrizeVO
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future
import android.graphics.Color as GraphicsColor

/**
 * The screen's lifecycle and data loading come from BaseActivity hooks such as onStartLoading,
 * showProgress, hideProgress and showMessage.
 */
class AttendanceTermsActivity : BaseActivity() {

    /**
     * Assigned only inside parseAttendance, after both the card and its prizes were read without
     * throwing. Composables check isInitialized before reading it.
     */
    private lateinit var attendanceVO: AttendanceCardVO
    /**
     * Holds the in-flight card request so that a new request can cancel the previous one.
     */
    private var request: ApiRequest? = null
    private var cardId: Long = 0L

    /**
     * Handle to the current background parse, kept so that a newer response can cancel an older
     * parse.
     */
    private var parseFuture: Future<*>? = null
    /**
     * Compose state, not a plain Boolean. Composables that read it through isLoaded() recompose
     * when setLoaded changes it. attendanceVO is not observable, so this flag is what makes the
     * parsed card appear.
     */
    private val loadedState = mutableStateOf(false)

    /**
     * Column header strip of the compensation table. The weights 99, 83, 60 and 77 must match the
     * ones in renderPrizeRow, or headers and cells fall out of line.
     */
    @Composable
    fun renderTerms() {
        // The fixed 29dp height gives the fillMaxHeight dividers below a bounded height to fill.
        Row(
            Modifier
                .background(Color(GraphicsColor.parseColor("#fddd09")))
                .height(29.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weights share the row width left after the three 1dp dividers. This column gets 99
            // of 319 parts, about 31 percent.
            Column(
                Modifier
                    .weight(99f)
                    .background(Color(GraphicsColor.parseColor("#fddd09"))),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    stringResource(R.string.attendance_terms_mission_title),
                    color = Color(GraphicsColor.parseColor("#332c02")),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
            // White 1dp vertical rule between header cells; the body rows use a grey rule instead.
            Divider(
                Modifier
                    .fillMaxHeight()
                    .width(1.dp),
                color = Color.White
            )

            Column(
                Modifier
                    .weight(83f)
                    .background(Color(GraphicsColor.parseColor("#fddd09"))),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    stringResource(R.string.bingo_terms_compensation_title),
                    color = Color(GraphicsColor.parseColor("#332c02")),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
            Divider(
                Modifier
                    .fillMaxHeight()
                    .width(1.dp),
                color = Color.White
            )

            Column(
                Modifier
                    .weight(60f)
                    .background(Color(GraphicsColor.parseColor("#fddd09"))),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    stringResource(R.string.attendance_terms_qte_title),
                    color = Color(GraphicsColor.parseColor("#332c02")),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
            Divider(
                Modifier
                    .fillMaxHeight()
                    .width(1.dp),
                color = Color.White
            )

            Column(
                Modifier
                    .weight(77f)
                    .background(Color(GraphicsColor.parseColor("#fddd09"))),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    stringResource(R.string.attendance_terms_valid_title),
                    color = Color(GraphicsColor.parseColor("#332c02")),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }

    }

    /**
     * The content is set once; later changes on screen come only from recomposition driven by
     * loadedState.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            renderPrizeList()
        }
    }


    /**
     * Override of the base loading hook: it reads the card id, shows progress and starts the
     * request.
     */
    override fun onStartLoading() {
        super.onStartLoading()
        // A missing extra yields 0, and the request is still sent with the id "0".
        cardId = intent.getLongExtra(IntentFactory.EXTRA_EVENT_CARD_ID, 0)
        showProgress()
        requestAttendance(cardId)
    }

    /**
     * Success hands the JSON to a background parse. Failure hides progress, shows a generic error
     * and closes the screen.
     */
    private fun requestAttendance(cardId: Long) {
        val options = HashMap<String, String>()
        options["card_id"] = java.lang.Long.toString(cardId)
        // Cancelling first means only the latest request can deliver a response to this screen.
        request?.cancel()
        // The API takes the id as a decimal string, so 42L becomes "42".
        request = ApiClient.getInstance().requestAttendanceCard(java.lang.Long.toString(cardId),
            { response ->
                AppLog.debug(response.toString())
                // cancel(true) interrupts an older parse that is still running, so a stale result
                // is less likely to overwrite the newer one.
                parseFuture?.cancel(true)
                // Each response gets its own one-thread executor. shutdown() right after submit
                // lets the queued task finish and then lets the thread end, so no executor is kept
                // between responses.
                val executor = Executors.newSingleThreadExecutor()
                parseFuture = executor.submit(AttendanceParseTask(response))
                executor.shutdown()
            },
            { error ->
                AppLog.error(error.toString())
                hideProgress()
                showMessage(R.string.common_error_message)
                finish()
            })
    }


    /**
     * Inner class so it can call the activity's parseAttendance and handleResult. The parse runs
     * on the executor thread, and the result is posted back to the main thread.
     */
    inner class AttendanceParseTask(val payload: JSONObject) : Runnable {
        override fun run() {
            val result = parseAttendance(payload)
            // Compose state changes and the progress/message calls in handleResult are made on the
            // main looper.
            val main = Handler(Looper.getMainLooper())
            main.post { handleResult(result) }
        }
    }

    /**
     * Writing the state value schedules recomposition of every composable that read isLoaded().
     */
    fun setLoaded(value: Boolean) {
        loadedState.value = value
    }

    fun isLoaded(): Boolean = loadedState.value

    /**
     * Runs on the main thread. A null response means the request gave nothing or the parse threw.
     * In that case the user gets the generic error, and loadedState stays false.
     */
    private fun handleResult(response: JSONObject?) {
        try {
            hideProgress()
            if (response == null) {
                showMessage(R.string.common_error_message)
                return
            }
            // Reading the card throws when parsing failed; the catch below logs it.
            attendanceVO.let { setLoaded(true) }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Builds an AttendanceCardVO from data.attendance_card and data.attendance_prizes. It returns
     * the same JSON on success and null on any exception. attendanceVO is replaced only after both
     * init calls return.
     */
    private fun parseAttendance(response: JSONObject?): JSONObject? {
        if (response == null) return null
        return try {
            // optJSONObject yields null instead of throwing when "data" or "attendance_card" is
            // absent, so a missing key reaches initFromJson as null.
            val cardJson = response.optJSONObject("data")?.optJSONObject("attendance_card")
            val prizesArray = response.optJSONObject("data")?.optJSONArray("attendance_prizes")
            val card = AttendanceCardVO()
            card.initFromJson(cardJson)
            card.initPrizesFromJson(prizesArray)
            // Assigned on the worker thread. The UI shows it only after handleResult sets the flag
            // on the main thread.
            attendanceVO = card
            // The raw response is returned only as a success marker; handleResult checks it for
            // null alone.
            response
        } catch (e: Exception) {
            AppLog.logException(e)
            null
        }
    }

    /**
     * Screen root: one lazy list with a fixed top item, zero or more prize rows, and a fixed
     * bottom note.
     */
    @Composable
    fun renderPrizeList() {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Shared 19dp side inset, so table rows, dividers and the note share the same edges.
            val paddingModifier = Modifier
                .padding(start = 19.dp, end = 19.dp)
            // Header and table title share a single lazy item and are always composed.
            item {
                renderHeader()
                renderCompensationTable(paddingModifier)
            }
            // Prize rows are added only when loading finished and the card exists. Before that,
            // the list holds just the top and bottom items.
            if (isLoaded() && this@AttendanceTermsActivity::attendanceVO.isInitialized) {
                // One item per prize. Even indices get a white background and odd ones a pale
                // tint, so with three prizes the rows go white, tint, white. The background comes
                // after the padding, so the tint stops at the 19dp inset.
                items(attendanceVO.attendancePrizeList.size) { index ->
                    Box(modifier = paddingModifier.background(if (index % 2 == 0) Color.White else Color(GraphicsColor.parseColor("#fffdf4")))) {
                        val prize = attendanceVO.attendancePrizeList[index]
                        renderPrizeRow(prize)
                    }
                    // A thin grey divider under every prize row, inset by the same side padding.
                    Divider(
                        modifier = paddingModifier,
                        color = Color(GraphicsColor.parseColor("#eaeaea"))
                    )

                }
            }
            // The closing note is always last, whether or not any prizes were loaded.
            item {
                renderBottomNote(paddingModifier)
            }
        }
    }

    /**
     * Grey block with a bold title and two bullet lines. The first top padding sits outside the
     * grey background (40dp gap), and the second sits inside it (35dp top, 59dp bottom).
     */
    @Composable
    fun renderBottomNote(modifier: Modifier) {
        Box(
            modifier = Modifier
                .padding(top = 40.dp)
                .background(Color(GraphicsColor.parseColor("#f7f7f7")))
                .padding(top = 35.dp, bottom = 59.dp)
        ) {
            // The caller's modifier supplies the 19dp side inset for the note's text.
            Column(modifier = modifier) {
                Text(
                    text = stringResource(R.string.attendance_terms_bottom_title),
                    color = Color(GraphicsColor.parseColor("#808080")),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Left,
                )
                Row {
                    Text(
                        text = "·",
                        modifier = Modifier.padding(horizontal = 2.dp),
                        color = Color(GraphicsColor.parseColor("#808080")),
                        fontSize = 11.sp,
                        textAlign = TextAlign.Left,
                    )
                    Text(
                        text = stringResource(R.string.attendance_terms_bottom_content_1),
                        color = Color(GraphicsColor.parseColor("#808080")),
                        fontSize = 11.sp,
                        textAlign = TextAlign.Left,
                    )
                }
                Row {
                    Text(
                        text = "·",
                        modifier = Modifier.padding(horizontal = 2.dp),
                        color = Color(GraphicsColor.parseColor("#808080")),
                        fontSize = 11.sp,
                        textAlign = TextAlign.Left,
                    )
                    Text(
                        text = stringResource(R.string.attendance_terms_bottom_content_2),
                        color = Color(GraphicsColor.parseColor("#808080")),
                        fontSize = 11.sp,
                        textAlign = TextAlign.Left,
                    )
                }

            }

        }
    }

    /**
     * Extension on LazyItemScope so it can be called inside the list's first item. It draws a
     * centred title and then the header strip, both inset by the given modifier.
     */
    @Composable
    fun LazyItemScope.renderCompensationTable(modifier: Modifier) {
        // Vertical spacing is added on top of the shared side inset: 20dp above the title and 13dp
        // below it.
        Box(modifier = modifier.padding(top = 20.dp, bottom = 13.dp)) {
            Text(
                text = stringResource(R.string.attendance_terms_compensation_table_title),
                color = Color(GraphicsColor.parseColor("#222222")),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        }
        Box(modifier = modifier) {
            renderTerms()
        }
    }

    /**
     * One 58dp table body row. Its four column weights mirror renderTerms, so each value sits
     * under its header.
     */
    @Composable
    fun renderPrizeRow(
        attendancePrizeVO: AttendancePrizeVO
    ) {
        // Fixed height, so the fillMaxHeight dividers span the whole row.
        Row(
            Modifier.height(58.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                Modifier.weight(99f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The mission day is inserted into a format string resource; String.format uses
                // the device's default locale.
                Text(
                    String.format(
                        stringResource(R.string.attendance_terms_mission_content_title),
                        attendancePrizeVO.missionDay,
                    ),
                    color = Color(GraphicsColor.parseColor("#222222")),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
            }
            Divider(
                Modifier
                    .fillMaxHeight()
                    .width(1.dp), color = Color(GraphicsColor.parseColor("#eaeaea"))
            )
            Column(
                Modifier.weight(83f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The prize type produces its own title and needs the activity as context for
                // resources.
                Text(
                    attendancePrizeVO.prizeType.getTitle(this@AttendanceTermsActivity),
                    color = Color(GraphicsColor.parseColor("#222222")),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
            }
            Divider(
                Modifier
                    .fillMaxHeight()
                    .width(1.dp), color = Color(GraphicsColor.parseColor("#eaeaea"))
            )
            Column(
                Modifier.weight(60f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    attendancePrizeVO.quantity.toString(),
                    color = Color(GraphicsColor.parseColor("#222222")),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
            }
            Divider(
                Modifier
                    .fillMaxHeight()
                    .width(1.dp), color = Color(GraphicsColor.parseColor("#eaeaea"))
            )
            Column(
                Modifier.weight(77f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    String.format(
                        stringResource(R.string.attendance_terms_type_valid_title),
                        attendancePrizeVO.validDays,
                    ),
                    color = Color(GraphicsColor.parseColor("#222222")),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }

    /**
     * Top of the page: a static heading, the card title, a cropped banner image and the card's
     * date range, then a divider.
     */
    @Composable
    fun renderHeader() {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(top = 23.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.attendance_terms_header),
                color = Color(GraphicsColor.parseColor("#faa900")),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(bottom = 6.dp)
            )

            // Shows an empty string until loading finishes, so this Text keeps its space before
            // data arrives.
            Text(
                text = if (isLoaded() && this@AttendanceTermsActivity::attendanceVO.isInitialized) attendanceVO.title else "",
                color = Color(GraphicsColor.parseColor("#222222")),
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )

            Image(
                painter = painterResource(R.drawable.dailyreward_img_page_kv),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop,
            )

            // Computed during composition. It only checks that the card exists, and it is
            // refreshed when the loadedState read above triggers recomposition.
            var strTimePeriod = ""
            // Builds "start - end" with the shared date pattern. When endDate is null, the text
            // ends after " - " with nothing following.
            if (this@AttendanceTermsActivity::attendanceVO.isInitialized) {
                strTimePeriod = StringBuilder()
                    .append(SimpleDateFormat(ApiConstants.DEFAULT_SIMPLE_DATE_FORMAT_STRING).format(attendanceVO.startDate))
                    .append(" - ")
                    .append(
                        if (attendanceVO.endDate != null) SimpleDateFormat(
                            ApiConstants.DEFAULT_SIMPLE_DATE_FORMAT_STRING
                        ).format(attendanceVO.endDate) else ""
                    )
                    .toString()
            }

            // Empty text before the card loads; the 17dp and 16dp paddings keep the divider's
            // position the same in both states.
            Text(
                text = strTimePeriod,
                color = Color(GraphicsColor.parseColor("#222222")),
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 17.dp, bottom = 16.dp)
            )

            Divider()

        }
    }

}
