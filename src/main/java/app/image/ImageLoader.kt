/*
 * Runs one Glide request built from an ImageLoadOptions block. The block fills the options, then
 * load picks a request manager and rewrites string URLs through aLiOSSCompress. It sets the error
 * and placeholder drawables, gathers the chosen transformations into one MultiTransformation, and
 * loads the result into the image view. The transformations run in the order they are added, so a
 * crop added earlier is applied to the pixels before any later rounding.
 */
package app.image

import android.graphics.Bitmap
import android.widget.ImageView
import app.image.transform.RoundedBorderTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.CropTransformation

/**
 * 图片加载，如果遇到新需求可在此处直接添加，记得添加对应参数
 */
fun load(init: ImageLoadOptions.() -> Unit) {
    val options = ImageLoadOptions()
    options.init()

    val imageView: ImageView = options.imageView
    val source = options.source

    val fragmentActivity = options.fragmentActivity
    val activity = options.activity
    val fragment = options.fragment
    val context = options.context

    // The first non-null owner wins, checked in the order fragmentActivity, activity, fragment,
    // context; with none set, the view itself scopes the request.
    val glideRequestManager = when {
        fragmentActivity != null -> {
            Glide.with(fragmentActivity)
        }

        activity != null -> {
            Glide.with(activity)
        }

        fragment != null -> {
            Glide.with(fragment)
        }

        context != null -> {
            Glide.with(context)
        }

        else -> {
            Glide.with(imageView)
        }
    }

    // Only String sources are rewritten; any other source type goes to Glide unchanged.
    val realSource = resolveSource(source, options.ossWidth)

    val requestBuilder = glideRequestManager
        .load(realSource)
        .skipMemoryCache(options.skipMemoryCache)

    // 是否设置异常图
    if (options.errorResId != 0) {
        requestBuilder.error(options.errorResId)
    }

    // 是否设置占位图
    if (options.placeholderResId != 0) {
        requestBuilder.placeholder(options.placeholderResId)
    }

    // 添加转换操作
    val transformations = ArrayList<Any>()

    if (options.centerCrop) {
        transformations.add(CenterCrop())
    }

    // A circle crop turns off the cross-fade even when crossFade is true.
    if (options.circleCrop) {
        transformations.add(CircleCrop())
    } else if (options.crossFade) {
        requestBuilder.transition(DrawableTransitionOptions.withCrossFade())
    }

    if (options.blur) {
        transformations.add(BlurTransformation())
    }

    if (options.borderRadius > 0) {
        if (0f == options.borderWidth) {
            // toInt truncates, so a radius of 8.7 becomes 8 px.
            transformations.add(RoundedCorners(options.borderRadius.toInt()))
        } else {
            transformations.add(
                RoundedBorderTransformation(
                    options.borderRadius, options.borderRadius,
                    options.borderRadius, options.borderRadius,
                    options.borderColor, options.borderWidth
                )
            )
        }
    }
    // This is added when either size is positive, and the other size is passed as given, even when
    // it is 0.
    if (options.overrideWidth > 0 || options.overrideHeight > 0) {
        transformations.add(CropTransformation(options.overrideWidth, options.overrideHeight))
    }

    // This check does not depend on borderRadius, so setting both a uniform radius and corner
    // radii adds two rounding steps.
    if (options.topLeftRadius > 0f || options.topRightRadius > 0f || options.bottomRightRadius > 0f || options.bottomLeftRadius > 0f) {
        if (0f == options.borderWidth) {
            transformations.add(
                GranularRoundedCorners(options.topLeftRadius, options.topRightRadius, options.bottomRightRadius, options.bottomLeftRadius)
            )
        } else {
            transformations.add(
                RoundedBorderTransformation(
                    options.topLeftRadius, options.topRightRadius, options.bottomRightRadius, options.bottomLeftRadius,
                    options.borderColor, options.borderWidth
                )
            )
        }
    }

    if (transformations.isNotEmpty()) {
        // 列表元素类型各异，以原始集合方式传入
        @Suppress("UNCHECKED_CAST")
        requestBuilder.transform(MultiTransformation<Bitmap>(transformations as List<Nothing>))
    }

    requestBuilder.into(imageView)
}

private fun resolveSource(source: Any, ossWidth: Int) =
    if (source is String) source.aLiOSSCompress(ossWidth) else source


/**
 * Non-http strings and URLs that already contain x-oss-process come back unchanged. Any other URL
 * gets a resize parameter, joined with '&' when it already has a '?' and with '?' otherwise. For
 * example, a URL ending in a.jpg?v=1 with width 300 gains &x-oss-process=image/resize,w_300. A
 * width of 0 gives w_700.
 */
fun String.aLiOSSCompress(ossWidth: Int): String {
    return if (!this.startsWith("http")) {
        this
    } else {
        when {
            this.contains("x-oss-process") -> {
                this
            }

            ossWidth == 0 -> {
                "$this${if (this.contains('?')) '&' else '?'}x-oss-process=image/resize,w_700"
            }

            else -> {
                "$this${if (this.contains('?')) '&' else '?'}x-oss-process=image/resize,w_$ossWidth"
            }
        }
    }
}
