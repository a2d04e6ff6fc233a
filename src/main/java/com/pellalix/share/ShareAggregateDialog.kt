/*
 * Shows a bottom-sheet share dialog in one of two modes, link sharing or poster-image sharing,
 * chosen by the ShareType given to the constructor. Callers set values through the chained
 * setters, which only store them in fields. onContentCreated later builds the item lists and reads
 * the poster fields to fill the layout, so those setters must run before the dialog content is
 * created. When an item is tapped, its handler fills a ShareParams with pattern and type codes
 * plus a URL, text or bitmap, passes it to a new ShareService, and then dismisses the dialog.
 */
package com.pellalix.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.view.View
import app.common.util.encodeQrCode
import app.common.util.load
import app.common.util.setVisible
import app.core.common.base.env.AppChannelInfo as AppInfoProvider
import app.share2.ShareService
import app.placeorder.colors.dp
import com.pellalix.popup.bottom_sheet.BottomDialog
import com.pellalix.share.bean.ShareParams
import com.pellalix.share.databinding.DialogShareAggregateBinding
import com.pellalix.share.model.ShareAggregateModel
import com.pellalix.share.view.share.ShareTabType
import com.pellalix.share.view.share.ShareType
import com.pellalix.share.view.share.ShareWayType
import com.pellalix.viewmodel.business.log.LogUtil

/**
 * shareTabType picks the tab that starts selected and the item list shown first; it defaults to
 * H5.
 */
class ShareAggregateDialog(context: Context, private val shareType: ShareType, private val shareTabType: ShareTabType = ShareTabType.H5) : BottomDialog(context) {
    /**
     * Assigned in onContentCreated; the setup methods and capturePosterBitmap throw
     * UninitializedPropertyAccessException if they run earlier.
     */
    private lateinit var binding: DialogShareAggregateBinding
    /**
     * Holds the constructor context so the click listeners can pass it to ShareService.
     */
    private val context2 = context
    private var h5Url = ""
    private var miniUrl = ""
    /**
     * Cached QR bitmaps, built on first use by createH5QrBitmap and createMiniQrBitmap and reused
     * until recycled.
     */
    private var h5QrBitmap: Bitmap? = null
    private var miniQrBitmap: Bitmap? = null
    private var userName = ""
    private var avatarUrl = ""
    private var posterUrl = ""
    /**
     * Base64 image text; when it is non-empty, the poster layout shows this image instead of the
     * composed poster and the tab view is hidden.
     */
    private var posterData = ""
    private var shareTitle = ""
    private var shareContent = ""
    private var shareLogo = ""
    /**
     * When set, this is used as the image for the MINI share in place of posterUrl.
     */
    private var posterImage: Bitmap? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_share_aggregate
    }

    override fun onContentCreated() {
        binding = DialogShareAggregateBinding.bind(rootView)
        // The tab view is visible only when posterData is empty.
        binding.shareTabView.setVisible(posterData.isEmpty())
        // Any other ShareType runs neither setup method, so no share items are registered.
        if (ShareType.AGGREGATE == shareType) {
            setupAggregateLayout()
        } else if (ShareType.POSTER == shareType) {
            setupPosterLayout()
        }
        binding.shareTabView.shareTabType = shareTabType
        binding.shareWayView.setCancelListener {
            dismiss()
        }
        // In link mode there is no poster preview, so the poster container is removed from the
        // layout.
        if (ShareType.AGGREGATE == shareType) {
            binding.llPoster.visibility = View.GONE
        } else if (ShareType.POSTER == shareType) {
            binding.llPoster.visibility = View.VISIBLE
        }
    }

    /**
     * The URLs are read when an item is tapped and when a QR code is first built; a QR bitmap that
     * is already cached is not rebuilt if these change later.
     */
    fun setUrls(h5: String, mini: String): ShareAggregateDialog {
        h5Url = h5
        miniUrl = mini
        LogUtil.instance.logMessage("setUrl: h5 : $h5Url \n miniUrl : $miniUrl")
        return this
    }

    /**
     * Title, content and logo are used by the H5 link shares; the MINI share uses shareContent as
     * its title and ignores the other two.
     */
    fun setShareParams(title: String, content: String, logo: String): ShareAggregateDialog {
        shareTitle = title
        shareContent = content
        shareLogo = logo
        LogUtil.instance.logMessage("setShareParam: shareTitle : $shareTitle \n shareContent  ：$shareContent \n shareLogo ： $shareLogo")
        return this
    }

    /**
     * The tab listener swaps the item list, and the item listener reads the current tab from the
     * view at tap time, so both agree on which branch runs.
     */
    fun setupAggregateLayout() {
        val itemH5List: MutableList<ShareAggregateModel> = ArrayList()
        itemH5List.add(ShareAggregateModel(ShareWayType.WX_SCENE_SESSION, "微信好友/群", R.drawable.icon_share_weixin))
        itemH5List.add(ShareAggregateModel(ShareWayType.WX_SCENE_TIMELINE, "微信朋友圈", R.drawable.icon_share_pengyouquan))
        itemH5List.add(ShareAggregateModel(ShareWayType.WX_SCENE_FAVORITE, "微信收藏", R.drawable.icon_share_shoucang))

        // The MINI tab offers a single item.
        var itemMiniList: MutableList<ShareAggregateModel> = ArrayList()
        itemMiniList.add(ShareAggregateModel(ShareWayType.WX_SCENE_SESSION, "微信好友/群", R.drawable.icon_share_weixin))

        binding.shareTabView.setOnTabListener {
            if (ShareTabType.H5 == it) {
                binding.shareWayView.setShareWayList(itemH5List)
            } else if (ShareTabType.MINI == it) {
                binding.shareWayView.setShareWayList(itemMiniList)
            }
        }

        // itemPosition indexes the list that the current tab is showing.
        binding.shareWayView.setOnItemClickListener { itemPosition ->
            if (ShareTabType.H5 == binding.shareTabView.shareTabType) {
                when (itemH5List[itemPosition].shareWayType) {
                    ShareWayType.WX_SCENE_SESSION -> {
                        val params = ShareParams()
                        // The three H5 targets build the same params and differ only in shareType:
                        // 1, 2 and 3.
                        params.sharePattern = 2
                        params.shareType = 1
                        params.shareWebPageUrl = h5Url
                        params.shareTitle = shareTitle
                        params.shareContent = shareContent
                        params.shareLogoUrl = shareLogo
                        ShareService().shareWithCallback(context2, params)
                    }
                    ShareWayType.WX_SCENE_TIMELINE -> {
                        val params = ShareParams()
                        params.sharePattern = 2
                        params.shareType = 2
                        params.shareWebPageUrl = h5Url
                        params.shareTitle = shareTitle
                        params.shareContent = shareContent
                        params.shareLogoUrl = shareLogo
                        ShareService().shareWithCallback(context2, params)
                    }
                    ShareWayType.WX_SCENE_FAVORITE -> {
                        val params = ShareParams()
                        params.sharePattern = 2
                        params.shareType = 3
                        params.shareWebPageUrl = h5Url
                        params.shareTitle = shareTitle
                        params.shareContent = shareContent
                        params.shareLogoUrl = shareLogo
                        ShareService().shareWithCallback(context2, params)
                    }
                    else -> {
                    }
                }
            } else if (ShareTabType.MINI == binding.shareTabView.shareTabType) {
                // Position 0, the only MINI entry, is WX_SCENE_SESSION in both lists, so a tap on
                // it runs the session branch.
                when (itemH5List[itemPosition].shareWayType) {
                    ShareWayType.WX_SCENE_SESSION -> {
                        val params = ShareParams()
                        params.sharePattern = 3
                        params.shareType = 1
                        params.shareWithShareTicket = true
                        params.shareWebPageUrl = miniUrl
                        // The image comes from posterImage when it is non-null; otherwise
                        // posterUrl is passed as shareHdImageData.
                        if (posterImage != null) {
                            params.shareImageBitmap = posterImage
                        } else {
                            params.shareHdImageData = posterUrl
                        }
                        // The user name comes from AppInfoProvider, not from the userName field
                        // that setPosterParams sets.
                        params.shareUserName = AppInfoProvider.getInstance().getUserName()
                        params.sharePath = miniUrl
                        params.shareTitle = shareContent
                        ShareService().shareWithCallback(context2, params)
                    }
                    else -> {
                    }
                }
            }
            // The dialog closes after every tap, including items that match no branch.
            dismiss()
        }
        // This sets the list for the starting tab, because the tab listener only fires on later
        // changes.
        if (ShareTabType.H5 == shareTabType) {
            binding.shareWayView.setShareWayList(itemH5List)
        } else if (ShareTabType.MINI == shareTabType) {
            binding.shareWayView.setShareWayList(itemMiniList)
        }
    }

    /**
     * Fills the poster preview, either composed from URLs or from decoded posterData, and wires
     * four image share targets that all capture that preview.
     */
    fun setupPosterLayout() {
        val itemList: MutableList<ShareAggregateModel> = ArrayList()
        itemList.add(ShareAggregateModel(ShareWayType.WX_SCENE_SESSION, "微信好友/群", R.drawable.icon_share_weixin))
        itemList.add(ShareAggregateModel(ShareWayType.WX_SCENE_TIMELINE, "微信朋友圈", R.drawable.icon_share_pengyouquan))
        itemList.add(ShareAggregateModel(ShareWayType.DOWNLOAD, "下载海报", R.drawable.icon_share_xiazaihaibao))
        itemList.add(ShareAggregateModel(ShareWayType.MORE, "更多", R.drawable.icon_share_gengduo))
        if (posterData.isEmpty()) {
            // The poster image is loaded with its top corners rounded by 7 dp.
            binding.ivPoster.load(posterUrl, topLeft = dp(7).toFloat(), topRight = dp(7).toFloat())
            binding.ivAvatar.load(avatarUrl, isCircle = true)

            binding.ivQrcode.setImageBitmap(createH5QrBitmap())
            binding.tvUserName.text = userName
        } else {
            // The decoded image becomes the container background, and the composed views are
            // hidden so that a capture shows only this image.
            val decode = Base64.decode(posterData, Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size)
            binding.llPoster.background = BitmapDrawable(bitmap)

            binding.ivPoster.setVisible(false)
            binding.tvRecommend.setVisible(false)
            binding.containerQrcode.setVisible(false)
            binding.tvUserName.setVisible(false)
            binding.ivAvatar.setVisible(false)
            binding.bgBottom.setVisible(false)
        }

        // In poster mode, switching tabs swaps the QR code in the preview between the H5 URL and
        // the MINI URL.
        binding.shareTabView.setOnTabListener {
            if (ShareTabType.H5 == it) {
                binding.ivQrcode.setImageBitmap(createH5QrBitmap())
            } else if (ShareTabType.MINI == it) {
                binding.ivQrcode.setImageBitmap(createMiniQrBitmap())
            }
        }

        // Each handler captures llPoster at tap time, so the shared image holds whichever QR code
        // is showing then.
        binding.shareWayView.setOnItemClickListener {
            when (itemList[it].shareWayType) {
                ShareWayType.WX_SCENE_SESSION -> {
                    val params = ShareParams()
                    // All four targets use sharePattern 1, with shareType 1, 2, 4 and 6.
                    params.sharePattern = 1
                    params.shareType = 1
                    params.shareImageBitmap = capturePosterBitmap()
                    ShareService().shareWithCallback(context2, params)
                }
                ShareWayType.WX_SCENE_TIMELINE -> {
                    val params = ShareParams()
                    params.sharePattern = 1
                    params.shareType = 2
                    params.shareImageBitmap = capturePosterBitmap()
                    ShareService().shareWithCallback(context2, params)
                }
                ShareWayType.DOWNLOAD -> {
                    val params = ShareParams()
                    params.sharePattern = 1
                    params.shareType = 4
                    params.shareImageBitmap = capturePosterBitmap()
                    ShareService().shareWithCallback(context2, params)
                }
                ShareWayType.MORE -> {
                    val params = ShareParams()
                    params.sharePattern = 1
                    params.shareType = 6
                    params.shareImageBitmap = capturePosterBitmap()
                    ShareService().shareWithCallback(context2, params)
                }
                else -> {
                }
            }
            dismiss()
        }
        binding.shareWayView.setShareWayList(itemList)
    }

    // Renders the poster container into a bitmap for sharing
    fun capturePosterBitmap(): Bitmap {
        // The size comes from the laid-out view. createBitmap throws if the width or height is 0,
        // for example when the view is GONE or has not been measured yet.
        val posterView: View = binding.llPoster
        posterView.buildDrawingCache(true)
        // RGB_565 stores 2 bytes per pixel with no alpha channel, so a 300 by 500 view needs
        // 300,000 bytes.
        var bmp = Bitmap.createBitmap(posterView.width, posterView.height, Bitmap.Config.RGB_565)
        val mCanvas = Canvas(bmp)
        posterView.draw(mCanvas)
        return bmp
    }

    /**
     * Encodes h5Url into a 42 dp square QR code only when no usable cached bitmap exists, then
     * returns the cached bitmap.
     */
    fun createH5QrBitmap(): Bitmap {
        if (null == h5QrBitmap || h5QrBitmap!!.isRecycled) {
            h5QrBitmap = encodeQrCode(h5Url, dp(42), dp(42))
        }
        return h5QrBitmap!!
    }

    /**
     * Works the same way as createH5QrBitmap, but encodes miniUrl into its own cache.
     */
    fun createMiniQrBitmap(): Bitmap {
        if (null == miniQrBitmap || miniQrBitmap!!.isRecycled) {
            miniQrBitmap = encodeQrCode(miniUrl, dp(42), dp(42))
        }
        return miniQrBitmap!!
    }

    /**
     * These values are read when the content is created, so this must be called before the dialog
     * shows. posterUrl also serves as the MINI share image when no posterImage is set.
     */
    fun setPosterParams(name: String, avatar: String, poster: String): ShareAggregateDialog {
        userName = name
        avatarUrl = avatar
        posterUrl = poster
        LogUtil.instance.logMessage("setPosterParams: " + userName + " \n avatar : " + avatarUrl + " \n  postUrl : " + posterUrl)
        return this
    }

    /**
     * Passing null clears the image, so the MINI share falls back to posterUrl.
     */
    fun setPosterImage(bitmap: Bitmap?): ShareAggregateDialog {
        posterImage = bitmap
        return this
    }
}
