/*
 * Gives the screen a repeating tick. startCountDown starts a loop that pushes an empty string into
 * a lazily created LiveData, and observers read it through getCountDownData, which exposes it as
 * read-only.
 */
package com.pellalix.viewmodel.business.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ItemDetailsViewModel : ViewModel() {
    private val countDownViewModel by lazy { MutableLiveData<Any>() }

    fun getCountDownData():LiveData<Any>{
        return getCountDownLiveData()
    }

    fun startCountDown(){
        // Emits a tick every second for as long as the view model is alive
        viewModelScope.launch(Dispatchers.IO) {
            while (true) {
                // postValue is needed because the loop runs on the IO dispatcher, and setValue
                // would throw off the main thread.
                getCountDownLiveData().postValue("")
                delay(1000L)
            }
        }
    }

    private fun getCountDownLiveData(): MutableLiveData<Any> {
        return countDownViewModel
    }
}
