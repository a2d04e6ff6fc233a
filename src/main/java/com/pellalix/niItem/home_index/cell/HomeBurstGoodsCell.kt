/*
 * Shows a home-page section of tabbed "burst" goods: a row of tabs, a looping banner of goods
 * pages for the selected tab, a horizontal strip of thumbnails that follows the banner, and a "see
 * more" button. onCreateView builds the views once, and updateView rebinds them whenever the
 * selected tab changes or the fragment-scoped view model's burstEnabled flag asks for a refresh.
 * The BurstListener host supplies parallel lists (titles, pages, total counts) that are all
 * indexed by currentTab. Tab clicks change currentTab and call updateView again. The banner and
 * the thumbnail strip drive each other through page-change and item-click callbacks.
 */
package com.pellalix.niItem.home_index.cell

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.shield.cell.ShieldViewCell
import app.ext.NavHelper
import com.dianping.agentsdk.framework.DividerInterface
import com.pellalix.niItem.home_index.adapter.ItemBurstGoodsBannerAdapter
import com.pellalix.niItem.home_index.adapter.ItemBurstImageAdapter
import com.pellalix.niItem.home_index.view.MyCircleIndicator
import com.pellalix.niItem.home_index.view.SmoothScrollLayoutManager
import com.pellalix.niItem.home_index.viewmodel.HomeBurstVewModel
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellHomeBurstGoodsContentBinding
import com.pellalix.niitem.databinding.CellHomeBurstGoodsTabBinding
import com.pellalix.viewmodel.business.api.marketing.model.HomeBurstGoodsModel
import com.pellalix.viewmodel.business.api.marketing.model.HomeBurstTabModel
import com.obrerex.ubt.UbtManger
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.listener.OnPageChangeListener

class HomeBurstGoodsCell(
    context: Context,
    private val pageId: String,
    val listener: BurstListener
) : ShieldViewCell(context) {
    /**
     * Index of the selected tab; it is shared by the banner title provider, the "more" button and
     * updateView.
     */
    private var currentTab = 0
    /**
     * Tab that was last rendered. Starting at -1 makes the first updateView always rebind, because
     * it differs from currentTab.
     */
    private var lastTab = -1

    /**
     * Lazy because listener.getFragment() is only needed once a view is created. Scoping to the
     * fragment shares the flag with code that sets burstEnabled.
     */
    private val tabViewModel by lazy {
        ViewModelProvider(listener.getFragment()).get(HomeBurstVewModel::class.java)
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = CellHomeBurstGoodsContentBinding.inflate(LayoutInflater.from(context), parent, false)
        // One tab view is added per title here; updateView later adds more or hides extras if the
        // title count changes.
        for (i in listener.getBurstTitleList().indices) {
            addTabView(binding)
        }
        binding.burstGoodsRecyclerView.apply {
            layoutManager = SmoothScrollLayoutManager(context)
            (layoutManager as SmoothScrollLayoutManager).orientation = RecyclerView.HORIZONTAL
        }
        (binding.sbMoreBurts.layoutParams as RelativeLayout.LayoutParams).width =
            DensityUtil.getScreenWidth() - DensityUtil.dpToPx(64) - DensityUtil.dpToPx(35)*5

        binding.sbMoreBurts.setOnClickListener { clickMore() }

        binding.bannerGoods.apply {
            // Auto-advances the banner every 4000 ms.
            setLoopTime(4000)
            setIndicator(MyCircleIndicator(context))  // 关键：设置Indicator实例

            val ubtPageTag = NavHelper.getUbtPage(this@HomeBurstGoodsCell)?.getPageKey() ?: ""
            setAdapter(ItemBurstGoodsBannerAdapter(ubtPageTag, listener, object : ItemBurstGoodsBannerAdapter.TitleProvider {
                override fun getTitle(): String {
                    // Read at call time, so banner items show the subtitle of whichever tab is
                    // selected then, or "" if the index is out of range.
                    return listener.getBurstTitleList().getOrNull(currentTab)?.subTitle ?: ""
                }
            }))
            setIndicatorSelectedColor(ColorUtil.getColor(R.color.colorEF3867))
            setIndicatorNormalColor(ColorUtil.getColor(R.color.colorF0F0F0))
            setIndicatorMargins(
                IndicatorConfig.Margins(
                    0,
                    0,
                    0,
                    DensityUtil.dpToPx(10)
                )
            )

            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(ipos: Int, p1: Float, p2: Int) {
                }

                override fun onPageSelected(position: Int) {
                    try {
                        // Keeps the thumbnail strip in step with the banner. From position 4 up to
                        // itemCount-2 it scrolls one ahead, so with 10 items, position 6 scrolls
                        // to 7. For positions 1..5 not covered by that, it scrolls back one when
                        // position is below the banner's currentItem (and currentItem > 1);
                        // otherwise it jumps straight to the position.
                        if(position>=4&&position<=binding.bannerGoods.adapter.itemCount-2)binding.burstGoodsRecyclerView.smoothScrollToPosition(position+1)
                        else if(position in 1..5){
                            if(position<binding.bannerGoods.currentItem&&binding.bannerGoods.currentItem>1){
                                binding.burstGoodsRecyclerView.smoothScrollToPosition(position-1)
                            }else{
                                binding.burstGoodsRecyclerView.scrollToPosition(position)
                            }
                        }else{
                            binding.burstGoodsRecyclerView.scrollToPosition(position)
                        }
                    }catch (e:Exception){}
                    val selectPosition = position
                    // Highlights the matching thumbnail; this is skipped if the strip has no
                    // ItemBurstImageAdapter yet.
                    binding.burstGoodsRecyclerView.getAdapter()?.let {
                        (it as? ItemBurstImageAdapter)?.setSelectedPosition(selectPosition)
                    }
                }

                override fun onPageScrollStateChanged(p0: Int) {}
            })
        }

        return binding.root
    }

    private fun addTabView(binding: CellHomeBurstGoodsContentBinding) {
        val llp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val tabBinding = CellHomeBurstGoodsTabBinding.inflate(LayoutInflater.from(context))
        // Tabs share the width evenly, up to 4 per screen. With 1080px at 3x and 4 or more titles:
        // (1080 - 72) / 4 = 252px each. Callers add tabs only when the title list is non-empty.
        val itemCount = if(listener.getBurstTitleList().size < 4) listener.getBurstTitleList().size else 4
        llp.width = (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(24))/itemCount
        binding.llTabLayout.addView(tabBinding.root, llp)
    }

    override fun dividerShowType(sectionPosition: Int): DividerInterface.ShowType {
        return DividerInterface.ShowType.NONE
    }

    override fun getSectionCount(): Int {
        // With no burst data the section count is 0, so the cell is not shown at all.
        return if (listener.getBurstList().isNotEmpty()) 1 else 0
    }

    override fun getRowCount(sectionPosition: Int): Int = 1

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int = 0

    override fun getViewTypeCount(): Int = 1

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        // tab未切换且无需刷新时跳过
        if(currentTab != lastTab || tabViewModel.burstEnabled.value!!){
            // Clears the refresh request. postValue applies on the main thread later, not
            // immediately.
            tabViewModel.burstEnabled.postValue(false)
            view?.let { cellView ->
                val binding = CellHomeBurstGoodsContentBinding.bind(cellView)

                val tabSize = listener.getBurstTitleList().size
                // Falls back to the first tab if the tab count shrank. For example, currentTab 3
                // with 2 tabs becomes 0.
                currentTab = if(currentTab > tabSize - 1) 0 else currentTab
                lastTab = currentTab

                // Makes the child count cover every title. Extra children are hidden rather than
                // removed, and the loop below re-shows any hidden ones that are needed again.
                if(binding.llTabLayout.childCount < tabSize) {
                    while (binding.llTabLayout.childCount < tabSize) addTabView(binding)
                }else if(binding.llTabLayout.childCount > tabSize) {
                    for (i in 0 until binding.llTabLayout.childCount) {
                        if(i > tabSize - 1) {
                            val child = binding.llTabLayout.getChildAt(i)
                            child.visibility = View.GONE
                        }
                    }
                }
                for (i in 0 until tabSize) {
                    val child = binding.llTabLayout.getChildAt(i)
                    if(null != child && child.visibility == View.GONE)
                        child.visibility = View.VISIBLE
                }

                // bindTabs expects at least list.size children in llTabLayout, which the steps
                // above ensure.
                bindTabs(
                    binding,
                    listener.getBurstTitleList(),
                    currentTab
                ) {
                    // A new index makes currentTab differ from lastTab, so the recursive
                    // updateView rebinds. Clicking the already selected tab does nothing unless
                    // burstEnabled is true.
                    currentTab = it
                    updateView(view, sectionPosition, rowPosition, parent)
                }

                // getBurstTotalCount and getBurstList must each hold an entry at currentTab, in
                // step with the title list.
                val totalCount = listener.getBurstTotalCount()[currentTab]
                binding.sbMoreBurts.text = "查看更多(${totalCount}款)"

                val tabData = listener.getBurstList()[currentTab]
                // 在updateView中更新数据
                val imageAdapter = ItemBurstImageAdapter(PprCallback(binding)).apply {
                    // 预先生成数据列表
                    val burstImageList = mutableListOf<String>().apply {
                        tabData.forEach {
                            // Each banner page is a list of models, and its thumbnail is the first
                            // model's image, so every page must be non-empty.
                            add(it[0].imageUrl)
                        }
                    }
                    setList(burstImageList)
                }
                // A fresh adapter is set on every rebind, which also drops the previous thumbnail
                // selection.
                binding.burstGoodsRecyclerView.adapter = imageAdapter

                // Auto-play is stopped while the data is swapped, then restarted once position 1
                // is shown and the strip is back at 0.
                binding.bannerGoods.stop()
                // 更新所有Banner数据
                binding.bannerGoods.apply {
                    (adapter as BannerAdapter<List<HomeBurstGoodsModel>, *>).apply {
                        setDatas(tabData)
                    }
                    // 重置位置和重新开始
                    setCurrentItem(
                        1,
                        false
                    )
                }
                binding.burstGoodsRecyclerView.smoothScrollToPosition(0)
                binding.bannerGoods.start()
            }
        }
    }

    /**
     * The host fragment implements this to supply the parallel data lists and to handle navigation
     * for details, sharing and the "more" list.
     */
    interface BurstListener {
        fun startBurstDetails(model: HomeBurstGoodsModel)
        fun startBurstShare(model: HomeBurstGoodsModel)
        fun startMoreBurst(title: String?)
        fun getBurstList(): List<List<List<HomeBurstGoodsModel>>>
        fun getBurstTitleList(): List<HomeBurstTabModel>
        fun getBurstTotalCount(): List<Int>
        fun isRoleNameB(): Boolean
        fun getFragment(): Fragment
    }

    /**
     * Records the click under this cell's pageId before navigating.
     */
    fun clickMore(){
        UbtManger.trackClick("3.72.73.0", pageId)
        openMoreBurst()
    }

    /** 打开爆款商品列表页 */
    private fun openMoreBurst() {
        // Passes the selected tab's title, or null if currentTab is out of range.
        listener?.startMoreBurst(listener.getBurstTitleList().getOrNull(currentTab)?.title)
    }

    // 绑定tab数据和点击事件
    private fun bindTabs(
        binding: CellHomeBurstGoodsContentBinding,
        list: List<HomeBurstTabModel>,
        currentIndex: Int,
        onTabClick: (Int) -> Unit
    ) {
        // 处理选中状态变化...
        for (i in list.indices) {
            val view = binding.llTabLayout.getChildAt(i)

            // The local binding shadows the content binding and refers to the tab view at index i.
            val binding = CellHomeBurstGoodsTabBinding.bind(view)
            binding.tvTitle.paint.isFakeBoldText = true

            // The selected tab gets a red title and a red-filled subtitle badge with white text;
            // the other tabs get grey text and a transparent badge.
            if (currentIndex == i) {
                binding.tvTitle.setTextColor(ColorUtil.getColor(R.color.colorFF0F27))
                binding.tvSubtitle.shapeBuilder?.let { itt ->
                    itt.setSolidColor(ColorUtil.getColor(R.color.colorFF0F27))
                    itt.into(binding.tvSubtitle)
                }
                binding.tvSubtitle.setTextColor(ColorUtil.getColor(R.color.white))
            }else{
                binding.tvTitle.setTextColor(ColorUtil.getColor(R.color.color333333))
                binding.tvSubtitle.shapeBuilder?.let { itt ->
                    itt.setSolidColor(Color.TRANSPARENT)
                    itt.into(binding.tvSubtitle)
                }
                binding.tvSubtitle.setTextColor(ColorUtil.getColor(R.color.color999999))
            }

            val model = list[i]
            binding.tvTitle.text = model.title

            if(model.subTitle.isNullOrEmpty()){
                // INVISIBLE keeps the subtitle's space, so tabs with and without subtitles keep
                // the same height.
                binding.tvSubtitle.visibility = View.INVISIBLE
                binding.tvSubtitle.text = ""
            }else{
                binding.tvSubtitle.visibility = View.VISIBLE
                binding.tvSubtitle.text = model.subTitle
            }

            // The last tab has no divider after it.
            if(i == list.size - 1)
                binding.vDivider.visibility = View.GONE
            else
                binding.vDivider.visibility = View.VISIBLE

            // The listener is replaced on each bind and captures this tab's index.
            view.setOnClickListener {
                onTabClick(i)
            }
        }
    }

    private class PprCallback(private val binding: CellHomeBurstGoodsContentBinding) :
        ItemBurstImageAdapter.OnItemClickListener2 {
        override fun onItemClick(position: Int) {
            // Thumbnail index n maps to banner position n + 1, the same offset as the reset to
            // item 1 in updateView.
            binding.bannerGoods.setCurrentItem(position + 1)
        }
    }

}
