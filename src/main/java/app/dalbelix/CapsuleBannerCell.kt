/*
 * Shows the listener's list of strings as a one-row image carousel together with a background
 * image supplied by the current theme. It only auto-scrolls when the list has two or more entries,
 * and it has no row while the list is empty. onCreateView sets up the adapter, indicator and click
 * forwarding once. updateView applies the theme background, refreshes the data and records the
 * carousel in the banner field. onAppear and onDisappear use that field to start and stop
 * autoplay, so they have no effect before the first bind.
 */
package app.dalbelix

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
import com.pellalix.niitem.databinding.CellCapsuleBannerBinding
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator

class CapsuleBannerCell(context: Context, private val listener: CapsuleBannerListener) : NiViewCell(context), CellExposedInterface, CellMoveStatusInterface {

    interface CapsuleBannerListener {
        val bannerList: List<String>
        fun onItemClick(index: Int)
    }

    /**
     * Assigned on each bind and null before it, which turns onAppear and onDisappear into no-ops
     * until then.
     */
    private var banner: Banner<*, *>? = null

    override fun getSectionCount() = if (listener.bannerList.isEmpty()) 0 else 1

    override fun getRowCount(sectionPosition: Int) = if (listener.bannerList.isEmpty()) 0 else 1

    override fun getViewTypeCount() = 1

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int = 0

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val viewBinding = CellCapsuleBannerBinding.inflate(LayoutInflater.from(context), parent, false)

        val bannerAdapter: BannerImageAdapter = BannerImageAdapter(context)
        viewBinding.banner.apply {
            setAdapter(bannerAdapter)
            // Holds the list as it was at creation time; updateView later replaces it with a fresh
            // copy.
            bannerAdapter.setDatas(listener.bannerList)
            setOnBannerListener { data, position ->
                listener.onItemClick(position)
            }
            setIndicator(RectangleIndicator(context))
            setIndicatorSelectedColorRes(R.color.color30FFFFFF)
            setIndicatorNormalColorRes(R.color.colorFFFFFF)
            // Both indicator widths are 10 dp converted to pixels, so the selected and unselected
            // marks are the same width.
            setIndicatorWidth(DensityUtil.dpToPx(10), DensityUtil.dpToPx(10))
        }

        return viewBinding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (view != null) {
            val viewBinding = CellCapsuleBannerBinding.bind(view)
            banner = viewBinding.banner
            // The background is applied again on every bind; if getCurrentTheme() returns null,
            // the ?. skips the call and ivThemeBg keeps its previous image.
            AppThemeManager.getCurrentTheme()?.setCapsuleBannerBgImage(viewBinding.ivThemeBg)

            // Stops autoplay before swapping the data and restarts it only for two or more
            // entries. For example, 2 entries scroll, while 1 entry stays still.
            viewBinding.banner.stop()
            val adapter = viewBinding.banner.adapter
            if (adapter is BannerImageAdapter) {
                val bannerList = listener.bannerList
                adapter.setDatas(bannerList.toList())
                if (bannerList.size > 1) {
                    viewBinding.banner.start()
                }
            }
        }
    }

    override fun getExposeScope(section: Int, row: Int): ExposeScope = ExposeScope.COMPLETE

    override fun maxExposeCount(section: Int, row: Int): Int = 1

    override fun exposeDuration(section: Int, row: Int): Long = 1

    override fun stayDuration(section: Int, row: Int): Long = 1

    override fun onExposed(section: Int, row: Int, callbackCount: Int) {

    }

    /**
     * Restarts autoplay when the row comes back into view, using the same more-than-one rule as
     * updateView.
     */
    override fun onAppear(scope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int) {
        if (listener.bannerList.size > 1) {
            banner?.start()
        }
    }

    override fun onDisappear(scope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int) {
        banner?.stop()
    }
}
