/*
 * Shows a dialog with a banner of popup images (one page per PopupData) that the user can swipe,
 * share or save to the public DCIM folder. Each page that becomes visible is recorded through
 * BrandRecommendViewModel, which is scoped to the host activity. The page listener keeps
 * currentPage in step with the banner, and the download button reads it. Share and download work
 * runs on a main-thread scope that dismiss cancels. A companion flag tracks whether one of these
 * dialogs is currently open.
 */
package com.pellalix.niItem.adapter

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.api.FileDownloader
import app.common.util.loadInside
import app.common.util.setVisible
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.requestPermissions
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.DialogBrandRecommendBinding
import com.pellalix.popup.center.CenterDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.share.ShareDialog
import com.pellalix.share.bean.ShareParams
import com.pellalix.viewmodel.business.model.PopupData
import com.pellalix.viewmodel.business.viewmodel.BrandRecommendViewModel
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class BrandRecommendDialog constructor(private val hostContext: Context, val popupList: List<PopupData>, private val showShare: Boolean = true)
    : CenterDialog(hostContext), CoroutineScope {

    companion object {
        /**
         * Shared by every instance. It is set in show and cleared in dismiss, so it tells
         * whether any of these dialogs is currently open.
         */
        private var shown: Boolean = false

        fun isShown(): Boolean = shown

    }

    var listener: ItemClickListener? = null
    /**
     * Supplies coroutineContext, so the plain launch calls below run here and stop when dismiss
     * cancels this scope.
     */
    private val scope: CoroutineScope = MainScope()
    /**
     * Index into popupList of the visible banner page. PageChangeListener writes it and the
     * download handler reads it.
     */
    private var currentPage = 0

    override fun getLayoutResId(): Int = R.layout.dialog_brand_recommend

    /**
     * The host must be a FragmentActivity, or the cast throws on first use. The ViewModel belongs
     * to the activity, so the recorded ids outlive this dialog.
     */
    private val viewModel: BrandRecommendViewModel by lazy {
        ViewModelProvider(hostContext as FragmentActivity).get(BrandRecommendViewModel::class.java)
    }

    override fun onDialogCreate() = with(DialogBrandRecommendBinding.bind(getRootView())) {
        close.setOnClickListener { dismiss() }

        viewPager.also {
            it.isAutoLoop(false)
            it.setAdapter(ImagesAdapter(it.context, popupList))
            it.addOnPageChangeListener(PageChangeListener(this, this@BrandRecommendDialog))
            it.setOnBannerListener(BannerClickListener(this, this@BrandRecommendDialog))
            it.setIndicator(indicator, false)
            it.setIndicatorSelectedColorRes(R.color.colorFFFFFF)
            it.setIndicatorNormalColorRes(R.color.color30FFFFFF)
        }
        btnShare.setVisible(showShare)
        btnShare.setOnClickListener {
            // Takes the image from the adapter's view holder and wraps its drawable as a bitmap. A
            // null drawable or a recycled bitmap takes the toast-and-dismiss branch.
            val drawable = (viewPager.adapter.viewHolder.itemView as ImageView).drawable
            val bitmap = drawable?.toBitmap()
            if (bitmap == null || bitmap.isRecycled) {
                ToastUtil.instance.show("分享失败")
                dismiss()
            } else {
                val shareParams = ShareParams().apply {
                    sharePattern = 1
                    shareType = 1
                    shareImageBitmap = Bitmap.createBitmap(drawable.toBitmap())
                }
                ShareDialog.showPosterShare(it.context, shareParams)
                // Dismisses 100 ms after the share dialog is opened. If dismiss runs first,
                // scope.cancel drops this coroutine.
                launch {
                    delay(100)
                    dismiss()
                }
            }
        }

        download.setOnClickListener {
            // Both storage permissions are requested, and the save runs only in the granted
            // callback.
            requestPermissions(hostContext, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )) {
                launch {
                    val data = popupList[currentPage]
                    // An image with no URL ends the save silently, with no toast.
                    val url = data.imageUrl ?: return@launch
                    // Slashes are stripped so that name and popId cannot form a subfolder. For
                    // example, name "A/B" and popId 7 give "AB7.png".
                    val fileName = "${data.name}${data.popId}.png".replace("/", "")
                    val file = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                        fileName
                    )
                    // The Boolean result picks the success or the error toast. Dismissing the
                    // dialog during the download cancels this coroutine.
                    FileDownloader.download(url, file.path).apply {
                        if (this) {
                            ToastUtil.instance.success("下载至相册成功")
                        } else {
                            ToastUtil.instance.error("下载失败")
                        }
                    }
                }
            }
        }
        // Records the page shown first; later pages are recorded by PageChangeListener. This index
        // means popupList must not be empty.
        viewModel.addShowPopupId(popupList[0])
    }

    inner class ImagesAdapter(private val context: Context, list: List<PopupData>)
        : BannerAdapter<PopupData, RecyclerView.ViewHolder>(list) {
        override fun onBindView(
            holder: RecyclerView.ViewHolder?,
            data: PopupData?,
            position: Int,
            size: Int
        ) {
            // A null item leaves the holder unbound. Only ImageViewHolder instances get an image,
            // drawn with 4dp rounded corners.
            data ?: return
            (holder as? ImageViewHolder)?.imageView?.loadInside(data.imageUrl, radius = DensityUtil.dpToPxF(4))
        }

        override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // Each page is a bare full-size ImageView, which the share handler relies on when it
            // casts itemView to ImageView.
            return ImageViewHolder(ImageView(context).also {
                it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                it.adjustViewBounds = true
            })
        }

    }

    class PageChangeListener(binding: DialogBrandRecommendBinding, private val dialog: BrandRecommendDialog) : OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        /**
         * Stores the new index before using it, so that download and the ViewModel both see the
         * selected page.
         */
        override fun onPageSelected(position: Int) {
            dialog.currentPage = position
            dialog.viewModel.addShowPopupId(dialog.popupList[dialog.currentPage])
        }
    }

    class BannerClickListener(binding: DialogBrandRecommendBinding, private val dialog: BrandRecommendDialog) : OnBannerListener<Any> {
        /**
         * Items that are not PopupData are ignored. Without a listener, a click does nothing.
         */
        override fun OnBannerClick(data: Any?, position: Int) {
            (data as? PopupData)?.let {
                dialog.listener?.onItemClick(it)
            }
        }
    }

    inner class ImageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun show() {
        super.show()
        // Set after super.show, so isShown stays false if show throws.
        shown = true
    }

    override fun dismiss() {
        // The scope is cancelled before the view is torn down. After this, launch calls on this
        // instance no longer run, so a dismissed dialog cannot share or save again.
        scope.cancel()
        super.dismiss()
        shown = false
    }

    interface ItemClickListener {
        fun onItemClick(popupData: PopupData)
    }
}
