/*
 * Loads a file of key:value lines into a map, reading the external-storage copy under dirName when
 * storage permission is held and that file exists, else the app's internal copy. Missing or empty
 * keys can be filled with callback defaults, and a background coroutine then writes filled values
 * back and seeds the external copy if it is absent.
 */
package com.obrerex.ubt.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ubt.log.UbtLog
import java.io.File

object LightCacheUtil {
    /**
     * Supplies the fill rules; keys() and defaultValue() are only consulted when isFillEnabled()
     * returns true.
     */
    interface CacheCallback {
        // 是否启用文件缺失自动填充功能
        fun isFillEnabled(): Boolean

        // 配置项
        fun keys(): List<String>

        // 指定配置项默认值
        fun defaultValue(key: String): String
    }

    /**
     * 获取缓存，若外部文件不存在从内部配置文件中获取，并拷贝内部配置文件到外部存储中
     * @param context Context对象
     * @param fileName 文件名
     * @param dirName 文件存放的目录名
     */
    fun getCache(context: Context, fileName: String, dirName: String, callback: CacheCallback): Map<String, String> {
        if (fileName.isEmpty()) throw IllegalArgumentException("fileName 不能为空")
        if (dirName.isEmpty()) throw IllegalArgumentException("dirName 不能为空")
        // 是否有读写存储权限
        val hasStoragePermission = hasStoragePermission(context)

        var file: File? = null

        if (hasStoragePermission)
            // For dirName "cfg" and fileName "a.txt", <external root>/cfg/a.txt is read if it is a
            // regular file, else filesDir/a.txt, which ignores dirName.
            File(Environment.getExternalStorageDirectory(), "$dirName/$fileName").let {
                if (it.exists() && !it.isDirectory)
                    file = it
            }

        val tempFile = file ?: File(context.filesDir, fileName)

        val cache = readCacheFile(tempFile).also {
            UbtLog.log("origin $fileName : ${it.toList().joinToString(",") { "${it.first}:${it.second}" }}")
        }

        // Holds only the added defaults, so the write-back runs just when something was filled.
        val fillMap = HashMap<String, String>()
        if (callback.isFillEnabled()) {
            // 缺失或为空的 key 使用默认值填充
            callback.keys().forEach {
                if (cache[it].isNullOrEmpty()) {
                    fillMap.put(it, callback.defaultValue(it))
                }
            }
            if (fillMap.isNotEmpty()) {
                cache.putAll(fillMap)
            }
        }


        UbtLog.log("current $fileName : ${cache.toList().joinToString(",") { "${it.first}:${it.second}" }}")


        // 将缓存设置到外部存储中
        GlobalScope.launch(Dispatchers.IO) {
            if (fillMap.isNotEmpty()) {
                writeCacheFile(tempFile, cache)
            }

            // 若外部存储文件不存在，将缓存拷贝至外部存储中
            val storageFile = File(Environment.getExternalStorageDirectory(), "$dirName/$fileName")
            // Skipped when tempFile was the external file, since that file then exists as a
            // regular file.
            if (hasStoragePermission && (storageFile.isDirectory || !storageFile.exists()))
                writeCacheFile(storageFile, cache)
        }
        return cache
    }

    /**
     * Overwrites the file with one key:value line per entry; an empty map writes nothing. Deletion
     * of a directory at the path, or of a non-directory parent, is tried first so the file can be
     * created.
     */
    private fun writeCacheFile(file: File, map: HashMap<String, String>) {
        if (map.isEmpty())
            return
        if (file.isDirectory)
            file.delete()
        if (!file.exists()) {
            val tempFile = file.parentFile
            if (tempFile != null) {
                if (!tempFile.isDirectory)
                    tempFile.delete()
                if (!tempFile.exists()) tempFile.mkdirs()
            }
            file.createNewFile()
        }
        file.printWriter().use { writer ->
            map.entries.forEach {
                writer.println("${it.key}:${it.value}")
            }
        }
    }

    private fun readCacheFile(file: File): HashMap<String, String> {
        val tempMap = HashMap<String, String>()
        if (file.exists()) {
            file.readLines().forEach {
                val line = it.trim()
                if (line.isNotEmpty()) {
                    line.split(":", limit = 2).let {
                        tempMap.put(it[0], it.getOrNull(1) ?: "")
                    }
                }
            }
        }
        return tempMap
    }

    /**
     * Below API 23 access counts as granted; otherwise neither read nor write permission may be
     * denied.
     */
    private fun hasStoragePermission(context: Context):Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            !isPermissionDenied(context, Manifest.permission.READ_EXTERNAL_STORAGE) &&
            !isPermissionDenied(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    // 返回 true 表示该权限被拒绝
    private fun isPermissionDenied(context: Context, permission: String): Boolean = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED
}
