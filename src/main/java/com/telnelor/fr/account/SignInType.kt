/*
 * Lists the sign-in flows with numeric codes, and fromCode maps a code back to its constant. An
 * unmatched code such as 9 falls back to UNKNOWN.
 */
package com.telnelor.fr.account

enum class SignInType(private val value: String, val code: Int) {
    UNKNOWN("UNKNOWN", 0),
    CONNECT("CONNECT", 1),
    CONNECT_CHANGE("CONNECT_CHANGE", 2),
    SIGNIN("SIGNIN", 3),
    GUEST_SIGNIN("GUEST_SIGNIN", 4),
    CONNECT_FOR_FORCE_UPDATE("CONNECT_FOR_FORCE_UPDATE", 5);

    companion object {
        fun fromCode(code: Int): SignInType {
            return values().firstOrNull { it.code == code } ?: UNKNOWN
        }
    }
}
