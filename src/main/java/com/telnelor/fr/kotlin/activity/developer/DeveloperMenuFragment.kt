/*
 * Binds the entries declared in the developer_menu XML to actions, and onCreatePreferences must
 * inflate that XML before the setup helpers run. Each entry is found by key and gets a launch
 * intent, a click listener or a change listener; an absent key makes findPreference return null,
 * and that entry is skipped. Two handlers end the process with exitProcess, and one of them
 * relaunches the app's launcher activity first.
 */
package com.telnelor.fr.kotlin.activity.developer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.android.volley.Response
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.manager.IntentFactory
import com.telnelor.fr.manager.UserManager
import dg.DebugConfig
import fg.PurchaseTracker
import org.json.JSONObject
import network.ApiClient
import kotlin.system.exitProcess

class DeveloperMenuFragment : PreferenceFragmentCompat() {

    private fun setupRemoveAccount() {
        findPreference<Preference>("remove_account")?.apply {
            setOnPreferenceClickListener {
                // Both listeners cast the host to BaseActivity, so this fragment only works inside
                // one.
                val successListener = Response.Listener<JSONObject> {
                    (activity as BaseActivity).showMessage("Success : $it")
                }
                val errorListener = Response.ErrorListener {
                    (activity as BaseActivity).showMessage("Error")
                }
                // Posts an empty parameter map; returning true marks the click as handled.
                ApiClient.getInstance().post(HashMap(), successListener, errorListener)
                true
            }
        }
    }

    private fun setupAccountSignin() {
        findPreference<Preference>("account_signin")?.apply {
            intent = IntentFactory.createSigninIntent(context)
        }
    }

    private fun setupUnregister() {
        // Setting an intent makes a click open it, here a browsable VIEW of a fixed web address.
        findPreference<Preference>("unregister")?.intent = Intent().apply {
            action = Intent.ACTION_VIEW
            addCategory(Intent.CATEGORY_BROWSABLE)
            data = Uri.parse("https://fr.comics-app.example/fr/acc/signin?next_url=/fr/acc/unregister")
        }
    }

    private fun setupAppsFlyerDebugToast() = findPreference<Preference>("appsflyer_debug_toast")?.apply {
        setDefaultValue(PurchaseTracker.isEnabled())
    }

    private fun setupChangeLanguage() = findPreference<Preference>("change_language")?.apply {
        setOnPreferenceChangeListener { _,_ ->
            // Restart the application so the new language applies to all views.
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                activity?.let {
                    val packageManager = it.packageManager
                    val mainIntent = packageManager.getLaunchIntentForPackage(it.packageName)
                    it.startActivity(mainIntent)
                    exitProcess(0)
                }
            }, 100)
            true
        }
    }

    private fun setupDbViewer() = findPreference<Preference>("db_viewer")?.apply {
        intent = IntentFactory.createDbViewerIntent(context)
    }

    private fun setupDeveloperMode() = findPreference<Preference>("developer_mode_key")?.apply {
        setOnPreferenceChangeListener { _,  newValue ->
            if (newValue == false) {
                DebugConfig.getInstance().setDeveloperMode(false)
                requireActivity().onBackPressed()
            }
            true
        }
    }

    private fun setupResetDevice() = findPreference<Preference>("reset_device")?.setOnPreferenceClickListener {
        // Clears the stored user and all DebugConfig values, then ends the process, so this
        // listener never returns.
        UserManager.getInstance().clearUser()
        DebugConfig.getInstance().clearAll()
        exitProcess(0)
    }

    private fun setupPreferences() {
        setupDeveloperMode()
        setupAccountSignin()
        setupUnregister()
        setupRemoveAccount()
        setupResetDevice()
        setupDbViewer()
        setupChangeLanguage()
        setupAppsFlyerDebugToast()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.developer_menu, rootKey)
        setupPreferences()
    }

}
