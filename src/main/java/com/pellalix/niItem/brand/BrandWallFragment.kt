/*
 * Shows a brand wall: a category list on one side and a two-page pager of "hot" and "pre" activity
 * lists below a pair of tab headers. Categories come from the view model's categories LiveData
 * into categoryAdapter. Both a list update and a row click go through dispatchCategory, which
 * highlights the row and passes the category to the view model. Tab state lives in selectedTab and
 * is changed only by showHotTab and showPreTab, which run from header clicks and from the pager's
 * page-change listener. No binding is stored, so each method re-binds the current root view.
 */
package com.pellalix.niItem.brand

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.pellalix.niItem.brand.adapter.BrandCategoryAdapter
import com.pellalix.niItem.brand.vm.BrandWallViewModel
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.FragmentBrandWallBinding
import com.pellalix.viewmodel.business.model.CategoryModel
import com.evdalin.common.base.CommonFragment
import com.evdalin.common.component.FragmentStatePagerAdapter
import app.ext.startFragment
import app.placeorder.colors.ColorUtil

@Route(path = "/item/brand_wall")
class BrandWallFragment : CommonFragment() {

    /**
     * A field that outlives the view; onEnterAnimationEnd reads its data to decide whether
     * categories still need loading.
     */
    val categoryAdapter = BrandCategoryAdapter()
    private val viewModel by lazy {
        ViewModelProvider(this).get(BrandWallViewModel::class.java)
    }

    /**
     * Index into the current category list, kept across list refreshes and reset to 0 when a new
     * list is too short.
     */
    private var selectedCategoryIndex = 0
    /**
     * 0 means the hot page and 1 the pre page; the header click handlers pass it straight to
     * setCurrentItem.
     */
    private var selectedTab = 0
    /**
     * Kept in a field so onDestroyView can remove the same instance it added.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            /* no-op */
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            /* no-op */
        }

        override fun onPageSelected(position: Int) {
            // Page 0 is hot, and any other page counts as pre.
            if (position == 0) {
                showHotTab()
            } else {
                showPreTab()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentBrandWallBinding.inflate(inflater, container, false).root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener and adapter are fields, so they are unhooked from the old view before it is
        // dropped.
        val binding = FragmentBrandWallBinding.bind(requireView())
        binding.viewPagerActivityList.removeOnPageChangeListener(pageChangeListener)
        binding.rvCategoryList.adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentBrandWallBinding.bind(view)

        viewModel.categories.observe(viewLifecycleOwner, Observer {
            categoryAdapter.setList(it)
            // Example: the index is 5 and a new list has 3 items, so the index resets to 0; for an
            // empty list getOrNull(0) is null and nothing is dispatched.
            if (selectedCategoryIndex !in it.indices) selectedCategoryIndex = 0
            it.getOrNull(selectedCategoryIndex)?.let { selected->
                dispatchCategory(selected, selectedCategoryIndex)
            }
        })
        binding.titlebar.ivBack.setOnClickListener { this.requireActivity().onBackPressed() }
        binding.titlebar.ivSearchIv.setOnClickListener { this@BrandWallFragment.startFragment("/search/brand") }
        binding.rvCategoryList.layoutManager = LinearLayoutManager(context)
        binding.rvCategoryList.adapter = categoryAdapter
        categoryAdapter.setOnItemClickListener { _, _, position ->
            selectedCategoryIndex = position
            dispatchCategory(categoryAdapter.data[position], selectedCategoryIndex)
        }
        binding.layoutTabHot.setOnClickListener {
            // showHotTab sets selectedTab to 0 before setCurrentItem reads it; if the page
            // changes, onPageSelected then restyles the headers a second time.
            showHotTab()
            binding.viewPagerActivityList.setCurrentItem(selectedTab, true)
        }
        binding.layoutTabPre.setOnClickListener {
            showPreTab()
            binding.viewPagerActivityList.setCurrentItem(selectedTab, true)
        }
        val fragments = arrayListOf<Fragment>(
            BrandWallActivityListHotFragment.newInstance(),
            BrandWallActivityListPreFragment.create()
        )
        with(binding.viewPagerActivityList) {
            // With two pages this keeps both fragments alive while swiping.
            offscreenPageLimit = fragments.size
            adapter = FragmentStatePagerAdapter(
                fragments,
                arrayListOf("", ""),
                childFragmentManager
            )
            addOnPageChangeListener(pageChangeListener)
        }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)

        // Categories are fetched only when none are loaded yet; the observer fills the adapter
        // once they arrive.
        if (categoryAdapter.data.isEmpty()) {
            viewModel.refreshCategories()
        }

    }

    private fun dispatchCategory(category: CategoryModel?, selectedIndex: Int) {
        // The highlight moves even when category is null; only the view-model call is skipped.
        categoryAdapter.setSelectedPosition(selectedIndex)
        category?.let {
            viewModel.selectCategory(it)
        }
    }

    private fun showPreTab() {
        selectedTab = 1
        // requireView throws when there is no view; the callers are listeners attached to that
        // view.
        with(FragmentBrandWallBinding.bind(requireView())){
            tvTabHot.setTextColor(ColorUtil.getColor(R.color.color333333))
            viewHotBrand.visibility = View.INVISIBLE
            tvTabPre.setTextColor(ColorUtil.getColor(R.color.colorC82519))
            viewPreBrand.visibility = View.VISIBLE
        }
    }

    private fun showHotTab() {
        selectedTab = 0
        with(FragmentBrandWallBinding.bind(requireView())){
            tvTabHot.setTextColor(ColorUtil.getColor(R.color.colorC82519))
            viewHotBrand.visibility = View.VISIBLE
            tvTabPre.setTextColor(ColorUtil.getColor(R.color.color333333))
            viewPreBrand.visibility = View.INVISIBLE
        }
    }

}
