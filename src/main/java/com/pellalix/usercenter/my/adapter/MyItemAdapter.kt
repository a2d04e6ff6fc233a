/*
 * Binds a CommonItemBean to the common_item row, which shows two text views, tv_start and tv_end.
 * Each side gets its own text, text colour and optional left icon from the bean. The whole row
 * collapses when showNext is false.
 */
package com.pellalix.usercenter.my.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.placeorder.colors.setDrawableNull
import app.placeorder.colors.setDrawableLeft
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.usercenter.R
import com.pellalix.viewmodel.business.bean.CommonItemBean

class MyItemAdapter: BaseQuickAdapter<CommonItemBean, BaseViewHolder>(
    R.layout.common_item) {
    override fun convert(holder: BaseViewHolder, item: CommonItemBean) {
        // A resource id of 0 means no icon. The icon is cleared explicitly because holders are
        // recycled, and a reused row would otherwise keep the previous item's icon.
        if (item.startDrawableId == 0){
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_start).setDrawableNull()
        }else{
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_start).setDrawableLeft(item.startDrawableId)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_start).text = item.startName
        // setTextColor takes a resolved colour int, so startColorId and endColorId must hold
        // colour values rather than R.color ids.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_start).setTextColor(item.startColorId)
        if (item.endDrawableId == 0){
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_end).setDrawableNull()
        }else{
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_end).setDrawableLeft(item.endDrawableId)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_end).text = item.endName
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_end).setTextColor(item.endColorId)
        // GONE gives the row zero size, but the item still keeps its position in the adapter.
        holder.itemView.visibility = if (item.showNext){
            View.VISIBLE
        }else{
            View.GONE
        }
    }
}
