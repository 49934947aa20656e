/*
 * Shows a Lottie animation laid over a still image in a dialog. newInstance packs both resource
 * ids into the arguments. onCreateView stacks an ImageView and a LottieAnimationView in a
 * FrameLayout and starts playback. onStart makes the window background transparent so only the two
 * layers show.
 */
package app.dialog2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView

/**
 * Dialog that plays a Lottie animation from a raw resource over a hint image; tapping it or
 * outside it closes the dialog.
 */
class LottieDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.setCanceledOnTouchOutside(true)
        val context = inflater.context
        val args = requireArguments()
        val image = ImageView(context).apply {
            adjustViewBounds = true
            setImageResource(args.getInt(ARG_IMAGE_RES))
        }
        val animation = LottieAnimationView(context).apply {
            // Playback is requested when the view is created, before the dialog is on screen.
            setAnimation(args.getInt(ARG_ANIMATION_RES))
            playAnimation()
        }
        return FrameLayout(context).apply {
            // The image wraps its height, while the animation is added second at MATCH_PARENT, so
            // it draws over the image and spans the whole frame.
            addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(animation, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // The click listener is on the frame, so a tap anywhere over the image or the
            // animation dismisses the dialog.
            setOnClickListener { dismiss() }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    companion object {
        private const val ARG_ANIMATION_RES = "animation_res"
        private const val ARG_IMAGE_RES = "image_res"

        @JvmStatic
        fun newInstance(animationRes: Int, imageRes: Int): LottieDialogFragment =
            LottieDialogFragment().apply {
                arguments = bundleOf(ARG_ANIMATION_RES to animationRes, ARG_IMAGE_RES to imageRes)
            }
    }
}
