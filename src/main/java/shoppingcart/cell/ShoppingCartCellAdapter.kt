/*
 * Renders a shopping cart as a Shield cell list in which every entry of
 * CartActionListener.getCellList() becomes its own section with a single row. Each section's view
 * type is read from its model's shoppingCartUIStyle. onCreateView inflates the matching view
 * binding once, and updateView rebinds the recycled view with the model's texts, icons and click
 * handlers on every pass. The cell keeps no copy of the list, so the listener's list must stay the
 * same across the count, view type and bind calls of one layout pass. Clicks go through small
 * nested listener classes that forward the bound model to the CartActionListener, and PX-scope
 * appear and disappear events are forwarded by item id.
 */
package shoppingcart.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.load
import app.view.cell.NiViewCell
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import com.dianping.shield.entity.ExposeScope
import com.dianping.shield.entity.ScrollDirection
import com.dianping.shield.feature.CellExposedInterface
import com.dianping.shield.feature.CellMoveStatusInterface
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.CellShoppingCartBrandBinding
import com.pellalix.niplaceorder.databinding.CellShoppingCartDiscountBinding
import com.pellalix.niplaceorder.databinding.CellShoppingCartItemBinding
import com.pellalix.niplaceorder.databinding.CellShoppingCartLineMarginHorizontalBinding
import com.pellalix.niplaceorder.databinding.CellShoppingCartSpaceBinding
import com.pellalix.niplaceorder.databinding.CellShoppingInvalidItemBinding
import com.pellalix.niplaceorder.databinding.CellShoppingInvalidItemHeadBinding
import com.pellalix.niplaceorder.shoppingcart.adapter.ShoppingCartItemTagAdapter
import com.pellalix.viewmodel.business.model.BaseShoppingCartModelStyle
import com.pellalix.viewmodel.business.model.ShoppingCartBrandUIModel
import com.pellalix.viewmodel.business.model.ShoppingCartDiscountUIModel
import com.pellalix.viewmodel.business.model.ShoppingCartInvalidItemHead
import com.pellalix.viewmodel.business.model.ShoppingCartInvalidItemUIModel
import com.pellalix.viewmodel.business.model.ShoppingCartItemUIModel
import com.pellalix.viewmodel.business.model.ShoppingCartMarginHorizontalUIModel
import com.pellalix.viewmodel.business.model.ShoppingCartUIStyle
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration

/**
 * Holds no cart data of its own: the listener passed in supplies the cell list and receives every
 * user action raised by the bound views.
 */
class ShoppingCartCellAdapter(
    context: Context,
    private val listener: CartActionListener
)
    : NiViewCell(context), CellExposedInterface, CellMoveStatusInterface {

    /**
     * Callback contract to the screen that owns the cart; it provides the list to render and
     * handles every click, countdown start and exposure event coming from this cell.
     */
    interface CartActionListener {
        /**
         * Called from updateView each time a brand row binds, so it can arrive many times for the
         * same itemId and text view as rows scroll and rebind; the times are the brand model's
         * strings parsed to Long, or 0 when they cannot be parsed.
         */
        fun startCountDown(itemId: Long, view: AppCompatTextView, startTime: Long, endTime: Long)

        /**
         * Both receive the getItemId value for the section and row whose PX exposure began or
         * ended.
         */
        fun onAppear(itemId: Long)
        fun onDisappear(itemId: Long)

        fun onBrandClick(model: ShoppingCartBrandUIModel)
        fun onBrandSelect(model: ShoppingCartBrandUIModel)

        fun onItemClick(model: ShoppingCartItemUIModel)
        fun onItemSelect(model: ShoppingCartItemUIModel)
        fun onItemSubtract(model: ShoppingCartItemUIModel)
        fun onItemPlus(model: ShoppingCartItemUIModel)
        fun onItemDiscountButtonClick(model: ShoppingCartItemUIModel)

        fun onCouponDiscountButtonClick(model: ShoppingCartDiscountUIModel)

        fun onInvalidItemDelete(model: ShoppingCartInvalidItemHead)

        /**
         * Read on every call to getSectionCount, getViewType and updateView; a model's index in
         * this list is its section position.
         */
        fun getCellList(): List<BaseShoppingCartModelStyle>
    }

    /**
     * Every model fills one section, so the only row index any section has is 0.
     */
    override fun getRowCount(sectionPosition: Int): Int {
        return 1
    }

    /**
     * Seven matches the six named ShoppingCartUIStyle branches in onCreateView plus the space
     * layout used for any other value.
     */
    override fun getViewTypeCount(): Int {
        return 7
    }

    override fun getSectionCount(): Int {
        return listener.getCellList().size
    }

    /**
     * Indexes the list directly, so a section position past the end throws here, while updateView
     * uses getOrNull and simply skips the bind.
     */
    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
        return listener.getCellList()[sectionPosition].shoppingCartUIStyle.viewType
    }

    /**
     * No built-in divider is drawn for any row; visual separation can only come from the
     * line-margin and space rows the list itself contains.
     */
    override fun showDivider(sectionPosition: Int, rowPosition: Int): Boolean {
        return false
    }

    /**
     * Inflates without attaching to parent, since the list host attaches the returned root itself;
     * only setup that does not depend on a model happens here, the rest waits for updateView.
     */
    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val inflater = LayoutInflater.from(context)

        return when (viewType) {
            ShoppingCartUIStyle.TYPE_DISCOUNT.viewType -> {
                CellShoppingCartDiscountBinding.inflate(inflater, parent, false).root
            }

            ShoppingCartUIStyle.TYPE_BRAND.viewType -> {
                CellShoppingCartBrandBinding.inflate(inflater, parent, false).root
            }

            ShoppingCartUIStyle.TYPE_ITEM.viewType -> {
                // The horizontal tag list gets its layout manager, adapter and transparent spacing
                // once per created view, so each rebind only has to hand the existing adapter a
                // new list.
                CellShoppingCartItemBinding.inflate(inflater, parent, false).apply {
                    recyclerViewTag.run {
                        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        adapter = ShoppingCartItemTagAdapter()

                        // transparent 6dp gap between tags
                        addItemDecoration(
                            VerticalDividerItemDecoration.Builder(context)
                                .color(ColorUtil.getColor(android.R.color.transparent))
                                .size(DensityUtil.dpToPx(6))
                                .build()
                        )
                    }
                }.root
            }

            ShoppingCartUIStyle.TYPE_INVALID_ITEM_HEAD.viewType -> {
                CellShoppingInvalidItemHeadBinding.inflate(inflater, parent, false).root
            }

            ShoppingCartUIStyle.TYPE_INVALID_ITEM.viewType -> {
                CellShoppingInvalidItemBinding.inflate(inflater, parent, false).root
            }

            ShoppingCartUIStyle.TYPE_LINE_MARGIN_HORIZONTAL.viewType -> {
                CellShoppingCartLineMarginHorizontalBinding.inflate(inflater, parent, false).root
            }

            else -> {
                // Any view type not named above falls back to the space layout, which needs no
                // model data.
                CellShoppingCartSpaceBinding.inflate(inflater, parent, false).root
            }
        }
    }

    /**
     * Rebinds a created or recycled view for the model at sectionPosition. Branches set visibility
     * in both directions so that a recycled view keeps nothing from the model it showed before;
     * when the model is missing or its class does not match the view type, the view is left
     * untouched.
     */
    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (view == null) return

        // getOrNull turns a position beyond the current list into a silent no-op instead of a
        // crash.
        val model = listener.getCellList().getOrNull(sectionPosition)
        if (model != null) {
            when (getViewType(sectionPosition, rowPosition)) {
                ShoppingCartUIStyle.TYPE_DISCOUNT.viewType -> {
                    CellShoppingCartDiscountBinding.bind(view).apply {
                        if (model is ShoppingCartDiscountUIModel) {
                            tvDiscountTitle.text = model.discountTitle
                            tvDiscountContent.text = model.discountContent

                            // The button shows only with non-empty text outside delete mode;
                            // INVISIBLE rather than GONE keeps its layout space reserved when it
                            // hides.
                            if (model.discountButtonText.isNotEmpty() && !model.isDeleteStatus) {
                                btDiscount.text = model.discountButtonText
                                // A new listener is built on each bind and replaces the one left
                                // on this recycled button by the previous model.
                                btDiscount.setOnClickListener(DiscountClickListener(this, this@ShoppingCartCellAdapter, model))
                                btDiscount.visibility = View.VISIBLE
                            } else {
                                btDiscount.visibility = View.INVISIBLE
                            }
                        }
                    }
                }

                ShoppingCartUIStyle.TYPE_BRAND.viewType -> {
                    CellShoppingCartBrandBinding.bind(view).apply {
                        if (model is ShoppingCartBrandUIModel) {
                            root.setOnClickListener(BrandClickListener(this, this@ShoppingCartCellAdapter, model, sectionPosition, rowPosition))
                            // In delete mode only buyIsSelected picks between the selected and
                            // normal icons, so canSelected is ignored there; outside delete mode a
                            // brand that canSelected rejects gets the icon_select_nor_pre image
                            // whatever its selection state.
                            if (model.isDeleteStatus) {
                                if (model.buyIsSelected()) {
                                    ivSelect.setImageResource(R.drawable.icon_select_sel)
                                } else {
                                    ivSelect.setImageResource(R.drawable.icon_select_nor)
                                }
                            } else if (model.canSelected()) {
                                if (model.buyIsSelected()) {
                                    ivSelect.setImageResource(R.drawable.icon_select_sel)
                                } else {
                                    ivSelect.setImageResource(R.drawable.icon_select_nor)
                                }
                            } else {
                                ivSelect.setImageResource(R.drawable.icon_select_nor_pre)
                            }

                            // The icon has its own click listener, so a tap on it raises
                            // onBrandSelect while a tap elsewhere on the row raises onBrandClick.
                            ivSelect.setOnClickListener(BrandSelectListener(this, this@ShoppingCartCellAdapter, model, sectionPosition, rowPosition))

                            tvBrandName.text = model.brandName
                            // An empty activity tag hides the label with GONE so it takes no space
                            // in the row.
                            if (model.activityTag.isEmpty()) {
                                tvTag.visibility = View.GONE
                            } else {
                                tvTag.text = model.activityTag
                                tvTag.visibility = View.VISIBLE
                            }

                            // toLongOrNull maps empty or non-numeric time strings to 0, so for
                            // example an endTime of "" reaches startCountDown as 0 instead of
                            // throwing.
                            listener.startCountDown(getItemId(sectionPosition, rowPosition), tvCountDown, model.startTime.toLongOrNull() ?: 0, model.endTime.toLongOrNull() ?: 0)

                        }
                    }
                }

                ShoppingCartUIStyle.TYPE_ITEM.viewType -> {
                    CellShoppingCartItemBinding.bind(view).apply {
                        if (model is ShoppingCartItemUIModel) {
                            // Only the image opens the item; this branch puts no click handler on
                            // the row root.
                            ivItemImage.setOnClickListener(ItemClickListener(this, this@ShoppingCartCellAdapter, model))
                            // Same icon rule as the brand row: delete mode ignores canSelected,
                            // and normal mode shows icon_select_nor_pre for items that cannot be
                            // selected.
                            if (model.isDeleteStatus) {
                                if (model.buyIsSelected()) {
                                    ivSelect.setImageResource(R.drawable.icon_select_sel)
                                } else {
                                    ivSelect.setImageResource(R.drawable.icon_select_nor)
                                }
                            } else if (model.canSelected()) {
                                if (model.buyIsSelected()) {
                                    ivSelect.setImageResource(R.drawable.icon_select_sel)
                                } else {
                                    ivSelect.setImageResource(R.drawable.icon_select_nor)
                                }
                            } else {
                                ivSelect.setImageResource(R.drawable.icon_select_nor_pre)
                            }
                            ivSelect.setOnClickListener(ItemSelectListener(this, this@ShoppingCartCellAdapter, model))

                            ivItemImage.load(model.imageUrl)
                            tvItemName.text = model.itemName
                            tvItemSku.text = model.itemSku

                            // An empty tag list hides the row with GONE; otherwise the adapter
                            // created in onCreateView receives the new list.
                            if (model.itemTagList.isEmpty()) {
                                recyclerViewTag.visibility = View.GONE
                            } else {
                                (recyclerViewTag.adapter as? ShoppingCartItemTagAdapter)?.setList(model.itemTagList)
                                recyclerViewTag.visibility = View.VISIBLE
                            }

                            tvItemPrice.text = model.itemPrice

                            // Delete mode hides the minus and plus buttons and shows the count as
                            // plain text.
                            if (model.isDeleteStatus) {
                                btSubtract.visibility = View.GONE
                            } else {
                                // A count above 1 gets the black minus icon and 1 or less the gray
                                // one, so 2 shows black and 1 shows gray; the click handler is
                                // attached in both cases, leaving the decision at 1 to
                                // onItemSubtract.
                                if (model.itemCount > 1) {
                                    btSubtract.setImageResource(R.drawable.icon_subtract_black)
                                } else {
                                    btSubtract.setImageResource(R.drawable.icon_subtract_gray)
                                }
                                btSubtract.setOnClickListener(ItemSubtractListener(this, this@ShoppingCartCellAdapter, model))
                                btSubtract.visibility = View.VISIBLE
                            }

                            // shapeBuilder is nullable, and when it is null the background stays
                            // as it was and only the text changes; in delete mode a count of 3
                            // reads "x3" on a transparent fill, otherwise "3" on the colorF6F6F6
                            // fill.
                            if (model.isDeleteStatus) {
                                tvCount.shapeBuilder?.apply {
                                    setSolidColor(ColorUtil.getColor(android.R.color.transparent))
                                }?.into(tvCount)
                                tvCount.text = "x" + model.itemCount
                            } else {
                                tvCount.shapeBuilder?.apply {
                                    setSolidColor(ColorUtil.getColor(R.color.colorF6F6F6))
                                }?.into(tvCount)
                                tvCount.text = model.itemCount.toString()
                            }

                            if (model.isDeleteStatus) {
                                btPlus.visibility = View.GONE
                            } else {
                                btPlus.setOnClickListener(ItemPlusListener(this, this@ShoppingCartCellAdapter, model))
                                btPlus.visibility = View.VISIBLE
                            }

                            // The discount block needs a non-empty discount price outside delete
                            // mode; inside it, the button also needs its own text and otherwise
                            // hides with GONE.
                            if (model.itemDiscountPrice.isNotEmpty() && !model.isDeleteStatus) {
                                tvDiscountPrice.text = model.itemDiscountPrice

                                if (model.itemDiscountButtonText.isNotEmpty() && !model.isDeleteStatus) {
                                    btDiscount.text = model.itemDiscountButtonText
                                    btDiscount.setOnClickListener(ItemDiscountClickListener(this, this@ShoppingCartCellAdapter, model))
                                    btDiscount.visibility = View.VISIBLE
                                } else {
                                    btDiscount.visibility = View.GONE
                                }

                                layoutDiscount.visibility = View.VISIBLE
                            } else {
                                layoutDiscount.visibility = View.GONE
                            }
                        }
                    }
                }

                ShoppingCartUIStyle.TYPE_INVALID_ITEM_HEAD.viewType -> {
                    CellShoppingInvalidItemHeadBinding.bind(view).apply {
                        if (model is ShoppingCartInvalidItemHead) {
                            tvInvalidCount.text = model.invalidTitle
                            btDelete.text = model.invalidButtonText
                            btDelete.setOnClickListener(InvalidItemDeleteListener(this, this@ShoppingCartCellAdapter, model))
                        }
                    }
                }

                ShoppingCartUIStyle.TYPE_INVALID_ITEM.viewType -> {
                    CellShoppingInvalidItemBinding.bind(view).apply {
                        if (model is ShoppingCartInvalidItemUIModel) {
                            ivItemImage.load(model.imageUrl)
                            tvItemName.text = model.itemName
                            tvItemSku.text = model.itemSku
                            tvItemPrice.text = model.itemPrice
                            tvCount.text = model.itemCount.toString()
                        }
                    }
                }

                ShoppingCartUIStyle.TYPE_LINE_MARGIN_HORIZONTAL.viewType -> {
                    CellShoppingCartLineMarginHorizontalBinding.bind(view).apply {
                        if (model is ShoppingCartMarginHorizontalUIModel) {
                            (vLine.layoutParams as? FrameLayout.LayoutParams).apply {
                                this?.marginStart = DensityUtil.dpToPx(model.marginLeft)
                                this?.marginEnd = DensityUtil.dpToPx(model.marginRight)
                            }.let {
                                vLine.layoutParams = it
                            }

                        }
                    }
                }

                else -> {
                    // The space layout has nothing to fill, so the binding is made and dropped.
                    CellShoppingCartSpaceBinding.bind(view)
                }
            }
        }
    }

    /**
     * Exposure is tracked in pixel scope, the only scope that onAppear and onDisappear forward to
     * the listener.
     */
    override fun getExposeScope(section: Int, row: Int): ExposeScope {
        return ExposeScope.PX
    }

    /**
     * No minimum exposure time is asked for.
     */
    override fun exposeDuration(section: Int, row: Int): Long {
        return 0
    }

    /**
     * Exposure callbacks are not acted on; the cart reacts only to the appear and disappear events
     * below.
     */
    override fun onExposed(section: Int, row: Int, count: Int) {

    }

    /**
     * No per-row cap on the exposure count is set here.
     */
    override fun maxExposeCount(section: Int, row: Int): Int {
        return Int.MAX_VALUE
    }

    /**
     * onAppear and onDisappear are forwarded only for the PX scope. Other scope callbacks are
     * dropped.
     */
    override fun onAppear(scope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int) {
        if (scope == ExposeScope.PX) {
            listener.onAppear(getItemId(section, row))
        }
    }

    override fun stayDuration(section: Int, row: Int): Long {
        return 0
    }

    /**
     * Mirror of onAppear: only PX events reach the listener, keyed by the same getItemId value.
     */
    override fun onDisappear(scope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int) {
        if (scope == ExposeScope.PX) {
            listener.onDisappear(getItemId(section, row))
        }
    }

    /**
     * Each click listener is a nested class that keeps the adapter and the model from bind time
     * and forwards the tap to the CartActionListener; because it is nested inside the adapter, it
     * can reach the adapter's private listener.
     */
    class DiscountClickListener constructor(
        binding: CellShoppingCartDiscountBinding,
        private val adapter: ShoppingCartCellAdapter,
        private val model: BaseShoppingCartModelStyle
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The cast holds because updateView creates this listener only inside its is
            // ShoppingCartDiscountUIModel check; a listener built with another model type would
            // throw ClassCastException here.
            adapter.listener.onCouponDiscountButtonClick(model as ShoppingCartDiscountUIModel)
        }
    }

    /**
     * Keeps the model from the bind that created it; a later bind of the same view installs a new
     * listener rather than updating this one.
     */
    class BrandClickListener constructor(
        binding: CellShoppingCartBrandBinding,
        private val adapter: ShoppingCartCellAdapter,
        private val model: BaseShoppingCartModelStyle,
        sectionPosition: Int,
        rowPosition: Int
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            adapter.listener.onBrandClick(model as ShoppingCartBrandUIModel)
        }
    }

    /**
     * Attached only to the select icon, apart from the row-wide BrandClickListener.
     */
    class BrandSelectListener constructor(
        binding: CellShoppingCartBrandBinding,
        private val adapter: ShoppingCartCellAdapter,
        private val model: BaseShoppingCartModelStyle,
        sectionPosition: Int,
        rowPosition: Int
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            adapter.listener.onBrandSelect(model as ShoppingCartBrandUIModel)
        }
    }

    /**
     * Attached to the item image alone.
     */
    class ItemClickListener constructor(
        binding: CellShoppingCartItemBinding,
        private val adapter: ShoppingCartCellAdapter,
        private val model: BaseShoppingCartModelStyle
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            adapter.listener.onItemClick(model as ShoppingCartItemUIModel)
        }
    }

    class ItemSelectListener constructor(
        binding: CellShoppingCartItemBinding,
        private val adapter: ShoppingCartCellAdapter,
        private val model: BaseShoppingCartModelStyle
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            adapter.listener.onItemSelect(model as ShoppingCartItemUIModel)
        }
    }

    /**
     * Fires on every tap of the minus button, including when the count is 1 or less.
     */
    class ItemSubtractListener constructor(
        binding: CellShoppingCartItemBinding,
        private val adapter: ShoppingCartCellAdapter,
        private val model: BaseShoppingCartModelStyle
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            adapter.listener.onItemSubtract(model as ShoppingCartItemUIModel)
        }
    }

    /**
     * Installed only outside delete mode, since the plus button is hidden there.
     */
    class ItemPlusListener constructor(
        binding: CellShoppingCartItemBinding,
        private val adapter: ShoppingCartCellAdapter,
        private val model: BaseShoppingCartModelStyle
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            adapter.listener.onItemPlus(model as ShoppingCartItemUIModel)
        }
    }

    /**
     * Reachable only while both the discount block and its button are visible.
     */
    class ItemDiscountClickListener constructor(
        binding: CellShoppingCartItemBinding,
        private val adapter: ShoppingCartCellAdapter,
        private val model: BaseShoppingCartModelStyle
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            adapter.listener.onItemDiscountButtonClick(model as ShoppingCartItemUIModel)
        }
    }

    /**
     * Bound to the delete button of the invalid-items header; the header model is what reaches
     * onInvalidItemDelete.
     */
    class InvalidItemDeleteListener constructor(
        binding: CellShoppingInvalidItemHeadBinding,
        private val adapter: ShoppingCartCellAdapter,
        private val model: BaseShoppingCartModelStyle
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            adapter.listener.onInvalidItemDelete(model as ShoppingCartInvalidItemHead)
        }
    }
}
