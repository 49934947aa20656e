/*
 * Logs a share event once the user has picked a target app. The target package comes from the
 * chooser's selected component, or else from an app-specific extra. The optional content and
 * episode details are read from the intent extras and passed to EventLogger.logShare, with unset
 * values turned into null.
 */
package com.telnelor.fr.receiver

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import core.Constants
import core.EventLogger

import model.SubPlan

class ShareReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val chosenComponent: ComponentName? = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)
        // The chooser's selected component takes priority. The string extra is the fallback when
        // no component was delivered.
        val sharedTo = chosenComponent?.packageName ?: intent.getStringExtra(Constants.SHARE_PACKAGE_NAME)

        // No target package means there is nothing to attribute the share to, so nothing is
        // logged.
        if (sharedTo.isNullOrEmpty()) {
            return
        }

        val subPlan = intent.getStringExtra(Constants.SHARE_SUB_PLAN)
        // Missing ids default to 0L, and any id that is not positive is logged as null. For
        // example, an absent episode id becomes 0L and then null, while 42 becomes "42".
        val contentId = intent.getLongExtra(Constants.SHARE_CONTENT_ID, 0L)
        val contentName = intent.getStringExtra(Constants.SHARE_CONTENT_NAME)
        val episodeId = intent.getLongExtra(Constants.SHARE_EPISODE_ID, 0L)
        val episodeName = intent.getStringExtra(Constants.SHARE_EPISODE_NAME)
        EventLogger.logShare(
            shareName = sharedTo,
            subPlan = SubPlan.fromValue(subPlan ?: ""),
            titleId = if (contentId > 0L) contentId.toString() else null,
            title = if (contentName.isNullOrEmpty()) null else contentName,
            chapterId = if (episodeId > 0L) episodeId.toString() else null,
            chapter = if (episodeName.isNullOrEmpty()) null else episodeName
        )
    }
}
