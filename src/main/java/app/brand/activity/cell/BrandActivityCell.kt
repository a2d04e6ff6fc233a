/*
 * Reuses the shared activity-area cell and changes only one thing: it returns divider type NONE
 * for every position.
 */
package app.brand.activity.cell

import android.content.Context
import com.dianping.agentsdk.framework.DividerInterface
import com.pellalix.niItem.common.cell.NewBrandActivityCell

/**
 * 活动区域
 */
class BrandActivityCell(context: Context, listener: NewBrandActivityCell.BrandActivityCellListener) :
    NewBrandActivityCell(context, listener) {

    override fun dividerShowType(position: Int): DividerInterface.ShowType {
        return DividerInterface.ShowType.NONE
    }
}
