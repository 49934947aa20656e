/*
 * Reports whether the stored count is above zero, so zero or any negative count gives false.
 */
package com.telnelor.fr.search

internal class PositiveCountCheck(
    private val count: Int
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return count > 0
    }
}
