package app.net.cache;

import com.pellalix.nirepository.repository.net.core.Method;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Contract for a network response cache. Callers derive a key from path, method and params with
 * buildCacheKey, read entries with getCache or fetchCache while passing system headers, drop them
 * with removeCache, and check isCacheEnabled for unified caching.
 */
public interface NetCacheStore {
    /**
     * @param path    接口
     * @return 缓存key
     */
    @NotNull
    String buildCacheKey(@NotNull String path, @NotNull Method method, @NotNull Map<String, Object> params);

    @NotNull
    Map<String, Object> getCache(@NotNull String key, @NotNull Map<String, Object> sysHeader);

    void removeCache(@NotNull String key);
    /**
     * 是否开启统一处理缓存功能
     */
    boolean isCacheEnabled();

    @NotNull
    Map<String, Object> fetchCache(@NotNull String key, @NotNull Map<String, Object> sysHeader);
}
