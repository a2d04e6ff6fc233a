package com.pellalix.niItem

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import java.time.Duration
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.ext.startFragment
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Root$$niitem`
import com.evdalin.common.base.CommonActivity
import com.evdalin.common.base.CommonFragment
import com.pellalix.niItem.brand.BrandWallFragment
import com.pellalix.niItem.brand_detail.ActivityDetailsFragment
import com.pellalix.niitem.R
import com.pellalix.viewmodel.DataLayer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.StandInServer

/** Opens the product, brand and search pages as the app does: through the router, against the stand-in server. */
object ItemPages {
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

    /** The brand wall's and the activity detail's routes: the item group's generated table names pages that are not in the build yet. */
    private val item = IRouteGroup { atlas ->
        atlas["/item/brand_wall"] = RouteMeta.build(RouteType.FRAGMENT, BrandWallFragment::class.java, "/item/brand_wall", "item", null, -1, Int.MIN_VALUE)
        atlas["/item/activity/detail"] = RouteMeta.build(RouteType.FRAGMENT, ActivityDetailsFragment::class.java, "/item/activity/detail", "item", null, -1, Int.MIN_VALUE)
    }

    fun start(): StandInServer {
        val server = DataLayer.startServer()
        ARouter.init(DataLayer.app)
        // What the Application does at start: the route groups that the module roots list.
        HashMap<String, Class<out IRouteGroup>>().also { `ARouter$$Root$$niitem`().loadInto(it) }
            .values.forEach { ARouter.getInstance().addRouteGroup(it.getConstructor().newInstance()) }
        ARouter.getInstance().addRouteGroup(item)
        return server
    }

    /** Lets the page's requests reach the server and its answers come back. */
    fun settle(rounds: Int = 20) = repeat(rounds) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    inline fun <reified T : Fragment> open(route: String, arguments: Bundle = Bundle()): T {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.fragments.filterIsInstance<StartPage>().single().startFragment(route, arguments)
        settle()
        return activity.supportFragmentManager.all().filterIsInstance<T>().first()
    }

    fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    /** The first view under this one that shows [text]. */
    fun View.findText(text: String): View = requireNotNull(all().firstOrNull { it is TextView && it.text.toString() == text }) { "no view shows $text" }

    private fun View.all(): List<View> = listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

    /** The texts that the view shows, depth first. */
    fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
