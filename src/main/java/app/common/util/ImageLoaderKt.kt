/*
 * Extension helpers that build Glide requests for an ImageView. The loaders first check the
 * hosting Activity with isActivityInvalid, may rewrite a String model with resizeUrl, set
 * placeholder and error drawables, choose one transformation and then call into(this). Shape
 * arguments are tested in a fixed order, so the first matching case wins and later ones are
 * ignored. download and clearRequest use the view only for its context: download hands a cached
 * File to the listener, and clearRequest cancels whatever request targets the view.
 */
package app.common.util

import android.app.Activity
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.evdalin.common.R
import java.io.File
import jp.wasabeef.glide.transformations.BlurTransformation

@Deprecated("使用niImage")
fun ImageView.load(
    model: Any?, @DrawableRes placeholderId: Int? = R.drawable.icon_default_placeholder,
    @DrawableRes errorId: Int? = R.drawable.icon_default_placeholder,
    isCircle: Boolean = false,
    @Px radius: Float = 0f,
    @Px topLeft: Float = 0f,
    @Px topRight: Float = 0f,
    @Px bottomLeft: Float = 0f,
    @Px bottomRight: Float = 0f,
    @Px blurRadius: Int = 0, sampling: Int = 0, resizeWidth: Int = 0
    , isCenterInside: Boolean = false
) {
    // Skips the load only when the view's context is itself an Activity that is finishing or
    // destroyed; any other Context goes ahead without this check.
    if (context is Activity && isActivityInvalid(context as Activity)) {
        return
    }
    // resizeUrl changes only String models, and with resizeWidth 0 the model passes through
    // unchanged.
    val request = Glide.with(context)
        .load(resizeUrl(model, resizeWidth))
    // A null id leaves the request without a placeholder; by default the same drawable serves as
    // both placeholder and error image.
    placeholderId?.let { placeholder ->
        request.placeholder(placeholder)
    }
    errorId?.let {
        request.error(it)
    }
    // Only one branch applies: isCircle = true with radius = 12f gives a circle, and any positive
    // radius ignores the four corner values. Blur is applied without CenterCrop, and
    // isCenterInside matters only when every earlier option is off.
    if (isCircle) {
        request.apply(RequestOptions().transform(CenterCrop(), CircleCrop()))
    } else if (radius > 0) {
        // The float radius is truncated, so 12.7f becomes 12 pixels.
        request.apply(RequestOptions().transform(CenterCrop(), RoundedCorners(radius.toInt())))
    } else if (topLeft > 0 || topRight > 0 || bottomLeft > 0 || bottomRight > 0) {
        // GranularRoundedCorners takes its corners clockwise from top-left, which is why
        // bottomRight is passed before bottomLeft.
        request.apply(
            RequestOptions().transform(
                CenterCrop(),
                GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft)
            )
        )
    } else if (blurRadius > 0 || sampling > 0) {
        request.apply(RequestOptions.bitmapTransform(BlurTransformation(blurRadius, sampling)))
    } else if (isCenterInside) {
        request.apply(RequestOptions().transform(CenterInside()))
    } else {
        request.apply(RequestOptions().transform(CenterCrop()))
    }
    request.into(this)
}


@Deprecated("使用niImage")
fun ImageView.loadInside(
    model: Any?,
    @DrawableRes placeholderId: Int? = R.drawable.icon_default_placeholder,
    @DrawableRes errorId: Int? = R.drawable.icon_default_placeholder,
    @Px radius: Float = 0f,
    @Px topLeft: Float = 0f,
    @Px topRight: Float = 0f,
    @Px bottomLeft: Float = 0f,
    @Px bottomRight: Float = 0f,
    width: Int = 0,
    listener: RequestListener<Bitmap>? = null,
    skipMemoryCache: Boolean = true,
) {
    if (context is Activity && isActivityInvalid(context as Activity)) {
        return
    }
    // The request loads as a Bitmap so that it matches the RequestListener<Bitmap> type. By
    // default the memory cache is skipped, so results are not served from memory unless
    // skipMemoryCache is false.
    val request = Glide.with(context)
        .asBitmap().load(resizeUrl(model, width)).skipMemoryCache(skipMemoryCache)
    placeholderId?.let {
        request.placeholder(it)
    }
    errorId?.let {
        request.error(it)
    }
    // This uses the same order of checks as load but scales with CenterInside, so the whole image
    // stays visible inside the view; there is no circle or blur option.
    if (radius > 0) {
        request.apply(RequestOptions().transform(CenterInside(), RoundedCorners(radius.toInt())))
    } else if (topLeft > 0 || topRight > 0 || bottomLeft > 0 || bottomRight > 0) {
        request.apply(
            RequestOptions().transform(
                CenterInside(),
                GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft)
            )
        )
    } else {
        request.apply(RequestOptions().transform(CenterInside()))
    }

    // addListener keeps any listener already on the request, unlike listener() in
    // loadWithListener, which replaces them.
    listener?.let {
        request.addListener(it)
    }
    request.into(this)
}

@Deprecated("使用niImage")
fun ImageView.loadWithListener(
    model: Any?, @DrawableRes placeholderId: Int? = R.drawable.icon_default_placeholder,
    @DrawableRes errorId: Int? = R.drawable.icon_default_placeholder,
    isCircle: Boolean = false,
    @Px radius: Float = 0f,
    @Px topLeft: Float = 0f,
    @Px topRight: Float = 0f,
    @Px bottomLeft: Float = 0f,
    @Px bottomRight: Float = 0f,
    listener: RequestListener<Bitmap>,
    resizeWidth: Int = 0
) {
    if (context is Activity && isActivityInvalid(context as Activity)) {
        return
    }
    val request = Glide.with(context)
        .asBitmap()
        .load(resizeUrl(model, resizeWidth))
    placeholderId?.let { placeholder ->
        request.placeholder(placeholder)
    }
    errorId?.let {
        request.error(it)
    }
    if (isCircle) {
        request.apply(RequestOptions().transform(CenterCrop(), CircleCrop()))
    } else if (radius > 0) {
        request.apply(RequestOptions().transform(CenterCrop(), RoundedCorners(radius.toInt())))
    } else if (topLeft > 0 || topRight > 0 || bottomLeft > 0 || bottomRight > 0) {
        request.apply(
            RequestOptions().transform(
                CenterCrop(),
                GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft)
            )
        )
    } else {
        request.apply(RequestOptions().transform(CenterCrop()))
    }
    // The listener is required here and is attached just before the request starts.
    request.listener(listener).into(this)
}

@Deprecated("使用niImage")
fun ImageView.loadGif(model: Any?) {
    if (context is Activity && isActivityInvalid(context as Activity)) {
        return
    }
    // asGif decodes animated GIF data; no resize, placeholder or transformation is applied.
    Glide.with(context).asGif()
        .load(model).into(this)
}

@Deprecated("使用niImage")
fun ImageView.loadTheme(model: Any?) {
    if (context is Activity && isActivityInvalid(context as Activity)) {
        return
    }
    val request = Glide.with(context)
        .load(model)
    request.apply(RequestOptions().transform(CenterCrop()))
    request.into(this)
}

@Deprecated("使用niImage")
fun ImageView.download(model: Any?, listener: RequestListener<File>) {
    if (context is Activity && isActivityInvalid(context as Activity)) {
        return
    }
    // downloadOnly fetches the source into Glide's disk cache, and the listener receives the
    // cached File. submit() starts the load without a view target, so nothing is displayed.
    Glide.with(context).downloadOnly().load(model).listener(listener).submit()
}

@Deprecated("使用niImage")
fun ImageView.clearRequest() {
    if (context is Activity && isActivityInvalid(context as Activity)) {
        return
    }
    // Cancels the request bound to this view and lets Glide release the resources it holds.
    Glide.with(context).clear(this)
}

@Deprecated("使用niImage")
fun isActivityInvalid(activity: Activity?): Boolean {
    // A null activity counts as invalid; isDestroyed becomes true after the activity's onDestroy.
    return activity == null || activity.isFinishing || activity.isDestroyed
}

// Appends an OSS resize parameter unless the width is 0 or the url already carries one.
@Deprecated("使用niImage")
fun resizeUrl(model: Any?, width: Int): Any? {
    // Any non-String model, including null, is returned as is, so Uri, File or resource ids reach
    // Glide unchanged.
    return if (model is String) resizeUrl(model, width) else model
}

@Deprecated("使用niImage")
fun resizeUrl(url: String?, width: Int): String {
    // A null url becomes an empty string rather than null.
    if (url == null) return ""
    // Example: url a.jpg with width 300 gives a.jpg?x-oss-process=image/resize,w_300, while
    // a.jpg?v=2 gives a.jpg?v=2&x-oss-process=image/resize,w_300.
    return if (width == 0) {
        url
    } else if (url.contains("x-oss-process")) {
        url
    } else {
        "$url${if (url.contains('?')) '&' else '?'}x-oss-process=image/resize,w_$width"
    }
}

@Deprecated("使用niImage")
fun ImageView.loadRounderStroke(
    model: Any?,
    radius: Float,
    margin: Int = 0,
    borderWidth: Float = 0f,
    @DrawableRes placeholderId: Int? = R.drawable.icon_default_placeholder,
    @DrawableRes errorId: Int? = R.drawable.icon_default_placeholder,
    resizeWidth: Int = 0,
) {
    if (context is Activity && isActivityInvalid(context as Activity)) {
        return
    }
    val request = Glide.with(context).load(resizeUrl(model, resizeWidth))
    placeholderId?.let {
        request.placeholder(it)
    }
    errorId?.let {
        request.error(it)
    }
    // CenterInside runs before the border transformation, so the rounding and stroke are drawn on
    // the scaled bitmap. Here radius is applied without any check.
    request.apply(RequestOptions().transform(CenterInside(), BorderRoundTransformation(radius, margin, borderWidth, 0, 15)))
    request.into(this)
}

@Deprecated("使用niImage")
fun ImageView.loadRoundedStrokeWithListner(
    model: Any?,
    radius: Float,
    margin: Int = 0,
    borderWidth: Float = 0f,
    @DrawableRes placeholderId: Int? = R.drawable.icon_default_placeholder,
    @DrawableRes errorId: Int? = R.drawable.icon_default_placeholder,
    listener: RequestListener<Bitmap>,
    resizeWidth: Int = 0,
) {
    if (context is Activity && isActivityInvalid(context as Activity)) {
        return
    }
    val request = Glide.with(context)
        .asBitmap()
        .load(resizeUrl(model, resizeWidth))

    placeholderId?.let { placeholder ->
        request.placeholder(placeholder)
    }
    errorId?.let {
        request.error(it)
    }
    // With a radius of 0 or less no transformation is added, so margin and borderWidth are ignored
    // and Glide's default scaling for the view applies.
    if (radius > 0) {
        request.apply(RequestOptions.bitmapTransform(BorderRoundTransformation(radius, margin, borderWidth, 0, 15)))
    }
    request.listener(listener).into(this)
}
