/*
 * Loads an activity's category summaries, wraps each category's spec buttons into rows that fit
 * the screen width, and holds the tab, fold and selection state that the cell reads through its
 * Listener getters. onCreate fetches the summaries in a coroutine, measures every spec label with
 * an off-screen ShapeButton, and replaces mCategoryList with the wrapped rows. Click callbacks
 * from the cell change that state and the specs' select flags, then ask hostCellManager to redraw.
 * Tab and spec clicks also publish a [specName, frontCategoryId] pair under "ActivityDetailsSpecs"
 * on the whiteBoard.
 */
package com.pellalix.niItem.brand_detail.agent

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.allen.library.shape.ShapeButton
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.brand_detail.cell.ActivityDetailsSkuCell
import com.pellalix.niitem.R
import com.pellalix.viewmodel.business.bean.AllSummariesCellModel
import com.pellalix.viewmodel.business.bean.SummariesCategoryCellModel
import com.pellalix.viewmodel.business.bean.SummariesItemCellModel
import com.pellalix.viewmodel.business.bean.SummariesSpecModel
import com.evdalin.common.shield.agent.NBaseLightAgent

import app.placeorder.colors.DensityUtil
import app.placeorder.colors.ColorUtil
import app.api.ActivityApi

import kotlinx.coroutines.launch

class ActivityDetailsSkuAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<ActivityDetailsSkuCell>(fragment, bridge, pageContainer),
    ActivityDetailsSkuCell.Listener {
    /**
     * Toggled by the footer's show-more click and reset to false on every tab change.
     */
    private var mShowMore = false
    private var mUnfold = false
    /**
     * Not range-checked: every read goes through getOrNull, so an out-of-range tab yields no rows,
     * no name and no publish.
     */
    private var mTabIndex = 0
    /**
     * Refilled in place by clear and addAll, so the list handed out by getCategoryList stays the
     * same object across reloads.
     */
    private val mCategoryList = mutableListOf<SummariesCategoryCellModel>()

    /** Measures the width of this button when showing [tv]. */
    private fun ShapeButton.measureSpec(tv: String): Int {
        // Leaves the last measured label on the button, which only matters because the same button
        // is reused for every spec.
        text = tv
        // UNSPECIFIED in both directions measures the natural size of the label plus padding,
        // ignoring any parent limits.
        measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return measuredWidth
    }

    override fun getCategoryList(): List<SummariesCategoryCellModel> {
        return mCategoryList
    }

    override fun getTabIndex(): Int {
        return mTabIndex
    }

    override fun isUnfold(): Boolean {
        return mUnfold
    }

    override fun getSkuName(): String {
        // Folds over the current tab's rows, and within each row over its specs, so the last
        // selected spec wins. The result is formatted the same way as the measured labels, and is
        // empty when nothing is selected or the tab does not exist. onSkuButtonOnClick keeps at
        // most one spec selected.
        return mCategoryList.getOrNull(mTabIndex)?.itemCellList?.foldIndexed("") { n, acc, value ->
            val innerSku = value.specs.foldIndexed("") { innerIndex, skuName, model ->
                if(model.select) {
                    "${model.spec.specName.orEmpty()}(${model.spec.spuCount.orEmpty()}款)"
                } else {
                    skuName
                }
            }
            if(innerSku.isEmpty()){
                acc
            } else {
                innerSku
            }
        }.orEmpty()
    }

    fun notifyGoodsRefresh(specName: String, frontCategoryId: String) {
        // Writes under the same key and format as the click handlers, but does not request a
        // redraw.
        whiteBoard.putStringArrayList(
            "ActivityDetailsSpecs",
            arrayListOf(
                specName,
                frontCategoryId
            )
        )
    }

    override fun showMore(): Boolean {
        return mShowMore
    }

    override fun initCellInterface(): ActivityDetailsSkuCell {
        return ActivityDetailsSkuCell(context, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launch {
            // A missing fragment or argument falls back to "0".
            val id = fragment?.arguments?.getString("activityId")?: "0"
            ActivityApi.fetchActivitySummaries(id).apply {
                if(isSuccess){
                    val categories = result?.categories.orEmpty()
                    // Shows the footer divider only when there is at least one category.
                    dividerNeedLastFooter(categories.isNotEmpty())
                    if(categories.isNotEmpty()) {
                        // Temporary parent for the measuring button; it is never shown, and its
                        // children are removed once wrapping is done.
                        val frameLayout = FrameLayout(context)
                        // Given the 10dp side padding and 26dp shape height so that measured
                        // widths include the padding.
                        val buttonMeasure = ShapeButton(context).apply button@{
                            setPadding(DensityUtil.dpToPx(10), 0, DensityUtil.dpToPx(10), 0)
                            gravity = Gravity.CENTER
                            shapeBuilder?.apply {
                                setSolidColor(ColorUtil.getColor(R.color.colorF7F7F7))
                                setSizeHeight(DensityUtil.dpToPx(26))
                                setCornersRadius(DensityUtil.dpToPxF(16F))
                                setShapeType(0)
                                into(this@button)
                            }
                        }
                        frameLayout.addView(buttonMeasure)
                        val newCategoryList = categories.map { category ->
                            val list = mutableListOf<SummariesItemCellModel>()
                            // Row budget is the screen width minus 10dp, and each spec costs its
                            // label width plus a 10dp gap.
                            val width = DensityUtil.getScreenWidth() - DensityUtil.dpToPx(10)
                            var currentWidth = 0
                            var tmp = mutableListOf<SummariesSpecModel>()
                            // Wrap the specs into rows that fit into the available width
                            category.specs.orEmpty().forEachIndexed { index, spec ->
                                val w = buttonMeasure.measureSpec(
                                    "${spec.specName.orEmpty()}(${spec.spuCount.orEmpty()}款)"
                                ) + DensityUtil.dpToPx(10)
                                // Example with a budget of 1070 and spec costs of 500, 500 and
                                // 200: the running totals are 500 and then 1000, so a and b go
                                // into tmp. Adding c gives 1200, which is at least 1070, so the
                                // row [a, b] is emitted and c starts a new row at 200. Because c
                                // is the last spec, [c] is emitted as well.
                                currentWidth += w
                                if(currentWidth >= width) {
                                    // A spec that overflows an empty row gets a row of its own,
                                    // and the next row starts from zero width.
                                    if(tmp.isEmpty()) {
                                        list.add(SummariesItemCellModel(listOf(),listOf(SummariesSpecModel(false, spec))))
                                        tmp =mutableListOf()
                                        currentWidth = 0
                                    } else {
                                        list.add(SummariesItemCellModel(listOf(),tmp))
                                        tmp = mutableListOf<SummariesSpecModel>()
                                        // The overflowing spec opens the new row, so its cost
                                        // seeds the running width.
                                        currentWidth = 0 + w
                                        tmp.add(SummariesSpecModel(false, spec))
                                        // The last spec has to flush the pending row, because
                                        // there is no later overflow to emit it.
                                        if(index == category.specs?.size?.minus(1)){
                                            list.add(SummariesItemCellModel(listOf(),tmp))
                                        }
                                    }
                                } else {
                                    tmp.add(SummariesSpecModel(false, spec))
                                    if(index == category.specs?.size?.minus(1)){
                                        list.add(SummariesItemCellModel(listOf(),tmp))
                                    }
                                }
                            }
                            SummariesCategoryCellModel(
                                category,
                                list
                            )
                        }
                        AllSummariesCellModel(newCategoryList)
                        // Rows are published only after all categories are wrapped, so the cell
                        // never sees a half-built list.
                        mCategoryList.apply {
                            clear()
                            addAll(newCategoryList)
                        }
                        frameLayout.removeAllViews()
                        // The cell rebuilds from the getters, so a redraw is needed after every
                        // state change.
                        hostCellManager?.notifyCellChanged()
                    }
                }
            }
        }
    }

    override fun onFootShowMoreOnClick() {
        mShowMore = !mShowMore
        hostCellManager?.notifyCellChanged()
    }

    override fun onFootUnfoldOnClick() {
        mUnfold = !mUnfold
        hostCellManager?.notifyCellChanged()
    }

    /**
     * Switching tabs collapses the show-more and unfold state.
     */
    override fun onHeadTabOnClick(index: Int) {
        mTabIndex = index
        mShowMore = false
        mUnfold = false
        // mTabIndex has already been updated, so this clears the select flags of the newly chosen
        // tab.
        mCategoryList.getOrNull(getTabIndex())?.apply {
            itemCellList?.forEach { c ->
                c.specs.forEachIndexed { _, n ->
                    n.select = false
                }
            }
        }
        mCategoryList.getOrNull(index)?.apply {
            // An empty spec name means the tab's whole category is requested, with no spec filter.
            whiteBoard.putStringArrayList(
                "ActivityDetailsSpecs",
                arrayListOf(
                    "",
                    category.frontCategoryId.orEmpty()
                )
            )
        }
        hostCellManager?.notifyCellChanged()
    }

    override fun onSkuButtonOnClick(rowPosition: Int, index: Int, specModel: SummariesSpecModel) {
        // Captured before the loop changes the flags: a click on the selected spec clears every
        // flag, and any other click sets only the clicked row and index, e.g. (1, 2), true.
        val select = specModel.select
        mCategoryList.getOrNull(getTabIndex())?.apply {
            itemCellList?.forEachIndexed { rIndex, c ->
                c.specs.forEachIndexed { sIndex, n ->
                    if(select){
                        n.select = false
                    } else {
                        n.select = rIndex == rowPosition && sIndex == index
                    }
                }
            }
        }
        // On deselect, publishes an empty spec name so listeners fall back to the whole category.
        if(select){
            whiteBoard.putStringArrayList(
                "ActivityDetailsSpecs",
                arrayListOf(
                    "",
                    mCategoryList.getOrNull(getTabIndex())?.category?.frontCategoryId.orEmpty()
                )
            )
        } else {
            whiteBoard.putStringArrayList(
                "ActivityDetailsSpecs",
                arrayListOf(
                    specModel.spec.specName.orEmpty(),
                    mCategoryList.getOrNull(getTabIndex())?.category?.frontCategoryId.orEmpty()
                )
            )
        }
        // Redraws so the cell shows the new selection.
        hostCellManager?.notifyCellChanged()
    }
}
