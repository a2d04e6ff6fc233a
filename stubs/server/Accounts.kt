// Stand-in server, accounts: SMS codes and sign-in (a plain stand-in: the code it "sends" is only
// logged, and that code signs in), the session's token, the bound phone, addresses and real-name
// records kept per user.
package server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Random

internal class Accounts(private val s: StandInServer) {
    val codes = HashMap<String, String>()
    private val addresses = HashMap<String, MutableList<JsonObject>>()
    private val realNames = HashMap<String, MutableList<JsonObject>>()
    private val random = Random()
    private var serial = 0
    private val areas = s.seed["areas"].asJsonObject

    val routes: Map<String, (StandInServer.Call) -> JsonElement> = mapOf(
        "/v1/account/check-mobile" to { c -> sendCode(c.need("mobile")) },
        "/v1/user/send-code" to { c -> if (c["type"] == "3") c.signedIn; sendCode(c.need("mobile")) },
        "/v1/account/login" to { c -> checkCode(c); obj("list" to arr(platformsOf(c.need("mobile")))) },
        "/v1/account/agent-login" to ::agentLogin,
        "/v1/user/token" to { c -> c.signedIn; obj("token" to StandInServer.md5("token:${c.user}"), "expire" to "7200") },
        "/v1/user/bind-phone" to ::bindPhone,
        "/v1/user/wechat-auth" to { c -> c.signedIn.addProperty("wechatCode", c.need("code")); JsonObject() },
        "/v1/address/list" to ::addressList,
        "/v1/address/add" to { c -> obj("item" to obj("addressId" to saveAddress(c, JsonObject().apply { addProperty("id", "addr-${++serial}") })["id"])) },
        "/v1/address/update" to { c -> saveAddress(c, addressOf(c, c.need("id"))); JsonObject() },
        "/v1/address/delete" to ::deleteAddress,
        "/v1/address/area" to { _ -> obj("item" to areas) },
        "/v1/address/resolve" to { c -> obj("item" to obj("address" to resolve(c.need("text")))) },
        "/v1/real-name/list" to { c -> obj("list" to arr(realNamesOf(c).sortedByDescending { it["isDefault"].asInt })) },
        "/v1/real-name/add" to ::addRealName,
        "/v1/real-name/default" to { c ->
            val list = realNamesOf(c)
            val record = list.firstOrNull { it["userInfoId"].str == c.need("userInfoId") } ?: throw Refusal("50012", "实名信息不存在")
            list.forEach { it.addProperty("isDefault", if (it === record) 1 else 0) }
            JsonObject()
        }
    )

    // --- sign-in ---

    private fun sendCode(mobile: String): JsonElement {
        if (!mobile.matches(Regex("\\d{11}"))) throw Refusal("10010", "请输入正确的手机号")
        val code = "%06d".format(random.nextInt(1_000_000))
        codes[mobile] = code
        println("stand-in SMS to $mobile: $code")
        return JsonObject()
    }

    private fun checkCode(c: StandInServer.Call) {
        if (codes[c.need("mobile")] != c.need("code")) throw Refusal("10011", "验证码错误")
    }

    /** The platforms the mobile's user may sign in to; a new mobile, the first platform only. */
    private fun platformsOf(mobile: String): List<JsonObject> {
        val sources = s.users.firstOrNull { it["phone"].str == mobile }?.getAsJsonArray("platforms")?.map { it.str }
        return s.seed.list("platforms").filterIndexed { i, p -> sources?.contains(p["source"].str) ?: (i == 0) }
    }

    /** Signs the mobile's user (a new one for a new mobile) in to the platform the request is signed for. */
    private fun agentLogin(c: StandInServer.Call): JsonElement {
        checkCode(c)
        val mobile = c.need("mobile")
        val user = s.users.firstOrNull { it["phone"].str == mobile } ?: obj(
            "uuid" to "u-${s.users.size + 1}", "nickname" to "用户${mobile.takeLast(4)}", "phone" to mobile, "inviteCode" to "INV${mobile.takeLast(4)}",
            "role_name" to "1", "level" to "1", "avatar" to s.seed["shop"]["avatar"]
        ).also { s.users.add(it) }
        val session = "session-${StandInServer.md5("$mobile:${++serial}:${System.nanoTime()}").take(12)}"
        s.sessions[session] = user["uuid"].str
        return obj(
            "agentId" to s.users.indexOf(user) + 1, "avatarUrl" to user["avatar"], "customerId" to s.users.indexOf(user) + 1, "inviteCode" to user["inviteCode"],
            "inviteCustomerId" to 0, "loginFlag" to 1, "memberInviteCode" to "M${user["inviteCode"].str}", "nickname" to user["nickname"], "phone" to mobile,
            "roleName" to user["role_name"], "sessionId" to session, "uuid" to user["uuid"], "userId" to user["uuid"]
        )
    }

    private fun bindPhone(c: StandInServer.Call): JsonElement {
        val user = c.signedIn
        checkCode(c)
        if (s.users.any { it !== user && it["phone"].str == c["mobile"] }) throw Refusal("10012", "该手机号已绑定其他账号")
        user.addProperty("phone", c["mobile"])
        return JsonObject()
    }

    // --- addresses ---

    private fun addressesOf(c: StandInServer.Call) = addresses.getOrPut(c.signedIn["uuid"].str) { mutableListOf() }

    private fun addressOf(c: StandInServer.Call, id: String) = addressesOf(c).firstOrNull { it["id"].str == id } ?: throw Refusal("50002", "地址不存在")

    /** The address with this id, or null. */
    fun address(uuid: String, id: String) = addresses[uuid].orEmpty().firstOrNull { it["id"].str == id }

    /** The address with this id, else the default one. */
    fun chosenAddress(uuid: String, id: String) = address(uuid, id) ?: addresses[uuid].orEmpty().firstOrNull { it["isDefault"].str == "1" }

    private fun areaName(parent: String, id: String): String? =
        if (parent.isEmpty()) areas["provinces"].asJsonObject[id]?.str else areas["cities"].asJsonObject[parent]?.asJsonObject?.get(id)?.get("name")?.str

    /** Stores the request's fields into [address]; the first address, or one marked so, is the default. */
    private fun saveAddress(c: StandInServer.Call, address: JsonObject): JsonObject {
        val list = addressesOf(c)
        if (c.need("name").isBlank()) throw Refusal("50003", "请填写收货人")
        if (!c.need("phone").matches(Regex("\\d{11}"))) throw Refusal("10010", "请输入正确的手机号")
        val names = listOf("" to c.need("provId"), c.need("provId") to c.need("cityId"), c.need("cityId") to c.need("districtId")).map { (parent, id) ->
            areaName(parent, id) ?: throw Refusal("50001", "请选择正确的地区")
        }
        listOf("name", "phone", "provId", "cityId", "districtId", "address").forEach { address.addProperty(it, c.need(it)) }
        address.addProperty("pcdStr", names.joinToString(""))
        address.add("pcdArr", obj("prov" to names[0], "city" to names[1], "district" to names[2]))
        if (address !in list) list.add(address)
        val isDefault = c["isDefault"] == "1" || list.size == 1
        if (isDefault) list.forEach { it.addProperty("isDefault", "0") }
        if (isDefault || !address.has("isDefault")) address.addProperty("isDefault", if (isDefault) "1" else "0")
        return address
    }

    private fun deleteAddress(c: StandInServer.Call): JsonElement {
        val list = addressesOf(c)
        val address = addressOf(c, c.need("id"))
        list.remove(address)
        if (address["isDefault"].str == "1") list.firstOrNull()?.addProperty("isDefault", "1")
        return JsonObject()
    }

    /** The user's addresses, the default first, those holding the keyword in name, phone or place. */
    private fun addressList(c: StandInServer.Call): JsonElement {
        val keyword = c["keyword"].orEmpty()
        val list = addressesOf(c).filter { a -> listOf("name", "phone", "pcdStr", "address").any { a[it].str.contains(keyword) } }
            .sortedByDescending { it["isDefault"].str }
        return obj("item" to obj("list" to arr(list.map { a ->
            obj("address" to a["address"], "name" to a["name"], "pcdStr" to a["pcdStr"], "pcdArr" to a["pcdArr"], "isDefault" to a["isDefault"].asInt,
                "phoneMask" to a["phone"].str.replaceRange(3, 7, "****"), "type" to "1", "details" to a.deepCopy().apply { addProperty("type", "1") })
        })))
    }

    /** Splits a pasted text into phone, area (by the names of the area table), name and street. */
    private fun resolve(text: String): JsonObject {
        val phone = Regex("1\\d{10}").find(text)?.value.orEmpty()
        var rest = text.replace(phone, " ")
        val found = mutableListOf<Pair<String, String>>()
        var parent = ""
        repeat(3) {
            val level = if (parent.isEmpty()) areas["provinces"].asJsonObject.entrySet().associate { it.key to it.value.str }
            else areas["cities"].asJsonObject[parent]?.asJsonObject?.entrySet()?.associate { it.key to it.value["name"].str }.orEmpty()
            val hit = level.entries.firstOrNull { rest.contains(it.value) } ?: level.entries.firstOrNull { rest.contains(it.value.dropLast(1)) } ?: return@repeat
            rest = rest.replaceFirst(if (rest.contains(hit.value)) hit.value else hit.value.dropLast(1), " ")
            found.add(hit.key to hit.value)
            parent = hit.key
        }
        val words = rest.split(Regex("[\\s,，;；:：]+")).filter { it.isNotEmpty() }
        val name = words.firstOrNull { it.length <= 4 }.orEmpty()
        val ids = found.map { it.first } + List(3 - found.size) { "" }
        val names = found.map { it.second } + List(3 - found.size) { "" }
        return obj("phone" to phone, "name" to name, "provId" to ids[0], "cityId" to ids[1], "districtId" to ids[2], "province" to names[0], "city" to names[1],
            "district" to names[2], "address" to words.filter { it != name }.joinToString(""))
    }

    // --- real-name records ---

    fun realNamesOf(c: StandInServer.Call) = realNames.getOrPut(c.signedIn["uuid"].str) { mutableListOf() }

    private fun addRealName(c: StandInServer.Call): JsonElement {
        val list = realNamesOf(c)
        if (c.need("realname").isBlank()) throw Refusal("50010", "请填写真实姓名")
        if (!c.need("userIdNo").matches(Regex("\\d{17}[\\dXx]"))) throw Refusal("50011", "身份证号格式错误")
        val isDefault = c["isDefault"] == "1" || list.isEmpty()
        if (isDefault) list.forEach { it.addProperty("isDefault", 0) }
        val record = obj("userInfoId" to "rn-${++serial}", "realname" to c["realname"], "userIdNo" to c["userIdNo"], "isDefault" to if (isDefault) 1 else 0)
        list.add(record)
        return obj("userInfoId" to record["userInfoId"])
    }
}
