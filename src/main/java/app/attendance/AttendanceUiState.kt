/*
 * Immutable screen state for one attendance load: progress, failure flag and result.
 */
package app.attendance

import com.telnelor.fr.data.entities.event.attendance.Attendance

data class AttendanceUiState(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val attendance: Attendance? = null
)
