// Stand-in for Shield's page container interface (com.dianping.agentsdk.framework), which no
// registry serves: the view that a Shield fragment shows around the list its agents are laid out
// in. The fragment creates it and passes on the lifecycle and the list's settings.
package com.dianping.agentsdk.framework

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface PageContainerInterface<T : ViewGroup> {
    fun onCreate(savedInstanceState: Bundle?)

    fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View

    fun onActivityCreated(savedInstanceState: Bundle?)

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onSaveInstanceState(outState: Bundle?)

    /** The list the agents' cells go into. */
    fun getAgentContainerView(): T

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager?)

    fun addItemDecoration(itemDecoration: RecyclerView.ItemDecoration?)

    fun scrollToPosition(position: Int)

    fun smoothScrollToPosition(position: Int)

    fun setCanScroll(canScroll: Boolean)
}
