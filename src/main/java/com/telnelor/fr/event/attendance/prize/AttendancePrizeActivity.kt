/*
 * Shows the prizes of one attendance card in an animated popup. The caller stages an Attendance
 * through stageAttendance and passes its id as an intent extra. onPostInit accepts the staged
 * object only when the ids match, and onSetup builds the RecyclerView from its non-BLANK prizes.
 * The item list is shared with the adapter, so a reload on any resume after the first refills that
 * list in place through loadPrizes and onPrizesLoaded. A failure during setup or a failed request
 * shows an error and closes the screen.
 */
package com.telnelor.fr.event.attendance.prize

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AppIntents
import analytics.UserPreferences
import app.attendance4.AttendancePrizeAdapter
import app.common.utils.GsonJsonParser
import app.common.utils.JsonDeserializerAdapter
import bl.AppLog
import app.common.utils.showToastRes
import app.listitem.ItemLayoutIds
import network.ApiClient
import app.network.TaggedJsonRequest
import com.telnelor.fr.data.entities.event.PrizeType
import app.res.AnimIds
import app.res.IdIds
import app.res.LayoutIds
import app.res.StringRes
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.base.ItemData as BaseRecyclerViewItem
import com.telnelor.fr.base.ListItemType
import com.telnelor.fr.data.entities.event.attendance.Attendance
import org.json.JSONObject

class AttendancePrizeActivity : BaseActivity() {

    /**
     * Read once on first access. A missing extra gives 0, which onPostInit rejects and loadPrizes
     * treats as invalid.
     */
    private val cardId: Long by lazy { intent.getLongExtra(AppIntents.attendanceId, 0) }
    private lateinit var attendance: Attendance
    /**
     * This same list instance is handed to the adapter in onSetup, so it must be cleared and
     * refilled in place rather than replaced.
     */
    private var items = ArrayList<BaseRecyclerViewItem>()

    private var adapter: AttendancePrizeAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var pendingRequest: TaggedJsonRequest? = null
    private var resumed = false

    /**
     * Kept as fields so every request from loadPrizes reuses the same listeners.
     */
    private val successListener = Response.Listener<JSONObject> { response ->
        onPrizesLoaded(response)
    }
    private val errorListener = Response.ErrorListener { error ->
        onRequestError(error)
    }

    /**
     * A failed reload logs the error, shows the error message and closes the screen.
     */
    private fun onRequestError(error: VolleyError) {
        AppLog.error(error.toString())
        showProgress(StringRes.errorMessage)
        finish()
    }

    private fun onPrizesLoaded(response: JSONObject) {
        AppLog.debug(response.toString())
        // The parsed attendance replaces the current one only when the parser returns a non-null
        // result; otherwise the prizes below come from the previous value.
        try {
            (GsonJsonParser(JsonDeserializerAdapter(Attendance.fieldAliases))
                    .fromJson(response.optJSONObject("data").toString(), Attendance::class))?.also {
                attendance = it
            }
            // BLANK prizes are dropped before each prize is wrapped as the tag of a list item.
            // This runs before items.clear(), so if it throws (for example when the prize list is
            // null and the cast fails), the catch only records the error and the shown list stays
            // as it was.
            val prizes = (attendance.userAttendancePrizes
                    ?.filter { it.type != PrizeType.BLANK }
                    ?.map { prize -> BaseRecyclerViewItem(ListItemType.COMM_LIST_ITEM).apply { tag = prize } })
                    as ArrayList<BaseRecyclerViewItem>
            items.clear()
            items.addAll(prizes)
            // The adapter holds the items list itself, so a full refresh is enough to show the new
            // contents.
            recyclerView?.adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Locks on the activity instance so two overlapping calls cannot both cancel and replace
     * pendingRequest.
     */
    @Synchronized
    fun loadPrizes(cardId: Long) {
        // A zero or negative id cannot name a card, so the screen closes instead of sending a
        // request.
        if (cardId <= 0) {
            showToastRes(StringRes.errorMessage)
            finish()
            return
        }
        val params = HashMap<String, String>()
        params["attendance_card_id"] = cardId.toString()
        // Cancelling the earlier request keeps its response from being delivered after a newer
        // request is issued.
        pendingRequest?.cancel()
        pendingRequest = ApiClient.getInstance().getAttendanceInfo(params, successListener, errorListener)
    }

    override fun onPostInit() {
        super.onPostInit()
        val staged = pendingAttendance
        // The staged attendance is used only when it belongs to the card in the intent. For
        // example, cardId 42 with a staged id of 7 closes the screen.
        if (cardId != 0L && staged != null && cardId == staged.id) {
            attendance = staged
        } else {
            showToastRes(StringRes.errorMessage)
            finish()
        }
    }

    override fun onSetup() {
        super.onSetup()
        setContentView(LayoutIds.activityAttendancePrize)

        findViewById<LinearLayout>(IdIds.closeArea)?.setOnClickListener { finish() }

        // Everything in this block reads attendance, which onPostInit must have set. An unset
        // attendance, a background that is not a GradientDrawable, or a buttonColor that
        // Color.parseColor cannot read all end in the catch, which closes the screen.
        try {
            (findViewById<View>(IdIds.prizeBackground)?.background as GradientDrawable)
                    .setColor(Color.parseColor(attendance.buttonColor))

            findViewById<ImageButton>(IdIds.closeButton).setOnClickListener { finish() }
            // Builds the initial rows with the same BLANK filter used on reload.
            items.addAll(attendance.userAttendancePrizes
                    ?.filter { it.type != PrizeType.BLANK }
                    ?.map { prize -> BaseRecyclerViewItem(ListItemType.COMM_LIST_ITEM).apply { tag = prize } }
                    as ArrayList<BaseRecyclerViewItem>)
            adapter = AttendancePrizeAdapter(this, items,
                    hashMapOf(ListItemType.COMM_LIST_ITEM to ItemLayoutIds.attendancePrizeItem))
            recyclerView = findViewById<RecyclerView>(IdIds.prizeList).apply {
                adapter = this@AttendancePrizeActivity.adapter
                layoutManager = LinearLayoutManager(this@AttendancePrizeActivity)
            }
            // Plays the entrance animation once the list is populated.
            findViewById<View>(IdIds.animatedContent)
                    .startAnimation(AnimationUtils.loadAnimation(applicationContext, AnimIds.showAnimation))
        } catch (e: Exception) {
            showToastRes(StringRes.errorMessage)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A screen already closing during setup skips the badge reset.
        if (isFinishing) return

        // Opening the prize list clears the new-prize badge count.
        UserPreferences.getInstance().userAttendancePrizeNewBadgeCount = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Cancels any reload still in flight so its listeners do not run on a destroyed
            // activity, then drops the view and adapter references.
            pendingRequest?.cancel()
            recyclerView?.also { recyclerView = null }
            adapter?.also { adapter = null }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isFinishing) return
        // the first resume only arms the flag; later resumes reload the prizes
        if (resumed.not()) {
            resumed = true
            return
        }
        loadPrizes(cardId = cardId)
    }

    companion object {
        /**
         * Written by stageAttendance before the activity starts and read by onPostInit. It is not
         * cleared here, so it keeps the last staged value.
         */
        internal var pendingAttendance: Attendance? = null

        @Synchronized
        fun stageAttendance(attendance: Attendance) {
            pendingAttendance = attendance
        }
    }
}
