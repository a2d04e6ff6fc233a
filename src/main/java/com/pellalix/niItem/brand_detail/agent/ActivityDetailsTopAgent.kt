/*
 * Supplies the data and actions for the top cell of an activity detail page, acting as the cell's
 * listener. Data arrives over the whiteboard in onCreate: a response object rebuilds the tag list
 * and background image, and a String sets the first item image; each update then asks the host to
 * redraw the cell. The cell reads that state through the overridden getters and calls back to copy
 * the intro, open the material page, log in or start the countdown. One countdown coroutine is
 * kept in an AtomicReference, and onDisappear cancels and clears it so a later start can launch a
 * new one.
 */
package com.pellalix.niItem.brand_detail.agent

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import app.cell.sort.ActivityDetailsTopCell
import app.placeorder.colors.formatTwoDigits
import app.session.UserSessionManager
import app.util.copyToClipboard
import app.util.countDown
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.shield.entity.ExposeAction
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.ActivityDetailRepsonse
import com.evdalin.common.shield.agent.NBaseLightAgent
import app.ext.startFragment
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util2.isOne

class ActivityDetailsTopAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) : NBaseLightAgent<ActivityDetailsTopCell>(fragment, bridge, pageContainer), ActivityDetailsTopCell.TopCellListener {
    /**
     * Does nothing until a response has arrived. A null introduce copies an empty string, and the
     * toast shows only when copyToClipboard returns true.
     */
    override fun onActivityDescLongClickCopy() {
        if(null!=mActivityDetailResponse){
            val copy =  mActivityDetailResponse?.introduce ?:""
            if(copyToClipboard(copy, context)){
                ToastUtil.show("已复制到粘贴板")
            }
        }

    }

    companion object {
        /**
         * Whiteboard key that onCreate subscribes to; values published under it are either a
         * response object or a String.
         */
        const val Key_ActivityDetailsTop = "ActivityDetailsTop"
    }

    override fun initCellInterface(): ActivityDetailsTopCell {
        return ActivityDetailsTopCell(context, this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeWhiteBoard(Key_ActivityDetailsTop) {
            if (it is ActivityDetailRepsonse) {
                mActivityDetailResponse = it
                // The list is cleared on every response so that repeated publishes rebuild the
                // tags instead of appending duplicates.
                mActivityDetailsTagList.clear()
                if(UserSessionManager.isAgentRole()){
                    // The commission tag is added first, and only for the agent role when isDouble
                    // is one.
                    if(mActivityDetailResponse?.isDouble.isOne()){
                        mActivityDetailsTagList.add("佣金翻倍")
                    }
                }

                // For example, productNum 12 gives "12款"; a null count leaves only the suffix.
                mActivityDetailsTagList.add("${mActivityDetailResponse?.productNum ?: ""}款")
                mActivityDetailResponse?.tagName?.forEach {
                    mActivityDetailsTagList.add(it.activityTag)
                }

                mBackgroundUrl = mActivityDetailResponse?.backgrounUrl ?: ""
                // Exposure is restarted for each response received, not only the first.
                feature.callExposeAction(ExposeAction.startExpose())
                hostCellManager?.notifyCellChanged()
            } else if (it is String) {
                mFirstItemUrl = it
                hostCellManager?.notifyCellChanged()
            }
        }
    }


    override fun onDestroy() {
        // onDisappear runs before super so that the countdown coroutine is cancelled while the
        // agent is still set up.
        onDisappear()
        super.onDestroy()
    }

    override fun onDisappear() {
        val job = mAtomicJob.get()
        job?.cancel()
        // Clearing the reference after cancelling lets the next startCountDown see null and launch
        // a fresh loop.
        mAtomicJob.getAndSet(null)
    }

    private var mActivityDetailResponse: ActivityDetailRepsonse? = null
    private var mBackgroundUrl: String = ""
    private var mFirstItemUrl: String = ""
    private var mAtomicJob = AtomicReference<Job>()


    /**
     * True only when isConferenceActivity is 1 and merchantId is non-empty; with no response yet,
     * this yields false.
     */
    override fun showMaterialButton(): Boolean {
        val isInConference = mActivityDetailResponse?.isConferenceActivity ?: 0
        val conferenceMerchantId = mActivityDetailResponse?.merchantId ?: ""
        var isShowMaterial = false

        if (isInConference == 1 && conferenceMerchantId.isNotEmpty()) {
            isShowMaterial = true
        }

        return isShowMaterial
    }

    override fun startActivityMaterial() {
        if (null != mActivityDetailResponse) {
            // The fragment's arguments supply activityId, which defaults to "0" when it is absent.
            val activityId =
                fragment?.arguments?.getString("activityId") ?: "0"
            val isInConference = mActivityDetailResponse?.isConferenceActivity ?: 0
            val conferenceMerchantId = mActivityDetailResponse?.merchantId ?: ""
            // This repeats the check in showMaterialButton, so navigation happens only in the case
            // where the button is shown.
            if (isInConference == 1 && conferenceMerchantId.isNotEmpty()) {
                val bundle = Bundle()
                bundle.putString("activityId", activityId)
                bundle.putString("merchantId", conferenceMerchantId)
                this.startFragment("/material/activity", bundle)
            }
        }


    }

    override val activityDetailResponse: ActivityDetailRepsonse?
        get() = mActivityDetailResponse

    override val activityDetailsTagList: MutableList<String>
        get() = mActivityDetailsTagList

    override val backgroundImage: String
        get() = mBackgroundUrl

    override val firstItemImage: String
        get() = mFirstItemUrl

    /**
     * The cell receives this same list through activityDetailsTagList, so changes made in onCreate
     * show up on the next notifyCellChanged.
     */
    private var mActivityDetailsTagList = mutableListOf<String>()



    override val isRoleNameB: Boolean
        get() = UserSessionManager.isAgentRole()

    override fun startLogin() {
        containerFragment?.let { it.startFragment("/login/login") }
    }

    // Refreshes the countdown views once per second until the job is cancelled
    override fun startCountDown(
        tvDesc: AppCompatTextView?,
        tvHour: AppCompatTextView?,
        tvMinutes: AppCompatTextView?,
        tvSeconds: AppCompatTextView?,
        startTime: Long,
        endTime: Long
    ) {

        // While a job is stored, later calls do nothing, even when they pass other views or times;
        // the first call's views and range stay in use until onDisappear.
        val job = mAtomicJob.get()

        if (null == job) {
            val tempJob = launch(Dispatchers.Default) {
                while (true) {
                    // The values are computed on Dispatchers.Default, and only the text writes
                    // switch to Main, since views must be touched on the main thread.
                    val countDown = countDown(startTime, endTime)
                    val tvDescContent = "${countDown.desc}${countDown.day}天"
                    val tvHourContent = countDown.hour.formatTwoDigits()
                    val tvMinutesContent = countDown.minute.formatTwoDigits()
                    val tvSecondContent = countDown.second.formatTwoDigits()

                    withContext(Dispatchers.Main) {
                        tvDesc?.text = tvDescContent
                        tvHour?.text = tvHourContent
                        tvMinutes?.text = tvMinutesContent
                        tvSeconds?.text = tvSecondContent
                    }
                    // delay is a suspension point, so cancel() from onDisappear ends the otherwise
                    // endless loop here.
                    delay(1000)
                }
            }

            mAtomicJob.set(tempJob)
        }

    }
}
