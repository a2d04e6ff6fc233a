/*
 * Checks link resolution by sign-in state: signed out, the coupon and setting links of either
 * scheme resolve to /login/login while the payment result keeps its path; signed in, the coupon
 * link keeps its own.
 */
package com.evdalin.common.routes

import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.pellalix.viewmodel.DataLayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The router's path replacement (PathReplaceServiceImpl, which the app registers at start) on the links it builds. */
@RunWith(RobolectricTestRunner::class)
class PathReplaceTest {
    /**
     * Only builds the route and reads its path, so no screen is started.
     */
    private fun pathOf(link: String) = ARouter.getInstance().build(Uri.parse(link)).path

    @Test
    fun loggedOutALoginOnlyPageGoesToTheLoginPageWhileOtherPagesStay() {
        assertEquals("/login/login", pathOf("nirvana://client/usercenter/coupon"))
        assertEquals("/login/login", pathOf("noahark://client/setting/home"))
        assertEquals("/payment/result", pathOf("nirvana://client/payment/result"))
        DataLayer.signIn()
        assertEquals("/usercenter/coupon", pathOf("nirvana://client/usercenter/coupon"))
    }
}
