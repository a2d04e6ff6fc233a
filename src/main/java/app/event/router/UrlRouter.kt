/*
 * Groups routing helpers: a fixed list of route paths, a check for internal urls, packing a url
 * into a Bundle, and rewriting one name in a url. The object keeps no state beyond the route
 * array, and UrlParamUtil is an alias for it.
 */
package app.event.router

import android.os.Bundle

/** The url helpers under the name most callers use. */
typealias UrlParamUtil = UrlRouter

object UrlRouter {

    /**
     * 所有路由地址请放到这里
     */
    val routePaths = arrayOf(
        "/usercenter/home",
        // 钱包-优惠券列表
        "/usercenter/coupon",
        // 个人资料
        "/usercenter/update_mobile",
        // 身份证
        "/usercenter/certification/list",
        "/usercenter/certification/add",
        // 地址
        "/usercenter/address/list",
        "/usercenter/address/add",
        // 裁剪
        "/usercenter/image_crop",
        // 设置
        "/setting/home",
        "/share/activity",
        "/share/item_list",
        "/share/setting/transmit",
        "/item/detail/wph_list",
        "/item/detail/wph_area_select "

    )

    /**
     * url中含有nirvana或noahark时视为内部地址
     */

    fun isInternalUrl(url: String): Boolean {
        // The match looks for a substring anywhere in the url, including its path or query, not
        // only in the scheme.
        return url.contains("nirvana") || url.contains("noahark")
    }

    /*
     * 将url放入bundle中
     */
    fun toBundle(url: String): Bundle {
        return Bundle().apply {
            // Receivers must read the url back with the same "url" key.
            putString("url", url)
        }
    }

    /*
     * 将noahark替换为nirvana
     */
    fun replaceSchema(schemaUrl: String): String {
        // Every occurrence is replaced, not only the one in the scheme.
        return schemaUrl.replace("noahark", "nirvana")
    }
}
