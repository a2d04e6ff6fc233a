/*
 * Renders the hot-product ("burst") list as a cell in which each product gets its own section, so
 * that updateView reads the product by section index and the first section alone gets a spacer
 * header. The listener owns the list and the viewer's role, and receives exposure and countdown
 * callbacks. Each bind fills the images and texts, picks the commission and share wording by role,
 * and recolours the card when the product is sold out. For a pre-sale whose start time is still
 * ahead, it swaps the price details for a start-time label that the listener's countdown fills in.
 */
package burst.product

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.common.util.load
import app.common.util.setVisible
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.addStrikeThrough
import app.text.span.setTagText
import app.util2.isSameDay
import app.util2.isAfterNow
import app.view.cell.NiViewCell
import com.dianping.shield.entity.ExposeScope
import com.dianping.shield.entity.ScrollDirection
import com.dianping.shield.feature.CellMoveStatusInterface
import com.pellalix.nicommon.R
import com.pellalix.nicommon.databinding.CellBurstItemBinding
import com.pellalix.viewmodel.business.model.HotProductListModel

class BurstProductCell(context: Context, private val listener: BurstListener) :
    NiViewCell(context), CellMoveStatusInterface {

    /**
     * Callbacks through which the host supplies the product list and role, and is told when cards
     * show, hide or need a countdown.
     */
    interface BurstListener {
        fun getBurstList(): MutableList<HotProductListModel>
        fun isRoleNameB(): Boolean
        fun onAppear(position: Long)
        fun onDisappear(position: Long)

        fun startCountDown(position: Long, activityStartTime: AppCompatTextView, activityStartTimeStamper: Long, saleTimeStamper: Long)
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = CellBurstItemBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
        return binding.root
    }

    override fun updateView(view: View?, section: Int, row: Int, parent: ViewGroup?) {
        view?.let {
            val binding = CellBurstItemBinding.bind(it)

            // The product is looked up by section, not row, so the list must hold at least section
            // + 1 items whenever the framework binds this section.
            val data = listener.getBurstList()[section]

            binding.ivImage.load(
                data.imageUrl ?: "",
                radius = DensityUtil.dpToPxF(4f)
            )

            //判断是否是B角色，展示文案不同
            if (listener.isRoleNameB()) {

                binding.tvShare.text = "转发赚钱"

                // isDouble is parsed as a number, so a null or non-numeric value is treated the
                // same as not doubled.
                if (1 == data.isDouble?.toIntOrNull()) {
                    binding.tvCommission.visibility = View.GONE
                    // For example, a commissionPrice of 5 and a doubleCommissionAmount of 3 give
                    // "佣¥5+3".
                    binding.tvCommissionDouble.text = "佣¥${data.commissionPrice}+${data.doubleCommissionAmount}"

                    binding.flDoubleCommission.visibility = View.VISIBLE
                    binding.ivDoubleCommissionTag.visibility = View.VISIBLE

                } else {

                    //佣金
                    binding.tvCommission.text = "佣金¥${data.commissionPrice}"
                    // Views are recycled, so each branch sets the visibility of all three
                    // commission views explicitly, and state from a previous product cannot leak
                    // into this one.
                    binding.tvCommission.visibility = View.VISIBLE

                    binding.flDoubleCommission.visibility = View.GONE
                    binding.ivDoubleCommissionTag.visibility = View.GONE
                }
            } else {

                //马上抢
                binding.tvShare.text = "马上抢"

                binding.tvCommission.visibility = View.GONE
                binding.flDoubleCommission.visibility = View.GONE
                binding.ivDoubleCommissionTag.visibility = View.GONE
            }

            // The new-product prefix is added only when isSameDay holds for activityStartTime;
            // otherwise an empty string goes to setTagText.
            var newTag = ""

            val activityStartTime = data.activityStartTime

            if (activityStartTime.isSameDay()) {
                newTag = "newTag  "
            }

            var tag = ""
            // The marketing tag is padded with a space on each side, and a null or empty tag is
            // left out.
            if (!data.marketingTag.isNullOrEmpty()) {
                tag = " ${data.marketingTag} "
            }

            //设置标签
            setTagText(
                it.context,
                binding.tvTitle,
                newTag,
                tag,
                data.name
            )

            val subtitle = data.subtitle.orEmpty()
            binding.tvSubtitle.run {
                this.text = subtitle
                // The subtitle view is hidden when the subtitle is null or empty, so no blank line
                // remains.
                this.setVisible(subtitle.isNotEmpty())
            }
            //已抢
            binding.tvBuyNumber.text = "已抢${data.saleNum ?: ""}件"
            // A null price still shows the "¥" symbol, followed by nothing.
            binding.tvPrice.text = "¥${data.price ?: ""}"
            //原价
            binding.tvMarketPrice.run {
                this.text = "¥${data.markedPrice ?: ""}"
                // The strike-through is applied again on every bind, because the recycled view may
                // have been reset.
                this.addStrikeThrough()
            }

            binding.tvDiscount.text = "${data.discount ?: ""}折"

            // A saleStatus of "1" marks the product sold out: the overlay shows, the share button
            // becomes grey-filled with white text, and the price turns grey; any other value gives
            // the red-outlined button and dark price.
            if ("1" == data.saleStatus) {
                binding.flSellOut.visibility = View.VISIBLE
                binding.tvShare.shapeBuilder?.setSolidColor(ColorUtil.getColor(R.color.colorCCCCCC))?.setStrokeColor(android.R.color.transparent)
                    ?.into(binding.tvShare)
                binding.tvShare.setTextColor(ColorUtil.getColor(R.color.white))
                binding.tvPriceSymbol.setTextColor(ColorUtil.getColor(R.color.colorCCCCCC))
                binding.tvPrice.setTextColor(ColorUtil.getColor(R.color.colorCCCCCC))
            } else {
                binding.flSellOut.visibility = View.GONE
                binding.tvShare.shapeBuilder?.setSolidColor(android.R.color.transparent)?.setStrokeColor(ColorUtil.getColor(R.color.colorC82519))
                    ?.into(binding.tvShare)
                binding.tvShare.setTextColor(ColorUtil.getColor(R.color.colorC82519))
                binding.tvPriceSymbol.setTextColor(ColorUtil.getColor(R.color.color333333))
                binding.tvPrice.setTextColor(ColorUtil.getColor(R.color.color333333))
            }
            //预售且未到开始时间时显示开始时间，否则显示原价、折扣和已抢
            if ("1" == data.isPre && data.activityStartTime.isAfterNow()) {
                // Both conditions are needed: a pre-sale that has already started falls into the
                // else branch and shows the normal price details.
                binding.tvMarketPrice.visibility = View.GONE
                binding.tvDiscount.visibility = View.GONE
                binding.tvBuyNumber.visibility = View.GONE
                binding.tvStartTime.visibility = View.VISIBLE
            } else {
                binding.tvMarketPrice.visibility = View.VISIBLE
                binding.tvDiscount.visibility = View.VISIBLE
                binding.tvBuyNumber.visibility = View.VISIBLE
                binding.tvStartTime.visibility = View.GONE
            }
            // This runs on every bind, even when the start-time label is hidden. The position is
            // the same item id that is used for the appear and disappear callbacks, so the
            // listener can match the two. A missing or unparseable start time is passed as 0L, and
            // the sale timestamp is always 0.
            listener.startCountDown(
                position =  getItemId(section,row),
                activityStartTime = binding.tvStartTime, activityStartTimeStamper = data.activityStartTime?.toLongOrNull()
                    ?: 0L, 0)
        }
    }

    override fun getSectionCount(): Int {
        return listener.getBurstList().size
    }

    override fun onAppear(type: ExposeScope?, scroll: ScrollDirection?, section: Int, row: Int) {
        // Appearance is reported only at PX exposure scope.
        if (ExposeScope.PX == type) {
            listener.onAppear(getItemId(section,row))
        }
    }

    override fun onDisappear(type: ExposeScope?, scroll: ScrollDirection?, section: Int, row: Int) {
        // Disappearance is reported only at COMPLETE exposure scope, so the two callbacks use
        // different thresholds.
        if (ExposeScope.COMPLETE == type) {
            listener.onDisappear(getItemId(section,row))
        }
    }

    override fun onCreateHeaderView(parent: ViewGroup?, headerViewType: Int): View {
        // Only section 0 asks for a header (see hasHeaderForSection), so this single spacer sits
        // above the first product.
        return createHeaderView(10)
    }

    override fun hasHeaderForSection(section: Int): Boolean {
        return section == 0
    }

    override fun hasTopDividerForHeader(section: Int): Boolean {
        return false
    }

    override fun hasBottomDividerForHeader(section: Int): Boolean {
        return false
    }
}
