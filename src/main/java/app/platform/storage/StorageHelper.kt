package app.platform.storage

import android.content.Context
import android.content.SharedPreferences
import app.core.AppContext
import com.google.gson.Gson

/**
 * Key-value storage in SharedPreferences. Strings, booleans and numbers are kept as themselves;
 * any other value is kept as JSON with its class name, and [get] gives it back as that class.
 */
object StorageHelper {
    private const val OBJECT_MARK = '\u0001'
    private val gson = Gson()
    private val prefs: SharedPreferences
        get() = AppContext.context.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)

    val instance: StorageHelper get() = this

    fun put(key: String, value: Any) {
        val editor = prefs.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, "$OBJECT_MARK${value.javaClass.name}$OBJECT_MARK${gson.toJson(value)}")
        }
        editor.apply()
    }

    fun get(key: String): Any? {
        val value = prefs.all[key]
        if (value is String && value.startsWith(OBJECT_MARK)) {
            val end = value.indexOf(OBJECT_MARK, 1)
            return gson.fromJson(value.substring(end + 1), Class.forName(value.substring(1, end)))
        }
        return value
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getOrDefault(key: String, default: T): T = (get(key) ?: default) as T

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}
