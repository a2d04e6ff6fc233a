// Stand-in for XPopup's ready-made popups (com.lxj.xpopup.impl), which no registry serves: a
// confirm dialog (title, content, cancel and confirm buttons), a loading dialog, a bottom list, and
// the part-shadow popup that opens under a view. Their views are built in code.
package com.lxj.xpopup.impl

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupType
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnSelectListener

private fun Context.px(dp: Int) = (dp * resources.displayMetrics.density).toInt()

private fun LinearLayout.text(value: CharSequence?, sizeSp: Float, padding: Int): TextView =
    TextView(context).also {
        it.text = value
        it.textSize = sizeSp
        it.setTextColor(Color.parseColor("#333333"))
        it.gravity = Gravity.CENTER
        it.setPadding(padding, padding, padding, padding)
        addView(it, LinearLayout.LayoutParams(-1, -2))
    }

class ConfirmPopupView(
    context: Context,
    private val title: CharSequence?,
    private val content: CharSequence?,
    private val cancelBtnText: CharSequence?,
    private val confirmBtnText: CharSequence?,
    private val confirmListener: OnConfirmListener?,
    private val cancelListener: OnCancelListener?,
    private val isHideCancel: Boolean
) : CenterPopupView(context) {
    val contentTextView: TextView

    private val body = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        minimumWidth = context.px(280)
    }

    init {
        val pad = context.px(16)
        if (!title.isNullOrEmpty()) body.text(title, 16f, pad)
        contentTextView = body.text(content, 14f, pad)
        val buttons = LinearLayout(context)
        body.addView(buttons, LinearLayout.LayoutParams(-1, -2))
        if (!isHideCancel) {
            TextView(context).apply {
                text = cancelBtnText ?: "取消"
                gravity = Gravity.CENTER
                setPadding(pad, pad, pad, pad)
                // With a cancelListener set, this stub only calls onCancel and leaves the popup
                // open; XPopup calls onCancel and then always dismisses.
                setOnClickListener { cancelListener?.onCancel() ?: dismiss() }
                buttons.addView(this, LinearLayout.LayoutParams(0, -2, 1f))
            }
        }
        TextView(context).apply {
            text = confirmBtnText ?: "确定"
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            // With a confirmListener set, this stub only calls onConfirm and leaves the popup
            // open; XPopup calls onConfirm and then dismisses unless autoDismiss is off.
            setOnClickListener { confirmListener?.onConfirm() ?: dismiss() }
            buttons.addView(this, LinearLayout.LayoutParams(0, -2, 1f))
        }
    }

    override fun initPopupContent() = contentContainer.addView(body)
}

class LoadingPopupView(context: Context) : BasePopupView(context) {
    private val titleView = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    private val body = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        val pad = context.px(20)
        setPadding(pad, pad, pad, pad)
        setBackgroundColor(0xCC000000.toInt())
        addView(ProgressBar(context))
        addView(titleView)
    }

    /** The text under the spinner; empty hides it. */
    fun setTitle(title: CharSequence?): LoadingPopupView = apply {
        titleView.text = title
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun initPopupContent() = contentContainer.addView(body)
}

class BottomListPopupView(
    context: Context,
    title: CharSequence?,
    data: Array<String>,
    listener: OnSelectListener?
) : BottomPopupView(context) {
    private val body = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        val pad = context.px(14)
        if (!title.isNullOrEmpty()) body.text(title, 16f, pad)
        data.forEachIndexed { position, item ->
            body.text(item, 15f, pad).setOnClickListener {
                listener?.onSelect(position, item)
                dismiss()
            }
        }
    }

    override fun initPopupContent() = contentContainer.addView(body)
}

/** A popup that opens under popupInfo.atView, full width. */
open class PartShadowPopupView(context: Context) : BasePopupView(context) {
    override val defaultPopupType: PopupType get() = PopupType.PartShadow
}
