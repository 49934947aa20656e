/*
 * Routes a pack type and index to that pack's create function, which picks one of three variants
 * by the index modulo 3.
 */
package app.welcome

import pack.usecase.PackType

class PackUiFactory {
    fun create(packType: PackType, index: Int): PackUi {
        return when (packType) {
            PackType.WELCOME_PACK -> {
                WelcomePackUi.create(index)
            }
            PackType.VALENTINE_PACK -> {
                ValentinePackUi.create(index)
            }
            PackType.EASTER_PACK -> {
                EasterPackUi.create(index)
            }
            else -> {
                // Unlike PackKind.fromType, unsupported types fail here with IllegalStateException
                // instead of returning null.
                error("error occurred while createPackUiType")
            }
        }
    }
}
