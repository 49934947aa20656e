/*
 * Suspend contract for looking up a card's attendance by id; the result may be null.
 */
package app.attendance3

import com.telnelor.fr.data.entities.event.attendance.Attendance

interface AttendanceRepository {
    suspend fun fetchAttendance(cardId: Long): Attendance?
}
