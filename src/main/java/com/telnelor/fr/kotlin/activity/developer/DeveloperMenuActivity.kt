/*
 * Hosts the developer menu screen: onCreate inflates its layout and sets the action bar title, and
 * the home item finishes the activity while default menu handling still runs afterwards.
 */
package com.telnelor.fr.kotlin.activity.developer

import android.os.Bundle
import android.view.MenuItem
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity

class DeveloperMenuActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_developer_menu)
        supportActionBar?.title = "Developer Menu"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
