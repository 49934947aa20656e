/*
 * Shows the message list by hosting a MessageListFragment and forwarding an optional feed type
 * from the launching intent as a string argument. It logs a screen view each time it starts and
 * asks for gift status on every resume unless it is finishing.
 */
package com.telnelor.fr.message

import android.os.Bundle
import analytics.AnalyticsTracker
import analytics.AppIntents
import bl.AppLog
import app.model2.HomeSection
import res.LayoutIds
import app.res.ResourceIds
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.message.fragment.MessageListFragment
import app.feed.type.FeedType

class MessageListActivity : BaseActivity() {
	private fun trackScreenView() {
		AnalyticsTracker.trackScreen(HomeSection.MESSAGES.value)
	}

	override fun onPostInit() {
		super.onPostInit()
		AppLog.debug("MessageListActivity - initObject")
	}

	override fun onSetup() {
		super.onSetup()
		AppLog.debug("MessageListActivity - initUI")
		setContentView(LayoutIds.activityMessageList)
	}

	override fun shouldCheckSession(): Boolean {
		return true
	}

	override fun onSetupViews() {
		AppLog.debug("MessageListActivity - setMainFragment")
		val args = Bundle()

		// Without the extra, the fragment gets an empty bundle.
		if (intent.hasExtra(AppIntents.messageListType)) {
			val type =
				intent.getSerializableExtra(AppIntents.messageListType) as FeedType
			// Only the label string is passed, not the enum itself.
			args.putString(AppIntents.messageListType, type.label)
		}

		val messageListFragment = MessageListFragment()
		messageListFragment.arguments = args

		supportFragmentManager.beginTransaction()
			.replace(ResourceIds.fragmentContainer, messageListFragment)
			.commit()

		// Runs the commit at once so the fragment is attached when this method returns.
		supportFragmentManager.executePendingTransactions()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		AppLog.debug("MessageListActivity - onCreate")
	}

	override fun onResume() {
		super.onResume()
		if (isFinishing) return
		requestGiftStatus()
	}

	override fun onStart() {
		super.onStart()
		trackScreenView()
	}
}
