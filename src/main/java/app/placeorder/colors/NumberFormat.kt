/*
 * Pads 0 to 9 to two digits (5 gives "05"); null gives defaultValue.
 */
package app.placeorder.colors

fun Int?.formatTwoDigits(defaultValue: String = "--"): String {
    return this?.let {
        if (it in 0..9) "0$it" else it.toString()
    } ?: defaultValue
}
