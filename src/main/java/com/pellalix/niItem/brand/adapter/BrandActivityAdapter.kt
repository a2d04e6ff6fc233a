/*
 * Builds and binds a two-level brand wall list for a RecyclerView, where each brand is a parent
 * row and each of its aggregates can follow as a child row. A caller passes `BrandWallModel`
 * objects to `buildItemList`, which flattens them into `DelegateMultiBrandWallModel` rows; child
 * rows are emitted only for brands whose `unfold` flag is set. `convert` dispatches each row by
 * view type to `convertMainVenue` or `convertBranchVenue`, which set margins, badges, a horizontal
 * tag strip and time text. Tapping the expand text on a parent row calls `toggleUnfold`, which
 * flips `unfold` on the shared model object and rebuilds the whole list. `showDoubleTag` is read
 * at bind time, so a change shows only on rows bound afterwards.
 */
package com.pellalix.niItem.brand.adapter

import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niItem.common.adapter.ItemActivityTagAdapter
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemBrandWallBranchVenuesBinding
import com.pellalix.niitem.databinding.ItemBrandWallMainVenueBinding
import com.pellalix.viewmodel.business.model.BrandWallAggregate
import com.pellalix.viewmodel.business.model.BrandWallModel
import com.pellalix.viewmodel.business.model.DelegateMultiBrandWallModel
import com.pellalix.viewmodel.business.model.VMActivityTag
import com.evdalin.common.utils.getMoreThan10CountDownStyle
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import app.common.util.loadRounderStroke
import app.util.countDown
import app.placeorder.colors.formatTwoDigits
import app.placeorder.colors.setDrawableRight
import app.util2.isZero
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.dp
import app.util2.isOneFifth
import app.util2.toOne
import app.util2.check
import app.util2.isOneThird
import app.util2.isOne
import app.util2.isOneAlt

/**
 * 品牌墙适配器
 */
class BrandActivityAdapter : BaseDelegateMultiAdapter<DelegateMultiBrandWallModel, BaseViewHolder>(null){
    /**
     * View-type values stored in each row's `type` field; `init` maps each one to its layout, so a
     * row carrying any other value has no registered layout.
     */
    companion object{
        //总店
        private const val TYPE_PARENT = 0
        //分店
        private const val TYPE_CHILD = 1
    }

    //是否显示双倍
    var showDoubleTag = false

    /**
     * The type delegate must be set before `addItemType` is called on it, because
     * `getMultiTypeDelegate()` returns that same delegate and the safe calls would otherwise skip
     * both registrations.
     */
    init {
        //按条目的type区分总店、分店布局
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<DelegateMultiBrandWallModel>() {
            override fun getItemType(data: List<DelegateMultiBrandWallModel>, position: Int): Int {
                // The view type comes straight from the row model, so the rows built in
                // `buildItemList` decide which layout each position inflates.
                return data[position].type
            }
        })
        getMultiTypeDelegate()
            ?.addItemType(TYPE_PARENT, R.layout.item_brand_wall_main_venue)
            ?.addItemType(TYPE_CHILD, R.layout.item_brand_wall_branch_venues)
    }

    /**
     * Flattens brands into adapter rows in display order: each brand's parent row, followed
     * directly by its aggregates when unfolded.
     */
    fun buildItemList(list: List<BrandWallModel>) {
        val result = mutableListOf<DelegateMultiBrandWallModel>()
        for (brand in list) {
            // A parent row is always added, even for a folded brand or one with no aggregates;
            // parent rows carry no aggregate and false for both edge flags.
            result.add(DelegateMultiBrandWallModel(TYPE_PARENT, brand, null, false, false))
            // Folded brands stop here, so their aggregates produce no child rows until
            // `toggleUnfold` flips the flag.
            if (!brand.unfold) continue
            val aggregateList = brand.aggregateList ?: emptyList()
            //当前聚合是否为折叠的第一个子项
            var brandWallAggregateStart: Boolean
            //当前聚合是否为折叠的最后一个子项
            var brandWallAggregateEnd: Boolean
            // For three aggregates the flags are (true, false), (false, false), (false, true); a
            // single aggregate gets (true, true), which `convertBranchVenue` uses to pick its
            // margins and divider.
            aggregateList.forEachIndexed { index, aggregate ->
                brandWallAggregateStart = index == 0
                brandWallAggregateEnd = index == aggregateList.size - 1
                result.add(
                    DelegateMultiBrandWallModel(
                        TYPE_CHILD,
                        brand,
                        aggregate,
                        brandWallAggregateStart,
                        brandWallAggregateEnd
                    )
                )
            }
        }
        // Replaces the adapter's entire data set, so every row position shifts whenever a brand is
        // folded or unfolded.
        setList(result)
    }

    /**
     * 展开、收起
     */
    fun toggleUnfold(position: Int, items: List<DelegateMultiBrandWallModel>) {
        // `position` must index a parent row in `items`; the brand is identified by the pair of
        // activity id and aggregate id, with null ids treated as empty strings.
        val parentItem = items[position].brandWallModel
        //点击的品牌的唯一标识
        val parentId = parentItem.activityId ?: ""
        val parentAggregate = parentItem.activityAggregateId ?: ""
        val brandWallList = mutableListOf<BrandWallModel>()
        for (item in items) {
            val brandWallModel = item.brandWallModel
            // Child rows are skipped because `buildItemList` regenerates them from each brand's
            // `unfold` flag; only the parent rows are kept, in their current order.
            if (item.type != TYPE_PARENT) {
                continue
            }
            //当前品牌的唯一标识
            val currentId = brandWallModel.activityId ?: ""
            //当前聚合集合唯一标识
            val currentAggregate = brandWallModel.activityAggregateId ?: ""
            // Both ids must match, so two brands sharing an activity id but holding different
            // aggregate ids toggle independently.
            if (parentId == currentId && parentAggregate == currentAggregate) {
                // The flag is flipped on the model object itself, so the caller's `BrandWallModel`
                // instances keep the new state after the rebuild.
                brandWallModel.unfold = !brandWallModel.unfold
                brandWallList.add(brandWallModel)
            } else {
                brandWallList.add(brandWallModel)
            }
        }
        // Rebuilding from the parent list adds or drops that brand's child rows and leaves every
        // other brand's expansion unchanged.
        buildItemList(brandWallList)
    }

    override fun convert(holder: BaseViewHolder, item: DelegateMultiBrandWallModel) {
        when (holder.itemViewType) {
            TYPE_PARENT -> convertMainVenue(holder, item.brandWallModel)
            TYPE_CHILD -> {
                // A child row without an aggregate is left unbound, keeping whatever content its
                // recycled view last showed.
                val aggregate = item.brandWallAggregate ?: return
                convertBranchVenue(holder, item, aggregate)
            }
        }
    }

    /**
     * 分店
     */
    fun convertBranchVenue(
        holder: BaseViewHolder,
        item: DelegateMultiBrandWallModel,
        aggregate: BrandWallAggregate
    ) {
        val binding = ItemBrandWallBranchVenuesBinding.bind(holder.itemView)
        val clBranchVenue = binding.clBranchVenue

        // Margins are written on every bind because holders are recycled between edge and middle
        // positions. A lone aggregate gets 10dp above and below; a first child gets 10dp above and
        // 3dp below; a last child gets 3dp above and 10dp below; a middle child gets 3dp on both
        // sides, so adjacent children sit 6dp apart.
        val layoutParams = (clBranchVenue.layoutParams as ConstraintLayout.LayoutParams)
        if (item.brandWallAggregateStart) {
            //当前品牌展开的第一个子项
            layoutParams.topMargin = 10.dp
            layoutParams.bottomMargin = if (item.brandWallAggregateEnd) 10.dp else 3.dp
        } else if (item.brandWallAggregateEnd) {
            //当前品牌展开的最后一个子项
            layoutParams.topMargin = 3.dp
            layoutParams.bottomMargin = 10.dp
        } else {
            //当前品牌展开的非第一个,非最后一个子项
            layoutParams.topMargin = 3.dp
            layoutParams.bottomMargin = 3.dp
        }
        clBranchVenue.layoutParams = layoutParams

        if(item.brandWallAggregateEnd){
            // INVISIBLE rather than GONE hides the line on the last child while keeping its space
            // in the layout.
            binding.vLine12.visibility = View.INVISIBLE
        }else{
            binding.vLine12.visibility = View.VISIBLE
        }

        binding.tvBrandName.text = aggregate.name ?: ""
        val listTag = mutableListOf<VMActivityTag>()
        // These three branches are exclusive, so at most one of the double, 主打 or 热销 tags appears;
        // the double tag needs both the adapter-wide `showDoubleTag` switch and the aggregate's
        // own flag.
        if (showDoubleTag && aggregate.isDouble.isOne()){
            //双倍
            listTag.add(VMActivityTag(1, R.drawable.icon_sy_yjfb))
        }else if (aggregate.isRecommend.isOneAlt()) {
            //主打
            listTag.add(VMActivityTag(0, "主打"))
        } else if (aggregate.hotSale.check()) {
            //热销
            listTag.add(VMActivityTag(0, "热销"))
        }
        //营销tag
        val marketingTag = aggregate.marketingTag
        if (!marketingTag.isNullOrEmpty()) {
            listTag.add(VMActivityTag(0, marketingTag))
        }

        //优惠券信息
        if (!aggregate.couponInfo?.fullAmount.isNullOrEmpty()
            && (!aggregate.couponInfo?.amount.isNullOrEmpty())
        ) {
            // With `fullAmount` "100" and `amount` "20" the tag text is "100减20"; it is added only
            // when both values are non-empty.
            listTag.add(VMActivityTag(0, "${aggregate.couponInfo?.fullAmount ?: ""}减${aggregate.couponInfo?.amount ?: ""}"))
        }

        //品牌库铺货款数
        aggregate.productNum?.let {
            // `?:` binds tighter than `>`, so an unparsable count counts as 0: "12" adds "12款",
            // while "abc" or "0" adds nothing.
            if (it.toIntOrNull() ?: 0 > 0) {
                listTag.add(VMActivityTag(0, it + "款"))
            }
        }

        val adapter = ItemActivityTagAdapter()
        // Touches on the tag strip are passed to the row view and its result is returned, so
        // pressing on the tags acts like pressing on the row itself.
        binding.recyclerViewTag.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return holder.itemView.onTouchEvent(event)
            }
        })
        binding.recyclerViewTag.apply {
            setAdapter(adapter)
            layoutManager = LinearLayoutManager(this@BrandActivityAdapter.context, RecyclerView.HORIZONTAL, false)
            // Recycled views keep their decorations, so without this count check every rebind
            // would stack another 4dp spacer between tags.
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    VerticalDividerItemDecoration.Builder(this@BrandActivityAdapter.context)
                        .colorResId(android.R.color.transparent)
                        .size(4.dp)
                        .build()
                )
            }
        }
        adapter.setList(listTag)

        //活动时间
        val startTimeLong = aggregate.startTime?.toLongOrNull() ?: 0L
        val endTimeLong = aggregate.endTime?.toLongOrNull() ?: 0L
        // Missing or unparsable times become 0 before being passed to `countDown`.
        val countDown = countDown(startTimeLong, endTimeLong)
        binding.tvBrandTime.apply {
            // The day count picks the format: 0 shows hours and minutes, 10 or more uses the
            // shared long-countdown style, and any other value, such as 3, shows days and hours.
            if(countDown.day == 0){
                text = countDown.desc+countDown.hour.formatTwoDigits()+"时"+countDown.minute.formatTwoDigits()+"分"
            }
            else if (countDown.day>=10){
                text = getMoreThan10CountDownStyle(countDown)
            }else{
                text = countDown.desc+countDown.day.formatTwoDigits()+"天"+countDown.hour.formatTwoDigits()+"时"
            }
        }
    }

    /**
     * 总店
     */
    fun convertMainVenue(holder: BaseViewHolder, b: BrandWallModel) {
        val binding = ItemBrandWallMainVenueBinding.bind(holder.itemView)
        val mainVenueVGroup = binding.root

        // A folded parent gets 10dp below; an unfolded one gets none, so its first child row, with
        // its own 10dp top margin, supplies the gap.
        val layoutParams = mainVenueVGroup.layoutParams as RecyclerView.LayoutParams
        layoutParams.topMargin = 10.dp
        if (b.unfold) {
            layoutParams.bottomMargin = 0
        } else {
            layoutParams.bottomMargin = 10.dp
        }
        mainVenueVGroup.layoutParams = layoutParams

        val aggregateList = b.aggregateList ?: emptyList()

        //品牌logo
        val brandLogo = binding.ivBrandLogo
        brandLogo.loadRounderStroke(
            b.logoUrl,
            DensityUtil.dpToPxF(5f),
            ColorUtil.getColor(R.color.colorE4E4E4),
            1.0f
        )
        //品牌标签
        if (b.isVp.isOneFifth()) {
            // The badge checks run in order and the first match wins, so a brand meeting several
            // conditions shows only one badge.
            binding.ivBrandTag.setBackgroundResource(R.drawable.icon_activity_wpzg)
            binding.ivBrandTag.visibility = View.VISIBLE
        } else if (b.isHaitao.toOne()) {
            binding.ivBrandTag.setBackgroundResource(R.drawable.icon_activity_gj)
            binding.ivBrandTag.visibility = View.VISIBLE
        } else if (b.isShouFa.isOneThird()) {
            binding.ivBrandTag.setBackgroundResource(R.drawable.icon_activity_sf)
            binding.ivBrandTag.visibility = View.VISIBLE
        } else {
            // Clearing the background and hiding the view prevents a recycled holder from keeping
            // the badge of a previously bound brand.
            binding.ivBrandTag.setBackgroundResource(0)
            binding.ivBrandTag.visibility = View.GONE
        }

        //上下柜标签
        if ((b.isExcluded?.toInt() ?: 0).isZero()) {
            // INVISIBLE keeps the shelves tag's space, so the surrounding layout stays in place
            // whether or not the tag shows.
            binding.ivShelvesTag.visibility = View.INVISIBLE
        } else {
            binding.ivShelvesTag.visibility = View.VISIBLE
        }
        //品牌类型
        when (b.brandTag?.type ?: "") {
            "4" -> {
                binding.ivBrandType.setBackgroundResource(R.drawable.icon_pic_gjdp)
            }
            "5" -> {
                binding.ivBrandType.setBackgroundResource(R.drawable.icon_pic_zgdp)
            }
            "6" -> {
                binding.ivBrandType.setBackgroundResource(R.drawable.icon_pic_xsdp)
            }
            else -> {
                // Any other type value, including a missing tag, clears the background so a
                // recycled view does not keep an old image.
                binding.ivBrandType.setBackgroundResource(0)
            }
        }

        //此处有聚合、无聚合分两种展示情况

        if (aggregateList.isEmpty()) {
            //无聚合（品牌名、活动时间和品牌类型、品牌标签、上下柜）
            binding.ivBrandDay.visibility = View.GONE
            // With no aggregates the row shows `name` and a live countdown, formatted by the same
            // day-count rules as the branch rows.
            binding.tvBrandName.text = b.name ?: ""
            val startTimeLong = b.startTime?.toLongOrNull() ?: 0L
            val endTimeLong = b.endTime?.toLongOrNull() ?: 0L
            val countDown = countDown(startTimeLong, endTimeLong)
            binding.tvBrandTime.apply {
                if(countDown.day == 0){
                    text = countDown.desc+countDown.hour.formatTwoDigits()+"时"+countDown.minute.formatTwoDigits()+"分"
                }
                else if (countDown.day>=10){
                    text = getMoreThan10CountDownStyle(countDown)
                }else{
                    text = countDown.desc+countDown.day.formatTwoDigits()+"天"+countDown.hour.formatTwoDigits()+"时"
                }
            }
            // With no aggregates there is nothing to expand, so the toggle is hidden.
            binding.tvExpand.visibility = View.GONE //无聚合 不显示展开示意
        } else {
            //有聚合（品牌名、多场次信息、品牌类型、品牌标签、上下柜）
            binding.ivBrandDay.visibility = View.VISIBLE
            //品牌名
            binding.tvBrandName.text = b.brandName ?: ""
            //时间
            binding.tvBrandTime.text = b.segmentTitle ?: ""

            //展开、缩起
            if (b.unfold) {
                binding.tvExpand.text = "收起"
                binding.tvExpand.setDrawableRight(R.drawable.icon_brand_wall_sq)
            } else {
                binding.tvExpand.text = "展开"
                binding.tvExpand.setDrawableRight(R.drawable.icon_brand_wall_zk)
            }
            binding.tvExpand.visibility = View.VISIBLE
            binding.tvExpand.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // `layoutPosition` is read when the click happens, not at bind time, so it
                    // still points at this parent row after earlier rebuilds have shifted
                    // positions; `data` is the adapter's current row list.
                    toggleUnfold(holder.layoutPosition, data)
                }
            })
        }

        val list = mutableListOf<VMActivityTag>()
        if (showDoubleTag && b.isDouble.isOne()){
            //双倍
            list.add(VMActivityTag(1, R.drawable.icon_sy_yjfb))
        }else if (b.isRecommend.isOneAlt()) {
            //主打
            list.add(VMActivityTag(0, "主打"))
        } else if (b.hotSale.check()) {
            //热销
            list.add(VMActivityTag(0, "热销"))
        }

        //营销tag
        val marketingTag = b.marketingTag
        if (!marketingTag.isNullOrEmpty()) {
            list.add(VMActivityTag(0, marketingTag))
        }

        // Rows without aggregates show the coupon and product-count tags, while rows with
        // aggregates use `tagList` instead and never show the product count.
        if (aggregateList.isEmpty()) {
            //优惠券信息
            if (!b.couponInfo?.fullAmount.isNullOrEmpty()
                && (!b.couponInfo?.amount.isNullOrEmpty())
            ) {
                list.add(VMActivityTag(0, "${b.couponInfo?.fullAmount ?: ""}减${b.couponInfo?.amount ?: ""}"))
            }

            //品牌库铺货款数
            b.productNum?.let {
                if (it.toIntOrNull() ?: 0 > 0) {
                    list.add(VMActivityTag(0, it + "款"))
                }
            }
        }else{//有聚合，显示聚合tagList
            // A non-empty `tagList` replaces the coupon tag entirely, and each string becomes its
            // own text tag in list order.
            val tagList = b.tagList ?: emptyList()
            if (tagList.isNotEmpty()) {
                tagList.forEach {
                    list.add(VMActivityTag(0, it))
                }
            } else {
                //优惠券信息
                if (!b.couponInfo?.fullAmount.isNullOrEmpty()
                    && (!b.couponInfo?.amount.isNullOrEmpty())
                ) {
                    list.add(VMActivityTag(0, "${b.couponInfo?.fullAmount ?: ""}减${b.couponInfo?.amount ?: ""}"))
                }
            }
        }

        // A new tag adapter and layout manager are attached on every bind, so the strip never
        // keeps tags from a previously bound brand.
        val adapter = ItemActivityTagAdapter()
        binding.recyclerViewTag.apply {
            setAdapter(adapter)
            layoutManager = LinearLayoutManager(this@BrandActivityAdapter.context, RecyclerView.HORIZONTAL, false)
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    VerticalDividerItemDecoration.Builder(this@BrandActivityAdapter.context)
                        .colorResId(android.R.color.transparent)
                        .size(4.dp)
                        .build()
                )
            }
        }
        // Forwards touches from the tag strip to the row view, matching the handling in
        // `convertBranchVenue`.
        binding.recyclerViewTag.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return holder.itemView.onTouchEvent(event);
            }
        })
        // The tag list is pushed after the adapter is attached, so the strip shows the tags
        // gathered above for this brand.
        adapter.setList(list)

        //很久前同类标签
        binding.tvLongAgo.visibility = if (b.isShowLongAgo) View.VISIBLE else View.GONE

    }
}
