/*
 * Gives a ViewPager one page per title, with a new blank Fragment behind each page, so only the
 * titles carry content.
 */
package com.evdalin.common.component

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TitleSimpleAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Assign this before the pager asks for its count, or the lateinit access throws.
     */
    lateinit var titles: MutableList<String>

    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {
        // FragmentPagerAdapter reuses a fragment it already added for a position, so this runs
        // only when none exists.
        return Fragment()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
