package com.telnelor.fr.vogson.main.inner

/**
 * Kind of a home slot, decided by which field of MainSlot is present.
 */
enum class MainSlotType {
    THEME,
    BANNERS,
    PICKS_SPECIAL,
    PICKS,
    USER_RECENT_PRODUCTS,
}
