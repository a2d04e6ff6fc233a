package com.pellalix.niItem.product_detail

import android.os.Bundle
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.pellalix.usercenter.UserPages
import com.pellalix.usercenter.UserPages.withText
import com.pellalix.usercenter.wph.WPHAreaSelectedFragment
import com.pellalix.usercenter.wph.WPHDispatchListFragment
import server.StandInServer

/** Opens the product detail (/item/detail) as the app does, over the Application's routes. */
object ProductPages {
    /** The routes of the item group that the product detail reaches (its table names pages of other areas too). */
    private val routes = mapOf("/item/detail" to ProductDetailFragment::class.java, "/item/detail/wph_list" to WPHDispatchListFragment::class.java,
        "/item/detail/wph_area_select " to WPHAreaSelectedFragment::class.java)

    fun start(signedIn: Boolean = true, extra: Map<String, Class<out Fragment>> = emptyMap()): StandInServer = UserPages.start(signedIn).also {
        // One table a group, as ARouter takes them.
        (routes + extra).entries.groupBy { it.key.split("/")[1] }.forEach { (group, pages) ->
            ARouter.getInstance().addRouteGroup(IRouteGroup { atlas ->
                pages.forEach { (path, page) -> atlas[path] = RouteMeta.build(RouteType.FRAGMENT, page, path, group, null, -1, Int.MIN_VALUE) }
            })
        }
    }

    fun open(itemId: String, activityId: String): View = UserPages.open<ProductDetailFragment>("/item/detail", Bundle().apply {
        putString("itemId", itemId)
        putString("activityId", activityId)
    }).requireView()

    /** Clicks the last view showing [text] (a list's row rather than a tab of the same name). */
    fun View.clickLast(text: String) {
        var view = withText(text).last()
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        UserPages.settle()
    }

    /** Whether the size button [name] is drawn as the chosen one (its name in red). */
    fun View.chosen(name: String): Boolean = (withText(name).single() as TextView).text.let { text ->
        (text as Spanned).getSpans(0, text.length, ForegroundColorSpan::class.java).first().foregroundColor == 0xFFC82519.toInt()
    }
}
