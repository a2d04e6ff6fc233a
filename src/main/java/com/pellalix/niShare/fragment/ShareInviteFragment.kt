/*
 * Supplies the fragment_share_invite layout to BaseFragment. Its two lifecycle overrides only call
 * the superclass and add no behaviour.
 */
package com.pellalix.niShare.fragment

import android.os.Bundle
import com.pellalix.nishare.R
import com.evdalin.common.base.BaseFragment

class ShareInviteFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_share_invite
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
