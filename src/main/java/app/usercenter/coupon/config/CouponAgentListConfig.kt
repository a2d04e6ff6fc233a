/*
 * Gives Shield the my-coupons page as one group with one agent, MyCouponAgent, keyed "my_coupon".
 */
package app.usercenter.coupon.config

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.usercenter.coupon.agent.MyCouponAgent

/** 我的优惠券 by status (the page's tabs). */
class CouponAgentListConfig : ShieldConfig() {
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> =
        arrayListOf(arrayListOf(ShieldConfigInfo("my_coupon", MyCouponAgent::class.java)))
}
