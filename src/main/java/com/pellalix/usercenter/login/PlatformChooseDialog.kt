/*
 * Centered dialog that lists platforms and lets the user pick one. setupViews preselects the entry
 * whose source matches PlatformConfig's current source, falling back to the first entry in the
 * list. Tapping a row updates currentSource and redraws every row. Confirm dismisses the dialog
 * before passing the chosen PlatformInfo to onPlatformSelectedListener. The inner adapter reads
 * currentSource from the outer dialog to decide how each row is highlighted.
 */
package com.pellalix.usercenter.login

import android.content.Context
import android.graphics.Color
import app.common.util.load
import app.common.util.setInVisible
import app.platform.PlatformConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.popup.center.CenterDialog
import com.pellalix.usercenter.R
import com.pellalix.usercenter.databinding.DialogPlatformChooseBinding
import com.pellalix.usercenter.databinding.ItemSellerPlatformBinding
import com.pellalix.viewmodel.business.model.PlatformInfo

class PlatformChooseDialog(context: Context, private val list: List<PlatformInfo>) : CenterDialog(context) {
    /**
     * Assigned in setupViews before the adapter binds any row; reading it before that throws.
     */
    private lateinit var currentSource: PlatformInfo
    override fun getLayoutResId(): Int {
        return R.layout.dialog_platform_choose
    }

    override fun setupViews() {
        val source = PlatformConfig.getCurrent().source
        val defaultPlatform = list.firstOrNull { it.source == source }
        // list.first() throws NoSuchElementException on an empty list, so the dialog needs at
        // least one platform.
        currentSource = defaultPlatform ?: list.first()
        val viewBinding = DialogPlatformChooseBinding.bind(getRootView())
        val adapter = PlatformItemAdapter()
        viewBinding.recyList.adapter = adapter
        adapter.setList(list)
        adapter.setOnItemClickListener { _, _, i ->
            currentSource = list[i]
            // A full refresh is used because both the previously selected row and the newly
            // selected row must redraw.
            adapter.notifyDataSetChanged()
        }
        viewBinding.tvConfirm.setOnClickListener {
            dismissDialog()
            onPlatformSelectedListener?.onPlatformSelected(currentSource)
        }
        viewBinding.root.setOnClickListener { dismissDialog() }
        // Swallows clicks on the content so they don't reach the root, which dismisses the dialog
        viewBinding.llContent.setOnClickListener(NoOpClickListener)
    }
    var onPlatformSelectedListener: OnPlatformSelectedListener? = null
    interface OnPlatformSelectedListener {
        fun onPlatformSelected(platform: PlatformInfo)
    }
    inner class PlatformItemAdapter :
        BaseQuickAdapter<PlatformInfo, BaseViewHolder>(R.layout.item_seller_platform) {
        override fun convert(holder: BaseViewHolder, item: PlatformInfo) {
            val viewBinding = ItemSellerPlatformBinding.bind(holder.itemView)
            viewBinding.ivPlatform.load(item.logo)
            viewBinding.tvName.text = item.name
            // Selection is compared by source value, not by object identity, so an equal source in
            // another instance still counts as selected.
            val isSelected = item.source == currentSource.source
            viewBinding.ivSelected.setInVisible(!isSelected)
            viewBinding.root.shapeBuilder?.run {
                if (isSelected) setSolidColor(Color.parseColor("#4DC274"))
                else setSolidColor(Color.TRANSPARENT)
                into(viewBinding.root)
            }
        }
    }

}
