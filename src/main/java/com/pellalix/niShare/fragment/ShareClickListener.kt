/*
 * Builds a share poster and share parameters when a view is clicked, then passes them to
 * ShareService inside a coroutine started from the fragment. It first gets a mini share link from
 * the fragment. If that link, or the model the chosen branch needs, is null, the coroutine ends
 * with no feedback. The fragment's isActivity flag chooses the poster type: a single-item poster
 * built from productDetail, or a brand poster built from activityModel. If PosterMaker returns a
 * null bitmap, a toast is shown and nothing is shared.
 */
package com.pellalix.niShare.fragment

import android.graphics.Bitmap
import android.view.View
import com.pellalix.niShare.posters.PosterMaker
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.share.bean.ShareParams
import com.pellalix.viewmodel.business.bean.MaterialBrandItem
import com.pellalix.viewmodel.business.bean.MaterialBrandMini
import com.pellalix.viewmodel.business.bean.MaterialItemMini
import app.core.model.business.env.AppEnvironment
import app.share2.ShareService
import kotlinx.coroutines.launch

class ShareClickListener(
    private val fragment: ShareAggregationFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.launch {
            val result = fragment.getMiniShareLink() ?: return@launch
            val posterImageBitmap: Bitmap?
            val shareTitle: String?
            if (!fragment.isActivity) {
                val productDetail = fragment.productDetail ?: return@launch
                val poster = MaterialItemMini()
                poster.activityId = fragment.activityId
                poster.itemId = fragment.itemId
                poster.shareTitle = productDetail.shareTitle ?: ""
                // The image field may hold several comma-separated URLs, and only the first is
                // used, so "a.jpg,b.jpg" gives "a.jpg"; a null field gives an empty string.
                poster.imageUrl = productDetail.imageUrl?.split(",")?.firstOrNull() ?: ""
                poster.materialQuality = productDetail.materialQuality ?: ""
                // isSelKill is tested before isItemDiscount, so an item that matches both gets
                // itemType 1 and the plain price. Only the discount branch uses singleCouponPrice.
                if (productDetail.isSelKill()) {
                    poster.itemType = 1
                    poster.price = productDetail.price ?: ""
                } else if (productDetail.isItemDiscount()) {
                    poster.itemType = 2
                    poster.price = productDetail.singleCouponPrice ?: ""
                } else {
                    poster.itemType = 0
                    poster.price = productDetail.price ?: ""
                }
                posterImageBitmap = PosterMaker().makeItemBitmap(fragment.requireContext(), poster)
                shareTitle = productDetail.shareTitle
            } else {
                val activityModel = fragment.activityModel ?: return@launch
                val poster = MaterialBrandMini()
                poster.shareTitle = activityModel.shareTitle ?: ""
                poster.activityId = fragment.activityId
                val productList = mutableListOf<MaterialBrandItem>()
                productList.add(
                    MaterialBrandItem().apply {
                        imageUrl = activityModel.brandLogo ?: ""
                        price = ""
                        markedPrice = ""
                    }
                )
                // The poster holds the brand logo plus at most three products
                val iterator = activityModel.productList?.iterator()
                // A null productList makes the iterator null, so the loop is skipped and the
                // poster keeps only the logo entry.
                while (iterator?.hasNext() == true && productList.size < 4) {
                    val item = iterator.next()
                    productList.add(
                        MaterialBrandItem().apply {
                            imageUrl = item.imageUrl?.split(",")?.firstOrNull() ?: ""
                            val price = item.price ?: ""
                            // The price gets the symbol followed by a space, and the marked price
                            // gets it with no space. A missing value still yields a bare symbol
                            // such as "¥ ".
                            this.price = "¥ $price"
                            val markedPrice = item.markedPrice ?: ""
                            this.markedPrice = "¥$markedPrice"
                        }
                    )
                }
                poster.brandItemList = productList
                poster.productIds = ""
                posterImageBitmap = PosterMaker().makeBrandBitmap(fragment.requireContext(), poster)
                shareTitle = activityModel.shareTitle
            }
            // This check covers both branches, because each one assigns posterImageBitmap from
            // PosterMaker.
            if (posterImageBitmap == null) {
                ToastUtil.show("小程序封面生成失败")
                return@launch
            }
            val entity = ShareParams().also {
                it.sharePattern = 3
                it.shareType = 1
                it.shareWithShareTicket = true
                // The same urlPath fills both the web page URL and the share path, and a null
                // urlPath becomes an empty string in both.
                it.shareWebPageUrl = result.urlPath ?: ""
                it.shareImageBitmap = posterImageBitmap
                it.shareUserName = AppEnvironment.instance().getUserName()
                it.sharePath = result.urlPath ?: ""
                it.shareTitle = shareTitle ?: ""
            }
            ShareService().shareWithCallback(fragment.requireContext(), entity)
        }
    }
}
