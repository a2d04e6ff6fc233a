/*
 * Collects the selected materials of the agent's list that can be saved and produces one local
 * file for each, inside a coroutine kept in agent.mBatchDownloadJob. Types 2, 3, 9 and 10 reuse a
 * cached file or download into the cache path, while types 4 to 7 get a poster file from
 * RobotPosterGenerate. A progress dialog shows the saved count, and its cancel button cancels that
 * same job. After the loop, the saved paths go to MediaFiles.scanFiles, the agent UI is refreshed
 * and a toast reports the result.
 */
package com.pellalix.nicommon.agent

import app.api.FileDownloader
import app.media.MediaFiles
import app.popup.progress.ProgressDialogBuilder
import com.pellalix.niShare.RobotPosterGenerate
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.bean.MaterialBean
import com.pellalix.viewmodel.business.log.LogUtil
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 素材管理列表的批量下载功能
 */
class BatchDownloadAction(private val agent: CommonMaterialAgent) : () -> Unit {
    override fun invoke() {
        // Cancelling any earlier job first keeps a single batch running, and each call builds its
        // selection again from the current list.
        agent.mBatchDownloadJob?.cancel()
        agent.mBatchDownloadJob = agent.launch {
            //查找选中的位置
            val list: ArrayList<MaterialBean> = ArrayList()
            val selectIndexList = ArrayList<Int>()
            agent.mMaterialBeanList.forEachIndexed { index, materialBean ->
                if (materialBean.isSelect)
                    // Types 9 and 10 count only when a poster URL is present, while types 2 to 7
                    // count regardless; selected items of any other type are ignored.
                    if (materialBean.type in 2..7 || ((materialBean.type == 9 || materialBean.type == 10) && materialBean.robot.posterUrl.isNotEmpty())) {
                        list.add(materialBean)
                        // selectIndexList[i] holds the position in mMaterialBeanList of list[i],
                        // so saveSuccess can deselect the original entry.
                        selectIndexList.add(index)
                    }
            }
            if (list.isEmpty()) {
                ToastUtil.show("请至少选择一个素材")
                return@launch
            }
            val maxCount = list.size
            //创建进度条对话框
            val progressDialogBuilder: ProgressDialogBuilder = ProgressDialogBuilder(agent.context)
            progressDialogBuilder.setTitle("素材下载中，请等待")
            progressDialogBuilder.setProgress(0)
            progressDialogBuilder.setProgressText("0/$maxCount")
            progressDialogBuilder.setHint("素材下载进度")
            progressDialogBuilder.setButtonText("取消下载")
            progressDialogBuilder.setCancelListener {
                it.dismiss()
                // The catch around FileDownloader.download handles the CancellationException that
                // this cancel can raise during a download.
                agent.mBatchDownloadJob?.cancel()
            }
            progressDialogBuilder.show()
            //开始保存
            var success = 0
            var fail = 0
            val localPath = ArrayList<String>()

            // Progress is an integer percentage: with 3 items, the first success gives 1*100/3 =
            // 33 and the text "1/3". Deselecting the bean means a later run picks up only the
            // items that were not yet saved.
            fun saveSuccess(path: String, index: Int) {
                ++success
                progressDialogBuilder.updateProgress(success * 100 / list.size)
                progressDialogBuilder.updateProgressText("$success/$maxCount")
                localPath.add(path)
                agent.mMaterialBeanList[selectIndexList[index]].isSelect = false
            }

            list.forEachIndexed { index, materialBean ->
                when (materialBean.type) {
                    /* 图片 视频 海报 */
                    2, 3, 9, 10 -> {
                        var materialUrl: String = when (materialBean.type) {
                            /* 图片 */
                            2 -> materialBean.image.material
                            /* 视频 */
                            3 -> materialBean.video.material
                            /* 海报 */
                            else -> materialBean.robot.posterUrl
                        }
                        LogUtil.logMessage("下载状态 materialUrl = $materialUrl")
                        if (materialUrl.isNotEmpty()) {
                            // An empty string means there is no cached copy; a non-empty path is
                            // saved directly without downloading.
                            val mediaPath = MediaFiles.findCachedFile(materialUrl)
                            LogUtil.logMessage("下载状态 mediaPath = $mediaPath")
                            if (mediaPath.isEmpty()) {
                                val cachePath = MediaFiles.buildCachePath(materialUrl)
                                val downloadResult = try {
                                    FileDownloader.download(materialUrl, cachePath)
                                } catch (e: CancellationException) {
                                    // A cancelled download leaves a partial file that would later count as cached.
                                    File(cachePath).delete()
                                    throw e
                                }
                                // A false result gets the same cleanup as cancellation and is then
                                // counted as a failure.
                                if (!downloadResult) {
                                    File(cachePath).delete()
                                }
                                LogUtil.logMessage("下载状态 = $downloadResult")
                                if (downloadResult) saveSuccess(cachePath, index) else fail += 1
                            } else
                                saveSuccess(mediaPath, index)
                        }
                    }
                    /* 品牌海报 */
                    4,
                    5 -> {
                        val activityId = if (materialBean.type == 4) materialBean.brandMini.activityId else materialBean.brandH5.activityId
                        val productIds = if (materialBean.type == 4) materialBean.brandMini.productIds else materialBean.brandH5.productIds
                        // Missing activity or product ids count as a failure without calling the
                        // generator, and each such item shows its own toast.
                        if (activityId.isEmpty() || productIds.isEmpty()) {
                            ToastUtil.show("海报数据获取失败")
                            fail += 1
                        } else {
                            val localFile = RobotPosterGenerate.generateActivityPoster(activityId, productIds)
                            if (localFile.isEmpty()) {
                                fail += 1
                                File(localFile).delete()
                            } else
                                saveSuccess(localFile, index)
                        }
                    }/* 商品海报 */
                    6,
                    7 -> {
                        //填充数据
                        val activityId = if (materialBean.type == 6) materialBean.itemMini.activityId else materialBean.itemH5.activityId
                        val itemId = if (materialBean.type == 6) materialBean.itemMini.itemId else materialBean.itemH5.itemId
                        if (activityId.isEmpty() || itemId.isEmpty()) {
                            ToastUtil.show("海报数据获取失败")
                            fail += 1
                        } else {
                            // The returned string is used as the local file path, and an empty
                            // string is treated as a failure.
                            val localFile = RobotPosterGenerate.generateItemPoster(activityId, itemId)
                            if (localFile.isEmpty()) {
                                fail += 1
                                File(localFile).delete()
                            } else
                                saveSuccess(localFile, index)
                        }
                    }
                }
            }
            progressDialogBuilder.dismiss()
            // Only the paths recorded by saveSuccess are scanned, so failed items add nothing
            // here.
            MediaFiles.scanFiles(agent.context, localPath)
            agent.refreshAllUI()
            //成功提示
            if (success == list.size)
                ToastUtil.show("素材已保存到相册")
            else
                ToastUtil.show("部分素材已保存到相册，失败了${fail}个")
        }

    }
}
