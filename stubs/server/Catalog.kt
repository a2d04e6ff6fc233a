// Stand-in server, catalog: product detail, stock by size, recommendations, restock and seckill
// reminders, search by keyword over the seeded brands, activities and products, and the home
// page's categories, banners and brand activity lists.
package server

import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal class Catalog(private val s: StandInServer) {
    /** Restock reminders (user to sku ids) and seckill reminders (user to product ids). */
    private val restock = HashMap<String, MutableSet<String>>()
    private val seckill = HashMap<String, MutableSet<String>>()

    val routes: Map<String, (StandInServer.Call) -> JsonElement> = mapOf(
        "/v1/product/detail" to ::detail,
        "/v1/product/surplus" to { c -> surplus(s.productIn(c), c.user) },
        "/v1/product/recommend" to ::recommend,
        "/v1/product/subscribe" to ::subscribe,
        "/v1/seckill/subscribe" to { c ->
            val p = s.productIn(c, "itemId")
            if (!seckill.getOrPut(c.signedIn["uuid"].str) { mutableSetOf() }.add(p["id"].str)) throw Refusal("20007", "已订阅")
            JsonObject()
        },
        "/v1/search" to ::search,
        "/v1/index/category" to { _ ->
            obj("categoryList" to arr(listOf(obj("categoryId" to 0, "name" to "全部", "fType" to 3, "exType" to "0", "linkUrl" to "",
                "activityNum" to s.activities.count { s.started(it) }.toString())) + s.categories.map { cat ->
                obj("categoryId" to cat["id"].asInt, "name" to cat["name"], "fType" to cat["fType"], "exType" to "0", "linkUrl" to "",
                    "activityNum" to s.activitiesIn(cat["id"].str).count { s.started(it) }.toString())
            }), "preCount" to s.activities.count { !s.started(it) }.toString(), "responseStamp" to (System.currentTimeMillis() / 1000).toString())
        },
        "/v1/index/aggregate-list" to ::aggregate,
        "/v1/index/double-commission" to { _ ->
            obj("bgImgUrl" to s.categories.first()["bannerUrl"], "bgPostUrl" to s.categories.first()["bannerUrl"], "list" to arr(s.activities.filter { it["double"].asBoolean }.map { a ->
                val b = s.brand(a["brandId"].str)
                val goods = s.goodsOf(a)
                obj("activityId" to a["id"], "activityName" to a["name"], "title" to a["name"], "brandName" to b["name"], "brandLogo" to b["logo"], "merchantBrandId" to b["id"],
                    "categoryId" to b["categoryId"], "categoryName" to s.category(b)["name"], "posterUrl" to goods.firstOrNull()?.get("image"),
                    "lowPrice" to s.lowPrice(goods), "lowDiscount" to goods.minOfOrNull { s.discount(it) },
                    "highDiscount" to goods.maxOfOrNull { s.discount(it) },
                    "coupon" to (a["coupon"] as? JsonObject)?.let { obj("activityId" to a["id"], "couponId" to "c-${a["id"].str}", "amount" to it["amount"], "fullAmount" to it["fullAmount"]) })
            }))
        },
        "/v1/index/banner" to { _ ->
            obj("bannerEntryList" to arr(s.seed.list("banners").filter { it["type"].str == "banner" }.mapIndexed { i, b ->
                obj("entryId" to "e${i + 1}", "title" to b["name"], "imageUrl" to b["imageUrl"], "webUrl" to b["route"], "posterUrl" to b["imageUrl"], "jumpType" to "1")
            }), "kingList" to arr(s.categories.map { obj("name" to it["name"], "imageUrl" to it["bannerUrl"], "posterUrl" to it["bannerUrl"]) }))
        }
    )

    /** Each size's stock (none outside the region a WPH product ships to) and its restock on the way (scaleIn). */
    private fun sizes(p: JsonObject, uuid: String, inRegion: Boolean) = arr(p.list("sizes").map {
        val left = if (inRegion) s.trade.stockLeft(it) else 0
        obj("productSkuId" to it["skuId"], "name" to it["name"], "surplusNum" to left.toString(), "buyMaxNum" to left.toString(),
            "scaleIn" to (it["scaleIn"]?.str ?: "0"), "hasSubscribe" to flag(restock[uuid].orEmpty().contains(it["skuId"].str)))
    })

    /** The stock of each size; sale status "1" sold out, "0" on sale. */
    private fun surplus(p: JsonObject, uuid: String, inRegion: Boolean = true): JsonObject {
        val stock = if (inRegion) s.stock(p) else 0
        return obj("productId" to p["id"], "sizeList" to sizes(p, uuid, inRegion), "totalSurplusNum" to stock.toString(), "saleStatus" to if (stock > 0) "0" else "1")
    }

    private fun detail(c: StandInServer.Call): JsonElement {
        val p = s.productIn(c)
        val a = s.activity(p["activityId"].str)
        val b = s.brand(a["brandId"].str)
        // A WPH product ships to the provinces of its "wph" (province to city); asked for none, the first.
        val wph = p["wph"] as? JsonObject
        val province = c["province"].takeUnless { it.isNullOrEmpty() } ?: wph?.keySet()?.first().orEmpty()
        val city = c["city"].takeUnless { it.isNullOrEmpty() } ?: wph?.get(province)?.str.orEmpty()
        val inRegion = wph == null || wph.has(province)
        return surplus(p, c.user, inRegion).apply {
            obj("activityId" to a["id"], "productName" to p["name"], "name" to p["name"], "shareProductName" to p["name"], "brandName" to b["name"],
                "logoUrl" to b["logo"], "price" to p["price"], "priceOrg" to p["price"], "markedPrice" to p["markedPrice"], "commissionAmount" to p["commission"],
                "discountRatio" to s.discount(p), "savePrice" to s.savePrice(p), "imageUrl" to p["image"], "imageUrlArray" to arr(listOf(p["image"])), "materialQuality" to p["material"],
                "startTime" to a["startTime"].str, "endTime" to a["endTime"].str, "isPre" to flag(!s.started(a)),
                "isPreSale" to flag(!s.started(a)), "isHaitao" to flag(a["haitao"]), "isDouble" to flag(a["double"]),
                "activityTitleDesc" to a["name"], "shareTitle" to a["name"], "productNum" to s.goodsOf(a).size.toString(),
                "province" to province, "city" to city, "isWph" to flag(wph != null), "couponList" to arr(s.trade.productCoupons(p)),
                "canPlus" to if (inRegion && s.stock(p) > 0) "1" else "0"
            ).entrySet().forEach { add(it.key, it.value) }
        }
    }

    /** Other products of the same category, best-selling first. */
    private fun recommend(c: StandInServer.Call): JsonElement {
        val p = s.productIn(c)
        val list = s.productsOf { it["id"].str != p["id"].str && s.category(it)["id"].str == s.category(p)["id"].str }.sortedByDescending { it["saleNum"].asInt }
        return obj("list" to arr(c.page(list).map {
            obj("activityId" to it["activityId"], "productId" to it["id"], "goodsName" to it["name"], "imageUrl" to it["image"], "price" to it["price"],
                "markedPrice" to it["markedPrice"], "discount" to s.discount(it), "num" to it["saleNum"].str, "brandLogo" to s.brand(s.activity(it["activityId"].str)["brandId"].str)["logo"])
        }))
    }

    /** A restock reminder, for a size that is sold out. */
    private fun subscribe(c: StandInServer.Call): JsonElement {
        val uuid = c.signedIn["uuid"].str
        val size = s.productIn(c).list("sizes").firstOrNull { it["skuId"].str == c["productSkuId"] } ?: throw Refusal("20005", "规格不存在")
        if (s.trade.stockLeft(size) > 0) throw Refusal("20006", "该尺码有货，无需订阅")
        restock.getOrPut(uuid) { mutableSetOf() }.add(size["skuId"].str)
        return JsonObject()
    }

    /** type "1": products by their or their brand's name (shopList); else activities and brands (list, brandList). */
    private fun search(c: StandInServer.Call): JsonElement {
        val keyword = c["keyword"].orEmpty().trim()
        fun hit(vararg names: String) = keyword.isNotEmpty() && names.any { it.contains(keyword, ignoreCase = true) }
        if (c["type"] == "1") {
            val list = s.productsOf { hit(it["name"].str, s.brand(s.activity(it["activityId"].str)["brandId"].str)["name"].str) }
            return obj("shopList" to arr(c.page(list).map(s::shopModel)), "isShowSharePage" to flag(list.isNotEmpty()))
        }
        val list = s.activities.filter { hit(it["name"].str, s.brand(it["brandId"].str)["name"].str) }
        return obj("list" to arr(c.page(list).map(s::brandActivity)), "brandList" to arr(s.brands.filter { hit(it["name"].str) }.map { obj("id" to it["id"], "name" to it["name"]) }),
            "isShowSharePage" to flag(list.isNotEmpty()))
    }

    /** A venue: the activities of a category (isPreSale "1" the pre-sale ones) and the venue's head. */
    private fun aggregate(c: StandInServer.Call): JsonElement {
        val category = s.category(c.need("aggregateId"))
        val list = s.activitiesIn(category["id"].str).filter { flag(!s.started(it)) == (if (c["isPreSale"] == "1") "1" else "0") }
        val goods = s.productsOf { p -> list.any { it["id"].str == p["activityId"].str } }
        return obj("activityList" to arr(list.map(s::brandActivity)), "aggregateInfo" to obj(
            "brandName" to category["name"], "brandLogo" to category["bannerUrl"], "shareTitle" to "${category["name"].str}品牌馆",
            "startTime" to list.minOfOrNull { it["startTime"].asLong }?.toString(), "endTime" to list.maxOfOrNull { it["endTime"].asLong }?.toString(),
            "lowPrice" to s.lowPrice(goods), "highDiscount" to goods.minOfOrNull { s.discount(it) }
        ))
    }
}
