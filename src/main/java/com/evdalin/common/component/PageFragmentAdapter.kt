/*
 * Supplies a ViewPager with a fixed fragment list and matching page titles. It uses the plain
 * FragmentPagerAdapter, which keeps created fragments in the FragmentManager instead of saving and
 * destroying them.
 */
package com.evdalin.common.component

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PageFragmentAdapter(
    fragmentList: List<Fragment>,
    val titles: List<String>,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    val fragments = fragmentList

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * The titles list must have an entry for every fragment position, or this index throws.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
