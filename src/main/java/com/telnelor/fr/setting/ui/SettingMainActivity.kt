/*
 * Hosts the settings screens in one fragment container. On first setup it places
 * SettingMainFragment without a back stack entry. After that, every fragment emitted by the shared
 * view model's fragmentFlow replaces the current one and adds a back stack entry. Each pageIndex
 * value is a string resource id that becomes the activity title, and any options item pops one
 * entry while the stack is non-empty.
 */
package com.telnelor.fr.setting.ui

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import bl.AppLog
import app.res.IdIds
import app.res.ResourceIds
import setting.ui.SettingActivityViewModel
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.base.BaseDialogFragment
import kotlinx.coroutines.launch

class SettingMainActivity() : BaseActivity() {

    private val viewModel: SettingActivityViewModel by viewModels()

    override fun onSetup() {
        super.onSetup()
        AppLog.debug("SettingMainActivity - initUI")
        setContentView(IdIds.activitySettingMain)
    }

    override fun shouldCheckSession(): Boolean = true

    override fun onSetupViews() {
        // The root fragment is only placed when the back stack is empty, so it never replaces a
        // stack of pushed pages.
        if (supportFragmentManager.backStackEntryCount == 0) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(ResourceIds.settingFragmentContainer, SettingMainFragment())
            transaction.commitAllowingStateLoss()
            // This runs the commit at once, so the root fragment is attached before this method
            // returns.
            supportFragmentManager.executePendingTransactions()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeActionBarTitle()
        observeFragmentEvents()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item is handled as a back step while entries exist. With an empty stack, the
        // base class decides what happens.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun replaceFragment(containerViewId: Int, fragment: BaseDialogFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(containerViewId, fragment)
        // The back stack entry is what lets popBackStack in onOptionsItemSelected return to the
        // previous page.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun observeActionBarTitle() {
        lifecycleScope.launch {
            // Titles are collected only while the activity is at least STARTED. Each value goes
            // through getString, so it must be a string resource id.
            viewModel.pageIndex.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).collect {
                title = getString(it)
            }
        }
    }

    private fun observeFragmentEvents() {
        lifecycleScope.launch {
            // Unlike the title flow, this collection is not gated by lifecycle state and runs for
            // the whole lifecycleScope.
            viewModel.fragmentFlow.collect {
                replaceFragment(ResourceIds.settingFragmentContainer, it)
            }
        }
    }
}
