package app.collection.source

import kotlin.sequences.Sequence

interface ItemSource<T> {
    fun source(): Sequence<T>
    /**
     * By default the count is derived from source() through count().
     */
    fun getCount(): Int = source().count()
}
