package com.pellalix.viewmodel.business.model

import androidx.appcompat.widget.AppCompatTextView
import java.lang.ref.WeakReference

/** A running countdown: the item it counts for, the text view it writes to, and its period. */
data class CountDownInfo(
    val itemId: Long,
    val appCompatTextView: WeakReference<AppCompatTextView>,
    val startTime: Long,
    val endTime: Long
)
