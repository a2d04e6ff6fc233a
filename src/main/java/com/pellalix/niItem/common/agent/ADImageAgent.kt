/*
 * Keeps the ad image list posted on the white board under Key_ADImage and hands it to the
 * AdImageCell this agent creates. In onCreate the agent subscribes to the white board. Each
 * ArrayList that is published there replaces the stored list and asks the host cell manager to
 * redraw. adImageData exposes that same list to the cell.
 */
package com.pellalix.niItem.common.agent

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.viewmodel.business.model.KingModel
import com.evdalin.common.shield.agent.NBaseLightAgent

import app.dalbelix.AdImageCell

import rx.Subscription
import rx.functions.Action1

class ADImageAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) :
    NBaseLightAgent<AdImageCell>(fragment, bridge, pageContainer) {
    @JvmField
    val mADImageList: MutableList<KingModel> = ArrayList()

    override fun initCellInterface(): AdImageCell {
        return AdImageCell(context, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Refresh the cell whenever a new ad image list is published on the white board
        val subscription: Subscription? =
            whiteBoard?.getObservable(Key_ADImage)?.subscribe(object : Action1<Any?> {
                override fun call(o: Any?) {
                    if (o is java.util.ArrayList<*>) {
                        // Element types are not checked at runtime. A list holding other objects
                        // passes here and fails only when an element is later read as KingModel.
                        val list = o as java.util.ArrayList<KingModel>
                        mADImageList.clear()
                        mADImageList.addAll(list)

                        hostCellManager?.notifyCellChanged()
                    }
                }
            })
        if (subscription != null) {
            mSubscriptionList.add(subscription)
        }
    }

    /**
     * This returns the same list object, not a copy, so it reflects every later replacement made
     * by the subscriber.
     */
    val adImageData: List<KingModel>
        get() = mADImageList

    companion object {
        const val Key_ADImage = "Key_ADImage"
    }
}
