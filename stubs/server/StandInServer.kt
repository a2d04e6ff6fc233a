// Stand-in for the app's backend, which cannot be had: a small HTTP server on 127.0.0.1 (JDK
// com.sun.net.httpserver) that keeps its state in memory, seeded from seed.json beside it, and
// answers the endpoints of the app's API objects by computing from that state and the request.
// The account, trade, catalog and media endpoints are in the files beside this one.
package server

import app.placeorder.colors.md5
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.Collections

/** One request as the server received it. */
class RecordedRequest(val method: String, val path: String, val params: Map<String, String>, val headers: Map<String, String>, val body: String = "")

/** A request the server refuses, with the code and message of its answer. */
class Refusal(val code: String, message: String) : Exception(message)

class StandInServer(port: Int = 0) {
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    /** The seed, its pictures (paths such as "/files/logo.png") named on this server's address. */
    internal val seed = JsonParser.parseString(
        StandInServer::class.java.getResource("/server/seed.json")!!.readText().replace(Regex("\"(/[^\"]+\\.(?:png|jpg))\""), "\"$baseUrl$1\"")
    ).asJsonObject
    internal val categories = seed.list("categories")
    internal val brands = seed.list("brands")
    internal val activities = seed.list("activities")
    internal val products = seed.list("products")
    /** The users, and the user (uuid) of each session id. */
    internal val users = seed.list("users").toMutableList()
    internal val sessions = users.associate { it["sessionId"].str to it["uuid"].str }.toMutableMap()
    /** Brand ids each user has hidden from the brand wall. */
    private val excluded = HashMap<String, MutableSet<String>>()

    /** What arrived, oldest first. */
    val requests: MutableList<RecordedRequest> = Collections.synchronizedList(mutableListOf())

    val baseUrl get() = "http://127.0.0.1:${http.address.port}"

    internal val accounts = Accounts(this)
    internal val trade = Trade(this)
    private val catalog = Catalog(this)
    private val media = Media(this)

    /** The SMS codes "sent", by mobile. */
    val sentCodes get() = accounts.codes

    private val api: Map<String, (Call) -> JsonElement> = mapOf(
        "/v1/hot/detail" to ::hotDetail,
        "/v100/hot/getList" to { c -> obj("productList" to arr(productsOf { category(it)["id"].str == c["class"] }.map(::hotItem).onEach { it.add("imageUrl", arr(listOf(JsonPrimitive(it["imageUrl"].str)))) })) },
        "/v1/hot/hot-config" to { _ -> obj("subList" to seed["hotSubs"], "bannerUrl" to categories.first()["bannerUrl"]) },
        "/v1/hot/hot-list" to ::hotList,
        "/v1/activity/product-list" to ::activityProducts,
        "/v1/activity/summaries" to ::activitySummaries,
        "/v1/activity/detail" to { c -> activityDetail(activity(c.need("activityId"))) },
        "/v1/aggregate/banner-info" to ::bannerInfo,
        "/v1/aggregate/activity-list" to ::venueActivities,
        "/v1/aggregate/product-list" to ::venueProducts,
        "/v1/index/brand-list" to { c -> brandWall(c, started = true) },
        "/v1/index/pre-brand-list" to { c -> brandWall(c, started = false) },
        "/v1/index/brand-search" to ::brandSearch,
        "/v1/brand/exclude" to ::exclude,
        "/v1/brand/get-activity-by-ids" to { c -> obj("list" to arr(c.needIds("activityIds").map { brandActivity(activity(it)) }), "title" to "品牌活动") },
        "/v1/user/dynamic-config" to { _ -> obj("item" to seed["dynamicConfig"]) },
        "/v1/user/info" to ::userInfo,
        "/v1/material/brand-count" to ::materialBrandCount,
        "/v1/material/head" to ::materialHead,
        "/v1/material/list" to { c -> materialList(activity(c.need("activityId"))) },
        "/v1/material/brand-detail" to { c -> obj("brandDetail" to brandDetail(activity(c.need("activityId")))) },
        "/v1/material/robot-img" to { c -> obj("imgUrl" to posterUrl(c.need("template"), c.need("activityId"), c["productId"].orEmpty(), c["platform"].orEmpty())) }
    ) + accounts.routes + trade.routes + catalog.routes + media.routes + mapOf(
        "/v1/index/activity-list" to ::indexActivities,
        "/v1/index/brand-day" to ::brandDay
    )

    private val gateway: Map<String, (Call) -> JsonElement> = mapOf(
        "/marketing/common/banner-list/v100" to { c -> obj("BANNER" to arr(seed.list("banners").filter { it["type"].str == c.need("bannerType") }.map { obj("imageUrl" to it["imageUrl"], "name" to it["name"], "route" to it["route"]) })) },
        "/marketing/index/dots/v100" to { _ -> obj("dots" to arr(listOf(arr(categories.map { obj("iconUrl" to it["bannerUrl"], "route" to "nirvana://client/promotion/generic?venueType=5&venueId=${it["id"].str}", "tagUrl" to "", "title" to it["name"]) } + seed.list("dots"))))) },
        "/marketing/index/tab-list/v100" to { _ -> obj("tabList" to arr(seed.list("hotSubs").map { obj("title" to it["title"], "subTitle" to if (it["isPreHot"].str == "1") "预热" else "热卖", "key" to it["subType"]) })) },
        "/marketing/common/category-tab/v100" to { _ -> obj("list" to arr(listOf(obj("categoryId" to "0", "title" to "首页", "routeType" to "1", "route" to "https://m.example/marketing/index")) +
            categories.map { obj("categoryId" to it["id"], "title" to it["name"], "routeType" to "1", "route" to "https://m.example/marketing/promotion/category?categoryId=${it["id"].str}") } + seed.list("tabs"))) },
        "/marketing/index/gridding/v100" to ::gridding,
        "/marketing/index/shop-brief/v100" to { _ -> seed["shop"] },
        "/marketing/common/copy-detail/v100" to { _ -> obj("phone" to seed["shop"]["phone"], "wxNo" to seed["shop"]["wxNo"]) },
        "/marketing/index/main-advertising/v100" to ::mainAdvertising,
        "/marketing/index/hot-sale/v100" to ::hotSale,
        "/marketing/common/activity-list/v100" to ::homeActivities
    )

    /** Tracking (JSON bodies, unsigned, answered {code, msg, data}): a client's registration answers its client id, an upload how many events it took. */
    private val tracking: Map<String, (String) -> JsonElement> = mapOf(
        "/ubt/api/client" to { body ->
            val client = JsonParser.parseString(body).asJsonObject
            obj("clientId" to client["client_id"].str.ifEmpty { "client-" + md5("client:${client["device_id"].str}").take(16) })
        },
        "/ubt/api/event" to { body -> JsonPrimitive(JsonParser.parseString(if (body.trimStart().startsWith("[")) body else "[$body]").asJsonArray.size().toString()) }
    )

    init {
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
    }

    fun start() = apply { http.start() }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val params = LinkedHashMap<String, String>()
        decodeForm(exchange.requestURI.rawQuery, params)
        val bytes = exchange.requestBody.readBytes()
        val contentType = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        if (contentType.startsWith("application/x-www-form-urlencoded")) decodeForm(bytes.toString(Charsets.UTF_8), params)
        val upload = if (contentType.startsWith("multipart/form-data")) media.readMultipart(contentType, bytes, params) else null
        val headers = exchange.requestHeaders.entries.associate { it.key to it.value.joinToString(",") }
        val body = if (contentType.startsWith("application/json")) bytes.toString(Charsets.UTF_8) else ""
        requests.add(RecordedRequest(exchange.requestMethod, path, params, headers, body))
        if (path.startsWith("/files/")) return media.serveFile(exchange, path.removePrefix("/files/"))
        if (exchange.requestMethod == "GET" && images.any { path.matches(it) }) return serveImage(exchange, path)
        val track = tracking[path]
        if (track != null) {
            val data = try { track(body) } catch (e: Exception) { return e.printStackTrace().also { exchange.sendResponseHeaders(500, -1) } }
            return answer(exchange, obj("code" to "00", "msg" to "success", "data" to data))
        }
        val isGateway = path.startsWith("/marketing/")
        val route = (if (isGateway) gateway else api)[path]
        val answer = JsonObject()
        try {
            if (route == null) {
                exchange.sendResponseHeaders(404, -1)
                return
            }
            if (isGateway) checkGatewaySign(params) else checkApiSign(params)
            answer.add("result", route(Call(params, headers, upload)))
            answer.addProperty("code", "00")
            answer.addProperty("msg", "success")
        } catch (e: Exception) {
            // A fault of the server's own, or a body it cannot read: logged, and answered as one.
            if (e !is Refusal) return e.printStackTrace().also { exchange.sendResponseHeaders(500, -1) }
            answer.addProperty("code", e.code)
            answer.addProperty("msg", e.message)
        }
        if (isGateway) answer.addProperty("success", answer["code"].str == "00")
        answer(exchange, answer)
    }

    private fun answer(exchange: HttpExchange, answer: JsonObject) {
        val json = Gson().toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json;charset=utf-8")
        exchange.sendResponseHeaders(200, json.size.toLong())
        exchange.responseBody.write(json)
    }

    // --- signatures ---------------------------------------------------------------------------

    internal fun platform(source: String?) = seed.list("platforms").firstOrNull { it["source"].str == source }
        ?: throw Refusal("10002", "未知平台")

    /** The parameters but the sign, sorted by name, as a query. */
    private fun sortedQuery(params: Map<String, String>) = params.filterKeys { it != "sign" }.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }

    /** The api stack signs every parameter, sorted by name, between two copies of the salt. */
    private fun checkApiSign(params: Map<String, String>) {
        val sign = params["sign"] ?: throw Refusal("10001", "缺少签名")
        val salt = platform(params["apiKey"])["androidSalt"].str
        if (md5("$salt${sortedQuery(params)}$salt") != sign) throw Refusal("10001", "签名错误")
    }

    /** The gateway signs the sorted query (ts, appKey and the GET parameters) after the secret. */
    private fun checkGatewaySign(params: Map<String, String>) {
        val sign = params["sign"] ?: return
        val secret = platform(params["appKey"])["secret"].str
        if (md5("$secret${sortedQuery(params)}<SIGN_SALT>") != sign) throw Refusal("10001", "签名错误")
    }

    // --- the api stack ------------------------------------------------------------------------

    internal fun hotItem(p: JsonObject): JsonObject {
        val a = activity(p["activityId"].str)
        return obj(
            "activityId" to a["id"], "activityStartTime" to a["startTime"].str, "boNo" to p["id"], "commissionPrice" to p["commission"],
            "discount" to discount(p), "discountPrice" to p["price"], "imageUrl" to p["image"], "isDouble" to flag(a["double"]),
            "markedPrice" to p["markedPrice"], "name" to p["name"], "price" to p["price"], "productId" to p["id"],
            "saleNum" to p["saleNum"].str, "subtitle" to p["material"], "isPre" to flag(started(a).not()), "saleStatus" to if (stock(p) > 0) "0" else "1"
        )
    }

    private fun hotList(c: Call): JsonElement {
        val category = c["subType"]
        val list = productsOf { category == null || category(it)["id"].str == category }.sortedByDescending { it["saleNum"].asInt }
        return obj("productList" to arr(c.page(list).map(::hotItem)))
    }

    private fun hotDetail(c: Call): JsonElement {
        val p = productIn(c)
        val a = activity(p["activityId"].str)
        val b = brand(a["brandId"].str)
        return hotItem(p).apply {
            add("brandName", b["name"]); add("brandLogoUrl", b["logo"]); addProperty("surplusNum", stock(p).toString())
            add("materialQuality", p["material"]); addProperty("activityEndTime", a["endTime"].str); addProperty("isHaitao", flag(a["haitao"]))
            add("material", arr(materialsOf(a).map { obj("type" to it["type"], "material" to it["material"]) }))
            add("brandRecommend", obj("activityId" to a["id"], "brandName" to b["name"], "brandLogoUrl" to b["logo"], "activityTitleDesc" to a["name"],
                "productNum" to goodsOf(a).size.toString(),
                "productList" to arr(goodsOf(a).filter { it["id"].str != p["id"].str }.map { obj("productId" to it["id"], "activityId" to a["id"], "imageUrl" to it["image"], "price" to it["price"], "markedPrice" to it["markedPrice"], "discountRatio" to discount(it), "commissionAmount" to it["commission"]) })))
        }
    }

    internal fun shopModel(p: JsonObject): JsonObject {
        val a = activity(p["activityId"].str)
        return obj(
            "activityId" to a["id"], "productId" to p["id"], "name" to p["name"], "goodsName" to p["name"], "imageUrl" to p["image"],
            "imageUrlArray" to arr(listOf(p["image"])), "price" to p["price"], "goodsPrice" to p["price"], "markedPrice" to p["markedPrice"],
            "goodsOrgiinPrice" to p["markedPrice"], "commissionAmount" to p["commission"], "discount" to discount(p), "materialQuality" to p["material"],
            "brandName" to brand(a["brandId"].str)["name"], "isDouble" to flag(a["double"]), "isHaitao" to flag(a["haitao"]),
            "startTime" to a["startTime"].str, "endTime" to a["endTime"].str, "totalSurplusNum" to stock(p).toString(), "canPlus" to if (stock(p) > 0) "1" else "0",
            "sizeList" to arr(p.list("sizes").map { obj("productSkuId" to it["skuId"], "name" to it["name"], "surplusNum" to it["stock"].str, "buyMaxNum" to it["stock"].str) })
        )
    }

    /** Sort flags: "1" ascending, "2" descending, anything else leaves the order alone. */
    internal fun <T> List<T>.sortedBy(flag: String?, key: (T) -> Double) = when (flag) {
        "1" -> sortedBy(key)
        "2" -> sortedByDescending(key)
        else -> this
    }

    internal fun activityProducts(c: Call): JsonElement {
        val activityId = c.need("activityId")
        val keyWords = c["keyWords"].orEmpty()
        val specs = c.ids("specs")
        val categoryIds = c.ids("categoryIds")
        val list = productsOf { p ->
            p["activityId"].str == activityId && p["name"].str.contains(keyWords) && (specs.isEmpty() || p.list("sizes").any { it["name"].str in specs }) &&
                (categoryIds.isEmpty() || category(p)["id"].str in categoryIds)
        }.sortedBy(c["saleNumOrderBy"]) { it["saleNum"].asDouble }.sortedBy(c["priceDesc"]) { it["price"].asDouble }
            .sortedBy(c["freePriceOrderBy"]) { it["commission"].asDouble }
            .sortedByDescending { it["id"].str == c["productId"] } // the product the page was opened from comes first
        return obj("list" to arr(c.page(list).map(::shopModel)))
    }

    private fun activitySummaries(c: Call): JsonElement {
        val list = productsOf { it["activityId"].str == c.need("activityId") }
        fun specs(of: List<JsonObject>) = arr(of.flatMap { p -> p.list("sizes").map { it["name"].str to p["id"].str } }.groupBy({ it.first }, { it.second })
            .map { (name, ids) -> obj("specName" to name, "spuCount" to ids.distinct().size.toString()) })
        val category = category(list.firstOrNull() ?: throw Refusal("20002", "活动不存在"))
        return obj("specs" to specs(list), "categories" to arr(listOf(obj("frontCategoryId" to category["id"], "frontCategoryName" to category["name"], "productCount" to list.size.toString(), "specs" to specs(list)))))
    }

    internal fun activityDetail(a: JsonObject): JsonElement {
        val b = brand(a["brandId"].str)
        return obj(
            "activityStatus" to if (started(a)) "1" else "0", "name" to a["name"], "activityTitleDesc" to a["name"], "brandId" to b["id"],
            "brandName" to b["name"], "brandLogo" to b["logo"], "startTime" to a["startTime"].str, "endTime" to a["endTime"].str,
            "productNum" to goodsOf(a).size.toString(), "isDouble" to flag(a["double"]),
            "isHaitao" to flag(a["haitao"]), "isPre" to flag(started(a).not()), "shareTitle" to a["name"],
            "isConferenceActivity" to if (hasMaterial(a)) 1 else 0, "merchantId" to if (hasMaterial(a)) b["id"].str else "",
            "couponList" to arr(listOfNotNull(a["coupon"].takeIf { it is JsonObject }?.asJsonObject?.let { obj("couponId" to "c-${a["id"].str}", "fullAmount" to it["fullAmount"], "amount" to it["amount"], "type" to "1") }))
        )
    }

    private fun bannerInfo(c: Call) = bannerInfo(c.need("categoryId"))

    internal fun bannerInfo(categoryId: String): JsonObject {
        val category = category(categoryId)
        return obj("banner" to arr(listOf(category["bannerUrl"])), "categoryName" to category["name"], "description" to "${category["name"].str}品牌馆",
            "poster" to category["bannerUrl"], "shopName" to seed["shop"]["nickname"])
    }

    internal fun brandActivity(a: JsonObject): JsonObject {
        val b = brand(a["brandId"].str)
        val goods = goodsOf(a)
        return obj(
            "activityId" to a["id"], "activityType" to "1", "brandId" to b["id"], "brandName" to b["name"], "brandLogoUrl" to b["logo"],
            "startTime" to a["startTime"].str, "endTime" to a["endTime"].str, "productNum" to goods.size.toString(), "isDouble" to flag(a["double"]),
            "isHaitao" to flag(a["haitao"]), "hotSale" to flag(a["hot"]), "activityIsRecommend" to flag(a["recommend"]), "isPre" to flag(started(a).not()),
            "shareTitle" to a["name"], "couponInfo" to (a["coupon"].takeIf { it is JsonObject } ?: JsonNull.INSTANCE),
            "productList" to arr(goods.map(::hotGood))
        )
    }

    /** saleSort 1 puts the best-selling brand first, 2 last; timeSort 1 the newest start first, 2 last (it wins when both are asked). */
    private fun sortedAsAsked(of: List<JsonObject>, c: Call): List<JsonObject> {
        var list = of
        when (c["saleSort"]) {
            "1" -> list = list.sortedByDescending { a -> goodsOf(a).sumOf { it["saleNum"].asInt } }
            "2" -> list = list.sortedBy { a -> goodsOf(a).sumOf { it["saleNum"].asInt } }
        }
        when (c["timeSort"]) {
            "1" -> list = list.sortedByDescending { it["startTime"].asLong }
            "2" -> list = list.sortedBy { it["startTime"].asLong }
        }
        return list
    }

    /**
     * A category's activities (categoryId 0: all), started (isPre 2) or not yet (isPre 1), of a type
     * (1 double commission, 2 hot, 5 recommended, other: all), sorted as asked.
     */
    private fun indexActivities(c: Call): JsonElement {
        val categoryId = c["categoryId"].orEmpty().takeIf { it != "0" }.orEmpty()
        val inCategory = activitiesIn(categoryId)
        val list = sortedAsAsked(inCategory.filter { started(it) == (c["isPre"] != "1") }
            .filter { a -> when (c["type"]) { "1" -> a["double"].asBoolean; "2" -> a["hot"].asBoolean; "5" -> a["recommend"].asBoolean; else -> true } }, c)
        val banner = (categories.firstOrNull { it["id"].str == categoryId } ?: categories.first())["bannerUrl"]
        return obj("list" to arr(c.page(list).map(::brandActivity)), "actBanner" to obj("banner" to banner, "background" to "#FFF0F0"),
            "isHavePreData" to flag(inCategory.any { !started(it) }))
    }

    /** The brand day of a category: its started activities and the category's banner. */
    private fun brandDay(c: Call): JsonElement {
        val category = category(c["categoryId"])
        val list = activitiesIn(category["id"].str).filter { started(it) }
        return obj("activityList" to arr(c.page(list).map(::brandActivity)),
            "bannerInfo" to bannerInfo(category["id"].str).apply { addProperty("description", "${category["name"].str}品牌日") })
    }

    internal fun hotGood(p: JsonObject) = obj(
        "activityId" to p["activityId"], "goodsId" to p["id"], "productId" to p["id"], "goodsName" to p["name"], "goodsimg" to p["image"],
        "imageUrl" to p["image"], "price" to p["price"], "goodsOriginPirce" to p["markedPrice"], "markedPrice" to p["markedPrice"],
        "commissionAmount" to p["commission"], "discount" to discount(p), "saleNum" to p["saleNum"].str, "materialQuality" to p["material"],
        "savePrice" to savePrice(p), "productNum" to stock(p).toString()
    )

    private fun venueActivities(c: Call): JsonElement {
        val category = category(c.need("categoryId"))
        val list = activities.filter { brand(it["brandId"].str)["categoryId"].str == category["id"].str }
            .filter { c["isPreSale"].isNullOrEmpty() || flag(started(it).not()) == c["isPreSale"] }
        val goods = productsOf { p -> list.any { it["id"].str == p["activityId"].str } }
        return obj(
            "shopName" to seed["shop"]["nickname"], "list" to arr(c.page(list).map(::brandActivity)),
            "hotGoods" to arr(goods.sortedByDescending { it["saleNum"].asInt }.take(3).map(::hotGood)),
            "coupons" to arr(trade.brandCouponViews(list, c.user)),
            "aggregateInfo" to obj("activityCount" to list.size.toString(), "lowPrice" to (lowPrice(goods) ?: ""), "brandName" to category["name"], "brandLogo" to category["bannerUrl"])
        )
    }

    private fun venueProducts(c: Call): JsonElement {
        val categoryId = c.need("categoryId")
        val attr = c["attr"].orEmpty()
        val list = productsOf { category(it)["id"].str == categoryId && (attr.isEmpty() || it["material"].str == attr) }
            .sortedBy(c["saleNumOrderBy"]) { it["saleNum"].asDouble }.sortedBy(c["priceDesc"]) { it["price"].asDouble }
            .sortedBy(c["freePriceOrderBy"]) { it["commission"].asDouble }
        val attrs = productsOf { category(it)["id"].str == categoryId }.map { it["material"].str }.filter { it.isNotEmpty() }.groupingBy { it }.eachCount()
        return obj("productList" to arr(c.page(list).map(::hotGood)), "attr" to arr(attrs.map { obj("name" to it.key, "count" to it.value.toString()) }))
    }

    internal fun wallModel(a: JsonObject, user: String): JsonObject {
        val b = brand(a["brandId"].str)
        return obj(
            "activityId" to a["id"], "activityType" to "1", "brandId" to b["id"], "brandName" to b["name"], "logoUrl" to b["logo"], "name" to a["name"],
            "categoryName" to category(b)["name"], "startTime" to a["startTime"].str, "endTime" to a["endTime"].str, "isDouble" to flag(a["double"]),
            "isHaitao" to flag(a["haitao"]), "hotSale" to flag(a["hot"]), "isRecommend" to flag(a["recommend"]), "isPreSale" to flag(started(a).not()),
            "productNum" to goodsOf(a).size.toString(),
            "isExcluded" to flag(excluded[user].orEmpty().contains(b["id"].str)), "isShowLongAgo" to false, "unfold" to false
        )
    }

    private fun brandWall(c: Call, started: Boolean): JsonElement {
        val list = activitiesIn(c["categoryId"].orEmpty()).filter { started(it) == started }.map { wallModel(it, c.user) }
        val page = arr(c.page(list))
        val dayStart = System.currentTimeMillis() / 1000 / 86400 * 86400
        val (today, old) = list.partition { it["startTime"].str.toLong() >= dayStart }
        return obj("preCount" to activities.count { !started(it) }.toString(), "list" to page, "allList" to page, "todayList" to arr(today), "oldList" to arr(old))
    }

    private fun brandSearch(c: Call): JsonElement {
        val name = c["brandName"].orEmpty()
        return obj("list" to arr(c.page(activities.filter { brand(it["brandId"].str)["name"].str.contains(name, ignoreCase = true) }.map { wallModel(it, c.user) })))
    }

    /** action 2 hides the brand from the user's wall (下架), any other action shows it again. */
    private fun exclude(c: Call): JsonElement {
        val brandId = brand(c.need("brandId"))["id"].str
        val set = excluded.getOrPut(c.user) { mutableSetOf() }
        if (c["action"] == "2") set.add(brandId) else set.remove(brandId)
        return JsonObject()
    }

    private fun userInfo(c: Call): JsonElement {
        val user = c.signedIn
        return obj("item" to obj("nickname" to user["nickname"], "phone" to user["phone"], "inviteCode" to user["inviteCode"], "role_name" to user["role_name"],
            "level" to user["level"], "avatar" to user["avatar"]))
    }

    // --- material, share links and images ---------------------------------------------------

    private fun materialsOf(a: JsonObject) = seed.list("materials").filter { it["activityId"].str == a["id"].str }
    private fun hasMaterial(a: JsonObject) = materialsOf(a).isNotEmpty()
    private fun ended(a: JsonObject) = a["endTime"].asLong <= System.currentTimeMillis() / 1000

    /** Today: running activities with material; tomorrow: those not started yet; hot: the hot activities. */
    private fun materialBrandCount(c: Call): JsonElement = obj(
        "today" to activities.count { hasMaterial(it) && started(it) && !ended(it) },
        "tommorow" to activities.count { hasMaterial(it) && !started(it) },
        "hot" to activities.count { it["hot"].asBoolean })

    /** The brands of a day (yyyyMMdd; today the running ones, any other day those to come), in time slots of their start. */
    private fun materialHead(c: Call): JsonElement {
        val today = java.text.SimpleDateFormat("yyyyMMdd").format(java.util.Date())
        val list = activities.filter { hasMaterial(it) && if (c["date"] == today) started(it) && !ended(it) else !started(it) }
        val slot = java.text.SimpleDateFormat("HH:mm")
        val slots = list.groupBy { slot.format(java.util.Date(it["startTime"].asLong * 1000)) }.toSortedMap()
        return obj("list" to arr(slots.entries.mapIndexed { i, (time, group) ->
            obj("startTime" to time, "startDate" to c["date"], "selected" to if (i == 0) 1 else 0, "brandNumbers" to group.size.toString(),
                "brandList" to arr(group.map { a -> brand(a["brandId"].str).let { b -> obj("activityId" to a["id"], "brandName" to b["name"], "logoUrl" to b["logo"], "merchantId" to b["id"]) } }))
        }))
    }

    /** An activity's copy and pictures, then its brand card (type 4) and one card a product (type 5). */
    private fun materialList(a: JsonObject): JsonElement {
        val b = brand(a["brandId"].str)
        val goods = goodsOf(a)
        fun goodsDetail(p: JsonObject) = obj("activityId" to a["id"], "productId" to p["id"], "name" to p["name"], "imageUrl" to p["image"], "price" to p["price"],
            "markedPrice" to p["markedPrice"], "materialQuality" to p["material"], "commissionAmount" to p["commission"], "shareTitle" to a["name"])
        val own = materialsOf(a).map { obj("activityId" to a["id"], "type" to it["type"], "material" to it["material"]) }
        val card = obj("activityId" to a["id"], "type" to 4, "brandName" to b["name"], "brandLogo" to b["logo"], "shareTitle" to a["name"], "goodsList" to arr(goods.map(::goodsDetail)))
        return obj("materialList" to arr(own + card + goods.map { obj("activityId" to a["id"], "type" to 5, "goodsDetail" to goodsDetail(it)) }))
    }

    private fun brandDetail(a: JsonObject): JsonObject {
        val b = brand(a["brandId"].str)
        val goods = goodsOf(a)
        val tags = listOfNotNull(category(b)["name"].str, "海淘".takeIf { a["haitao"].asBoolean }).map { obj("activityTag" to it) }
        return obj("activityId" to a["id"], "brandName" to b["name"], "logoUrl" to b["logo"], "merchantId" to b["id"], "name" to a["name"],
            "oneImageUrl" to goods.firstOrNull()?.get("image"), "productNum" to goods.size.toString(), "materialNum" to materialsOf(a).size.toString(),
            "startTime" to a["startTime"].str, "endTime" to a["endTime"].str, "isDouble" to flag(a["double"]), "tagName" to arr(tags))
    }

    /** The poster the server draws of a template for an activity (and product), served under /poster/. */
    private fun posterUrl(template: String, activityId: String, productId: String, platform: String) =
        "$baseUrl/poster/" + listOf(template, activity(activityId)["id"].str, productId, platform).filter { it.isNotEmpty() }.joinToString("-") + ".png"

    /** Image paths: those the seed names, and the posters the server draws. */
    private val images: List<Regex> = Regex("https?://[^/\"]+(/[^\"?]+\\.(?:png|jpg))").findAll(seed.toString()).map { Regex(Regex.escape(it.groupValues[1])) }.toList() +
        Regex("/poster/[\\w-]+\\.png")

    /** A picture of one colour (from its path), wider for posters. */
    private fun serveImage(exchange: HttpExchange, path: String) {
        val image = java.awt.image.BufferedImage(if (path.startsWith("/poster/")) 300 else 120, if (path.startsWith("/poster/")) 400 else 120, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val rgb = path.hashCode() and 0xFFFFFF
        for (x in 0 until image.width) for (y in 0 until image.height) image.setRGB(x, y, rgb)
        val bytes = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    // --- the gateway --------------------------------------------------------------------------

    private fun gridding(c: Call): JsonElement = obj("list" to arr(listOf(arr(categories.map { category ->
        obj("topic" to category["name"], "tagUrl" to category["bannerUrl"], "transfer" to false, "productList" to arr(
            productsOf { category(it)["id"].str == category["id"].str }.sortedByDescending { it["saleNum"].asInt }.take(2).map {
                val a = activity(it["activityId"].str)
                obj("productId" to it["id"], "activityId" to a["id"], "productName" to it["name"], "imageUrl" to it["image"], "price" to it["price"],
                    "commission" to it["commission"], "isDoubleCommission" to a["double"], "route" to productRoute(it))
            }))
    }))))

    private fun mainAdvertising(c: Call): JsonElement {
        val categoryId = c["categoryId"].orEmpty()
        val list = activities.filter { categoryId.isEmpty() || brand(it["brandId"].str)["categoryId"].str == categoryId }
        return obj("banners" to arr(listOf(obj("bgUrl" to (categories.firstOrNull { it["id"].str == categoryId } ?: categories.first())["bannerUrl"],
            "route" to "", "list" to arr(list.map { a -> obj("coverUrl" to goodsOf(a).firstOrNull()?.get("image"),
                "logoUrl" to brand(a["brandId"].str)["logo"], "title" to a["name"], "route" to activityRoute(a)) })))))
    }

    private fun hotSale(c: Call): JsonElement {
        val type = c["type"].orEmpty()
        val list = productsOf { type.isEmpty() || category(it)["id"].str == type }.sortedByDescending { it["saleNum"].asInt }
        val now = System.currentTimeMillis() / 1000
        return obj("productList" to arr(c.page(list).map { p ->
            val a = activity(p["activityId"].str)
            obj("activityId" to a["id"], "productId" to p["id"], "title" to p["name"], "subTitle" to p["material"], "saleDes" to p["saleNum"].str,
                "originPrice" to p["markedPrice"], "price" to p["price"], "discount" to discount(p), "imageUrl" to p["image"], "commission" to p["commission"],
                "doubleCommission" to "", "countdown" to (a["startTime"].asLong - now).coerceAtLeast(0), "route" to "/item/detail?activityId=${a["id"].str}&itemId=${p["id"].str}",
                "hasStock" to (stock(p) > 0))
        }), "page" to obj("total" to list.size, "pageIndex" to c.pageNum, "pageSize" to c.pageSize))
    }

    /** A category's activities (none: all), sorted as asked, with their products. */
    private fun homeActivities(c: Call): JsonElement {
        val categoryId = c["categoryId"].orEmpty()
        val list = sortedAsAsked(activities.filter { categoryId.isEmpty() || brand(it["brandId"].str)["categoryId"].str == categoryId }, c)
        val now = System.currentTimeMillis() / 1000
        return obj("list" to arr(c.page(list).map { a ->
            val b = brand(a["brandId"].str)
            obj("brandId" to b["id"], "brandName" to b["name"], "brandLogoUrl" to b["logo"], "route" to activityRoute(a),
                "isDouble" to a["double"], "countdown" to (a["endTime"].asLong - now), "categoryId" to b["categoryId"], "categoryName" to category(b)["name"],
                "activityId" to a["id"], "activityName" to a["name"], "vip" to 0, "shelfStatus" to if (started(a)) 1 else 0,
                "productList" to arr(goodsOf(a).map {
                    obj("productId" to it["id"], "imageUrl" to it["image"], "commission" to it["commission"], "doublePrice" to "", "originPrice" to it["markedPrice"], "price" to it["price"])
                }))
        }))
    }

    // --- state --------------------------------------------------------------------------------

    internal fun productsOf(filter: (JsonObject) -> Boolean) = products.filter(filter)
    internal fun goodsOf(a: JsonObject) = productsOf { it["activityId"].str == a["id"].str }
    internal fun lowPrice(goods: List<JsonObject>) = goods.minOfOrNull { it["price"].asDouble }?.toInt()?.toString()
    internal fun product(id: String) = products.firstOrNull { it["id"].str == id } ?: throw Refusal("20001", "商品不存在")
    /** The product of the id parameter [name], refused unless it is of the asked activity. */
    internal fun productIn(c: Call, name: String = "productId") = product(c.need(name)).also {
        if (it["activityId"].str != c.need("activityId")) throw Refusal("20001", "商品不在该活动中")
    }
    internal fun activity(id: String) = activities.firstOrNull { it["id"].str == id } ?: throw Refusal("20002", "活动不存在")
    internal fun brand(id: String) = brands.firstOrNull { it["id"].str == id } ?: throw Refusal("20004", "品牌不存在")
    internal fun category(id: String?) = categories.firstOrNull { it["id"].str == id } ?: throw Refusal("20003", "分类不存在")
    /** The activities of a category's brands (none or "0": all). */
    internal fun activitiesIn(categoryId: String) =
        activities.filter { categoryId.isEmpty() || categoryId == "0" || brand(it["brandId"].str)["categoryId"].str == categoryId }
    /** The category of a brand, or of a product through its activity's brand. */
    internal fun category(o: JsonObject): JsonObject {
        val categoryId = o["categoryId"]?.str ?: brand(activity(o["activityId"].str)["brandId"].str)["categoryId"].str
        return categories.first { it["id"].str == categoryId }
    }
    internal fun started(a: JsonObject) = a["startTime"].asLong <= System.currentTimeMillis() / 1000
    /** The app's routes of an activity's page and a product's page. */
    private fun activityRoute(a: JsonObject) = "nirvana://client/item/activity/detail?activityId=${a["id"].str}"
    private fun productRoute(p: JsonObject) = "nirvana://client/item/detail?activityId=${p["activityId"].str}&itemId=${p["id"].str}"
    internal fun stock(p: JsonObject) = p.list("sizes").sumOf { trade.stockLeft(it) }
    internal fun discount(p: JsonObject) = "%.1f".format(p["price"].asDouble * 10 / p["markedPrice"].asDouble)
    internal fun savePrice(p: JsonObject) = (p["markedPrice"].asDouble - p["price"].asDouble).toInt().toString()

    /** A request's parameters, who sent it and the file it uploads. */
    internal inner class Call(private val params: Map<String, String>, headers: Map<String, String>, val upload: ByteArray? = null) {
        operator fun get(name: String) = params[name]
        fun need(name: String) = params[name]?.takeIf { it.isNotEmpty() } ?: throw Refusal("10003", "缺少参数$name")
        /** The comma-separated ids of a parameter (needIds: refused when it is missing). */
        fun ids(name: String) = params[name].orEmpty().split(",").filter { it.isNotEmpty() }
        fun needIds(name: String) = need(name).split(",").filter { it.isNotEmpty() }
        val pageNum get() = params["pageNum"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val pageSize get() = params["pageSize"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        fun <T> page(list: List<T>) = list.drop((pageNum - 1) * pageSize).take(pageSize)

        /** The user of the Basic authorization (the session id: none when the server does not know it) or, where no authorization is sent, of the uuid parameter. */
        val user: String = headers.entries.firstOrNull { it.key.equals("Authorization", true) }?.value
            ?.let { auth ->
                auth.takeIf { it.startsWith("Basic ") }
                    ?.let { String(Base64.getDecoder().decode(it.removePrefix("Basic "))).substringBefore(":") }
                    ?.let { sessions[it] }.orEmpty()
            }
            ?: params["uuid"].orEmpty()

        /** The signed-in user's record; refused when nobody is signed in, with the code the app reads as a lost login. */
        val signedIn: JsonObject get() = users.firstOrNull { it["uuid"].str == user } ?: throw Refusal("400", "请先登录")
    }

    companion object {
        fun md5(text: String) = text.md5()

        private fun decodeForm(text: String?, into: MutableMap<String, String>) {
            text?.split("&")?.filter { it.isNotEmpty() }?.forEach {
                val key = URLDecoder.decode(it.substringBefore("="), "UTF-8")
                into[key] = URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
            }
        }
    }
}

internal fun flag(value: JsonElement?) = flag(value?.asBoolean == true)
internal fun flag(value: Boolean) = if (value) "1" else "0"
internal operator fun JsonElement.get(name: String): JsonElement = asJsonObject.get(name) ?: JsonNull.INSTANCE
internal val JsonElement.str: String get() = if (isJsonNull) "" else asString
internal fun JsonObject.list(name: String) = getAsJsonArray(name)?.map { it.asJsonObject } ?: listOf()
internal fun arr(items: List<JsonElement?>) = JsonArray().apply { items.forEach { add(it ?: JsonNull.INSTANCE) } }
internal fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
    pairs.forEach { (k, v) ->
        when (v) {
            null -> add(k, JsonNull.INSTANCE)
            is JsonElement -> add(k, v)
            is String -> addProperty(k, v)
            is Number -> addProperty(k, v)
            is Boolean -> addProperty(k, v)
            else -> addProperty(k, v.toString())
        }
    }
}
