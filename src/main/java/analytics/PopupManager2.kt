/*
 * Decides whether to show one popup, limited by a stored timestamp. tryShowPopup needs at least 12
 * whole hours since the last shown popup, then tries the product-home target dialog and, only if
 * that did not show, the review check. The shared instance is created on first use and registered
 * with the application as a disposable; dispose clears it so the next getInstance call builds a
 * new one. Each step catches exceptions, records them, and reports false.
 */
package analytics

import android.app.Activity
import analytics2.TrackingScreen
import bl.AppLog
import app.popup.ReviewPopupManager
import app.popup.TargetPopupDialog
import app.product.episode.ProductInfo
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.data.entities.popup.target.Target
import lifecycle.Disposable

class PopupManager2 : Disposable {
    companion object {
        private var instance: PopupManager2? = null

        @JvmStatic
        fun getInstance(): PopupManager2 {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = PopupManager2()
                        // Registering the instance lets the application call dispose on it later.
                        AppGlobalApplication.getInstance().addDisposable(instance!!)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Returns the review manager's answer; a null product or an exception gives false.
     */
    private fun showProductPopup(activity: Activity, productInfo: ProductInfo?): Boolean {
        try {
            productInfo?.let { vo ->
                return ReviewPopupManager(activity, vo).shouldShowReview()
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        return false
    }

    /**
     * Shows the dialog only for a target whose type is PRODUCT_HOME, and reports true once show()
     * returns.
     */
    private fun showProductHomePopup(activity: Activity, target: Target?): Boolean {
        try {
            target?.let { target ->
                if (TrackingScreen.PRODUCT_HOME == target.type) {
                    val targetPopupDialog = TargetPopupDialog(activity, target)
                    targetPopupDialog.show()
                    return true
                }
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        return false
    }

    fun tryShowPopup(activity: Activity?, productVO: ProductInfo?, target: Target?): Boolean {
        try {
            // Integer division gives whole hours since the stored time; for example, 11 h 59 min
            // gives 11, which is below 12, so nothing is shown.
            val intervalHour =
                (System.currentTimeMillis() - UserPreferences.getInstance().crossPopupGroupOpenDateTime) / 3_600_000
            val exceedIntervalTime = intervalHour >= (12 / 1)
            if (exceedIntervalTime) {
                activity?.let {
                    if (showProductHomePopup(activity, target) || showProductPopup(
                            activity,
                            productVO
                        )
                    ) {
                        // The timestamp is reset only after a popup was shown, so an attempt that
                        // shows nothing does not start a new wait.
                        UserPreferences.getInstance().crossPopupGroupOpenDateTime = System.currentTimeMillis()
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        return false
    }

    override fun dispose() {
        instance = null
    }
}
