/*
 * Shows a full-screen dialog that loads the image at url with Coil into the binding's firstImage
 * view. The progress bar appears when the request starts and hides on success or error, with
 * errors logged through AppLog. Tapping anywhere on the root view dismisses the dialog, and show
 * displays it only when the context unwraps to an Activity that is not finishing.
 */
package app.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.R
import app.binding.LoadingBinding
import bl.AppLog
import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

/**
 * 원하는 URL의 이미지를 보여주는 커스텀 모달창입니다.
 *
 * @param context Context
 * @param url 이미지 URL 주소
 */
class ImageDialog(context: Context, private val url: String) : Dialog(context, R.style.DialogFullTheme) {

    /**
     * Walks down the ContextWrapper chain through baseContext until it reaches an Activity,
     * returning null when the chain ends in some other Context; tailrec turns the recursion into a
     * loop.
     */
    private tailrec fun findActivity(cont: Context): Activity? = when (cont) {
        is Activity -> cont
        is ContextWrapper -> findActivity(cont.baseContext)
        else -> null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = LoadingBinding.inflate(LayoutInflater.from(context)).apply {
            setContentView(root)
            val view = firstImage

            // The request is enqueued asynchronously, so onCreate returns before the image arrives
            // and the listener updates the progress bar later.
            Coil.imageLoader(view.context).enqueue(
                ImageRequest.Builder(view.context)
                .data(url)
                .target(view)
                .listener(object : ImageRequest.Listener {
                    override fun onCancel(h: ImageRequest) {}
                    override fun onStart(h: ImageRequest) {
                        progressBar.visibility = View.VISIBLE
                    }
                    override fun onError(h: ImageRequest, e: ErrorResult) {
                        AppLog.recordThrowable(e.throwable)
                        progressBar.visibility = View.GONE
                    }
                    override fun onSuccess(h: ImageRequest, s: SuccessResult) {
                        progressBar.visibility = View.GONE
                    }
                }).build()
            )

            root.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun show() {
        val activity = findActivity(context)
        // When there is no Activity behind the context, or it is finishing, the dialog is not
        // shown and no error is raised.
        if (activity != null && !activity.isFinishing) {
            super.show()
        }
    }
}
