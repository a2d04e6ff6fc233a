/*
 * Loads an activity's material list, turns each raw material into a typed display bean and keeps
 * the selection and batch-action state in step with other agents through the whiteboard. onCreate
 * turns on pull refresh, starts the first fetch and subscribes to whiteboard keys for select-all,
 * batch download and batch forward. A fetch caches the returned model and passes it to
 * transformMaterialAndRefreshUI, which rebuilds the bean list and records the current brand and
 * item tab indices. onSupportVisible checks those indices against the current ones and rebuilds
 * from the cached model, with no new fetch, when either has changed.
 */
package com.pellalix.material.activity_material.agent

import android.os.Bundle

import androidx.fragment.app.Fragment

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
import com.pellalix.viewmodel.business.model.MaterialListModel

import app.api.MaterialRepository

import app.core.share.config.PlatformFlags
import app.core.share.config.PlatformFlagsAlt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import rx.functions.Action1

class ActivityMaterialListAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) :
    CommonMaterialAgent(fragment, bridge, pageContainer) {

    /**
     * Last successful fetch result; onSupportVisible rebuilds from it. It stays null until a fetch
     * succeeds.
     */
    private var mMaterialListModel: MaterialListModel? = null

    /**
     * -1 means no list has been built yet, so onSupportVisible skips the rebuild check until the
     * first transform has run.
     */
    private var mBrandTabIndex: Int = -1
    private var mItemTabIndex: Int = -1

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        /**
         * 是否允许头部刷新
         */
        setEnableRefresh(true)

        // Runs the initial load through the same path as a pull-to-refresh.
        onRefreshListener()

        // Only a String payload triggers select-all. It is followed by onItemSelect(-1, empty
        // bean), the same call made after each rebuild.
        whiteBoard?.getObservable(Key_Select_All_Material_List)?.subscribe(
            object : Action1<Any?> {
                override fun call(t: Any?) {
                    if (t is String) {
                        selectAll()
                        onItemSelect(-1, MaterialBean())
                    }
                }
            }
        )?.let { mSubscriptionList.add(it) }

        // `t is Any` is true for any non-null value, so every emission except null starts a batch
        // download.
        whiteBoard?.getObservable(Key_Batch_Download)?.subscribe(
            object : Action1<Any?> {
                override fun call(t: Any?) {
                    if (t is Any) {
                        batchDownload()
                    }
                }
            }
        )?.let { mSubscriptionList.add(it) }

        whiteBoard?.getObservable(Key_Batch_Forward)?.subscribe(
            object : Action1<Any?> {
                override fun call(t: Any?) {
                    if (t is Any) {
                        batchShare()
                    }
                }
            }
        )?.let { mSubscriptionList.add(it) }
    }

    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {
            // Missing arguments become empty strings, so the repository is never given null ids.
            val activityId = fragment.arguments?.getString("activityId").orEmpty()
            val merchantId = fragment.arguments?.getString("merchantId").orEmpty()
            val result = MaterialRepository.fetchMaterialList(activityId, merchantId)
            // On failure nothing changes: the cached model and the list on screen stay as they
            // were.
            if (result.isSuccess()) {
                mMaterialListModel = result.result
                transformMaterialAndRefreshUI(result.result)
            }
        }
    }

    override fun onSupportVisible() {
        launch {
            val brandCurrentTabIndex = PlatformFlagsAlt.BrandTabSelector.getSelectedIndex()
            val itemCurrentTabIndex = PlatformFlags.ItemTabSelector.getSelectedIndex()
            // && binds tighter than ||. For example, a stored brand index of 0 against a current
            // index of 1 triggers a rebuild, while a stored index of -1 never does.
            if (-1 != mBrandTabIndex && mBrandTabIndex != brandCurrentTabIndex
                || -1 != mItemTabIndex && mItemTabIndex != itemCurrentTabIndex
            ) {
                transformMaterialAndRefreshUI(mMaterialListModel)
            }
        }
    }

    override fun refreshAllUI() {
        updateAgentCell()

        // The count text has the form "全选selected/all", for example "全选3/10" when 3 of 10 items
        // are selected.
        val materialCountBean = calculationMaterialCount()
        /**
         * 全选或者取消全选
         */
        whiteBoard?.putBoolean(Key_Select_All, materialCountBean.isSelectAll())
        /**
         * 改变全选数量
         */
        whiteBoard?.putString(Key_Select_Count, "全选${materialCountBean.selectCount}/${materialCountBean.allCount}")
    }

    /**
     * Only the conversion runs on Dispatchers.IO, and it fills a local list. Type 0, which is also
     * what a null type becomes, any unknown type and a type-5 item without goodsDetail are all
     * dropped, so the list can be shorter than the source.
     */
    suspend fun transformMaterialAndRefreshUI(materialListModel: MaterialListModel?) {
        val materialBeanList = mutableListOf<MaterialBean>()
        withContext(Dispatchers.IO) {
            materialListModel?.materialList?.forEach {
                when (it.type ?: 0) {
                    1 -> {
                        materialBeanList.add(toTextBean(it))
                    }
                    2 -> {
                        materialBeanList.add(toImageBean(it))
                    }
                    3 -> {
                        materialBeanList.add(toVideoBean(it))
                    }
                    4 -> {
                        materialBeanList.add(toBrandBean(it))
                    }
                    5 -> {
                        // Type 5 converts the nested goodsDetail rather than the material itself.
                        it.goodsDetail?.let { itemModel ->
                            materialBeanList.add(toItemBean(itemModel))
                        }
                    }
                    6 -> {
                        materialBeanList.add(toHotRobotBean(it))
                    }
                    7 -> {
                        materialBeanList.add(toRobotBean(it))
                    }
                    else -> {
                    }
                }
            }
        }
        // This and the later steps run on the caller's context, after the IO block has returned
        // the full list.
        setMaterialBeanList(materialBeanList)

        onItemSelect(-1, MaterialBean())

        processingVideoFirstFrame()
        processingPoster()

        // The indices are recorded after the rebuild, so onSupportVisible compares against the
        // tabs this list was built for.
        mBrandTabIndex = PlatformFlagsAlt.BrandTabSelector.getSelectedIndex()
        mItemTabIndex = PlatformFlags.ItemTabSelector.getSelectedIndex()
    }

    /**
     * Whiteboard keys shared with other agents; each value equals its constant's name.
     */
    companion object {
        const val Key_Select_All_Material_List = "Key_Select_All_Material_List"
        const val Key_Batch_Download = "Key_Batch_Download"
        const val Key_Batch_Forward = "Key_Batch_Forward"
        const val Key_Select_Count = "Key_Select_Count"
        const val Key_Select_All = "Key_Select_All"
    }

}
