/*
 * Rewrites each URI that ARouter navigates to. Internal URLs first get their scheme replaced
 * through UrlRouter. Then a URI whose path is in UrlRouter.routePaths becomes /login/login while
 * no user is logged in. String paths pass through unchanged.
 */
package com.evdalin.common.routes.service

import android.content.Context
import android.net.Uri

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.PathReplaceService

import app.event.router.UrlRouter
import app.session.UserSessionManager

@Route(path = "/service/path_replace")
class PathReplaceServiceImpl : PathReplaceService {
    override fun init(context: Context?) {}

    private fun redirectIfNotLoggedIn(uri: Uri): Uri {
        var redirectUrl = uri
        if (UrlRouter.routePaths.contains(uri.path)) {
            val isLoggedIn = UserSessionManager.isLoggedIn()
            if(isLoggedIn) return redirectUrl
            // The new URI is parsed fresh, so the original query and other parts are dropped.
            redirectUrl = Uri.parse("/login/login")
        }
        return redirectUrl
    }

    override fun forUri(uri: Uri): Uri {
        var uri = uri
        val urlString = uri.toString()
        uri = if (UrlRouter.isInternalUrl(urlString)) {
            val urlString = UrlRouter.replaceSchema(urlString)
            Uri.parse(urlString)
        } else {
            uri
        }
        return redirectIfNotLoggedIn(uri)
    }

    override fun forString(path: String): String {
        return path
    }
}
