package com.pellalix.viewmodel.business.bean

/**
 * ================================================
 *
 * 商品详情头部信息实体类
 * ================================================
 */
data class ProductHeadBean(
        val imageUrlArray: List<String>,   //商品图片
        val totalSurplusNum: Int,                   //剩余数量
        val price: String,                        //商品现价
        val markedPrice: String,                  //原价
        val saveText: String,                     //默认名称/节省多少
        val startTime: String,                    //活动开始时间
        val endTime: String,                      //活动结束时间
        val discountRatio: String,               //折扣率
        val isPreSale: Boolean,                   //是否预售
        val isDoubleCommission: Boolean,          //是否双返
        val videoCover: String,                 //视频封面图
        val videoUrl: String,                  //视频地址
        val platformMerchantsNo: String,        //商铺id
        val isSelKill: Boolean,              //是否秒杀商品
        val isItemDiscount: Boolean             //是否降价商品
)
