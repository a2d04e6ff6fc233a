/*
 * Glide bitmap transformation that draws the source into a same-sized ARGB_8888 bitmap. The source
 * is cropped to a rectangle inset by margin plus border width, and only the corners chosen by
 * position are rounded. A coloured border is then stroked along the same outline. transform
 * prepares an image-shader paint and a stroke paint, and drawBorder builds the path and paints
 * both. equals and the disk cache key both use all five constructor values.
 */
package app.common.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * 圆角缩略图
 */
class BorderRoundTransformation(
    private val radius: Float,//圆角半径
    private val mBorderColor: Int,//边框颜色
    private val mBorderWidth: Float,//边框宽度
    private val margin: Int,
    private val position: Int
) :
    BitmapTransformation() {

    companion object {
        private val ID = "com.evdalin.common.extension.BorderRoundTransformation"
        /**
         * Encoded once with Glide's key charset and written first into every disk cache key.
         */
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val width: Int = toTransform.width
        val height: Int = toTransform.height

        // The result keeps the source bitmap's own size, not the requested output size.
        val targetBmp = pool.get(width, height, Bitmap.Config.ARGB_8888)
            ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(targetBmp)

        val shaderPaint = Paint().apply {
            isAntiAlias = true
            // A CLAMP shader paints the source at its own coordinates, so the path drawn later
            // crops it in place with no scaling.
            shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }

        val strokePaint = Paint().apply {
            isAntiAlias = true
            color = mBorderColor
            style = Paint.Style.STROKE
            strokeWidth = mBorderWidth
        }

        drawBorder(canvas, shaderPaint, width.toFloat(), height.toFloat(), strokePaint)

        return targetBmp
    }

    private fun drawBorder(
        canvas: Canvas,
        shaderPaint: Paint,
        width: Float,
        height: Float,
        strokePaint: Paint
    ) {
        val right = width - margin
        val bottom = height - margin

        val borderOffset = mBorderWidth
        // Example: width 100, margin 4 and border 2 give a rect from 6 to 94 across; the stroke is
        // centred on this outline.
        val borderRect = RectF(
            margin + borderOffset,
            margin + borderOffset,
            right - borderOffset,
            bottom - borderOffset
        )

        val path = Path()
        val radii = FloatArray(8)

        // position 的低4位从高到低依次决定左上、右上、右下、左下角是否为圆角
        var bit = position
        // Example: position 9 (binary 1001) sets radii[6] and [7] on the first pass and radii[0]
        // and [1] on the last, so only top-left and bottom-left are rounded; higher bits are
        // ignored.
        for (i in 3 downTo 0) {
            val index = i * 2
            radii[index + 1] = if (bit and 1 > 0) radius else 0f
            radii[index] = if (bit and 1 > 0) radius else 0f
            bit = bit shr 1
        }

        // 使用设置的定制8个分量Path.Direction.CW（顺时针方向）
        path.addRoundRect(borderRect, radii, Path.Direction.CW)
        // The image fill goes first so the stroke lands on top of its edge.
        canvas.drawPath(path, shaderPaint)
        canvas.drawPath(path, strokePaint)
    }

    override fun equals(other: Any?): Boolean {
        return other is BorderRoundTransformation && radius == other.radius &&
            mBorderColor == other.mBorderColor && mBorderWidth == other.mBorderWidth &&
            margin == other.margin && position == other.position
    }

    override fun hashCode(): Int {
        return Util.hashCode(ID.hashCode(), Util.hashCode(radius))
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.run {
            update(ID_BYTES)
            // 20 bytes hold exactly the five 4-byte values: two floats and three ints.
            val radiusData = ByteBuffer.allocate(20).putFloat(radius).putInt(mBorderColor)
                .putFloat(mBorderWidth).putInt(margin).putInt(position).array()
            update(radiusData)
        }
    }
}
