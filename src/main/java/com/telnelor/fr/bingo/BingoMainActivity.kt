package com.telnelor.fr.bingo

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.application.AppGlobalApplication
import analytics.AppIntents
import analytics.UserPreferences
import app.common.utils.DimenUtils as DisplayUtil
import bl.AppLog
import com.telnelor.fr.bingo.BingoMainViewPagerAdapter.BingoMainViewPagerModel
import com.telnelor.fr.data.entities.bingo.Bingo
import com.telnelor.fr.data.entities.bingo.BingoPrize
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import app.common.utils.JsonDeserializerAdapter
import event.mission.constant.MissionProgress
import network.ApiClient
import app.network.TaggedJsonRequest
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future

class BingoMainActivity : BaseActivity() {

    companion object

    private var cardId: Long = 0

    private var pager: ViewPager? = null
    private var pagerAdapter: BingoMainViewPagerAdapter? = null
    @Volatile
    var cardItems: ArrayList<BingoMainViewPagerModel> = ArrayList()
        private set
    val pages: List<BingoMainViewPagerModel> get() = cardItems

    private var cardRequest: TaggedJsonRequest? = null
    private var restartRequest: TaggedJsonRequest? = null

    private var responseTask: Future<*>? = null
    private val responseExecutor = Executors.newSingleThreadExecutor()
    var isReloadPending: Boolean = false

    private val jsonParser: JsonConverter = GsonJsonParser(JsonDeserializerAdapter(Bingo.FIELD_ALIASES))

    private fun getCurrentCardItem(): BingoMainViewPagerModel? {
        // Returns null when no pages exist yet or after onDestroy cleared the pager.
        if (cardItems.isEmpty() || pager == null) {
            return null
        }
        val pos = pager!!.currentItem
        return cardItems[pos]
    }

    private fun loadRewardCounts(): HashMap<String, Int> {
        var dataList = HashMap<String, Int>()
        val json = UserPreferences.getInstance().getUserBingoUnreadRewardCountList()
        if (!json.isNullOrEmpty()) {
            try {
                // Malformed stored JSON is only logged, and callers get an empty map, so every
                // card reads as 0.
                dataList = Gson().fromJson(json, object : TypeToken<HashMap<String, Int>>() {}.type)
            } catch (ex: Exception) {
                AppLog.e(ex)
            }
        }

        return dataList
    }

    private fun saveRewardCounts(rewardCountList: HashMap<String, Int>) {
        try {
            val json = Gson().toJson(rewardCountList, object : TypeToken<HashMap<String, Int>>() {}.type)
            UserPreferences.getInstance().setUserBingoUnreadRewardCountList(json)
        } catch (ex: Exception) {
            AppLog.e(ex)
        }
    }

    fun getUnreadRewardCount(cardId: Long): Int {
        // Locks on a string literal, which the JVM interns, so every instance of this activity
        // shares the same lock.
        synchronized("user_bingo_unread_reward_count_list", {
            val dataList = this.loadRewardCounts()
            var count: Int? = dataList[cardId.toString()]
            if (count == null) {
                count = 0
            }
            return count
        })
    }

    private fun openRewardScreen(bingo: Bingo) {
        val cardId = bingo.cardId
        this.isReloadPending = true
        val intent = AppIntents.bingoPrizeIntent(this)
        intent.putExtra(AppIntents.cardId, cardId)
        intent.putExtra(AppIntents.bingoKey, bingo)
        // The count is read into the extra before resetRewardCount below zeroes it, so the reward
        // screen still receives the old value.
        intent.putExtra(AppIntents.bingoNewPrizeBadgeCount, getUnreadRewardCount(cardId))
        startActivity(intent)
        clearUnreadReward(cardId)
    }

    @Synchronized
    private fun addRewardCount(cardId: Long, count: Int) {
        val key = cardId.toString()
        val dataList = this.loadRewardCounts()

        var newCount = count
        if (null != dataList[key]) {
            // A card with no stored entry starts from the given count. Otherwise the count adds to
            // it, e.g. stored 2 + 3 = 5.
            newCount += dataList[key] ?: 0
        }

        dataList[key] = newCount
        this.saveRewardCounts(dataList)
    }

    fun updateUnreadPrizeCount(bingo: Bingo) {
        var newFounds = ArrayList<BingoPrize>()
        var founds = bingo.prizes.orEmpty()
        for (prize in founds) {
            var date = prize.createdAt
            // Counts prizes sharing the first prize's timestamp. For example, dates [t1, t1, t2]
            // give 2. Index 0 is read only inside the loop, so an empty list never reaches it.
            if (date?.time == founds[0].createdAt?.time) {
                newFounds.add(prize)
            }
        }

        this.addRewardCount(bingo.cardId, newFounds.size)
        // Unread prizes are cleared once they are folded into the per-card count.
        UserPreferences.getInstance().resetUnreadPrizes()
    }

    @Synchronized
    fun clearUnreadReward(cardId: Long) {
        val key = cardId.toString()
        val dataList = this.loadRewardCounts()
        dataList[key] = 0
        this.saveRewardCounts(dataList)
    }

    private fun setupPager() {
        try {
            pager = findViewById(R.id.view_pager_bingo)

            // Hidden until the first card loads and a page is selected, to avoid showing an empty
            // pager.
            pager?.visibility = View.INVISIBLE
            // Keeps two pages on each side of the current one alive.
            pager?.offscreenPageLimit = 2
            pager?.pageMargin = DisplayUtil.dpToPx(20)
            pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    updateNavButtons()
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    var item = getCurrentCardItem()
                    if (null != item) {
                        item.fragment?.clearStamps()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        } catch (ex: Exception) {
            AppLog.e(ex)
        }
    }

    private fun onCardLoaded(response: JSONObject?) {
        try {
            hideProgress()

            // show error
            if (response == null) {
                // A null response shows an error but keeps the activity open, unlike the
                // missing-card case below, which finishes.
                showMessage(R.string.common_error_message)
                return
            }

            val data = response.optJSONObject("data")

            this.cardId = data?.optJSONObject("bingo_card")?.optLong("id") ?: 0

            var item: BingoMainViewPagerModel? = null
            // The card is looked up by the id returned in bingo_card, not the requested id. If
            // that id is missing (0) or not in navigation, no item matches and the activity shows
            // an error and finishes.
            val index = cardItems.indexOfFirst { it.bingoCardId == this.cardId }
            if (index > -1) {
                item = cardItems[index]
            }

            val card = item?.bingo

            // Show error
            if (card == null) {
                showMessage(R.string.common_error_message)
                finish()
                return
            }

            // set card adapter
            pagerAdapter = BingoMainViewPagerAdapter(
                    supportFragmentManager,
                    cardItems
            )

            // setup the ViewPager
            pager?.adapter = pagerAdapter

            // view selection
            if (cardItems.isNotEmpty()) {
                // Falls back to page 0 if the adapter gives no position.
                pager?.currentItem = pagerAdapter?.indexOfBingoCard(this.cardId) ?: 0
                pager?.visibility = View.VISIBLE
            }

            updateNavButtons()

            // Schedule the complete animation for a card in progress
            if (card.userCard?.status == MissionProgress.DOING) {
                scheduleRestartCheck(card)
            }
        } catch (ex: Exception) {
            AppLog.e(ex)
        }
    }

    private fun parseCardData(response: JSONObject?): JSONObject? {
        if (response == null) {
            return null
        }

        try {
            // parse card data
            val navigation = response.optJSONObject("data")?.optJSONArray("navigation")
            // getString throws when response_time is missing. That happens before cardItems is
            // touched, so a bad response leaves the list unchanged and returns null.
            val responseTime = response.getString("response_time")

            // build the card list from the navigation ids
            val items = ArrayList(cardItems)
            if (items.isEmpty()) {
                val length = navigation?.length() ?: 0
                if (length > 0) {
                    var i = 0
                    do {
                        // The length > 0 check above means navigation is non-null here, so the !!
                        // cannot fail on a null array.
                        items.add(BingoMainViewPagerModel(navigation?.getLong(i)!!))
                        i++
                    } while (i < length)
                }
            }

            // Store updated card
            val card = jsonParser.fromJson((response.optJSONObject("data") ?: JSONObject()).toString(), Bingo::class)
                    ?.apply { setResponseDate(responseTime) }

            card?.let { requestMissionSummary(it) }

            // update card list with latest card data
            val updateCards = ArrayList<BingoMainViewPagerModel>()
            // Every item is rebuilt. The one whose id matches the parsed card gets the new data,
            // and the others keep their cached card, which may be null after a restart.
            for (item in items) {
                val update = if (item.bingoCardId == card?.cardId) card else item.bingo
                updateCards.add(BingoMainViewPagerModel(item.bingoCardId, update))
            }

            cardItems = updateCards
        } catch (ex: Exception) {
            AppLog.e(ex)
            return null
        }

        return response
    }

    private fun requestCard(cardId: Long) {
        // setup api parameter
        val params = HashMap<String, String>()
        params.put("card_id", cardId.toString())

        // request api
        cardRequest?.cancel()
        cardRequest = ApiClient.getInstance().getBingo(
                params,
                { response ->
                    AppLog.d(response.toString())

                    responseTask?.cancel(true)
                    // Parsing runs on a single-thread executor so JSON work stays off the main
                    // thread; any earlier parse still running is cancelled, so only the latest
                    // response's parse is kept going.
                    responseTask = responseExecutor.submit(CardResponseRunnable(response))
                },
                { error ->
                    AppLog.e(error.toString())
                    // A failed card load finishes the activity, while a failed restart leaves it
                    // open.
                    hideProgress()
                    showMessage(R.string.common_error_message)
                    finish()
                }
        )
    }

    private fun requestMissionSummary(card: Bingo) {
        var missionIds = ""
        for (bingoMissionVO in card.missions) {
            // mission is new & not started by user yet
            if (null == card.userMissions?.find { it.id == bingoMissionVO.id }) {
                if (missionIds.isEmpty()) {
                    // Mission ids are joined with "@", e.g. "12@15". Only missions that have info
                    // and no user progress are included, and no request is sent if there are none.
                    missionIds = missionIds + bingoMissionVO.id
                } else {
                    missionIds = missionIds + "@" + bingoMissionVO.id
                }
            }
        }

        // setup api parameter
        val params = HashMap<String, String>()
        params.put("mission_ids", missionIds)

        // request api
        if (missionIds.isNotEmpty()) {
            ApiClient.getInstance().checkBingoMission(
                    params,
                    Response.Listener { response ->
                        AppLog.d(response.toString())
                    },
                    Response.ErrorListener { error ->
                        AppLog.e(error.toString())
                    }
            )
        }
    }

    private fun requestRestart(cardId: Long) {
        showLoading()

        // setup api parameter
        val params = HashMap<String, String>()
        params.put("card_id", cardId.toString())

        // request api
        restartRequest?.cancel()
        restartRequest = ApiClient.getInstance().startBingo(
                params,
                Response.Listener { response ->
                    AppLog.d(response.toString())

                    // clean cache
                    for (item in cardItems) {
                        // Cached cards are dropped so no page shows stale data after a restart.
                        // cardItems itself is kept, so navigation is not rebuilt.
                        item.bingo = null
                    }

                    responseTask = responseExecutor.submit(CardResponseRunnable(response))
                },
                Response.ErrorListener { error ->
                    AppLog.e(error.toString())
                    hideProgress()
                    showMessage(R.string.common_error_message)
                }
        )
    }

    private fun updateNavButtons() {
        // status left button
        val prevButton = findViewById<ImageButton>(R.id.prev_paging_button)
        prevButton.visibility = View.INVISIBLE

        // Prev is shown on any page but the first.
        if (cardItems.isNotEmpty() && pager?.currentItem != 0) {
            prevButton.visibility = View.VISIBLE
        }

        // status right button
        val nextButton = findViewById<ImageButton>(R.id.next_paging_button)
        nextButton.visibility = View.INVISIBLE

        val maxValue = cardItems.count() - 1

        // Next is shown while pages remain. For example, with 3 items on page 2, maxValue is 2 and
        // Next stays hidden.
        if (maxValue > (pager?.currentItem ?: 0)) {
            nextButton.visibility = View.VISIBLE
        }
    }

    private fun scheduleRestartCheck(card: Bingo) {
        val handler = Handler()
        handler.postDelayed({
            // The 300 ms delay gives the pager time to attach the current fragment before its
            // stamp controller is looked up. If there is no controller yet, nothing plays.
            runRestartFlow(card)
        }, 300)
    }

    private fun runRestartFlow(reqCard: Bingo) {
        val cardItem = getCurrentCardItem()

        // show complete animation
        val stampController = cardItem?.fragment?.missionStampController

        if (null != stampController) {
            val stampCover = findViewById<View>(R.id.disable_touch_cover_view)
            // The cover blocks touches while the complete animation plays, and onBackPressed
            // ignores back presses while it is visible.
            stampCover.visibility = View.VISIBLE
            stampController.playAnimations(this@BingoMainActivity, reqCard) {
                stampCover.visibility = View.GONE
            }
        }
    }

    fun showBingoOverlay(bingoCardVO: Bingo) {
        val confirmDialog = findViewById<View>(R.id.bingo_restart_confirm_dialog_frame_layout)

        try {
            if (confirmDialog.visibility != View.VISIBLE) {
                confirmDialog.visibility = View.VISIBLE
            }

            confirmDialog.setOnClickListener { view ->
                view.visibility = View.GONE
            }

            // set white color to dialog message background
            val messageBg = confirmDialog.findViewById<View>(R.id.bingo_restart_confirm_dialog_message_layout).background as GradientDrawable
            messageBg.setColor(ContextCompat.getColor(AppGlobalApplication.getInstance().applicationContext, R.color.app_background_color_white))

            // set card color to bingo card button background
            val negativeButton = findViewById<Button>(R.id.bingo_restart_confirm_dialog_negative_button)
            val bgNegativeButton = negativeButton.background as GradientDrawable
            // Color.parseColor throws on a malformed color. The catch below then hides the dialog
            // instead of showing it half set up.
            bgNegativeButton.setColor(Color.parseColor("#" + bingoCardVO.bingoCard.color1))

            // close dialog button action
            negativeButton.setOnClickListener { view ->
                hideViewAfterDelay(confirmDialog)
            }

            // set card color to close button background
            val closeButton = findViewById<Button>(R.id.bingo_restart_confirm_dialog_positive_button)
            val bgClose = closeButton.background as GradientDrawable
            bgClose.setColor(Color.parseColor("#" + bingoCardVO.bingoCard.color1))

            // restart the card and close the dialog
            closeButton.setOnClickListener { view ->
                confirmDialog.isClickable = false

                hideViewAfterDelay(confirmDialog)

                // request card restart
                requestRestart(bingoCardVO.cardId)

                // release click event
                val handler = Handler()
                handler.postDelayed({ confirmDialog.isClickable = true }, 500)
            }
        } catch (ex: Exception) {
            confirmDialog.visibility = View.GONE
            AppLog.e(ex)
        }

    }

    private fun hideViewAfterDelay(dialog: View) {
        val handler = Handler()
        handler.postDelayed({
            dialog.visibility = View.GONE
        }, 200)
    }

    // =============================================================================================
    // Override Functions
    // =============================================================================================

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // listen task bingo to show reward page
        if (resultCode == Activity.RESULT_OK && requestCode == 201) {
            val currentData = this.getCurrentCardItem()
            val stampController = currentData?.fragment?.missionStampController

            // If stamps are pending, the animation plays under the touch cover. Otherwise the
            // reward screen opens for the current card.
            if (stampController != null && !stampController.animationQueue.isNullOrEmpty()) {
                // play stamp animations (if any)
                if (null != getCurrentCardItem() && null != getCurrentCardItem()!!.bingo) {
                    val stampCover = findViewById<View>(R.id.disable_touch_cover_view)
                    stampCover.visibility = View.VISIBLE
                    stampController.runAnimationQueue { stampCover.visibility = View.GONE }
                }
            } else if (null != getCurrentCardItem()) {
                val card = getCurrentCardItem()?.bingo
                if (card != null) {
                    openRewardScreen(card)
                }
            }
        }

    }

    override fun onBackPressed() {
        // confirm dialog check
        val confirmDialog = findViewById<View>(R.id.bingo_restart_confirm_dialog_frame_layout)
        if (confirmDialog.visibility == View.VISIBLE) {
            confirmDialog.visibility = View.GONE
            return
        }

        // stamp view check
        val stampCover = findViewById<View>(R.id.disable_touch_cover_view)
        if (stampCover.visibility == View.VISIBLE) {
            return
        }


        super.onBackPressed()
    }

    override fun onDestroy() {
        try {
            restartRequest?.cancel()
            cardRequest?.cancel()
            // Stops a background parse from posting UI work after destruction.
            responseTask?.cancel(true)
            responseExecutor.shutdown()

            pager = null
            pagerAdapter = null
            cardItems.clear()
        } catch (ex: Exception) {
            AppLog.e(ex)
        }

        // don't remove this!!!
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        if (isFinishing) {
            return
        }

        val currentItem = getCurrentCardItem()
        if (currentItem != null) {
            val card = currentItem.bingo
            if (card != null && card.userCard?.status != null && card.userCard?.status == MissionProgress.DOING) {
                // The card is refetched only after returning from the reward screen while the card
                // is still in progress. The flag is cleared on every resume, so it applies once.
                if (isReloadPending) {
                    requestCard(this.cardId)
                }
            }
        }

        isReloadPending = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing after super drops everything super saved, including fragment state, so a
        // recreated activity reloads everything from the network.
        outState.clear()
    }

    override fun onPostInit() {
        super.onPostInit()

        // Get current card ID
        this.cardId = intent.getLongExtra(AppIntents.cardId, 0)
        hideProgress()

        // Request card data
        requestCard(this.cardId)

        // make viewed into app preference
        if (!UserPreferences.getInstance().isBingoPopupFinished) {
            UserPreferences.getInstance().isBingoPopupFinished = true
        }
    }

    override fun onSetup() {
        super.onSetup()

        setContentView(R.layout.activity_bingo_main_kotlin)

        // full close button
        val closeButton = findViewById<ImageButton>(R.id.close_button)
        closeButton.setOnClickListener {
            finish()
        }

        // status left button
        val leftButton = findViewById<ImageButton>(R.id.prev_paging_button)
        if (this.cardId <= 0) {
            leftButton.visibility = View.INVISIBLE
        }

        leftButton.setOnClickListener { view ->
            try {
                if (null == pager || pager!!.currentItem <= 0) {
                    return@setOnClickListener
                }
                view.isClickable = false

                val handler1 = Handler(Looper.getMainLooper())
                // Paging waits 200 ms, and the button stays disabled for 500 ms, so rapid taps
                // move at most one page per press.
                handler1.postDelayed({ pager?.currentItem = pager?.currentItem?.minus(1) ?: 0 }, 200)

                // release click event
                val handler2 = Handler(Looper.getMainLooper())
                handler2.postDelayed({ view.isClickable = true }, 500)
            } catch (ex: Exception) {
                AppLog.e(ex)
            }
        }

        // status right button
        val rightButton = findViewById<ImageButton>(R.id.next_paging_button)
        rightButton.setOnClickListener { view ->
            try {
                if (null == pager) {
                    return@setOnClickListener
                }
                view.isClickable = false

                val handler1 = Handler(Looper.getMainLooper())
                // ViewPager clamps an index past the last page, so a tap on the last page does not
                // move.
                handler1.postDelayed({ pager?.currentItem = pager?.currentItem?.plus(1) ?: 1 }, 200)

                // release click event
                val handler2 = Handler(Looper.getMainLooper())
                handler2.postDelayed({ view.isClickable = true }, 500)
            } catch (ex: Exception) {
                AppLog.e(ex)
            }
        }

        // create restart dialog
        val restartDialog = findViewById<View>(R.id.bingo_restart_confirm_dialog_frame_layout)
        restartDialog.visibility = View.GONE

        // create stamp hidden cover
        val stampCover = findViewById<View>(R.id.disable_touch_cover_view)
        // An empty listener makes the cover clickable, so it consumes taps instead of passing them
        // to the pager.
        stampCover.setOnClickListener { }
        stampCover.visibility = View.GONE

        setupPager()

        updateNavButtons()
    }

    // =============================================================================================
    // Classes
    // =============================================================================================

    inner class CardResponseRunnable(val response: JSONObject?) : Runnable {

        override fun run() {
            parseCardData(response)

            // update UI after finished parsing data
            val handler = Handler(Looper.getMainLooper())
            // onCardLoaded touches views, so it is posted back to the main looper. It runs even
            // when parseCardData failed, and then falls into the error path because no cached card
            // matches.
            handler.post {
                onCardLoaded(response)
            }
        }
    }

}
