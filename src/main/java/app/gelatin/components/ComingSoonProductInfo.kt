/*
 * Carries a coming-soon flag and its due-date text for a product.
 */
package app.gelatin.components

data class ComingSoonProductInfo(
	val isComingSoonProduct: Boolean = false,
	val dueToDateString: String = ""
)
