// A plain stand-in for BGAQRCode's scanner view (cn.bingoogolapple.qrcode), a camera scanner that
// no registry serves: no camera is opened; the view shows the scan box and its tip, and decodes the
// pictures handed to decodeQRCode with ZXing, telling the delegate the text found (null when none).
package cn.bingoogolapple.qrcode.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

abstract class QRCodeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface Delegate {
        fun onScanQRCodeSuccess(result: String?)
        fun onCameraAmbientBrightnessChanged(isDark: Boolean)
        fun onScanQRCodeOpenCameraError()
    }

    val scanBoxView = ScanBoxView(context)
    private var delegate: Delegate? = null

    init {
        setBackgroundColor(Color.BLACK)
        addView(scanBoxView, LayoutParams(-1, -1))
    }

    fun setDelegate(delegate: Delegate?) {
        this.delegate = delegate
    }

    /** No camera opens here: starting, stopping and spotting do nothing. */
    fun startCamera() {}

    fun stopCamera() {}

    fun startSpot() {}

    fun startSpotAndShowRect() {}

    fun onDestroy() {
        delegate = null
    }

    fun decodeQRCode(bitmap: Bitmap) {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        val text = try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            null
        }
        delegate?.onScanQRCodeSuccess(text)
    }
}

/** The square to aim at, with the tip below it. */
class ScanBoxView(context: Context) : View(context) {
    var tipText: String? = null
        set(value) {
            field = value
            invalidate()
        }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 14 * resources.displayMetrics.scaledDensity
    }

    override fun onDraw(canvas: Canvas) {
        val side = minOf(width, height) * 0.6f
        val left = (width - side) / 2
        val top = (height - side) / 2
        paint.style = Paint.Style.STROKE
        canvas.drawRect(left, top, left + side, top + side, paint)
        paint.style = Paint.Style.FILL
        tipText?.split("\n")?.forEachIndexed { i, line ->
            canvas.drawText(line, width / 2f, top + side + paint.textSize * (2 + 1.5f * i), paint)
        }
    }
}
