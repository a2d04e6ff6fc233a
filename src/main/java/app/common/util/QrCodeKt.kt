/*
 * Turns text into a QR code Bitmap. encodeQrCode fills in UTF-8, level L, margin 0 and black on
 * white, then calls encodeQrCodeWithOptions. That function passes only the non-empty options to
 * QRCodeWriter as hints. cropBitMatrix then trims the result to its dark area, and the matrix is
 * painted pixel by pixel into an RGB_565 bitmap. Because of the crop, the bitmap is usually
 * smaller than the requested width and height.
 */
package app.common.util

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import androidx.annotation.ColorInt
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import java.util.Hashtable

/**
 * 生成二维码
 *
 * 使用该方法会自动完成二维码边缘多余空白像素的裁切
 * @param content 二维码内容
 * @param width 生成二维码宽度
 * @param height 生成二维码高度
 */
fun encodeQrCode(content: String, width: Int, height: Int): Bitmap? =
    encodeQrCodeWithOptions(
        content, width, height, "UTF-8", "L", "0", Color.BLACK, Color.WHITE
    )

fun encodeQrCodeWithOptions(
    content: String,
    width: Int,
    height: Int,
    character_set: String,
    error_correction: String,
    margin: String,
    @ColorInt foreground: Int,
    @ColorInt background: Int
): Bitmap? {
    // Empty content gives null before any encoding work.
    if (TextUtils.isEmpty(content)) {
        return null
    }

    // Only negative sizes are rejected here; a size of zero goes on to QRCodeWriter.
    if (width < 0 || height < 0) {
        return null
    }

    try {
        val hints = Hashtable<EncodeHintType, Any>()

        // An empty option string leaves that hint unset, so the writer's own default applies.
        if (!(TextUtils.isEmpty(character_set))) {
            hints[EncodeHintType.CHARACTER_SET] = character_set // 字符转码格式设置
        }
        if (!TextUtils.isEmpty(error_correction)) {
            hints[EncodeHintType.ERROR_CORRECTION] = error_correction // 容错级别设置
        }
        // The margin comes from the margin parameter.
        if (!TextUtils.isEmpty(margin)) {
            hints[EncodeHintType.MARGIN] = margin
        }
        val bitMatrix =
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        // All later sizes come from the cropped matrix, not from the width and height that were
        // passed in.
        val newBitMatrix = cropBitMatrix(bitMatrix)
        val matrixWidth = newBitMatrix.width
        val matrixHeight = newBitMatrix.height
        val pixels = IntArray(matrixWidth * matrixHeight)
        for (y in 0 until matrixHeight) {
            for (x in 0 until matrixWidth) {
                if (newBitMatrix[x, y]) {
                    // Pixels are stored row by row, so with matrixWidth 5 the module at x 2, y 1
                    // goes to index 7.
                    pixels[y * matrixWidth + x] = foreground

                } else {
                    pixels[y * matrixWidth + x] = background
                }
            }
        }
        val bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.RGB_565)
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight)
        return bitmap
    } catch (e: WriterException) {
        e.printStackTrace()
    }

    return null
}

/**
 * 裁剪BitMatrix的空白边
 */
fun cropBitMatrix(bitMatrix: BitMatrix): BitMatrix {
    // 左上角第一个黑色像素点和右下角最后一个黑色像素点。返回{left,top,width,height}
    val ltrb = bitMatrix.enclosingRectangle
    // Width and height already span exactly the dark area.
    val width = ltrb[2]
    val height = ltrb[3]

    // The copy has exactly the size of the dark area that enclosingRectangle reports.
    val newBitMatrix = BitMatrix(width, height)
    newBitMatrix.clear()
    for (i in 0 until width) {
        for (j in 0 until height) {
            // The source is read at an offset, so with left 4 and top 4 the bit at (4+i, 4+j)
            // lands at (i, j).
            if (bitMatrix[ltrb[0] + i, ltrb[1] + j]) {
                // This indexed assignment calls BitMatrix.set(i, j), which turns on the bit at
                // column i and row j; j is a coordinate here, not a value.
                newBitMatrix[i] = j
            }
        }
    }
    return newBitMatrix
}
