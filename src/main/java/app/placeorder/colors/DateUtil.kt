/*
 * Formats or reads the current time with Locale.CHINA patterns in the default time zone. Each call
 * builds its own SimpleDateFormat.
 */
package app.placeorder.colors

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun getTomorrow(): String {
    val calendar = Calendar.getInstance()
    calendar.time = Date(System.currentTimeMillis())
    // Calendar is lenient, so the last day of a year plus one rolls over to January 1 of the next
    // year.
    calendar.set(Calendar.DAY_OF_YEAR, calendar[Calendar.DAY_OF_YEAR] + 1)

    val format = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
    val date = Date(calendar.timeInMillis)
    return format.format(date)
}

fun formatCurrent(pattern: String = "yyyyMMdd"): String {
    val format = SimpleDateFormat(pattern, Locale.CHINA)
    return format.format(Date())
}

fun getCurrentDate(): Date {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    val format = simpleDateFormat.format(Date())
    // The round trip through a seconds pattern drops milliseconds, e.g. 10:00:05.789 becomes
    // 10:00:05.000.
    return simpleDateFormat.parse(format)
}
