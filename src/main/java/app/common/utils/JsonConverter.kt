/*
 * Contract for JSON conversion both ways, with targets given as KClass, Class or, for generic
 * shapes like lists, ParameterizedType; all results are nullable.
 */
package app.common.utils

import java.lang.reflect.ParameterizedType
import kotlin.reflect.KClass

interface JsonConverter {
    fun <T : Any> fromJson(jsonString: String?, clazz: KClass<T>): T?
    fun <T : Any> toJson(jsonObject: T, clazz: KClass<T>): String?

    fun <T> fromJsonClass(jsonString: String?, clazz: Class<T>): T?
    fun <T> fromJsonType(jsonString: String?, type: ParameterizedType): T?
    fun <T> toJsonType(jsonObject: T, type: ParameterizedType): String?
}
