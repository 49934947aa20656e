/*
 * Language codes carried by a Bullet, which defaults to UNKNOWN.
 */
package tracking

enum class Language(val value: String) {
    FRANCE("FR"),
    JAPAN("JA"),
    KOREA("KO"),
    ENGLISH("EN"),
    UNKNOWN("UNKNOWN")
}
