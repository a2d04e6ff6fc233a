/*
 * Pages a ViewPager through a fragment list that callers assign after construction, taking both
 * the count and each page directly from that list.
 */
package com.evdalin.common.component

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentSimpleAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * This must be assigned before the pager first calls getCount, or the lateinit access throws.
     */
    lateinit var fragments: MutableList<Fragment>

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
