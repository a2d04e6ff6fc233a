/*
 * Binds each row of a selectable product list for sharing: checkbox, thumbnail with full-screen
 * preview, title, price line and commission line. Selection state is held by the
 * SelectionCallback, not the adapter. The adapter asks isSelected and isStatusVisible while
 * binding and calls trySelect when the row is tapped. Tapping the thumbnail opens a preview whose
 * download action fetches the image to a cache path in a coroutine, shows a toast and, on success,
 * passes the file to MediaFiles.scanFiles.
 */
package com.pellalix.niShare.fragment.adapter

import android.content.Context
import app.api.FileDownloader
import app.banner.media.preview.BannerMediaCallback
import app.common.util.load
import app.common.util.setVisible
import app.media.MediaFiles
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import com.pellalix.niShare.fragment.cell.SelectionCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.nishare.R
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.CommonGoodsModel
import com.teldavio.nideextension.mojito.startMojito
import kotlinx.android.synthetic.main.item_selected_shared_line.view.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.gujun.android.span.span

class SelectedSharedLineAdapter(
    private val callBack: SelectionCallback
) : BaseQuickAdapter<CommonGoodsModel, BaseViewHolder>(R.layout.item_selected_shared_line) {
    override fun convert(holder: BaseViewHolder, item : CommonGoodsModel) {
        holder.itemView.run {
            // The checkbox icon is set again on every bind because holders are recycled, and its
            // state is read from the callback rather than the item.
            iv_select.setImageResource(if (this@SelectedSharedLineAdapter.callBack.isSelected(item)) R.drawable.select_sel else R.drawable.select_nor)
            iv_logo.load(item.goodsImg, radius = DensityUtil.dpFloat(7))
            iv_logo.setOnClickListener {
                // Both list arguments hold the single image URL, and index 0 opens that image.
                it.startMojito(
                    arrayListOf(item.goodsImg),
                    arrayListOf(item.goodsImg), 0,
                    object : BannerMediaCallback {
                        override fun onDownload(context: Context, position: Int) {
                            // The cache path is built from the image URL, the download writes to
                            // it, and the same path is handed to scanFiles after a successful
                            // download.
                            val cachePath = MediaFiles.instance.buildCachePath(item.goodsImg)
                            GlobalScope.launch {
                                val success = FileDownloader.instance.download(item.goodsImg, cachePath)
                                if (success) {
                                    ToastUtil.instance.show("下载成功")
                                    MediaFiles.instance.scanFiles(context, listOf(cachePath))
                                } else {
                                    ToastUtil.instance.show( "下载失败")
                                }
                            }
                        }

                        // Only one image is shown, so position changes need no handling.
                        override fun onPositionChanged(position: Int, total: Int) {}

                    }
                )
            }
            // A null name shows as empty text.
            tv_title.text = item.goodsName ?: ""
            val info = item.itemModel
            // The discount flag picks both the price label and the amount: true shows
            // couponAfterPrice from itemModel, false shows goodsPrice.
            val afterCoupon = info.itemDiscountModel.isItemDiscount
            tv_price.text = span {
                span(if (afterCoupon) "券后价¥" else "售价¥") { textSize = DensityUtil.sp(13); textColor = ColorUtil.getColor(R.color.colorC82519) }
                span( if (afterCoupon) info.couponAfterPrice.toString() else item.goodsPrice) { textSize = DensityUtil.sp(18); textColor = ColorUtil.getColor(R.color.colorC82519) }
                span(" ")
                // The original price always follows after a space, in smaller grey struck-through
                // text.
                span("¥${item.goodsOriginPrice}"){ textColor = ColorUtil.getColor(R.color.color999999); textSize = DensityUtil.sp(12); textDecorationLine = "line-through" }
            }
            iv_status.setVisible(this@SelectedSharedLineAdapter.callBack.isStatusVisible(item))
            tv_commission.text = span {
                span("佣金¥ ") {
                    textSize = DensityUtil.sp(11)
                }
                span(item.commission) {
                    textSize = DensityUtil.sp(16)
                }
                // The second commission is added only when isDouble is true and its text is
                // non-empty, giving for example "3 + 2" after the label.
                if (item.isDouble && item.doubleCommission.isNotEmpty()) {
                    span(" + ")
                    span(item.doubleCommission) {
                        textSize = DensityUtil.sp(16)
                    }
                }
            }
            setOnClickListener {
                // adapterPosition is read when the row is tapped, not when it is bound. The icon
                // is redrawn only when trySelect returns true, and it re-reads isSelected so that
                // deselection shows too.
                if (this@SelectedSharedLineAdapter.callBack.trySelect(item, holder.adapterPosition)) {
                    iv_select.setImageResource(if (callBack.isSelected(item)) R.drawable.select_sel else R.drawable.select_nor)
                }
            }
        }
    }
}
