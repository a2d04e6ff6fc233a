/*
 * Shows one brand's details and runs its countdown. On create it reads the source key from the
 * arguments. From the activity page it loads at once with the fragment's activityId. From the main
 * material page it waits for each brand that MaterialBrandListAgent posts on the whiteboard under
 * Key_Brand. Each load fetches details through MaterialRepository, stores the model and asks the
 * cell manager to redraw, and the section then reads brandDetails and may call startCountDown. The
 * single countdown job in mAtomicJob is cancelled on each accepted load and on destroy, and the
 * source key also sets the button text, the header and the click action.
 */
package com.pellalix.material.main_material.agent

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.viewmodel.business.model.BrandDetailModel
import com.pellalix.viewmodel.business.model.MainMaterialBrand
import com.evdalin.common.shield.agent.NBaseLightAgent
import app.api.MaterialRepository
import app.placeorder.colors.formatTwoDigits
import app.util.countDown
import app.ext.pop
import app.ext.startFragment
import material.brand.cell.BrandDescSection
import material.brand.cell.BrandDescSection.BrandDescListener
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 品牌详情
 */
class MaterialBrandDescAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?,
) : NBaseLightAgent<BrandDescSection>(fragment, bridge, pageContainer), BrandDescListener {

    companion object {
        const val Value_From_Activity_Details = "Value_From_Activity_Details" // 会场
        const val Value_From_Main_Material = "Value_From_Main_Material"
        const val Key_From = "Key_From" // 来源
    }

    private var mBrandDetailsModel: BrandDetailModel? = null
    /**
     * Holds the one running countdown job; null means startCountDown may launch a new loop.
     */
    private var mAtomicJob = AtomicReference<Job>()
    private var mActivityId = ""
    /**
     * Source key from the arguments; when it matches neither constant, no load is ever started.
     */
    private var mForm = ""

    override fun initCellInterface(): BrandDescSection = BrandDescSection(context, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // toString() turns any stored value into text, and a missing key gives an empty string.
        mForm = arguments?.get(Key_From)?.toString() ?: ""
        when (mForm) {
            Value_From_Activity_Details -> {
                // An empty id skips loading, so the section gets no details.
                mActivityId = fragment?.arguments?.getString("activityId") ?: ""
                if (mActivityId.isNotEmpty()) {
                    onRefreshListener()
                }
            }

            Value_From_Main_Material -> {
                // Every brand posted by the list agent, including the first one it selects by
                // itself, sets the id and starts a reload; the subscription is kept in
                // mSubscriptionList.
                whiteBoard?.getObservable(MaterialBrandListAgent.Key_Brand)?.subscribe { `object` ->
                    if (`object` is MainMaterialBrand) {
                        mActivityId = `object`.activityId ?: ""
                        onRefreshListener()
                    }
                }?.let { mSubscriptionList.add(it) }
            }
        }
    }

    override fun onDestroy() {
        // Stops the countdown loop, which would otherwise go on writing to the views every second.
        mAtomicJob.get()?.cancel()
        super.onDestroy()
    }

    /**
     * 刷新逻辑
     */
    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {
            val activityId = mActivityId
            val httpResult = MaterialRepository.getMaterialBrandDetails(activityId = activityId)
            // The id captured before the request must still be current: if brand A was requested
            // and the user then picked B, A's result is dropped so it cannot overwrite B. A failed
            // result keeps the old model.
            if (httpResult.isSuccess() && activityId == mActivityId) {
                mAtomicJob.get()?.cancel()
                // Clearing the reference lets the next startCountDown call, made when the cell
                // redraws, launch a loop with the new times.
                mAtomicJob.getAndSet(null)
                mBrandDetailsModel = httpResult.result?.brandDetail
                if (mForm == Value_From_Activity_Details) {
                    getContainerFragment()?.setPageTitle(mBrandDetailsModel?.brandName ?: "")
                }
                hostCellManager?.notifyCellChanged()
            }
        }
    }

    /**
     * 会场入口
     */
    override fun onActivityDetailsClick() {
        if (mForm == Value_From_Activity_Details) {
            // Opened from the activity page, so the button goes back to it.
            pop()
        } else if (mForm == Value_From_Main_Material) {
            // Does nothing until a detail load has succeeded.
            if (mBrandDetailsModel != null) {
                val bundle = Bundle().apply {
                    putString("activityId", mBrandDetailsModel?.activityId ?: "")
                }
                startFragment("/item/activity/detail", bundle)
            }
        }
    }

    override val brandDetails: BrandDetailModel? get() {
        return mBrandDetailsModel
    }

    override val activityMaterialBtText: String get() {
        return when (mForm) {
            Value_From_Activity_Details -> "返回会场"
            Value_From_Main_Material -> "进入会场"
            else -> "进入会场"
        }
    }

    override val isShowBrandDescHead: Boolean get() {
        return when (mForm) {
            Value_From_Activity_Details -> false
            Value_From_Main_Material -> true
            else -> true
        }
    }

    /**
     * 启动倒计时
     */
    override fun startCountDown(
        tvDesc: AppCompatTextView?,
        tvHour: AppCompatTextView?,
        tvMinutes: AppCompatTextView?,
        tvSeconds: AppCompatTextView?,
        startTime: Long, endTime: Long,
    ) {
        val currentJob = mAtomicJob.get()
        if (currentJob == null) {
            // While a job is stored, later calls are ignored even with other times, until a load
            // or destroy clears it. The loop runs on Default and writes the views on Main.
            mAtomicJob.set(launch(Dispatchers.Default) {
                // 循环执行
                while (true) {
                    val countDownModel = countDown(startTime, endTime)
                    // 切换UI线程
                    withContext(Dispatchers.Main) {
                        // With day 3 the text is desc followed by "3天".
                        tvDesc?.text = "${countDownModel.desc}${countDownModel.day}天"
                        tvHour?.text = countDownModel.hour.formatTwoDigits()
                        tvMinutes?.text = countDownModel.minute.formatTwoDigits()
                        tvSeconds?.text = countDownModel.second.formatTwoDigits()
                    }
                    // Updates once a second; the loop ends only when the job is cancelled.
                    delay(1000)
                }
            })
        }
    }
}
