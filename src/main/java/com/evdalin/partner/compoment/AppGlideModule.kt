/*
 * Configures Glide for the app: sets the log level, a disk cache built with a 300 MiB size and
 * default request options that decode to ARGB_8888, and turns off manifest parsing.
 */
package com.evdalin.partner.compoment

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import g.e.a.l.k.y.f_2
import g.e.a.l.m.d.i_2

@GlideModule
class AppGlideModule : com.bumptech.glide.module.AppGlideModule() {
    /**
     * 日志级别、磁盘缓存与默认请求选项的配置
     * */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 1024 * 1024 * 300 = 314,572,800 bytes, passed to f_2 with the context to build the disk
        // cache.
        val memoryCacheSizeBytes = 1024 * 1024 * 300L
        builder.setLogLevel(6)
        builder.setDiskCache(f_2(context, memoryCacheSizeBytes))
        builder.setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).a(i_2()))
    }

    /**
     * Returning false stops Glide from scanning the manifest for other modules, so only this
     * annotated module applies.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
