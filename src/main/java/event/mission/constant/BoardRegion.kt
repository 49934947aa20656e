/*
 * Names the board lines a mission can target (the whole board, four rows, four columns and two
 * diagonals) and maps each one to a drawable and a string resource. The @Json names are the codes
 * read from and written to JSON, and UNKNOWN is a fallback constant with no line of its own.
 */
package event.mission.constant

import androidx.annotation.StringRes
import com.telnelor.fr.R
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class BoardRegion {
    @Json(name = "")
    UNKNOWN,

    @Json(name = "AA")
    ALL,

    @Json(name = "R1")
    ROW1,

    @Json(name = "R2")
    ROW2,

    @Json(name = "R3")
    ROW3,

    @Json(name = "R4")
    ROW4,

    @Json(name = "C1")
    COLUMN1,

    @Json(name = "C2")
    COLUMN2,

    @Json(name = "C3")
    COLUMN3,

    @Json(name = "C4")
    COLUMN4,

    @Json(name = "D1")
    DIAGONAL1,

    @Json(name = "D2")
    DIAGONAL2,
    ;

    /**
     * UNKNOWN falls through to the else branch and gets the first-row image, so the UI still has a
     * picture to draw for an unrecognized region.
     */
    val imageResId: Int
        get() = when (this) {
            ALL -> R.drawable.mission_board_all

            ROW1 -> R.drawable.mission_board_row1
            ROW2 -> R.drawable.mission_board_row2
            ROW3 -> R.drawable.mission_board_row3
            ROW4 -> R.drawable.mission_board_row4

            COLUMN1 -> R.drawable.mission_board_column1
            COLUMN2 -> R.drawable.mission_board_column2
            COLUMN3 -> R.drawable.mission_board_column3
            COLUMN4 -> R.drawable.mission_board_column4

            DIAGONAL1 -> R.drawable.mission_board_diagonal1
            DIAGONAL2 -> R.drawable.mission_board_diagonal2

            else -> R.drawable.mission_board_row1
        }
    /**
     * Unlike the image, UNKNOWN gets its own "none" label here rather than borrowing a row name.
     */
    @get:StringRes
    val nameResId: Int
        get() = when (this) {
            ALL -> R.string.mission_board_all

            ROW1 -> R.string.mission_board_row1
            ROW2 -> R.string.mission_board_row2
            ROW3 -> R.string.mission_board_row3
            ROW4 -> R.string.mission_board_row4

            COLUMN1 -> R.string.mission_board_column1
            COLUMN2 -> R.string.mission_board_column2
            COLUMN3 -> R.string.mission_board_column3
            COLUMN4 -> R.string.mission_board_column4

            DIAGONAL1 -> R.string.mission_board_diagonal1
            DIAGONAL2 -> R.string.mission_board_diagonal2

            else -> R.string.mission_board_region_none
        }
}
