/*
 * Fills the product detail header from data that the host supplies through headListener. It shows
 * a media banner, stock and price labels, commission, themed colors and a countdown. updateView
 * rebuilds two parallel lists, covers and media URLs. The banner adapter, the full-screen viewer,
 * its download callback and the download button all index those lists by the same position.
 * onViewCreatedFix wires the listeners for each view, and updateView re-binds the content.
 * updateView also keeps a weak reference to the binding, so updateCountDown does nothing until a
 * bind has happened.
 */
package com.pellalix.niItem.product_detail.cell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.api.FileDownloader
import app.banner.media.preview.BannerMediaCallback
import app.common.util.setVisible
import app.media.MediaFiles
import app.placeorder.colors.formatTwoDigits
import app.placeorder.colors.setTextIfNotEmpty
import app.ui.buttonstyle.ProductTheme
import app.view.cell.NiViewCell
import com.pellalix.niItem.product_detail.adapter.ProductDetailBannerAdapter
import com.pellalix.niItem.product_detail.theme.item_discount.ItemDiscountTheme
import com.pellalix.niItem.product_detail.theme.normal.NormalTheme
import com.pellalix.niItem.product_detail.theme.sel_kill.SelKillTheme
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellProductDetailHeadBinding
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.bean.ProductHeadBean
import com.pellalix.viewmodel.business.model.CountDownModel
import com.pellalix.viewmodel.business.model.HotProductDetail
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.teldavio.nideextension.mojito.startMojito
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.util.BannerUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.gujun.android.span.span
import java.lang.ref.WeakReference
import timber.log.Timber

class ProductDetailHeadCell(context: Context, private val listener: headListener) : NiViewCell(context) {

    /**
     * The host owns the data and does the downloads; the cell reads these properties again on
     * every call instead of caching them.
     */
    interface headListener {

        val productDetailModel: ProductDetailModel?
        val productHeadBean: ProductHeadBean?
        val isRoleNameB: Boolean
        val hotProductDetail: HotProductDetail?
        fun download(url: String)
    }

    /**
     * Held weakly so the cell does not keep a view alive; updateCountDown silently skips once the
     * binding is collected.
     */
    private var bindingRef: WeakReference<CellProductDetailHeadBinding>? = null

    /**
     * bannerCovers and mediaUrls always have the same length and order, so index i in one matches
     * index i in the other; each image URL appears in both lists.
     */
    private val bannerCovers = arrayListOf<String>()
    private val mediaUrls = arrayListOf<String>()

    /**
     * A position counts as a video only when its media URL ends in ".mp4"; when a video was added,
     * that is index 0. A position at or past the size of mediaUrls throws.
     */
    private val videoChecker = object : ProductDetailBannerAdapter.VideoPositionChecker {
        override fun isVideo(position: Int): Boolean {
            return mediaUrls[position].endsWith(".mp4")
        }
    }


    override fun getSectionCount(): Int {
        // Zero sections hides the header until the host has a head bean.
        if (listener.productHeadBean == null) return 0
        else return 1
    }

    override fun getLayoutResId(): Int {
        return R.layout.cell_product_detail_head
    }

    override fun updateView(view: View?, section: Int, position: Int, parent: ViewGroup?) {
        view ?: return
        val bean = listener.productHeadBean ?: return
        with(CellProductDetailHeadBinding.bind(view)) {
            // Both lists are cleared on every bind so that binding again does not append a second
            // copy of the media.
            bannerCovers.clear()
            mediaUrls.clear()
            // the video, if there is one, comes first in the banner
            var addVideoCover = bean.videoCover.isNotEmpty()
            // The video is added only when both its cover and its URL are non-empty. For example,
            // 3 images give 3 entries, and adding a complete video gives 4.
            if (addVideoCover && bean.videoUrl.isNotEmpty()) {
                bannerCovers.add(bean.videoCover)
                mediaUrls.add(bean.videoUrl)
            }
            bannerCovers.addAll(bean.imageUrlArray)
            mediaUrls.addAll(bean.imageUrlArray)

            ivDownload.setVisible(true)
            // The doubled-commission badge shows only when the product has doubled commission and
            // the listener reports role B.
            ivCommissionDouble.setVisible(bean.isDoubleCommission && listener.isRoleNameB)

            val adapter = ProductDetailBannerAdapter(context, bannerCovers, videoChecker)
            imgBanner.setAdapter(adapter)

            val callback = object : BannerMediaCallback {
                override fun onPositionChanged(position: Int, total: Int) {
                    Timber.d("-----$position : $total")
                    // The +1 follows the one-ahead offset between banner items and list indices
                    // that is described at the download button.
                    imgBanner.setCurrentItem(position + 1)
                }

                override fun onDownload(context: Context, position: Int) {
                    val url = mediaUrls[position]
                    val path = MediaFiles.instance.buildCachePath(url)
                    // The download runs on GlobalScope, so it is not tied to the view's lifetime.
                    // On success it scans the saved path and shows a toast; on failure it only
                    // shows a toast.
                    GlobalScope.launch {
                        val result = FileDownloader.instance.downloadFile(url, path)
                        if (result) {
                            MediaFiles.instance.scanFiles(context, listOf(path))
                            ToastUtil.instance.show("下载成功")
                        } else {
                            ToastUtil.instance.show("下载失败")
                        }
                    }
                }
            }
            imgBanner.setOnBannerListener(BannerClickListener(this, callback, this@ProductDetailHeadCell, bean))

            // The label shows only below 10, so 9 shows it and 10 hides it; its text is set in
            // both cases.
            tvProductNum.setVisible(bean.totalSurplusNum < 10)
            tvProductNum.text = "仅剩" + bean.totalSurplusNum + "件"
            // The count includes the video. PageChangeListener keeps the first number current as
            // pages change.
            tvImgNum.text = "1/" + bannerCovers.size

            span {

            }.build()
            tvPlatformMerchants.setTextIfNotEmpty(bean.platformMerchantsNo)

            bindingRef = WeakReference(this)

            // The sale type picks the theme: sel-kill wins over item discount, which wins over
            // normal. Each theme receives hotProductDetail when it is present, and
            // productDetailModel otherwise, which may be null.
            val theme: ProductTheme = run {
                if (bean.isSelKill) {
                    SelKillTheme(listener.hotProductDetail ?: listener.productDetailModel)
                } else if (bean.isItemDiscount) {
                    ItemDiscountTheme(listener.hotProductDetail ?: listener.productDetailModel)
                } else {
                    NormalTheme(listener.hotProductDetail ?: listener.productDetailModel)
                }
            }
            headCardBg.setBackgroundResource(theme.backgroundRes)
            tvDiscountLabel.setBackgroundColor(theme.backgroundColor)
            cardBottomBg.setBackgroundResource(theme.bottomResource)
            tvPrice.text = theme.price
            tvDiscount.text = theme.discount

            // Sel-kill always shows the commission as plain text. Other themes use the commission
            // view only for doubled commission. Afterwards exactly one of the two views is
            // visible.
            if (theme is SelKillTheme) {
                commissionView.visibility = View.GONE
                tvSaveMoney.text = theme.commission
                tvSaveMoney.visibility = View.VISIBLE
            } else {
                if (bean.isDoubleCommission) {
                    commissionView.setDoubleCommission(theme.commission)
                    commissionView.applyRoundedBackground()
                    commissionView.visibility = View.VISIBLE
                    tvSaveMoney.visibility = View.GONE
                } else {
                    commissionView.visibility = View.GONE
                    tvSaveMoney.text = theme.commission
                    tvSaveMoney.visibility = View.VISIBLE
                }
            }

            tvNotice.setTextColor(theme.textColor)
            tvDay.setTextColor(theme.textColor)
            tvHour.setShapeSolidColor(theme.textColor)
            tvHour.setUseShape()
            tvMinute.setShapeSolidColor(theme.textColor)
            tvMinute.setUseShape()
            tvSecond.setShapeSolidColor(theme.textColor)
            tvSecond.setUseShape()

            // An empty description hides the tip instead of leaving a blank row.
            if (theme.desc.isEmpty()) {
                tvActivityTip.visibility = View.GONE
            } else {
                tvActivityTip.text = theme.desc
                tvActivityTip.visibility = View.VISIBLE
            }
        }
    }

    /**
     * These listeners read the cell's lists at the moment of the click or page change, so they see
     * whatever the latest updateView stored. Auto loop is off, so the banner moves only when the
     * user swipes it.
     */
    override fun onViewCreatedFix(v: View, parent: ViewGroup?, position: Int) {
        super.onViewCreatedFix(v, parent, position)

        with(CellProductDetailHeadBinding.bind(v)) {
            ivDownload.setOnClickListener(DownloadClickListener(this, this@ProductDetailHeadCell))

            imgBanner.addOnPageChangeListener(PageChangeListener(imgBanner, this))

            imgBanner.isAutoLoop(false)
        }
    }

    /**
     * Writes one countdown tick into the stored binding. A day count below 1 leaves the day field
     * blank; hours, minutes and seconds go through formatTwoDigits.
     */
    fun updateCountDown(down: CountDownModel) {
        val binding = bindingRef?.get() ?: return
        with(binding) {
            tvNotice.text = down.desc
            tvDay.text = if (down.day < 1) "" else "${down.day}天"
            tvHour.text = down.hour.formatTwoDigits()
            tvMinute.text = down.minute.formatTwoDigits()
            tvSecond.text = down.second.formatTwoDigits()
        }
    }

    /**
     * Opens the full-screen viewer at the clicked position with both lists, so the viewer shows
     * covers while media and downloads go through mediaUrls and the callback.
     */
    private class BannerClickListener(private val binding: CellProductDetailHeadBinding, private val callback: BannerMediaCallback, val cell: ProductDetailHeadCell, bean: ProductHeadBean) : OnBannerListener<String> {

        override fun OnBannerClick(data: String, position: Int) {
            Timber.d("-----$data : $position")
            binding.imgBanner.viewPager2.startMojito(
                cell.bannerCovers,
                cell.mediaUrls,
                position,
                callback
            )
        }
    }

    private class PageChangeListener(private val banner: Banner<*, *>, private val binding: CellProductDetailHeadBinding) : OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            val adapter = banner.adapter
            with(binding) {
                // realCount leaves out the loop copies, so the second of four items reads "2/4".
                tvImgNum.text = "" + (position + 1) + "/" + adapter.realCount
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    private class DownloadClickListener(private val binding: CellProductDetailHeadBinding, private val cell: ProductDetailHeadCell) : View.OnClickListener {

        override fun onClick(it: View) {
            // Despite its name, url holds the host listener, which performs the download.
            val url = cell.listener
            val list = cell.mediaUrls
            // Banner items run one ahead of mediaUrls while the banner loops (more than one picture).
            val mUrl = list[BannerUtils.getRealPosition(binding.imgBanner.isInfiniteLoop, binding.imgBanner.currentItem, list.size)]
            // The selected URL, image or video, goes to the host's download; this path does not
            // use the banner callback's own downloader.
            url.download(mUrl)
        }
    }
}
