/*
 * Hosts the page routed at "/material/main": up to three tabs, each shown only when its count from
 * MaterialRepository.getBrandCount is positive. Each time the fragment becomes visible, the counts
 * are fetched again. The tabs are rebuilt only when more than ten minutes have passed since the
 * last rebuild or the total count has changed, tracked in lastUpdateTime and lastCount.
 * updateBrandCount removes the old page fragments, installs a new adapter and keeps the tab layout
 * and pager in step. TabSelectListener moves the pager when a tab is tapped, and pageListener
 * moves the tab when the pager is swiped.
 */
package com.pellalix.material.main_material

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.flyco.tablayout.listener.OnTabSelectListener
import com.pellalix.material.databinding.FragmentMaterialMainBinding
import com.pellalix.viewmodel.business.model.MaterialBrandCountModel
import com.evdalin.common.base.CommonFragment
import com.evdalin.common.component.PageFragmentAdapter
import app.api.MaterialRepository
import app.placeorder.colors.formatCurrent
import app.placeorder.colors.getTomorrow
import kotlinx.coroutines.launch
import java.util.Date

@Route(path = "/material/main")
class MaterialMainFragment : CommonFragment() {

    /**
     * Epoch seconds of the last rebuild; starting at 0 makes the first successful fetch pass the
     * ten-minute test.
     */
    private var lastUpdateTime: Long = 0

    /**
     * Sum of the today, tommorow and hot counts at the last rebuild.
     */
    private var lastCount: Int = 0

    companion object Factory {
        @JvmStatic
        fun newInstance(): MaterialMainFragment {
            return MaterialMainFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentMaterialMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        val binding = FragmentMaterialMainBinding.bind(requireView())
        // pageListener calls requireView, so it is removed before the view goes away.
        binding.viewPager.removeOnPageChangeListener(pageListener)
        binding.viewPager.adapter = null
        super.onDestroyView()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        launch {
            val result = MaterialRepository.getBrandCount()
            if (result.isSuccess) {
                val model: MaterialBrandCountModel? = result.result
                model?.let {
                    // Missing counts are treated as zero.
                    val today = model.today ?: 0
                    val tommorow = model.tommorow ?: 0
                    val hot = model.hot ?: 0
                    // Seconds, to match lastUpdateTime. Example: last rebuild at 1000 and now 1500
                    // gives a gap of 500, under 600, so a rebuild happens only if the sum moved,
                    // e.g. from 7 to 8.
                    val currentTime = Date().time / 1000
                    val timeGap = currentTime - lastUpdateTime
                    val currentCount = today + tommorow + hot
                    // Rebuild the tabs when the data is over ten minutes old or the counts changed
                    if (timeGap > 10 * 60 || lastCount != currentCount) {
                        lastUpdateTime = currentTime
                        lastCount = currentCount
                        updateBrandCount(model)
                    }
                }
            }
        }
    }

    private fun updateBrandCount(model: MaterialBrandCountModel) {
        val binding = FragmentMaterialMainBinding.bind(requireView())
        val today = model.today ?: 0
        val tommorow = model.tommorow ?: 0
        val hot = model.hot ?: 0
        val titleList = ArrayList<String>()
        val fragmentList = ArrayList<Fragment>()
        // Tab order is fixed by these checks, and titles and pages are added in pairs, so
        // positions match between tabs and pages.
        if (today > 0) {
            titleList.add("今日主推")
            fragmentList.add(MaterialTabFragment.newInstance(formatCurrent()))
        }
        if (tommorow > 0) {
            titleList.add("明日主推")
            fragmentList.add(MaterialTabFragment.newInstance(getTomorrow()))
        }
        if (hot > 0) {
            titleList.add("每日爆款")
            fragmentList.add(BurstTabFragment.newInstance())
        }
        if (binding.viewPager.adapter != null) {
            // Committing a transaction after the state is saved throws, so the existing tabs are
            // kept as they are; the time and count were already recorded.
            if (childFragmentManager.isStateSaved) {
                return
            }
            val pagerAdapter = binding.viewPager.adapter
            // FragmentPagerAdapter finds existing pages by a tag built from the pager id and
            // position. Without this removal, the new adapter would reuse the old fragments
            // instead of the new list.
            if (pagerAdapter is FragmentPagerAdapter) {
                val transaction = childFragmentManager.beginTransaction()
                for (position in 0 until pagerAdapter.count) {
                    transaction.remove(pagerAdapter.getItem(position))
                }
                // commitNow finishes the removal before the new adapter is set below.
                transaction.commitNow()
            }
        }
        if (titleList.isNotEmpty()) {
            binding.tabLayout.setTabData(titleList.toTypedArray())
            // setCurrentTab(0) resets the selection, since the number and order of tabs may have
            // changed.
            binding.tabLayout.setOnTabSelectListener(TabSelectListener(titleList, binding))
            binding.tabLayout.setCurrentTab(0)
            // Keeps every page alive, the same as the page count.
            binding.viewPager.offscreenPageLimit = fragmentList.size
            binding.viewPager.adapter =
                PageFragmentAdapter(fragmentList, titleList, childFragmentManager)
            // Removing first stops repeated rebuilds from registering pageListener more than once.
            binding.viewPager.removeOnPageChangeListener(pageListener)
            binding.viewPager.addOnPageChangeListener(pageListener)
        } else {
            // With no positive count, the pager gets an empty adapter, so the old pages are no
            // longer shown.
            binding.viewPager.adapter =
                PageFragmentAdapter(
                    emptyList<Fragment>(),
                    emptyList<String>(),
                    childFragmentManager
                )
        }
    }

    /**
     * Forwards a tab tap to the pager through the binding it was given; reselecting a tab does
     * nothing.
     */
    class TabSelectListener(
        list: List<String>,
        private val binding: FragmentMaterialMainBinding
    ) : OnTabSelectListener {

        override fun onTabSelect(position: Int) {
            binding.viewPager.currentItem = position
        }

        override fun onTabReselect(position: Int) {

        }
    }

    /**
     * Copies a pager selection made by swiping into the tab layout, binding the current view each
     * time it fires.
     */
    private val pageListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                val binding = FragmentMaterialMainBinding.bind(requireView())
                binding.tabLayout.currentTab = position
            }

        }

}
