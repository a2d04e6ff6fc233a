/*
 * Binds a floating list of mixed rows: two-product cards, a size-filter header, rows of size
 * buttons, a footer for more sizes or collapsing, a next-category link and an end row. The row
 * type comes from each model's type field through ViewTypeDelegate, and convert picks a binding by
 * that type. All user actions go out through ItemActionListener. The chosen size is never stored
 * here: it is read from the listener each time a row binds, so the host must call it back and
 * refresh the rows after a change.
 */
package com.pellalix.niItem.brand_domain.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup

import androidx.core.view.children
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.allen.library.shape.ShapeButton
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niItem.common.widget.setItemNameStyle
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemBrandFloatNextCategoryBinding
import com.pellalix.niitem.databinding.ItemBrandFloatSkuFooterBinding
import com.pellalix.niitem.databinding.ItemBrandFloatSkuHeaderBinding
import com.pellalix.niitem.databinding.ItemBrandFloatSkuItemBinding
import com.pellalix.niitem.databinding.ItemFloatItemsBinding
import com.pellalix.niitem.databinding.LayoutFloatItemBinding
import com.pellalix.viewmodel.business.bean.DelegateBrandMultiFloatModel
import com.pellalix.viewmodel.business.model.BrandVenueAllAttr
import com.pellalix.viewmodel.business.model.BrandVenueHotGood

import app.common.util.load
import app.common.util.setVisible
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.setDrawableTop
import app.placeorder.colors.setTextIfNotEmpty
import app.placeorder.colors.setDrawableNull
import app.util2.isOne

import me.gujun.android.span.span
import app.util2.isPositive

/**
 * Starts with no data; rows arrive through the base adapter's data methods, and the listener must
 * exist for the whole life of the adapter.
 */
class FloatItemAdapter(val listener: ItemActionListener) : BaseDelegateMultiAdapter<DelegateBrandMultiFloatModel, BaseViewHolder>(null) {

    init {
        setMultiTypeDelegate(ViewTypeDelegate())
        // Each number matches a type value the models carry and a branch in convert; type 5 has no
        // branch, so its rows are only inflated and never bound.
        getMultiTypeDelegate()?.run {
            addItemType(0, R.layout.item_float_items)
            addItemType(1, R.layout.item_brand_float_sku_header)
            addItemType(2, R.layout.item_brand_float_sku_item)
            addItemType(3, R.layout.item_brand_float_sku_footer)
            addItemType(4, R.layout.item_brand_float_next_category)
            addItemType(5, R.layout.view_no_more_data)
            addItemType(5, R.layout.item_brand_float_no_more)
        }
    }


    /**
     * The type is read straight from the model at the given position, so every model's type must
     * be one of the registered numbers.
     */
    class ViewTypeDelegate : BaseMultiTypeDelegate<DelegateBrandMultiFloatModel>() {
        override fun getItemType(data: List<DelegateBrandMultiFloatModel>, position: Int): Int =
            data[position].type
    }


    /**
     * Apart from the click callbacks, getSelectedAttr and isRoleNameB are read while binding, so
     * their answers decide what rows show.
     */
    interface ItemActionListener {

        fun onItemClick(product: BrandVenueHotGood)
        fun onProductForward(product: BrandVenueHotGood)
        fun onSkuHeaderClick()
        fun getSelectedAttr(): BrandVenueAllAttr?
        fun onSkuSelected(attr: BrandVenueAllAttr?)
        fun onMoreSizesClick()
        fun onCollapseClick()
        fun isRoleNameB(): Boolean
        fun onNextCategoryClick()

    }

    override fun convert(holder: BaseViewHolder, item: DelegateBrandMultiFloatModel) {
        when (holder.itemViewType) {
            1 -> {
                //尺码大标题
                val binding = ItemBrandFloatSkuHeaderBinding.bind(holder.itemView)
                // With no size chosen the text reads "no size chosen yet, tap to expand";
                // otherwise the label is grey, then "name(count items)" in darker text, e.g.
                // "M(12款)".
                binding.tvSelected.text = if (listener.getSelectedAttr() == null) {
                    "尚未选择尺码，点击展开选择"
                } else {
                    val name = listener.getSelectedAttr()?.name ?: ""
                    val count = listener.getSelectedAttr()?.count ?: ""
                    span {
                        span("已选择尺码：") {
                            textColor = ColorUtil.getColor(R.color.color666666)
                        }
                        span("$name(${count}款)") {
                            textColor = ColorUtil.getColor(R.color.color333333)
                        }
                    }
                }

                binding.llSkuHeader.setOnClickListener { listener.onSkuHeaderClick() }
            }
            // Each card row holds a pair of products; the pair must be set for type 0, and a null
            // second half leaves the right slot blank.
            0 -> {
                val product = item.productPair!!
                val binding = ItemFloatItemsBinding.bind(holder.itemView)
                val layoutLeft = binding.layoutLeft
                bindItemView(layoutLeft, product.first)
                val layoutRight = binding.layoutRight
                bindItemView(layoutRight, product.second)
            }
            3 -> {
                //底部按钮区
                val binding = ItemBrandFloatSkuFooterBinding.bind(holder.itemView)
                // Mode 0 hides the more button, 1 shows "view more sizes" with an expand icon, 2
                // shows "collapse"; any other value leaves the button as its last binding left it.
                val mode = item.showLinesModes
                when (mode) {
                    0 -> {
                        binding.btnMore.setVisible(false)
                        binding.btnMore.text = ""
                        binding.btnMore.setDrawableNull()
                    }
                    1 -> {
                        binding.btnMore.setVisible(true)
                        binding.btnMore.text = "查看更多尺码"
                        binding.btnMore.setDrawableTop(R.drawable.icon_ppzy_zk_gray)
                    }
                    2 -> {
                        binding.btnMore.setVisible(true)
                        binding.btnMore.text = "收起"
                        binding.btnMore.setDrawableTop(R.drawable.icon_ppzy_yc)
                    }
                }
                // The collapse button gets its click handler in every mode, whatever the more
                // button shows.
                binding.btnCollapse.setOnClickListener { listener.onCollapseClick() }
                binding.btnMore.setOnClickListener { listener.onMoreSizesClick() }
            }
            2 -> {
                val skuList = item.skuRow
                val binding = ItemBrandFloatSkuItemBinding.bind(holder.itemView)
                bindSkuRow(binding, skuList)
            }
            4 -> {
                val binding = ItemBrandFloatNextCategoryBinding.bind(holder.itemView)
                binding.llNextCategory.setOnClickListener { listener.onNextCategoryClick() }
            }
        }
    }

    /**
     * Makes one pill-shaped size button, 28dp tall with 15dp corners and a white fill; the shape
     * is only applied once into() runs on the builder.
     */
    fun createSkuButton(): ShapeButton {
        return ShapeButton(context).apply {
            setTextColor(ColorUtil.getColor(R.color.color333333))
            setPadding(DensityUtil.dpToPx(15), 0, DensityUtil.dpToPx(15), 0)
            textSize = 13f
            gravity = Gravity.CENTER
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            shapeBuilder?.run {
                setSolidColor(ColorUtil.getColor(R.color.white))
                setSizeHeight(DensityUtil.dpToPx(28))
                setCornersRadius(DensityUtil.dpToPxF(15f))
                setShapeType(0)
                into(this@apply)
            }
        }
    }

    /**
     * Reuses the row's child buttons by index and adds only the buttons it lacks, so a recycled
     * row never loses views.
     */
    fun bindSkuRow(binding: ItemBrandFloatSkuItemBinding, skuList: List<BrandVenueAllAttr>?) {
        // With a null or empty list the method returns before hiding anything, so the row keeps
        // whatever its last binding showed.
        if (skuList.isNullOrEmpty()) {
            return
        }
        val childCount = binding.root.childCount
        //先把所有的隐藏，然后再检查是否有足够的显示
        binding.root.children.forEach { it.setVisible(false) }
        // Example: a row with 3 buttons given 5 sizes adds 2 hidden buttons; given 2 sizes it adds
        // none, and the third button stays hidden.
        if (skuList.size > childCount) {
            //addView
            val subCount = skuList.size - childCount
            repeat(subCount) {
                val button = createSkuButton()
                button.isVisible = false
                binding.root.addView(
                    button, ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        marginStart = DensityUtil.dpToPx(5)
                        marginEnd = DensityUtil.dpToPx(5)
                    }
                )
            }
        }
        // Every child of the root is cast to ShapeButton, so the row layout must hold only such
        // buttons.
        skuList.forEachIndexed { index, attr ->
            val skuButton = binding.root.getChildAt(index) as ShapeButton
            // Sizes are matched by name only, so two sizes with the same name both appear
            // selected.
            if (attr.name == listener.getSelectedAttr()?.name) {
                // The selected size shows in red on a pale red fill; the fill must be set again in
                // both branches because recycled buttons keep their last look.
                skuButton.text = "${attr.name ?: ""}(${attr.count ?: ""}款)"
                skuButton.setTextColor(ColorUtil.getColor(R.color.colorC82519))
                skuButton.shapeBuilder?.setSolidColor(ColorUtil.getColor(R.color.colorFFEDEC))?.into(skuButton)
            } else {
                skuButton.text = span {
                    span(attr.name ?: "") {
                        textColor = ColorUtil.getColor(R.color.color666666)
                    }
                    span("(${attr.count ?: ""}款)") {
                        textColor = ColorUtil.getColor(R.color.color333333)
                    }
                }
                skuButton.shapeBuilder?.setSolidColor(Color.WHITE)?.into(skuButton)
            }
            // Tapping the selected size passes null so it is cleared; tapping any other size
            // selects it.
            skuButton.setOnClickListener {
                if (attr.name == listener.getSelectedAttr()?.name) {
                    listener.onSkuSelected(null)
                } else {
                    listener.onSkuSelected(attr)
                }
            }
            skuButton.isVisible = true
        }
    }

    /**
     * Binds one half of a two-card row; the view is reused, so every part that differs between
     * products is set in both branches.
     */
    fun bindItemView(itemView: LayoutFloatItemBinding, product: BrandVenueHotGood?) {
        // Invisible rather than gone keeps the empty half's space, so a single product still fills
        // only the left column.
        if (product == null) {
            itemView.root.isInvisible = true
            return
        } else {
            itemView.root.isInvisible = false
        }
        itemView.ivItem.load(
            product.goodsimg,
            topLeft = DensityUtil.dpToPxF(5f),
            topRight = DensityUtil.dpToPxF(5f),
            resizeWidth = 400
        )
        //材质标签
        itemView.tvMaterial.setTextIfNotEmpty(product.materialQuality ?: "")
        ///设置商品名称，包含促销标签及活动折扣标签
        val (promos, goodsName) = run {
            product.run {
                val promos = if (itemDiscountModel.isItemDiscount) itemDiscountModel.discount
                    ?: "" else ""
                val name = goodsName ?: ""

                promos to name
            }
        }
        setItemNameStyle(context, itemView.tvItemName, false, promos, goodsName)
        //设置商品价格
        val priceSpan = span {
            span("¥") {
                textSize = DensityUtil.spToPx(13)
                textColor = ColorUtil.getColor(R.color.color333333)
            }
            span(product.price ?: "") {
                textSize = DensityUtil.spToPx(18)
                textColor = ColorUtil.getColor(R.color.color333333)
            }
            span(" ") {}
            span("¥${product.markedPrice ?: ""}") {
                textSize = DensityUtil.spToPx(10)
                textColor = ColorUtil.getColor(R.color.color999999)
                textDecorationLine = "line-through"
            }
        }
        priceSpan.build()
        itemView.tvPrice.text = priceSpan

        ///售罄标签
        if (product.productNum.isPositive()) itemView.flSellOut.isVisible =
            false else itemView.flSellOut.isVisible = true

        //分销角色是B的情况下，显示佣金
        if (listener.isRoleNameB()) {
            // The flag and both labels go to the commission view, the second label holding the
            // base amount plus the double amount, e.g. "佣 ¥ 10+5".
            val isDoubleCommission = product.isDouble.isOne()
            itemView.viewCommission.run {
                showCommission(
                    isDoubleCommission,
                    "佣金 ¥ ${product.commissionAmount}",
                    "佣 ¥ ${product.commissionAmount}+${product.doubleCommissionAmount}"
                )
                setVisible(true)
            }
            // The double-commission tag only shows for this role and only when isDouble reads as
            // one.
            itemView.ivDoubleCommissionTag.setVisible(isDoubleCommission)
        } else {
            itemView.viewCommission.setVisible(false)
            itemView.ivDoubleCommissionTag.setVisible(false)
        }

        // Sharing only works while the product is in stock; for a sold-out item the tap does
        // nothing.
        if (listener.isRoleNameB()) {
            itemView.ivForward.setOnClickListener {
                if (product.productNum.isPositive()) {
                    listener.onProductForward(product)
                }
            }
            itemView.ivForward.isVisible = true
        } else {
            // Invisible rather than gone keeps the icon's space, so the card layout stays the same
            // for every role.
            itemView.ivForward.isInvisible = true
        }

        //item的点击事件
        itemView.root.setOnClickListener {
            listener.onItemClick(product)
        }

    }

}
