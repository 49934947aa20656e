package com.telnelor.fr.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.telnelor.fr.main.cymetor.CymeTorBottomSheet
import resources.AppResourceIds

class MainFragmentFactory : FragmentFactory() {
    /**
     * CymeTorBottomSheet takes a resource id in its constructor. Every other class falls back
     * to the default no-argument instantiation.
     */
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {

        return when (className) {
            CymeTorBottomSheet::class.java.name -> {
                CymeTorBottomSheet(AppResourceIds.cymeTorBottomSheet)
            }
            else -> {
                super.instantiate(classLoader, className)
            }
        }

    }
}
