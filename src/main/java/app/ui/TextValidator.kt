package app.ui

/**
 * 유효성 검사를 제공하는 우너자 인터페이스 입니다.
 */
interface TextValidator {
    /**
     * Returns true when text passes this rule. FormValidator stops at the first false.
     */
    fun isValid(text: String): Boolean
}
