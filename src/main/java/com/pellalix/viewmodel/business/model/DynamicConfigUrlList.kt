/*
 * Holds page and service URL strings read from JSON with fastjson, and is Parcelable so the whole
 * set can travel between Android components in a Bundle or Intent. Every property is a nullable
 * String that defaults to an empty string when no value is given.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates parceling for every constructor property. The JSONField annotation binds the
 * hyphenated JSON key haitao-rules_url, which is not a legal Kotlin name, to haitao_rules_url.
 */
@Parcelize
data class DynamicConfigUrlList(
    val activity_page: String? = "", val add_form: String? = "", val after_sales_url: String? = "", val bhj: String? = "",
    val brand_page: String? = "", val business_school_url: String? = "", val buy_protocol_url: String? = "",
    val customer_order_url: String? = "", val double_money_url: String? = "", val feedback_suggestions_url: String? = "",
    @JSONField(name = "haitao-rules_url") val haitao_rules_url: String? = "",
    val invite_gift_url: String? = "", val manjian_rules_url: String? = "", val member_url: String? = "",
    val my_order_url: String? = "", val my_order_url_v2: String? = "", val new_member_gift_url: String? = "",
    val privacy_url: String? = "", val reg_url: String? = "", val service_guarantee_url: String? = "",
    val shop_gong_url: String? = "", val shop_url: String? = "", val store_orders_url: String? = "",
    val udesk_url: String? = "", val upgrade_manager_url: String? = ""
) : Parcelable
