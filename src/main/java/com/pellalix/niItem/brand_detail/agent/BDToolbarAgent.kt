/*
 * Ties the toolbar's look to how far the page's list has scrolled. On creation the agent adds a
 * scroll listener to the page container's list view. Each scroll event checks whether the first
 * item is still on screen and measures how far it has moved up against its height less the status
 * bar and toolbar heights. Below the threshold the toolbar is translucent white with a white back
 * button and title. Past it, or once a later item is first, the toolbar turns solid white with a
 * black back button and dark title.
 */
package com.pellalix.niItem.brand_detail.agent

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niitem.R
import com.pellalix.viewmodel.business.log.LogUtil
import com.evdalin.common.shield.agent.CommonLightAgent
import app.ext.statusBarHeight
import app.ext.toolbarHeight

class BDToolbarAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) : CommonLightAgent(fragment, bridge, pageContainer) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pageContainer = commonPageContainer
        pageContainer?.let {
            // The listener is added only when both the container and its agent container view
            // exist; otherwise the toolbar keeps its starting style.
            it.getAgentContainerView()?.let { view ->
                view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        val layoutManager: RecyclerView.LayoutManager? = view.layoutManager
                        // With any layout manager other than LinearLayoutManager, scroll events
                        // change nothing.
                        if (layoutManager != null && layoutManager is LinearLayoutManager) {
                            val firstPosition: Int = layoutManager.findFirstVisibleItemPosition()
                            if (firstPosition == 0) {
                                val viewStart: View? = layoutManager.findViewByPosition(firstPosition)
                                // The item can be unavailable during layout, in which case the
                                // toolbar is left as it is.
                                if (viewStart != null) {
                                    val itemHeight: Int = viewStart!!.height
                                    // The item's top goes negative as it scrolls up, so negating
                                    // it gives the scrolled distance, 0 at rest.
                                    val scrollY: Int = -viewStart.top
                                    LogUtil.instance.logMessage("Result = itemHeight = $itemHeight")
                                    LogUtil.instance.logMessage("Result = scrollY = $scrollY")
                                    // Toolbar alpha grows with how far the header item has scrolled past the bars
                                    val alpha: Float = scrollY.toFloat() / (itemHeight - this@BDToolbarAgent.statusBarHeight - this@BDToolbarAgent.toolbarHeight) * 120
                                    // A divisor of 0 with a positive scrollY gives Infinity, which
                                    // also takes this opaque branch.
                                    if (alpha >= 120) {
                                        commonPageContainer?.let {
                                            it.setToolbarBackgroundColor(R.color.colorFFFFFF)
                                            it.showBlackBackButton()
                                            it.setTitleTextColor(R.color.color333333)
                                        }
                                    } else {
                                        commonPageContainer?.let {
                                            // Alpha is below 120 here and is truncated by toInt,
                                            // so the background is at most 119 of 255 opaque; a
                                            // NaN alpha becomes 0.
                                            it.setToolbarBackgroundColorValue(Color.argb(alpha.toInt(), 255, 255, 255))
                                            it.showWhiteBackButton()
                                            it.setTitleTextColor(R.color.colorFFFFFF)
                                        }
                                    }
                                }
                            } else {
                                // The header item has left the top, so the same solid style as the
                                // threshold case applies.
                                commonPageContainer?.let {
                                    it.setToolbarBackgroundColor(R.color.colorFFFFFF)
                                    it.showBlackBackButton()
                                    it.setTitleTextColor(R.color.color333333)
                                }
                            }
                        }
                    }
                })
            }
        }
    }
}
