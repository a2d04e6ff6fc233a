/*
 * Builds the payload for a poster QR code. Nine named parameters go into a map, are sorted by key
 * and joined as key=value pairs with &. The joined string is then logged and Base64-encoded. The
 * two wrappers take the shop code from the logged-in user's invite code, which is empty when there
 * is no login, and the channel from AppChannelInfo.
 */
package app.media.download

import app.richtext.Base64Utils
import app.session.UserSessionManager
import app.core.common.base.env.AppChannelInfo
import com.pellalix.viewmodel.business.log.LogUtil

/**
 * @Description 生成二维码分享链接
 */
fun buildSignedQrUrl(
    activityId: String, productIds: String, posterType: Int, showQrcode: Int,
    showShop: Int, shopCode: String, channel: String, couponTag: String, categoryId: String
): String {
    val params = HashMap<String, Any>()
    params["activityId"] = activityId
    params["productIds"] = productIds
    params["posterType"] = posterType
    params["showQrcode"] = showQrcode
    params["showShop"] = showShop
    params["shopCode"] = shopCode
    params["channel"] = channel
    params["couponTag"] = couponTag
    params["categoryId"] = categoryId

    val sb = StringBuilder("")

    // Sorting fixes the key order whatever the HashMap order is: activityId, categoryId, channel,
    // couponTag, posterType, productIds, shopCode, showQrcode, showShop.
    params.toSortedMap().toList().forEachIndexed { index, pair ->
        sb.append(pair.first)
        sb.append("=")
        sb.append(pair.second)
        // All nine keys are distinct, so params.size is 9 and & goes after every pair except the
        // ninth. Values are appended as they are, with no URL encoding.
        if (index != params.size - 1) {
            sb.append("&")
        }
    }
    LogUtil.instance.logMessage("二维码 = $sb")
    return Base64Utils.encodeToString(sb.toString())
}

fun buildQrUrl(
    activityId: String, productIds: String, posterType: Int,
    showQrcode: Int, showShop: Int, couponTag: String, categoryId: String = ""
): String {
    val shopCode = UserSessionManager.getUserLoginModel()?.inviteCode ?: ""
    return buildSignedQrUrl(
        activityId, productIds, posterType, showQrcode, showShop,
        shopCode, AppChannelInfo.getInstance().channel, couponTag, categoryId
    )
}

fun buildDefaultQrUrl(
    posterType: Int
): String {
    val shopCode = UserSessionManager.getUserLoginModel()?.inviteCode ?: ""
    // The default poster leaves the activity, product, coupon and category fields empty and sets
    // showQrcode and showShop to 1.
    return buildSignedQrUrl(
        "", "", posterType, 1, 1,
        shopCode, AppChannelInfo.getInstance().channel, "", ""
    )
}
