package viewer

/**
 * Viewing mode of the image viewer: pages scrolled vertically or turned horizontally. value is
 * what the preferences keep (favorite_viewing_mode).
 */
enum class Orientation(val value: Int) {
    UNKNOWN(-1),
    HORIZONTAL(0),
    VERTICAL(1),
    ;

    companion object {
        /** The stored value to its mode; any other value yields UNKNOWN. */
        @JvmStatic
        fun fromValue(value: Int): Orientation =
            values().find { it.value == value } ?: UNKNOWN

        /** The saved viewing mode (UserPreferences.favoriteViewingMode) to its mode. */
        @JvmStatic
        fun fromViewingMode(viewingMode: Int): Orientation = fromValue(viewingMode)
    }
}
