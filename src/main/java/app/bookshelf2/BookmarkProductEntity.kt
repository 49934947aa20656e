/*
 * Room row in table bookmark3 linking a product id to a bookmark time kept as text; leaving id 0
 * lets Room generate it.
 */
package app.bookshelf2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "bookmark3")
data class BookmarkProductEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    @ColumnInfo(name = "product_id")
    val productId: Int,
    @ColumnInfo(name = "bookmarked_at")
    val bookmarkedAt: String,
)
