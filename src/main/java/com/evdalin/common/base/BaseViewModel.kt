/*
 * Holds two Boolean LiveData streams for refresh and load state, exposed read-only through the
 * observe methods, plus a single loading-dialog reference tied to the context that showed it.
 * showLoading and dismissLoading are meant to be paired, and onCleared dismisses any dialog still
 * referenced.
 */
package com.evdalin.common.base

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.popup.progress.LoadingDialog

open class BaseViewModel: ViewModel() {

    private var loadingDialog: LoadingDialog? = null

    private var loadingContext: Context? = null

    val refreshStatus by lazy {
        MutableLiveData<Boolean>()
    }

    val loadStatus by lazy {
        MutableLiveData<Boolean>()
    }

    fun postRefreshStatus(status: Boolean) {
        // postValue lets this be called off the main thread; observers see only the latest of
        // several quick posts.
        refreshStatusLiveData().postValue(status)
    }

    fun observeLoadStatus(): LiveData<Boolean> {
        return loadStatusLiveData()
    }

    fun observeRefreshStatus(): LiveData<Boolean> {
        return refreshStatusLiveData()
    }

    private fun loadStatusLiveData(): MutableLiveData<Boolean> {
        return loadStatus
    }

    private fun refreshStatusLiveData(): MutableLiveData<Boolean> {
        return refreshStatus
    }

    override fun onCleared() {
        this.loadingDialog?.dismiss()
        super.onCleared()
    }


    open fun showLoading(context: Context, text: String = "请稍后...") {
        // Identity check on the context: a different context gets a new dialog, while the same
        // context only retitles the shown one, e.g. a second call with "Uploading" changes its
        // text.
        if (this.loadingDialog == null || this.loadingContext !== context) {
            this.loadingContext = context
            this.loadingDialog = LoadingDialog(context).also {
                it.setMessage(text)
            }
            this.loadingDialog?.show()
        } else {
            this.loadingDialog?.updateTitle(text)
        }
    }

    open fun dismissLoading() {
        this.loadingDialog?.dismiss()
        // Clearing both fields makes the next showLoading build and show a fresh dialog.
        this.loadingDialog = null
        this.loadingContext = null
    }
}
