/*
 * Filters, batches and posts user transition events for a sampled subset of users. initialize
 * stores the language and user serial and creates the API client. It then either reloads cached
 * sampling prefixes or refreshes them from the server on an IO coroutine. sendEvent drops events
 * unless the user serial contains one of those prefixes, then queues them under a lock on
 * pendingEvents, and a Timer flushes the queue 5 seconds later as one Bullet. Server replies
 * update the stored prefixes, the magazine string sent with each post, the refresh interval and
 * the receipt time, which the next initialize consults.
 */
package app.analytics

import android.content.Context
import android.util.Log
import app.cache.AppCache
import app.cache.AnalyticsPreferences
import app.tracking.ScreenNameTracker
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tracking.ActionType
import tracking.AdditionalKey
import tracking.Bullet
import tracking.EndPoint
import tracking.EndPointDecorator
import tracking.Environment
import tracking.Event
import tracking.Language
import tracking.StartPoint
import tracking.StartPointDecorator

class ZenterexAnalyticsImpl(private val context: Context) : AnalyticsEngine {
    companion object {
        private val TAG = ZenterexAnalyticsImpl::class.java.simpleName
    }

    private val screenTracker = ScreenNameTracker()
    /**
     * Sent as the Bullet's user map; it holds the userSerial that sampling is matched against.
     */
    private val commonParams = mutableMapOf<String, String>()
    /**
     * Sent as the Bullet's meta map; each flush writes appVersion into it before posting.
     */
    private val extraParams = mutableMapOf<String, String>()
    /**
     * Substrings that mark a user as sampled, filled from the server reply or from preferences.
     */
    private val samplingPrefixes = mutableListOf<String>()

    private var language = Language.UNKNOWN
    private lateinit var zenterexAnalyticsApi: AnalyticsApi
    /**
     * Events waiting for the next flush; this list is also the lock that guards flushTimer.
     */
    private val pendingEvents = mutableListOf<Event>()

    /**
     * Non-null while a flush is scheduled; only the flush callback sets it back to null.
     */
    private var flushTimer: Timer? = null

    private val appInfo = AppCache.initialize(context)
    private val preferences by lazy {
        AnalyticsPreferences(context)
    }

    /**
     * Returns true only when a non-empty user serial contains any prefix as a substring. For
     * example, serial "A12345" with prefixes ["123"] is sampled, while a missing serial or an
     * empty prefix list means no events are queued.
     */
    private fun isSampledUser(): Boolean {
        val samplingBase = commonParams["userSerial"]?.takeIf { it.isNotEmpty() }
            ?: return false
        return samplingPrefixes.any { prefix -> samplingBase.contains(prefix) }
    }

    /**
     * Compares the time since the last config receipt with the stored interval, which is in
     * seconds. For example, an interval of 3600 and a receipt 2 hours ago gives 7,200,000 ms
     * against 3,600,000 ms, so the config is expired. An interval of 0 is always expired.
     */
    private fun isSamplingExpired(): Boolean {
        val now = System.currentTimeMillis()
        val elapsed = now - preferences.lastConfigReceivedTime
        val refreshInterMillis = TimeUnit.SECONDS.toMillis(preferences.refreshInterval)
        return elapsed >= refreshInterMillis
    }

    /**
     * Flattens k1, k2 and any extra keys into one list, with k1 and k2 first, attached to the
     * endpoint's own screen.
     */
    private fun buildEndPoint(endPoint: EndPoint): EndPointDecorator {
        val kList = mutableListOf<AdditionalKey>()
        kList.add(AdditionalKey("k1", endPoint.k1))
        kList.add(AdditionalKey("k2", endPoint.k2))
        endPoint.additionalK.forEach {
            kList.add(AdditionalKey(it.key, it.value))
        }
        return EndPointDecorator(endPoint.screen, kList)
    }

    /**
     * Builds the same key list as buildEndPoint, but the screen comes from the caller rather than
     * from startPoint, and the target is kept.
     */
    private fun buildStartPoint(startPoint: StartPoint, currentScreen: String): StartPointDecorator {
        val kList = mutableListOf<AdditionalKey>()
        kList.add(AdditionalKey("k1", startPoint.k1))
        kList.add(AdditionalKey("k2", startPoint.k2))
        startPoint.additionalK.forEach {
            kList.add(AdditionalKey(it.key, it.value))
        }
        return StartPointDecorator(currentScreen, startPoint.target, kList)
    }

    /**
     * A zero interval makes isSamplingExpired return true, so the next initialize fetches the
     * config again.
     */
    private fun markSamplingExpired() {
        preferences.refreshInterval = 0
    }

    /**
     * Launches the fetch on a new IO coroutine and returns at once, so the old prefixes stay in
     * effect until it completes. On success the in-memory prefixes and the preferences are
     * replaced together and the receipt time is stamped. On failure the prefixes become one fixed
     * marker and the magazine is cleared. The receipt time and interval are left as they were, so
     * the config stays expired and the next initialize fetches again.
     */
    private fun syncSamplingConfig() {
        CoroutineScope(Dispatchers.IO).launch {
            val samplingResult = zenterexAnalyticsApi.fetchSamplingConfig(language.value)
            samplingResult.onSuccess {
                val config = it.samplingConfig
                samplingPrefixes.clear()
                samplingPrefixes.addAll(config.activatedPrefix)
                preferences.samplingPrefixes = config.activatedPrefix
                preferences.rippleBulletMagazine = it.magazine
                preferences.lastConfigReceivedTime = System.currentTimeMillis()
                preferences.refreshInterval = it.refreshInterval
            }.onFailure {
                samplingPrefixes.clear()
                samplingPrefixes.add("ツ")
                preferences.samplingPrefixes = listOf("ツ")
                preferences.rippleBulletMagazine = ""
                Log.d(TAG, "sampling config : fail : " + it.message)
            }

        }
    }

    /**
     * Queues the event; all queued events are sent together 5 seconds after the first one was queued.
     */
    override fun sendEvent(startPoint: StartPoint, endPoint: EndPoint, action: ActionType) {
        // Events from unsampled users are dropped before any queueing or timer work.
        if (!isSampledUser()) {
            return
        }
        synchronized(pendingEvents) {
            pendingEvents.add(Event(
                action = action.value,
                startPoint = buildStartPoint(startPoint, screenTracker.getCurrentScreenName()),
                endPoint = buildEndPoint(endPoint)))
            // Only the first event of a batch starts the 5000 ms timer. Later events join that
            // batch until the flush takes it; those queued while it posts wait for the next batch.
            if (flushTimer == null) {
                // Timer runs the task on its own thread after 5000 ms; the task only hands the
                // post off to an IO coroutine.
                flushTimer = Timer().also {
                    it.schedule(object : TimerTask() {
                        override fun run() {
                            CoroutineScope(Dispatchers.IO).launch {
                                extraParams["appVersion"] = appInfo.appVersionName
                                // Snapshot taken under the lock, so events added during the post
                                // are not sent now; batch.size later tells how many leading events
                                // to remove.
                                val batch = synchronized(pendingEvents) { pendingEvents.toList() }
                                val bullet = Bullet(
                                    language = language.value,
                                    meta = extraParams,
                                    user = commonParams,
                                    events = batch
                                )
                                // The stored magazine string from the last config reply goes with
                                // every post.
                                val eventResult = zenterexAnalyticsApi.postEvent(preferences.rippleBulletMagazine, bullet)
                                eventResult.onSuccess {
                                    Log.d(TAG, "sendEvent : success : $it")
                                    // A result of 401001 expires the sampling config, so the next
                                    // initialize refetches the prefixes.
                                    if (it == 401001) {
                                        markSamplingExpired()
                                    }
                                    // The sent batch is removed on success and on failure alike,
                                    // with no resend. Resetting flushTimer lets the next sendEvent
                                    // start a new batch.
                                    synchronized(pendingEvents) { pendingEvents.subList(0, batch.size).clear(); flushTimer = null }
                                }.onFailure {
                                    synchronized(pendingEvents) { pendingEvents.subList(0, batch.size).clear(); flushTimer = null }
                                    Log.d(TAG, "sendEvent : fail : " + it.message)
                                }

                            }
                        }
                    }, 5000)
                }
            }
        }
    }

    /**
     * The stored name becomes the start screen of events queued afterwards, since it is read when
     * each event is built.
     */
    override fun setScreenName(screenName: String) {
        screenTracker.updateScreenName(screenName)
    }

    /**
     * Sets up the environment.
     * The sampling config is fetched from the server only when the refresh interval has passed since the last fetch.
     */
    override fun initialize(environment: Environment, language: Language, userSerial: String) {
        // With UNKNOWN nothing is set: no API client is created and no userSerial is stored, so
        // isSampledUser returns false and sendEvent drops every event.
        if (language == Language.UNKNOWN) {
            Log.d(TAG, "initialize : language is unknown")
            return
        }
        this.language = language
        commonParams["userSerial"] = userSerial
        zenterexAnalyticsApi = ZenterexAnalyticsApi(environment = environment)
        if (isSamplingExpired()) {
           syncSamplingConfig()
        } else {
            // While the interval has not yet passed, the prefixes cached in preferences are reused
            // without a network call.
            samplingPrefixes.clear()
            samplingPrefixes.addAll(preferences.samplingPrefixes)
            Log.d(TAG, "not over expired time to refresh sampling prefix")
        }
    }
}
