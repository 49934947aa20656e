/*
 * Shows the account summary screen. On every resume it first fills the views from the cached
 * account state, then asks the server for fresh account info. On success it saves that info and
 * fills the views again. The success and error listeners are Volley callbacks passed to ApiClient.
 * The success path writes to AccountManager before rebinding, so the second bind reads the new
 * data. bindAccountViews finds its views by id, so it needs the layout that initUI sets.
 */
package com.telnelor.fr.kotlin.activity.account

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import analytics.AccountManager
import app.account.keys.AuthProvider
import com.telnelor.fr.manager.IntentFactory
import com.telnelor.fr.manager.UserManager
import bl.AppLog
import navigation.AccountScreen
import network.ApiClient
import org.json.JSONObject

class AccountMainActivity : BaseActivity() {

    /**
     * Volley error callback. A failure is only logged, so the views keep whatever the earlier bind
     * put there.
     */
    private val errorListener = Response.ErrorListener { error ->
        logError(error)
    }

    private fun logError(error: VolleyError) {
        AppLog.error(error)
    }

    /**
     * Sends an empty parameter map. The reply arrives later, through successListener or
     * errorListener.
     */
    private fun fetchAccountInfo() {
        val params = HashMap<String, String>()
        ApiClient.getInstance().getAccountInfo(params, successListener, errorListener)
    }

    /**
     * This is a property initializer, so it runs at construction. It is therefore set before
     * onResume first calls fetchAccountInfo, even though it is declared below that method.
     */
    private val successListener = Response.Listener<JSONObject> { response ->
        handleAccountResponse(response)
    }

    /**
     * The response is stored in AccountManager before rebinding. That way bindAccountViews reads
     * the fresh login type and logged-in flag, not the earlier values.
     */
    private fun handleAccountResponse(response: JSONObject) {
        AppLog.debug(response.toString())
        AccountManager.getInstance().saveAccountInfo(response)
        bindAccountViews()
    }

    /**
     * Reads only from the AccountManager and UserManager singletons, never from the response, so
     * it works both before and after a fetch. Each call sets the click listeners again, replacing
     * the earlier ones.
     */
    private fun bindAccountViews() {
        val typeIcon = findViewById<ImageView>(R.id.login_platform_type_image)
        val typeInfo = findViewById<TextView>(R.id.login_platform_type_info)
        val nickname = findViewById<TextView>(R.id.nickname)

        // The login type picks the icon, the status text and the shown name. EMAIL shows the email
        // address, while FACEBOOK, TWITTER and GOOGLE show the nickname. For example, GOOGLE gives
        // account_ico_google and the nickname.
        when (AccountManager.getInstance().loginType) {
            AuthProvider.EMAIL -> {
                typeIcon.setImageResource(R.drawable.account_ico_mail)
                typeInfo.text =
                    getString(R.string.account_main_activity_connected_status_message_by_mail)
                nickname.text = UserManager.getInstance().email
            }

            AuthProvider.FACEBOOK -> {
                typeIcon.setImageResource(R.drawable.account_ico_fb)
                typeInfo.text =
                    getString(R.string.account_main_activity_connected_status_message_by_facebook)
                nickname.text = UserManager.getInstance().nickname
            }

            AuthProvider.TWITTER -> {
                typeIcon.setImageResource(R.drawable.account_ico_tw)
                typeInfo.text =
                    getString(R.string.account_main_activity_connected_status_message_by_twitter)
                nickname.text = UserManager.getInstance().nickname
            }

            AuthProvider.GOOGLE -> {
                typeIcon.setImageResource(R.drawable.account_ico_google)
                typeInfo.text =
                    getString(R.string.account_main_activity_connected_status_message_by_google)
                nickname.text = UserManager.getInstance().nickname
            }

            else -> {
                // Any other login type clears all three views, so values from an earlier bind do
                // not stay on screen.
                typeIcon.setImageDrawable(null)
                typeInfo.text = ""
                nickname.text = ""
            }
        }

        // 이메일 변경 메뉴 표시
        val mailAddressChangeMenu =
            findViewById<View>(R.id.mail_address_change_menu_layout)
        val passwordChangeMenu = findViewById<View>(R.id.password_change_menu_layout)
        // Both menus share one visibility, tied to the logged-in flag. Their click listeners below
        // are set in either case.
        if (AccountManager.getInstance().isLoggedIn) {
            mailAddressChangeMenu.isVisible = true
            passwordChangeMenu.isVisible = true
        } else {
            mailAddressChangeMenu.isVisible = false
            passwordChangeMenu.isVisible = false
        }
        mailAddressChangeMenu.setOnClickListener(View.OnClickListener {
            startActivity(IntentFactory.createMailChangeIntent(this))
        })

        passwordChangeMenu.setOnClickListener(View.OnClickListener {
            startActivity(IntentFactory.createPasswordChangeIntent(this))
        })

        // 프로필 설정 메뉴 표시
        val profileSettingMenuTitle = findViewById<TextView>(R.id.profile_menu_title)
        val profileSettingMenu =
            findViewById<View>(R.id.profile_menu_layout)
        // Only the title changes with profile completion. The click target opens the same profile
        // screen in both cases.
        if (UserManager.getInstance().isProfileCompleted()) {
            profileSettingMenuTitle.text =
                getString(R.string.account_main_activity_profile_menu_title_for_completed)
        } else {
            profileSettingMenuTitle.text =
                getString(R.string.account_main_activity_profile_menu_title)
        }
        profileSettingMenu.setOnClickListener {
            startActivity(
                IntentFactory.createAccountScreenIntent(this, AccountScreen.ACCOUNT_PROFILE)
            )
        }

        // 계정관리 메뉴 표시
        val accountMenuLayout =
            findViewById<View>(R.id.account_menu_layout)
        accountMenuLayout.setOnClickListener {
            startActivity(IntentFactory.createAccountMenuIntent(this))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.debug("AccountMainActivity - onCreate")
    }

    /**
     * Binding from cached state first fills the screen at once; the fetch then triggers a second
     * bind. Because this runs on every resume, coming back from the mail, password or profile
     * screens refreshes the views.
     */
    override fun onResume() {
        super.onResume()
        bindAccountViews()
        fetchAccountInfo()
    }

    override fun initObject() {
        super.initObject()
        AppLog.debug("AccountMainActivity - initObject")
    }

    override fun initUI() {
        super.initUI()
        AppLog.debug("AccountMainActivity - initUI")
        // This sets the layout that bindAccountViews searches by id.
        setContentView(R.layout.activity_account_main)
    }
}
