package app.ui.bottomsheet

import androidx.databinding.ViewDataBinding
import app.res.ThemeRes

/**
 * The default behaviour bottom sheet dialog: cancel on touch outside & not draggable & not dismissable with animation
 */
abstract class DefaultBottomSheetDialogFragment<B : ViewDataBinding> :
    BaseBottomSheetDialogFragment<B>(ThemeRes.bottomSheetDialogStyle, true, false, true, false)
