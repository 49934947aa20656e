/*
 * Declares the dialog operations a screen can request: confirm and message dialogs, progress, and
 * ways to dismiss, cancel or hide them.
 */
package com.telnelor.fr.base

interface DialogController {
    fun showDialog(dialogData: ConfirmDialog)
    fun dismissAll()
    fun dismissMessage()
    fun dismissProgress()
    fun cancelProgress()
    fun cancelAll()
    fun showMessage(message: String, runnable: Runnable?)
    fun showProgress(messageResId: Int)
    fun hideProgress()
    fun hideDialog()
}
