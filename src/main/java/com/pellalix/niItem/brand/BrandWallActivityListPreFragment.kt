/*
 * Shows the brand-preview list for the category chosen in the parent fragment and lets the user
 * copy that list as text. A category change from the parent-scoped BrandWallViewModel makes this
 * fragment's own BrandWallPreViewModel reload, and its brandWalls feed the adapter. refreshStatus
 * and loadStatus then close the pull-to-refresh and load-more indicators. The copy button turns
 * adapter rows of type 0 into date-grouped lines on the clipboard, and item clicks go to a detail
 * screen chosen by view type.
 */
package com.pellalix.niItem.brand

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pellalix.niItem.brand.adapter.BrandActivityAdapter
import com.pellalix.niItem.brand.vm.BrandWallPreViewModel
import com.pellalix.niItem.brand.vm.BrandWallViewModel
import com.pellalix.niitem.databinding.CellBrandWallEmptyBinding
import com.pellalix.niitem.databinding.FragmentBrandWallActivityListPreBinding
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.BrandWallModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.util.copyToClipboard
import app.session.UserSessionManager
import java.text.SimpleDateFormat
import java.util.Locale
import app.util2.isZero

class BrandWallActivityListPreFragment : BrandWallActivityListFragment() {

    /**
     * Created with the fragment rather than the view, so it outlives each view; onViewCreated
     * attaches it to the new RecyclerView every time.
     */
    private val adapter = BrandActivityAdapter()

    /**
     * Scoped to the parent fragment so both share the category selection; requireParentFragment
     * throws if this fragment is not nested, and lazy delays that lookup until first use.
     */
    private val brandWallViewModel by lazy {
        ViewModelProvider(requireParentFragment()).get(BrandWallViewModel::class.java)
    }
    private val brandWallPreViewModel by lazy {
        // Scoped to this fragment, so the list and paging state belong to it alone.
        ViewModelProvider(this).get(BrandWallPreViewModel::class.java)
    }

    companion object PreFragmentFactory {
        fun create(): BrandWallActivityListPreFragment {
            return BrandWallActivityListPreFragment()
        }
    }

    // Builds the clipboard text of the brand previews, grouped by start date.
    private fun buildCopyText(): String {
        // Only rows of type 0 carry a brand preview; other rows are left out of the copied text.
        val items = ArrayList<BrandWallModel>()
        for (item in adapter.data) {
            if (item.type == 0) {
                items.add(item.brandWallModel)
            }
        }
        val stringBuilder = StringBuilder()
        var preDateStr = ""
        items.forEachIndexed { index, item ->
            val date = item.startTime?.toLongOrNull() ?: 0L
            val cur = formatDate(date)
            // A heading is written whenever the date differs from the previous item's, so items
            // with the same date group only if they are adjacent. Two items dated 03月05日 give one
            // heading, a blank line, then one line per item; a later date adds a blank line before
            // its own heading.
            if (preDateStr != cur) {
                //change to new section
                if (preDateStr.isNotEmpty()) {
                    stringBuilder.append("\n")
                }
                preDateStr = cur
                stringBuilder.append(preDateStr).append(" 精选预告").append("\n\n")
            }
            // With products, each gets its own line of brand name and product name; with none, the
            // item's own name is used.
            val productList = item.aggregateList ?: emptyList()
            if (productList.isEmpty()) {
                stringBuilder.append("【" + item.name + "】" + item.categoryName)
            } else {
                productList.forEachIndexed { subIndex, subItem ->
                    stringBuilder.append("【" + item.brandName + "-" + (subItem.name ?: "") + "】" + item.categoryName)
                    if (subIndex != productList.size - 1) {
                        stringBuilder.append("\n")
                    }
                }
            }
            // Keeps a trailing newline off the last item.
            if (index != items.size - 1) {
                stringBuilder.append("\n")
            }
        }
        return stringBuilder.toString()
    }

    // The start time is given in seconds.
    private fun formatDate(date: Long): String {
        // startTime is in seconds, so 86400 becomes 86400000 ms; the formatter uses the device's
        // default time zone.
        return SimpleDateFormat("MM月dd日", Locale.CHINA).format(date * 1000)
    }

    private fun findSelectedCategoryId(): Int {
        val model = getBrandWallViewModel().selectedCategory.value
        // Returns 0 when no category has been selected yet.
        return model?.categoryId ?: 0
    }

    private fun getPreViewModel(): BrandWallPreViewModel = brandWallPreViewModel

    @JvmName("getBrandWallViewModelOf") private fun getBrandWallViewModel(): BrandWallViewModel = brandWallViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept only to return its root; onViewCreated binds again to the same view
        // instead of storing a field.
        val binding =
            FragmentBrandWallActivityListPreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentBrandWallActivityListPreBinding.bind(view)

        getBrandWallViewModel().selectedCategory.observe(viewLifecycleOwner, Observer {
            // Load more is enabled only when the category id passes isZero; every selection then
            // reloads the first page without the refresh flag.
            if (it.categoryId.isZero()) {
                binding.refreshLayout.setEnableLoadMore(true)
            } else {
                binding.refreshLayout.setEnableLoadMore(false)
            }
            getPreViewModel().refreshCategory(it.categoryId ?: 0, false)
        })

        getPreViewModel().brandWalls.observe(viewLifecycleOwner) {
            val brandWalls = it ?: emptyList()
            // The hasEmptyView check inflates and sets the empty view only once per adapter.
            if (brandWalls.isEmpty() && !adapter.hasEmptyView()) {
                val emptyBinding = CellBrandWallEmptyBinding.inflate(
                    LayoutInflater.from(context)
                )
                emptyBinding.tvHint.text = "当前分类暂时没有品牌预告～"
                adapter.setEmptyView(emptyBinding.root)
            }
            // Set before buildItemList so the rows it builds use the current role.
            adapter.showDoubleTag = UserSessionManager.isAgentRole()
            adapter.buildItemList(brandWalls)
        }

        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Both paging and refresh read the current selection, falling back to 0.
                getPreViewModel().loadCategoryPage(findSelectedCategoryId())
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getPreViewModel().refreshCategory(findSelectedCategoryId(), true)
            }
        })

        getPreViewModel().refreshStatus.observe(viewLifecycleOwner, FinishRefreshObserver(binding))
        getPreViewModel().loadStatus.observe(viewLifecycleOwner, RefreshEnabledObserver(binding))

        binding.copyButton.setOnClickListener {
            val text = buildCopyText()
            if (copyToClipboard(text, requireContext())) {
                ToastUtil.instance.show("已复制到剪贴板")
            }
        }

        adapter.setOnItemClickListener { quickAdapter, view, position ->
            val model = adapter.data[position]
            // View type 0 opens the brand detail, 1 the activity detail; other types do nothing.
            when (quickAdapter.getItemViewType(position)) {
                0 -> {
                    openBrandDetail(model)
                }
                1 -> {
                    openActivityDetail(model)
                }
            }
        }

        binding.recyclerView.let {
            it.adapter = adapter
        }
    }

    class FinishRefreshObserver(val binding: FragmentBrandWallActivityListPreBinding) :
        Observer<Boolean> {
        /**
         * Closes both indicators whatever value is emitted, since either kind of load may be
         * running.
         */
        override fun onChanged(t: Boolean) {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }
    }

    class RefreshEnabledObserver(val binding: FragmentBrandWallActivityListPreBinding) :
        Observer<Boolean> {
        override fun onChanged(canLoadMore: Boolean) {
            if (canLoadMore) {
                binding.refreshLayout.finishLoadMore()
            } else {
                // Marks the list as finished so the footer stops asking for more pages.
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
