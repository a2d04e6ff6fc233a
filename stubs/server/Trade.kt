// Stand-in server, trade: coupons received per user, carts, stock (the seeded sizes less what
// orders took), confirm-order pricing, orders and WeChat Pay. WeChat Pay is billing: it answers
// the pay arguments and the order stays unpaid.
package server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Serves the trade routes from in-memory maps keyed by user uuid and built from the seeded
 * activities, products and campaigns. Coupon records are derived once, at construction. Received
 * coupons, carts, sold counts and orders last only as long as this instance. Each route takes a
 * Call and answers a JsonElement, and refuses bad input by throwing Refusal with a code and a
 * message. Buying runs through items, which checks sale time and stock, then through Priced, which
 * picks a coupon instance for each activity group and a full-sale campaign; buy then adds to sold,
 * stamps the instance's orderId so it counts as used, and records the order. One serial counter
 * numbers coupon instances, cart lines and prepay ids alike, while order ids come from the order
 * count.
 */
internal class Trade(private val s: StandInServer) {
    /** The coupons: one per activity that offers one ("brand"), one per product that does ("product"). */
    private val coupons = s.activities.filter { it["coupon"] is JsonObject }.map { a ->
        a["coupon"].asJsonObject.deepCopy().apply {
            addProperty("id", "c-${a["id"].str}"); addProperty("kind", "brand"); add("activityId", a["id"]); addProperty("productId", ""); add("start", a["startTime"]); add("end", a["endTime"])
        }
    } + s.products.filter { it["coupon"] is JsonObject }.map { p ->
        p["coupon"].asJsonObject.deepCopy().apply {
            addProperty("id", "c-${p["id"].str}"); addProperty("kind", "product"); add("productId", p["id"]); add("activityId", p["activityId"])
            val a = s.activity(p["activityId"].str); add("start", a["startTime"]); add("end", a["endTime"])
        }
    }
    private val received = HashMap<String, MutableList<JsonObject>>()
    private val carts = HashMap<String, MutableList<JsonObject>>()
    private val sold = HashMap<String, Int>()
    val orders = mutableListOf<JsonObject>()
    private val campaigns = s.seed.list("campaigns")
    private var serial = 0

    val routes: Map<String, (StandInServer.Call) -> JsonElement> = mapOf(
        "/v1/coupon/center" to { c -> obj("couponList" to arr(c.page(coupons).map { couponView(it, c.user) })) },
        "/v1/coupon/mine" to ::myCoupons,
        "/v1/coupon/receive" to ::receive,
        "/v1/coupon/activity" to { c -> obj("couponList" to arr(brandCoupons(s.activity(c.need("activityId"))["id"].str).map { couponView(it, c.user) })) },
        "/v1/coupon/item" to { c ->
            val p = s.product(c.need("productId"))
            val single = arr(coupons.filter { it["productId"].str == p["id"].str }.map { couponView(it, c.user) })
            obj("activityCoupons" to arr(brandCoupons(p["activityId"].str).map { couponView(it, c.user) }),
                "singleCoupons" to single, "list" to single)
        },
        "/v1/cart/detail" to ::cartDetail,
        "/v1/cart/count" to { c -> obj("count" to cartOf(c).sumOf { it["buyNum"].asInt }) },
        "/v1/cart/add" to ::addToCart,
        "/v1/cart/edit" to ::editCart,
        "/v1/cart/delete" to { c ->
            val ids = c.need("productSkuIds").split(",")
            obj("result" to flag(cartOf(c).removeAll { it["productSkuId"].str in ids }))
        },
        "/v1/cart/check-stock" to { c -> c.signedIn; items(c.need("productSkuInfo")); obj("result" to "1") },
        "/v1/campaign/full-sale-list" to { _ -> obj("list" to arr(campaigns.map { obj(*it.entrySet().map { e -> e.key to e.value }.toTypedArray(), "isSelect" to "0") })) },
        "/v1/campaign/full-sale-rules" to { _ -> obj("list" to arr(campaigns.map { obj("type" to "3", "param_string" to it["fullAmount"], "discount" to it["discountAmount"]) })) },
        "/v1/order/confirm" to ::confirm,
        "/v1/order/buy" to ::buy,
        "/v1/order/modify-address" to ::modifyAddress,
        "/v1/pay/order" to { c -> pay(c, c.need("orderId")) },
        "/v1/pay/order-group" to { c -> pay(c, c.need("orderGroupNo")) }
    )

    // --- stock ---

    fun stockLeft(size: JsonObject) = size["stock"].asInt - (sold[size["skuId"].str] ?: 0)

    private fun sku(skuId: String): Pair<JsonObject, JsonObject> {
        s.products.forEach { p -> p.list("sizes").firstOrNull { it["skuId"].str == skuId }?.let { return p to it } }
        throw Refusal("20005", "规格不存在")
    }

    /** A product size to be bought, and how many. */
    private class Item(val product: JsonObject, val size: JsonObject, val num: Int) {
        val amount get() = product["price"].asDouble * num
    }

    /** The items of a JSON list (productSkuId, buyNum): refused unless each activity is running and the stock covers it. */
    private fun items(json: String): List<Item> {
        val list = JsonParser.parseString(json).asJsonArray.toList()
        if (list.isEmpty()) throw Refusal("60002", "没有要购买的商品")
        return list.map {
            val (p, size) = sku(it["productSkuId"].str)
            val num = it["buyNum"].str.toIntOrNull() ?: 0
            val a = s.activity(p["activityId"].str)
            if (!s.started(a) || a["endTime"].asLong < now()) throw Refusal("40004", "${p["name"].str}不在售卖时间")
            if (num < 1 || num > stockLeft(size)) throw Refusal("40001", "${p["name"].str} ${size["name"].str}库存不足")
            Item(p, size, num)
        }
    }

    // --- coupons ---

    private fun now() = System.currentTimeMillis() / 1000
    private fun day(seconds: JsonElement) = SimpleDateFormat("yyyy.MM.dd").format(Date(seconds.asLong * 1000))
    private fun coupon(id: String) = coupons.firstOrNull { it["id"].str == id } ?: throw Refusal("30001", "优惠券不存在")
    private fun brandCoupons(activityId: String) = coupons.filter { it["kind"].str == "brand" && it["activityId"].str == activityId }
    /** The brand coupons of these activities as the lists show them. */
    fun brandCouponViews(activities: List<JsonObject>, uuid: String) = activities.flatMap { brandCoupons(it["id"].str) }.map { couponView(it, uuid) }
    /** A product's coupons, its activity's first, as the product page lists them (type 1 no threshold, 2 with one). */
    fun productCoupons(p: JsonObject) = (brandCoupons(p["activityId"].str) + coupons.filter { it["productId"].str == p["id"].str }).map {
        obj("couponId" to it["id"], "amount" to it["amount"], "fullAmount" to it["fullAmount"], "type" to if (it["fullAmount"].asDouble > 0) "2" else "1")
    }
    private fun receivedOf(uuid: String) = received.getOrPut(uuid) { mutableListOf() }
    private fun left(coupon: JsonObject) = coupon["num"].asInt - received.values.sumOf { list -> list.count { it["couponId"].str == coupon["id"].str } }

    /** A coupon as the lists show it; status 1 received, 2 none left, 3 can be received; couponNum how many the user received. */
    private fun couponView(coupon: JsonObject, uuid: String): JsonObject {
        val brandName = s.brand(s.activity(coupon["activityId"].str)["brandId"].str)["name"].str
        val remaining = left(coupon).coerceAtLeast(0)
        val status = when {
            received[uuid].orEmpty().any { it["couponId"].str == coupon["id"].str } -> 1
            remaining <= 0 -> 2
            else -> 3
        }
        val title = if (coupon["kind"].str == "brand") "品牌券" else "商品券"
        return obj(
            "couponId" to coupon["id"], "activityId" to coupon["activityId"], "productId" to coupon["productId"], "brandNames" to brandName, "brandName" to brandName,
            "topTitle" to title, "leftTitle" to title, "amount" to coupon["amount"], "fullAmount" to coupon["fullAmount"], "totalAmount" to coupon["fullAmount"],
            "totalAmountRemark" to if (coupon["fullAmount"].asDouble > 0) "满${coupon["fullAmount"].str}可用" else "无门槛",
            "effectiveStartTime" to day(coupon["start"]), "effectiveEndTime" to day(coupon["end"]), "dateTime" to "${day(coupon["start"])}-${day(coupon["end"])}",
            "couponNum" to received[uuid].orEmpty().count { it["couponId"].str == coupon["id"].str }.toString(), "applyCount" to "剩余${remaining}张", "perLimitNum" to "1", "userLimitNum" to "1",
            "couponGroupId" to coupon["activityId"], "status" to status
        )
    }

    /** Receives each coupon of the comma-separated list that the user has not and that is not used up. */
    private fun receive(c: StandInServer.Call): JsonElement {
        val mine = receivedOf(c.signedIn["uuid"].str)
        val got = c.needIds("couponIds").map(::coupon).filter { coupon ->
            (mine.none { it["couponId"].str == coupon["id"].str } && left(coupon) > 0).also {
                if (it) mine.add(obj("instanceId" to "ci-${++serial}", "couponId" to coupon["id"], "orderId" to ""))
            }
        }
        return obj("result" to flag(got.isNotEmpty()))
    }

    /** The user's coupons by status (0 unused, 1 used, 2 expired) and kind. */
    private fun myCoupons(c: StandInServer.Call): JsonElement {
        val kind = c["kind"].orEmpty()
        val list = receivedOf(c.signedIn["uuid"].str).filter { instance ->
            val coupon = coupon(instance["couponId"].str)
            val status = when {
                instance["orderId"].str.isNotEmpty() -> "1"
                coupon["end"].asLong < now() -> "2"
                else -> "0"
            }
            status == c["status"] && (kind.isEmpty() || kind == coupon["kind"].str)
        }
        return obj("couponList" to arr(list.map { couponView(coupon(it["couponId"].str), c.user).apply { addProperty("couponInstanceId", it["instanceId"].str); addProperty("multiType", 2); addProperty("multiHead", "") } }))
    }

    /** The user's unused coupons that a group of items reaches, best first. */
    private fun usable(uuid: String, group: List<Item>): List<Pair<JsonObject, JsonObject>> = receivedOf(uuid).filter { it["orderId"].str.isEmpty() }
        .map { it to coupon(it["couponId"].str) }
        .filter { (_, coupon) ->
            val reach = if (coupon["kind"].str == "brand") group.filter { it.product["activityId"].str == coupon["activityId"].str } else group.filter { it.product["id"].str == coupon["productId"].str }
            reach.isNotEmpty() && reach.sumOf { it.amount } >= coupon["fullAmount"].asDouble && coupon["end"].asLong >= now()
        }.sortedByDescending { it.second["amount"].asDouble }

    // --- cart ---

    private fun cartOf(c: StandInServer.Call) = carts.getOrPut(c.signedIn["uuid"].str) { mutableListOf() }

    private fun addToCart(c: StandInServer.Call): JsonElement {
        val cart = cartOf(c)
        val (p, size) = sku(c.need("productSkuId"))
        if (p["id"].str != c["productId"] || p["activityId"].str != c["activityId"]) throw Refusal("20005", "规格不存在")
        val line = cart.firstOrNull { it["productSkuId"].str == size["skuId"].str }
        val num = (line?.get("buyNum")?.asInt ?: 0) + (c.need("buyNum").toIntOrNull() ?: 0)
        if (num <= (line?.get("buyNum")?.asInt ?: 0)) throw Refusal("40003", "数量不能小于1")
        if (num > stockLeft(size)) throw Refusal("40001", "库存不足")
        if (line == null) cart.add(obj("cartId" to "cart-${++serial}", "productSkuId" to size["skuId"], "buyNum" to num)) else line.addProperty("buyNum", num)
        return obj("isExist" to flag(line != null))
    }

    /** Sets a line's quantity; result "0" (unchanged) when an increase is more than the stock. */
    private fun editCart(c: StandInServer.Call): JsonElement {
        val line = cartOf(c).firstOrNull { it["productSkuId"].str == c.need("productSkuId") } ?: throw Refusal("40002", "购物车中没有该商品")
        val num = c.need("buyNum").toIntOrNull() ?: 0
        if (num < 1) throw Refusal("40003", "数量不能小于1")
        if (c["isReduce"] != "1" && num > stockLeft(sku(line["productSkuId"].str).second)) return obj("result" to "0")
        line.addProperty("buyNum", num)
        return obj("result" to "1")
    }

    /**
     * The cart grouped by activity, in both the grouped and the flat form; lines whose size is sold
     * out or whose activity ended are invalid, those of activities not started are pre-sale (their
     * preEndTime is the start). The count is of every piece in the cart; the prices total the
     * selected lines on sale, less the best coupon each group reaches.
     */
    private fun cartDetail(c: StandInServer.Call): JsonElement {
        val uuid = c.signedIn["uuid"].str
        val selected = c["cartIds"].orEmpty().split(",").toSet()
        val lines = cartOf(c).map { line -> line to sku(line["productSkuId"].str) }
        val (lose, live) = lines.partition { (_, ps) -> stockLeft(ps.second) <= 0 || s.activity(ps.first["activityId"].str)["endTime"].asLong < now() }
        fun skuJson(line: JsonObject, p: JsonObject, size: JsonObject) = coupons.firstOrNull { it["productId"].str == p["id"].str }.let { single -> obj(
            "cartId" to line["cartId"], "productSkuId" to size["skuId"], "productId" to p["id"], "activityId" to p["activityId"], "activityType" to "1",
            "buyNum" to line["buyNum"].str, "name" to p["name"], "imageThumUrl" to p["image"], "productAttrValues" to size["name"], "price" to p["price"],
            "realPrice" to p["price"], "commissionAmount" to p["commission"], "surplusNum" to stockLeft(size).toString(),
            "startTime" to s.activity(p["activityId"].str)["startTime"].str, "isSelected" to (line["cartId"].str in selected), "isSelect" to (line["cartId"].str in selected),
            "singleCoupon" to single?.let { obj("scId" to it["id"], "couponId" to it["id"], "activityId" to it["activityId"], "productId" to it["productId"], "amount" to it["amount"],
                "fullAmount" to it["fullAmount"]) }, "singleCouponPrice" to money(p["price"].asDouble - (single?.get("amount")?.asDouble ?: 0.0))
        ) }
        val goods = live.groupBy { it.second.first["activityId"].str }.map { (aid, group) ->
            val a = s.activity(aid)
            val b = s.brand(a["brandId"].str)
            obj("activityId" to aid, "brandName" to b["name"], "logoUrl" to b["logo"], "startTime" to a["startTime"].str, "endTime" to a["endTime"].str,
                "isHaitao" to flag(a["haitao"]), "isPreSale" to flag(!s.started(a)), "brandPreSale" to flag(!s.started(a)),
                "preEndTime" to if (s.started(a)) "" else a["startTime"].str, "hasCoupon" to flag(coupons.any { it["activityId"].str == aid }),
                "skuList" to arr(group.map { (line, ps) -> skuJson(line, ps.first, ps.second) }))
        }
        val chosen = live.filter { it.first["cartId"].str in selected && s.started(s.activity(it.second.first["activityId"].str)) }
            .map { Item(it.second.first, it.second.second, it.first["buyNum"].asInt) }
        val total = chosen.sumOf { it.amount }
        val off = chosen.groupBy { it.product["activityId"].str }.values.sumOf { usable(uuid, it).firstOrNull()?.second?.get("amount")?.asDouble ?: 0.0 }
        return obj(
            "goodsGroups" to arr(goods.map { g ->
                val coupon = brandCoupons(g["activityId"].str).firstOrNull()
                // Its coupon: to receive (领券), or received and not yet reached by the selected lines (凑单).
                val got = receivedOf(uuid).any { it["couponId"].str == coupon?.get("id")?.str }
                val reached = chosen.filter { it.product["activityId"].str == g["activityId"].str }.sumOf { it.amount } >= (coupon?.get("fullAmount")?.asDouble ?: 0.0)
                val show = when { coupon == null -> ""; !got -> if (left(coupon) > 0) "领券" else ""; !reached -> "凑单"; else -> "" }
                obj("activityIds" to arr(listOf(g["activityId"])), "couponGroupId" to (coupon?.get("id") ?: "0"), "goodsList" to arr(listOf(g)), "show" to show,
                    "couponTypeName" to if (coupon != null) "本场优惠" else "",
                    "couponDesc" to coupon?.let { "满${it["fullAmount"].str}减${it["amount"].str}" }.orEmpty(),
                    "coupons" to arr(listOfNotNull(coupon).map { obj("couponId" to it["id"], "amount" to it["amount"], "fullAmount" to it["fullAmount"]) }))
            }),
            "goodsList" to arr(goods), "preGoodsList" to arr(goods.filter { it["isPreSale"].str == "1" }),
            "loseList" to arr(lose.map { (line, ps) -> skuJson(line, ps.first, ps.second) }),
            "totalCount" to cartOf(c).sumOf { it["buyNum"].asInt }.toString(), "totalPrice" to money(total), "totalDiscount" to money(off), "realTotalPrice" to money(total - off)
        )
    }

    // --- confirm, order, pay ---

    private fun money(value: Double) = "%.2f".format(value.coerceAtLeast(0.0))

    /** The full-sale campaign: the one asked for when the order reaches it, else (if [best]) the best it reaches. */
    private fun campaign(total: Double, ruleId: String, best: Boolean) = campaigns.filter { total >= it["fullAmount"].asDouble }
        .let { list -> list.firstOrNull { it["campaignRuleId"].str == ruleId } ?: if (best && ruleId.isEmpty()) list.maxByOrNull { it["discountAmount"].asDouble } else null }

    /** The items priced: per activity group the coupon chosen (or the best, when none is named), the campaign and the totals. */
    private inner class Priced(val uuid: String, val items: List<Item>, couponIds: List<String>, instanceIds: List<String>, ruleId: String, bestCampaign: Boolean) {
        val groups = items.groupBy { it.product["activityId"].str }
        val chosen = groups.mapValues { (_, group) ->
            val usable = usable(uuid, group)
            when {
                instanceIds.isNotEmpty() -> usable.firstOrNull { it.first["instanceId"].str in instanceIds }
                couponIds.isNotEmpty() -> usable.firstOrNull { it.second["id"].str in couponIds }
                bestCampaign -> usable.firstOrNull()
                else -> null
            }
        }
        val subtotal = items.sumOf { it.amount }
        val couponOff = chosen.values.sumOf { it?.second?.get("amount")?.asDouble ?: 0.0 }
        val campaign = campaign(subtotal, ruleId, bestCampaign)
        val campaignOff = campaign?.get("discountAmount")?.asDouble ?: 0.0
        val total = (subtotal - couponOff - campaignOff).coerceAtLeast(0.0)
        val haitao = groups.keys.any { s.activity(it)["haitao"].asBoolean }
    }

    private fun confirm(c: StandInServer.Call): JsonElement {
        val user = c.signedIn
        val uuid = user["uuid"].str
        val priced = Priced(uuid, items(c.need("productSkuInfo")), c.ids("couponIds"), listOf(), c["campaignRuleId"].orEmpty(), true)
        val address = s.accounts.chosenAddress(uuid, c["addressId"].orEmpty())
        val realName = s.accounts.realNamesOf(c).let { list -> list.firstOrNull { it["userInfoId"].str == c["userInfoId"] } ?: list.firstOrNull { it["isDefault"].asInt == 1 } }
        val goodList = priced.groups.map { (aid, group) ->
            val a = s.activity(aid)
            val b = s.brand(a["brandId"].str)
            val usable = usable(uuid, group)
            val selected = priced.chosen[aid]
            fun groupCoupon(u: Pair<JsonObject, JsonObject>) = obj(
                "couponInstanceId" to u.first["instanceId"], "couponId" to u.second["id"], "name" to "满${u.second["fullAmount"].str}减${u.second["amount"].str}", "type" to "1",
                "amount" to u.second["amount"], "totalAmount" to u.second["fullAmount"], "topTitle" to u.second["kind"], "brandNames" to b["name"],
                "effectiveStartTime" to day(u.second["start"]), "effectiveEndTime" to day(u.second["end"]), "isSelect" to flag(u.first === selected?.first)
            )
            obj("couponGroupId" to "c-$aid", "showCoupon" to flag(usable.isNotEmpty()), "useable" to usable.size.toString(), "selectCoupon" to selected?.let(::groupCoupon),
                "discountDesc" to (selected?.let { "-¥${it.second["amount"].str}" } ?: if (usable.isNotEmpty()) "${usable.size}张可用" else ""),
                "groupCoupon" to arr(usable.map(::groupCoupon)), "groupList" to arr(listOf(obj(
                    "activityId" to aid, "activityType" to "1", "brandName" to b["name"], "logoUrl" to b["logo"], "couponGroupId" to "c-$aid", "deliverPrice" to "0.00",
                    "freightInsuranceFee" to "0", "isShowFreightInsurance" to "0", "isHaveCoupon" to flag(usable.isNotEmpty()), "orderGroupKey" to aid,
                    "skuList" to arr(group.map {
                        obj("productId" to it.product["id"], "productSkuId" to it.size["skuId"], "productName" to it.product["name"], "productAttrValues" to it.size["name"],
                            "price" to it.product["price"], "realPrice" to it.product["price"], "markedPrice" to it.product["markedPrice"], "imageThumUrl" to it.product["image"],
                            "buyNum" to it.num.toString(), "buyMaxNum" to stockLeft(it.size).toString(), "activityId" to aid, "isHaitao" to flag(a["haitao"]),
                            "commissionAmount" to it.product["commission"], "surplusStatus" to "1", "addPrice" to "0")
                    })
                ))))
        }
        return obj(
            "addressList" to arr(listOfNotNull(address).map { addressJson(it) }), "goodList" to arr(goodList), "isHaitao" to flag(priced.haitao),
            "campaign" to priced.campaign?.let { obj("campaignId" to it["campaignId"], "campaignRuleId" to it["campaignRuleId"], "name" to it["name"], "discountMoney" to it["discountAmount"], "isValid" to "1") },
            "userInfo" to if (priced.haitao && realName != null) obj("userInfoId" to realName["userInfoId"], "realname" to realName["realname"], "userIdNo" to realName["userIdNo"], "isDefault" to realName["isDefault"].str) else null,
            "priceArr" to arr(listOf(obj("name" to "商品金额", "value" to money(priced.subtotal), "isRed" to "0"), obj("name" to "优惠券", "value" to "-${money(priced.couponOff)}", "isRed" to "1"),
                obj("name" to "满减", "value" to "-${money(priced.campaignOff)}", "isRed" to "1"), obj("name" to "运费", "value" to "0.00", "isRed" to "0"))),
            "discountsMoney" to money(priced.couponOff + priced.campaignOff), "totalPrice" to money(priced.total), "surplusStatus" to "1", "singleCoupon" to "",
            "isSupportDelivery" to obj("status" to if (address == null) "0" else "1", "desc" to if (address == null) "请填写收货地址" else "")
        )
    }

    private fun addressJson(a: JsonObject) = obj(
        "agentAddressId" to a["id"], "name" to a["name"], "phone" to a["phone"], "maskPhone" to a["phone"].str.replaceRange(3, 7, "****"), "address" to a["address"],
        "provId" to a["provId"], "cityId" to a["cityId"], "districtId" to a["districtId"], "provName" to a["pcdArr"]["prov"], "cityName" to a["pcdArr"]["city"],
        "districtName" to a["pcdArr"]["district"], "isDefault" to a["isDefault"], "type" to "1"
    )

    /** Places the order: the stock is taken, the coupons are used and (from the cart) the lines leave the cart. */
    private fun buy(c: StandInServer.Call): JsonElement {
        val user = c.signedIn
        val uuid = user["uuid"].str
        val address = s.accounts.address(uuid, c["addressId"].orEmpty()) ?: throw Refusal("60001", "请选择收货地址")
        val instanceIds = JsonParser.parseString(c["coupons"] ?: "[]").asJsonArray.map { it["couponInstanceId"].str }.filter { it.isNotEmpty() }
        val priced = Priced(uuid, items(c.need("skuInfo")), listOf(), instanceIds, c["campaignRuleId"].orEmpty(), false)
        if (instanceIds.any { id -> priced.chosen.values.none { it?.first?.get("instanceId")?.str == id } }) throw Refusal("60006", "优惠券不可用")
        if (priced.haitao && s.accounts.realNamesOf(c).none { it["userInfoId"].str == c["userInfoId"] }) throw Refusal("60003", "海淘商品需要实名信息")
        val orderId = "O${1000 + orders.size + 1}"
        priced.items.forEach { sold[it.size["skuId"].str] = (sold[it.size["skuId"].str] ?: 0) + it.num }
        priced.chosen.values.forEach { it?.first?.addProperty("orderId", orderId) }
        if (c["isFromCart"] == "true") cartOf(c).removeAll { line -> priced.items.any { it.size["skuId"].str == line["productSkuId"].str } }
        val order = obj("orderId" to orderId, "uuid" to uuid, "address" to addressJson(address), "amount" to money(priced.total), "status" to "unpaid",
            "skus" to Gson().toJsonTree(priced.items.map { mapOf("productSkuId" to it.size["skuId"].str, "buyNum" to it.num) }))
        orders.add(order)
        return obj("orderId" to orderId, "buyNum" to priced.items.sumOf { it.num }.toString(), "totalPrice" to money(priced.subtotal), "paymentAmount" to order["amount"], "transNo" to "")
    }

    private fun order(c: StandInServer.Call, id: String) = orders.firstOrNull { it["orderId"].str == id && it["uuid"].str == c.signedIn["uuid"].str }
        ?: throw Refusal("60004", "订单不存在")

    private fun modifyAddress(c: StandInServer.Call): JsonElement {
        val order = order(c, c.need("orderGroupNo"))
        if (order["status"].str != "unpaid") throw Refusal("60007", "订单已支付，不能修改地址")
        val address = s.accounts.address(c.user, c.need("addressId")) ?: throw Refusal("60001", "请选择收货地址")
        order.add("address", addressJson(address))
        return JsonObject()
    }

    /** The WeChat arguments of an unpaid order (of its group: one order is its own group); the order stays unpaid. */
    private fun pay(c: StandInServer.Call, id: String): JsonElement {
        val order = order(c, id)
        if (c["payType"] != "2") throw Refusal("60005", "不支持的支付方式")
        if (order["status"].str != "unpaid") throw Refusal("60008", "订单已支付")
        val platform = s.platform(c["apiKey"])
        // The prepay id, nonce and partner id are made up here from the serial and fixed text. In
        // the WeChat Pay app flow, the prepay id comes from WeChat's own order call, so these
        // arguments name no payment that WeChat holds, and no payment ever completes.
        val args = sortedMapOf("appid" to platform["wxAppid"].str, "partnerid" to "stand-in", "prepayid" to "wx-$id-${++serial}", "noncestr" to "n$serial",
            "timestamp" to now().toString(), "package" to "Sign=WXPay")
        args["sign"] = StandInServer.md5(args.entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=${platform["secret"].str}")
        val payArgs = Gson().toJson(args)
        return obj("payArgs" to payArgs, "args" to payArgs, "argsData" to payArgs, "payChannel" to "wechat", "transNo" to args["prepayid"])
    }
}
