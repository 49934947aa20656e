/*
 * Outcome of loading a pack: its info with items, or empty.
 */
package pack.usecase

import com.telnelor.fr.pack.domain.PackInfo

sealed class LoadPackInfoResult {

    data class ItemsExist(val packInfo: PackInfo) : LoadPackInfoResult()

    object Empty : LoadPackInfoResult()

}
