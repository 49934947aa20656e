package app.collection.source

import mr.h_2
import mr.k_2

interface ItemSource<T> {
    fun source(): h_2<T>
    /**
     * By default the count is derived from source() through k_2.m.
     */
    fun getCount(): Int = k_2.m(source())
}
