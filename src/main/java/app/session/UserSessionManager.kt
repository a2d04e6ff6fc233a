/*
 * Keeps the app's session and preference state in one singleton, where each accessor reads or
 * writes a single key through StorageHelper.instance, so all callers share the same values. The
 * login view is derived rather than stored: getUserLoginModel rebuilds a UserLoginModel from the
 * saved platform account. isLoggedIn, the per-user address and float keys, and appendUserParams
 * all go through it, so they see a user only after savePlatformUserInfo and none after
 * clearLoginInfo. Device id and channel are written once and then kept. The URL builders add
 * session query parameters to a bare URL, then the activity parameters.
 */
package app.session

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import app.core.common.base.env.AppChannelInfo
import app.platform.storage.StorageHelper
import com.pellalix.viewmodel.business.bean.DispatchAddressBean
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.AgentLoginModel
import com.pellalix.viewmodel.business.model.HiddenFloatParams
import com.pellalix.viewmodel.business.model.UserInfoItem
import com.pellalix.viewmodel.business.model.UserLoginModel
import com.pellalix.viewmodel.business.model.UserTokenModel
import java.util.UUID

object UserSessionManager {

    /**
     * 设备id
     */
    fun getDeviceId(): String {
        // The empty default marks a missing id; the first call makes a random UUID and stores it,
        // so later calls return that same id until the key is removed.
        var deviceId = StorageHelper.instance.getOrDefault("Sp_Device_ID","")
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString()
            saveDeviceId(deviceId)
        }
        return deviceId
    }

    /**
     * 获取token
     */
    fun getToken(): UserTokenModel? {
        // Returns null when nothing is stored; the cast expects whatever was put under this key to
        // be a UserTokenModel.
        return StorageHelper.instance.get("Sp_JWT_Token") as UserTokenModel?
    }

    /**
     * 保存token
     * @param userTokenModel UserTokenModel
     */
    fun saveToken(userTokenModel: UserTokenModel) {
        StorageHelper.instance.put("Sp_JWT_Token",userTokenModel)
    }

    /**
     * 保存用户账号登录信息
     * @param userLoginModel UserLoginModel
     */
    fun saveUserLogin(userLoginModel: UserLoginModel) {
        // getUserLoginModel does not read this key back; it derives its value from
        // Sp_platform_UserInfo instead.
        StorageHelper.instance.put("Sp_UserInfo", userLoginModel)
    }

    /**
     * 登录信息，同 [getUserLoginModel]
     */
    val userLoginModel: UserLoginModel?
        @JvmName("userLoginModel") get() = getUserLoginModel()

    /**
     * 获取登录信息
     */
    fun getUserLoginModel(): UserLoginModel? {
        // Builds a new UserLoginModel from five fields of the stored AgentLoginModel on every
        // call, so the result is null exactly when no platform account is saved.
        return getPlatformUserInfo()?.run {
            UserLoginModel(
                inviteCode,memberInviteCode,roleName,sessionId,uuid
            )
        }
    }

    /**
     * 保存平台账号登录信息
     * @param userLoginModel AgentLoginModel
     */
    fun savePlatformUserInfo(userLoginModel: AgentLoginModel) {
        StorageHelper.instance.put("Sp_platform_UserInfo", userLoginModel)
    }

    /**
     * 获取平台账号用户的详情信息
     */
    fun getPlatformUserInfo(): AgentLoginModel? {
        return StorageHelper.instance.get("Sp_platform_UserInfo") as AgentLoginModel?
    }

    /**
     * 保存平台账号返回信息
     * @param userLoginModel UserInfoItem
     */
    fun saveAccountInfo(userLoginModel: UserInfoItem) {
        StorageHelper.instance.put("Sp_AccountInfo", userLoginModel)
    }

    /**
     * 获取平台账号返回信息
     */
    fun getAccountInfo(): UserInfoItem? {
        return StorageHelper.instance.get("Sp_AccountInfo") as UserInfoItem?
    }

    /**
     * 保存最后使用的平台key
     */
    fun saveLastPlatformKey(key: String) {
        StorageHelper.instance.put("KEY_LAST_PLATFORM_KEY",key)
    }

    fun getLastPlatformKey(): String? {
        return StorageHelper.instance.get("KEY_LAST_PLATFORM_KEY") as String?
    }

    /**
     * 清除登录信息
     */
    fun clearLoginInfo() {
        // Since getUserLoginModel reads the platform account, isLoggedIn turns false after this;
        // device id, channel, share settings and Sp_UserInfo are left in place.
        StorageHelper.instance.remove("Sp_platform_UserInfo")
        StorageHelper.instance.remove("Sp_JWT_Token")
        StorageHelper.instance.remove("Sp_AccountInfo")
        StorageHelper.instance.remove("KEY_LAST_PLATFORM_KEY")
    }

    /**
     * 是否登录过
     * @return Boolean
     */
    fun isLoggedIn():Boolean {
        // True while a platform account is saved, whatever the token state.
        return  getUserLoginModel() != null
    }

    /**
     * 获取渠道
     * @return String
     */
    fun getChannel(): String {
        return StorageHelper.instance.getOrDefault(
            "APP_CHANNEL", ""
        )
    }

    /**
     * 保存渠道
     * @param channel String
     */
    fun saveChannel(channel: String) {
        // Only the first channel is kept: once a non-empty value is stored, later calls change
        // nothing.
        if (getChannel().isEmpty()) {
            StorageHelper.instance.put("APP_CHANNEL",channel)
        }
    }

    /**
     * 保存设备id
     * @param deviceId String
     */
    fun saveDeviceId(deviceId: String) {
        StorageHelper.instance.put("Sp_Device_ID",deviceId)
    }

    /**
     * 活动分享出去的链接是否隐藏二维码
     */
    fun setActivityHideQrCode(isHide:Boolean){
        StorageHelper.instance.put("KEY_SHAR_ACTIVITY_HIDE_QCODE",isHide)
    }

    fun isActivityHideQrCode():Boolean{
        return StorageHelper.instance.getOrDefault("KEY_SHAR_ACTIVITY_HIDE_QCODE",false)
    }

    /**
     * 活动分享出去的链接是否隐藏用户信息
     */
    fun setActivityHideUserInfo(isHide:Boolean){
        StorageHelper.instance.put("KEY_SHARE_ACTIVITY_HIDE_USER_INFO",isHide)
    }

    fun isActivityHideUserInfo():Boolean{
        return StorageHelper.instance.getOrDefault("KEY_SHARE_ACTIVITY_HIDE_USER_INFO",false)
    }

    /**
     * 活动分享出去的链接的样式
     */

    fun setActivityStyle(style:Int){
        StorageHelper.instance.put("KEY_SHARE_ACTIVITY_STYLE",style)
    }

    fun getActivityStyle():Int{
        return StorageHelper.instance.getOrDefault("KEY_SHARE_ACTIVITY_STYLE",0)
    }

    /**
     * 活动分享类型
     */

    fun setActivityType(type:Int){
        StorageHelper.instance.put("KEY_SHARE_ACTIVITY_TYPE",type)
    }

    fun getActivityType():Int{
        return StorageHelper.instance.getOrDefault("KEY_SHARE_ACTIVITY_TYPE",0)
    }


    /**
     * 单项分享是否隐藏二维码
     */

    fun setSingleItemHideQrCode(isHide:Boolean){
        StorageHelper.instance.put("KEY_SHAR_SINGLE_ITEM_HIDE_QCODE",isHide)
    }

    fun isSingleItemHideQrCode():Boolean{
        return StorageHelper.instance.getOrDefault("KEY_SHAR_SINGLE_ITEM_HIDE_QCODE",false)
    }

    /**
     * 单项分享是否隐藏用户信息
     */

    fun setSingleItemHideUserInfo(isHide:Boolean){
        StorageHelper.instance.put("KEY_SHARE_SINGLE_ITEM_HIDE_USER_INFO",isHide)
    }

    fun isSingleItemHideUserInfo():Boolean{
        return StorageHelper.instance.getOrDefault("KEY_SHARE_SINGLE_ITEM_HIDE_USER_INFO",false)
    }

    /**
     * 单项分享的样式
     */

    fun setSingleItemTheme(theme:Int){
        StorageHelper.instance.put("KEY_SHARE_SINGLE_ITEM_THEME",theme)
    }

    fun getSingleItemTheme():Int{
        return StorageHelper.instance.getOrDefault("KEY_SHARE_SINGLE_ITEM_THEME",0)
    }

    /**
     * 分享类型
     */
    fun setShareType(type:Int){
        StorageHelper.instance.put("KEY_SHARE_TYPE",type)
    }

    fun getShareType():Int{
        return StorageHelper.instance.getOrDefault("KEY_SHARE_TYPE",0)
    }

    /**
     * 获取可切换的平台key
     */
    fun getAvailablePlatformKey(): Int {
        // A missing value reads as 0.
        return (StorageHelper.instance.get("KEY_AVALIABLE_PLATFORM_KEY") as Int?) ?: 0
    }

    /**
     * 保存可切换的平台key
     */
    fun setAvailablePlatformKey(key: Int) {
        StorageHelper.instance.put("KEY_AVALIABLE_PLATFORM_KEY", key)
    }

    /**
     * 移除对应的值
     * @param key String
     */
    fun removeValue(key: String) {
        StorageHelper.instance.remove(key)
    }

    /**
     * 设置已同意用户协议
     */
    fun setUserProtocolAgreed() {
        StorageHelper.instance.put("UserProtocolStatus", true)
    }

    fun isUserProtocolAgreed(): Boolean {
        // A missing value reads as false, so the agreement counts only after setUserProtocolAgreed
        // has run.
        return StorageHelper.instance.get("UserProtocolStatus") as Boolean? ?: false
    }

    /**
     * 配送地址：存储当前登录用户的地址
     */

    fun saveDispatchAddress(bean: DispatchAddressBean) {
        // The key is the prefix plus the current user's uuid, so each account has its own address;
        // with nobody logged in nothing is stored.
        getUserLoginModel()?.run {
            StorageHelper.instance.put("KEY_DISPATCH_ADDRESS" + uuid , bean)
        }
    }

    fun getDispatchAddress(): DispatchAddressBean? {
        // Returns null both when no user is logged in and when this user has no saved address.
        return getUserLoginModel()?.run {
            StorageHelper.instance.get("KEY_DISPATCH_ADDRESS" + uuid ) as DispatchAddressBean?
        }
    }

    /**
     * 保存当前登录用户的浮窗隐藏参数
     */
    fun saveHiddenFloatParams(params: HiddenFloatParams) {
        // Stored per user in the same way as the dispatch address, with a colon between prefix and
        // uuid; skipped when nobody is logged in.
        getUserLoginModel()?.run {
            StorageHelper.instance.put("KEY_HIDE_FLOAT_NAMES:" + uuid , params)
        }
    }

    /*
     *是否选中配送方式
     */
    fun setTransportSelected(isSelected: Boolean) {
        StorageHelper.instance.put("KEY_TRANSPORT_SELECTED", isSelected)
    }

    fun isTransportSelected(): Boolean {
        // Defaults to true until a value has been set.
        return StorageHelper.instance.getOrDefault("KEY_TRANSPORT_SELECTED",true)
    }

    /**
     * Only role names "1", "2" or "3" count; a missing account or role gives false.
     */
    fun isAgentRole():Boolean = when(getPlatformUserInfo()?.roleName){
        "1","2","3"-> true
        else -> false
    }



    /**
     * 管理关键字历史记录
     */

    fun getKeywordList(key: String): List<String> {
        // History is stored as one comma-joined string, oldest first, and returned newest first:
        // stored "a,b,c" gives [c, b, a]. A missing or empty value gives an empty list.
        val str = StorageHelper.instance.get(key) as String? ?: ""
        return if (str.isEmpty()) {
            listOf()
        }else {
            (StorageHelper.instance.get(key) as String? ?: "").split(",").reversed()
        }
    }

    // 添加新的关键字到列表中
    fun addKeyword(key: String, keywords: String) {
        // Reversing again restores oldest-first order so the new keyword goes at the end; stored
        // "a,b,c" plus "a" becomes "b,c,a", which moves a repeat to newest instead of duplicating
        // it.
        val currentList = getKeywordList(key).reversed().toMutableList()

        // 如果关键字已经存在，移除它
        currentList.remove(keywords)

        // 添加关键字到列表末尾
        currentList.add(keywords)

        // 将更新后的列表重新存储
        val newKeywordList = StringBuilder("")
        currentList.forEachIndexed { index, data ->
            newKeywordList.append(data)
            // Commas go only between entries, so there is no trailing separator.
            if (index != currentList.size - 1) {
                newKeywordList.append(",")
            }
        }
        StorageHelper.instance.put(key, newKeywordList.toString())

    }

    fun initChannel(context: Context) {
        var channel = getChannel()
        if (channel.isEmpty()) {
            // Reads the APP_CHANNEL meta-data entry from the application info, using
            // "defaultChannel" when that entry is absent.
            channel =
                context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData.getString("APP_CHANNEL") ?: "defaultChannel"
            saveChannel(channel)
        }

        LogUtil.instance.logMessage("当前渠道:$channel")
    }

    // 构建海报 URL
    fun buildPosterUrl(
        originUrl: String,
        activityId: String,
        title: String,
        total: String
    ): String {
        // appendUserParams leaves a URL that already has "?" unchanged, so user parameters are
        // added only to a bare URL; the activity parameters always follow after "&".
        val formattedUrl = appendUserParams(originUrl)
        val posterParams = "activityId=$activityId" +
                "&ids=$activityId" +
                "&title=${Uri.encode(title)}" +
                "&total=$total" +
                "&type=2" +
                "&fromPoster=1"

        return StringBuilder(appendUserParams(formattedUrl)).append("&").append(posterParams).toString()
    }

    // 构建单项海报 URL
    fun buildItemPosterUrl(
        originUrl: String,
        activityId: String,
        itemId: String,
        title: String,
        total: String
    ): String {
        // Same shape as buildPosterUrl, except ids carries itemId and type and fromPoster are 3
        // and 2.
        val formattedUrl = appendUserParams(originUrl)
        val posterParams = "activityId=$activityId" +
                "&ids=$itemId" +
                "&title=${Uri.encode(title)}" +
                "&total=$total" +
                "&type=3" +
                "&fromPoster=2"

        return StringBuilder(appendUserParams(formattedUrl)).append("&").append(posterParams).toString()
    }

    // 构建分享 URL
    fun buildShareUrl(
        originUrl: String,
        activityId: String,
        title: String,
        total: String
    ): String {
        // For the same arguments this returns exactly the same string as buildPosterUrl.
        val formattedUrl = appendUserParams(originUrl)
        val shareParams = "activityId=$activityId" +
                "&ids=$activityId" +
                "&title=${Uri.encode(title)}" +
                "&total=$total" +
                "&type=2" +
                "&fromPoster=1"

        return StringBuilder(appendUserParams(formattedUrl)).append("&").append(shareParams).toString()
    }

    // 附加用户参数到 URL（已带参数的 URL 原样返回）
    fun appendUserParams(url: String): String {
        // A URL that already has a query is returned as is, so none of the user parameters are
        // added to it.
        if (url.contains("?")) {
            return url
        }

        return StringBuilder(url).apply {
            append("?")
            // getUserLoginModel is called once for each field, which rebuilds the model from
            // storage each time.
            append("sessionId=").append(getUserLoginModel()?.sessionid).append("&")
            append("deviceId=").append(getDeviceId()).append("&")
            append("appType=").append(AppChannelInfo.getInstance().getAppType()).append("&")
            append("clientType=").append(2).append("&")
            append("roleName=").append(getUserLoginModel()?.role_name).append("&")
            append("memberInviteCode=").append(getUserLoginModel()?.memberInviteCode).append("&")
            append("inviteCode=").append(getUserLoginModel()?.inviteCode)
        }.toString()
    }
}
