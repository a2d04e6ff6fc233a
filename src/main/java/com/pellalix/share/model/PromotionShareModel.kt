/*
 * Gathers what a promotion share needs: brand logo, title, info text, product list, user name and
 * avatar, and background styling.
 */
package com.pellalix.share.model

/**
 * The field comments mark some fields for pk shares only and others for both pk and product
 * shares.
 */
data class PromotionShareModel(
    /**
     * pk分享：品牌logo
     */
    val brandLogo: String,

    /**
     * pk分享：名字
     */
    val title: String,

    /**
     * pk分享：胜负周期
     */
    val info: String,

    /**
     * pk分享：商品列表
     */
    val productList: List<PromotionItemModel>,

    /**
     * pk分享和商品分享：用户名字
     */
    val userName: String,

    /**
     * pk分享和商品分享：用户头像
     */
    val avatar: String,

    /**
     * pk分享和商品分享：背景颜色
     */
    val bgColor: Int,

    /**
     * pk分享：标题背景
     */
    val titleBgDrawableResId: Int
)
