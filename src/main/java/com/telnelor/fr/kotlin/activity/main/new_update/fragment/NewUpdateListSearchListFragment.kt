package com.telnelor.fr.kotlin.activity.main.new_update.fragment

import com.telnelor.fr.search.fragment.ProductSearchListFragment

/**
 * Its own class so restoreFragments can pick these pages out by exact name.
 */
class NewUpdateListSearchListFragment : ProductSearchListFragment()
