/*
 * Lets a ViewModelProvider build a view model that needs the Application in its constructor,
 * handing over the instance given to this factory.
 */
package app.ixrodor

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory for creating a [PaymentBuyCoinAndEpisodeViewModel] with a constructor that takes an [Application].
 */
class ApplicationViewModelFactory(private val application: Application) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches supertypes, so a request for ViewModel itself gets this
        // model; error throws IllegalStateException for any other class.
        return if (modelClass.isAssignableFrom(PaymentBuyCoinAndEpisodeViewModel::class.java)) {
            PaymentBuyCoinAndEpisodeViewModel(application) as T
        } else {
            error("Unknown viewmodel class")
        }
    }
}
