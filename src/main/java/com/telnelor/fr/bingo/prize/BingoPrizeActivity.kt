/*
 * Shows the prize list of one bingo card on a slide-up screen and keeps it current. onPostInit
 * checks the card id extra against the Bingo extra, and onSetup fills items from that Bingo's
 * prizes and builds the adapter. Each later onResume refetches the card so that onRequestSuccess
 * can replace items and refresh the list. prizeIndex starts from the new-prize badge count, is
 * read live by the adapter, and is reset to 0 on pause or destroy, which also clears the card's
 * unread reward in the main activity.
 */
package com.telnelor.fr.bingo.prize

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bingo.BingoPrizeAdapter
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.base.ListItemType
import com.telnelor.fr.bingo.BingoMainActivity
import com.telnelor.fr.data.entities.bingo.Bingo
import com.telnelor.fr.data.entities.bingo.BingoPrize
import analytics.AppIntents
import network.ApiClient
import app.network.TaggedJsonRequest
import org.json.JSONObject
import java.lang.ref.WeakReference
import com.squareup.moshi.Types
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import app.common.utils.JsonDeserializerAdapter
import bl.AppLog
import app.bingo.ui.BingoPrizeViewHolder

class BingoPrizeActivity : BaseActivity() {

    companion object {

        /**
         * Held weakly and shared by every instance, so this screen can reach the main activity
         * without keeping it in memory.
         */
        private var mainActivity: WeakReference<BingoMainActivity>? = null

        fun setMainActivity(activity: BingoMainActivity) {
            mainActivity = WeakReference(activity)
        }
    }

    /**
     * Read once from the intent; a missing extra gives 0, which onPostInit treats as invalid.
     */
    private val cardId: Long by lazy {
        intent.getLongExtra(AppIntents.cardId, 0L)
    }

    private var bingo: Bingo? = null

    private var resumed = false

    private var layoutManager: LinearLayoutManager? = null
    private var prizeList: RecyclerView? = null
    private var adapter: BingoPrizeAdapter? = null

    private var request: TaggedJsonRequest? = null
    /**
     * The adapter reads this through a lambda, so a reset to 0 takes effect on the next bind
     * without a new adapter.
     */
    var prizeIndex = 0
        private set

    /**
     * This is the same list instance the adapter holds, so it is changed in place with clear and
     * addAll.
     */
    private val items = ArrayList<ItemData>()

    private val jsonParser: JsonConverter = GsonJsonParser(JsonDeserializerAdapter(BingoPrize.jsonAliases))

    private val successListener = Response.Listener<JSONObject> { onRequestSuccess(it) }

    private val errorListener = Response.ErrorListener { onRequestError(it) }

    private fun onRequestError(error: VolleyError) {
        AppLog.error(error.toString())
        showProgress(R.string.common_error_message)
        finish()
    }

    private fun onRequestSuccess(response: JSONObject) {
        AppLog.debug(response.toString())
        try {
            // A response with no data object or no user_prizes array yields an empty list, so the
            // screen is emptied rather than left stale; for example {"data":{}} leaves zero items.
            val list: List<BingoPrize>? = if (response.optJSONObject("data")?.optJSONArray("user_prizes") != null) {
                jsonParser.fromJsonType<List<BingoPrize>>(
                    response.optJSONObject("data").optJSONArray("user_prizes").toString(),
                    Types.newParameterizedType(List::class.java, BingoPrize::class.java)
                )
            } else {
                emptyList()
            }

            // Rows are built apart first, so items changes only after the whole parse has
            // succeeded.
            val itemList = ArrayList<ItemData>()
            // a null list fails this cast, so the catch below keeps the current items
            list?.map { ItemData(ListItemType.COMM_LIST_ITEM).apply { tag = it }.let { itemList.add(it) } } as ArrayList<Boolean>
            items.clear()
            items.addAll(itemList)
            prizeList?.adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    private fun notifyMainActivity() {
        prizeIndex = 0

        // Without a Bingo there is no card id to clear, and a collected main activity turns the
        // call into a no-op.
        val card = bingo ?: return
        mainActivity?.get()?.clearUnreadReward(card.cardId)
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    /**
     * Synchronized on the activity, so two callers cannot cancel and replace request at the same
     * time.
     */
    @Synchronized
    fun requestCard(cardId: Long) {
        if (cardId <= 0L) {
            showProgress(R.string.common_error_message)
            finish()
            return
        }

        val params = HashMap<String, String>()
        params["card_id"] = cardId.toString()

        // Only the newest request stays active, because a cancelled Volley request delivers no
        // callback.
        request?.cancel()
        request = ApiClient.getInstance().getBingo(params, successListener, errorListener)
    }

    override fun onPostInit() {
        super.onPostInit()

        prizeIndex = intent.getIntExtra(AppIntents.bingoNewPrizeBadgeCount, 0)
        bingo = intent.getSerializableExtra(AppIntents.bingoKey) as Bingo?

        if (cardId != 0L && bingo != null && cardId == bingo!!.cardId) {
            return
        }

        showProgress(R.string.common_error_message)
        finish()
    }

    override fun onSetup() {
        super.onSetup()
        setContentView(R.layout.bingo_prize_activity)

        try {
            val closeBtn = findViewById<ImageButton>(R.id.bingo_close_button)
            closeBtn.setOnClickListener { onCloseClicked(it) }

            prizeList = findViewById<View>(R.id.bingo_prize_recycler) as RecyclerView
            layoutManager = LinearLayoutManager(this)

            // With no Bingo the adapter stays null and the list shows empty.
            bingo?.let {
                val header = findViewById<View>(R.id.header)
                val background = header.background as GradientDrawable
                // color1 is expected as a hex string without the leading #; a value that
                // Color.parseColor cannot read throws and lands in the catch below.
                background.setColor(Color.parseColor("#${it.bingoCard.color1}"))

                val itemList = ArrayList<ItemData>()
                // a null prize list fails this cast, which ends in the error path below
                it.prizes?.map { prize -> itemList.add(ItemData(ListItemType.COMM_LIST_ITEM).apply {
                    tag = prize
                }) } as ArrayList<Boolean>
                items.clear()
                items.addAll(itemList)

                val adapterMap: HashMap<ListItemType, Int> = hashMapOf(
                    Pair(ListItemType.COMM_LIST_ITEM, BingoPrizeViewHolder.LAYOUT_ID)
                )
                adapter = BingoPrizeAdapter(items, adapterMap, { prizeIndex })
            }

            prizeList?.adapter = adapter
            prizeList?.layoutManager = layoutManager

            val anim = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up)
            findViewById<View>(R.id.container).startAnimation(anim)
        } catch (e: Exception) {
            showProgress(R.string.common_error_message)
            finish()
        }
    }

    override fun onDestroy() {
        // Runs before super and before the cancel, while bingo is still set.
        notifyMainActivity()
        super.onDestroy()
        try {
            request?.cancel()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    override fun onPause() {
        notifyMainActivity()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        if (isFinishing) {
            return
        }

        // The first resume follows onSetup, which already showed the intent's prizes, so only
        // later resumes refetch the card.
        if (resumed) {
            requestCard(cardId)
        } else {
            resumed = true
        }
    }

}
