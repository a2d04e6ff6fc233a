/*
 * Shows share options in a four-column grid above a cancel button. setShareWayList maps the
 * caller's share models into the grid adapter's label-and-icon items. Item clicks pass through a
 * stored lambda and report only the adapter position. Because the lambda is read at click time, a
 * listener set after construction still receives clicks. The cancel listener is attached directly
 * to the cancel view.
 */
package com.pellalix.share.view.share

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.pellalix.popup.bottom_sheet.adapter.BottomGridAdapter
import com.pellalix.popup.model.PopupBottomGirdModel
import com.pellalix.share.R
import com.pellalix.share.databinding.ViewShareBottomBinding
import com.pellalix.share.model.ShareAggregateModel
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import app.placeorder.colors.DensityUtil

class ShareBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /**
     * The default does nothing, so a click made before setOnItemClickListener is called is
     * dropped.
     */
    private var mOnItemClickListener: (Int)->Unit={}
    private val adapter = BottomGridAdapter()

    private lateinit var mViewShareBottomBinding: ViewShareBottomBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.view_share_bottom, this, true)
        // The layout was already attached to this view, so binding against this view finds the
        // children that were just added.
        mViewShareBottomBinding = ViewShareBottomBinding.bind(this)

        mViewShareBottomBinding.recyclerView.apply {
            layoutManager  = GridLayoutManager(context,4)
        }
        // Only the position is passed on, and callers map it back to the list they gave to
        // setShareWayList.
        adapter.setOnItemClickListener { _, _, position -> mOnItemClickListener.invoke(position) }

        // A transparent 20dp divider leaves empty space between the grid's items without drawing a
        // visible line.
        val itemDecoration = HorizontalDividerItemDecoration.Builder(context).apply {
            size(DensityUtil.dp(20))
            colorResId(android.R.color.transparent)
        }.build()

        mViewShareBottomBinding.recyclerView.addItemDecoration(itemDecoration)
        mViewShareBottomBinding.recyclerView.adapter = adapter

    }

    fun setCancelListener(listener: View.OnClickListener) {
        mViewShareBottomBinding.cancel.setOnClickListener(listener)
    }

    fun setOnItemClickListener(onItemClickListener: (Int) -> Unit) {
        this.mOnItemClickListener = onItemClickListener
    }

    fun setShareWayList(itemList: List<ShareAggregateModel>) {
        // setList replaces the whole grid. The mapping keeps the list order, so position n in a
        // click matches itemList[n].
        adapter.setList(itemList.map{
            PopupBottomGirdModel(
                it.text,
                it.drawableId,
            )
        })
    }
}
