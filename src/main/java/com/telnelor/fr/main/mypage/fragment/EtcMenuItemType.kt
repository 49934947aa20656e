package com.telnelor.fr.main.mypage.fragment

/**
 * The menu ids of the my page tiles, as the server lists them in "more_item_list" (cached under
 * ApiCache.ApiCacheKey.getEtcMenuItemList). Each id names the icon the tile shows; an id the app
 * does not know is UNKNOWN and gets no tile.
 */
enum class EtcMenuItemType(val code: Int, val iconType: IconType) {
    UNKNOWN(0, IconType.UNKNOWN),
    HISTORY(1, IconType.HISTORY),
    PRESENT(2, IconType.PRESENT),
    MESSAGE(3, IconType.MESSAGE),
    CAMPAIGN(4, IconType.CAMPAIGN),
    NOTICE(5, IconType.NOTICE),
    ZENDESK(6, IconType.ZENDESK);

    companion object {
        @JvmStatic
        fun fromId(id: Int): EtcMenuItemType = values().firstOrNull { it.code == id } ?: UNKNOWN
    }
}
