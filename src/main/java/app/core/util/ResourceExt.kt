package app.core.util

import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil

/** The colour of this colour resource. */
fun Int.color(): Int = ColorUtil.getColor(this)

/** This many dp in pixels. */
fun Float.dp2px(): Float = DensityUtil.dpToPxF(this)
