/*
 * Keeps the brand list posted on the whiteboard under Key_Brand_List, grouped into rows, and hands
 * the rows to the section. It also posts the chosen brand under Key_Brand, where
 * MaterialBrandDetailAgent picks it up. Each new list selects its first brand by itself and sets a
 * reset flag that the section reads and clears through needResetPosition and setNeedResetPosition.
 */
package com.pellalix.material.main_material.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.viewmodel.business.model.MainMaterialBrand
import com.evdalin.common.shield.agent.NBaseLightAgent
import app.placeorder.colors.averageAssignFixLength
import material.brand.cell.BrandListSection
import material.brand.cell.BrandListSection.BrandListListener

/**
 * 品牌列表
 */
class MaterialBrandListAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?,
) : NBaseLightAgent<BrandListSection>(fragment, bridge, pageContainer), BrandListListener {

    companion object {
        const val Key_Brand_List = "Key_Brand_List" // 品牌列表
        const val Key_Brand = "Key_Brand" // 品牌
    }

    /**
     * Rows of brands as grouped by averageAssignFixLength(2).
     */
    private val mBrandList = arrayListOf<List<MainMaterialBrand>>()
    private var mNeedResetPosition = false

    override fun initCellInterface(): BrandListSection = BrandListSection(context, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        whiteBoard?.getObservable(Key_Brand_List)?.subscribe { `object` ->
            if (`object` is ArrayList<*>) {
                // Only the outer type is checked; the elements are taken as MainMaterialBrand.
                val brandList = `object` as ArrayList<MainMaterialBrand>
                // Clearing first makes each post replace the rows, so reposting a list does not
                // duplicate them.
                mBrandList.clear()
                mBrandList.addAll(brandList.averageAssignFixLength(2)) // 每组2个元素
                // 品牌列表刷新完毕后，默认选中第一个
                if (mBrandList.isNotEmpty() && mBrandList.first().isNotEmpty()) {
                    // Posting the first brand makes the detail agent load it without a click; this
                    // is skipped for an empty list.
                    onBrandClick(0, mBrandList.first().first())
                }
                // 整体刷新
                setNeedResetPosition(true)
                hostCellManager?.notifyCellChanged()
            }
        }?.let { mSubscriptionList.add(it) }
    }

    /**
     * 点击品牌
     */
    override fun onBrandClick(position: Int, model: MainMaterialBrand) {
        // When opened from the main material page, MaterialBrandDescAgent reloads on every value
        // written here.
        whiteBoard?.putParcelable(Key_Brand, model)
    }

    override fun needResetPosition(): Boolean = mNeedResetPosition

    override fun setNeedResetPosition(status: Boolean) {
        mNeedResetPosition = status
    }

    override val materialBrandModelList: ArrayList<List<MainMaterialBrand>> get() = mBrandList

}
