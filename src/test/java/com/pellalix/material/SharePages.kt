package com.pellalix.material

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ext.startFragment
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Root$$arouterapi`
import com.evdalin.common.base.CommonActivity
import com.evdalin.common.base.CommonFragment
import com.pellalix.viewmodel.DataLayer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Opens the share area's pages through the app's router, as PaymentResultPageTest does. */
object SharePages {
    class StartPage : CommonFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)
    }

    /** The app's single activity; its root is the start page, or the tab page that [root] makes. */
    class HostActivity : CommonActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            loadRootFragment(android.R.id.content, root?.invoke() ?: StartPage())
        }
    }

    var root: (() -> CommonFragment)? = null

    /** What the Application does at start: ARouter, and the route groups that the module roots list (ARouter's own for @Autowired). */
    fun initRouter(vararg roots: IRouteRoot) {
        ARouter.init(DataLayer.app)
        HashMap<String, Class<out IRouteGroup>>().also { map -> (roots.toList() + `ARouter$$Root$$arouterapi`()).forEach { it.loadInto(map) } }
            .values.forEach { ARouter.getInstance().addRouteGroup(it.getConstructor().newInstance()) }
    }

    /** Hosts a tab page as MainFragment does (its tabs are made with newInstance). */
    fun openTab(tab: () -> CommonFragment): HostActivity {
        root = tab
        return Robolectric.buildActivity(HostActivity::class.java).setup().get().also { root = null; idle() }
    }

    fun open(route: String, arguments: Bundle = Bundle()): HostActivity {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.fragments.filterIsInstance<StartPage>().single().startFragment(route, arguments)
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (requests to the stand-in finish on other threads). */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        assertTrue("timed out waiting for $what", done())
    }

    /** Grants the storage permissions and lets Dexter's activity ask for them, as the system would answer. */
    fun grantStorage(activity: android.app.Activity) {
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        idle()
        shadowOf(activity.application).nextStartedActivity?.let { Robolectric.buildActivity(com.karumi.dexter.DexterActivity::class.java, it).setup() }
    }

    /** The text of the latest toast (the app's toasts are Toasty's custom views). */
    fun toast(): String? = org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.all()?.filterIsInstance<android.widget.TextView>()?.joinToString("") { it.text }

    /** The list row (a RecyclerView's child) that holds this view. */
    fun View.row(): View = if (parent is androidx.recyclerview.widget.RecyclerView) this else (parent as View).row()

    fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
}
