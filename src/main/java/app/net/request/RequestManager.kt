package app.net.request

import app.net.cache.NetCacheStore
import app.net.cache.RequestFactory
import app.core.common.base.env.AppChannelInfo
import app.net.request.builder.DefaultRequestBuilderFactory
import app.net.request.result.RequestResult
import com.pellalix.nirepository.repository.net.core.impl.NiNetManager

/**
 * @Description: 管理，也可以作为一个interface
 */

object RequestManager : RequestFactory {
    val instance: RequestManager get() = this

    /**
     * 实际使用的请求框架，默认为[NiNetManager]
     */
    private lateinit var requestFactory: RequestFactory

    /**
     * 初始化，传入[builderFactory]来设置缓存类
     */
    fun initialize(builderFactory: NetCacheStore = DefaultRequestBuilderFactory(), requestFactory: RequestFactory = NiNetManager(builderFactory)) {
        // requestFactory must be assigned before setBuilderFactory, which delegates to it. Calling
        // any method before initialize throws UninitializedPropertyAccessException.
        this.requestFactory = requestFactory
        setBuilderFactory(builderFactory)
    }

    override fun setBuilderFactory(builderFactory: NetCacheStore) {
        requestFactory.setBuilderFactory(builderFactory)
    }

    override suspend fun get(url: String, params: Map<String, Any?>, headers: Map<String, Any?>): RequestResult {
        return requestFactory.get(url, params, headers)
    }

    /**
     * GET of [path] on the gateway host, with [params] as the query; the store given to
     * [initialize] signs the url and supplies the headers.
     */
    suspend fun request(path: String, params: Map<String, Any?>): RequestResult {
        return get("${AppChannelInfo.current().gatewayBasePath().trimEnd('/')}/$path", params)
    }



}
