/*
 * Lists the three pack themes with their screen-level resources: background and action button
 * colours, top image, footer message background and a footer message array. fromType turns a
 * PackType into its theme.
 */
package app.welcome

import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.StringIds
import pack.usecase.PackType

/**
 * Both flags default to false, so each constant names only the one it enables. WELCOME sets
 * showDeadline, EASTER sets stretchTopImageWhenOverflowScroll, and VALENTINE_DAY sets neither.
 */
enum class PackKind(
    @ColorRes val backgroundColor: Int,
    @DrawableRes val topImageRes: Int,
    @ColorRes val actionButtonBackgroundColor: Int,
    @ColorRes val footerMessageBackgroundColor: Int,
    @ArrayRes val footerMessageArrayRes: Int,
    val stretchTopImageWhenOverflowScroll: Boolean = false,
    val showDeadline: Boolean = false,
) {
    WELCOME(
        backgroundColor = StringIds.welcome_pack_background,
        topImageRes = DrawableIds.welcome_pack_top_image,
        actionButtonBackgroundColor = StringIds.welcome_pack_action_button_background,
        footerMessageBackgroundColor = StringIds.welcome_pack_footer_message_background,
        footerMessageArrayRes = LayoutIds.welcome_pack_footer_messages,
        showDeadline = true,
    ),
    VALENTINE_DAY(
        backgroundColor = StringIds.valentine_pack_background,
        topImageRes = DrawableIds.valentine_pack_top_image,
        actionButtonBackgroundColor = StringIds.valentine_pack_action_button_background,
        footerMessageBackgroundColor = StringIds.valentine_pack_footer_message_background,
        footerMessageArrayRes = LayoutIds.valentine_pack_footer_messages,
    ),
    EASTER(
        backgroundColor = StringIds.easter_pack_background,
        topImageRes = DrawableIds.easter_pack_top_image,
        actionButtonBackgroundColor = StringIds.easter_pack_action_button_background,
        footerMessageBackgroundColor = StringIds.easter_pack_footer_message_background,
        footerMessageArrayRes = LayoutIds.easter_pack_footer_messages,
        stretchTopImageWhenOverflowScroll = true,
    ),
    /**
     * The semicolon closes the constant list so the companion object can follow.
     */
    ;

    companion object {
        /**
         * Any PackType other than the three matched ones yields null instead of throwing, as
         * PackUiFactory.create does, so callers must handle a missing theme.
         */
        fun fromType(type: PackType): PackKind? {
            return when (type) {
                PackType.WELCOME_PACK -> WELCOME
                PackType.VALENTINE_PACK -> VALENTINE_DAY
                PackType.EASTER_PACK -> EASTER
                else -> null
            }
        }
    }
}
