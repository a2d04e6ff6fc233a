/*
 * Subscribes the user to a seckill reminder: ids come from the bundle, while the start time, name
 * and seckill id come from the model. A deep link back to the item page is sent with the request.
 * Toasts the result and returns the repository's success flag.
 */
@file:JvmName("BottomMenuFeaturesImpKt")

package com.pellalix.niItem.product_detail.theme.features

import android.net.Uri
import android.os.Bundle
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.ProductDetailModel
import app.api.SeckillRepository

suspend fun subscribeSeckillReminder(bundle: Bundle?, productDetailModel: ProductDetailModel): Boolean {
    val activityId = bundle?.getString("activityId") ?: ""
    val startDate = productDetailModel.seckill?.startTime ?: ""
    val wareName = productDetailModel.productName ?: ""
    // A missing seckill id is sent as "0", not as an empty string.
    val activitySkuId = productDetailModel.seckill?.seckillId ?: "0"
    val skuId = bundle?.getString("itemId") ?: ""
    val url = "exampleapp://client/item/detail?title=${Uri.encode(productDetailModel.brandName ?: "")}&activityId=${activityId}&itemId=${skuId}"
    val response = SeckillRepository.subscribe(
        activityId, skuId,
        startDate, wareName, activitySkuId, url
    )
    if (response.isSuccess) {
        ToastUtil.show("订阅成功")
    } else {
        ToastUtil.show(response.msg)
    }
    return response.isSuccess
}
