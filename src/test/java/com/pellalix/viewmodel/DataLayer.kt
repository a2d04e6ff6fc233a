package com.pellalix.viewmodel

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager
import app.api.CartApi
import app.core.AppContext
import app.core.common.base.env.AppConfig
import app.session.UserSessionManager
import com.pellalix.viewmodel.business.model.AgentLoginModel
import com.pellalix.viewmodel.business.repository.http.Http
import com.pellalix.viewmodel.net.http.ServerSetting
import com.pellalix.viewmodel.room.LocalRepository
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import server.StandInServer

/** Starts the data layer as the app does, with every host pointed at [server]. */
object DataLayer {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** The app's hosts; the setting sends their requests to the stand-in. */
    class Config(override val application: Application) : AppConfig {
        override val apiHost = "https://api.prod.example"
        override val testApiHost = "https://api.test.example"
        override val gatewayHost = "https://gateway.prod.example"
        override val testGatewayHost = "https://gateway.test.example"
        override val env = "pro"
        override val screenSize = "1080x1920"
        override fun version() = "1.0.0"
    }

    fun start(serverUrl: String) {
        System.setProperty(ServerSetting.PROPERTY, serverUrl)
        AppContext.init(app)
        // The app's Application is the WorkManager Configuration.Provider; a plain one is given it here.
        try {
            WorkManager.getInstance(app)
        } catch (e: IllegalStateException) {
            WorkManager.initialize(app, Configuration.Builder().build())
        }
        Http.applyConfig(Config(app))
    }

    fun startServer(): StandInServer = StandInServer().start().also { start(it.baseUrl) }

    fun signIn(uuid: String = "u-1", sessionId: String = "session-1", roleName: String = "1") = UserSessionManager.savePlatformUserInfo(
        AgentLoginModel(1, "", 2, "INV100", 3, 1, "MEM100", "店主", "13800000000", roleName, sessionId, uuid)
    )

    /** What the product page's add-to-cart does, twice: [coats] coats and a jacket go into the cart, selected. */
    fun fillCart(coats: Int) {
        runBlocking {
            CartApi.addToCart("p1", "p1-s", "$coats", "a1")
            LocalRepository.addShoppingCartSelectSkuIdList("p1-s")
            CartApi.addToCart("p5", "p5-l", "1", "a3")
            LocalRepository.addShoppingCartSelectSkuIdList("p5-l")
        }
    }
}
