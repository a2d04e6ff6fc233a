// Stand-in for uCrop's screen (see com.yalantis.ucrop.UCrop).
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.edmodo.cropper.CropImageView
import java.io.File

/**
 * Shows the picture in the served cropper with Cancel and Done buttons but no rotate or scale
 * tools, then scales the crop to the allowed size and writes it as a JPEG; uCrop reports a failed
 * read or write as an error result, but here every such failure ends as RESULT_CANCELED.
 */
class UCropActivity : Activity() {
    private lateinit var cropView: CropImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val color = intent.getIntExtra(UCrop.EXTRA_STATUS_BAR_COLOR, 0)
        if (color != 0) window.statusBarColor = color
        val source = intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)
        val bitmap = source?.let { runCatching { decode(it) }.getOrNull() } ?: return cancel()
        cropView = CropImageView(this)
        cropView.setImageBitmap(bitmap)
        cropView.setGuidelines(if (intent.getBooleanExtra(UCrop.EXTRA_GRID, true)) 2 else 0)
        val ratio = intent.getFloatArrayExtra(UCrop.EXTRA_ASPECT_RATIO)
        if (ratio != null && ratio[0] > 0 && ratio[1] > 0) {
            cropView.setFixedAspectRatio(true)
            cropView.setAspectRatio((ratio[0] * 1000).toInt(), (ratio[1] * 1000).toInt())
        }
        val bar = LinearLayout(this)
        bar.addView(Button(this).apply { text = "取消"; setOnClickListener { cancel() } }, LinearLayout.LayoutParams(0, -2, 1f))
        bar.addView(Button(this).apply { text = "完成"; setOnClickListener { save() } }, LinearLayout.LayoutParams(0, -2, 1f))
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(cropView, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(bar, LinearLayout.LayoutParams(-1, -2))
        })
    }

    /** The picture, sampled down to at most 2048 pixels a side. */
    private fun decode(uri: Uri): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 2048) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    private fun save() {
        var crop = cropView.croppedImage
        val max = intent.getIntArrayExtra(UCrop.EXTRA_MAX_SIZE)
        if (max != null && max[0] > 0 && max[1] > 0 && (crop.width > max[0] || crop.height > max[1])) {
            val scale = minOf(max[0].toFloat() / crop.width, max[1].toFloat() / crop.height)
            crop = Bitmap.createScaledBitmap(crop, maxOf(1, (crop.width * scale).toInt()), maxOf(1, (crop.height * scale).toInt()), true)
        }
        val output = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI) ?: return cancel()
        val stream = if (output.scheme == "file") File(output.path!!).outputStream() else contentResolver.openOutputStream(output)
        stream?.use {
            crop.compress(Bitmap.CompressFormat.JPEG, intent.getIntExtra(UCrop.EXTRA_QUALITY, 90), it)
        } ?: return cancel()
        setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        finish()
    }

    private fun cancel() {
        setResult(RESULT_CANCELED)
        finish()
    }
}
