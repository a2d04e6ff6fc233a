/*
 * Downloads the poster URL at the chosen position into a cache path built from that URL, launching
 * the transfer in GlobalScope so onDownload returns at once; a finished file is media-scanned
 * before the success toast.
 */
package com.pellalix.nicommon.agent

import android.content.Context

import app.media.MediaFiles
import app.api.FileDownloader
import com.pellalix.popup.show_message.ToastUtil

import app.banner.media.preview.BannerMediaCallback

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommonMaterialAgentRobotPosterPreviewDownload(private val list: List<String>) : BannerMediaCallback {
    override fun onDownload(context: Context, position: Int) {
        val url = list[position]
        val path = MediaFiles.instance.buildCachePath(url)
        GlobalScope.launch {
            if (FileDownloader.instance.download(url, path)) {
                MediaFiles.instance.scanFiles(context, listOf(path))
                ToastUtil.instance.show("下载成功")
            } else ToastUtil.instance.show("下载失败")
        }
    }

    /**
     * Progress updates are ignored; onDownload reads no state set here.
     */
    override fun onPositionChanged(progress: Int, max: Int) {
    }
}
