package com.evdalin.common.component

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

class FragmentSimpleAdapter protected constructor() : FragmentPagerAdapter(null) {

    lateinit var fragments: MutableList<Fragment>

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
