package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One value a user keeps under a key. The row id comes from the user and the key, so writing the
 * same user and key again replaces the row.
 */
@Entity(tableName = "simple_key_value")
data class SimpleKeyValue(
    @ColumnInfo(defaultValue = "0") val uuid: String,
    @ColumnInfo(name = "simple_key", defaultValue = "") val simpleKey: String,
    @ColumnInfo(name = "simple_value", defaultValue = "") val simpleValue: String,
    @ColumnInfo(name = "update_time", defaultValue = "0") val updateTime: String = System.currentTimeMillis().toString(),
    @ColumnInfo(name = "extra_msg", defaultValue = "") val extraMsg: String = ""
) {
    @PrimaryKey
    var id: Long = "$uuid\u0000$simpleKey".hashCode().toLong()
}
