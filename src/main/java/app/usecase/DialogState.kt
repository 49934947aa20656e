/*
 * Holds the mutable settings of a dialog as plain properties with no logic: strings start empty,
 * Runnable callbacks start null, flags start at fixed defaults, and mode starts at
 * IdIds.DEFAULT_MODE. Nothing here checks or links fields, so callers set each one directly.
 */
package app.usecase

import app.product.episode.ProductEpisodeVO
import app.product.episode.ProductInfo
import app.res.IdIds

/**
 * 对话框状态封装类，用于管理对话框的各种状态和行为
 * 
 * 该类封装了对话框所需的所有状态信息，包括标题、内容、按钮文本、回调函数等
 */
class DialogState {
    var mode: Int = IdIds.DEFAULT_MODE

    var active: Boolean = false

    var listener: ProductInfo? = null

    var reporter: ProductEpisodeVO? = null

    var title: String = ""

    var subtitle: String = ""

    var message: String = ""

    var buttonText: String = ""

    var caption: String = ""

    var cancelText: String = ""

    var confirmText: String = ""

    var onCancel: Runnable? = null

    var pending: Boolean = false

    var footer: String = ""

    var cancelable: Boolean = true

    var dismissable: Boolean = true

    var onPlay: Runnable? = null

    /**
     * Starts false while showing below starts true; the two flags are independent and nothing here
     * keeps them in step.
     */
    var visible: Boolean = false

    var onBack: Runnable? = null

    var hint: String = ""

    var locked: Boolean = false

    /**
     * Like every Runnable field here, stays null until a caller assigns it; this class never runs
     * it.
     */
    var onNext: Runnable? = null

    var detail: String = ""

    /** Second line under message. */
    var subMessage: String = ""

    /** The coin-only variant of the buy dialog. */
    var isCoinOnly: Boolean = false

    var onHelp: Runnable? = null

    var link: String = ""

    var onAction: Runnable? = null

    var onClose: Runnable? = null

    var showing: Boolean = true

    var autoHide: Boolean = false

    var onSkip: Runnable? = null

    var onRetry: Runnable? = null

    /** False hides the cancel button (android:id/button2). */
    var showCancelButton: Boolean = true

    /** False hides the close icon (android:id/closeButton). */
    var showCloseIcon: Boolean = true
}
