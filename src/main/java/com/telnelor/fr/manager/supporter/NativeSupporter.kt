/*
 * Loads the native library wing when the companion is first used and exposes its string-returning
 * function; load errors are only logged, so getWing may later throw.
 */
package com.telnelor.fr.manager.supporter

import bl.AppLog

class NativeSupporter {
    companion object {
        @JvmStatic
        external fun getWing(): String

        fun getWing2(): String {
            return getWing()
        }

        init {
            try {
                System.loadLibrary("wing")
            } catch (e: UnsatisfiedLinkError) {
                AppLog.error("UnsatisfiedLinkError : " + e.message)
            } catch (e: Error) {
                AppLog.error("error : " + e.message)
            }
        }
    }
}
