// Stand-in for Shield's page container functions (com.dianping.agentsdk.pagecontainer), which no
// registry serves: where a page container keeps the list's own layout and the list's root view.
package com.dianping.agentsdk.pagecontainer

import android.view.View
import android.widget.FrameLayout

interface CommonPageContainerFunctionInterface {
    fun getRecyclerViewLayout(): FrameLayout?

    fun getRecyclerViewRootView(): View?
}
