/*
 * Agent base that builds its view cell through the subclass's initCellInterface during onCreate
 * and returns it as the section cell interface. baseViewCell is lateinit, so reading the section
 * cell before onCreate throws.
 */
package com.evdalin.common.shield.agent

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.dianping.shield.viewcell.BaseViewCell

import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.agentsdk.framework.SectionCellInterface

abstract class NBaseLightAgent<T : BaseViewCell> : CommonLightAgent {
    lateinit var baseViewCell: T

    override fun getSectionCellInterface(): SectionCellInterface = baseViewCell

    constructor(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) : super(fragment, bridge, pageContainer)

    abstract fun initCellInterface():T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseViewCell = initCellInterface()
    }
}
