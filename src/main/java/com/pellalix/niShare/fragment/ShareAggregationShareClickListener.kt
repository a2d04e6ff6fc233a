/*
 * Opens an H5 page for sharing when the share button is clicked. The URL is built from the
 * add_form link in the dynamic config fetched from UserCenterApi, plus the brand name and product
 * count, and is passed to startFragment at the "/dynamic/h5" route. Activity mode reads
 * activityModel and calls buildPosterUrl; otherwise it reads productDetail and calls
 * buildItemPosterUrl, which also takes itemId. A failed config call shows its msg as a toast.
 */
package com.pellalix.niShare.fragment

import android.view.View
import app.ext.startFragment
import app.event.router.UrlRouter
import app.session.UserSessionManager
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import kotlinx.coroutines.launch

/**
 * Click listener for ShareAggregation share button
 */
class ShareAggregationShareClickListener(
  private val fragment: ShareAggregationFragment
) :
  View.OnClickListener {
  override fun onClick(v: View) {
    if (fragment.isActivity) {
      // If the model has not loaded yet, a toast appears and no config is fetched.
      val activityModel = fragment.activityModel ?: run {
        ToastUtil.instance.show("请稍后")
        return
      }
      fragment.launch {
        val apiModel = UserCenterApi.getDynamicConfig()
        if (apiModel.isSuccess) {
          val channelName = activityModel.brandName.orEmpty()
          val shareNum = activityModel.productNum.orEmpty()
          // Any missing level of the config leaves the link empty instead of failing.
          val shareLink = apiModel.result?.item?.url_list?.add_form.orEmpty()
          val url = UserSessionManager.buildPosterUrl(shareLink, fragment.activityId, channelName, shareNum)
          fragment.startFragment("/dynamic/h5", UrlRouter.toBundle(url))
        } else {
          ToastUtil.instance.show(apiModel.msg)
        }
      }
      // Keeps activity mode from falling through to the product branch.
      return
    }
    val productDetail = fragment.productDetail ?: run {
      ToastUtil.instance.show("请稍后")
      return
    }
    fragment.launch {
      val apiModel = UserCenterApi.getDynamicConfig()
      if (apiModel.isSuccess) {
        val channelName = productDetail.brandName.orEmpty()
        val shareNum = productDetail.productNum.orEmpty()
        val shareLink = apiModel.result?.item?.url_list?.add_form.orEmpty()
        val url =
          UserSessionManager.buildItemPosterUrl(
            shareLink,
            fragment.activityId,
            fragment.itemId,
            channelName,
            shareNum,
          )
        fragment.startFragment("/dynamic/h5", UrlRouter.toBundle(url))
      } else {
        ToastUtil.instance.show(apiModel.msg)
      }
    }
  }
}
