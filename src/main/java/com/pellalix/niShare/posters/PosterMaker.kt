/*
 * Turns a goods or brand mini-program item into a Bitmap by rendering a cover view that is never
 * attached to the screen. Each method builds the view, binds its data, measures it to exactly 210
 * by 168 dp, lays it out at the origin and hands it to generateSnapshot. Any Exception on the way
 * is logged and the method returns null.
 */
package com.pellalix.niShare.posters

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.pellalix.viewmodel.business.bean.MaterialBrandMini
import com.pellalix.viewmodel.business.bean.MaterialItemMini
import com.pellalix.viewmodel.business.log.LogUtil
import com.scwang.smart.refresh.layout.util.SmartUtil

class PosterMaker {
    suspend fun makeItemBitmap(context: Context, mini: MaterialItemMini): Bitmap? {
        return try {
            val goodsMiniProFrontCover = GoodsMiniProFrontCover(context)
            goodsMiniProFrontCover.bindData(mini)

            goodsMiniProFrontCover.apply {
                // A detached view never gets a layout pass from a parent, so it must be measured
                // and laid out here or its size would stay zero when drawn.
                measure(View.MeasureSpec.makeMeasureSpec(SmartUtil.dp2px(210f), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(SmartUtil.dp2px(168f), View.MeasureSpec.EXACTLY))

                layout(0, 0, measuredWidth, measuredHeight)
            }
            goodsMiniProFrontCover.generateSnapshot(goodsMiniProFrontCover)
        } catch (e: Exception) {
            LogUtil.instance.logThrowable(e)
            null
        }
    }

    /**
     * Follows the same steps as makeItemBitmap, using the brand cover instead.
     */
    suspend fun makeBrandBitmap(context: Context, mini: MaterialBrandMini): Bitmap? {
        return try {
            val brandMiniProFrontCover = BrandMiniProFrontCover(context)
            brandMiniProFrontCover.bindData(mini)

            brandMiniProFrontCover.apply {
                measure(View.MeasureSpec.makeMeasureSpec(SmartUtil.dp2px(210f), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(SmartUtil.dp2px(168f), View.MeasureSpec.EXACTLY))

                layout(0, 0, measuredWidth, measuredHeight)
            }
            brandMiniProFrontCover.generateSnapshot(brandMiniProFrontCover)
        } catch (e: Exception) {
            // A failure returns null, not a partial image, so callers must handle a missing
            // bitmap.
            LogUtil.instance.logThrowable(e)
            null
        }
    }
}
