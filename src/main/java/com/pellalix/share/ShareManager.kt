/*
 * Runs a share request through the WeChat helpers, first turning remote images or videos into
 * local cache files when the request needs them. initShare stores the callback and asks for
 * storage permissions, and its completion block calls dispatchByPattern. That method picks a route
 * by sharePattern: direct type dispatch, mini program, image preparation or video. Image and video
 * preparation either reuse cached files named by hashing the URL or download them, write the local
 * paths back into shareParams and set imageMode, then call shareByType. shareByType maps shareType
 * to a target scene or to a save, copy or image-share action, and every route reads the shared
 * shareParams, imageMode and callback fields.
 */
package com.pellalix.share

import android.Manifest
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import app.placeorder.colors.requestPermissions
import app.share.WeChatShare
import app.share.callback.ShareCallback
import app.share.callback.UploadCallback
import app.media.download.AppPaths
import app.media.download.AsyncImageLoader
import app.media.download.BitmapUtil
import app.media.download.ClipboardUtils
import app.media.download.FileNameUtil
import app.media.download.VideoDownloadTask
import app.share2.WeChatShare as WeChatShareClient
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.share.bean.ShareParams

class ShareManager(
    private val context: Context,
    shareInfo: ShareParams
) {
    /**
     * This holds the caller's object itself, so the path rewrites made during preparation are
     * visible to whoever passed it in.
     */
    private var shareParams: ShareParams = shareInfo
    /**
     * This stays null until initShare runs, and every WeChat call below receives it as it is.
     */
    private var callback: ShareCallback? = null
    // 1 when several images are shared, 2 for a single image
    private var imageMode: Int = 0

    companion object {
        fun createShare(context: Context, shareInfo: ShareParams): ShareManager {
            return ShareManager(context, shareInfo)
        }
    }

    private fun prepareImages() {
        // This defaults to the single-image mode before any source is inspected; only multi-image
        // branches switch it to 1. On routes that never reach prepareImages it stays 0.
        imageMode = 2
        // Sources are tried in order: shareImageList, then shareImageUrl, then shareImageData,
        // then shareImageBitmap. If all are empty, nothing is shared and the callback is not
        // touched here.
        if (!shareParams.shareImageList.isNullOrEmpty()) {
            shareParams.shareImageList?.let {
                // Only the first entry is tested, so the whole list counts as remote if its first
                // item starts with "http".
                if (it[0].startsWith("http")) {
                    val localImagePaths = toLocalImagePaths(it)
                    // An empty result means at least one image is not cached, so the whole list is
                    // downloaded again.
                    if (localImagePaths.isEmpty()) {
                        val asyncImageLoader = AsyncImageLoader(context)
                        asyncImageLoader.setHashFileName(true)
                        asyncImageLoader.setListener(object : AsyncImageLoader.DownloadListener2 {
                            override fun onDownloaded(imageUrls: List<String>) {
                                // One downloaded file goes into shareImageUrl and keeps imageMode
                                // 2; two or more replace the list and set mode 1.
                                if (imageUrls.size > 1) {
                                    shareParams.shareImageList = imageUrls
                                    imageMode = 1
                                } else {
                                    shareParams.shareImageUrl = imageUrls[0]
                                }
                                shareByType(shareParams.shareType)
                            }
                        })
                        asyncImageLoader.execute(shareParams.shareImageList)
                    } else {
                        if (localImagePaths.size > 1) {
                            shareParams.shareImageList = localImagePaths
                            imageMode = 1
                        } else {
                            shareParams.shareImageUrl = localImagePaths[0]
                        }
                        shareByType(shareParams.shareType)
                    }
                } else {
                    // A local list is used as is: a single item is copied into shareImageUrl, and
                    // several items keep the list with imageMode 1.
                    if (it.size == 1) {
                        shareParams.shareImageUrl = it[0]
                    } else {
                        imageMode = 1
                    }
                    shareByType(shareParams.shareType)
                }
            }
        } else if (!TextUtils.isEmpty(shareParams.shareImageUrl)) {
            if (shareParams.shareImageUrl.startsWith("http")) {
                val imageUrls = ArrayList<String>()
                imageUrls.add(shareParams.shareImageUrl)
                val localImagePaths = toLocalImagePaths(imageUrls)
                // If the single image is not cached, it is fetched through uploadImageList, and
                // sharing continues only in that callback.
                if (localImagePaths.isEmpty()) {
                    val imageList = ArrayList<String>()
                    imageList.add(shareParams.shareImageUrl)
                    uploadImageList(imageList, object : UploadCallback {
                        override fun onUploaded(imageUrls: List<String>) {
                            shareParams.shareImageUrl = imageUrls[0]
                            shareByType(shareParams.shareType)
                        }
                    })
                } else {
                    shareParams.shareImageUrl = localImagePaths[0]
                    shareByType(shareParams.shareType)
                }
            } else {
                shareByType(shareParams.shareType)
            }
        } else if (!TextUtils.isEmpty(shareParams.shareImageData)) {
            val bitmap = shareParams.shareImageData
            // The encoded image data is decoded to a bitmap and saved to the cache, and that file
            // path becomes shareImageUrl.
            shareParams.shareImageUrl = AppPaths.saveBitmapToCache(BitmapUtil.decodeBitmap(bitmap), true)
            shareByType(shareParams.shareType)
        } else if (shareParams.shareImageBitmap != null) {
            shareParams.shareImageUrl = AppPaths.saveBitmapToCache(shareParams.shareImageBitmap, true)
            shareByType(shareParams.shareType)
        }
    }

    fun initShare(callback: ShareCallback) {
        this.callback = callback
        // The actual share is deferred to the block passed to requestPermissions, so the callback
        // must be stored before this call.
        requestPermissions(
            context, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            dispatchByPattern()
        }
    }

    private fun dispatchByPattern() {
        // Patterns outside 1 to 5 do nothing.
        when (shareParams.sharePattern) {
            2 -> {
                shareByType(shareParams.shareType)
            }
            3 -> {
                WeChatShareClient.getInstance().shareMiniProgram(context, shareParams, callback)
                // For the mini-program route the description is also copied, with the flag set to
                // false.
                WeChatShare.copyDescription(shareParams, false)
            }
            1, 4 -> {
                prepareImages()
            }
            5 -> {
                shareVideo()
            }
        }
    }

    /**
     * Runs AsyncImageLoader with hashed file names over the list and forwards the resulting paths
     * to the callback through ListUrlsCallback.
     */
    private fun uploadImageList(imageList: ArrayList<String>, callback: UploadCallback) {
        val asyncImageLoader = AsyncImageLoader(context)
        asyncImageLoader.setHashFileName(true)
        asyncImageLoader.setListener(ListUrlsCallback(callback))
        asyncImageLoader.execute(imageList)
    }

    private fun uploadVideo(videoUrl: String, callback: UploadCallback) {
        val cloudOssTask = VideoDownloadTask(context)
        cloudOssTask.hashFileName = true
        // The video task reports through SingleUrlCallback, which implements the image loader's
        // listener interface.
        cloudOssTask.listener = SingleUrlCallback(callback)
        cloudOssTask.execute(videoUrl)
    }

    /**
     * This only forwards the loader's list to the UploadCallback. SingleUrlCallback below does
     * exactly the same.
     */
    class ListUrlsCallback(private val callback: UploadCallback) : AsyncImageLoader.DownloadListener2 {
        override fun onDownloaded(imageUrls: MutableList<String>) {
            callback.onUploaded(imageUrls)
        }

    }

    class SingleUrlCallback(private val callback: UploadCallback) : AsyncImageLoader.DownloadListener2 {
        override fun onDownloaded(imageUrls: MutableList<String>) {
            callback.onUploaded(imageUrls)
        }

    }

    fun shareToScene(sharType: Int) {
        // The scene is always recorded first. Patterns other than 1, 2 and 4 stop after that. For
        // example, shareType 2 gives scene 1, and under pattern 4 that leads to shareWithScene(1).
        shareParams.shareTargetScene = sharType
        when (shareParams.sharePattern) {
            2 -> {
                WeChatShareClient.getInstance().shareWebPage(context, shareParams, callback)
            }
            1, 4 -> {
                shareWithScene(sharType)
            }
        }
    }

    /**
     * All-or-nothing: each URL becomes the cache path of its hash name plus ".mp4". If any of
     * those paths comes back empty, the whole result is cleared, and empty input returns an empty
     * list.
     */
    private fun toLocalVideoPaths(networkVideos: List<String>): List<String> {
        val list = ArrayList<String>()
        if (networkVideos.isNotEmpty()) {
            for (s in networkVideos) {
                val path = AppPaths.getCachePath(FileNameUtil.toHashName(s) + ".mp4")
                if (!TextUtils.isEmpty(path)) {
                    list.add(path)
                }
            }

            if (list.size != networkVideos.size) {
                list.clear()
            }
        }
        return list
    }

    private fun toLocalImagePaths(networkImages: List<String>): List<String> {
        val list = ArrayList<String>()
        if (networkImages.isNotEmpty()) {
            for (s in networkImages) {
                // The extension follows the URL suffix. For example, a URL ending in ".PNG" looks
                // up hash + ".png", while one ending in ".webp" looks up hash + ".jpg".
                val isPng = s.endsWith(".png") || s.endsWith(".PNG")
                val path = AppPaths.getCachePath(FileNameUtil.toHashName(s) + if (isPng) ".png" else ".jpg")
                if (!TextUtils.isEmpty(path)) {
                    list.add(path)
                }
            }

            // Partial hits are discarded, so callers see either every image cached or none.
            if (list.size != networkImages.size) {
                list.clear()
            }
        }
        return list
    }

    private fun shareByType(shareType: Int) {
        // Target scenes: 0 friend chat, 1 moments, 2 favorites
        when (shareType) {
            1 -> {
                shareToScene(0)
            }
            2 -> {
                shareToScene(1)
            }
            3 -> {
                shareToScene(2)
            }
            4 -> {
                // For type 4, images are saved using the current imageMode and the description is
                // then copied.
                WeChatShare.saveImages(shareParams, imageMode, true, callback)
                WeChatShare.copyDescription(shareParams, false)
            }
            5 -> {
                ClipboardUtils.copyText(shareParams.shareWebPageUrl)
                ToastUtil.instance.show("已复制到剪切板")
            }
            6 -> {
                val list = ArrayList<String>()
                if (shareParams.sharePattern == 1) {
                    if (imageMode == 1) {
                        shareParams.shareImageList?.let {
                            list.addAll(it)
                        }
                    } else {
                        list.add(shareParams.shareImageUrl)
                    }
                }
                // context is cast to Activity here, so type 6 requires the manager to be built
                // with an Activity.
                WeChatShare.shareImages((context as Activity), shareParams, imageMode, callback, true)
            }
        }
    }

    private fun shareVideo() {
        // Only URLs starting with "http" go through the cache check or download; any other value
        // is treated as a local path and shared directly.
        if (shareParams.shareVideoUrl.startsWith("http")) {
            val list = ArrayList<String>()
            list.add(shareParams.shareVideoUrl)
            val videoPaths = toLocalVideoPaths(list)
            if (videoPaths.isEmpty()) {
                uploadVideo(shareParams.shareVideoUrl, object : UploadCallback {
                    override fun onUploaded(imageUrls: List<String>) {
                        shareParams.shareVideoUrl = imageUrls[0]
                        WeChatShare.shareVideo(context as Activity, shareParams, callback)
                    }
                })
            } else {
                shareParams.shareVideoUrl = videoPaths[0]
                WeChatShare.shareVideo(context as Activity, shareParams, callback)
            }
        } else {
            WeChatShare.shareVideo(context as Activity, shareParams, callback)
        }
    }

    private fun shareWithScene(sharType: Int) {
        // Several images sent to scene 0 or 2 go through the client's shareImages. For scene 1
        // they are saved and the clipboard text is stored before WeChat is opened.
        if (imageMode == 1) {
            if (sharType == 0 || sharType == 2) {
                WeChatShareClient.getInstance().shareImages(context, shareParams, imageMode, false, callback)
            } else {
                WeChatShare.saveImages(shareParams, imageMode, false, callback)
                WeChatShare.saveTextAndOpenWeChat(context as Activity, shareParams.shareCopyPasteboard, callback)
            }
        } else {
            // Both imageMode 2 and 0 take this single-image path, which reads shareImageUrl.
            WeChatShareClient.getInstance().shareImage(context, shareParams, callback)
        }
    }
}
