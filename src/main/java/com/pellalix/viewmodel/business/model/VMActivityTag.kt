package com.pellalix.viewmodel.business.model

//商品活动标签
data class VMActivityTag(val type: Int, val resource:Any)
