package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An item of an activity that a user has already shared.
 */
@Entity(tableName = "shared_activity_brand")
data class SharedActivityBrand(
    @PrimaryKey(autoGenerate = true) val id: Int? = null,
    @ColumnInfo(name = "activity_id") val activityId: String,
    @ColumnInfo(name = "item_id") val itemId: String,
    @ColumnInfo(name = "user_id") val userId: String
)
