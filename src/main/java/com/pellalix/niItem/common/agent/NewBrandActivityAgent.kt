/*
 * Backs a brand-activity cell: it answers the cell's listener calls with the agent role, a
 * computed image width and click tracking. It runs one countdown coroutine per item, which
 * rewrites a weakly held text view every second. It also toggles a brand's shelf status through
 * the API. `startCountDown` stores an item's times and starts its ticker, `onAppear` and
 * `onDisappear` restart or cancel it, and `onDestroy` cancels every ticker. A successful shelf
 * toggle posts an event that this agent's own subscription uses to update matching list items and
 * refresh the cell.
 */
package com.pellalix.niItem.common.agent

import android.os.Bundle

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.shield.entity.ExposeAction
import com.pellalix.niItem.category.PromotionCategoryFragment
import com.pellalix.niItem.common.cell.NewBrandActivityCell
import com.pellalix.popup.R
import com.pellalix.popup.show_message.NormalDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.marketing.model.HomeActivityBrandModel
import com.pellalix.viewmodel.business.model.CountDownInfo
import com.obrerex.ubt.UbtManger
import com.evdalin.common.base.NiLightAgent
import com.evdalin.common.utils.getMoreThan10CountDownStyle
import com.evdalin.common.utils.getNormalCountDownStyle

import app.api.BrandWallApi
import app.common.util.postEvent
import app.common.util.subscribeEvent
import app.event.ShelvesStatusEvent
import app.ext.NavHelper
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.session.UserSessionManager
import app.shield.route.routeInAgent
import app.util.countDown

import com.scwang.smart.refresh.layout.api.RefreshLayout

import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import me.gujun.android.span.span

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

abstract class NewBrandActivityAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) :
    NiLightAgent(fragment, bridge, pageContainer), NewBrandActivityCell.BrandActivityCellListener {

    /**
     * 活动列表是否已经无更多数据
     */
    var mHasNoMoreData = false


    /**
     * 是否为B角色
     */
    private var mIsRoleNameB = false

    /**
     * 活动列表图片宽度
     */
    private var itemImageSize = 0

    // 倒计时信息
    private val mCountDownInfoMap = ConcurrentHashMap<Long, CountDownInfo>()

    //对应每一个Item只需要对应的载体countDown，所以以Item的ID为Key存储
    private val mCountDownMap = ConcurrentHashMap<Long, Job>()

    /**
     * The role is read again on every pull-to-refresh, so the cell sees a changed role without a
     * new agent.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        super.onRefresh(refreshLayout)
        mIsRoleNameB = UserSessionManager.isAgentRole()
    }

    override fun onDestroy() {
        // 取消倒计时
        mCountDownMap.forEach { (_, job) -> job.cancel() }
        mCountDownMap.clear()
        mCountDownInfoMap.clear()

        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        feature.callExposeAction(ExposeAction.startExpose())

        // 监听品牌上下架状态变化
        hostFragment.subscribeEvent("EVENT_SHELVES_STATUS_CHANGE") {
            // Payloads that are not a `ShelvesStatusEvent` are ignored.
            val event = it as? ShelvesStatusEvent ?: return@subscribeEvent
            var isUpdate = false
            // Every item with the matching brand is updated, not just the first, and the cell is
            // notified once, only if at least one item changed.
            for (item in getBrandActivityList()) {
                if (item.brandId == event.brandId) {
                    item.shelfStatus = event.isExcluded
                    isUpdate = true
                }
            }
            if (isUpdate) {
                hostCellManager?.notifyCellChanged()
            }
        }

        val spaceWidth = DensityUtil.dpToPx(46)
        // Example: a 1080 px wide screen with 46 dp as 138 px gives (1080 - 138) / 2.5 = 376.8,
        // which `toInt` cuts to 376.
        itemImageSize = ((DensityUtil.getScreenWidth() - spaceWidth) / 2.5).toInt()

        mIsRoleNameB = UserSessionManager.isAgentRole()
    }

    /**
     * 品牌活动Cell
     */
    override fun getSectionCellInterface() = NewBrandActivityCell(context, this)

    /**
     * 品牌活动列表是否无更多数据
     */
    fun hasNoMoreData() = mHasNoMoreData

    /**
     * 角色是否是B
     */
    override fun isRoleNameB() = mIsRoleNameB

    /**
     * 活动列表图片宽度
     */
    override fun itemImageSize() = itemImageSize

    override fun onBrandItemClick(route: String, activity: String, isClickCard: Boolean) {
        routeInAgent(route)
        // Routing happens before this check, so a missing tracking page skips only the click
        // event.
        val page = NavHelper.getUbtPage(this) ?: return
        val args = hashMapOf<String, String>(
            "activity_id" to activity,
        )
        if (page is PromotionCategoryFragment) {
            args["category_id"] = page.title
        }
        // Card clicks and other clicks differ only in the event id suffix, `.8.9.0` versus
        // `.8.10.0`.
        if (isClickCard) {
            UbtManger.trackClick("${page.getPageId()}.8.9.0", page.getPageKey(), args)
        } else {
            UbtManger.trackClick("${page.getPageId()}.8.10.0", page.getPageKey(), args)
        }
    }

    override fun startCountDown(
        itemId: Long,
        appCompatTextView: AppCompatTextView,
        startTime: Long,
        endTime: Long
    ) {
        val countDown = CountDownInfo(itemId, WeakReference(appCompatTextView), startTime, endTime)
        // Any earlier entry for the item is replaced, and the ticker starts at once with the new
        // times.
        mCountDownInfoMap.remove(itemId)
        mCountDownInfoMap[itemId] = countDown
        onAppear(itemId)
    }

    override fun onAppear(itemId: Long) {
        // Does nothing for an item whose times were never registered through `startCountDown`.
        if (mCountDownInfoMap.keys.contains(itemId)) {
            val info = mCountDownInfoMap[itemId] ?: return
            val appCompatTextView = info.appCompatTextView
            val startTime = info.startTime
            val endTime = info.endTime
            // 每次开启前先关闭已有Job
            onDisappear(itemId)
            // The loop ends only on cancellation; if the text view has been collected, the writes
            // are skipped but the loop keeps running.
            mCountDownMap[itemId] = async {
                while (true) {
                    val countDown = countDown(startTime, endTime)
                    // Ten or more days switches to a separate display style.
                    if (countDown.day >= 10) {
                        appCompatTextView.get()?.text = getMoreThan10CountDownStyle(countDown)
                    } else {
                        appCompatTextView.get()?.text = getNormalCountDownStyle(countDown)
                    }
                    delay(1000)
                }
            }
        }
    }


    override fun onDisappear(itemId: Long) {
        if (mCountDownMap.keys.contains(itemId)) {
            val job = mCountDownMap[itemId]
            job?.cancel()
            mCountDownMap.remove(itemId)
        }
    }

    override fun onShelvesStatusClick(model: HomeActivityBrandModel) {
        launch {
            // A status of 1 sends 2, and any other status sends 1, e.g. a status of 2 sends 1.
            val excluded = if (1 == model.shelfStatus) 2 else 1
            val response = subscribeLoading {
                BrandWallApi.excludeBrand(model.brandId, excluded)
            }
            if (response.isSuccess()) {
                // The confirmation dialog appears only when the request sent 2.
                if (2 == excluded) {
                    NormalDialog(context).apply {
                        setTitle("温馨提示")
                        setContent("下架成功，该品牌所有活动将下架，10分钟左右生效。可在【收益】-【我的工具】-【下架品牌】里查看")
                        setConfirmBtnText(span {
                            span("我知道了") {
                                textColor = ColorUtil.getColor(R.color.colorC82519)
                                textSize = DensityUtil.spToPx(16)
                            }
                        }.apply { build() })
                        setCancelable(true)
                    }.show()
                }
                // The posted status always equals the value sent, and the subscription in
                // `onCreate` applies it to the list.
                postEvent(
                    "EVENT_SHELVES_STATUS_CHANGE",
                    ShelvesStatusEvent(model.brandId, if (2 == excluded) 2 else 1)
                )
            } else {
                // On failure, only the server message is shown, and no event is posted.
                ToastUtil.show(response.msg)
            }
        }
    }
}
