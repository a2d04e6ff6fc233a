package com.pellalix.niShare.fragment

import app.api.PosterRepository

/**
 * ShareAggregationPoster - Poster generation utilities for ShareAggregationFragment
 */

/**
 * Generate poster item
 *
 * @param poster_code 海报模板编号
 * @param category_id_path 分类id
 * @param item_id 商品id
 * @param show_type 显示类型
 * @param type 店铺海报类型
 * @param activity_id 活动id
 * @param show_qr_code 是否显示二维码
 * @param show_shop 是否显示店铺海报
 */
suspend fun generatePosterItem(
  poster_code: String,
  category_id_path: String,
  item_id: String,
  show_type: String,
  type: Int,
  activity_id: String,
  show_qr_code: Boolean,
  show_shop: Boolean
) = PosterRepository.fetchPoster(
  poster_code,
  category_id_path,
  item_id,
  show_type,
  type,
  activity_id,
  show_qr_code,
  show_shop,
)
