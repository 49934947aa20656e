/*
 * Lists the home tabs, each with a one-letter value and a separate fgaCode string.
 */
package com.telnelor.fr.base

/**
 * Home Tab Types
 */
enum class HomeTab(val value: String, val fgaCode: String) {
    MAIN("M", "MAIN_HOME"),
    COMIC("C", "MANGA_HOME"),
    SMARTOON("S", "SMARTOON_HOME"),
    RECENT("R", "NEW_HOME_RECOMMEND")
}
