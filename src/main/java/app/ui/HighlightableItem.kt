package app.ui

/**
 * 하이라이트 속성을 부여 할 수 있는 아이템 인터페이스 입니다.
 */
interface HighlightableItem {
    /**
     * When true, SelectableListAdapter draws the item with highlight colours and bold text.
     */
    val isHighlighted: Boolean
    val text: String
}
