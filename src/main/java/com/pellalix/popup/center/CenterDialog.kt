package com.pellalix.popup.center

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window

/** A dialog in the middle of the screen showing [getLayoutResId]; subclasses set its views up in [onDialogCreate]. */
abstract class CenterDialog(context: Context) : Dialog(context) {
    private lateinit var rootView: View

    abstract fun getLayoutResId(): Int

    open fun onDialogCreate() = setupViews()

    /** [onDialogCreate] under the name some dialogs use. */
    open fun setupViews() {}

    fun getRootView(): View = rootView

    fun dismissDialog() = dismiss()

    /** Whether a back press closes the dialog (still only while it is cancelable); read on each press. */
    open fun isBackPressDismissible() = true

    override fun onBackPressed() {
        if (isBackPressDismissible()) super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = LayoutInflater.from(context).inflate(getLayoutResId(), findViewById(android.R.id.content), false)
        setContentView(rootView, rootView.layoutParams)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        onDialogCreate()
    }
}
