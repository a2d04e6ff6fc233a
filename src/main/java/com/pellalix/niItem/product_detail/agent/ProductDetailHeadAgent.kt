/*
 * Feeds the product detail header cell with data and a live countdown. On creation it reads a
 * hot-product flag from the fragment arguments, then listens to two whiteboard sources: the
 * regular product detail and the hot-product detail. Either update replaces the shared head bean,
 * restarts the countdown and asks the cell manager to redraw. The cell reads the model, bean and
 * hot detail back through the listener properties, and calls download to fetch a file.
 */
package com.pellalix.niItem.product_detail.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.api.FileDownloader
import app.common.util.requestExternalPermission
import app.media.MediaFiles
import app.session.UserSessionManager
import app.util.countDownFromStrings
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.product_detail.cell.ProductDetailHeadCell
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.bean.ProductHeadBean
import com.pellalix.viewmodel.business.bean.getProductHeadBean
import com.pellalix.viewmodel.business.model.HotProductDetail
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rx.functions.Action1

class ProductDetailHeadAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<ProductDetailHeadCell>(fragment, bridge, pageContainer),
    ProductDetailHeadCell.headListener {

    //详细信息
    private var mProductDetailModel: ProductDetailModel? = null

    //倒计时
    private var bean: ProductHeadBean? = null

    //是否是热销商品
    private var isHotProduct = false//默认是普通商品

    private var mHotProductDetail: HotProductDetail? = null

    private var countDownJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val data = fragment?.arguments
        if (data != null) {
            // Only a value of 2 marks a hot product. A missing key falls back to 1, so the default
            // is a normal product.
            isHotProduct = data.getInt("isDetonation", 1) == 2
        }

        subscribeWhiteBoard("KEY_PRODUCT_DETAIL") {
            if (it is ProductDetailModel) {
                mProductDetailModel = it
                // The role is queried again on each update, so the bean is built for the current
                // session role.
                bean = it.getProductHeadBean(isRoleNameB)
                startCountDown()
                hostCellManager?.notifyCellChanged()
            }
        }

        // Whichever source delivers last overwrites bean. The returned subscription is added to
        // mSubscriptionList.
        whiteBoard?.getObservable("Key_Burst_Details")?.subscribe(Action1<Any?> {
            if (it is HotProductDetail) {
                mHotProductDetail = it
                bean = it.getProductHeadBean(isRoleNameB)
                startCountDown()
                hostCellManager?.notifyCellChanged()
            }
        })?.let { i -> mSubscriptionList.add(i) }

    }

    override fun initCellInterface() = ProductDetailHeadCell(context, this)

    private fun startCountDown() {
        // Cancelling the previous job first keeps at most one ticking loop, even when both sources
        // deliver data.
        countDownJob?.cancel()
        countDownJob = launch {
            while (true) {
                // Bean is read on each tick. A null result from countDownFromStrings just skips
                // that tick's update, and the loop keeps running.
                val model = countDownFromStrings(bean!!.startTime, bean!!.endTime)
                model?.let {
                    baseViewCell.updateCountDown(it)
                }
                // This gives a one-second tick. The loop only stops when countDownJob is
                // cancelled.
                delay(1000L)
            }
        }
    }

    override val productDetailModel get() = mProductDetailModel

    override val productHeadBean get() = bean

    override val hotProductDetail get() = mHotProductDetail

    fun isFromHot() = isHotProduct

    fun getActivity(): FragmentActivity = fragment.requireActivity()

    override val isRoleNameB: Boolean
        get() {
            // Not cached: every read asks the session manager again.
            return UserSessionManager.isAgentRole()
        }

    override fun download(url: String) {
        // An empty URL returns before any permission request is made.
        if (url.isEmpty()) return
        hostFragment.requestExternalPermission {
            // The download starts only inside the permission callback. The target path is derived
            // from the URL, and the boolean result picks the success or failure toast.
            launch {
                val path = MediaFiles.buildCachePath(url)
                val download = FileDownloader.download(url, path)
                if (download) {
                    ToastUtil.show("下载成功")
                } else {
                    ToastUtil.show("下载失败")
                }
            }
        }
    }

}
