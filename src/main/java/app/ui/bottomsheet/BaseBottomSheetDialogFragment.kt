/*
 * Hosts a subclass's data-bound layout inside a bottom sheet dialog and configures the sheet from
 * constructor flags. onCreateDialog builds the dialog with the style and outside-touch and
 * animation settings. onCreateView then inflates a host binding and fills its stub with
 * layoutResId, setting binding. Last, onViewCreated expands the sheet and either blocks dragging
 * or applies skipCollapsed.
 */
package app.ui.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.binding.StubHostBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telnelor.fr.util.autoClearedValue

abstract class BaseBottomSheetDialogFragment<B : ViewDataBinding>(
    private val styleResourceId: Int,
    private val cancelOnTouchOutside: Boolean,
    private val isDraggable: Boolean,
    private val skipCollapsed: Boolean,
    private val dismissWithAnimation: Boolean,
) : BottomSheetDialogFragment() {

    private var outerBinding: StubHostBinding by autoClearedValue()

    /**
     * Assigned inside the stub's inflate listener, which runs during stub.inflate() in
     * onCreateView, so subclasses can use it only after that.
     */
    protected lateinit var binding: B

    abstract val layoutResId: Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        outerBinding = StubHostBinding.inflate(layoutInflater, container, false).also {
            it.stub.layoutResource = layoutResId
            it.stub.setOnInflateListener { _, view ->
                binding = DataBindingUtil.bind<B>(view)
                    ?: throw RuntimeException("BottomSheet binding error. Please check type parameter.")
                // Makes the content take its own clicks, so taps inside the sheet do not reach the
                // outer root's cancel listener.
                binding.root.isClickable = true
            }
            it.stub.inflate()
        }
        return outerBinding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the dialog has no standard bottom sheet view, the fragment dismisses itself and skips
        // all setup below.
        val sheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: let {
            dismiss()
            return
        }
        BottomSheetBehavior.from(sheet).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            // When dragging is disabled, the callback forces the sheet back to expanded as soon as
            // a drag starts; skipCollapsed is applied only when dragging is allowed.
            if (!this@BaseBottomSheetDialogFragment.isDraggable) {
                addBottomSheetCallback(ExpandOnDragCallback(this))
            } else {
                skipCollapsed = this@BaseBottomSheetDialogFragment.skipCollapsed
            }
        }

        if (cancelOnTouchOutside) {
            // Taps on the host root outside the clickable content cancel the dialog.
            outerBinding.rootView.setOnClickListener {
                dialog?.cancel()
            }
        }
    }

    class ExpandOnDragCallback(private val behavior: BottomSheetBehavior<*>) : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireActivity(), styleResourceId).apply {
            setCanceledOnTouchOutside(cancelOnTouchOutside)
            setDismissWithAnimation(dismissWithAnimation)
        }
    }
}
