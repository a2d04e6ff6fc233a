package com.pellalix.viewmodel

import android.app.Application
import app.net.request.RequestManager
import com.pellalix.viewmodel.business.api.marketing.MarketingApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The gateway stack (MarketingApi, RequestManager, NiNetManager) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GatewayStackTest {
    @Test
    fun aGatewayCallReachesTheGatewayPathAndParsesTheEntity() = runBlocking {
        val server = DataLayer.startServer()
        RequestManager.instance.initialize()

        val brands = MarketingApi.getActivityBrandList("1", pageNum = 1, pageSize = 1, timeSort = 0, saleSort = 1)

        assertTrue(brands.msg, brands.isSuccess())
        assertEquals(listOf("a1", "a2", "a3", "a4"), brands.result!!.list!!.map { it.activityId })
        assertEquals("Aurora", brands.result!!.list!![0].brandName)
        // The default store builds the url from the path alone; the app's store (MainApplication)
        // adds the parameters and the sign.
        assertEquals("/marketing/common/activity-list/v100", server.requests.single().path)
        server.stop()

        val unreachable = MarketingApi.getCategoryTab()
        assertEquals("-100000", unreachable.code)
        assertEquals("-1请求失败", unreachable.msg)
        assertNull(unreachable.result)
    }
}
