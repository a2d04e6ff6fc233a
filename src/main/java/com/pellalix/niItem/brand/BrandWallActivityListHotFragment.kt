/*
 * Shows the hot brand-wall list for the category chosen in the parent fragment. The category comes
 * from the parent's shared BrandWallViewModel, and the list comes from this fragment's
 * BrandWallHotViewModel. Each category change reloads the list. Each list update recomputes
 * longAgoIndex and the today flag, rebuilds the adapter and picks a time tab. Two time tabs and a
 * scroll listener keep the selected tab and the scroll position in step around longAgoIndex. When
 * the category id is zero, the tabs are hidden and paging is turned on.
 */
package com.pellalix.niItem.brand

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.session.UserSessionManager
import com.pellalix.niItem.brand.adapter.BrandActivityAdapter
import com.pellalix.niItem.brand.vm.BrandWallHotViewModel
import com.pellalix.niItem.brand.vm.BrandWallViewModel
import com.pellalix.niitem.databinding.CellBrandWallEmptyBinding
import com.pellalix.niitem.databinding.FragmentBrandWallActivityListHotBinding
import com.pellalix.viewmodel.business.model.DelegateMultiBrandWallModel
import com.pellalix.viewmodel.business.model.TabModel
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.util2.isZero

class BrandWallActivityListHotFragment : BrandWallActivityListFragment() {
    companion object {
        fun newInstance(): BrandWallActivityListHotFragment {
            return BrandWallActivityListHotFragment();
        }
    }

    private val adapter = BrandActivityAdapter()

    // Index of the last item flagged as listed long ago, -1 when there is none
    private var longAgoIndex: Int = 0

    /**
     * This ViewModel is scoped to the parent fragment, so the category selection is shared with
     * it. Being lazy, it is first read in onViewCreated, when the parent fragment exists.
     */
    private val brandWallViewModel by lazy { ViewModelProvider(requireParentFragment()).get(BrandWallViewModel::class.java) }
    private val hotViewModel by lazy { ViewModelProvider(this).get(BrandWallHotViewModel::class.java) }

    /**
     * This reads 0 when there is no selected category or its id is null.
     */
    private val selectedCategoryId: Int
        get() = brandWallViewModel.selectedCategory.value?.categoryId ?: 0

    private val isNoCategory: Boolean
        get() = brandWallViewModel.selectedCategory.value?.categoryId.isZero()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentBrandWallActivityListHotBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentBrandWallActivityListHotBinding.bind(view)

        // Each category change shows or hides the time tabs, switches load-more to match, then
        // reloads the list with the flag false. A pull-to-refresh passes true instead.
        brandWallViewModel.selectedCategory.observe(viewLifecycleOwner, Observer {
            if (it.categoryId.isZero()) {
                binding.tabLayoutActivityTime.visibility = View.GONE
                binding.refreshLayout.setEnableLoadMore(true)
            } else {
                binding.tabLayoutActivityTime.visibility = View.VISIBLE
                binding.refreshLayout.setEnableLoadMore(false)
            }

            hotViewModel.refreshBrandWallList(it.categoryId ?: 0, false)
        })

        hotViewModel.getBrandWallList().observe(viewLifecycleOwner, Observer { hotList ->
            var hasTodayNew = false

            // The category state is captured once so that the scan and the scroll-to-top below
            // agree for this update.
            val isNoCategory = isNoCategory

            longAgoIndex = -1

            // longAgoIndex ends on the last flagged item. For example, flags at positions 3 and 5
            // leave it at 5, and no flags leave it at -1. hasTodayNew becomes true on the first
            // item whose todayNew is "1".
            if (!isNoCategory) {
                hotList.forEachIndexed { index, dataModel ->
                    if (dataModel.isShowLongAgo) {
                        longAgoIndex = index
                    }

                    if (!hasTodayNew && dataModel.todayNew.orEmpty() == "1") {
                        hasTodayNew = true
                    }
                }
            }

            // The empty view is attached only once and is reused on later empty updates.
            if (hotList.isNullOrEmpty() && !adapter.hasEmptyView()) {
                val emptyView = CellBrandWallEmptyBinding.inflate(LayoutInflater.from(context))
                emptyView.tvHint.text = "当前分类暂时没有品牌热播～"
                adapter.setEmptyView(emptyView.root)
            }

            adapter.showDoubleTag = UserSessionManager.isAgentRole()

            // A null list is shown as an empty list.
            adapter.buildItemList(hotList ?: emptyList())

            // With a category selected, the list jumps to the top and the tab reflects whether
            // anything was listed today.
            if (!isNoCategory) {
                (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)

                // Start on the "today" tab when something was listed today
                binding.tabLayoutActivityTime.currentTab = if (hasTodayNew) 0 else 1
            }
        })

        // Both handlers read selectedCategoryId at the moment of the gesture, so they follow the
        // current category.
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                hotViewModel.loadMoreBrandWallList(selectedCategoryId)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                hotViewModel.refreshBrandWallList(selectedCategoryId, true)
            }
        })

        // Any refresh status ends both the refresh and the load-more indicators.
        hotViewModel.getRefreshStatus().observe(viewLifecycleOwner, Observer {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        })

        // A true status leaves paging open. A false status marks that there is no more data.
        hotViewModel.getLoadStatus().observe(viewLifecycleOwner, Observer {
            if (it) {
                binding.refreshLayout.finishLoadMore()
            } else {
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })

        val tabItems = ArrayList<CustomTabEntity>()
        tabItems.add(TabModel(title = "今日上架", selectedIcon = 0, unSelectedIcon = 0))
        tabItems.add(TabModel(title = "更早上架", selectedIcon = 0, unSelectedIcon = 0))

        binding.tabLayoutActivityTime.setTabData(tabItems)



        // Tab 0 scrolls to the top. Tab 1 scrolls to longAgoIndex, and only when the adapter holds
        // more items than that index.
        binding.tabLayoutActivityTime.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (position == 0) {
                    if (adapter.data.size > 0) {
                        (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
                    }
                } else {
                    if (adapter.data.size > longAgoIndex) {
                        (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(longAgoIndex, 0)
                    }
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })

        // The selected tab follows the first visible row. With longAgoIndex 5, a first visible row
        // of 7 selects tab 1 and a first visible row of 2 selects tab 0.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val firstVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                if (adapter.data.size > 0) {
                    if (firstVisibleItemPosition >= longAgoIndex) {
                        binding.tabLayoutActivityTime.currentTab = 1
                    } else {
                        binding.tabLayoutActivityTime.currentTab = 0
                    }
                }
            }
        })

        // Each item is cast to DelegateMultiBrandWallModel. View type 0 goes to openBrandDetail,
        // view type 1 goes to openActivityDetail, and other types do nothing.
        adapter.setOnItemClickListener { adapter, _, position ->
            val model = this.adapter.data[position] as DelegateMultiBrandWallModel
            when (adapter.getItemViewType(position)) {
                0 -> {
                    openBrandDetail(model)
                }
                1 -> {
                    openActivityDetail(model)
                }
            }
        }

        binding.recyclerView.adapter = adapter

    }
}
