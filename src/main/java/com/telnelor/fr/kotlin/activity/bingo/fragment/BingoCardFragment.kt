/*
 * Shows one bingo card in a fragment. The factory stores the card id, any cached card data and a
 * size in fields. On resume the fragment binds the cached data, or else fetches the card through
 * ApiClient. A response is parsed on one single-thread executor shared by every instance; the
 * parse builds a new BingoCardVO, pushes it into the matching card item of the activity and asks
 * for details of missions that are completed but not yet reported. The binding step is then posted
 * back to the main looper. The stamp adapter is created on the first bind, and onDestroyView
 * releases it and cancels the pending request and parse task.
 */
package com.telnelor.fr.kotlin.activity.bingo.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.volley.VolleyError
import com.telnelor.fr.kotlin.activity.bingo.BingoMainActivity
import bl.AppLog
import model.BingoCardVO
import network.ApiClient
import network.ApiRequest
import base.BaseFragment
import java.util.concurrent.Executors
import java.util.concurrent.Future
import org.json.JSONObject
import com.telnelor.fr.R

/**
 * 카드 하나를 표시하는 Fragment
 */
class BingoCardFragment : BaseFragment() {

    /**
     * Zero means no card: onResume returns early and bindCard hides the view.
     */
    private var cardId: Long = 0
    /**
     * Set by the factory, or replaced by parseResponse on the executor thread, and read on the
     * main thread by bindCard.
     */
    private var cardData: BingoCardVO? = null
    private var cardRequest: ApiRequest? = null
    private var width: Int = 0
    private var height: Int = 0
    /**
     * The latest parse submission, cancelled when a newer response arrives or the view is
     * destroyed.
     */
    private var loadTask: Future<*>? = null
    private var missionStampAdapter: MissionStampAdapter? = null

    companion object FACTORY {
        /**
         * Held in the companion, so all fragments share it; with a single thread, parses run one
         * at a time in the order they were submitted.
         */
        private val parseExecutor = Executors.newSingleThreadExecutor()

        /**
         * The values live only in this instance's fields and are not put in the arguments bundle,
         * so a fragment rebuilt through the default constructor starts with cardId 0 and no data.
         */
        fun create(cardId: Long, cardVO: BingoCardVO?, width: Int, height: Int): BingoCardFragment {
            val fragment = BingoCardFragment()
            fragment.apply {
                this.cardId = cardId
                this.cardData = cardVO
                this.width = width
                this.height = height
            }
            return fragment
        }

        @JvmStatic
        private fun onMissionDetails(obj: JSONObject) {
            AppLog.info(obj.toString())
        }

        @JvmStatic
        private fun onMissionError(e: VolleyError) {
            AppLog.error(e.toString())
        }
    }

    /**
     * 백그라운드 스레드로 카드 데이터를 파싱한다.
     */
    inner class ResponseRunnable(val payload: JSONObject?) : Runnable {
        /**
         * Parsing runs on the executor thread, and binding is posted to the main looper because it
         * touches views. The value that parseResponse returns is ignored, so updateCard runs even
         * when parsing failed and binds whatever cardData already holds.
         */
        override fun run() {
            parseResponse(payload)
            Handler(Looper.getMainLooper()).post {
                updateCard(payload)
            }
        }
    }

    /**
     * Volley 응답 처리. 실제 파싱은 백그라운드에서 수행한다.
     */
    private fun onCardResponse(obj: JSONObject) {
        AppLog.info(obj.toString())
        // Cancelling first keeps an older parse that is still queued from starting after this
        // newer response.
        loadTask?.cancel(true)
        loadTask = parseExecutor.submit(ResponseRunnable(obj))
    }

    private fun onCardError(e: VolleyError) {
        AppLog.error(e.toString())
        // On failure the activity's loading indicator is hidden and an error toast is shown.
        getBingoActivity()?.hideLoading()
        getBingoActivity()?.showToast(R.string.common_error_message)
    }

    private fun requestMissionDetails(cardVO: BingoCardVO) {
        try {
            // Ids of missions that are completed but unreported are joined with '@'; for example,
            // qualifying missions 3 and 7 give "3@7".
            var ids = ""
            for (missionVO in cardVO.missions) {
                if (missionVO.completedAt != null && missionVO.reportedAt == null) {
                    ids = if (ids.isEmpty()) missionVO.missionId.toString() else "$ids@${missionVO.missionId}"
                }
            }
            val reqBody = HashMap<String, String>().apply {
                put("mission_ids", ids)
            }
            // No request is sent unless at least one mission qualifies.
            if (ids.isNotEmpty()) {
                ApiClient.getInstance().requestBingoMissions(reqBody, { onMissionDetails(it) }, { onMissionError(it) })
            }
        } catch (e: Exception) {
            AppLog.exception(e)
        }
    }

    private fun getBingoActivity(): BingoMainActivity? {
        return (activity as? BingoMainActivity)
    }

    private fun bindCard() {
        val card = cardData
        val activity = getBingoActivity()
        val cardView = view
        // Any missing piece hides the view. When the view itself is null, for example after it was
        // destroyed, nothing is changed.
        if (cardId == 0L || card == null || activity == null || cardView == null) {
            cardView?.visibility = View.INVISIBLE
            return
        }

        cardView.setOnClickListener { onCardClick(it) }
        val bingoCardLayout = cardView.findViewById<BingoCardLayout>(R.id.bingo_card_layout)

        // One adapter is built per view, from the layout's stamp image views; onDestroyView
        // releases it and clears it, so the next view gets a fresh one.
        if (getStampAdapter() == null) {
            setStampAdapter(MissionStampAdapter(bingoCardLayout.missionStampImageViewList))
        }
        val stampAdapter = getStampAdapter()
        val stampList = stampAdapter?.stampItems
        if (stampAdapter != null && stampList != null) {
            // The layout's bindCard runs only while the adapter has no stamp items; once it holds
            // items, later binds leave the layout as it is.
            if (stampList.isEmpty()) {
                bingoCardLayout.bindCard(card, activity, width, height)
            }
        }
        cardView.visibility = View.VISIBLE
    }

    private fun onCardClick(view: View) {
        refreshLayout()
    }

    private fun updateCard(obj: JSONObject?) {
        try {
            bindCard()
        } catch (e: Exception) {
            AppLog.exception(e)
        }
    }

    /**
     * Returns obj on success, and null when obj is null or any step throws; the exception is
     * logged. getString throws when "response_time" is missing, which stops the parse before
     * cardData is replaced.
     */
    private fun parseResponse(obj: JSONObject?): JSONObject? {
        obj ?: return null
        try {
            val data = obj.optJSONObject("data")
            val navigationArray = data?.optJSONArray("navigation")
            val cardObject = data?.optJSONObject("bingo_card")
            val missionArray = data?.optJSONArray("bingo_missions")
            val userCardObject = data?.optJSONObject("user_card")
            val userPrizeArray = data?.optJSONArray("user_prizes")
            val userMissionArray = data?.optJSONArray("user_missions")
            val responseTime = obj.getString("response_time")

            val newCardData = BingoCardVO()
            newCardData.initFromJson(cardObject)
            newCardData.setResponseTime(responseTime)
            newCardData.parseNavigation(navigationArray)
            newCardData.parseBingoMissions(missionArray)
            newCardData.parseUserCard(userCardObject)
            newCardData.parseUserPrizes(userPrizeArray)
            newCardData.parseUserMissions(userMissionArray)
            // This is called from the executor thread, before the new data is stored.
            requestMissionDetails(newCardData)

            // The new data is also set on the activity's card item that has the same cardId, so
            // the activity's list matches this fragment.
            cardData = newCardData
            val card = getBingoActivity()?.cardItems
                ?.firstOrNull { cardData != null && it.cardId == cardData!!.cardId }
            card?.setCard(cardData)
        } catch (e: Exception) {
            AppLog.exception(e)
            return null
        }
        return obj
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_bingo_card_kotlin, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Released before being cleared, so the next bindCard creates an adapter for the new view.
        missionStampAdapter?.release()
        missionStampAdapter = null

        try {
            // A cancelled Volley request does not deliver its response, so no callback arrives for
            // a destroyed view.
            cardRequest?.cancel()
            loadTask?.cancel(true)
        } catch (e: Exception) {
            AppLog.exception(e)
        }
    }

    override fun onResume() {
        super.onResume()
        if (cardId == 0L) {
            return
        }
        // With no cached data, each resume starts a new fetch.
        if (cardData != null) {
            bindCard()
        } else {
            fetchCard(cardId)
        }
    }

    /**
     * 서버에서 카드 정보를 가져온다.
     */
    private fun fetchCard(cardId: Long) {
        val reqBody: MutableMap<String, String> = HashMap<String, String>().apply {
            put("card_id", cardId.toString())
        }
        // Cancels the previous in-flight request, so only the latest response is handled.
        cardRequest?.cancel()

        cardRequest = ApiClient
            .getInstance()
            .requestBingoCard(reqBody, { onCardResponse(it) }, { onCardError(it) })
    }

    /**
     * Also called on a card click; it closes the mission popup when the layout exists.
     */
    fun refreshLayout() {
        val cardView = view
        if (cardView != null) {
            val bingoCardLayout = cardView.findViewById<BingoCardLayout>(R.id.bingo_card_layout)
            bingoCardLayout?.dismissMissionPopup()
        }
    }

    fun setStampAdapter(missionStampAdapter: MissionStampAdapter?) {
        this.missionStampAdapter = missionStampAdapter
    }

    fun getStampAdapter(): MissionStampAdapter? {
        return missionStampAdapter
    }
}
