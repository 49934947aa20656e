/*
 * Two result outcomes with private integer codes: OK 1, ERROR 10.
 */
package result

enum class ResultCode(private val code: Int){
    OK(1),
    ERROR(10)

}
