/*
 * Produces a local poster file for an activity or an item and returns its path, or an empty string
 * on any failure. Both functions take request flags from a platform selector, ask PosterRepository
 * for a remote poster id, reuse a cached file for that id if one is found, and otherwise download
 * it to a new cache path. The item variant first loads the product detail, so it can switch the
 * group id and seckill id to match the item's sale type.
 */
package com.pellalix.niShare

import app.core.share.config.PlatformFlags
import app.core.share.config.PlatformFlagsAlt
import app.media.MediaFiles
import app.api.FileDownloader
import app.api.PosterRepository
import app.api.ProductRepository
import java.io.File

/**
 * 商品推广用的机器人
 */
object RobotPosterGenerate {

    /**
     * 生成一个活动海报
     */
    suspend fun generateActivityPoster(activityId: String, itemId: String): String {

        //发起获取海报ID的请求
        val groupId = PlatformFlags.BrandTabSelector.groupId()
        val seckillId = ""
        val bizType = PlatformFlags.BrandTabSelector.bizTypeFlag()
        val channel = PlatformFlags.BrandTabSelector.channelFlag()
        val contentType = "image"
        // posterMode 1 maps to isB1G1 0, and any other mode maps to 1.
        val isB1G1 = if (PlatformFlags.BrandTabSelector.posterMode() == 1) 0 else 1

        val result = PosterRepository.requestPoster(groupId, seckillId, itemId, contentType, isB1G1, activityId, bizType, channel)

        //获得海报ID，海报是远程资源
        val posterId = result.result?.data ?: ""
        // A missing data field falls back to an empty id, which is treated the same as a failed
        // request.
        if (!result.isSuccess() || posterId.isEmpty()) {//获取海报失败
            return ""
        }

        //检查是否已经下载到本地
        val localPath = MediaFiles.findCachedFile(posterId)//是否存在
        if (localPath.isNotEmpty()) {
            return localPath
        }

        //准备本地缓存路径
        val posterPath = MediaFiles.buildCachePath(posterId)

        //下载海报到目标文件
        var success = FileDownloader.download(posterId, posterPath)

        //下载失败
        if (!success) {
            // Removes any partial file left at the cache path before reporting failure.
            File(posterPath).delete()
            return ""
        }

        return posterPath
    }

    /**
     * 生成一个商品海报
     */
    suspend fun generateItemPoster(activityId: String, itemId: String): String {

        //发起获取海报ID的请求
        var groupId = PlatformFlagsAlt.ItemTabSelector.groupId()
        var seckillId = ""
        var bizType = PlatformFlagsAlt.ItemTabSelector.bizTypeFlag()
        val channel = PlatformFlagsAlt.ItemTabSelector.channelFlag()
        val contentType = "image"
        val isB1G1 = if (PlatformFlagsAlt.ItemTabSelector.posterMode() == 1) 0 else 1

        val detail = ProductRepository.requestProductDetail(activityId, itemId)
        val model = detail.result

        if (!detail.isSuccess() || model == null) {
            return ""
        }

        // A seckill item uses the first seckill group id and its own seckill id, and a discount
        // item uses the first discount group id; any other item keeps the default group and an
        // empty seckill id.
        if(model.isSelKill()) {
            groupId = PlatformFlagsAlt.ItemTabSelector.seckillGroupIds()[0]
            seckillId = model.seckill?.seckillId ?: ""
        } else if (model.isItemDiscount()) {
            groupId = PlatformFlagsAlt.ItemTabSelector.discountGroupIds()[0]
        }

        val result = PosterRepository.requestPoster(groupId, seckillId, itemId, contentType, isB1G1, activityId, bizType, channel)

        //获得海报ID，海报是远程资源
        val posterId = result.result?.data ?: ""
        if (!result.isSuccess() || posterId.isEmpty()) {//获取海报失败
            return ""
        }

        //检查是否已经下载到本地
        val localPath = MediaFiles.findCachedFile(posterId)//是否存在
        if (localPath.isNotEmpty()) {
            return localPath
        }

        //准备本地缓存路径
        val posterPath = MediaFiles.buildCachePath(posterId)

        //下载海报到目标文件
        var success = FileDownloader.download(posterId, posterPath)

        //下载失败
        if (!success) {
            File(posterPath).delete()
            return ""
        }

        return posterPath
    }

}
