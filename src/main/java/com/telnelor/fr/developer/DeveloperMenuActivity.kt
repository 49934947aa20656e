/*
 * Shows a developer settings screen as a list of setting items, which is built here, pushed into
 * the view model's state flow, and rendered by the Compose content that collects that flow. Each
 * item captures the current DeveloperModeManager values when it is built. So every callback that
 * changes that state calls loadMenuItems to rebuild the whole list. Without the rebuild, checked
 * states, subtitles and enabled flags would stay stale.
 */
package com.telnelor.fr.developer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.unit.dp
import network.ApiClient
import res.R
import app.setting.MoreButtonType
import app.setting.Setting as SettingItem
import analytics.AppIntents
import analytics.DeveloperModeManager
import setting.ui.SettingContents
import app.ui.theme.GelatinTheme
import java.util.HashMap

class DeveloperMenuActivity : HiltDeveloperMenuActivity() {
    private val viewModel: DeveloperMenuViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent so the first collected value already holds the items instead of
        // the flow's initial empty list.
        loadMenuItems()

        supportActionBar?.title = "Developer Menu"

        setContent {
            GelatinTheme {
                val settingItems = viewModel.settingItemsFlow.collectAsState()
                SettingContents(settingItems.value)
            }
        }
    }

    private fun loadMenuItems() {
        val items = buildMenuItems()
        viewModel.setSettingItems(items)
    }

    private fun buildMenuItems(): List<SettingItem> {
        // The switch writes the new flag and then rebuilds, so the target-id field's isEnabled
        // follows it.
        val developerModeSwitch = SettingItem(
            moreButtonType = MoreButtonType.SWITCH,
            title = getString(R.string.developer_menu_master_switch),
            isChecked = DeveloperModeManager.isDeveloperMode,
            onMoreClick = { isChecked ->
                DeveloperModeManager.isDeveloperMode = isChecked
                loadMenuItems()
                if (!isChecked) {
                    // Only switching off clears the stored last target user, through the view
                    // model's coroutine.
                    viewModel.resetLastTargetUserId()
                }
            },
        )
        val connectAccount = SettingItem(
            moreButtonType = MoreButtonType.ARROW,
            title = getString(R.string.developer_menu_account_sign_in),
            onItemClick = {
                val intent = AppIntents.connectAccountIntent(this)
                startActivity(intent)
            },
        )
        val unregisterPage = SettingItem(
            moreButtonType = MoreButtonType.ARROW,
            title = getString(R.string.developer_menu_unregister),
            onItemClick = {
                val intent = Intent().apply {
                    action = Intent.ACTION_VIEW
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    // A browsable VIEW intent opens a web sign-in page whose next_url parameter
                    // leads on to the unregister page.
                    data = Uri.parse("https://comics.example/fr/acc/signin?next_url=/fr/acc/unregister")
                }
                startActivity(intent)
            },
        )
        // Sends an empty request map to removeUser; a success message includes the callback's
        // value, and any failure shows just "Error".
        val resetDevice = SettingItem(
            moreButtonType = MoreButtonType.ARROW,
            title = getString(R.string.developer_menu_reset_device),
            onItemClick = {
                val request = HashMap<String, String>()
                ApiClient.getInstance().removeUser(
                    request,
                    { showMessage("Success : $it") },
                    { showMessage("Error") },
                )
            },
        )
        // The same divider instance appears twice in the list, above the account entries and above
        // the target-id field.
        val space = SettingItem(dividerHeight = 5.dp)
        // The field is editable only while developer mode is on. Its default text is the stored
        // id.
        val targetUserId = SettingItem(
            moreButtonType = MoreButtonType.EDITTEXT,
            title = "Force load target user id home",
            subTitle = "Target user id : ${DeveloperModeManager.targetUserId}",
            isEnabled = DeveloperModeManager.isDeveloperMode,
            defaultValue = DeveloperModeManager.targetUserId.toString(),
            onValueChange = onValueChange@{ value ->
                val id = value.toIntOrNull() ?: return@onValueChange
                // Reached only when the text parses as an Int. For example, "42" sets 42, while
                // "4x" or "" returns earlier with no toast and no change.
                Toast.makeText(this, "Target user id is set as $value", Toast.LENGTH_SHORT).show()
                DeveloperModeManager.targetUserId = id
                // Rebuilds so the subtitle and default value show the new id.
                loadMenuItems()
            },
        )

        return listOf(
            developerModeSwitch,
            space,
            connectAccount,
            unregisterPage,
            resetDevice,
            space,
            targetUserId,
        )
    }
}
