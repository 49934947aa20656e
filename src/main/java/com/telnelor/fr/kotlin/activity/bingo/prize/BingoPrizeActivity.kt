/*
 * Shows the prize list of one bingo card as a popup-style activity. initData takes the card from
 * AppGlobalApplication and closes the screen unless its id matches the id in the intent. initViews
 * tints the title bar with the card's theme colour, fills a ListItemAdapter with one SettingItem
 * per user prize and starts the popup animation. The first onResume is skipped; later resumes
 * fetch the card again and rebuild the shared item list from "user_prizes". Pausing or destroying
 * the activity resets the prize index and tells the main activity, held weakly in the companion,
 * to reset that card's reward count.
 */
package com.telnelor.fr.kotlin.activity.bingo.prize

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.kotlin.activity.bingo.BingoMainActivity
import com.telnelor.fr.manager.IntentFactory
import bl.AppLog
import adapter.ListItemAdapter
import model.BingoCardVO
import listitem.SettingItem
import listitem.SettingItemType
import network.ApiClient
import network.ApiRequest
import org.json.JSONObject
import java.lang.ref.WeakReference

class BingoPrizeActivity : BaseActivity() {

    companion object FACTORY {
        /**
         * A weak reference, so this static field does not keep the main activity alive.
         * setMainActivity must be called first, or the reward reset is skipped.
         */
        private var mainActivity: WeakReference<BingoMainActivity>? = null

        fun setMainActivity(obj: BingoMainActivity) {
            mainActivity = WeakReference(obj)
        }
    }

    /**
     * Read once from the intent; it is 0 when the extra is missing.
     */
    private val cardId: Long by lazy {
        intent.getLongExtra(IntentFactory.EXTRA_BINGO_CARD_ID, 0L)
    }

    private var bingoCard: BingoCardVO? = null
    private var prizeIndex: Int = 0
    /**
     * False until the first onResume. The first display uses the global card data, so that resume
     * does not fetch.
     */
    private var skipFirstResume: Boolean = false
    private var layoutManager: LinearLayoutManager? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: ListItemAdapter? = null
    /**
     * This same list instance is given to the adapter, and its contents are replaced in place so
     * that notifyDataSetChanged picks them up.
     */
    private var items: ArrayList<SettingItem> = ArrayList()
    private var cardRequest: ApiRequest? = null

    private fun onCloseClick(view: View) {
        this.finish()
    }

    private var successListener = Response.Listener<JSONObject> {
        onPrizesLoaded(it)
    }

    private var errorListener = Response.ErrorListener {
        onLoadError(it)
    }

    /**
     * Any load error shows a toast and closes the screen.
     */
    private fun onLoadError(e: VolleyError) {
        AppLog.error(e.toString())
        showToast(R.string.common_error_message)
        this.finish()
    }

    private fun onPrizesLoaded(obj: JSONObject) {
        AppLog.debug(obj.toString())

        try {
            val data = obj.optJSONObject("data")
            val userPrizeArray = data?.optJSONArray("user_prizes")
            // Parses into bingoCard, the object taken from AppGlobalApplication in initData.
            bingoCard?.parseUserPrizes(userPrizeArray)

            val newItems: ArrayList<SettingItem> = ArrayList()
            // 상품 목록이 없으면 목록을 갱신하지 않는다
            val prizes = bingoCard?.userPrizes
                ?: throw NullPointerException("null cannot be cast to non-null type java.util.ArrayList<kotlin.Boolean>")
            prizes.forEach {
                val settingItem = SettingItem(SettingItemType.COMM_LIST_ITEM)
                settingItem.setData(it)
                newItems.add(settingItem)
            }

            items.clear()
            items.addAll(newItems)

            recyclerView?.adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            AppLog.exception(e)
        }
    }

    private fun notifyMainActivity() {
        // Reset on every pause, so the index from the intent holds only until the first pause.
        prizeIndex = 0
        bingoCard?.let {
            val main = mainActivity?.get()
            // Skipped when the main activity has been collected or destroyed.
            if (main != null && !main.isDestroyed) {
                main.resetRewardCount(it.cardId)
            }
        }
    }

    override fun onDestroy() {
        // notifyMainActivity runs on pause as well, so closing the screen can call
        // resetRewardCount twice.
        notifyMainActivity()
        super.onDestroy()
        try {
            cardRequest?.cancel()
        } catch (e: Exception) {
            AppLog.exception(e)
        }
    }

    override fun onPause() {
        notifyMainActivity()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (this.isFinishing) {
            return
        }
        // For example, the first resume only sets the flag, and returning from another screen
        // later triggers a refetch.
        if (skipFirstResume) {
            requestCard(cardId)
        } else {
            skipFirstResume = true
        }
    }

    /**
     * Synchronized on this activity instance.
     */
    @Synchronized
    fun requestCard(cardId: Long) {
        // A non-positive id closes the screen without sending a request.
        if (cardId <= 0) {
            showToast(R.string.common_error_message)
            this.finish()
            return
        }

        val reqBody: MutableMap<String, String> = HashMap<String, String>().apply {
            put("card_id", cardId.toString())
        }
        // The previous request is cancelled, so only the newest response reaches successListener.
        cardRequest?.cancel()
        cardRequest = ApiClient.getInstance().requestBingoCard(reqBody, successListener, errorListener)
    }

    override fun initData() {
        super.initData()
        val intent = intent
        prizeIndex = intent.getIntExtra(IntentFactory.EXTRA_BINGO_PRIZE_INDEX, 0)
        bingoCard = AppGlobalApplication.getBingoCard()
        // Passes only when the intent id is nonzero and equals the global card's id; otherwise an
        // error toast is shown and the screen closes.
        if (cardId != 0L && bingoCard != null) {
            if (cardId == bingoCard?.cardId) {
                return
            }
        }
        showToast(R.string.common_error_message)
        this.finish()
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_bingo_prize_feed)

        try {
            findViewById<View>(R.id.title_bar_layout_view).let {
                // The cast requires a GradientDrawable background. If themeColor is null, the
                // string becomes "#null" and parseColor throws; every such failure falls into the
                // catch below, which closes the screen.
                val gradientDrawable: GradientDrawable = it.background as GradientDrawable
                gradientDrawable.setColor(Color.parseColor("#${bingoCard?.themeColor}"))
            }

            findViewById<ImageButton>(R.id.close_button).setOnClickListener { this.onCloseClick(it) }

            recyclerView = findViewById<View>(R.id.list_recycler_view) as RecyclerView
            layoutManager = LinearLayoutManager(this)

            // When bingoCard is null, adapter stays null and the RecyclerView gets no adapter.
            if (bingoCard != null) {
                val newItems: ArrayList<SettingItem> = ArrayList()
                // 상품 목록이 없으면 오류로 처리한다
                val prizes = bingoCard?.userPrizes
                    ?: throw NullPointerException("null cannot be cast to non-null type java.util.ArrayList<kotlin.Boolean>")
                prizes.forEach {
                    val settingItem = SettingItem(SettingItemType.COMM_LIST_ITEM)
                    settingItem.setData(it)
                    newItems.add(settingItem)
                }
                items.clear()
                items.addAll(newItems)

                val itemLayouts: HashMap<SettingItemType, Int> = HashMap()

                // Only this one item type is mapped, matching the type used for every prize item.
                itemLayouts[SettingItemType.COMM_LIST_ITEM] = R.layout.list_item_activity_bingo_prize_feed_recycler_view_normal
                adapter = ListItemAdapter(
                    this,
                    items,
                    itemLayouts
                )
            }

            recyclerView?.adapter = adapter
            recyclerView?.layoutManager = layoutManager

            val layout = findViewById<View>(R.id.bingo_prize_feed_layout_view)
            val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.bingo_prize_popup)
            layout.startAnimation(animation)
        } catch (e: Exception) {
            showToast(R.string.common_error_message)
            this.finish()
        }
    }

    /**
     * Public accessor for the current prize index, which is 0 after any pause.
     */
    fun getPrizeIndex(): Int {
        return prizeIndex
    }
}
