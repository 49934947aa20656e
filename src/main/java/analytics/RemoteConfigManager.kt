/*
 * Holds settings read from Firebase Remote Config, plus a fixed review-request setting. The Remote
 * Config instance is created lazily, and only when a user preference allows it, with a 10-second
 * minimum fetch interval outside PROD and one hour in PROD. If it is disabled or creation throws,
 * it stays null, every call does nothing and the defaults stay in place. fetch applies the
 * currently active values at once, then runs fetchAndActivate and applies them again on success,
 * writing into openConfig, analyticsStatus, schemeAfterMetainfo and walkthroughType.
 */
package analytics

import appconfig.AppConfig
import bl.AppLog
import config.ReviewRange
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import mj.AnalyticsStatus
import mj.OpenConfig
import walkthrough.LoginMode

object RemoteConfigManager {

    // 추천 시트 자동팝업 오픈 설정
    val openConfig = OpenConfig()

    // 애널리틱스 상태값
    val analyticsStatus = AnalyticsStatus()

    // PROD 환경이 아닌지 여부
    private val isDevelopment: Boolean = AppConfig.environment != AppConfig.Environment.PROD


    /**
     * Kotlin's lazy evaluates once and caches a null result too, so turning the preference on
     * later has no effect until the process restarts.
     */
    private val remoteConfigLazy = lazy<FirebaseRemoteConfig?> {
        try{
            if(UserPreferences.getInstance().isFirebaseRemoteConfigUsable){
                val remoteConfig = Firebase.remoteConfig
                val configSettings = remoteConfigSettings {
                    minimumFetchIntervalInSeconds = if (isDevelopment) 10 else 60 * 60
                }
                // The settings task is not awaited, so a fetch started right after may run before
                // they take effect.
                remoteConfig.setConfigSettingsAsync(configSettings)
                return@lazy remoteConfig
            }
        }catch (e: Exception){
            AppLog.recordThrowable(e)
        }

        return@lazy null
    }


    // remote config key
    enum class RemoteConfigKey(val value: String) {

        // meta info 호출 후, 딥링크 처리 여부
        SCHEME_AFTER_METAINFO("scheme_after_metainfo"),

        // 워크스루 노출 타입
        WALKTHROUGH_TYPE("walkthrough_type"),

        // 추천 시트 open 조건(팝업 오픈을 위한 최소 독서율 설정)
        TALSARIA_OPEN_CONDITION_READ_MIN_PERCENT("talsaria_open_condition_read_min_percent"),

        // 추천 시트 open 조건(팝업 오픈을 위한 최대 독서율 설정)
        TALSARIA_OPEN_CONDITION_READ_MAX_PERCENT("talsaria_open_condition_read_max_percent"),

        // 추천 시트 open interval 값(초)
        TALSARIA_OPEN_INTERVAL_TO_SECONDS("talsaria_open_interval_to_seconds"),

        // 애널리틱스 활성 여부
        ZENTEREX_ANALYTICS_ACTIVE_STATUS("zenterex_analytics_active_status"),
    }


    // meta info 호출 후 딥링크 처리 여부
    var schemeAfterMetainfo = true
        /**
         * Only applyRemoteConfig changes this.
         */
        private set

    // 워크스루 타입
    var walkthroughType = LoginMode.DEFAULT
        private set


    /**
     * Every caller goes through here, so the lazy block first runs on the first fetch.
     */
    private fun getRemoteConfig() = remoteConfigLazy.value

    /**
     * The review-request settings the product home reads: the least time between two review
     * requests and the reading-progress window.
     */
    class Config(
        val reviewIntervalMillis: Long,
        val reviewRange: ReviewRange,
    ) {
        companion object {
            // 30 days between two review requests; any progress strictly between 0 % and 100 %.
            private val current = Config(30L * 24 * 60 * 60 * 1000, ReviewRange(0.0, 100.0))

            @JvmStatic
            fun get(): Config = current
        }
    }

    @Synchronized
    private fun applyRemoteConfig(){
        // Reads the active values, not the last fetched ones, so values fetched but not yet
        // activated are ignored.
        getRemoteConfig()?.let {
            try{
                val configMap = it.all
                // Keys not matched below are ignored; if a conversion throws, the loop stops and
                // values set before it remain.
                for(entity in configMap.entries){
                    val key = entity.key
                    val value = entity.value

                    if(key == RemoteConfigKey.SCHEME_AFTER_METAINFO.value){
                        schemeAfterMetainfo =  value.asBoolean()

                    }else if(key == RemoteConfigKey.WALKTHROUGH_TYPE.value){
                        walkthroughType = LoginMode.fromValue(value.asString())

                    } else if(key == RemoteConfigKey.TALSARIA_OPEN_CONDITION_READ_MIN_PERCENT.value){
                        openConfig.openCondition.readMinPercent = value.asLong()

                    } else if(key == RemoteConfigKey.TALSARIA_OPEN_CONDITION_READ_MAX_PERCENT.value){
                        openConfig.openCondition.readMaxPercent = value.asLong()

                    }else if(key == RemoteConfigKey.TALSARIA_OPEN_INTERVAL_TO_SECONDS.value){
                        // Remote value is in seconds, so 30 becomes 30,000 ms.
                        openConfig.openIntervalToMs = value.asLong() * 1000

                    }else if(key == RemoteConfigKey.ZENTEREX_ANALYTICS_ACTIVE_STATUS.value){
                        analyticsStatus.isActive = value.asBoolean()
                    }
                }


            }catch (e: Exception){
                AppLog.recordThrowable(e)
            }
        }
    }


    fun fetch(onSuccess: (() -> Unit)? = null, onFailure: ((Exception) -> Unit)? = null){
        getRemoteConfig()?.let {
            // Captured before fetching, so a network fetch can be told apart from a result served
            // from the local cache.
            val preTime = it.info.fetchTimeMillis
            // Applies the values from the last activation right away, so callers see them before
            // the network answers.
            applyRemoteConfig()
            try{
                it.fetchAndActivate()
                        .addOnSuccessListener {  isUpdated ->
                            if (it.info.fetchTimeMillis > preTime)
                                Analytics.logEvent(Analytics.EventName.REMOTE_CONFIG_FETCHED_BY_NETWORK)
                            applyRemoteConfig()

                            // Runs whether or not activation changed any value; when the instance
                            // is null, neither callback ever runs.
                            onSuccess?.invoke()
                        }
                        .addOnFailureListener { exception ->
                            onFailure?.invoke(exception)
                        }
            }catch (e: Exception){
                AppLog.recordThrowable(e)
            }
        }
    }
}
