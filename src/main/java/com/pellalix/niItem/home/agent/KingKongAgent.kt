/*
 * Shows a KingKongCell whose entries come from the whiteboard key Key_KingKong. Each ArrayList
 * posted there replaces mKingList and redraws the cell. Tapping an entry opens its posterUrl
 * through NavHelper.
 */
package com.pellalix.niItem.home.agent

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.viewmodel.business.model.KingModel
import com.evdalin.common.shield.agent.NBaseLightAgent

import app.brand.cell.KingKongCell

import app.ext.NavHelper

class KingKongAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) : NBaseLightAgent<KingKongCell>(fragment, bridge, pageContainer),
    KingKongCell.KingKongListener {
    private val mKingList: MutableList<KingModel> = mutableListOf()

    companion object {
        const val Key_KingKong = "Key_KingKong"
    }

    override fun getKingKongList(): MutableList<KingModel> {
        return mKingList
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Values that are not an ArrayList are ignored; the elements of a list are taken as
        // KingModel.
        val dispose = whiteBoard?.getObservable(Key_KingKong)?.subscribe {
            if (it is ArrayList<*>) {
                val list: List<KingModel> = it as ArrayList<KingModel>
                mKingList.clear()
                mKingList.addAll(list)
                hostCellManager?.notifyCellChanged()
            }
        }
        // The subscription is kept in the base agent's mSubscriptionList.
        dispose?.also {
            mSubscriptionList.add(it)
        }
    }

    override fun startKingKong(model: KingModel) {
        NavHelper.startFragment(this, model.posterUrl)
    }

    override fun initCellInterface(): KingKongCell {
        return KingKongCell(context, this)
    }
}
