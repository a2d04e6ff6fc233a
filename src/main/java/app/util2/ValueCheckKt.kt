package app.util2

import android.annotation.SuppressLint
import app.placeorder.colors.getCurrentDate
import com.pellalix.viewmodel.business.model.VMMarking
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
val dateTimeFormat = SimpleDateFormat("MM月dd日 HH:mm")

/**
 * 判断时间戳（秒）是否晚于当前时间
 */
fun Long?.isAfterNow() = (this ?: 0L) > getCurrentDate().time / 1000

/**
 * Null counts as 0, so it is never one.
 */
fun Int?.isOne() = 1 == (this ?: 0)

fun String?.isOne() = (this?.toIntOrNull() ?: 0) == 1

fun String?.toOne() = (this?.toIntOrNull() ?: 0).isOne()

fun String?.check() = (this?.toIntOrNull() ?: 0) == 1

fun String?.isPositiveDouble() = (this?.toDoubleOrNull() ?: 0.0) > 0.0

fun String?.isSameDay(): Boolean {
    val dateFormat = SimpleDateFormat("MM月dd日")
    // Multiplying by 1000 turns seconds into milliseconds. The pattern has no year, so the same
    // month and day in another year also match. Null or unparseable input becomes epoch 0.
    return dateFormat.format(Date((this?.toLongOrNull() ?: 0L) * 1000)) == dateFormat.format(Date().time)
}

/**
 * Null and unparseable strings become 0 before delegating to Long?.isAfterNow.
 */
fun String?.isAfterNow() = (this?.toLongOrNull() ?: 0L).isAfterNow()

fun String?.isOneAlt() = (this?.toIntOrNull() ?: 0) == 1

fun String?.isPositiveInteger() = (this?.toIntOrNull() ?: 0) > 0

fun String?.isOneThird() = (this?.toIntOrNull() ?: 0) == 1

fun String?.isOneFourth() = (this?.toIntOrNull() ?: 0) == 1

fun String?.isOneFifth() = (this?.toIntOrNull() ?: 0) == 1

/**
 * "2" gives true, while "4", "0" and null give false.
 */
fun String?.isOneToThree() = when (this?.toIntOrNull() ?: 0) {
    1,2,3 -> true
    else -> false
}

fun String?.isPositive() = (this?.toIntOrNull() ?: 0) > 0

fun String?.isPositiveAlt() = (this?.toIntOrNull() ?: 0) > 0

fun String?.toMarking(price: String?): VMMarking {
    // Only type 1 gets the red marking; every other value gets the green pre-sale one. The type
    // string is the parsed number, so "abc" or null is passed on as "0".
    val type = this?.toIntOrNull() ?: 0
    if (1 == type) {
        return VMMarking(
            type.toString(),
            price,
            "#FF3B2E",
            "春节不打烊",
            "#FFFFFF",
            "#FF3B2E",
            "#FFF3F3"
        )
    }
    return VMMarking(
        type.toString(),
        price,
        "#4DC274",
        "预售",
        "#FFFFFF",
        "#4DC274",
        "#EEF8F1"
    )
}

/**
 * Null maps to -1, so it never counts as zero; for non-null Int receivers, the Int.isZero overload
 * below is chosen.
 */
fun Int?.isZero() = (this ?: -1) == 0

/**
 * 2 maps to 1 and every other value to 0, while mapOneToTwo maps 1 to 1 and every other value to
 * 2.
 */
fun Int.mapTwoToOne() = when (2 == this) {
    true -> 1
    else -> 0
}

fun Int.isZero() = this == 0

fun Int.mapOneToTwo() = when (1 != this) {
    true -> 2
    else -> 1
}
