/*
 * Builds RetryPurchaseViewModel for ViewModelProvider with the stored Application and the default
 * BillingManager. Any request the class check rejects throws IllegalStateException.
 */
package app.ixrodor

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RetryPurchaseViewModelFactory(
    private val application: Application
): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, such as ViewModel itself.
        if (modelClass.isAssignableFrom(RetryPurchaseViewModel::class.java)) {

            @Suppress("UNCHECKED_CAST")
            return RetryPurchaseViewModel(
                application,
                ) as T
        }
        throw IllegalStateException("Unknown viewmodel class")
    }
}
