/*
 * Shows download progress in a centered XPopup dialog whose content comes from a
 * ProgressDialogBuilder. When the popup is created, onCreate copies the builder's title, hint,
 * progress, button text and progress text into the layout's views. It then routes button clicks to
 * the builder's cancel listener. The public setters write straight to views found by id, so they
 * only take effect once the dialog layout has been inflated.
 */
package com.pellalix.popup.tip_dialog

import android.annotation.SuppressLint
import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import app.popup.progress.ProgressDialogBuilder
import com.allen.library.SuperButton
import com.lxj.xpopup.core.CenterPopupView
import com.pellalix.popup.R

@SuppressLint("ViewConstructor")
class DownloadProgressView(
    context: Context,
    private val downloadProgressDialog: ProgressDialogBuilder
) : CenterPopupView(context) {

    fun tv_title(title: String) {
        findViewById<AppCompatTextView>(R.id.tv_title).text = title
    }

    fun tv_hint(hint: String) {
        findViewById<AppCompatTextView>(R.id.tv_hint).text = hint
    }

    /**
     * These getters run findViewById on every access instead of caching the view.
     */
    private val btButton get() = findViewById<SuperButton>(R.id.bt)
    private val progressHorizontal get() = findViewById<ContentLoadingProgressBar>(R.id.progress_horizontal)


    override fun getImplLayoutId(): Int {
        return R.layout.dialog_download_progress
    }

    override fun onCreate() {
        super.onCreate()
        tv_title(downloadProgressDialog.getTitle())
        tv_hint(downloadProgressDialog.getHint())
        setProgress(downloadProgressDialog.getProgress())
        setButtonText(downloadProgressDialog.getButtonText())
        setProgressText(downloadProgressDialog.getProgressText())
        // The listener receives the builder rather than this view, and a null listener makes the
        // click do nothing.
        btButton.setOnClickListener {
            downloadProgressDialog.getCancelListener()?.invoke(downloadProgressDialog)
        }
    }


    fun setButtonText(btText: String) {
        btButton.text = btText
    }

    fun setProgressText(progressText: String) {
        findViewById<AppCompatTextView>(R.id.tv_progress).text = progressText
    }

    /**
     * The value is handed straight to the bar, so its scale is whatever maximum the layout gives
     * the bar.
     */
    fun setProgress(progress: Int) {
        progressHorizontal.setProgress(progress)
    }


}
