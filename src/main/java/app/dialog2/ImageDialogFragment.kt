/*
 * Shows one drawable as an image dialog. newInstance puts the resource id into the arguments,
 * onCreateView turns it into a bare ImageView, and onStart clears the window background so only
 * the image is visible.
 */
package app.dialog2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/**
 * Dialog that shows a single hint image; tapping the image or outside it closes the dialog.
 */
class ImageDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Taps outside cancel the dialog, and the image's click listener handles taps on the image
        // itself.
        dialog?.setCanceledOnTouchOutside(true)
        return ImageView(inflater.context).apply {
            adjustViewBounds = true
            // requireArguments() throws if the fragment was made without newInstance, the only
            // place here that sets arguments.
            setImageResource(requireArguments().getInt(ARG_IMAGE_RES))
            setOnClickListener { dismiss() }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    companion object {
        private const val ARG_IMAGE_RES = "image_res"

        @JvmStatic
        fun newInstance(imageRes: Int): ImageDialogFragment =
            ImageDialogFragment().apply { arguments = bundleOf(ARG_IMAGE_RES to imageRes) }
    }
}
