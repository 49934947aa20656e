/*
 * Pairs each volume sale kind with a letter and a code; the companion defines no lookup.
 */
package com.telnelor.fr.base

/**
 * Volume Sale Type
 */
enum class VolumeSaleType(val value: String, val code: Int) {
    UNKNOWN("", 0),
    TODAY_UPDATED_VOLUME("T", 1),
    NORMAL("N", 2),
    BUY_BULK_BONUS("B", 3),
    PRE_ORDER("P", 4);

    companion object {

    }
}
