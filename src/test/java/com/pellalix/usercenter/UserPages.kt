package com.pellalix.usercenter

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ext.startFragment
import com.evdalin.common.base.CommonActivity
import com.evdalin.common.base.CommonFragment
import com.pellalix.viewmodel.DataLayer
import me.yokeyword.fragmentation.ISupportFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StandInServer
import java.time.Duration

/** Opens the user centre's pages as the app does: through the router, against the stand-in server. */
object UserPages {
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

    lateinit var activity: HostActivity

    /** The server, and the page stack; the Application has registered the routes. */
    fun start(signedIn: Boolean = true): StandInServer {
        val server = DataLayer.startServer()
        if (signedIn) DataLayer.signIn()
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        return server
    }

    /** Lets the page's requests reach the server and its answers come back. */
    fun settle(rounds: Int = 20) = repeat(rounds) { Thread.sleep(40); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /** The page on top of the stack. */
    val top: Fragment get() = activity.supportFragmentManager.fragments.last { it is ISupportFragment && it.isAdded }

    inline fun <reified T : Fragment> open(route: String, arguments: Bundle = Bundle()): T {
        activity.supportFragmentManager.fragments.filterIsInstance<StartPage>().single().startFragment(route, arguments)
        settle()
        return top as T
    }

    /** Starts [page] over the stack, as pages without a route of their own (the main page's tabs) are. */
    fun <T : Fragment> show(page: T): T {
        activity.start(page as ISupportFragment)
        settle()
        return page
    }

    fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** Clicks the view showing [text] (the first, depth first), or the row around it that takes clicks. */
    fun View.click(text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var view = find(this) ?: throw AssertionError("no \"$text\" in ${texts()}")
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        settle()
    }

    fun View.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    /** The views showing [text], depth first. */
    fun View.withText(text: String): List<View> = when {
        this is TextView && this.text.toString() == text -> listOf(this)
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).withText(text) }
        else -> emptyList()
    }

    /** The view of the dialog shown last. */
    fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView
}
