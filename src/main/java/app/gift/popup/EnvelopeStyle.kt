/*
 * Picks the visual setup for a gift envelope animation from two independent inputs: the ticket
 * count chooses one animation resource, and the pack type chooses a map of six named surface
 * colors. Instances come only from create in the companion object, because the constructor is
 * private. create builds the color map first and then pairs it with the animation for the count.
 * The ticket title and thumbnail names are fixed strings that are the same on every instance and
 * do not depend on either input.
 */
package app.gift.popup

import app.res.AppResourceIds
import pack.usecase.PackType

/**
 * 封筒演出のアニメーションリソースと封筒各面の色リソースをまとめたスタイル。
 */
class EnvelopeStyle private constructor(
    val animationRes: Int,
    val envelopeColorMap: Map<String, Int>
) {
    val totalTicketTitle = "totalGiftTicketTitle"
    /**
     * Both lists hold three entries in first, second, third order, the same number as the largest
     * ticket count, and ONE and TWO styles still carry all three names.
     */
    val ticketTitles = listOf("firstGiftTicketTitle", "secondGiftTicketTitle", "thirdGiftTicketTitle")
    val ticketThumbnails = listOf("firstThumbnail", "secondThumbnail", "thirdThumbnail")


    companion object {

        /**
         * パック種別ごとに、封筒各面の色リソース ID のマップを構築します。
         *
         * キーは封筒の各面（前面・左・右・背面・閉じた蓋・開いた蓋）を表します。
         */
        private fun buildEnvelopeColorMap(packType: PackType): Map<String, Int> = when (packType) {
            // Every branch fills the same six keys, so callers see one key set whatever the pack.
            // Left and right share the side color, and back, closed cap and open cap share the
            // back color, so each pack uses three distinct resources.
            PackType.WELCOME_PACK -> mapOf(
                "envelopeBodyFrontColor" to AppResourceIds.ColorIds.welcomeEnvelopeFront,
                "envelopeBodyLeftColor" to AppResourceIds.ColorIds.welcomeEnvelopeSide,
                "envelopeBodyRightColor" to AppResourceIds.ColorIds.welcomeEnvelopeSide,
                "envelopeBodyBackColor" to AppResourceIds.ColorIds.welcomeEnvelopeBack,
                "envelopeCapCloseColor" to AppResourceIds.ColorIds.welcomeEnvelopeBack,
                "envelopeCapOpenColor" to AppResourceIds.ColorIds.welcomeEnvelopeBack
            )
            PackType.VALENTINE_PACK -> mapOf(
                "envelopeBodyFrontColor" to AppResourceIds.ColorIds.valentineEnvelopeFront,
                "envelopeBodyLeftColor" to AppResourceIds.ColorIds.valentineEnvelopeSide,
                "envelopeBodyRightColor" to AppResourceIds.ColorIds.valentineEnvelopeSide,
                "envelopeBodyBackColor" to AppResourceIds.ColorIds.valentineEnvelopeBack,
                "envelopeCapCloseColor" to AppResourceIds.ColorIds.valentineEnvelopeBack,
                "envelopeCapOpenColor" to AppResourceIds.ColorIds.valentineEnvelopeBack
            )
            // After this branch, the else case gives every other PackType the default colors, so a
            // newly added pack type gets default colors until it has its own branch here.
            PackType.EASTER_PACK -> mapOf(
                "envelopeBodyFrontColor" to AppResourceIds.ColorIds.easterEnvelopeFront,
                "envelopeBodyLeftColor" to AppResourceIds.ColorIds.easterEnvelopeSide,
                "envelopeBodyRightColor" to AppResourceIds.ColorIds.easterEnvelopeSide,
                "envelopeBodyBackColor" to AppResourceIds.ColorIds.easterEnvelopeBack,
                "envelopeCapCloseColor" to AppResourceIds.ColorIds.easterEnvelopeBack,
                "envelopeCapOpenColor" to AppResourceIds.ColorIds.easterEnvelopeBack
            )
            else -> mapOf(
                "envelopeBodyFrontColor" to AppResourceIds.ColorIds.defaultEnvelopeFront,
                "envelopeBodyLeftColor" to AppResourceIds.ColorIds.defaultEnvelopeSide,
                "envelopeBodyRightColor" to AppResourceIds.ColorIds.defaultEnvelopeSide,
                "envelopeBodyBackColor" to AppResourceIds.ColorIds.defaultEnvelopeBack,
                "envelopeCapCloseColor" to AppResourceIds.ColorIds.defaultEnvelopeBack,
                "envelopeCapOpenColor" to AppResourceIds.ColorIds.defaultEnvelopeBack
            )
        }

        // The color map is built before the count is examined, so the color choice never depends
        // on ticket count; for example TWO with VALENTINE_PACK yields envelopeTwoTickets together
        // with the valentine colors.
        fun create(popupType: GiftTicketCount, packType: PackType): EnvelopeStyle {
            val envelopeColorMap = buildEnvelopeColorMap(packType)
            // The when has no else branch, so it compiles only while ONE, TWO and THREE cover
            // every GiftTicketCount value; a new count needs its own branch and animation
            // resource.
            return when (popupType) {
                GiftTicketCount.ONE ->
                    EnvelopeStyle(AppResourceIds.AnimationRes.envelopeOneTicket, envelopeColorMap)
                GiftTicketCount.TWO ->
                    EnvelopeStyle(AppResourceIds.AnimationRes.envelopeTwoTickets, envelopeColorMap)
                GiftTicketCount.THREE ->
                    EnvelopeStyle(AppResourceIds.AnimationRes.envelopeThreeTickets, envelopeColorMap)
            }
        }
    }
}
