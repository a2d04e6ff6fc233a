/*
 * Shows an auto-playing image banner as a single-row section that appears only while the listener
 * has at least one image entry. onCreateView wires the adapter, click forwarding and indicator
 * once. updateView pulls fresh data from the listener, applies the theme background and restarts
 * autoplay only when there is more than one image. The last bound Banner is kept so the appear and
 * disappear callbacks can start and stop it as the cell scrolls in and out of view.
 */
package app.brand.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.placeorder.colors.DensityUtil
import app.theme.AppThemeManager
import app.view.cell.NiViewCell
import com.dianping.shield.entity.ExposeScope
import com.dianping.shield.entity.ScrollDirection
import com.dianping.shield.feature.CellExposedInterface
import com.dianping.shield.feature.CellMoveStatusInterface
import com.pellalix.niItem.common.adapter.BannerImageAdapter
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellHomeBannerBinding
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator

class HomeBannerCell(context: Context, private val listener: BannerListener) : NiViewCell(context), CellExposedInterface, CellMoveStatusInterface {

    interface BannerListener {
        fun onItemClick(position: Int)
        fun getBannerList(): List<String>
    }

    /**
     * Set on every updateView and null until the first bind, so appear or disappear callbacks
     * before that do nothing.
     */
    var banner: Banner<*, *>? = null


    /**
     * Section count and row count both depend on the list being non-empty, so an empty list
     * removes the cell entirely.
     */
    override fun getSectionCount(): Int = if (listener.getBannerList().isNotEmpty()) 1 else 0

    override fun onExposed(section: Int, row: Int, numberOfExposures: Int) {

    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {

        val binding = CellHomeBannerBinding.inflate(LayoutInflater.from(context), parent, false)
        val bannerAdapter = BannerImageAdapter(context)
        binding.banner.adapter = bannerAdapter
        // This is only the initial data; updateView replaces it on every bind.
        bannerAdapter.setDatas(listener.getBannerList())
        // The clicked item's data argument is ignored; only its position is forwarded to the
        // listener.
        binding.banner.setOnBannerListener{_,position ->
            listener.onItemClick(position)
        }
        binding.banner.indicator = RectangleIndicator(context)
        binding.banner.setIndicatorSelectedColorRes(R.color.color30FFFFFF)
        binding.banner.setIndicatorNormalColorRes(R.color.colorFFFFFF)
        // Both indicator widths, the normal one first and then the selected one, are 10dp
        // converted to pixels.
        binding.banner.setIndicatorWidth(DensityUtil.dp(10), DensityUtil.dp(10))
        return  binding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view?.let {
            val binding = CellHomeBannerBinding.bind(it)
            banner =  binding.banner
            AppThemeManager.getCurrentTheme()?.applyBannerBackground(binding.bannerBg)
            // Autoplay is stopped before the data is replaced. It is restarted below only for more
            // than one image: with 1 image the banner stays still, with 3 it starts cycling.
            binding.banner.stop()
            val adapter = binding.banner.adapter
            //更新数据
            if(adapter is BannerImageAdapter){
                var bannerList = listener.getBannerList()
                // toList hands the adapter a new list, so later changes to the listener's list do
                // not reach the adapter until the next bind.
                adapter.setDatas(bannerList.toList())
                if( bannerList.size > 1){
                    binding.banner.start()
                }
            }
        }
    }

    override fun onAppear(exposeScope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int) {

        // Resumes autoplay when the cell comes into view and stops it when the cell leaves, so the
        // banner does not keep scrolling off screen.
        banner?.start()
    }

    override fun onDisappear(exposeScope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int) {

        banner?.stop()
    }

    /**
     * Exposure is reported at most once per row and only when the cell is fully visible.
     */
    override fun maxExposeCount(section: Int, row: Int): Int = 1

    override fun exposeDuration(section: Int, row: Int): Long = 1

    override fun stayDuration(section: Int, row: Int): Long = 1

    override fun getExposeScope(section: Int, row: Int): ExposeScope = ExposeScope.COMPLETE

    override fun getRowCount(sectionPosition: Int): Int = if (listener.getBannerList().isNotEmpty()) 1 else 0

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int = 0

    override fun getViewTypeCount(): Int = 1
}
