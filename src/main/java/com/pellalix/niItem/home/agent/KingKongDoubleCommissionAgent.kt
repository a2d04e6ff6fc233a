/*
 * Loads double-commission data when the agent is created, keeps the model, and hands it to its
 * cell through the listener methods, asking the host to redraw after a successful response.
 * Background and card clicks open the linked page only when its URL is non-empty. While the
 * section is visible, a coroutine turns on the animation flag and redraws every four seconds.
 * onDisappear cancels that job, clears the held reference and resets the flag, so a later onAppear
 * can start a new loop.
 */
package com.pellalix.niItem.home.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.home.cell.KingKongDoubleCommissionCell
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.model.IndexDoubleCommissionActivityListModel
import com.pellalix.viewmodel.business.model.IndexDoubleCommissionResultModel
import com.evdalin.common.shield.agent.NBaseLightAgent
import app.api.SearchApi
import app.ext.NavHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference

class KingKongDoubleCommissionAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainerInterface: PageContainerInterface<*>?
) :
    NBaseLightAgent<KingKongDoubleCommissionCell>(fragment, bridge, pageContainerInterface),
    KingKongDoubleCommissionCell.DoubleCommissionListener {
    /**
     * Null until the first successful fetch; the cell reads it through getDoubleCommissionData.
     */
    private var mIndexDoubleCommissionResultModel: IndexDoubleCommissionResultModel? = null

    /* *
  * 轮播动画标志位
  * */
    private var mShowAnimation = false

    /* *
  * 原子类 开启job任务 用于执行轮播动画
  * */
    private var mAtomicJob: AtomicReference<Job> = AtomicReference()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first load runs here, through the same path that a refresh uses.
        onRefreshListener()
    }

     override fun initCellInterface(): KingKongDoubleCommissionCell {
        return KingKongDoubleCommissionCell(context, this)
    }

    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {
            val result: HttpResult<*> = SearchApi.getIndexDoubleCommissionResult()
            if (result.isSuccess()) {
                // A failed result keeps the previous model and skips the redraw.
                mIndexDoubleCommissionResultModel =
                    result.result as IndexDoubleCommissionResultModel?
                hostCellManager?.notifyCellChanged()
            }
        }
    }

    override fun getDoubleCommissionData(): IndexDoubleCommissionResultModel? {
        return mIndexDoubleCommissionResultModel
    }

    override fun showAnimation(): Boolean {
        return mShowAnimation
    }

    override fun onBackgroundOnClick(model: IndexDoubleCommissionResultModel?) {
        // A null model or a null URL becomes an empty string, so nothing is opened.
        val bgPostUrl = model?.bgPostUrl ?: ""
        if (bgPostUrl.isNotEmpty()) {
            NavHelper.startFragment(this, bgPostUrl)
        }
    }

    override fun onCardViewOnclick(model: IndexDoubleCommissionActivityListModel) {
        val posterUrl = model.posterUrl ?: ""
        if (posterUrl.isNotEmpty()) {
            NavHelper.startFragment(this, posterUrl)
        }
    }

    override fun onAppear() {
        // The null check stops repeated onAppear calls from starting a second loop while one is
        // still held.
        if (mAtomicJob.get() == null) {
            mAtomicJob.set(launch {
                // The first redraw comes 4000 ms after appearing and then one every 4000 ms; the
                // flag stays true until onDisappear.
                delay(4000)
                while (true) {
                    mShowAnimation = true
                    hostCellManager?.notifyCellChanged()
                    delay(4000)
                }
            })
        }

    }

    override fun onDisappear() {
        mAtomicJob.get()?.cancel()
        // Clearing the reference lets the next onAppear start a fresh job.
        mAtomicJob.getAndSet(null)
        mShowAnimation = false
    }

}
