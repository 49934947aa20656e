package gacha

/**
 * State of a gacha ticket as the server reports it (the states the gacha screen handles:
 * ready to open, opened, expired).
 */
enum class GachaStatus {
    READY,
    FINISH,
    EXPIRE
}
