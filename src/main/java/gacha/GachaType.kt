package gacha

/**
 * Kind of a gacha, the "type" of an attendance gacha. The app names no kind, and nothing reads
 * the value, so only UNKNOWN is listed.
 */
enum class GachaType {
    UNKNOWN
}
