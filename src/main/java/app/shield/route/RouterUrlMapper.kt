/*
 * Turns web urls into in-app route paths. resolveUrl makes its checks in order. If a_l is 1 and no
 * user is logged in, the login route is returned. If a_online is true, the url is kept. Otherwise
 * the url path is looked up in a table filled on first use. On a hit, every query parameter is
 * copied into the caller's params and the mapped route is returned. Any other case returns the
 * original url, which Router then opens as a web page.
 */
package app.shield.route

import android.net.Uri
import app.session.UserSessionManager

object RouterUrlMapper {

    /**
     * LinkedHashMap keeps entries in insertion order; the map is filled lazily by initMappings.
     */
    private val mappings: MutableMap<String, String> = LinkedHashMap()

    /**
     * 初始化映射
     */
    private fun initMappings() {
        // The table is filled only on the first lookup; later calls see a non-empty map and skip
        // this.
        if (mappings.isEmpty()) {
            mappings["/product/activity/detail"] = "/item/activity/detail"                  /*专题活动*/
            mappings["/product/product/detail"] = "/item/detail"                            /*商品详情*/
            mappings["/product/search/product"] = "/search/item"                            /*商品搜索*/
            mappings["/product/search/aggregate"] = "/search/aggregate"                     /*聚合搜索*/
            mappings["/product/search/brand"] = "/search/brand"                             /*品牌搜索*/
            mappings["/product/product/hot-detail"] = "/item/burst/detail"                  /*爆款详情*/
            mappings["/product/brand-wall"] = "/item/brand_wall"                            /*品牌墙*/
            mappings["/marketing/index"] = "/item/homepage"                                 /*营销首页*/
            mappings["/marketing/promotion/category"] = "/marketing/promotion/category"     /*营销全部分类*/
            mappings["/marketing/promotion/top-brand"] = ""                                 /*营销冠军品牌详情*/
            mappings["/marketing/promotion/off-shelves"] = ""
            // Mapped routes may carry their own query. For example,
            // "/marketing/promotion/preview?id=9" gives "/item/activity/promotion?type=7", and
            // appendQueryParams then adds "&id=9".
            mappings["/marketing/promotion/up-shelves"] = "/item/activity/promotion?type=3"
            mappings["/marketing/promotion/preview"] = "/item/activity/promotion?type=7"
            mappings["/marketing/promotion/top-product"] = ""                               /*营销冠军货品*/
            mappings["/marketing/promotion/old-dots"] = "/item/activity/promotion?type=1"   /*营销老客界面*/
            mappings["/marketing/promotion/coupon"] = "/item/activity/promotion?type=6"     /*营销返券*/
            mappings["/marketing/promotion/hot-sale"] = "/item/burst/list"                 /*营销热卖货品*/
            mappings["/marketing/promotion/super-brand"] = "/promotion/generic"             /*营销超级品牌*/
            mappings["/dashboard/commission/index"] = ""                                    /*佣金明细*/
        }
    }

    /**
     * 地址转换
     */
    fun resolveUrl(routerUrl: String, params: HashMap<String, Any>): String {
        val uri = Uri.parse(routerUrl)
        // An a_l value that is not a number, or any number other than 1, skips the login check.
        uri.getQueryParameter("a_l")?.toIntOrNull()?.let {
            if (1 == it) {
                if (!UserSessionManager.isLoggedIn()) {
                    //登录
                    return "/login/login"
                }
            }
        }
        // toBoolean is true only for "true", ignoring case; a missing or other value goes on to
        // the table lookup.
        val online = uri.getQueryParameter("a_online")?.toBoolean()
        if (online == true) {
            //走H5
            return routerUrl
        }
        uri.path?.let { path ->
            initMappings()
            //地址映射表
            val mappedUrl = mappings[path] ?: ""
            // Paths not in the table and paths mapped to an empty string both return the original
            // url, with params left untouched.
            if (mappedUrl.isEmpty()) {
                return routerUrl
            }
            //拆分参数
            uri.queryParameterNames?.forEach {
                val value = uri.getQueryParameter(it) ?: ""
                params[it] = value
            }
            return mappedUrl
        } ?: run {
            return routerUrl
        }
    }

}
