/*
 * Retry handler for network-unavailable errors that triggers a full agent refresh.
 */
package com.pellalix.niItem.brand_domain.agent

import android.view.View

internal class NetworkRetryClickListener(private val agent: BrandDomainAgent) :
    View.OnClickListener {

    override fun onClick(v: View) {
        agent.onRefreshListener()
    }
}
