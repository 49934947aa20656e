package calls

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Member
import java.lang.reflect.Type

/**
 * Lets a reflected member be invoked through call with an argument array.
 */
interface Callable2<out M : Member> {

    /**
     * Types of the parameters passed to [call].
     */
    fun parameterTypes(): List<Type>

    /**
     * The reflected member behind this callable.
     */
    fun member(): M

    /**
     * Type of the value returned by [call].
     */
    fun returnType(): Type

    /**
     * Invokes the underlying member with the given arguments.
     */
    @Throws(IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class)
    fun call(args: Array<Any?>): Any?

    object ArgumentValidator {
        @JvmStatic
        fun <M : Member> checkArgumentCount(callable: Callable2<M>, args: Array<Any?>) {
            // Only the count is compared, not the argument types. A mismatch throws
            // IllegalArgumentException before anything is invoked.
            if (callable.parameterTypes().size != args.size) {
                throw IllegalArgumentException(
                    "Callable expects ${callable.parameterTypes().size} arguments, but ${args.size} were provided."
                )
            }
        }
    }
}
