/*
 * Fetches share data for the index page of a category and opens an aggregate share dialog. The
 * dialog gets a bundled poster image, H5 and mini-program links, titles and a logo. The work runs
 * in viewModelScope with a loading indicator around the request, and a failed request shows its
 * message as a toast.
 */
package com.pellalix.niItem.home_index.viewmodel

import android.content.Context
import android.graphics.BitmapFactory
import androidx.lifecycle.viewModelScope
import app.api.H5ParamRepository
import com.pellalix.niitem.R
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.share.ShareAggregateDialog
import com.pellalix.share.view.share.ShareType
import com.evdalin.common.base.BaseViewModel
import kotlinx.coroutines.launch

/**
 * des 爆品区viewModel
 */

class HomeChildVewModel : BaseViewModel() {
    //分享
    fun shareLink(context: Context, categoryId: String) {
        viewModelScope.launch {
            showLoading(context)
            val shareLink = H5ParamRepository.getShareForwardPage("index", categoryId)
            // Loading is dismissed as soon as the request returns, before either branch, so it
            // closes for success and failure results alike.
            dismissLoading()
            if (shareLink.isSuccess) {
                val shareData = shareLink.result?.shareData
                // A successful response without shareData opens no dialog and shows no message.
                if (shareData != null) {
                    val logUrl = shareData.h5ShareLogo ?: ""
                    val h5Url = shareData.h5ShareUrl ?: ""
                    val miniUrl = shareData.miniWechatShareUrl ?: ""
                    val h5Title = shareData.h5ShareTitle ?: ""
                    val miniTitle = shareData.miniWechatShareTitle ?: ""
                    // The poster is always this bundled drawable and never an image from the
                    // response.
                    val drawable = BitmapFactory.decodeResource(context.resources, R.drawable.pic_jrxjzq)
                    ShareAggregateDialog(context, ShareType.AGGREGATE).apply {
                        // 设置海报图片
                        setPosterImage(drawable)

                        // 设置分享微信不同渠道的地址
                        setUrls(h5Url, miniUrl)
                        setShareParams(h5Title, miniTitle, logUrl)
                    }.show()
                }
            } else {
                ToastUtil.show(shareLink.msg)
            }
        }
    }

}
