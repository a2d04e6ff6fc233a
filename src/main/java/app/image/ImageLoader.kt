package app.image

import android.graphics.Bitmap
import android.widget.ImageView
import app.image.transform.RoundedBorderTransformation
import g.e.a.c
import g.e.a.l.d_2
import g.e.a.l.m.d.i_2
import g.e.a.l.m.d.j_2
import g.e.a.l.m.d.k_2
import g.e.a.l.m.d.p_2
import g.e.a.l.m.d.q
import g.e.a.l.m.d.x
import j.a.a.a.b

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

    // The first non-null holder wins, in this order. With none set, the request is bound to the
    // image view.
    val glideRequestManager = when {
        fragmentActivity != null -> {
            c.a(fragmentActivity)
        }

        activity != null -> {
            c.a(activity)
        }

        fragment != null -> {
            c.a(fragment)
        }

        context != null -> {
            c.d(context)
        }

        else -> {
            c.a(imageView)
        }
    }

    // String sources get the resize query; other source types pass through unchanged.
    val realSource = resolveSource(source, options.ossWidth)

    val requestBuilder = glideRequestManager
        .a(realSource)
        .b(options.skipMemoryCache)

    // 是否设置异常图
    if (options.errorResId != 0) {
        requestBuilder.c(options.errorResId)
    }

    // 是否设置占位图
    if (options.placeholderResId != 0) {
        requestBuilder.a(options.placeholderResId)
    }

    // 添加转换操作
    val transformations = ArrayList<Any>()

    if (options.centerCrop) {
        transformations.add(k_2())
    }

    // Cross-fade is only added when circle crop is off.
    if (options.circleCrop) {
        transformations.add(j_2())
    } else if (options.crossFade) {
        transformations.add(i_2())
    }

    if (options.blur) {
        transformations.add(p_2())
    }

    // One radius for all four corners. A border width adds the stroked border as well.
    if (options.borderRadius > 0) {
        if (0f == options.borderWidth) {
            transformations.add(x(options.borderRadius.toInt()))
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
    if (options.overrideWidth > 0 || options.overrideHeight > 0) {
        transformations.add(b(options.overrideWidth, options.overrideHeight))
    }

    // Per-corner radii are checked separately, so setting both borderRadius and a corner radius
    // adds two rounding steps.
    if (options.topLeftRadius > 0f || options.topRightRadius > 0f || options.bottomRightRadius > 0f || options.bottomLeftRadius > 0f) {
        if (0f == options.borderWidth) {
            transformations.add(
                q(options.topLeftRadius, options.topRightRadius, options.bottomRightRadius, options.bottomLeftRadius)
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
        requestBuilder.a(requestBuilder.a(d_2<Bitmap>(transformations as List<Nothing>)))
    }

    requestBuilder.a(imageView)
}

private fun resolveSource(source: Any, ossWidth: Int) =
    if (source is String) source.aLiOSSCompress(ossWidth) else source


fun String.aLiOSSCompress(ossWidth: Int): String {
    return if (!this.startsWith("http")) {
        this
    } else {
        when {
            this.contains("x-oss-process") -> {
                this
            }

            ossWidth == 0 -> {
                "$this?x-oss-process=image/resize,w_700"
            }

            else -> {
                "$this?x-oss-process=image/resize,w_$ossWidth"
            }
        }
    }
}
