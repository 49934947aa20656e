/*
 * Shows the signed-in account's login provider, identity text and account menu entries, then
 * refreshes that data from the server each time the screen resumes. The menu is first drawn from
 * locally stored account data. A profile request then runs, and its success callback stores the
 * JSON in AccountManager and redraws the same menu. Menu taps open the email change, password
 * change, profile web page or account connection screens.
 */
package com.telnelor.fr.account

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.account.keys.AuthProvider
import bl.AppLog
import network.ApiClient
import res.R
import analytics.AccountManager
import analytics.AppIntents
import analytics.UserPreferences
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.base.PageType
import org.json.JSONObject
import java.util.HashMap

/**
 * Layout inflation happens in onSetup, and every view lookup in updateMenu depends on that layout.
 */
class AccountMainActivity : BaseActivity() {

    /**
     * The request is sent with an empty parameter map, and the result comes back through the two
     * listener properties below.
     */
    private fun requestProfile() {
        val params = HashMap<String, String>()
        ApiClient.getInstance().getMyPage(params, profileListener, errorListener)
    }

    /**
     * These listeners are assigned during construction, so they already exist when onResume first
     * calls requestProfile.
     */
    private val profileListener = Response.Listener<JSONObject> {
        onProfileLoaded(it)
    }

    private val errorListener = Response.ErrorListener {
        onProfileError(it)
    }

    /**
     * The server data is stored first and the menu redrawn afterwards, so updateMenu reads the
     * newly stored values.
     */
    private fun onProfileLoaded(serverJson: JSONObject) {
        AppLog.debug(serverJson.toString())

        AccountManager.getInstance().updateUserInfo(serverJson)
        updateMenu()
    }

    /**
     * This runs twice per resume: once from cached state and again after a successful profile
     * response. It must leave the views in the same state whichever data it reads.
     */
    private fun updateMenu() {
        val profileImageView = findViewById<ImageView>(R.id.login_platform_type_image)
        val accountTitleText = findViewById<TextView>(R.id.login_platform_type_info)
        val accountInfoText = findViewById<TextView>(R.id.nickname)

        // The email provider shows the stored email address, and the other listed providers show
        // the nickname. Any other login type clears the icon and both texts.
        when (AccountManager.getInstance().getLoginType()) {
            AuthProvider.EMAIL -> {
                profileImageView.setImageResource(R.drawable.ic_login_platform_email)
                accountTitleText.text = getString(R.string.login_platform_email)
                accountInfoText.text = UserPreferences.getInstance().getAccountEmail()
            }
            AuthProvider.FACEBOOK -> {
                profileImageView.setImageResource(R.drawable.ic_login_platform_facebook)
                accountTitleText.text = getString(R.string.login_platform_facebook)
                accountInfoText.text = UserPreferences.getInstance().getAccountNickname()
            }
            AuthProvider.TWITTER -> {
                profileImageView.setImageResource(R.drawable.ic_login_platform_twitter)
                accountTitleText.text = getString(R.string.login_platform_twitter)
                accountInfoText.text = UserPreferences.getInstance().getAccountNickname()
            }
            AuthProvider.GOOGLE -> {
                profileImageView.setImageResource(R.drawable.ic_login_platform_google)
                accountTitleText.text = getString(R.string.login_platform_google)
                accountInfoText.text = UserPreferences.getInstance().getAccountNickname()
            }

            AuthProvider.APPLE -> {
                profileImageView.setImageResource(R.drawable.ic_login_platform_apple)
                accountTitleText.text = getString(R.string.login_platform_apple)
                accountInfoText.text = UserPreferences.getInstance().getAccountNickname()
            }
            else -> {
                profileImageView.setImageDrawable(null)
                accountTitleText.text = ""
                accountInfoText.text = ""
            }
        }

        val emailChangeLayout = findViewById<View>(R.id.mail_address_change_menu)
        val emailDivider = findViewById<View>(R.id.mail_address_change_menu_bottom_divider)

        val passwordChangeLayout = findViewById<View>(R.id.password_change_menu)
        val passwordDivider = findViewById<View>(R.id.password_change_menu_bottom_divider)

        // The email and password change rows, with their dividers, are visible only for email
        // logins.
        if (AccountManager.getInstance().isEmailLogin) {
            emailChangeLayout.visibility = View.VISIBLE
            emailDivider.visibility = View.VISIBLE
            passwordChangeLayout.visibility = View.VISIBLE
            passwordDivider.visibility = View.VISIBLE
        } else {
            emailChangeLayout.visibility = View.GONE
            emailDivider.visibility = View.GONE
            passwordChangeLayout.visibility = View.GONE
            passwordDivider.visibility = View.GONE
        }
        // The click listeners are set even when the rows are hidden. Each call replaces the
        // previous listener rather than adding another one.
        emailChangeLayout.setOnClickListener { openMailChange(it) }
        passwordChangeLayout.setOnClickListener { openPasswordChange(it) }

        val accountRegisteredLayout = findViewById<TextView>(R.id.profile_menu)
        // The profile row reads as "edit" once a profile has been registered and as "register"
        // before that.
        if (UserPreferences.getInstance().isAccountProfiled) {
            accountRegisteredLayout.text = getString(R.string.profile_menu_edit)
        } else {
            accountRegisteredLayout.text = getString(R.string.profile_menu_register)
        }

        // The cast requires the profile row's parent to be a LinearLayout. The margin choice reads
        // the password row's visibility, which was set just above, so that step must run first.
        val params = accountRegisteredLayout.layoutParams as LinearLayout.LayoutParams
        if (passwordChangeLayout.visibility == View.VISIBLE) {
            params.topMargin = resources.getDimensionPixelSize(R.dimen.profile_menu_top_margin_below_password)
        } else {
            params.topMargin = resources.getDimensionPixelSize(R.dimen.profile_menu_top_margin)
        }
        // The params are assigned back so the changed margin is applied to the layout.
        accountRegisteredLayout.layoutParams = params

        accountRegisteredLayout.setOnClickListener { openProfile(it) }

        val accountConnectChangeLayout = findViewById<View>(R.id.account_menu)
        accountConnectChangeLayout.setOnClickListener { openAccountMenu(it) }
    }

    private fun openMailChange(view: View) {
        val intent = AppIntents.emailChangeIntent(this)
        startActivity(intent)
    }

    private fun openPasswordChange(view: View) {
        val intent = AppIntents.emailChangePasswordIntent(this)
        startActivity(intent)
    }

    private fun openProfile(view: View) {
        val intent = AppIntents.commonWebViewIntentWithType(this, PageType.ACCOUNT_PROFILE)
        startActivity(intent)
    }

    private fun openAccountMenu(view: View) {
        val intent = AppIntents.accountConnectChangeIntent(this)
        startActivity(intent)
    }

    /**
     * Failures are only recorded. The menu keeps whatever the cached data showed.
     */
    private fun onProfileError(error: VolleyError) {
        AppLog.recordThrowable(error)
    }

    override fun onPostInit() {
        super.onPostInit()
        AppLog.debug("AccountMainActivity - initObject")
    }

    override fun onSetup() {
        super.onSetup()
        AppLog.debug("AccountMainActivity - initUI")
        // updateMenu's findViewById calls return views only from this layout.
        setContentView(R.layout.activity_account_main)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLog.debug("AccountMainActivity - onCreate")
    }

    override fun onResume() {
        super.onResume()

        // Drawing before the request shows cached data at once, for example after returning from
        // the email change screen, and the server response then overwrites it.
        updateMenu()
        requestProfile()
    }
}
