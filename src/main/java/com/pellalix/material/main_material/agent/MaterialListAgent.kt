/*
 * Drives a material list. It listens on the whiteboard for select-all, batch download, batch
 * forward and brand change events. On a brand change it fetches that brand's materials, converts
 * each entry by its type code into a MaterialBean, and passes the list to the base class. The tab
 * indices recorded after each conversion let onSupportVisible rebuild from the cached model when a
 * selector has moved. refreshAllUI writes the select-all state and a count label back to the
 * whiteboard.
 */
package com.pellalix.material.main_material.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.api.MaterialRepository
import app.core.share.config.BrandTabSelector
import app.core.share.config.ItemTabSelector
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.nicommon.agent.CommonMaterialAgent
import com.pellalix.nicommon.agent.toBrandBean
import com.pellalix.nicommon.agent.toHotRobotBean
import com.pellalix.nicommon.agent.toImageBean
import com.pellalix.nicommon.agent.toItemBean
import com.pellalix.nicommon.agent.toRobotBean
import com.pellalix.nicommon.agent.toTextBean
import com.pellalix.nicommon.agent.toVideoBean
import com.pellalix.viewmodel.business.bean.MaterialBean
import com.pellalix.viewmodel.business.bean.MaterialCountBean
import com.pellalix.viewmodel.business.model.MainMaterialBrand
import com.pellalix.viewmodel.business.model.MaterialListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.functions.Action1

class MaterialListAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?,
) :
    CommonMaterialAgent(fragment, bridge, pageContainer) {
    /**
     * The last successful fetch result, kept so onSupportVisible can rebuild the list without
     * fetching again.
     */
    private var mMaterialListModel: MaterialListModel? = null

    /**
     * Stays -1 until the first conversion finishes, and onSupportVisible skips the comparison
     * while it is -1.
     */
    private var mBrandTabIndex = -1

    private var mItemTabIndex = -1

    /**
     * The in-flight fetch is cancelled before a new brand starts one, so a slow earlier response
     * cannot replace the newer brand's list.
     */
    private var mJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 全选
        whiteBoard?.getObservable(Key_Select_All_Material_List)?.subscribe(Action1{
            // Only String payloads trigger select-all, and any other payload is ignored.
            if (it is String) {
                selectAll()
                // Uses the same index -1 and blank bean call that follows every list rebuild.
                onItemSelect(-1, MaterialBean())
            }
        })?.let {
            mSubscriptionList.add(it)
        }

        // 批量下载
        whiteBoard?.getObservable(Key_Batch_Download)?.subscribe(Action1{
            // The check is false only for null, so any non-null emission starts the download.
            if (it is Any) {
                batchDownload()
            }
        })?.let {
            mSubscriptionList.add(it)
        }

        // 批量转发
        whiteBoard?.getObservable(Key_Batch_Forward)?.subscribe(Action1{
            if (it is Any) {
                batchShare()
            }
        })?.let {
            mSubscriptionList.add(it)
        }

        // 品牌切换
        whiteBoard?.getObservable(Key_Brand)?.subscribe(Action1{
            if (it is MainMaterialBrand) {
                mJob?.cancel()
                mJob = this@MaterialListAgent.launch {
                    // Null ids are sent as empty strings.
                    val result = MaterialRepository.fetchMaterialList(it.activityId ?: "",
                        it.merchantId ?: ""
                    )
                    // On failure the cached model and the shown list are left unchanged.
                    if (result.isSuccess) {
                        mMaterialListModel = result.result
                        transformMaterialAndRefreshUI(result.result)
                    }
                }
            }
        })?.let {
            mSubscriptionList.add(it)
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        launch {
            val brandSelectIndex = BrandTabSelector.getSelectIndex()
            val itemSelectIndex = ItemTabSelector.getSelectIndex()
            // For example, if the brand index was recorded as 2 and the selector now reports 3,
            // the list is rebuilt. If both indices are still -1, nothing happens.
            if ((-1 != mBrandTabIndex && brandSelectIndex != mBrandTabIndex)
                || (-1 != mItemTabIndex && itemSelectIndex != mItemTabIndex)
            ) {
                transformMaterialAndRefreshUI(mMaterialListModel)
            }
        }
    }

    override fun refreshAllUI() {
        launch {
            hostCellManager?.notifyCellChanged()
            val result: MaterialCountBean = calculationMaterialCount()
            whiteBoard?.putBoolean(Key_Select_All, result.isSelectAll())
            // With 3 of 10 items selected, the label is "全选3/10".
            whiteBoard?.putString(Key_Select_Count, "全选" + result.selectCount + "/" + result.allCount)
        }
    }

    suspend fun transformMaterialAndRefreshUI(materialListModel: MaterialListModel?) {
        val itemList = ArrayList<MaterialBean>()
        // The conversion runs on IO, and the list is then used back on the caller's context once
        // withContext returns.
        withContext(Dispatchers.IO) {
            materialListModel?.materialList?.forEach {
                // A null type becomes 0, which matches no branch, so that entry and any unknown
                // code are dropped.
                when (it.type ?: 0) {
                    1 -> itemList.add(toTextBean(it))
                    2 -> itemList.add(toImageBean(it))
                    3 -> itemList.add(toVideoBean(it))
                    4 -> itemList.add(toBrandBean(it))
                    // A goods entry is added only when goodsDetail is non-null and converts to a
                    // non-null bean.
                    5 -> it.goodsDetail?.let(::toItemBean)?.let { goodsItem -> itemList.add(goodsItem) }
                    6 -> itemList.add(toHotRobotBean(it))
                    7 -> itemList.add(toRobotBean(it))
                }
            }
        }
        setMaterialBeanList(itemList)
        onItemSelect(-1, MaterialBean())
        processingVideoFirstFrame()
        processingPoster()
        // The selector indices are recorded only after the rebuild, marking which tabs this list
        // matches.
        mBrandTabIndex = BrandTabSelector.getSelectIndex()
        mItemTabIndex = ItemTabSelector.getSelectIndex()
    }

    /**
     * These are the whiteboard keys this agent reads from and writes to.
     */
    companion object {

        const val Key_Select_All = "Key_Select_All"

        const val Key_Select_Count = "Key_Select_Count"

        const val Key_Select_All_Material_List = "Key_Select_All_Material_List"

        const val Key_Batch_Download = "Key_Batch_Download"

        const val Key_Batch_Forward = "Key_Batch_Forward"

        const val Key_Brand = "Key_Brand"
    }
}
