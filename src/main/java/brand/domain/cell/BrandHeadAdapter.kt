/*
 * Builds the brand venue page header in one of three layouts, chosen by the class of the
 * listener's theme: purple, gold, or red as the fallback. onCreateView inflates the chosen layout.
 * For purple and red it scales sizes against a 750-unit design width, and for gold it sets up an
 * image banner. updateView picks the layout by checking the theme again and binds with that
 * layout's binding. The theme must therefore map to the same view type at create time and at bind
 * time. The whole cell, including the gold banner, is shown only while headModel is non-null.
 */
package brand.domain.cell

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import app.common.util.loadInside
import app.common.util.loadRounderStroke
import app.placeorder.colors.DensityUtil
import app.view.cell.NiViewCell
import brand.venue.theme.BrandVenueGoldTheme
import brand.venue.theme.BrandVenuePurpleTheme
import brand.venue.theme.CouponButtonTheme
import com.pellalix.niItem.common.adapter.BannerImageAdapter
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellBrandDomainGoldHeadBinding
import com.pellalix.niitem.databinding.CellBrandDomainPurpleHeadBinding
import com.pellalix.niitem.databinding.CellBrandDomainRedHeadBinding
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.BrandDomainHeadModel
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener

class BrandHeadAdapter(context: Context, private val listener: BrandHeadListener) : NiViewCell(context) {

    /**
     * Purple and red read headModel for the logo and text, and gold reads bannerList.
     * lifecyclerOwner is attached to the gold banner.
     */
    interface BrandHeadListener {

        val headModel: BrandDomainHeadModel?

        val theme: CouponButtonTheme

        val lifecyclerOwner: LifecycleOwner

        val bannerList: List<String>
    }

    companion object {

        const val VIEW_TYPE_RED = 0

        const val VIEW_TYPE_GOLD = 1

        const val VIEW_TYPE_PURPLE = 2

        val BannerClickListener = OnBannerListener<Any?> { data, position -> }
    }

    /**
     * The theme decides the view type. BrandVenuePurpleTheme gives 2, BrandVenueGoldTheme gives 1,
     * and any other theme gives 0, the red layout.
     */
    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
        return when (listener.theme) {

            is BrandVenuePurpleTheme ->{
                VIEW_TYPE_PURPLE
            }

            is BrandVenueGoldTheme -> {
                VIEW_TYPE_GOLD
            }

            else -> {
                VIEW_TYPE_RED
            }
        }
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        when (viewType) {

            VIEW_TYPE_PURPLE -> {
                return CellBrandDomainPurpleHeadBinding.inflate(LayoutInflater.from(context), parent,false).run {
                    val bgBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.bg_brand_domain_head_purple)
                    val bgHeight = 242f/500f
                    // Keeps only the top of the background bitmap, with height = width × 242 /
                    // 500. For example, a 1000px-wide bitmap gives a 484px-tall crop.
                    // Bitmap.createBitmap throws if that height is larger than the decoded
                    // bitmap's height.
                    val newBitmap = Bitmap.createBitmap(bgBitmap,0,0,bgBitmap.width,(bgBitmap.width*bgHeight).toInt())
                    ivBg.setImageBitmap(newBitmap)
                    // The factor converts 750-wide design units into pixels. On a 1080px screen it
                    // is 1.44, so the logo becomes 110 × 1.44 = 158px square with a top margin of
                    // 118px.
                    val rateWidth = DensityUtil.getScreenWidth()/750f
                    val ivRadius = 110*rateWidth
                    val topMargin = 82*rateWidth
                    ivLogo.run {
                        //调整Logo 位置
                        val params = layoutParams as ConstraintLayout.LayoutParams
                        params.height = ivRadius.toInt()
                        params.width = ivRadius.toInt()
                        params.topMargin = topMargin.toInt()
                        layoutParams = params
                    }
                    //调整title位置
                    tvTitle.run {
                        val params = layoutParams as ConstraintLayout.LayoutParams
                        // The title sits 215 design units down with 46-unit text. Text size is set
                        // in raw pixels so it follows the same screen-width scale.
                        params.topMargin = (215*rateWidth).toInt()
                        layoutParams = params
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, 46*rateWidth)
                    }
                    //调整info位置
                    tvInfo.run {
                        val params = layoutParams as ConstraintLayout.LayoutParams
                        params.topMargin = (288*rateWidth).toInt()
                        layoutParams = params
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*rateWidth)
                    }
                    root
                }
            }

            VIEW_TYPE_GOLD -> {
                // The gold banner is set up once, here. It gets a BannerImageAdapter with the
                // current bannerList and a shared click listener. It is tied to the host lifecycle
                // and gets a rectangle indicator with 10dp × 10dp sizes.
                return CellBrandDomainGoldHeadBinding.inflate(LayoutInflater.from(context), parent,false).also { binding ->
                    //初始化头部banner
                    val bannerAdapter = BannerImageAdapter(context)
                    binding.banner.setAdapter(bannerAdapter)
                    bannerAdapter.setDatas(listener.bannerList)
                    binding.banner.setOnBannerListener(BannerClickListener)
                    //添加宿主的生命周期
                    listener.lifecyclerOwner?.let {
                        binding.banner.addBannerLifecycleObserver(it)
                    }
                    binding.banner.setIndicator(RectangleIndicator(context))
                    binding.banner.setIndicatorSelectedColorRes(R.color.color30FFFFFF)
                    binding.banner.setIndicatorNormalColorRes(R.color.colorFFFFFF)
                    binding.banner.setIndicatorWidth(DensityUtil.dpToPx(10), DensityUtil.dpToPx(10))
                }.root
            }

            else -> {
                return CellBrandDomainRedHeadBinding.inflate(LayoutInflater.from(context), parent,false).run {
                    val bgBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.bg_brand_domain_head_red)
                    // The red background crop uses height = width × 88 / 300. A 900px-wide bitmap
                    // gives a 264px-tall strip.
                    val bgHeight = 88f/300f
                    val newBitmap = Bitmap.createBitmap(bgBitmap,0,0,bgBitmap.width,(bgBitmap.width*bgHeight).toInt())
                    ivBg.setImageBitmap(newBitmap)
                    val rateWidth = DensityUtil.getScreenWidth()/750f
                    val ivRadius = 120*rateWidth
                    // The 40-unit value sets both the logo's start margin and the brand text size.
                    // At 1.44 that is 57px each, next to a 172px logo.
                    val margin = 40*rateWidth
                    ivLogo.run {
                        //调整Logo 位置
                        val params = layoutParams as ConstraintLayout.LayoutParams
                        params.height = ivRadius.toInt()
                        params.width = ivRadius.toInt()
                        params.marginStart = margin.toInt()
                        layoutParams = params
                    }
                    //调整title字号
                    tvBrand.setTextSize(TypedValue.COMPLEX_UNIT_PX, margin)
                    //调整info字号
                    tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28*rateWidth)
                    root
                }
            }
        }
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        // Each branch calls the binding's bind on a view created for the current theme. bind
        // throws when the views it needs are missing, so a view created under another theme cannot
        // be rebound here.
        view ?: return
        when(listener.theme){

            is BrandVenuePurpleTheme ->{
                // getSectionCount already hides the cell while headModel is null. This return
                // covers a model cleared between counting and binding.
                val headModel = listener.headModel?: return
                CellBrandDomainPurpleHeadBinding.bind(view).apply {
                    // The logged size can be 0 × 0 when the view has not been laid out yet.
                    LogUtil.logMessage("updateView: bg size : ${ivBg.width} / ${ivBg.height}")
                    //加载logo图片
                    ivLogo.loadInside(headModel.logoUrl, radius = DensityUtil.dpToPxF(8))
                    //加载自定义内容
                    tvTitle.text=headModel.title
                    tvInfo.text=headModel.info
                }
            }

            is BrandVenueGoldTheme -> {
                CellBrandDomainGoldHeadBinding.bind(view).apply {
                    // Autoplay stops before the data is replaced. The adapter gets a copy of the
                    // list, and autoplay restarts only for two or more images, so 0 or 1 image
                    // stays still. Nothing is refreshed if the adapter is not the
                    // BannerImageAdapter set in onCreateView.
                    banner.stop()
                    val bannerAdapter = banner.adapter
                    if (bannerAdapter is BannerImageAdapter) {
                        val bannerList = listener.bannerList
                        bannerAdapter.setDatas(bannerList.toList())
                        if (bannerList.size > 1) {
                            banner.start()
                        }
                    }
                }
            }

            else -> {
                val headModel = listener.headModel?: return
                CellBrandDomainRedHeadBinding.bind(view).apply {
                    LogUtil.logMessage("updateView: bg size : ${ivBg.width} / ${ivBg.height}")
                    //加载logo图片
                    ivLogo.loadRounderStroke(headModel.logoUrl, DensityUtil.dpToPxF(8), Color.parseColor("#FFD5A3"), DensityUtil.dpToPxF(2))
                    //加载自定义内容
                    tvBrand.text=headModel.title
                    tvInfo.text=headModel.info
                }
            }
        }
    }

    override fun getSectionCount(): Int {
        // This one check hides all three layouts, including gold, which does not read headModel
        // while binding.
        return if (listener.headModel == null) 0 else 1
    }

}
