/*
 * Lays out a Shield page as one group holding a single agent, BurstDetailsAgent.
 */
package com.app.item.agent

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.niItem.burst_details.agent.BurstDetailsAgent

/** The hot product's page (BurstDetailsFragment): its materials. */
class BurstDetailsAgentListConfig : ShieldConfig() {
    /**
     * The outer list holds the groups and each inner list holds one group's agents; here both hold
     * one entry.
     */
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> =
        arrayListOf(arrayListOf(ShieldConfigInfo("BurstDetailsAgent", BurstDetailsAgent::class.java)))
}
