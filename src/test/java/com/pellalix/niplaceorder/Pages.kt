package com.pellalix.niplaceorder

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Root$$arouterapi`
import com.alibaba.android.arouter.routes.`ARouter$$Root$$niplaceorder`
import com.pellalix.viewmodel.DataLayer
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the pages' tests share: the app's route start, and reading and pressing what is on screen. */
object Pages {
    /** What the Application does at start: ARouter, with the groups its roots (and arouter-api's own) list. */
    fun startRouter() {
        ARouter.init(DataLayer.app)
        listOf<IRouteRoot>(`ARouter$$Root$$niplaceorder`(), `ARouter$$Root$$arouterapi`()).forEach { root ->
            HashMap<String, Class<out IRouteGroup>>().also { root.loadInto(it) }
                .values.forEach { ARouter.getInstance().addRouteGroup(it.getConstructor().newInstance()) }
        }
    }

    /** Runs the main looper, advancing its clock for the pages' delays, until [done] holds (at most 10 s). */
    fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** The texts shown in this view. */
    fun View.texts(): List<String> = when (this) {
        is TextView -> if (isShown) listOf(text.toString()) else listOf()
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> listOf()
    }

    fun View.withText(text: String): View? = when (this) {
        is TextView -> takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Presses the button of that text in the dialog on screen. */
    fun pressInDialog(button: String) = ShadowDialog.getLatestDialog().window!!.decorView.withText(button)!!.performClick()
}
