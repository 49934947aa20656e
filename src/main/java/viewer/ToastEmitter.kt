/*
 * For Show states only, posts to the root layout the item feedback and then the view model's
 * dialog request.
 */
package viewer

import kotlinx.coroutines.flow.FlowCollector

internal class ToastEmitter(private val activity: BaseViewerActivity): FlowCollector<BaseViewerViewModel.ToastState> {
    override suspend fun emit(toastUiState: BaseViewerViewModel.ToastState) {
        if (toastUiState is BaseViewerViewModel.ToastState.Show) {
            // If rootLayout is null, nothing is posted and this Show state is dropped.
            activity.rootLayout?.post {
                showToast(activity, toastUiState)
            }
        }
    }

    private fun showToast(activity: BaseViewerActivity,
                          toastUiState: BaseViewerViewModel.ToastState.Show) {
        // The feedback is shown before the view model is asked for the dialog.
        activity.showBuyItemFeedback(toastUiState.ixroDorSuccessItem)
        activity.viewerViewModel.showDalriVanDialog()
    }
}
