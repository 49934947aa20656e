package app.ui.theme

/**
 * The badge icons a GelatinThumbnail draws over its image: the Smartoon mark at the top start, and
 * the wait-until-free mark at the bottom end as an icon or as a text label.
 */
object GelatinIcons {
    val smartoonBadge = R.drawable.ic_smartoon

    val waitUntilFreeIconBadge = R.drawable.ic_wait_free

    val waitUntilFreeTextBadge = R.drawable.ic_campaign_wuf
}
