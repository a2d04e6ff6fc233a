/*
 * Holds three LiveData channels for a search screen. refreshSearchList publishes a keyword string
 * and notifyShow publishes a Boolean, each posting inside viewModelScope, and observers read them
 * through the public getters.
 */
package com.pellalix.viewmodel.business.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class SearchViewModel : ViewModel() {
    private val searchLiveData = MutableLiveData<String>()
    private val shareData = MutableLiveData<Boolean>()
    private val notifyShowLiveData = MutableLiveData<Boolean>()

    fun getNotifyShowData(): LiveData<Boolean> {
        return getNotifyShowLiveData()
    }

    fun getSearchData(): LiveData<String> {
        return getSearchLiveData()
    }

    /**
     * This getter returns the mutable type, unlike the others, so callers set the share flag
     * themselves; no method in this class writes it.
     */
    fun getShareData(): MutableLiveData<Boolean> {
        return getShareLiveData()
    }

    fun refreshSearchList(keywords:String){
        viewModelScope.launch { getSearchLiveData().postValue(keywords) }
    }

    fun notifyShow(show:Boolean){
        viewModelScope.launch { getNotifyShowLiveData().postValue(show) }
    }

    private fun getNotifyShowLiveData(): MutableLiveData<Boolean> {
        return notifyShowLiveData
    }

    private fun getSearchLiveData(): MutableLiveData<String> {
        return searchLiveData
    }

    private fun getShareLiveData(): MutableLiveData<Boolean> {
        return shareData
    }
}
