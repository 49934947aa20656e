/*
 * Defines a closed set of three failure cases for the recommend bottom sheet, each a singleton
 * with a fixed message, so a when over them can be exhaustive without an else.
 */
package com.telnelor.fr.talsaria.domain

sealed class RecommendBottomSheetException(override val message: String) : Exception(message)
{
    object DataIsNull : RecommendBottomSheetException(message = "Failed to parse receive recommend bottom sheet data not exist")
    object TooFewProductsToShow : RecommendBottomSheetException("No More process because,this theme has too few recommend products")

    object DataParsingIsFailure : RecommendBottomSheetException("Failed to parse receive recommend bottom sheet when parsing")
}
