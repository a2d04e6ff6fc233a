/*
 * Drives a list cell of brand activities. Item, goods and share clicks open pages through
 * NavHelper, and a shelves-status click calls BrandWallApi and then broadcasts the new status. The
 * agent also runs a countdown text updater for each row. Three concurrent maps keyed by row
 * position hold each row's countdown job, TextView and model: onStartConDown fills them,
 * onDisappear drops one row, and finishRefresh and onDestroy cancel the cached jobs and empty all
 * three maps. The status event posted after a successful toggle is also received by the subscriber
 * set up in onCreate, which rewrites the excluded flag of every matching item and redraws the cell
 * once.
 */
package com.pellalix.niItem.common.agent

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.shield.entity.ExposeAction
import com.pellalix.popup.R
import com.pellalix.popup.show_message.NormalDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.VMBrandActivity
import com.pellalix.viewmodel.business.model.VMBrandGoods
import com.evdalin.common.shield.agent.NBaseLightAgent
import com.evdalin.common.utils.getMoreThan10CountDownStyle
import com.evdalin.common.utils.getNormalCountDownStyle
import app.dalbelix.BrandActivityCell
import app.api.BrandWallApi
import app.common.util.postEvent
import app.common.util.subscribeEvent
import app.event.ShelvesStatusEvent
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.session.UserSessionManager
import app.util.countDown
import app.util2.mapOneToTwo
import app.util2.mapTwoToOne
import app.ext.NavHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.gujun.android.span.span
import java.util.concurrent.ConcurrentHashMap

abstract class BrandActivityAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) :
    NBaseLightAgent<BrandActivityCell>(fragment, bridge, pageContainer),
    BrandActivityCell.BrandActivityListener {
    /**
     * Backs the open hasNoMoreData(). Nothing in this class assigns it, so its value is set from
     * outside.
     */
    var mHasNoMoreData = false

    /**
     * * 以行位置作为「key」，缓存倒计时的「Job」、「TextView」和「VMBrandActivity」相关数据
     */
    private val mCacheTextViewJobMap = ConcurrentHashMap<Int, Job?>()
    private val mCacheTextViewMap = ConcurrentHashMap<Int, AppCompatTextView?>()
    private val mCacheVMBrandActivityMap = ConcurrentHashMap<Int, VMBrandActivity?>()

    override fun isRoleNameB(): Boolean {
        return UserSessionManager.isAgentRole()
    }

    override fun itemImageSize(): Int {
        return DensityUtil.dpToPx(115)
    }

    override fun onBrandItemClick(model: VMBrandActivity) {
        val bundle = Bundle()
        bundle.putString("activityId", model.activityId)
        NavHelper.startFragment(this, "/item/activity/detail", bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val exposeAction = ExposeAction.startExpose()
        feature.callExposeAction(exposeAction)
        // The row position from the cell indexes straight into getBrandActivityList(), so the
        // cell's rows must line up with that list.
        baseViewCell.setOnItemClickListener { _, _, rowPosition ->
            with(getBrandActivityList()[rowPosition]) {
                onBrandItemClick(this)
            }
        }
        // This listens for the same event name that onShelvesStatusClick posts, so a toggle on one
        // row updates every row of the same brand.
        hostFragment.subscribeEvent("EVENT_SHELVES_STATUS_CHANGE") { event ->
            if (event is ShelvesStatusEvent) {
                val (brandId, excluded) = event
                // The flag is collected across the whole list, so the cell is notified once, and
                // not at all when no item has that brand.
                var hasDataChanged = false
                getBrandActivityList().forEach {
                    if (it.brandId == brandId) {
                        it.excluded = excluded
                        hasDataChanged = true
                    }
                }
                if (hasDataChanged) {
                    hostCellManager?.notifyCellChanged()
                }
            }
        }
    }

    private fun clearCacheCountDown() {
        mCacheTextViewJobMap.entries.forEach {
            // Each job is cancelled before the maps are cleared, because clearing alone would
            // leave the coroutines running and writing into cached views.
            it.value?.cancel()
        }
        mCacheTextViewJobMap.clear()
        mCacheTextViewMap.clear()
        mCacheVMBrandActivityMap.clear()
    }

    open fun hasNoMoreData(): Boolean = mHasNoMoreData

    override fun finishRefresh() {
        super.finishRefresh()
        // After a refresh a row position may point at a different item, so all row-keyed caches
        // are dropped.
        clearCacheCountDown()
    }

    override fun onDestroy() {
        //* 在释放「Agent」的时候，清理缓存的「TextView」和「job」
        clearCacheCountDown()
        super.onDestroy()
    }

    override fun onDisappear(row: Int) {
        mCacheTextViewJobMap[row]?.cancel()
        // Removing the entry after cancelling lets a later onStartConDown for the same row start a
        // fresh job.
        mCacheTextViewJobMap.remove(row)

        mCacheTextViewMap.remove(row)
        mCacheVMBrandActivityMap.remove(row)
    }

    override fun onGoodsItemClick(model: VMBrandGoods) {
        val bundle = Bundle()
        bundle.putString("activityId", model.activityId)
        bundle.putString("itemId", model.productId)
        NavHelper.startFragment(this, "/item/activity/detail", bundle)
    }

    override fun onShelvesStatusClick(model: VMBrandActivity) {
        launch {
            with(model) {
                // The status sent to the server comes from the current excluded flag, and the
                // dialog below appears only when that status equals 2.
                val targetStatus = excluded.mapOneToTwo()
                val result = subscribeLoading {
                    BrandWallApi.instance.excludeBrand(brandId, targetStatus)
                }
                if (result.isSuccess) {
                    if (targetStatus == 2) {
                        val normalDialog = NormalDialog(context)
                        normalDialog.setTitle("温馨提示")
                        normalDialog.setContent("下架成功，该品牌所有活动将下架，10分钟左右生效。可在【收益】-【我的工具】-【下架品牌】里查看")
                        val confirmBtnText = span {
                            span("我知道了") {
                                textColor = ColorUtil.getColor(R.color.colorC82519)
                                textSize = DensityUtil.spToPx(16)
                            }
                        }
                        confirmBtnText.build()
                        normalDialog.setConfirmBtnText(confirmBtnText)
                        normalDialog.setCancelable(true)
                        normalDialog.show()
                    }
                    // The status is mapped back before posting, because the subscriber in onCreate
                    // assigns the event value directly to excluded.
                    val targetExcludeStatus = targetStatus.mapTwoToOne()
                    postEvent(
                        "EVENT_SHELVES_STATUS_CHANGE",
                        ShelvesStatusEvent(brandId, targetExcludeStatus)
                    )
                } else {
                    // On failure the server message is shown and no event is posted, so no item
                    // changes.
                    ToastUtil.instance.show(result.msg)
                }
            }
        }
    }

    override fun onStartConDown(rowPosition: Int, tvCountDown: AppCompatTextView?, model: VMBrandActivity?) {
        //* 缓存「tv_countDown」和「VMBrandActivity」相关数据
        mCacheTextViewMap[rowPosition] = tvCountDown
        mCacheVMBrandActivityMap[rowPosition] = model
        // A missing model gives 0 for both start and end time.
        val startTime = mCacheVMBrandActivityMap[rowPosition]?.startTime ?: 0L
        val endTime = mCacheVMBrandActivityMap[rowPosition]?.endTime ?: 0L
        //* 剩余「10」天及以上时直接显示，不开启倒计时任务
        val countDownModel = countDown(startTime, endTime)
        // With 10 or more days left, the text is set once and no job is started.
        if (countDownModel.day >= 10) {
            mCacheTextViewMap[rowPosition]?.text = getMoreThan10CountDownStyle(countDownModel)
        } else {
            // Each row gets at most one job. Rebinding a row that already has a job only swaps the
            // cached view and model, and the running loop picks those up on its next pass.
            if (mCacheTextViewJobMap[rowPosition] == null) {
                // The loop waits on the IO dispatcher and switches to Main only to set the text.
                mCacheTextViewJobMap[rowPosition] = launch(Dispatchers.IO) {
                    while (true) {
                        // The times are reread from the map on every pass, so a model replaced by
                        // a rebind takes effect, and a removed model falls back to 0.
                        val _startTime = mCacheVMBrandActivityMap[rowPosition]?.startTime ?: 0L
                        val _endTime = mCacheVMBrandActivityMap[rowPosition]?.endTime ?: 0L
                        val _countDownModel = countDown(_startTime, _endTime)
                        withContext(Dispatchers.Main) {
                            mCacheTextViewMap[rowPosition]?.text = getNormalCountDownStyle(_countDownModel)
                        }
                        //* 等到下一个整分钟再刷新倒计时
                        delay((60 - _countDownModel.second) * 1000L)
                    }
                }
            }
        }
    }

    override fun startShareActivity(row: Int, model: VMBrandActivity) {
        val bundle = Bundle()
        bundle.putBoolean("isActivity", true)
        bundle.putString("activityId", model.activityId)
        NavHelper.startFragment(this, "/share/activity", bundle)
    }

    /**
     * The cell gets this agent as its listener, so every click and countdown callback from the
     * cell arrives at the overrides above.
     */
    override fun initCellInterface(): BrandActivityCell = BrandActivityCell(context, this)
}
