package app.common.utils

import bl.AppLog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.telnelor.fr.data.entities.TimezoneDateAdapter
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KClass

/**
 * The JsonConverter the app uses: Moshi with the given adapters (objects with @FromJson/@ToJson
 * methods, or JsonAdapter factories) ahead of the generated ones; Date fields are read and written
 * with TimezoneDateAdapter. Input that cannot be read or
 * written gives null, as JsonConverter promises.
 */
class GsonJsonParser(vararg adapters: Any) : JsonConverter {

    private val moshi: Moshi = Moshi.Builder().apply {
        adapters.forEach { adapter ->
            if (adapter is JsonAdapter.Factory) add(adapter) else add(adapter)
        }
        // Dates come from the server as BaseVO.RESPONSE_DATE_FORMAT_STRING in UTC.
        add(TimezoneDateAdapter())
    }.build()

    override fun <T : Any> fromJson(jsonString: String?, clazz: KClass<T>): T? =
        fromJsonClass(jsonString, clazz.java)

    override fun <T : Any> toJson(jsonObject: T, clazz: KClass<T>): String? = try {
        moshi.adapter(clazz.java).toJson(jsonObject)
    } catch (e: Exception) {
        AppLog.recordThrowable(e)
        null
    }

    override fun <T> fromJsonClass(jsonString: String?, clazz: Class<T>): T? {
        if (jsonString.isNullOrEmpty()) return null
        return try {
            moshi.adapter(clazz).fromJson(jsonString)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            null
        }
    }

    override fun <T> fromJsonType(jsonString: String?, type: ParameterizedType): T? {
        if (jsonString.isNullOrEmpty()) return null
        return try {
            moshi.adapter<T>(type).fromJson(jsonString)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            null
        }
    }

    override fun <T> toJsonType(jsonObject: T, type: ParameterizedType): String? = try {
        moshi.adapter<T>(type).toJson(jsonObject)
    } catch (e: Exception) {
        AppLog.recordThrowable(e)
        null
    }
}
