package app.image.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * 给有圆角的图片加边框
 */
class RoundedBorderTransformation(
    private val topLeftRadius: Float,
    private val topRightRadius: Float,
    private val bottomRightRadius: Float,
    private val bottomLeftRadius: Float,
    private val borderColor: Int,
    private val borderWidth: Float
) : BitmapTransformation() {

    /**
     * Corners are rounded first, then the border is stroked onto that same bitmap, which is
     * returned.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val rounderBitmap = TransformationUtils.roundedCorners(
            pool, toTransform,
            topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius
        )
        val canvas = Canvas(rounderBitmap)
        val paint = Paint().apply {
            color = borderColor
            style = Paint.Style.STROKE
            strokeWidth = borderWidth
            isAntiAlias = true
        }
        val path = Path()
        // Each corner takes an x,y pair of equal values, in the order top-left, top-right,
        // bottom-right, bottom-left.
        val borderRadii = floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius
        )
        // The rect is inset by the full border width from the rounded bitmap's own edges. The
        // stroke is centred on the path, so a width of 4 paints from 2 to 6 px in from each edge.
        val rectF = RectF(
            borderWidth, borderWidth,
            rounderBitmap.width - borderWidth, rounderBitmap.height - borderWidth
        )
        path.addRoundRect(rectF, borderRadii, Path.Direction.CW)
        canvas.drawPath(path, paint)

        return rounderBitmap
    }

    /**
     * Two instances are equal when their four radii, colour and width match.
     */
    override fun equals(other: Any?): Boolean {
        return other is RoundedBorderTransformation &&
                topLeftRadius == other.topLeftRadius &&
                topRightRadius == other.topRightRadius &&
                bottomRightRadius == other.bottomRightRadius &&
                bottomLeftRadius == other.bottomLeftRadius &&
                borderColor == other.borderColor && borderWidth == other.borderWidth
    }

    override fun hashCode(): Int {
        var hash = Util.hashCode(ID.hashCode(), Util.hashCode(topLeftRadius))
        hash = Util.hashCode(topRightRadius, hash)
        hash = Util.hashCode(bottomRightRadius, hash)
        hash = Util.hashCode(bottomLeftRadius, hash)

        return hash
    }

    /**
     * Key bytes are the ID followed by the radii in corner order, the colour and the width,
     * matching what equals compares.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // Five floats and an int of four bytes each.
        val radii = ByteBuffer.allocate(24)
        radii.apply {
            putFloat(topLeftRadius)
            putFloat(topRightRadius)
            putFloat(bottomRightRadius)
            putFloat(bottomLeftRadius)
            putInt(borderColor)
            putFloat(borderWidth)
        }
        messageDigest.update(radii.array())
    }

    companion object {
        private const val ID = "com.pellalix.niimage.bitmap.BorderTransformation"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }

}
