/*
 * refresh emits a one-shot null through clearValue, which goes through the overridden setValue, so
 * an observer of refreshEvent is notified once.
 */
package com.pellalix.viewmodel.business.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class WebViewViewModel : ViewModel() {

    val refreshEvent = SingleLiveEvent<Void?>()

    fun refresh() {
        viewModelScope.launch {
            refreshEvent.clearValue()
        }
    }
}
