package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A brand popup that was shown to a user, kept until [time] (epoch seconds) passes.
 */
@Entity(tableName = "brand_popup")
data class BrandPopup(
    @ColumnInfo(name = "user_id", defaultValue = "0") val userId: String,
    @ColumnInfo(defaultValue = "0") val time: Long,
    @ColumnInfo(defaultValue = "") val popupId: String
) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    /** The popup's id under the name that the popup list uses. */
    val popId: String get() = popupId
}
