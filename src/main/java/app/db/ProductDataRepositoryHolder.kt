/*
 * Gives static access to the repository backed by ProductDatabase.getOrCreateInstance().
 */
package app.db

class ProductDataRepositoryHolder {

    companion object {

        @JvmStatic
        fun getRepository(): ProductDataRepository {
            return ProductDatabase.getOrCreateInstance()
        }
    }
}
