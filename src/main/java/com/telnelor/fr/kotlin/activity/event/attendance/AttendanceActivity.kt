/*
 * Shows an attendance card as a popup list. Its data comes from a cached last-check-in response
 * when that response holds a card; otherwise the card is requested by id from the API. Both
 * sources end in ParseAttendanceTask, which builds an AttendanceCard and a header/body/footer item
 * list off the main thread and stores both on the activity. The main thread then builds the
 * RecyclerView and drops the cache entry. For non-animated cards it may set the attendance state
 * and, after a second, asks the adapter to show a prize, while a failed parse shows an error and
 * finishes.
 */
package com.telnelor.fr.kotlin.activity.event.attendance

import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import analytics.ApiCache
import com.telnelor.fr.manager.IntentFactory
import com.telnelor.fr.manager.UserManager
import bl.AppLog
import com.telnelor.fr.util.StringUtils
import ch.BingoPrizeVO.PrizeStatus
import dh.AttendanceCard
import com.telnelor.fr.data.entities.event.attendance.AttendancePrize
import ke.SettingItem
import com.telnelor.fr.base.ListItemType
import org.json.JSONObject
import network.ApiClient
import sg.ApiRequest
import xe.AttendanceAdapter

class AttendanceActivity : BaseActivity() {
    /**
     * Read lazily from the launching intent; it is 0 when the extra is absent.
     */
    private val cardId: Long by lazy { intent.getLongExtra(IntentFactory.EXTRA_CARD_ID, 0) }
    private var attendanceCard: AttendanceCard? = null

    private var adapter: AttendanceAdapter? = null
    private var request: ApiRequest? = null
    /**
     * ParseAttendanceTask replaces this list rather than filling it, and setupRecyclerView reads
     * it, so the list must be built before the adapter.
     */
    private var items: ArrayList<SettingItem> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing after super.onCreate, nothing is loaded.
        if (isFinishing) {
            return
        }
        loadAttendance(cardId)
        initialize()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Cancels any pending API request; failures here are only logged.
            request?.cancel()
        } catch (e: Exception) {
            AppLog.exception(e)
        }

    }

    override fun onResume() {
        super.onResume()
        if (isFinishing) {
            return
        }
        // adapter stays null until the first successful parse, so early resumes do nothing.
        adapter?.refresh()
    }

    override fun setupViews() {
        super.setupViews()
        setContentView(R.layout.activity_attendance)

        findViewById<ImageButton>(R.id.close_button).setOnClickListener { finish() }

        val zoomAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.bingo_prize_popup)
        findViewById<LinearLayout>(R.id.layout_view).startAnimation(zoomAnimation)
    }

    private fun setupRecyclerView() {
        // Maps each item type to its row layout; the task produces exactly one header, one body
        // and one footer.
        val viewMap = HashMap<ListItemType, Int>()
        viewMap[ListItemType.COMM_HEADER] = R.layout.list_item_attendance_recycler_view_header
        viewMap[ListItemType.COMM_BODY] = R.layout.list_item_attendance_recycler_view_normal
        viewMap[ListItemType.COMM_FOOTER] = R.layout.list_item_attendance_recycler_view_footer
        adapter = AttendanceAdapter(this, items, viewMap)

        val recyclerView = findViewById<RecyclerView>(R.id.list_recycler_view)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    @Synchronized
    fun loadAttendance(cardId: Long) {
        try {
            val response = ApiCache.getInstance().getCachedResponse(ApiCache.ApiCacheKey.getAttendanceLastCheckInResponse)
            // The cache is used only when data.attendance_card exists and is not JSON null; an
            // empty cache or a missing card falls through to a request by id.
            if (!StringUtils.isEmpty(response)) {
                try {
                    val jsonObject = JSONObject(response)
                    if (jsonObject.has("data") && !jsonObject.isNull("data") && jsonObject.optJSONObject("data")?.has("attendance_card") == true && jsonObject.optJSONObject("data")?.isNull("attendance_card") == false) {
                        ParseAttendanceTask().execute(jsonObject)
                        return
                    }
                } catch (ex: Exception) {
                    AppLog.exception(ex)
                    showErrorToast(R.string.common_error_message)
                    finish()
                    return
                }

            }

            val params = HashMap<String, String>()
            params["attendance_card_id"] = cardId.toString()

            // Only the latest request stays active, so earlier listeners are detached.
            request?.cancel()
            request = ApiClient.getInstance().get(params, successListener, errorListener)
        } catch (e: Exception) {
            AppLog.exception(e)
        }
    }

    // AsyncTask to parse attendance
    inner class ParseAttendanceTask : AsyncTask<JSONObject, Void, JSONObject>() {

        /**
         * Returns the input object on success and null on any failure; onPostExecute treats null
         * as a parse error.
         */
        override fun doInBackground(vararg params: JSONObject): JSONObject? {
            try {
                val jsonObject = params[0]
                if (jsonObject == null) {
                    return null
                }

                val attendanceCardData = jsonObject.optJSONObject("data")?.optJSONObject("attendance_card")
                val jsonArrayPrizes = jsonObject.optJSONObject("data")?.optJSONArray("attendance_prizes")
                val jsonArrayUserPrizes = jsonObject.optJSONObject("data")?.optJSONArray("user_attendance_prizes")
                val isAnimated = jsonObject.optJSONObject("data")?.optString("is_animated")

                val card = AttendanceCard()
                card.initFromJson(attendanceCardData)

                card.setAnimated(isAnimated)
                card.setAttendancePrizes(jsonArrayPrizes)
                card.setUserAttendancePrizes(jsonArrayUserPrizes)

                val items = ArrayList<SettingItem>()
                items.add(SettingItem(ListItemType.COMM_HEADER))
                val bodyItem = SettingItem(ListItemType.COMM_BODY)
                bodyItem.data = card
                items.add(bodyItem)
                items.add(SettingItem(ListItemType.COMM_FOOTER))

                // Both fields are written on the background thread before onPostExecute reads them
                // on the main thread.
                this@AttendanceActivity.items = items

                this@AttendanceActivity.attendanceCard = card
                return jsonObject // return parsing success
            } catch (ex: Exception) {
                AppLog.exception(ex)
            }

            return null
        }

        override fun onPostExecute(jsonObject: JSONObject?) {
            try {
                super.onPostExecute(jsonObject)
                if (jsonObject == null) {
                    // Each failure path removes the cached check-in response, so the next load
                    // goes to the network.
                    ApiCache.getInstance().remove(ApiCache.ApiCacheKey.getAttendanceLastCheckInResponse)
                    showErrorToast(R.string.common_error_message)
                    finish()
                    return
                }

                val attendanceCardData = jsonObject.optJSONObject("data")?.optJSONObject("attendance_card")
                if (attendanceCardData == null) {
                    ApiCache.getInstance().remove(ApiCache.ApiCacheKey.getAttendanceLastCheckInResponse)
                    showErrorToast(R.string.common_error_message)
                    finish()
                    return
                }

                // The prize is taken from getPrizes() at position attendancePrizes.size, so with 3
                // attendance prizes it reads element 3. A null prize also passes both status
                // checks, and so it sets the state to 1 too.
                attendanceCard?.let { card ->
                    val index = card.attendancePrizes.size
                    val prize: AttendancePrize? = card.getPrizes().get(index) as AttendancePrize?

                    if (!card.isAnimated && prize?.status != PrizeStatus.UNKNOWN && prize?.status != PrizeStatus.BLANK) {
                        UserManager.getInstance().setAttendanceState(1)
                    }
                }

                // Posted to this thread's looper, so the list is built after this callback
                // returns; the cache entry is dropped only on this success path.
                Handler().post {
                    dismissLoading()
                    setupRecyclerView()
                    ApiCache.getInstance().remove(ApiCache.ApiCacheKey.getAttendanceLastCheckInResponse)
                }
                // Animated cards stop here, and only non-animated cards get the delayed prize
                // reveal.
                if (attendanceCard?.isAnimated == true) {
                    return
                }

                // Looks up the same prize one second later, after the posted setup has created the
                // adapter.
                Handler().postDelayed({
                    attendanceCard?.let { card ->
                        val index = card.attendancePrizes.size
                        val prize: AttendancePrize? = card.getPrizes().get(index) as AttendancePrize?
                        adapter?.showPrize(prize)
                    }
                }, 1000)
            } catch (ex: Exception) {
                AppLog.exception(ex)
            }

        }
    }

    // ErrorListener for AttendanceCard
    private val errorListener = Response.ErrorListener { e ->
        AppLog.error(e.toString())
        // Errors only dismiss loading and show a toast, and the activity stays open.
        dismissLoading()

        showErrorToast(R.string.common_error_message)
    }

    // SuccessListener for AttendanceCard
    private val successListener =
        Response.Listener<JSONObject> { obj ->
            AppLog.debug(obj.toString())
            // A response without data.attendance_card shows a dialog whose callback finishes the
            // activity; valid responses take the same parse task as the cached path.
            if (obj.optJSONObject("data")?.optJSONObject("attendance_card") == null) {
                dismissLoading()

                showErrorDialog(R.string.attendance_activity_api_error_message) { finish() }
                return@Listener
            }
            ParseAttendanceTask().execute(obj)
        }
}
