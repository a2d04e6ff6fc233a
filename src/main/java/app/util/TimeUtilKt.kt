/*
 * Breaks counts of seconds into day, hour, minute and second parts. It also turns start and end
 * times, given as epoch seconds, into a CountDownModel labelled before start, running or ended.
 * The three field helpers each repeat the same peeling of whole days, hours and minutes from one
 * input. The two countdown functions check the current epoch second against the start first, then
 * the end, and break the remaining gap down the same way. countDownFromStrings parses string input
 * and can return null, while countDown takes Long values and always returns a model.
 */
package app.util

import com.pellalix.viewmodel.business.model.CountDownModel
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

fun currentMillisGmt8(): Long {
    val gmtCal = Calendar.getInstance(TimeZone.getTimeZone("GMT-08:00"))
    return gmtCal.timeInMillis
}


/**
 * 取秒数在一天内对应的小时数
 */
fun hourOfDay(seconds: Int): Int {
    // Worked example: 90061 seconds is one day plus 3661, so the hour is 1. For a negative input,
    // integer division truncates toward zero, which makes the remainder and the result negative.
    var restSeconds = seconds
    // 一天有多少秒
    val ONE_DAY_SECONDS = 24 * 60 * 60
    // 去掉整天的秒数
    restSeconds -= restSeconds / ONE_DAY_SECONDS * ONE_DAY_SECONDS
    // 计算可以换算成多少小时
    val hour = restSeconds / 3600
    return hour
}

/**
 * Worked example: 90061 leaves 3661 after whole days and 61 after whole hours, so the minute is 1.
 */
fun minuteOfHour(seconds: Int): Int {
    var restSeconds = seconds
    // 一天有多少秒
    val ONE_DAY_SECONDS = 24 * 60 * 60
    // 去掉整天的秒数
    restSeconds -= restSeconds / ONE_DAY_SECONDS * ONE_DAY_SECONDS
    // 计算可以换算成多少小时
    val hour = restSeconds / 3600
    restSeconds -= hour * 3600
    // 计算可以换算成多少分钟
    val minute = restSeconds / 60
    return minute
}

/**
 * Worked example: 90061 leaves 61 after days and hours and 1 after minutes, so the result is 1.
 */
fun secondOfMinute(seconds: Int): Int {
    var restSeconds = seconds
    // 一天有多少秒
    val ONE_DAY_SECONDS = 24 * 60 * 60
    // 去掉整天的秒数
    restSeconds -= restSeconds / ONE_DAY_SECONDS * ONE_DAY_SECONDS
    // 计算可以换算成多少小时
    val hour = restSeconds / 3600
    restSeconds -= hour * 3600
    // 计算可以换算成多少分钟
    val minute = restSeconds / 60
    restSeconds -= minute * 60
    // 计算可以换算成多少秒
    val second = restSeconds
    return second
}

/**
 * 根据开始、结束时间（秒级时间戳字符串）计算倒计时
 */
fun countDownFromStrings(startTime: String?, endTime: String?): CountDownModel? {
    // 两个参数都为 null 时，直接返回 null
    if (startTime == null && endTime == null) {
        // If only one argument is null, that side is treated as 0 below instead of returning null.
        return null
    }
    // 将字符串解析成数字，如果解析失败，则按照0处理
    val _startTime = startTime?.toIntOrNull() ?: 0
    // With an end of 0, any current time is past the end, so the result is "已结束" unless the start
    // is still in the future.
    val _endTime = endTime?.toIntOrNull() ?: 0
    // 当前时间，单位是秒
    val now = (Date().time / 1000).toInt()
    // 如果此刻时间 还非开始，就显示距离开始多久
    if (now < _startTime) {
        // 距开始的剩余秒数
        var restSeconds = _startTime - now
        // 一天有多少秒
        val ONE_DAY_SECONDS = 24 * 60 * 60
        // 计算可以换算成多少天
        val day = restSeconds / ONE_DAY_SECONDS
        // Worked example: a gap of 90061 seconds gives day 1, and 3661 seconds remain for the
        // hour, minute and second fields.
        restSeconds -= day * ONE_DAY_SECONDS
        // 计算可以换算成多少小时
        val hour = restSeconds / 3600
        restSeconds -= hour * 3600
        // 计算可以换算成多少分钟
        val minute = restSeconds / 60
        restSeconds -= minute * 60
        // 计算可以换算成多少秒
        val second = restSeconds
        val countdown = CountDownModel("距开始还剩", day,hour,minute,second)
        return countdown
    }
    // 当前时间已超过结束时间，返回已结束
    if (now > _endTime) {
        // When now equals the end, this check fails and the code falls through to a running
        // countdown of all zeros.
        return CountDownModel("已结束", 0,0,0,0)
    }
    // 当前时间未超过结束时间，计算距离结束的剩余时间
    var restSeconds = _endTime - now
    // 一天有多少秒
    val ONE_DAY_SECONDS = 24 * 60 * 60
    // 计算可以换算成多少天
    val day = restSeconds / ONE_DAY_SECONDS
    // Worked example: with the end 90061 seconds away, the result is day 1, hour 1, minute 1,
    // second 1, labelled "距结束还剩".
    restSeconds -= day * ONE_DAY_SECONDS
    // 计算可以换算成多少小时
    val hour = restSeconds / 3600
    restSeconds -= hour * 3600
    // 计算可以换算成多少分钟
    val minute = restSeconds / 60
    restSeconds -= minute * 60
    // 计算可以换算成多少秒
    val second = restSeconds
    val countdown = CountDownModel("距结束还剩", day,hour,minute,second)
    return countdown
}

/**
 * 根据开始、结束时间（秒级时间戳）计算倒计时
 */
fun countDown(startTime: Long, endTime: Long): CountDownModel {

    // 当前时间，单位是秒
    val now = (Date().time / 1000).toInt().toLong()
    // 如果此刻时间 还非开始，就显示距离开始多久
    if (now < startTime) {
        // 距开始的剩余秒数
        var restSeconds = startTime - now
        // 一天有多少秒
        val ONE_DAY_SECONDS = 24 * 60 * 60
        // 计算可以换算成多少天
        val day = (restSeconds / ONE_DAY_SECONDS).toInt()
        // Multiplied as Long, so that many days (an activity decades ahead) do not overflow Int.
        restSeconds -= day.toLong() * ONE_DAY_SECONDS
        // 计算可以换算成多少小时
        val hour = (restSeconds / 3600).toInt()
        // restSeconds is a Long, so subtracting the Int product keeps the arithmetic in Long.
        restSeconds -= hour * 3600
        // 计算可以换算成多少分钟
        val minute = (restSeconds / 60).toInt()
        restSeconds -= minute * 60
        // 计算可以换算成多少秒
        val second = restSeconds.toInt()
       // The label here is "距开始", not the "距开始还剩" used by countDownFromStrings.
       return CountDownModel("距开始", day,hour,minute,second)
    }
    // 当前时间已超过结束时间，返回已结束
    if (now > endTime) {
        // An end equal to now does not count as ended; the next block then returns all zero
        // fields.
        return CountDownModel("已结束", 0,0,0,0)
    }
    // 当前时间未超过结束时间，计算距离结束的剩余时间
    var restSeconds = endTime - now
    // 一天有多少秒
    val ONE_DAY_SECONDS = 24 * 60 * 60
    // 计算可以换算成多少天
    val day = (restSeconds / ONE_DAY_SECONDS).toInt()
    restSeconds -= day.toLong() * ONE_DAY_SECONDS
    // 计算可以换算成多少小时
    val hour = (restSeconds / 3600).toInt()
    restSeconds -= hour * 3600
    // 计算可以换算成多少分钟
    val minute = (restSeconds / 60).toInt()
    restSeconds -= minute * 60
    // 计算可以换算成多少秒
    val second = restSeconds.toInt()
    // The label here is "距结束", not the "距结束还剩" used by countDownFromStrings.
    val countdown = CountDownModel("距结束", day,hour,minute,second)
    return countdown
}
