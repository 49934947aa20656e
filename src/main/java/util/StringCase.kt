package util

import app.common.utils.capitalizeFirstLetter

/**
 * Button labels are shown with only their first letter in upper case; null stays null.
 */
fun convertCase(text: String?): String? = text?.capitalizeFirstLetter()
