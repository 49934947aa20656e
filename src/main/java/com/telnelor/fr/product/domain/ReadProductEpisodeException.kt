/*
 * Closed set of failures for reading a product episode. It has five fixed singleton cases and one
 * data case with a free-form message, so a when over them can be exhaustive without an else
 * branch.
 */
package com.telnelor.fr.product.domain

sealed class ReadProductEpisodeException(override val message: String) : Exception(message) {
    object NotEnoughTicket : ReadProductEpisodeException("Not enough ticket")
    object NotSaleProduct : ReadProductEpisodeException("Not sale product")
    object ReadTryReloadMode : ReadProductEpisodeException("Read try reload mode")
    object SystemCommonError : ReadProductEpisodeException("System common error")
    object UseTicketNotSucceed : ReadProductEpisodeException("Use ticket not succeed")
    /**
     * The message defaults to "Unknown error". Being a data class, two instances with equal
     * messages compare equal.
     */
    data class UnknownError(override val message: String = "Unknown error") : ReadProductEpisodeException(message)
}
