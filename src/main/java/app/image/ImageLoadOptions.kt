/*
 * Holds the settings that load reads after running its builder block: the Glide owner, the target
 * view and source, the fallback drawables and the transformation flags. Radii and override sizes
 * default to zero, and load adds no step for them while they stay zero.
 */
package app.image

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.pellalix.niimage.R

/**
 * 图片参数体
 */
class ImageLoadOptions {

    // 外部传参
    var context: Context? = null
    var fragment: Fragment? = null
    var activity: Activity? = null
    var fragmentActivity: FragmentActivity? = null

    /**
     * Both must be set inside the load block, because load reads them first and an unset lateinit
     * throws UninitializedPropertyAccessException.
     */
    lateinit var imageView: ImageView
    lateinit var source: Any

    var errorResId = R.drawable.ni_image_icon_default_image
    /**
     * This copies errorResId once at construction, so changing errorResId in the load block leaves
     * the placeholder at the default drawable.
     */
    var placeholderResId = errorResId

    // 中心正方形裁切
    var centerCrop = false

    // 中心圆形裁切
    var circleCrop = false

    // 模糊图片
    var blur = false

    // 透明过度动画
    var crossFade = true

    // 是否不使用缓存
    var skipMemoryCache = false

    // 图片目标宽度
    var ossWidth: Int = 0

    @Px
    var borderRadius: Float = 0f

    @Px
    var topLeftRadius: Float = 0f

    @Px
    var topRightRadius: Float = 0f

    @Px
    var bottomRightRadius: Float = 0f

    @Px
    var bottomLeftRadius: Float = 0f

    @ColorInt
    var borderColor: Int = Color.TRANSPARENT

    var borderWidth: Float = 0f

    // 重设图片大小
    @Px
    var overrideWidth: Int = 0

    var overrideHeight: Int = 0

}
