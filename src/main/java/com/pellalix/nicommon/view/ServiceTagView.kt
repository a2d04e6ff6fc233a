/*
 * A frame layout that inflates common_servicetag_view and lists tag strings in a horizontal
 * RecyclerView. Each call to setServiceTag installs a new layout manager and a new
 * CommonServiceTagAdapter, then passes the tags to that adapter.
 */
package com.pellalix.nicommon.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.pellalix.nicommon.R
import com.pellalix.nicommon.databinding.CommonServicetagViewBinding

class ServiceTagView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    init {
        LayoutInflater.from(context).inflate(R.layout.common_servicetag_view, this, true)
    }

    fun setServiceTag(tags: List<String>) {
        val bind = CommonServicetagViewBinding.bind(this)
        val tagRecyclerView = bind.tagRecyclerView
        // Because both the manager and the adapter are replaced on every call, earlier tags are
        // dropped rather than merged.
        tagRecyclerView.layoutManager=LinearLayoutManager(tagRecyclerView.context, LinearLayoutManager.HORIZONTAL,false)
        tagRecyclerView.adapter = CommonServiceTagAdapter()
        val adapter = tagRecyclerView.adapter
        if (adapter is CommonServiceTagAdapter) {
            adapter.setList(tags)
        }
    }

}
