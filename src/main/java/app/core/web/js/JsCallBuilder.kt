package app.core.web.js

import app.core.common.base.env.AppChannelInfo
import com.alibaba.fastjson.JSON
import com.pellalix.web.alcedo.model.AlcedoRequest
import com.pellalix.web.alcedo.model.AlcedoResponse
import org.json.JSONObject

/**
 * The JavaScript of the web pages' bridge. [build] is the page's side, injected after each page
 * load: `alcedo.call(method, params)` posts `{method, params, callbackId}` to the app's AlcedoSDK
 * object and returns a Promise, which the app settles by running [build] (request, response).
 */
object JsCallBuilder {
    fun build(): String = "javascript:(function(){if(window.alcedo)return;var n=0,p={};window.alcedo={" +
        "call:function(m,a){var id='cb'+(++n);return new Promise(function(r){p[id]=r;" +
        "AlcedoSDK.postMessage(JSON.stringify({method:m,params:a||{},callbackId:id}));});}," +
        "receive:function(id,resp){var r=p[id];if(r){delete p[id];r(resp);}}};})()"

    /** Settles the page's call [request] with [response]. */
    fun build(request: AlcedoRequest, response: AlcedoResponse): String =
        "javascript:window.alcedo&&window.alcedo.receive(${JSONObject.quote(request.callbackId.orEmpty())},$response)"

    /** The app's environment as the pages read it (the data of getEnv). */
    fun buildEnv(): String = AppChannelInfo.getInstance().let {
        JSON.toJSONString(mapOf("platform" to "android", "env" to it.env(), "version" to it.version(), "appType" to it.getAppType()))
    }
}
