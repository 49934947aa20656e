package app.dalrivan

interface DalriVanRepository {
    /**
     * Outcomes, including expiry and rejection, come back as UseDalriVanResult values.
     */
    suspend fun useDalriVanTicket(
        productId: Long,
        useCount: Int
    ): UseDalriVanResult
}
