/*
 * Loads one bingo card by the id in the launching intent and renders it as a single scrolling
 * Compose list: a header, a five-column prize table and a closing note. initialize starts the
 * network request. A success response goes to a one-off background executor, where parseCard
 * builds the card and stores it in bingoCardVO. The result is then posted back to the main thread
 * for applyResponse, which sets the isLoadedState flag; because the composables read that state,
 * the list recomposes to show the title and prize rows. A failed request shows an error message
 * and closes the activity.
 */
package com.telnelor.fr.bingo

import android.graphics.Color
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
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import network.ApiClient
import app.network.TaggedJsonRequest
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.R
import analytics.AppIntents
import bl.AppLog
import com.telnelor.fr.vo.ApiConstants
import org.json.JSONObject
import vo.BingoCardVO
import vo.BingoPrizeVO
import java.text.SimpleDateFormat
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Shows the terms and the prize table of a bingo card with Compose UI.
 */
class BingoTermsActivity : BaseActivity() {
    /**
     * Read from the intent in initialize; it stays 0 when the extra is absent, and that 0 is still
     * sent with the request.
     */
    private var cardId: Long = 0L
    /**
     * Held so a later loadCard can cancel a request that may still be pending before it starts a
     * new one.
     */
    private var cardRequest: TaggedJsonRequest? = null
    /**
     * Handle to the background parse task; a new success response cancels it with interruption
     * before submitting its own task.
     */
    private var loadFuture: Future<*>? = null
    /**
     * Written by parseCard on the worker thread and read by the composables, which check
     * isInitialized first because the field stays unset until a parse succeeds.
     */
    private lateinit var bingoCardVO: BingoCardVO

    /**
     * Compose state, so every composable that reads it through isLoaded is recomposed when
     * setLoaded changes it. It starts false, so prize rows and the title stay hidden until the
     * card arrives.
     */
    private val isLoadedState = mutableStateOf(false)

    /**
     * Initializes the Bingo terms activity.
     *
     * @param savedInstanceState saved state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content reads isLoadedState, so it first draws an empty table and fills it in later
        // without another setContent call.
        setContent {
            TermsList()
        }
    }

    /**
     * Reads the card id from the intent and loads the card terms.
     */
    override fun initialize() {
        super.initialize()
        // Falls back to 0L when the extra is missing.
        cardId = intent.getLongExtra(AppIntents.cardId, 0L)
        // The loading indicator stays until applyResponse calls hideProgress or the error callback
        // replaces it.
        showLoading()
        loadCard(cardId)
    }

    /**
     * Builds the whole screen as one lazy list: a first item with the header and the table's
     * column titles, one item per prize once the card is loaded, and the bottom note as the last
     * item. Prize rows and the column header share the same side padding, so the table columns
     * line up.
     */
    @Composable
    fun TermsList() {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .background(ComposeColor.White),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // 19dp on each side, shared by the table title, the column header, every prize row and
            // its divider, and the note's text column.
            val horizontalPadding = Modifier.padding(start = 19.dp, end = 19.dp)
            item {
                HeaderSection()
                CompensationTable(modifier = horizontalPadding)
            }
            // Both checks are needed: isLoaded makes this block recompose when loading ends, and
            // isInitialized keeps the lateinit read from throwing.
            if (isLoaded() && this@BingoTermsActivity::bingoCardVO.isInitialized) {
                items(bingoCardVO.bingoPrizeVOList.size) { index ->
                    // Alternating row backgrounds
                    val rowColor = if (index % 2 == 0) {
                        ComposeColor.White
                    } else {
                        // Index 0 is white, index 1 tinted, index 2 white again, and so on.
                        ComposeColor(Color.parseColor("#fffdf4"))
                    }
                    Box(modifier = horizontalPadding.background(rowColor)) {
                        PrizeItem(bingoCardVO.bingoPrizeVOList[index])
                    }
                    // Thin horizontal line under each prize row, inset by the same side padding.
                    Divider(
                        modifier = horizontalPadding,
                        color = ComposeColor(Color.parseColor("#eaeaea")),
                    )
                }
            }
            item { BottomNote(modifier = horizontalPadding) }
        }
    }

    /**
     * Shows the fixed heading, the card title, a banner image, the date range and the difficulty.
     * Each card-based text falls back to an empty string while the card is not yet set.
     */
    @Composable
    fun HeaderSection() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 23.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.bingo_terms_header),
                modifier = Modifier.padding(bottom = 6.dp),
                color = ComposeColor(Color.parseColor("#faa900")),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )

            // The title also waits for the loaded flag; the date and difficulty below only need
            // the card to be set.
            val cardTitle = if (isLoaded() && this@BingoTermsActivity::bingoCardVO.isInitialized) {
                bingoCardVO.title
            } else {
                ""
            }
            Text(
                text = cardTitle,
                color = ComposeColor(Color.parseColor("#222222")),
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )

            Image(
                painter = painterResource(R.drawable.bingo_img_page_kv),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )

            // Builds "start - end" and leaves a side blank when its date is null. With no start
            // date and an end date set, the text is " - " followed by the formatted end date. Both
            // dates use the same pattern from ApiConstants.
            val formattedDate = if (this@BingoTermsActivity::bingoCardVO.isInitialized) {
                val dateFormat = SimpleDateFormat(ApiConstants.DEFAULT_SIMPLE_DATE_FORMAT_STRING)
                (bingoCardVO.startAt?.let { dateFormat.format(it) } ?: "") + " - " + if (bingoCardVO.endAt != null) {
                    SimpleDateFormat(ApiConstants.DEFAULT_SIMPLE_DATE_FORMAT_STRING).format(bingoCardVO.endAt)
                } else {
                    ""
                }
            } else {
                ""
            }
            Text(
                text = formattedDate,
                modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
                color = ComposeColor(Color.parseColor("#222222")),
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
            )

            // The label text is fixed in code; only the difficulty name comes from the card.
            val difficultyText = if (this@BingoTermsActivity::bingoCardVO.isInitialized) {
                "difficulté : ${bingoCardVO.difficulty.getTitle(this@BingoTermsActivity)}"
            } else {
                ""
            }
            Text(
                text = difficultyText,
                modifier = Modifier.padding(bottom = 16.dp),
                color = ComposeColor(Color.parseColor("#222222")),
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
            )
            Divider()
        }
    }

    /**
     * Draws one 58dp-high table row for a prize: mission name, mission icon, reward name, quantity
     * and validity, separated by 1dp vertical lines.
     */
    @Composable
    fun PrizeItem(bingoPrizeVO: BingoPrizeVO) {
        Row(
            modifier = Modifier.height(58.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The column weights 74, 66, 75, 48 and 56 add up to 319 and match
            // CompensationTableHeader one for one. This first column gets 74/319, about 23 percent
            // of the width left after the dividers. Changing a weight here without changing the
            // header misaligns the columns.
            Column(
                modifier = Modifier.weight(74f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = bingoPrizeVO.missionType.getTitle(this@BingoTermsActivity),
                    color = ComposeColor(Color.parseColor("#222222")),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
            }
            // fillMaxHeight stretches the divider to the row's fixed 58dp.
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp),
                color = ComposeColor(Color.parseColor("#eaeaea")),
            )
            Column(
                modifier = Modifier.weight(66f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(bingoPrizeVO.missionType.iconResId),
                    contentDescription = null,
                )
            }
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp),
                color = ComposeColor(Color.parseColor("#eaeaea")),
            )
            Column(
                modifier = Modifier.weight(75f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = bingoPrizeVO.rewardType.getTitle(this@BingoTermsActivity),
                    color = ComposeColor(Color.parseColor("#222222")),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
            }
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp),
                color = ComposeColor(Color.parseColor("#eaeaea")),
            )
            Column(
                modifier = Modifier.weight(48f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The quantity is printed with toString and no other formatting.
                Text(
                    text = bingoPrizeVO.quantity.toString(),
                    color = ComposeColor(Color.parseColor("#222222")),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
            }
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp),
                color = ComposeColor(Color.parseColor("#eaeaea")),
            )
            Column(
                modifier = Modifier.weight(56f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // validDays fills the format specifier in the string resource; a specifier of a
                // type that does not match would make String.format throw.
                Text(
                    text = String.format(
                        stringResource(R.string.bingo_terms_type_valid_title),
                        bingoPrizeVO.validDays,
                    ),
                    color = ComposeColor(Color.parseColor("#222222")),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }

    /**
     * Table title followed by the column header row. It is declared on LazyItemScope, so it can
     * only be called from inside a lazy list item, such as the first item of TermsList.
     */
    @Composable
    fun LazyItemScope.CompensationTable(modifier: Modifier) {
        // The shared side padding comes first and the vertical padding is added on top of it.
        Box(
            modifier = modifier.padding(top = 19.5.dp, bottom = 13.dp),
        ) {
            Text(
                text = stringResource(R.string.bingo_terms_compensation_table_title),
                color = ComposeColor(Color.parseColor("#222222")),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        }
        Box(modifier = modifier) {
            CompensationTableHeader()
        }
    }

    /**
     * Column titles of the table, using the same five weights as PrizeItem. Each cell repeats the
     * row's yellow background, and white 1dp dividers separate the cells.
     */
    @Composable
    fun CompensationTableHeader() {
        Row(
            modifier = Modifier
                .background(ComposeColor(Color.parseColor("#fddd09")))
                .height(29.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier
                    .weight(74f)
                    .background(ComposeColor(Color.parseColor("#fddd09"))),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.bingo_terms_mission_title),
                    color = ComposeColor(Color.parseColor("#332c02")),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp),
                color = ComposeColor.White,
            )
            Column(
                modifier = Modifier
                    .weight(66f)
                    .background(ComposeColor(Color.parseColor("#fddd09"))),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.bingo_terms_condition_title),
                    color = ComposeColor(Color.parseColor("#332c02")),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp),
                color = ComposeColor.White,
            )
            Column(
                modifier = Modifier
                    .weight(75f)
                    .background(ComposeColor(Color.parseColor("#fddd09"))),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.bingo_terms_compensation_title),
                    color = ComposeColor(Color.parseColor("#332c02")),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp),
                color = ComposeColor.White,
            )
            Column(
                modifier = Modifier
                    .weight(48f)
                    .background(ComposeColor(Color.parseColor("#fddd09"))),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.bingo_terms_qte_title),
                    color = ComposeColor(Color.parseColor("#332c02")),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp),
                color = ComposeColor.White,
            )
            Column(
                modifier = Modifier
                    .weight(56f)
                    .background(ComposeColor(Color.parseColor("#fddd09"))),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.bingo_terms_valid_title),
                    color = ComposeColor(Color.parseColor("#332c02")),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }

    /**
     * Grey block with a bold title and two bullet lines of fixed text.
     */
    @Composable
    fun BottomNote(modifier: Modifier) {
        // Modifier order matters here. The first padding sits outside the grey background as a gap
        // above it, while the second padding is inside and enlarges the grey area.
        Box(
            modifier = Modifier
                .padding(top = 43.5.dp)
                .background(ComposeColor(Color.parseColor("#f7f7f7")))
                .padding(top = 35.dp, bottom = 59.dp),
        ) {
            // The side padding applies to the text column inside the grey box, not to the box.
            Column(modifier = modifier) {
                Text(
                    text = stringResource(R.string.bingo_terms_bottom_title),
                    color = ComposeColor(Color.parseColor("#808080")),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start,
                )
                Row {
                    // The bullet sits in its own Text, so wrapped lines of the content stay
                    // indented beside it rather than running under it.
                    Text(
                        text = "\u00b7",
                        modifier = Modifier.padding(horizontal = 2.dp),
                        color = ComposeColor(Color.parseColor("#808080")),
                        fontSize = 11.sp,
                        textAlign = TextAlign.Start,
                    )
                    Text(
                        text = stringResource(R.string.bingo_terms_bottom_content_1),
                        color = ComposeColor(Color.parseColor("#808080")),
                        fontSize = 11.sp,
                        textAlign = TextAlign.Start,
                    )
                }
                Row {
                    Text(
                        text = "\u00b7",
                        modifier = Modifier.padding(horizontal = 2.dp),
                        color = ComposeColor(Color.parseColor("#808080")),
                        fontSize = 11.sp,
                        textAlign = TextAlign.Start,
                    )
                    Text(
                        text = stringResource(R.string.bingo_terms_bottom_content_2),
                        color = ComposeColor(Color.parseColor("#808080")),
                        fontSize = 11.sp,
                        textAlign = TextAlign.Start,
                    )
                }
            }
        }
    }

    /**
     * Requests the card by id. The success callback moves parsing to a background thread, and the
     * error callback ends the screen.
     */
    private fun loadCard(cardId: Long) {
        val params = HashMap<String, String>()
        params["card_id"] = cardId.toString()

        // Cancels an earlier request that may still be pending before the reference is replaced.
        cardRequest?.cancel()
        cardRequest = ApiClient.getInstance().getBingoCardInfo(
            cardId.toString(),
            { response ->
                AppLog.debug(response.toString())
                // A parse task from an earlier response may still be running; cancel(true)
                // interrupts it, but a task that has already posted to the main thread is not
                // undone.
                if (loadFuture != null) {
                    loadFuture!!.cancel(true)
                }
                // A new executor is made for each response. Calling shutdown right after submit
                // lets the submitted task finish and then lets the thread end, so nothing needs to
                // close it later.
                val executor = Executors.newSingleThreadExecutor()
                val runnable: Runnable = ResponseRunnable(response)
                loadFuture = executor.submit(runnable)
                executor.shutdown()
            },
            { error ->
                AppLog.error(error.toString())
                // The loading indicator is replaced by the error message, and then the activity
                // closes.
                hideProgress()
                showProgress(R.string.common_error_message)
                finish()
            },
        )
    }

    /**
     * Runs on the worker thread. Returns the same response when the card was built and stored in
     * bingoCardVO, or null when the response is null or any step throws. On failure, bingoCardVO
     * keeps whatever it held before.
     */
    private fun parseCard(response: JSONObject?): JSONObject? {
        if (response == null) {
            return null
        }
        try {
            // optJSONObject yields null for a missing key, so a missing "data" or "bingo_card"
            // reaches initFromJson as null instead of throwing here.
            val cardObject = response.optJSONObject("data")?.optJSONObject("bingo_card")
            val prizesArray = response.optJSONObject("data")?.optJSONArray("bingo_prizes")
            // Unlike the opt calls above, getString throws when "response_time" is missing, which
            // sends control to the catch and returns null.
            val responseTime = response.getString("response_time")

            val card = BingoCardVO()
            card.initFromJson(cardObject)
            card.setResponseTime(responseTime)
            card.initPrizeListFromJson(prizesArray)

            // A mission counts as disabled when its config is null, and a single such mission is
            // enough to set the flag.
            val hasDisabledMissions = card.bingoMissionVOList.any { it.config == null }
            card.setHasDisabledMissions(hasDisabledMissions)
            // Assigned only after every step above has succeeded, so a failed parse leaves the
            // previous value, or none.
            bingoCardVO = card
        } catch (e: Exception) {
            AppLog.logException(e)
            return null
        }
        return response
    }

    /**
     * Runs on the main thread through Handler.post.
     */
    private fun applyResponse(response: JSONObject?) {
        try {
            // Hidden before either outcome, so the error path can then show its message in its
            // place.
            hideProgress()
            if (response == null) {
                // Null means parsing failed. The error message appears and, unlike in the request
                // error callback, the activity stays open.
                showProgress(R.string.common_error_message)
                return
            }
            // Throws when parsing did not produce a card, leaving the screen unloaded.
            bingoCardVO
            // Writing the state triggers recomposition, which adds the prize rows and the title.
            setLoaded(true)
        } catch (e: Exception) {
            // An uninitialized read of bingoCardVO above lands here, so the flag stays false and
            // the list keeps its empty table.
            AppLog.logException(e)
        }
    }

    /**
     * Reads Compose state, so a composable that calls this is recomposed when the value changes.
     */
    fun isLoaded(): Boolean = isLoadedState.value

    fun setLoaded(loaded: Boolean) {
        isLoadedState.value = loaded
    }

    /**
     * Parses the response off the main thread and applies it on the main thread.
     */
    inner class ResponseRunnable(
        val response: JSONObject,
    ) : Runnable {
        /**
         * Runs on the executor thread; only the parse happens here.
         */
        override fun run() {
            // applyResponse receives this return value, which is null when parsing did not produce
            // a card.
            val parsed = parseCard(response)

            // The Handler uses the main looper, so applyResponse and its state writes run on the
            // UI thread.
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post {
                applyResponse(parsed)
            }
        }
    }
}
