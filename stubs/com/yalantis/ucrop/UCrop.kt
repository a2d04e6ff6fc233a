// Stand-in for uCrop (com.yalantis.ucrop), whose served builds predate AndroidX: the members the
// project calls. Its screen crops with the served cropper (com.edmodo.cropper) at the given aspect
// ratio, scales the crop down to the largest size allowed, and writes it as a JPEG to the
// destination, whose address comes back under "com.yalantis.ucrop.OutputUri". The cropper has no
// round frame, so setCircleDimmedLayer shows the square one.
package com.yalantis.ucrop

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

class UCrop private constructor(private val source: Uri, private val destination: Uri) {
    private var aspectX = 0f
    private var aspectY = 0f
    private var maxWidth = 0
    private var maxHeight = 0
    private var options = Options()

    fun withAspectRatio(x: Float, y: Float) = apply {
        aspectX = x
        aspectY = y
    }

    fun withMaxResultSize(width: Int, height: Int) = apply {
        maxWidth = width
        maxHeight = height
    }

    fun withOptions(options: Options) = apply { this.options = options }

    fun start(context: Context, fragment: Fragment, requestCode: Int) {
        val intent = Intent(context, UCropActivity::class.java)
            .putExtra(EXTRA_INPUT_URI, source)
            .putExtra(EXTRA_OUTPUT_URI, destination)
            .putExtra(EXTRA_ASPECT_RATIO, floatArrayOf(aspectX, aspectY))
            .putExtra(EXTRA_MAX_SIZE, intArrayOf(maxWidth, maxHeight))
            .putExtra(EXTRA_GRID, options.showCropGrid)
            .putExtra(EXTRA_STATUS_BAR_COLOR, options.statusBarColor)
            .putExtra(EXTRA_QUALITY, options.compressionQuality)
        fragment.startActivityForResult(intent, requestCode)
    }

    class Options {
        internal var showCropGrid = true
        internal var statusBarColor = 0
        internal var compressionQuality = 90

        /** The stand-in's screen has no rotate and scale tools to hide. */
        fun setHideBottomControls(hide: Boolean) {}
        fun setShowCropGrid(show: Boolean) {
            showCropGrid = show
        }

        fun setStatusBarColor(color: Int) {
            statusBarColor = color
        }

        fun setCircleDimmedLayer(circle: Boolean) {}
        fun setCompressionQuality(quality: Int) {
            compressionQuality = quality
        }
    }

    companion object {
        const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        internal const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        internal const val EXTRA_ASPECT_RATIO = "com.yalantis.ucrop.AspectRatio"
        internal const val EXTRA_MAX_SIZE = "com.yalantis.ucrop.MaxSize"
        internal const val EXTRA_GRID = "com.yalantis.ucrop.ShowCropGrid"
        internal const val EXTRA_STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor"
        internal const val EXTRA_QUALITY = "com.yalantis.ucrop.CompressionQuality"

        @JvmStatic
        fun of(source: Uri, destination: Uri) = UCrop(source, destination)
    }
}
