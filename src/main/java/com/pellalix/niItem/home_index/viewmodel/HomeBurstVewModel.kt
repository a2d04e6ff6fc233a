/*
 * Holds one burst-list LiveData flag that starts as true. The public property is the same mutable
 * instance, so callers can change it.
 */
package com.pellalix.niItem.home_index.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evdalin.common.base.BaseViewModel

/**
 * des 首页爆单榜单viewModel
 */

class HomeBurstVewModel : BaseViewModel() {

    private val _burstEnabled = MutableLiveData<Boolean>().apply {
        value = true
    }
    val burstEnabled: MutableLiveData<Boolean> = _burstEnabled

}
