/*
 * Shows a promotion page for one category and promotion type: a banner with a server-supplied
 * background color, then one or two tabbed lists of ActivityPromotionListFragment. onViewCreated
 * binds the views and onDestroyView releases them, while onActivityCreated sets the title and
 * launches the request. Every view update inside the coroutine runs only while binding is
 * non-null. A scroll listener on app bar b fades the toolbar from transparent to white and, when
 * an upcoming tab exists, toggles view e; it is stored so onDestroyView can remove it.
 */
package com.pellalix.niItem.activity_promotion

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.api.SearchApi
import app.common.util.loadInside
import app.placeorder.colors.DensityUtil
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.google.android.material.appbar.AppBarLayout
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.FragmentActivityPromotionBinding
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil
import com.evdalin.common.base.CommonFragment
import com.evdalin.common.component.PageFragmentAdapter
import com.evdalin.common.view.AppBarLayoutStateChangeListener
import app.ext.NavHelper
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.launch
import kotlin.jvm.JvmField
import kotlin.math.abs

@Route(path = "/item/activity/promotion")
class ActivityPromotionFragment : CommonFragment() {
    /**
     * Non-null only between onViewCreated and onDestroyView; a response arriving after the view is
     * gone finds null and is dropped.
     */
    private var binding: FragmentActivityPromotionBinding? = null
    /**
     * Kept so onDestroyView can unregister the same instance from b.
     */
    private var offsetListener: AppBarLayoutStateChangeListener? = null

    /**
     * These three fields are filled by the injector from the argument keys "categoryId", "title"
     * and "type"; the defaults stay when a key is missing.
     */
    @JvmField
    @Autowired(name = "categoryId")
    var categoryId: Int = 0
    @JvmField
    @Autowired(name = "title")
    var title2: String = ""
    @Autowired(name = "type")
    @JvmField
    var promotionType: Int = 0

    /**
     * The page starts in dark status-bar styling over the banner; the offset listener switches to
     * light only once the toolbar turns fully white.
     */
    override fun isLightStatusBar(): Boolean {
        return false
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_activity_promotion, container, false)
    }

    /**
     * The pager adapter and offset listener are released before binding is cleared, because both
     * are reached only through binding.
     */
    override fun onDestroyView() {
        binding?.apply {
            i.adapter = null
            offsetListener?.run {
                b.removeOnOffsetChangedListener(this)
            }
        }
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentActivityPromotionBinding.bind(requireView())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // title2 must already be injected here, since it is read before any response arrives.
        this.setTransparentTitle(title2)

        launch {
            // Always requests page 1; the tab lists are separate fragments.
            SearchApi.getBrandActivity(categoryId, 1, type = promotionType).apply {
                if (isSuccess) {
                    binding?.also { binding ->
                        val bannerUrl = result?.actBanner?.banner?:""
                        val backgroundColor = result?.actBanner?.background?:""

                        // banner
                        val width = DensityUtil.getScreenWidth()
                        // Banner height keeps a 375:240 ratio to screen width, e.g. 1080 px wide
                        // gives 1080*240/375 = 691 px (integer division).
                        val height = DensityUtil.getScreenWidth() * 240 / 375
                        binding.f.run {
                            val layoutParams = layoutParams
                            layoutParams.width = width
                            layoutParams.height = height
                            setLayoutParams(layoutParams)
                            // Both callbacks return true, so Glide does not set the image itself:
                            // on success only the cropped copy is shown, and on failure the view
                            // is left as it was.
                            loadInside(bannerUrl, null, width = 700, listener = object : RequestListener<Bitmap> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Bitmap>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    return true
                                }

                                override fun onResourceReady(
                                    resource: Bitmap?,
                                    model: Any?,
                                    target: Target<Bitmap>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    resource?.apply {
                                        // The crop keeps the full width with a 375:240 height, capped
                                        // at the bitmap's own height. A
                                        // 700 px wide bitmap keeps its top 448 rows.
                                        val newBitmap = Bitmap.createBitmap(resource, 0, 0, resource.width,

                                            // 按 375:240 的宽高比截取图片顶部
                                            (resource.width*240/375).coerceAtMost(resource.height))

                                        binding.f.setImageBitmap(newBitmap)
                                    }
                                    return true
                                }
                            })
                        }

                        // Color.parseColor throws on a missing or malformed color, so this catch
                        // leaves the default backgrounds of c and b in place.
                        try {
                            backgroundColor.apply {
                                // background
                                binding.c.setBackgroundColor(Color.parseColor(backgroundColor))
                                binding.b.setBackgroundColor(Color.parseColor(backgroundColor))
                            }
                        } catch (e: Exception) {
                        }

                        // tab
                        val titles = mutableListOf<String>()
                        val fragment = mutableListOf<ActivityPromotionListFragment>()
                        // 热卖中
                        titles.add("热卖中")
                        // The hot-selling tab is always present and first, created with isPre 2.
                        fragment.add(ActivityPromotionListFragment.create(categoryId, promotionType, 2))
                        // 即将发售
                        var contactTabHeight = 0
                        // isHavePreData arrives as a string; null or non-numeric text counts as 0,
                        // giving a single tab.
                        val isHavePre = result?.isHavePreData?.toIntOrNull() ?: 0
                        if (1 == isHavePre) {
                            titles.add("即将上线")
                            // The upcoming tab uses isPre 1.
                            fragment.add(ActivityPromotionListFragment.create(categoryId, promotionType, 1))
                            binding.d.visibility = View.VISIBLE
                            // 44 dp plus the status bar height; used below to decide when e
                            // appears.
                            contactTabHeight = (DensityUtil.dpToPx(44) + NavHelper.getStatusBarHeight(this@ActivityPromotionFragment))
                        } else {
                            binding.d.visibility = View.GONE
                        }

                        binding.i.also {
                            // Equal to the page count, so every tab page stays alive while
                            // switching.
                            it.offscreenPageLimit =  fragment.size
                            it.adapter = PageFragmentAdapter(fragment, titles, childFragmentManager)
                        }

                        // Both tab strips g and h follow the same pager i, so selecting a tab in
                        // either one changes i.
                        binding.g.also {
                            it.setViewPager(binding.i)
                        }

                        binding.h.also {
                            it.setViewPager(binding.i)
                        }

                        // 滑动AppBarLayout处理ToolBar与AppBar的颜色变化
                        offsetListener = object : AppBarLayoutStateChangeListener() {
                            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                                super.onOffsetChanged(appBarLayout, verticalOffset)
                                LogUtil.logMessage("verticalOffset = $verticalOffset")
                                // Toolbar alpha climbs from 0 to 120 over the first half of the
                                // banner height. With height 691, half is 345; an offset of -100
                                // gives 100/345*120, about 34.8, drawn as alpha 34.
                                val height255 = height / 2
                                val curLen = abs(verticalOffset).toFloat()
                                var alpha = curLen / height255 * 120
                                // From 120 on, the toolbar turns solid white with dark icons,
                                // title text and a light status bar; below it, the toolbar stays
                                // translucent white with white icons and no title.
                                if (alpha >= 120) {
                                    // 展示标题
                                    setToolbarColorRes(R.color.colorFFFFFF)
                                    setBlackBackIcon()
                                    setDarkTitleText(title2)
                                    setLightStatusBar()
                                } else {
                                    setToolbarColor(Color.argb(alpha.toInt(), 255, 255, 255))
                                    setWhiteBackIcon()
                                    setWhiteTitleText("")
                                    setDarkStatusBar()
                                }

                                if (1 == isHavePre) {
                                    // Shows e once the scrolled distance plus contactTabHeight
                                    // reaches the banner height; with height 691 and
                                    // contactTabHeight 200, that happens at an offset magnitude of
                                    // 491.
                                    if (curLen + contactTabHeight >= height) {
                                        binding.e.visibility = View.VISIBLE
                                    } else {
                                        binding.e.visibility = View.GONE
                                    }
                                }

                            }

                            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarLayoutStateChangeListener.State?) {

                            }
                        }.also {
                            // Registered only after a successful response, so a failed request
                            // adds no scroll behavior.
                            binding.b.addOnOffsetChangedListener(it)
                        }
                    }

                } else {
                    // On failure, only the server message is shown and the views keep their
                    // defaults.
                    ToastUtil.show(msg)
                }
            }
        }
    }
}
