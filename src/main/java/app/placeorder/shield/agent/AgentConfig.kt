/*
 * Gives Shield the coupon-center page as one group holding one agent, CouponCenterAgent, under the
 * key "coupon_center".
 */
package app.placeorder.shield.agent

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.usercenter.coupon.agent.CouponCenterAgent

/** 领券中心: the coupons to receive. */
class AgentConfig : ShieldConfig() {
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> =
        arrayListOf(arrayListOf(ShieldConfigInfo("coupon_center", CouponCenterAgent::class.java)))
}
