/*
 * Keeps a paged coupon list for a cell. Refresh resets the page counter to 1 and replaces the
 * list, load-more appends the next page, and accepting a coupon sends a claim and then refreshes.
 * All three fetch through requestCoupon, which advances the shared page counter only when a page
 * has items and turns load-more off when a page comes back empty. The cell reads the list through
 * getCouponList.
 */
package com.pellalix.usercenter.coupon.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import coupon.cell.CouponCenterCell
import coupon.cell.CouponCenterCell.CouponCenterListener
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.model.CouponCenterModel
import com.pellalix.viewmodel.business.model.CouponModel
import com.pellalix.viewmodel.business.model.HttpResult
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.launch

class CouponCenterAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) :
    NBaseLightAgent<CouponCenterCell>(fragment, bridge, pageContainer), CouponCenterListener {

    private var mCouponModelList: MutableList<CouponModel> = arrayListOf()
    private var mPageNum: Int = 1
    /**
     * Stays true until the first successful fetch, and while true, fetches run under
     * subscribeLoading.
     */
    private var mFirstLoad = true

    override fun getCouponList(): List<CouponModel> = mCouponModelList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableRefresh(true)
        dividerSpaceDrawable()
        // Runs the first fetch as a refresh.
        onRefreshListener()
    }

    override fun onLoadMoreListener() {
        super.onLoadMoreListener()
        launch {
            val list: List<CouponModel> = requestCoupon()
            mCouponModelList.addAll(list)
            updateAgentCell()
            finishLoadMore()
        }
    }

    override fun firstLoad(): Boolean = mFirstLoad

    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {
            mPageNum = 1
            // This local shadows the field, so the field is reached through the qualified this.
            // Clearing only after the request returns keeps the old items on screen during the
            // fetch.
            val mCouponModelList: List<CouponModel> = requestCoupon()
            this@CouponCenterAgent.mCouponModelList.clear()
            this@CouponCenterAgent.mCouponModelList.addAll(mCouponModelList)
            updateAgentCell()
            finishRefresh()
        }
    }

    override fun requestAcceptCoupon(couponId: String) {
        launch {
            // Only the id "0" goes to receiveCoupon; any other id goes to receiveCouponWithId.
            val map: HttpResult<*> = if (couponId != "0") {
                subscribeLoading { UserCenterApi.receiveCouponWithId(couponId) }
            } else {
                subscribeLoading { UserCenterApi.receiveCoupon(couponId) }
            }
            if (map.isSuccess) {
                ToastUtil.instance.show("领取成功")
            } else {
                ToastUtil.instance.show(map.msg)
            }
            // Refreshes whether the claim succeeded or failed.
            onRefreshListener()
        }
    }

    suspend fun requestCoupon(): List<CouponModel> {
        val map: HttpResult<*> = if (!mFirstLoad) {
            UserCenterApi.getCouponPage(mPageNum)
        } else {
            subscribeLoading { UserCenterApi.getCouponPage(mPageNum) }
        }
        if (map.isSuccess) {
            val couponModelList =
                (map.result as CouponCenterModel?)?.couponList ?: listOf()
            if (couponModelList.isEmpty()) {
                setEnableLoadMore(false)
            } else {
                setEnableLoadMore(true)
                mPageNum++
            }
            mFirstLoad = false
            return couponModelList
        } else {
            ToastUtil.instance.show(map.msg)
        }
        // On failure, mPageNum and mFirstLoad stay unchanged, so a refresh that fails leaves the
        // list cleared.
        return listOf()
    }

    override fun initCellInterface(): CouponCenterCell = CouponCenterCell(context, this)
}
