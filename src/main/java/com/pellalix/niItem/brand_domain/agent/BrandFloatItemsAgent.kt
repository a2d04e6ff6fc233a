/*
 * Drives a product-list cell on a brand venue page: it waits for a BrandVenueActivityListModel on
 * the white board under "ActivityList", then fetches products page by page from BrandVenueApi and
 * pairs them two per row. checkDataAndUpdateCell flattens attribute filter rows, fold controls,
 * product pairs and end markers into mData, which the cell reads through `data`. FloatItemAdapter
 * callbacks change selection state (attribute, category tab, fold mode) and either rebuild mData
 * or refetch page 1. getProductList mutates shared paging state (mPageNum, mHasMore, attrList,
 * mShowLinesMode), so callers set mPageNum first, then call addPairList and
 * checkDataAndUpdateCell, in that order.
 */
package com.pellalix.niItem.brand_domain.agent

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.api.BrandVenueApi
import app.session.UserSessionManager
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import brand.venue.theme.BrandVenueRedTheme
import brand.venue.theme.CouponButtonTheme
import app.ext.startFragment
import com.allen.library.shape.ShapeButton
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.agentsdk.manager.SectionRecyclerCellManager
import com.dianping.shield.entity.PageDividerThemeParams
import com.pellalix.niItem.brand_domain.adapter.FloatItemAdapter
import com.pellalix.niItem.brand_domain.cell.BrandFloatItemCell
import com.pellalix.niItem.brand_domain.view.NestedScrollLayout2
import com.pellalix.niitem.R
import com.pellalix.viewmodel.business.bean.DelegateBrandMultiFloatModel
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.BrandVenueActivityListModel
import com.pellalix.viewmodel.business.model.BrandVenueAllAttr
import com.pellalix.viewmodel.business.model.BrandVenueFrontCategory
import com.pellalix.viewmodel.business.model.BrandVenueHotGood
import com.evdalin.common.view.StateView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BrandFloatItemsAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : BrandDomainBaseAgent<BrandFloatItemCell>(fragment, bridge, pageContainer), BrandFloatItemCell.IbrandFloat {

    /**
     * Values of mShowLinesMode; the toggle flips between them only while the mode is non-zero,
     * that is while there are more than three attribute rows.
     */
    companion object {
        private const val SHRINK = 1
        private const val EXPAND = 2
    }
    /**
     * Filled from UserSessionManager.isAgentRole() when the activity list arrives and reported to
     * the adapter through isRoleNameB.
     */
    private var isRoleB: Boolean = false
    // 0: no fold control, SHRINK: first three rows only, EXPAND: all rows
    private var mShowLinesMode: Int = 0

    /**
     * Read from the "venueType" argument; values below 4 switch the request source to "home".
     */
    private var promotionType: Int = 1
    private var categoryId: String = ""

    /**
     * Attribute chips grouped into width-fitting rows by splitSkuRow, each row wrapped as a type 2
     * model; rebuilt only when page 1 is fetched.
     */
    private val attrList: ArrayList<DelegateBrandMultiFloatModel> = ArrayList()

    /**
     * Products two per row; only the last pair may have a null second, which the next page fills
     * first.
     */
    private val mProductPairList : ArrayList<DelegateBrandMultiFloatModel> = ArrayList()
    /**
     * Becomes false only after a successful fetch returns no items; a failed fetch sets it back to
     * true.
     */
    private var mHasMore = true
    private val mData = ArrayList<DelegateBrandMultiFloatModel>()
    private var loadMoreJob: Job? = null
    /**
     * When true the whole attribute section collapses into a single type 1 row.
     */
    private var isHeadFold: Boolean = false
    private var stateView: StateView? = null
    /**
     * Index 0 is the blank entry inserted at the head of mFrontCategorys, so it sends an empty
     * tag.
     */
    override var selectedFrontCategoryIndex: Int = 0
    /**
     * Next page to request; reset to 1 by both refresh paths and advanced only after a successful
     * fetch.
     */
    private var mPageNum = 1
    private var mIsForRefresh = true
    private var source: String = "list"
    private var mHasLoadFront = false

    /**
     * Selected attribute; its name goes into the request as the colour filter.
     */
    private var mAttr : BrandVenueAllAttr? = null
    override val itemAdapterListener = object : FloatItemAdapter.ItemActionListener {
        // Unfolding only rebuilds mData from cached rows; nothing is refetched.
        override fun onSkuHeaderClick() {
            isHeadFold = false
            checkDataAndUpdateCell()
        }

        override fun onItemClick(goods: BrandVenueHotGood) {
            val bundle = Bundle()
            bundle.putString("activityId", goods.activityId)
            bundle.putString("itemId", goods.goodsId)
            this@BrandFloatItemsAgent.startFragment("/item/detail", bundle)
        }

        override fun onMoreSizesClick() {
            if(mShowLinesMode != 0){
                mShowLinesMode = if(mShowLinesMode == SHRINK) EXPAND else SHRINK
                checkDataAndUpdateCell()
            }
        }

        override fun onCollapseClick() {
            isHeadFold = true
            checkDataAndUpdateCell()
        }

        // Passing false keeps the new selection and the fold mode while page 1 is refetched.
        override fun onSkuSelected(attr: BrandVenueAllAttr?) {
            mAttr = attr
            refreshProductItem(false)
        }

        override fun onProductForward(goods: BrandVenueHotGood) {
            if(UserSessionManager.isLoggedIn() ) {
                val bundle = Bundle()
                bundle.putBoolean("isActivity", false)
                bundle.putString("activityId", goods.activityId)
                bundle.putString("itemId", goods.goodsId)
                this@BrandFloatItemsAgent.startFragment("/share/activity", bundle)
            } else {
                this@BrandFloatItemsAgent.startFragment("/login/login")
            }
        }

        // Moves to the next tab and refetches with needClearAttr true, dropping the selected
        // attribute and fold mode. An index past the last tab reaches getProductList as an empty
        // tag through getOrNull.
        override fun onNextCategoryClick() {
            selectedFrontCategoryIndex += 1
            LogUtil.instance.logMessage("nextCategory: $selectedFrontCategoryIndex")
            refreshProductItem(true)
        }

        override fun getSelectedAttr(): BrandVenueAllAttr? {
            return mAttr
        }

        override fun isRoleNameB(): Boolean {
            return isRoleB
        }
    }

    /**
     * Returns the array itself, not a copy, so writes by the cell change the next request: index 1
     * is the order type, 2 the price sort and 3 the stock sort; index 0 is not read here.
     */
    override val sortAttr: Array<Int>
        get() = mSortAttr

    private val mFrontCategorys :  ArrayList<BrandVenueFrontCategory> = ArrayList<BrandVenueFrontCategory>()
    private val mSortAttr : Array<Int> = arrayOf(1, 0, 0, 0)

    override val theme : CouponButtonTheme
    get() {
        return mTheme ?: BrandVenueRedTheme()
    }

    override val data: ArrayList<DelegateBrandMultiFloatModel>
    get() = mData

    override fun initCellInterface(): BrandFloatItemCell {
        return BrandFloatItemCell(context, this)
    }

    /**
     * Appends products as pairs, first completing a dangling pair. Example: last pair (A, null)
     * and list [B, C, D] gives (A, B) then (C, D); with [B, C] it gives (A, B) then (C, null). The
     * first element is removed from the caller's list when it completes a pair.
     */
    private fun addPairList(list : MutableList<BrandVenueHotGood>) {
        if(list.isEmpty())
            return

        val lastItem = mProductPairList.lastOrNull()
        val pair = lastItem?.productPair
        if(pair != null && pair.second == null) {
            val second = list.removeAt(0)
            val newPair = Pair(pair.first , second)
            // The last entry is replaced with a new type 0 model rather than modified.
            mProductPairList[mProductPairList.size - 1] =  DelegateBrandMultiFloatModel(0, newPair)
        }

        if(list.isEmpty())
            return

        val put = ArrayList<Pair<BrandVenueHotGood, BrandVenueHotGood?>>()
        var first : BrandVenueHotGood? = null
        // `first` holds an unpaired item; every second item closes the pair, and an odd leftover
        // becomes (item, null) below.
        for(item in list) {
            if (first == null) {
                first = item
                continue
            }
            put.add(Pair(first, item))
            first = null
        }
        if(first != null) {
            put.add(Pair(first, null))
        }
        mProductPairList.addAll(put.map{ DelegateBrandMultiFloatModel(0, it) })
    }

    override fun hasLoadFront(): Boolean {
        return mHasLoadFront
    }

    override fun hasMoreItems(): Boolean {
        return mHasMore
    }

    override val isForRefresh: Boolean
    get() = mIsForRefresh

    override val categoryTabs: List<BrandVenueFrontCategory>
    get() = mFrontCategorys

    /**
     * Exposes the host cell manager only when it is a SectionRecyclerCellManager, otherwise null.
     */
    val parentLayoutMager : SectionRecyclerCellManager?
        get() {
            val manager = hostCellManager
            return if(manager is SectionRecyclerCellManager) {
                manager
            } else {
                null
            }
        }

    /**
     * Requests page mPageNum with a page size of 20, using the sort array, the category tag and
     * the attribute name, and returns an empty list on failure.
     */
    suspend fun getProductList() : java.util.ArrayList<BrandVenueHotGood> {
        val orderType = mSortAttr[1].toString()
        val priceSort = mSortAttr[2].toString()
        val stockSort = mSortAttr[3].toString()
        val tag = if(selectedFrontCategoryIndex == 0) "" else (mFrontCategorys.getOrNull(selectedFrontCategoryIndex)?.id ?: "")
        val colorName = mAttr?.name ?: ""

        val result = BrandVenueApi.instance.fetchVenueProductList(categoryId, source,
            priceSort, orderType, stockSort, colorName, tag, mPageNum, 20)

        val items = java.util.ArrayList<BrandVenueHotGood>()
        if (result.isSuccess) {
            // 在第一页的情况下填充筛选数据
            val loadAttr = mPageNum == 1
            mIsForRefresh = loadAttr
            if(loadAttr) {
                val attr = result.result?.attr
                if (attr != null && attr.isNotEmpty()) {
                    val rows = splitSkuRow(attr)
                    attrList.clear()
                    attrList.addAll(rows.mapIndexed { _, row -> DelegateBrandMultiFloatModel(
                        2, null, 0, row)
                    })
                } else {
                    attrList.clear()
                }
                // With more than three rows, a mode already chosen survives a refetch, and 0
                // starts at SHRINK. Example: 5 rows and mode EXPAND stay EXPAND, while 5 rows and
                // mode 0 become SHRINK; 3 rows always give 0.
                mShowLinesMode = if(attrList.size > 3) {
                    if(mShowLinesMode == 0) SHRINK else mShowLinesMode
                } else {
                    0
                }
            }

            mPageNum++
            val itemList = result.result?.productList
            if (itemList != null && itemList.isNotEmpty()){
                items.addAll(itemList)
            }
            // A short final page still counts as "more"; the list only ends once a page comes back
            // empty.
            mHasMore = items.isNotEmpty()
        } else {
            // Leaves mPageNum unchanged, so the next loadMore asks for the same page again.
            mHasMore = true
        }
        return items
    }

    /**
     * Appends the next page; the job is kept so refreshProductItem can cancel it.
     */
    override fun loadMore() {
        loadMoreJob = launch {
            LogUtil.instance.logMessage("loadMore: ")
            val data = getProductList()
            addPairList(data)
            checkDataAndUpdateCell()
        }
    }

    override fun refreshProductItem(needClearAttr: Boolean) {
        // Cancelling stops an in-flight page from being appended after the list is reset, provided
        // the request suspends cancellably.
        loadMoreJob?.cancel()
        launch {
            if(needClearAttr) {
                mAttr = null
                mShowLinesMode = 0
            }
            subscribeLoading {
                mPageNum = 1
                val data = getProductList()
                // Cleared only after the new page arrives, so old rows stay in mData while
                // loading.
                mProductPairList.clear()
                addPairList(data)
                // Publishes the raw first page to the white board under "productItems".
                whiteBoard?.putParcelableArrayList("productItems", data)
                checkDataAndUpdateCell()
            }
        }

    }

    /**
     * Builds mData from scratch: either the fold row (type 1) or the attribute rows plus a toggle
     * row (type 3) carrying the mode, then the product pairs, then an end marker. Example: 5 rows
     * in SHRINK, 3 pairs, no more data, tab 0 of 3 gives 3 + 1 + 3 + 1 = 8 entries.
     */
    fun checkDataAndUpdateCell() {
        mData.clear()
        if(attrList.isNotEmpty()) {
            if(isHeadFold) {
                mData.add(DelegateBrandMultiFloatModel(1))
            } else {
                if(mShowLinesMode == SHRINK) {
                    // subList(0, 3) relies on SHRINK being set only when attrList has more than
                    // three rows.
                    mData.addAll(attrList.subList(0, 3))
                } else {
                    mData.addAll(attrList)
                }
                mData.add(DelegateBrandMultiFloatModel(3, null, mShowLinesMode))
            }
        }
        mData.addAll(mProductPairList)
        if(!mHasMore) {
            LogUtil.instance.logMessage("checkDataAndUpdateCell: $selectedFrontCategoryIndex ${mFrontCategorys.size - 1}")
            // Type 5 marks the last tab and type 4 means another tab follows; with no tabs, size -
            // 1 is -1, so type 5 is chosen.
            if(selectedFrontCategoryIndex >= mFrontCategorys.size- 1) {
                mData.add(DelegateBrandMultiFloatModel(5))
            } else {
                mData.add(DelegateBrandMultiFloatModel(4))
            }
        }
        hostCellManager?.notifyCellChanged()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableRefresh = true
        val fragment = fragment
        if(fragment != null && fragment.arguments != null) {
            promotionType = fragment.arguments?.getInt("venueType", 1) ?: 1
            categoryId = fragment.arguments?.getString("venueId") ?: ""
            source = if(promotionType < 4) "home" else "list"
        }

        // Each ActivityList model resets the tabs, adding the blank "all" entry only when
        // categories exist, then reloads page 1 for tab 0.
        val subscription = whiteBoard?.getObservable("ActivityList")?.subscribe {
            if(it is BrandVenueActivityListModel) {
                mHasLoadFront = true
                // Falls back to 0 as the colour when no theme is set.
                containerFragment?.setToolbarColor(mTheme?.textColor ?: 0)
                mFrontCategorys.clear()

                val categorys = it.frontCategorys ?: emptyList()
                if (categorys.isNotEmpty()) {
                    mFrontCategorys.add(BrandVenueFrontCategory("", ""))
                    mFrontCategorys.addAll(categorys)
                }
                isRoleB = UserSessionManager.isAgentRole()
                hostCellManager?.notifyCellChanged()

                launch {
                    mPageNum = 1
                    selectedFrontCategoryIndex = 0
                    val items = getProductList()

                    mProductPairList.clear()
                    whiteBoard?.putParcelableArrayList("productItems", items)

                    addPairList(items)
                    checkDataAndUpdateCell()
                }
            }
        }
        subscription?.let {
            mSubscriptionList.add(it)
        }
        // The agent's own load-more flag is off; more pages come only through loadMore.
        enableLoadMore = false
        feature.setPageDividerTheme(PageDividerThemeParams.needLastFooter(false))
    }

    /**
     * The three register methods hand views to the refresh container only when it is a
     * NestedScrollLayout2; otherwise the view is ignored.
     */
    override fun registerContent(root: View) {
        val container = getRefreshViewContainer()
        if(container != null && container is NestedScrollLayout2) {
            container.setChildView(root)
        }
    }

    override fun registerCategoryView(root: RecyclerView) {
        val container = getRefreshViewContainer()
        if(container != null && container is NestedScrollLayout2) {
            container.setCategoryView(root)
        }
    }

    override fun registerMainChild(root: RecyclerView) {
        val container = getRefreshViewContainer()
        if(container != null && container is NestedScrollLayout2) {
            container.setChildMainView(root)
        }
    }

    /**
     * The new StateView is attached to the refresh container's parent before the old one is
     * dismissed.
     */
    private fun injectStateView(stateView: StateView?){
        val old = this.stateView
        this.stateView = stateView

        getRefreshViewContainer()?.let {
            val parentRootView = it.parent
            if (parentRootView != null && parentRootView is ViewGroup){
                this.stateView?.attachTo(parentRootView)
            }
        }

        old?.dismiss()
    }

    /**
     * Returns the button's natural width for the given text, measured with no size constraint.
     */
    private fun measureSpec(button : ShapeButton, tv: String) : Int {
        button.text = tv
        button.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return button.measuredWidth
    }

    /**
     * Greedy line breaking: each chip costs its measured width plus 10dp, and a row closes once
     * the running total reaches the screen width minus 70dp. Example: with a limit of 290 and
     * chips of 100 each, the third chip makes 300, so [a, b] is emitted and c starts a new row at
     * 100.
     */
    private fun splitSkuRow(specsList : List<BrandVenueAllAttr>) : List<List<BrandVenueAllAttr>> {
        if(specsList.isEmpty()) {
            return emptyList()
        }

        val context = context
        // A temporary FrameLayout holds the template button while measuring and is emptied before
        // returning.
        val tempRow = FrameLayout(context)
        val tempItem = ShapeButton(context)
        tempItem.textSize = 13f
        tempItem.setPadding(DensityUtil.dpToPx(15), 0 , DensityUtil.dpToPx(15), 0)
        tempItem.gravity = Gravity.CENTER

        val shape = tempItem.shapeBuilder
        if (shape != null) {
            shape.setSolidColor(ColorUtil.getColor(R.color.colorF7F7F7))
            shape.setSizeHeight(DensityUtil.dpToPx(28))
            shape.setCornersRadius(DensityUtil.dpToPxF(16f))
            shape.setShapeType(0)
            shape.into(tempItem)
        }

        tempRow.addView(tempItem)

        val output = ArrayList<List<BrandVenueAllAttr>>()
        val maxWidth = DensityUtil.getScreenWidth() - DensityUtil.dpToPx(20) - DensityUtil.dpToPx(50)
        var tempWidth = 0
        var tempCol = ArrayList<BrandVenueAllAttr>()
        for(item in specsList) {
            val value: String = item.name ?: ""
            val count: String = item.count ?: ""

            // The measured text is the name followed by the count in parentheses with a suffix, so
            // the width covers the whole label.
            val tv = "$value(${count}款)"
            val itemWidth = measureSpec(tempItem, tv) + DensityUtil.dpToPx(10)
            tempWidth += itemWidth
            if (tempWidth >= maxWidth) {
                if (tempCol.isEmpty()) { // 标签超长
                    // The chip gets a row to itself and the width resets to 0, so the next chip
                    // starts a fresh row.
                    tempWidth = 0
                    output.add(listOf(item))
                } else {
                    tempWidth = itemWidth
                    output.add(tempCol)
                    tempCol = ArrayList()
                    tempCol.add(item)
                }
            } else {
                tempCol.add(item)
            }
        }
        if (tempCol.isNotEmpty()) {
            output.add(tempCol)
        }
        tempRow.removeAllViews()
        return output
    }
}
