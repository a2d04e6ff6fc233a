package com.pellalix.viewmodel.business.model

import androidx.appcompat.widget.AppCompatTextView
import java.lang.ref.WeakReference

/** A running countdown of a list item: the view it writes to and its start and end (seconds). */
data class CountDownInfo(
    val itemId: Long,
    val appCompatTextView: WeakReference<AppCompatTextView>,
    val startTime: Long,
    val endTime: Long
)
