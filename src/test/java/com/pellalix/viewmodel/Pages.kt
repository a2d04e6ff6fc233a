package com.pellalix.viewmodel

import android.Manifest
import android.app.Activity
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
import app.session.UserSessionManager
import com.evdalin.common.base.CommonActivity
import com.evdalin.common.base.CommonFragment
import com.karumi.dexter.DexterActivity
import com.pellalix.viewmodel.room.AppDatabase
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import me.yokeyword.fragmentation.ISupportFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StandInServer

/**
 * Opens the app's pages as the app does, through the router that MainApplication registers, against
 * the stand-in server; lets them load; reads and presses what they show.
 */
object Pages {
    /** A test against the stand-in server: started before each test (signed in if [signedIn]), stopped after. */
    abstract class ServerTest(private val signedIn: Boolean = false) {
        lateinit var server: StandInServer

        @Before
        fun startServer() {
            // The local database outlives a test in this JVM: what earlier tests recorded (popups shown, the coupon dialog's day) is forgotten first.
            runBlocking(Dispatchers.IO) { AppDatabase.getDatabase(DataLayer.app).clearAllTables() }
            server = DataLayer.startServer()
            if (signedIn) DataLayer.signIn()
        }

        @After
        fun stopServer() {
            // What the test left open is closed, so that no dialog's state reaches the next test.
            ShadowDialog.getShownDialogs().forEach { it.dismiss() }
            server.stop()
            UserSessionManager.clearLoginInfo()
        }
    }

    class StartPage : CommonFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)
    }

    /** The app's single activity; its root is the start page, or the page given to [host]. */
    class HostActivity : CommonActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            loadRootFragment(android.R.id.content, root())
        }
    }

    private var root: () -> ISupportFragment = ::StartPage

    /** The host built last. */
    lateinit var activity: HostActivity

    /** A new host over [page]: the start page, or a tab page as MainFragment makes it (newInstance). */
    fun host(page: () -> ISupportFragment = ::StartPage): HostActivity {
        root = page
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        root = ::StartPage
        idle()
        return activity
    }

    /** A new host over the tab page that [page] makes; that page. */
    inline fun <reified T> tab(noinline page: () -> T): T where T : Fragment, T : ISupportFragment =
        host(page).supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** The page on top of the stack. */
    val top: Fragment get() = activity.getTopFragment() as Fragment

    /** Opens [route] from the start page of a new host, as the app's pages open one another. */
    inline fun <reified T : Fragment> open(route: String, arguments: Bundle = Bundle()): T {
        host().supportFragmentManager.fragments.filterIsInstance<StartPage>().single().startFragment(route, arguments)
        settle()
        return top as T
    }

    /** Starts [page] over the start page of a new host, as pages without a route of their own (the main page's tabs) are. */
    fun <T : Fragment> show(page: T): T {
        host().start(page as ISupportFragment)
        settle()
        return page
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the page's requests reach the server and its answers come back, the clock advancing for the pages' delays. */
    fun settle(rounds: Int = 20) = repeat(rounds) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /** Runs the main looper, advancing its clock, until [done] holds (at most 10 s); that it held is asserted when [what] is named. */
    fun waitFor(what: String? = null, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        if (what != null) assertTrue("timed out waiting for $what", done())
    }

    fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /** The texts that the view shows, depth first, the lists' rows laid out first. */
    fun View.texts(): List<String> {
        if (this is RecyclerView) { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        return when (this) {
            is TextView -> listOf(text.toString())
            is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
            else -> emptyList()
        }
    }

    /** The views showing [text], depth first. */
    fun View.withText(text: String): List<View> = all().filter { it is TextView && it.text.toString() == text }

    /** Clicks the view showing [text] (the first, depth first, or the [last]), or the row around it that takes clicks. */
    fun View.click(text: String, last: Boolean = false) {
        val shown = withText(text)
        var view = (if (last) shown.lastOrNull() else shown.firstOrNull()) ?: throw AssertionError("no \"$text\" in ${texts()}")
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        settle()
    }

    fun View.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Fills the address form on top (/usercenter/address/add) with 张三's address, its area from the picker, and saves it. */
    fun saveAddress() {
        val form = top.requireView()
        form.type(R.id.et_name, "张三")
        form.type(R.id.et_mobile, "13900000000")
        form.type(R.id.et_address_details, "文三路1号")
        form.findViewById<View>(R.id.tv_location).performClick()
        settle()
        activity.window.decorView.click("确定")
        form.click("保存")
    }

    /** The list row (a RecyclerView's child) that holds this view. */
    fun View.row(): View = if (parent is RecyclerView) this else (parent as View).row()

    /** The view of the dialog shown last. */
    fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** The text of the latest toast (the app's toasts are Toasty's custom views). */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.all()?.filterIsInstance<TextView>()?.joinToString("") { it.text }

    /** Grants the storage permissions and lets Dexter's activity ask for them, as the system would answer. */
    fun grantStorage(activity: Activity) {
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        idle()
        shadowOf(activity.application).nextStartedActivity?.let { Robolectric.buildActivity(DexterActivity::class.java, it).setup() }
    }
}
