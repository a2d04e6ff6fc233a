/*
 * Converts brand activities, burst recommendations, hot materials and goods details into a
 * MaterialBean, and shares those beans to other apps. Each to*Bean function takes Any, checks its
 * runtime type, sets a numeric type tag and fills one sub-object. If the input type does not
 * match, the bean is returned without that sub-object filled. The share functions read the
 * sub-object that the matching converter filled; for example, shareBrandH5 reads bean.brandH5,
 * which toBrandBean fills only when the brand tab is 0. The network-backed shares fetch parameters
 * on Dispatchers.IO and then switch to Main to show dialogs or toasts, while shareVideo reuses a
 * cached file or downloads one behind a cancellable progress dialog.
 */
@file:JvmName("MaterialTypeTransformKt")

package com.pellalix.nicommon.agent

import android.content.Context
import android.graphics.Bitmap
import app.core.share.config.BrandTabSelector
import app.core.share.config.ItemTabSelector
import app.api.FileDownloader
import app.api.H5ParamRepository
import app.core.model.business.env.AppEnvironment
import app.session.UserSessionManager
import app.popup.progress.ProgressDialogBuilder
import app.share.callback.ShareCallback
import app.media.MediaFiles
import app.media.download.buildQrUrl
import app.share2.ShareService
import app.common.util.resizeUrl
import app.util.copyToClipboard
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.share.ShareDialog
import com.pellalix.share.bean.ShareParams
import com.pellalix.viewmodel.business.bean.MaterialBean
import com.pellalix.viewmodel.business.bean.MaterialBrandH5
import com.pellalix.viewmodel.business.bean.MaterialBrandItem
import com.pellalix.viewmodel.business.bean.MaterialBrandMini
import com.pellalix.viewmodel.business.bean.MaterialBrandRecommend
import com.pellalix.viewmodel.business.bean.MaterialBrandRecommendItem
import com.pellalix.viewmodel.business.bean.MaterialImage
import com.pellalix.viewmodel.business.bean.MaterialItemH5
import com.pellalix.viewmodel.business.bean.MaterialItemMini
import com.pellalix.viewmodel.business.bean.MaterialRobot
import com.pellalix.viewmodel.business.bean.MaterialText
import com.pellalix.viewmodel.business.bean.MaterialVideo
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.BurstDetailsBrandRecommend
import com.pellalix.viewmodel.business.model.CommonGetUnlimitedParamResponse
import com.pellalix.viewmodel.business.model.HotMaterial
import com.pellalix.viewmodel.business.model.MaterialGoodsDetailModel
import com.pellalix.viewmodel.business.model.MaterialModel
import com.pellalix.viewmodel.business.model.ShareH5Response
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.NotNull

/**
 * 将品牌商品活动，转换成素材
 */
fun toBrandBean(@NotNull any: Any): MaterialBean {
    // If any is not a MaterialModel, this bean is returned without a type or a brand sub-object
    // set here.
    val bean = MaterialBean()
    if (any is MaterialModel) {
        // The globally selected brand tab picks the layout: 0 gives type 5 with brandH5, and any
        // other value gives type 4 with brandMini.
        val type = BrandTabSelector.getTab()
        val productIds = mutableListOf<String>()
        // A null productId becomes an empty string, so each goods entry keeps its position; ids
        // "a", null, "c" join to "a,,c".
        any.goodsList?.forEach {
            productIds.add(it.productId ?: "")
        }
        val productIdsJoin = productIds.joinToString(",")
        if (type == 0) {
            bean.type = 5
            val brandH5 = MaterialBrandH5()
            brandH5.activityId = any.activityId ?: ""
            brandH5.brandName = any.brandName ?: ""
            brandH5.shareTitle = any.shareTitle ?: ""
            brandH5.brandLogo = any.brandLogo ?: ""
            brandH5.productIds = productIdsJoin
            bean.brandH5 = brandH5
        } else {
            bean.type = 4
            val brandMini = MaterialBrandMini()
            brandMini.shareTitle = any.shareTitle ?: ""
            brandMini.activityId = any.activityId ?: ""

            val list = mutableListOf<MaterialBrandItem>()

            // The logo always takes the first slot in the list, which leaves room for at most
            // three goods after it.
            val logoItem = MaterialBrandItem()
            logoItem.imageUrl = any.brandLogo ?: ""
            logoItem.price = ""
            logoItem.markedPrice = ""
            list.add(logoItem)

            any.goodsList?.forEach {
                // The count check caps the list at four entries. With six goods, goods one to
                // three are added and the rest are skipped, although forEach still visits all of
                // them.
                if (list.count() < 4) {
                    val goodsItem = MaterialBrandItem()
                    // imageUrl may hold several comma-separated URLs, and only the first is kept;
                    // "u1,u2" gives "u1", and null gives "".
                    goodsItem.imageUrl = it.imageUrl?.split(",")?.firstOrNull() ?: ""
                    // The price gets a space after the currency sign and the marked price does
                    // not. A null price gives "¥ " and a null marked price gives "¥".
                    goodsItem.price = "¥ ${it.price ?: ""}"
                    goodsItem.markedPrice = "¥" + (it.markedPrice ?: "")
                    list.add(goodsItem)
                }
            }
            brandMini.brandItemList = list
            brandMini.productIds = productIdsJoin

            bean.brandMini = brandMini
        }
    }
    return bean
}

/**
 * 将爆品爆单活动列表，转换成素材
 */
fun toBrandRecommendBean(@NotNull any: Any): MaterialBean {
    val bean = MaterialBean()
    // The type is set before the runtime check, so unmatched input still comes back as type 8 with
    // no brandRecommend filled.
    bean.type = 8
    if (any is BurstDetailsBrandRecommend) {
        val brandRecommend = MaterialBrandRecommend()
        brandRecommend.activityId = any.activityId ?: ""
        brandRecommend.brandLogo = any.brandLogoUrl ?: ""
        brandRecommend.brandName = any.brandName ?: ""
        // A null productNum shows "-". A count of 12 gives "共12款 正在疯抢".
        brandRecommend.brandDesc = "共${any.productNum ?: "-"}款 正在疯抢"

        val list = mutableListOf<MaterialBrandRecommendItem>()
        // Every product is copied, with no cap like the one in the mini brand list.
        any.productList?.forEach {
            val item = MaterialBrandRecommendItem()
            item.imageUrl = it.imageUrl ?: ""
            item.discount = it.discountRatio ?: ""
            item.commission = it.commissionAmount ?: ""
            list.add(item)
        }

        brandRecommend.brandRecommendList = list

        bean.brandRecommend = brandRecommend
    }
    return bean
}

/**
 * 将素材，转换成图片素材
 */
fun toImageBean(@NotNull any: Any): MaterialBean {
    val bean = MaterialBean()
    bean.type = 2
    val image = MaterialImage()
    if (any is HotMaterial) {
        // Both accepted source types are resized through resizeUrl with 700. A null material is
        // passed in as "".
        image.material = resizeUrl(any.material ?: "", 700)
    } else if (any is MaterialModel) {
        image.material = resizeUrl(any.material ?: "", 700)
    }
    bean.image = image
    return bean
}

/**
 * 将活动商品，转换成单品
 */
fun toItemBean(@NotNull any: Any): MaterialBean {
    val bean = MaterialBean()
    if (any is MaterialGoodsDetailModel) {
        // The item tab works like the brand tab: 0 gives type 7 with itemH5, and any other value
        // gives type 6 with itemMini.
        val type = ItemTabSelector.getTab()
        if (type == 0) {
            bean.type = 7
            val itemH5 = MaterialItemH5()
            itemH5.activityId = any.activityId ?: ""
            itemH5.itemId = any.productId ?: ""
            itemH5.name = any.name ?: ""
            itemH5.shareTitle = any.shareTitle ?: ""
            // Only the first of the comma-separated image URLs is used as the share image.
            itemH5.imageUrl = any.imageUrl?.split(",")?.firstOrNull() ?: ""
            bean.itemH5 = itemH5
        } else {
            bean.type = 6
            val itemMini = MaterialItemMini()
            itemMini.activityId = any.activityId ?: ""
            itemMini.itemId = any.productId ?: ""
            itemMini.shareTitle = any.shareTitle ?: ""
            itemMini.imageUrl = any.imageUrl?.split(",")?.firstOrNull() ?: ""
            itemMini.materialQuality = any.materialQuality ?: ""
            itemMini.price = any.price ?: ""
            itemMini.markedPrice = any.markedPrice ?: ""
            bean.itemMini = itemMini
        }
    }
    return bean
}

/**
 * 将素材，转换成素材文本
 */
fun toTextBean(@NotNull any: Any): MaterialBean {
    val bean = MaterialBean()
    // Unmatched input still yields type 1 with an empty MaterialText, which copyText would then
    // copy.
    bean.type = 1
    val text = MaterialText()
    if (any is HotMaterial) {
        text.material = any.material ?: ""
    } else if (any is MaterialModel) {
        text.material = any.material ?: ""
    }
    bean.text = text
    return bean
}

/**
 * 将素材，转换成视频
 */
fun toVideoBean(@NotNull any: Any): MaterialBean {
    // 视频
    val bean = MaterialBean()
    bean.type = 3
    val video = MaterialVideo()
    if (any is HotMaterial) {
        video.material = any.material ?: ""
    } else if (any is MaterialModel) {
        video.material = any.material ?: ""
    }
    bean.video = video
    return bean
}

/**
 * 将素材，转换成机器人素材
 */
fun toRobotBean(@NotNull any: Any): MaterialBean {
    val bean = MaterialBean()
    // Only MaterialModel is accepted here, under type 10, while toHotRobotBean uses type 9 and
    // also accepts HotMaterial.
    bean.type = 10
    val robot = MaterialRobot()
    if (any is MaterialModel) {
        // A null robot object makes activityId, productId and boNo all empty strings.
        robot.activityId = any.robot?.activityId ?: ""
        robot.productId = any.robot?.productId ?: ""
        robot.boNo = any.robot?.boNo ?: ""
        robot.template = any.template ?: ""
        // posterUrl is always reset to an empty string.
        robot.posterUrl = ""
    }
    bean.robot = robot
    return bean
}

/**
 * 将素材或热门素材，转换成机器人素材
 */
fun toHotRobotBean(@NotNull any: Any): MaterialBean {
    val bean = MaterialBean()
    bean.type = 9
    val robot = MaterialRobot()
    if (any is MaterialModel) {
        robot.activityId = any.robot?.activityId ?: ""
        robot.productId = any.robot?.productId ?: ""
        robot.boNo = any.robot?.boNo ?: ""
        robot.template = any.template ?: ""
        robot.posterUrl = ""
    } else if (any is HotMaterial) {
        // This branch copies the same fields as the MaterialModel branch above.
        robot.activityId = any.robot?.activityId ?: ""
        robot.productId = any.robot?.productId ?: ""
        robot.boNo = any.robot?.boNo ?: ""
        robot.template = any.template ?: ""
        robot.posterUrl = ""
    }
    bean.robot = robot
    return bean
}

/**
 * 分享视频
 */
suspend fun shareVideo(context: Context, bean: MaterialBean) {
    // Reads bean.video, which toVideoBean fills.
    val material = bean.video.material
    val param = ShareParams()
    param.sharePattern = 5
    param.shareType = 6
    val cacheFile = MediaFiles.findCachedFile(material)
    // A non-empty cached path is shared at once with no download; an empty one leads to a download
    // on Main.
    if (cacheFile.length > 0) {
        param.shareVideoUrl = cacheFile
        ShareService().share(context, param)
    } else {
        // The dialog is built and shown on Main. The download is launched as a child of this
        // withContext scope, so shareVideo does not return until that child job finishes or is
        // cancelled.
        withContext(Dispatchers.Main) {
            // 取消下载要用到的协程Job
            var cancel: Job? = null
            // 下载进度对话框（1. 创建对话框对象）
            val progress = ProgressDialogBuilder(context)
            progress.setTitle("视频处理中，请等待")
            progress.setProgress(0)
            progress.setHint("视频处理进度")
            progress.setButtonText("取消下载")
            // The cancel button dismisses the dialog and cancels the download job held in cancel.
            progress.setCancelListener {
                it.dismiss()
                cancel?.cancel()

            }
            progress.show()

            // The job is stored so the cancel listener can stop the download.
            cancel = launch {
                try {
                    val filePath = MediaFiles.buildCachePath(material);
                    // The progress callback converts bytes into a whole percentage; 512 of 2048
                    // bytes gives 25. Each update is launched on the Main scope to refresh the
                    // dialog.
                    val downloadOk = FileDownloader.download(material, filePath) { bytes, max ->
                        val percent = (bytes * 100 / max).toInt()
                        launch {
                            progress.updateProgress(percent)
                            progress.updateProgressText("$percent% / 100%")
                        }
                    }
                    if (downloadOk) {
                        progress.dismiss()
                        // On success the downloaded path is shared with the same pattern and type
                        // as the cached-file branch.
                        param.shareVideoUrl = filePath
                        ShareService().share(context, param)
                    } else {
                        progress.dismiss()
                        // A failed download removes the file at the cache path before showing the
                        // failure toast.
                        File(filePath).delete()
                        ToastUtil.show("下载失败")
                    }
                } catch (e: Exception) {
                    // A cancel from the dialog ends up here as a CancellationException, along with
                    // any other exception thrown while downloading.
                    LogUtil.logMessage("Cancel Cancel Cancel Cancel Cancel Cancel Cancel Cancel Cancel = $e")
                    progress.dismiss()
                    // The path is rebuilt from material because filePath is scoped to the try
                    // block.
                    File(MediaFiles.buildCachePath(material)).delete()
                    // A user cancel closes the dialog quietly, while other errors also show the
                    // failure toast.
                    if (e !is CancellationException) {
                        ToastUtil.show("下载失败")
                    }
                }

            }
        }

    }
}

/**
 * 分享单品活动
 */
suspend fun shareItemH5(context: Context, bean: MaterialBean) {
    // The QR URL and H5 parameters are fetched on IO, and the result is handled on Main.
    withContext(Dispatchers.IO) {
        val itemH5 = bean.itemH5
        val activityId = itemH5.activityId
        val productId = itemH5.itemId

        val qrUrl = buildQrUrl(activityId, productId, 3, 1, 1, "")
        // The QR URL built just above is passed into the H5 parameter request.
        val h5Param = H5ParamRepository.fetchH5Param(activityId, productId, 3, qrUrl)

        withContext(Dispatchers.Main) {
            if (h5Param.isSuccess) {
                // A null result or a missing item yields an empty list, which leads to the
                // "链接生成异常" toast.
                val h5ParamModel = h5Param.result as ShareH5Response?
                val shareUrl = h5ParamModel?.item?.h5Url ?: listOf()
                if (shareUrl.isNotEmpty()) {
                    val title = itemH5.name
                    val desc = itemH5.shareTitle
                    // Only the first returned H5 URL is shared.
                    val webUrl = shareUrl[0]
                    val param = ShareParams()
                    param.sharePattern = 2
                    param.shareType = 1
                    param.shareLogoUrl = itemH5.imageUrl
                    param.shareWebPageUrl = webUrl
                    param.shareTitle = title
                    param.shareContent = desc
                    // The H5 share goes through ShareDialog instead of ShareService.
                    ShareDialog.showH5Share(context, param)
                } else {
                    ToastUtil.error("链接生成异常")
                }
            } else {
                // When the request fails, the message carried in the response is shown.
                ToastUtil.error(h5Param.msg)
            }
        }

    }
}

/**
 * 分享单品活动
 */
suspend fun shareItemMini(context: Context, bean: MaterialBean, bitmap: Bitmap) {
    withContext(Dispatchers.IO) {
        val itemMini = bean.itemMini
        val activityId = itemMini.activityId
        val productId = itemMini.itemId

        // The user's session settings decide the flags: a hidden QR code or hidden user info gives
        // 0, otherwise 1. Both values go into buildQrUrl.
        val showQr = if (UserSessionManager.isSingleItemHideQrCode()) 0 else 1
        val showUser = if (UserSessionManager.isSingleItemHideUserInfo()) 0 else 1

        val qrUrl = buildQrUrl(activityId, productId, 3, showQr, showUser, "")
        // The parameter request goes through FileDownloader.getUnlimitedParam with "product",
        // unlike the H5 path.
        val h5Param = FileDownloader.getUnlimitedParam(activityId, productId, 2, "product", qrUrl)

        withContext(Dispatchers.Main) {
            if (h5Param.isSuccess) {
                val param = ShareParams()
                param.sharePattern = 3
                param.shareType = 1
                param.shareWithShareTicket = true
                val paramModel = h5Param.result as CommonGetUnlimitedParamResponse?
                param.shareWebPageUrl = paramModel?.urlPath ?: ""
                // The bitmap comes from the caller and is shared as the card image.
                param.shareImageBitmap = bitmap
                param.shareUserName = AppEnvironment.instance().getUserName()
                param.sharePath = paramModel?.urlPath ?: ""
                param.shareTitle = itemMini.shareTitle
                ShareService().share(context, param)
            } else {
                ToastUtil.error(h5Param.msg)
            }
        }

    }
}

/**
 * 复制文本
 */
fun copyText(context: Context, model: MaterialBean) {
    // The success toast appears only when copyToClipboard returns true.
    if (copyToClipboard(model.text.material, context)) {
        ToastUtil.show("复制成功")
    }
}

/**
 * 分享图片
 */
suspend fun shareImage(context: Context, url: String) {
    // Runs on Main so that ShareService is called from the UI thread, as the other share paths do.
    withContext(Dispatchers.Main) {
        val param = ShareParams()
        param.sharePattern = 1
        param.shareType = 1
        param.shareImageUrl = url
        ShareService().share(context, param)
    }
}

/**
 * 分享图组
 */
fun shareImageList(context: Context, imageList: List<String>, callback: ShareCallback) {
    val param = ShareParams()
    param.sharePattern = 1
    param.shareType = 6
    param.shareImageList = imageList
    // Unlike the other shares, this call is not suspending and reports its outcome through
    // callback.
    ShareService().shareWithCallback(context, param, callback)
}

/**
 * 分享品牌活动链接
 */
suspend fun shareBrandH5(context: Context, bean: MaterialBean) {
    withContext(Dispatchers.IO) {
        val brandH5 = bean.brandH5
        val activityId = brandH5.activityId
        // The brand link passes an empty productId and 2 where the item link passes the product id
        // and 3.
        val qrUrl = buildQrUrl(activityId, "", 2, 1, 1, "")
        val h5Param = H5ParamRepository.fetchH5Param(activityId, "", 2, qrUrl)
        withContext(Dispatchers.Main) {
            if (h5Param.isSuccess) {
                val h5ParamModel = h5Param.result as ShareH5Response?
                val shareUrl = h5ParamModel?.item?.h5Url ?: listOf()
                if (shareUrl.isNotEmpty()) {
                    val title = brandH5.brandName
                    val desc = brandH5.shareTitle
                    // As in shareItemH5, only the first H5 URL is shared; the brand name becomes
                    // the title and shareTitle becomes the description.
                    val webUrl = shareUrl[0]
                    val param = ShareParams()
                    param.sharePattern = 2
                    param.shareType = 1
                    param.shareLogoUrl = brandH5.brandLogo
                    param.shareWebPageUrl = webUrl
                    param.shareTitle = title
                    param.shareContent = desc
                    ShareDialog.showH5Share(context, param)
                } else {
                    ToastUtil.error("链接生成异常")
                }
            } else {
                ToastUtil.error(h5Param.msg)
            }
        }
    }
}

/**
 * 分享品牌活动卡片
 */
suspend fun shareBrandMini(context: Context, bean: MaterialBean, bitmap: Bitmap) {
    withContext(Dispatchers.IO) {
        val brandMini = bean.brandMini
        val activityId = brandMini.activityId

        // Unlike shareItemMini, the QR and user flags are always 1 here, whatever the session
        // settings.
        val qrUrl = buildQrUrl(activityId, "", 2, 1, 1, "")
        // The request uses 1 and "activity" with an empty productId, where the item card uses 2
        // and "product".
        val h5Param = FileDownloader.getUnlimitedParam(activityId, "", 1, "activity", qrUrl)

        withContext(Dispatchers.Main) {
            if (h5Param.isSuccess) {
                val param = ShareParams()
                param.sharePattern = 3
                param.shareType = 1
                param.shareWithShareTicket = true
                val paramModel = h5Param.result as CommonGetUnlimitedParamResponse?
                param.shareWebPageUrl = paramModel?.urlPath ?: ""
                param.shareImageBitmap = bitmap
                param.shareUserName = AppEnvironment.instance().getUserName()
                param.sharePath = paramModel?.urlPath ?: ""
                // The card title comes from brandMini.shareTitle, which toBrandBean copies from
                // the activity.
                param.shareTitle = brandMini.shareTitle
                ShareService().share(context, param)
            } else {
                ToastUtil.error(h5Param.msg)
            }
        }

    }
}
