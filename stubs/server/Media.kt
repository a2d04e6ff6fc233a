// Stand-in server, media: the files it serves (plain placeholder images in files/ beside it, and
// what the app uploads), posters (those placeholders), share links and
// mini-program parameters of the signed-in seller, brand popups and the app theme.
package server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange

internal class Media(private val s: StandInServer) {
    private val uploads = HashMap<String, ByteArray>()
    private var serial = 0
    /** Where the server's files are: on its own address. */
    private val files get() = "${s.baseUrl}/files/"

    val routes: Map<String, (StandInServer.Call) -> JsonElement> = mapOf(
        "/v1/upload/image" to { c ->
            c.signedIn
            c.need("type")
            val bytes = c.upload?.takeIf { it.isNotEmpty() } ?: throw Refusal("70001", "请选择文件")
            val name = "upload-${++serial}.png"
            uploads[name] = bytes
            obj("url" to files + name)
        },
        "/v1/popup/new" to { _ ->
            val now = System.currentTimeMillis() / 1000
            val running = s.seed.list("popups").filter { it["startTime"].asLong <= now && now <= it["endTime"].asLong }
            obj("flag" to flag(running.isNotEmpty()), "data" to arr(running.map { p -> obj(*p.entrySet().map { it.key to it.value.str }.toTypedArray()) }))
        },
        "/v1/app/theme" to { _ -> s.seed["theme"] },
        "/v1/share/mini-param" to { c ->
            val (page, query) = target(c, mapOf(1 to "activity", 2 to "item", 5 to "venue", 6 to "venue", 7 to "venue", 8 to "venue"))
            val user = c.signedIn
            val scene = "$query&c=${user["inviteCode"].str}"
            obj("page" to "pages/$page/index", "scene" to scene, "urlPath" to "pages/$page/index?$scene", "url" to files + "qrcode.png?s=${StandInServer.md5(scene).take(8)}",
                "id" to user["uuid"], "nickname" to user["nickname"], "shortNickname" to user["nickname"].str.take(4), "avatarUrl" to user["avatar"])
        },
        "/v1/share/h5-param" to { c ->
            val (page, query) = target(c, mapOf(2 to "activity", 3 to "item", 4 to "item", 5 to "venue", 6 to "venue", 7 to "venue", 8 to "venue"))
            val user = c.signedIn
            val url = "$H5$page?$query&inviteCode=${user["inviteCode"].str}"
            obj("item" to obj("h5Url" to arr(listOf(JsonPrimitive(url))), "h5ShortUrl" to arr(listOf(JsonPrimitive("https://s.example/${StandInServer.md5(url).take(8)}"))),
                "id" to user["uuid"], "nickname" to user["nickname"], "shortNickname" to user["nickname"].str.take(4), "avatarUrl" to user["avatar"]),
                "minPrice" to s.lowPrice(s.productsOf { it["activityId"].str == c["activityId"] }))
        },
        "/v1/share/forward-page" to ::forwardPage,
        "/v1/share/shop-mini" to { c ->
            val user = c.signedIn
            obj("minWechatQrcodeUrl" to obj("url_path" to "pages/shop/index?c=${user["inviteCode"].str}"), "shareDoc" to s.seed["shop"]["shopDesc"],
                "shareImg" to files + "poster.png", "inviteStoreImg2" to files + "poster.png", "shopName" to s.seed["shop"]["nickname"])
        },
        "/v1/share/shop-h5" to { c ->
            val url = "${H5}shop?inviteCode=${c.signedIn["inviteCode"].str}"
            obj("item" to obj("h5_url" to url, "h5_short_url" to "https://s.example/${StandInServer.md5(url).take(8)}", "url" to files + "qrcode.png"))
        },
        "/v1/share/activity" to { c ->
            val a = s.activity(c.need("activityId"))
            s.activityDetail(a).asJsonObject.apply {
                add("productList", s.activityProducts(c)["list"]); add("tagName", arr(listOf())); addProperty("brandLogo", s.brand(a["brandId"].str)["logo"].str)
                addProperty("minPrice", s.lowPrice(s.goodsOf(a)))
            }
        },
        "/v1/poster/robot" to { c ->
            c.signedIn
            c.ids("productIds").forEach { s.product(it) }
            c.ids("activityIds").forEach { s.activity(it) }
            obj("data" to poster("code=${c.need("posterCode")}"))
        },
        "/v1/poster/brand-page" to { c ->
            s.category(c.need("venueId"))
            c.needIds("productIds").forEach { s.product(it) }
            obj("data" to poster("venue=${c["venueId"]}&kind=${if (c["isPoster"] == "1") "poster" else "share"}"))
        },
        "/v1/poster/request" to { c ->
            val a = s.activity(c.need("activityId"))
            if (c.ids("itemId").any { s.product(it)["activityId"].str != a["id"].str }) throw Refusal("20001", "商品不在该活动中")
            obj("data" to poster("group=${c["groupId"]}&activity=${a["id"].str}&item=${c["itemId"]}"))
        }
    )

    /** A poster is the placeholder image, under a url of its own. */
    private fun poster(query: String) = files + "poster.png?" + query + "&n=${++serial}"

    /** The page and query of a share by its type: an activity, a product of it, or a venue (category). */
    private fun target(c: StandInServer.Call, pages: Map<Int, String>): Pair<String, String> {
        val page = pages[c.need("shareType").toIntOrNull()] ?: throw Refusal("70002", "不支持的分享类型")
        return page to when (page) {
            "venue" -> "venueId=" + s.category(c.need("venueId"))["id"].str
            "item" -> s.productIn(c, "itemId").let { "activityId=${it["activityId"].str}&itemId=${it["id"].str}" }
            else -> "activityId=" + s.activity(c.need("activityId"))["id"].str
        }
    }

    /** The share data of the home page of a category ("index") or of a search ("search"). */
    private fun forwardPage(c: StandInServer.Call): JsonElement {
        val invite = c.signedIn["inviteCode"].str
        val (title, query) = when (c["page"]) {
            "index" -> {
                val category = s.categories.firstOrNull { it["id"].str == c["categoryId"] }
                "${category?.get("name")?.str ?: "今日"}品牌特卖" to "categoryId=${category?.get("id")?.str ?: "0"}"
            }
            "search" -> "搜索“${c.need("keyword")}”" to "keyword=${java.net.URLEncoder.encode(c["keyword"], "UTF-8")}&type=${c["shareType"]}"
            else -> throw Refusal("70002", "不支持的分享页面")
        }
        return obj("shareData" to obj("h5ShareTitle" to title, "miniWechatShareTitle" to title, "h5ShareUrl" to "$H5${c["page"]}?$query&inviteCode=$invite",
            "miniWechatShareUrl" to "pages/${c["page"]}/index?$query&c=$invite", "h5ShareLogo" to s.seed["shop"]["avatar"]))
    }

    /** Reads a multipart body: its fields into [into]; answers the bytes of its file part. */
    fun readMultipart(contentType: String, body: ByteArray, into: MutableMap<String, String>): ByteArray? {
        val boundary = "--" + contentType.substringAfter("boundary=").trim('"')
        var file: ByteArray? = null
        String(body, Charsets.ISO_8859_1).split(boundary).drop(1).filter { !it.startsWith("--") }.forEach { part ->
            val head = part.substringBefore("\r\n\r\n")
            val value = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            if (head.contains("filename=")) file = value else into[name] = String(value, Charsets.UTF_8)
        }
        return file
    }

    /** GET /files/<name>: an uploaded file or a placeholder image beside the server. */
    fun serveFile(exchange: HttpExchange, name: String) {
        val bytes = uploads[name] ?: StandInServer::class.java.getResource("/server/files/$name")?.readBytes()
        if (bytes == null || exchange.requestMethod != "GET") return exchange.sendResponseHeaders(404, -1)
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        const val H5 = "https://h5.example/"
    }
}
