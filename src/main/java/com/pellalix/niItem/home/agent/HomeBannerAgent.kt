/*
 * Shows the home banner cell from entries that another agent publishes on the whiteboard under
 * Key_HomeBanner. Each update replaces the stored entries, rebuilds the matching list of image
 * URLs that the cell reads through getBannerList, and redraws. A click at a position opens that
 * entry's poster URL.
 */
package com.pellalix.niItem.home.agent

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.agentsdk.framework.SectionCellInterface
import com.pellalix.viewmodel.business.model.BannerEntryModel
import com.evdalin.common.shield.agent.CommonLightAgent

import app.brand.cell.HomeBannerCell

import app.common.navigation.startFragment

import rx.functions.Action1

class HomeBannerAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?,
) : CommonLightAgent(fragment, bridge, pageContainer), HomeBannerCell.BannerListener {

    override fun getSectionCellInterface(): SectionCellInterface? {
        // Without an attached context, no cell is created for this section.
        val context = fragment?.context ?: return null
        return HomeBannerCell(context, this)
    }

    @JvmField
    val mBannerEntryModelList: MutableList<BannerEntryModel> = ArrayList()

    @JvmField
    val mBannerList: MutableList<String> = ArrayList()

    companion object {
        const val Key_HomeBanner = "Key_HomeBanner"
    }

    override fun getBannerList(): MutableList<String> {
        return mBannerList
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Values that are not an ArrayList are ignored, and the cast assumes the publisher stored
        // BannerEntryModel items.
        val subscription = whiteBoard?.getObservable(Key_HomeBanner)?.subscribe(Action1<Any?> {
            if (it is ArrayList<*>) {
                val list = it as ArrayList<BannerEntryModel>
                mBannerEntryModelList.clear()
                mBannerEntryModelList.addAll(list)

                mBannerList.clear()
                for (item in mBannerEntryModelList) {
                    mBannerList.add(item.imageUrl)
                }
                hostCellManager?.notifyCellChanged()
            }
        })
        // The subscription is kept in mSubscriptionList, and a null whiteboard leaves nothing to
        // store.
        subscription?.let { mSubscriptionList.add(it) }
    }

    override fun onItemClick(position: Int) {
        // One position indexes both lists, because mBannerList is built in the same order as
        // mBannerEntryModelList.
        startFragment(mBannerEntryModelList[position].posterUrl)
    }
}
