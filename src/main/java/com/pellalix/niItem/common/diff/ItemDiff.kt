package com.pellalix.niItem.common.diff

import androidx.recyclerview.widget.DiffUtil
import com.pellalix.viewmodel.business.model.VMBrandGoods

/**
 * The goods of a brand activity row: the same product is the same item; its contents differ when
 * what the row shows differs (the commissions only for role B, who sees them).
 */
class ItemDiff : DiffUtil.ItemCallback<VMBrandGoods>() {
    private var roleNameB = false

    fun setRoleNameB(roleNameB: Boolean) {
        this.roleNameB = roleNameB
    }

    override fun areItemsTheSame(oldItem: VMBrandGoods, newItem: VMBrandGoods) =
        oldItem.activityId == newItem.activityId && oldItem.productId == newItem.productId

    override fun areContentsTheSame(oldItem: VMBrandGoods, newItem: VMBrandGoods) =
        oldItem.goodImg == newItem.goodImg && oldItem.price == newItem.price && oldItem.originPrice == newItem.originPrice &&
            (!roleNameB || (oldItem.commission == newItem.commission && oldItem.doubleCommission == newItem.doubleCommission &&
                oldItem.isDouble == newItem.isDouble))
}
