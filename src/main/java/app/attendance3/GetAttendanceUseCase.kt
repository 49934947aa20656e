/*
 * Wraps AttendanceRepository as a CoroutineUseCase that takes a card id and returns that card's
 * Attendance or null.
 */
package app.attendance3

import com.telnelor.fr.data.entities.event.attendance.Attendance
import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * 指定カードの出席状況を取得
 */
class GetAttendanceUseCase(
  private val attendanceRepository: AttendanceRepository = app.attendance2.DefaultAttendanceRepository(),
  dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CoroutineUseCase<Long, Attendance?>(dispatcher) {

  /**
   * Passes the id straight through, and a null from the repository is returned unchanged.
   */
  override suspend fun doInvoke(parameters: Long): Attendance? {
    return attendanceRepository.fetchAttendance(parameters)
  }
}
