/*
 * Runs a sort-bar section whose BrandSortCell reads the current sort type and rule through
 * getSortType and getSortRule. The current state arrives on the whiteboard under KEY_UPDATE and
 * triggers a section redraw. Sort taps leave local state unchanged and instead publish the
 * requested type and rule under KEY_SORT. The shown state therefore changes only when a later
 * KEY_UPDATE arrives.
 */
package com.pellalix.niItem.home_index.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.agentsdk.framework.SectionCellInterface
import com.dianping.agentsdk.framework.UpdateAgentType
import app.brand.activity.cell.BrandSortCell
import com.pellalix.niItem.home_index.model.HomeBrandActivitySortUIModel
import com.evdalin.common.base.NiLightAgent
import rx.functions.Action1

class HomeBrandActivitySortAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?)
    : NiLightAgent(fragment, bridge, pageContainer), BrandSortCell.SortListener {


    private var mSortType: Int = 0
    private var mSortRule: Int = 0

    companion object {
        const val KEY_UPDATE = "KeyUpdate"
        const val KEY_SORT = "KeySort"
    }

    override fun getSortType() = mSortType

    override fun getSortRule() = mSortRule

    override fun getSectionCellInterface(): SectionCellInterface {
        return BrandSortCell(context, this)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        whiteBoard?.getObservable(KEY_UPDATE)?.subscribe(object : Action1<Any> {
            override fun call(param: Any?)
            {
                // Payloads of any other type are ignored.
                if (param is HomeBrandActivitySortUIModel) {
                    mSortType = param.sortType
                    mSortRule = param.sortRule
                    updateAgentCell(UpdateAgentType.UPDATE_SECTION, 0, 0, 1)
                }
            }
        })


    }


    override fun setComplexSort() {
        whiteBoard?.putParcelable(KEY_SORT, HomeBrandActivitySortUIModel(0, 0))
    }

    override fun setSaleSort() {
        var sortRule = 2
        // Only an active sales sort (type 1) can flip the rule: (1,2) gives (1,1), while (1,1),
        // (0,0) or any time sort gives (1,2).
        if (mSortType != 0 && 1 == mSortType) {
            if (1 != mSortRule) {
                sortRule = 1
            }
        }
        whiteBoard?.putParcelable(KEY_SORT, HomeBrandActivitySortUIModel(1, sortRule))
    }

    override fun setTimeSort() {
        var sortRule = 1
        // Rule 1 is sent only when time sort is already active with a rule other than 1. For
        // example (2,2) gives (2,1), while (2,1), (0,0) and (1,x) give (2,2).
        if (mSortType == 0 || 1 == mSortType || 1 == mSortRule) {
            sortRule = 2
        }
        whiteBoard?.putParcelable(KEY_SORT, HomeBrandActivitySortUIModel(2, sortRule))
    }


}
