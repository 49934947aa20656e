package guide

/**
 * What a guide dialog shows: a title, a main and a description text, an optional clickable text
 * (a link) and what its confirm button and the clickable text do.
 */
class GuideDialogData {
    private var title = ""
    private var mainText = ""
    private var descText = ""
    private var clickableText = ""
    private var clickableTextEnabled = false
    private var onClickableTextClick: () -> Unit = {}
    private var onConfirmClick: () -> Unit = {}

    fun setTitle(text: String) { title = text }
    fun setMainText(text: String) { mainText = text }
    fun setDescText(text: String) { descText = text }
    fun setClickableText(text: String) { clickableText = text }
    fun setClickableTextEnabled(enabled: Boolean) { clickableTextEnabled = enabled }
    fun setOnClickableTextClick(action: () -> Unit) { onClickableTextClick = action }
    fun setOnConfirmClick(action: () -> Unit) { onConfirmClick = action }

    fun getTitle() = title
    fun getMainText() = mainText
    fun getDescText() = descText
    fun getClickableText() = clickableText
    fun isClickableTextEnabled() = clickableTextEnabled
    fun clickClickableText() = onClickableTextClick()
    fun clickConfirm() = onConfirmClick()
}
