/*
 * The two states of the coming-soon intro dialog: shown or dismissed.
 */
package com.telnelor.fr.main.comingsoon.ui

sealed class InfoDialogState {
    object Visible : InfoDialogState()

    object Dismissed : InfoDialogState()
}
