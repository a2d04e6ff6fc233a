/*
 * Binds a list of time slots, each showing a start time and a brand count behind a fixed label,
 * with exactly one row highlighted by its colors. The highlighted row is kept as a layout position
 * that starts at 0, so the first slot is highlighted before any call. setSelectedPosition stores a
 * new position and rebinds every row, and convert compares each row's position with it.
 */
package com.pellalix.material.main_material.adapter

import android.annotation.SuppressLint
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import app.placeorder.colors.ColorUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.material.R
import com.pellalix.viewmodel.business.model.MainMaterialTime

class ItemTimeAdapter : BaseQuickAdapter<MainMaterialTime, BaseViewHolder>(R.layout.item_time) {

    private var selectedPosition = 0
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: MainMaterialTime) {
        val mItemView = holder.itemView
        // Both branches set the background and both text colors, so a recycled row never keeps an
        // earlier highlight.
        if (holder.layoutPosition == selectedPosition) {
            mItemView.findViewById<LinearLayout>(R.id.ll_root).setBackgroundColor(ColorUtil.getColor(R.color.colorC82519))
            mItemView.findViewById<AppCompatTextView>(R.id.tv_time).setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
            mItemView.findViewById<AppCompatTextView>(R.id.tv_brand_count).setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
        } else {
            mItemView.findViewById<LinearLayout>(R.id.ll_root).setBackgroundColor(ColorUtil.getColor(R.color.color404455))
            mItemView.findViewById<AppCompatTextView>(R.id.tv_time).setTextColor(ColorUtil.getColor(R.color.colorB3FFFFFF))
            mItemView.findViewById<AppCompatTextView>(R.id.tv_brand_count).setTextColor(ColorUtil.getColor(R.color.colorB3FFFFFF))
        }
        // A null start time shows as "--:--", and a null count shows "-" after the label; a count
        // of 5 shows the label followed by 5.
        mItemView.findViewById<AppCompatTextView>(R.id.tv_time).text  = item.startTime ?: "--:--"
        mItemView.findViewById<AppCompatTextView>(R.id.tv_brand_count).text  = "主推品牌" + (item.brandNumbers ?: "-")


    }
}
