/*
 * Supplies a ViewPager with a fixed fragment list and matching page titles. It uses the
 * state-saving pager base class, so only the current page's fragment is resumed.
 */
package com.evdalin.common.component

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class FragmentStatePagerAdapter(
    fragmentList: List<Fragment>, val titles: List<String>, fm: FragmentManager
) : androidx.fragment.app.FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val fragments = fragmentList

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Titles are looked up by page position, so the titles list needs at least as many entries as
     * there are fragments.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
