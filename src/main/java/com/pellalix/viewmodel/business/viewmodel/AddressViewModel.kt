/*
 * Exposes an address refresh flag through LiveData along with a separate address change event;
 * refreshAddressList posts the flag from viewModelScope, and observers read it through
 * getAddressData.
 */
package com.pellalix.viewmodel.business.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class AddressViewModel : ViewModel() {
    val addressLiveData: MutableLiveData<Boolean?> by lazy { MutableLiveData<Boolean?>() }
    val addressChangeEvent = SingleLiveEvent<Void>()

    fun getAddressData(): LiveData<Boolean?> = addressLiveData

    /**
     * postValue hands the flag to the main thread, so observers receive it after this call
     * returns.
     */
    fun refreshAddressList(refreshAll: Boolean) {
        viewModelScope.launch { addressLiveData.postValue(refreshAll) }
    }

    fun dispatchAddressChange() {
        viewModelScope.launch {
            addressChangeEvent.clearValue()
        }
    }
}
