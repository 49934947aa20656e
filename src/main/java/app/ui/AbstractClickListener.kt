package app.ui

import android.view.View

/**
 * A click listener whose subclasses handle the tap in onViewClick. Subclasses may instead override
 * onClick itself.
 */
abstract class AbstractClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        onViewClick(v)
    }

    open fun onViewClick(view: View) {}
}
