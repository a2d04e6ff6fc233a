package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Something a user did and when (epoch milliseconds), such as seeing a coupon dialog (type 1).
 */
@Entity(tableName = "user_behavior")
data class UserBehavior(
    @ColumnInfo(name = "user_id", defaultValue = "0") val userId: String,
    @ColumnInfo(defaultValue = "0") val type: Int,
    @ColumnInfo(defaultValue = "0") val status: Int,
    @ColumnInfo(defaultValue = "0") var addTime: Long,
    @ColumnInfo(defaultValue = "") val desc: String
) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
