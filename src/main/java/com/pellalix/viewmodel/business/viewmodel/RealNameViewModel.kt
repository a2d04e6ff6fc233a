/*
 * Passes a refresh flag to observers: refreshRealNameList posts the given Boolean into a private
 * MutableLiveData, and callers observe it read-only through getRealNameData.
 */
package com.pellalix.viewmodel.business.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class RealNameViewModel : ViewModel() {
    private val realNameLiveData = MutableLiveData<Boolean>()

    fun getRealNameData():LiveData<Boolean>{
        return getRealNameLiveData()
    }

    fun refreshRealNameList(refresh:Boolean){
        viewModelScope.launch {
            // postValue applies the value later on the main thread, so rapid calls may reach
            // observers only as the last value.
            getRealNameLiveData().postValue(refresh)
        }
    }

    private fun getRealNameLiveData(): MutableLiveData<Boolean> {
        return realNameLiveData
    }
}
