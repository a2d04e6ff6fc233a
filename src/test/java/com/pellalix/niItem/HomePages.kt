package com.pellalix.niItem

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.ext.startFragment
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Root$$arouterapi`
import com.evdalin.common.base.CommonActivity
import com.evdalin.common.base.CommonFragment
import com.obrerex.ubt.UbtManger
import app.net.cache.NetCacheStore
import app.net.request.RequestManager
import app.net.request.builder.DefaultRequestBuilderFactory
import com.pellalix.nirepository.repository.net.core.Method
import com.pellalix.niItem.activity_error.ActivityErrorFragment
import com.pellalix.niItem.activity_list.ActivityListFragment
import com.pellalix.niItem.activity_promotion.ActivityPromotionFragment
import com.pellalix.niItem.brand_day.BrandDayFragment
import com.pellalix.niItem.burst_details.BurstDetailsFragment
import com.pellalix.niItem.burst_list.BurstListFragment
import com.pellalix.niItem.category.PromotionCategoryFragment
import com.pellalix.niitem.R
import com.pellalix.viewmodel.DataLayer
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.StandInServer

/** Opens the home tab's pages as the app does: through the router, against the stand-in server. */
object HomePages {
    class StartPage : CommonFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)
    }

    class HostActivity : CommonActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            loadRootFragment(android.R.id.content, StartPage())
        }
    }

    /** These pages' routes (the item group's generated table also names other modules' pages). */
    private val routes = listOf(
        "/item/activity/list" to ActivityListFragment::class.java,
        "/item/activity/promotion" to ActivityPromotionFragment::class.java,
        "/item/burst/list" to BurstListFragment::class.java,
        "/item/detail/cross_gather_list" to ActivityErrorFragment::class.java,
        "/item/brand_day" to BrandDayFragment::class.java,
        "/item/burst/detail" to BurstDetailsFragment::class.java,
        "/marketing/promotion/category" to PromotionCategoryFragment::class.java
    )

    fun start(): StandInServer {
        val server = DataLayer.startServer()
        ARouter.init(DataLayer.app)
        UbtManger.init(DataLayer.app)
        // As the Application's store does, the gateway's GET parameters go into the query.
        RequestManager.initialize(object : NetCacheStore by DefaultRequestBuilderFactory() {
            override fun buildCacheKey(path: String, method: Method, params: Map<String, Any?>) =
                if (params.isEmpty()) path else path + "?" + params.entries.joinToString("&") { "${it.key}=${it.value}" }
        })
        // What the Application does at start: ARouter's own groups (its autowired service) and the modules' groups.
        HashMap<String, Class<out IRouteGroup>>().also { `ARouter$$Root$$arouterapi`().loadInto(it) }
            .values.forEach { ARouter.getInstance().addRouteGroup(it.getConstructor().newInstance()) }
        routes.groupBy { it.first.split("/")[1] }.forEach { (group, pages) ->
            ARouter.getInstance().addRouteGroup(IRouteGroup { atlas ->
                pages.forEach { (path, page) -> atlas[path] = RouteMeta.build(RouteType.FRAGMENT, page, path, group, null, -1, Int.MIN_VALUE) }
            })
        }
        return server
    }

    /** Lets the page's requests reach the server and its answers come back. */
    fun settle(rounds: Int = 10) = repeat(rounds) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    fun host(): HostActivity = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    inline fun <reified T : Fragment> open(route: String, arguments: Bundle = Bundle(), activity: HostActivity = host()): T {
        activity.supportFragmentManager.fragments.filterIsInstance<StartPage>().single().startFragment(route, arguments)
        settle()
        return activity.supportFragmentManager.all().filterIsInstance<T>().first()
    }

    fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    /** The texts that the view shows, depth first, the list's rows laid out first. */
    fun View.texts(): List<String> {
        if (this is RecyclerView) { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        return when (this) {
            is TextView -> listOf(text.toString())
            is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
            else -> emptyList()
        }
    }
}
