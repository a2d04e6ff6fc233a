package com.pellalix.viewmodel.business.model

/**
 * Desc：需要隐藏浮窗的参数
 */
data class HiddenFloatParams(
    val names: MutableList<String> = mutableListOf(),
    val time: Long = 0
)
