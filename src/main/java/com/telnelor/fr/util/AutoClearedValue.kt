/*
 * Property delegate for a Fragment that holds a value only while the Fragment's current view
 * exists. On the Fragment's onCreate it watches viewLifecycleOwnerLiveData, and for each non-null
 * view owner it adds an observer that nulls the value at that view's onDestroy. Reading before any
 * set, or after the view is destroyed, throws IllegalStateException.
 */
package com.telnelor.fr.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A value holder that automatically clears the reference if the Fragment's views are destroyed.
 *
 * @param <T> The type of the value being managed
 */
class AutoClearedValue<T : Any>(val fragment: Fragment) :
    ReadWriteProperty<Fragment, T> {
    private var value: T? = null

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                val data = fragment.viewLifecycleOwnerLiveData
                // Observed with the Fragment as owner, so each recreated view gets its own destroy
                // observer.
                data.observe(fragment) { viewLifecycleOwner ->
                    if (viewLifecycleOwner != null) {
                        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                            override fun onDestroy(owner: LifecycleOwner) {
                                this@AutoClearedValue.value = null
                            }
                        })
                    }
                }
            }
        })
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        return value ?: throw IllegalStateException("should never call auto-cleared-value get when it might not be available")
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        this.value = value
    }
}
