/*
 * Shows a bottom-sheet poster with an H5 tab and a MINI tab, plus four share actions. Each tab's
 * poster comes either from the image loader (when posterMode is "1") or from
 * BitmapUtil.decodeBitmap. The result is cached in h5Bitmap or miniBitmap, so switching back to a
 * tab reuses it. setPosterData must run before onContentCreated, because executePoster shows the
 * H5 poster straight away. A share action sends the cached bitmap for the selected tab to
 * ShareService and then dismisses the dialog.
 */
package com.pellalix.share

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pellalix.popup.bottom_sheet.BottomDialog
import com.pellalix.share.bean.ShareParams
import com.pellalix.share.bean.SharePath
import com.pellalix.share.databinding.DialogSharePosterBinding
import com.pellalix.share.model.ShareAggregateModel
import com.pellalix.share.view.share.ShareTabType
import com.pellalix.share.view.share.ShareWayType
import app.common.util.loadInside
import app.share2.ShareService
import app.media.download.BitmapUtil

class SharePosterDialog(private val mContext: Context) : BottomDialog(mContext) {
    /**
     * 海报模式，"1" 时通过图片加载，否则直接解码图片数据
     */
    private var posterMode: String = "1"
    /**
     * Source handed to the loader or the decoder for the H5 poster; only setPosterData sets it,
     * and it stays empty until then.
     */
    private var h5Data: String = ""
    private var miniData: String = ""
    /**
     * Per-tab poster cache, filled by onResourceReady or decodePosterBitmap and reused by
     * showCachedPoster unless it has been recycled.
     */
    private var h5Bitmap: Bitmap? = null
    private var miniBitmap: Bitmap? = null
    /**
     * Bound in onContentCreated; the loading, caching and sharing methods all read it, so none of
     * them may run before that.
     */
    private lateinit var mBinding: DialogSharePosterBinding
    /**
     * Reads the cache of the selected tab, so it is null while that tab's poster has not loaded,
     * and a share then carries that null.
     */
    private val currentBitmap: Bitmap?
        private get() = if (mBinding.shareTabView.shareTabType === ShareTabType.H5) h5Bitmap else miniBitmap

    public override fun onContentCreated() {
        mBinding = DialogSharePosterBinding.bind(rootView)
        executePoster()
        mBinding.shareWayView.setCancelListener(View.OnClickListener {
            dismiss()
        })
    }

    private fun executePoster() {
        // The order here fixes click positions, because setShareWayList receives this same list:
        // position 0 is WeChat friends, 1 timeline, 2 download and 3 more.
        val itemList = ArrayList<ShareAggregateModel>()
        itemList.add(ShareAggregateModel(ShareWayType.WX_SCENE_SESSION, "微信好友/群", R.drawable.icon_share_weixin))
        itemList.add(ShareAggregateModel(ShareWayType.WX_SCENE_TIMELINE, "微信朋友圈", R.drawable.icon_share_pengyouquan))
        itemList.add(ShareAggregateModel(ShareWayType.DOWNLOAD, "下载海报", R.drawable.icon_share_xiazaihaibao))
        itemList.add(ShareAggregateModel(ShareWayType.MORE, "更多", R.drawable.icon_share_gengduo))
        // Starts loading the H5 poster at once, before any tab event arrives.
        showPoster(true)
        mBinding.shareTabView.setOnTabListener { shareTabType ->
            if (ShareTabType.H5 == shareTabType) {
                showPoster(true)
            } else if (ShareTabType.MINI == shareTabType) {
                showPoster(false)
            }
        }
        // Every branch builds ShareParams with sharePattern 1 and the current tab's bitmap, and
        // only shareType differs; for example, position 2 maps to DOWNLOAD and sends
        // SharePath.SAVE (4).
        mBinding.shareWayView.setOnItemClickListener { position ->
            when (itemList[position].shareWayType) {
                ShareWayType.WX_SCENE_SESSION -> {
                    val p = ShareParams()
                    p.sharePattern = 1
                    p.shareType = SharePath.WECHAT
                    p.shareImageBitmap = currentBitmap
                    ShareService().share(mContext, p)
                }
                ShareWayType.WX_SCENE_TIMELINE -> {
                    val p = ShareParams()
                    p.sharePattern = 1
                    p.shareType = SharePath.WECHAT_ZONE
                    p.shareImageBitmap = currentBitmap
                    ShareService().share(mContext, p)
                }
                ShareWayType.DOWNLOAD -> {
                    val p = ShareParams()
                    p.sharePattern = 1
                    p.shareType = SharePath.SAVE
                    p.shareImageBitmap = currentBitmap
                    ShareService().share(mContext, p)
                }
                ShareWayType.MORE -> {
                    val p = ShareParams()
                    p.sharePattern = 1
                    p.shareType = SharePath.MORE
                    p.shareImageBitmap = currentBitmap
                    ShareService().share(mContext, p)
                }
                else -> {
                }
            }
            // Runs after every click, including a type that matches no branch.
            dismiss()
        }
        mBinding.shareWayView.setShareWayList(itemList)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_share_poster
    }

    /**
     * 加载海报图片
     *
     * @param isH5 是否为H5码，true - H5码、false - 小程序码。
     */
    private fun loadPosterImage(isH5: Boolean) {
        // A cached bitmap that is not recycled skips the request entirely.
        if (showCachedPoster(isH5)) {
            return
        }
        mBinding.ivPoster.loadInside(if (isH5) h5Data else miniData, listener = object : RequestListener<Bitmap> {
            // Returning true tells Glide the failure is handled, so the target gets no failure
            // callback and the view keeps what it already showed.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                return true
            }

            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                if (resource == null) {
                    // With no bitmap, returning false lets Glide deliver the result to the target
                    // as usual.
                    return false
                }
                if (isH5) {
                    h5Bitmap = resource
                } else {
                    miniBitmap = resource
                }
                // The request can finish after the user has switched tabs; checking the selected
                // tab stops a late H5 result from covering the MINI poster, and the reverse.
                if (isH5 == (mBinding.shareTabView.shareTabType === ShareTabType.H5)) {
                    mBinding.ivPoster.setImageBitmap(resource)
                }
                // Returning true stops Glide from setting the resource, so the cache is set here
                // and the view only while this poster's tab is selected.
                return true
            }
        })
    }

    /**
     * 展示Poster
     *
     * @param isH5 是否为H5码，true - H5码、false - 小程序码。
     */
    private fun showPoster(isH5: Boolean) {
        // Only the exact string "1" picks the image loader; any other type given to setPosterData
        // decodes through BitmapUtil instead.
        if ("1" == posterMode) {
            loadPosterImage(isH5)
        } else {
            decodePosterBitmap(isH5)
        }
    }

    /**
     * 已有未回收的缓存图时直接展示
     */
    private fun showCachedPoster(isH5: Boolean): Boolean {
        // A bitmap that is missing or recycled counts as not cached, so the caller loads or
        // decodes again.
        if (if (isH5) h5Bitmap == null || h5Bitmap!!.isRecycled else miniBitmap == null || miniBitmap!!.isRecycled) {
            return false
        }
        mBinding.ivPoster.setImageBitmap(if (isH5) h5Bitmap else miniBitmap)
        return true
    }

    /**
     * Returns this for chaining after construction; call it before the content is created, since
     * the first poster loads from these values.
     */
    fun setPosterData(type: String, h5Data: String, miniData: String): SharePosterDialog {
        posterMode = type
        this.h5Data = h5Data
        this.miniData = miniData
        return this
    }

    private fun decodePosterBitmap(isH5: Boolean) {
        if (showCachedPoster(isH5)) {
            return
        }
        // The decoded result is cached and shown before this returns; if it is null the cache
        // stays empty, so the next showPoster for this tab decodes again.
        if (isH5) {
            h5Bitmap = BitmapUtil.decodeBitmap(h5Data)
            mBinding.ivPoster.setImageBitmap(h5Bitmap)
        } else {
            miniBitmap = BitmapUtil.decodeBitmap(miniData)
            mBinding.ivPoster.setImageBitmap(miniBitmap)
        }
    }
}
