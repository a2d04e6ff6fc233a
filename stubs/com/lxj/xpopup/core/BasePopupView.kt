// Stand-in for XPopup's popup views (com.lxj.xpopup.core), which no registry serves; written from
// the project's popups. A popup is a full-screen FrameLayout shown in its own Dialog: the layout of
// getImplLayoutId() (or the view a subclass builds) sits in it where the popup type puts it (centre,
// bottom, or under popupInfo.atView), over an optional shadow. Touches outside it and the back key
// dismiss it when popupInfo allows; the hooks onCreate/onShow/onDismiss and the callback in
// popupInfo follow its life, and it goes away with its activity.
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lxj.xpopup.enums.PopupType
import com.lxj.xpopup.util.XPopupUtils
import com.evdalin.partner.R

open class BasePopupView(context: Context) : FrameLayout(context), LifecycleEventObserver {
    @JvmField
    var popupInfo: PopupInfo = PopupInfo()

    /** The dialog the popup is shown in, from its first show() until destroy(). */
    @JvmField
    var dialog: Dialog? = null

    private var created = false
    private var showing = false

    /** Holds the popup's content, where the popup type places it. */
    protected val contentContainer = object : FrameLayout(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            val max = getMaxHeight()
            if (max in 1 until measuredHeight) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY))
            }
        }
    }

    open fun getImplLayoutId(): Int = 0

    /** The highest the content may be, in pixels; 0 for no limit. */
    open fun getMaxHeight(): Int = 0

    /** The content's height in pixels; 0 to wrap it. */
    open fun getPopupHeight(): Int = 0

    /** Where the content goes when popupInfo.popupType does not say. */
    protected open val defaultPopupType: PopupType get() = PopupType.Center

    val popupImplView: View @JvmName("popupImplView") get() = getPopupImplView()

    fun getPopupImplView(): View = contentContainer.getChildAt(0) ?: contentContainer

    /** Builds the content once; subclasses may add their own views instead of a layout. */
    protected open fun initPopupContent() {
        if (getImplLayoutId() != 0) LayoutInflater.from(context).inflate(getImplLayoutId(), contentContainer, true)
    }

    /** The content exists (once, before the first show). */
    open fun onCreate() {}

    open fun onShow() {}

    open fun onDismiss() {}

    open fun applyDarkTheme() = setThemeBackground(R.color._xpopup_dark_color)

    open fun applyLightTheme() = setThemeBackground(R.color._xpopup_light_color)

    private fun setThemeBackground(colorId: Int) {
        val radius = popupInfo.borderRadius
        getPopupImplView().background = XPopupUtils.createDrawable(context.getColor(colorId), radius, radius, radius, radius)
    }

    private fun create() {
        created = true
        val type = popupInfo.popupType ?: defaultPopupType
        val height = if (getPopupHeight() > 0) getPopupHeight() else LayoutParams.WRAP_CONTENT
        val params = when (type) {
            PopupType.Center -> LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER)
            PopupType.Bottom -> LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM)
            PopupType.PartShadow -> LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP)
        }
        addView(contentContainer, params)
        initPopupContent()
        onCreate()
        dialog = Dialog(context).apply {
            setContentView(this@BasePopupView, ViewGroup.LayoutParams(-1, -1))
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(-1, -1)
            setCancelable(false)
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    val handled = popupInfo.xPopupCallback?.onBackPressed(this@BasePopupView) ?: false
                    if (!handled && popupInfo.dismissOnBackPressed) dismiss()
                }
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
        popupInfo.xPopupCallback?.onCreated(this)
    }

    open fun show(): BasePopupView {
        if (showing) return this
        if (!created) create()
        setBackgroundColor(if (popupInfo.hasShadowBg) SHADOW else Color.TRANSPARENT)
        popupInfo.atView?.let { anchor ->
            val at = IntArray(2).also { anchor.getLocationOnScreen(it) }
            (contentContainer.layoutParams as LayoutParams).topMargin = at[1] + anchor.height
        }
        showing = true
        dialog?.show()
        onShow()
        popupInfo.xPopupCallback?.onShow(this)
        return this
    }

    open fun dismiss() {
        if (!showing) return
        showing = false
        dialog?.dismiss()
        onDismiss()
        popupInfo.xPopupCallback?.onDismiss(this)
        if (popupInfo.isDestroyOnDismiss) destroy()
    }

    /** Dismisses, then runs the action. */
    fun dismissWith(action: Runnable?) {
        dismiss()
        action?.run()
    }

    fun isShow(): Boolean = showing

    /** Releases the dialog; a later show() builds the popup again. */
    fun destroy() {
        showing = false
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
        dialog?.dismiss()
        dialog = null
        removeAllViews()
        contentContainer.removeAllViews()
        created = false
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) destroy()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A tap on the shadow, outside the content.
        val c = contentContainer
        val inside = event.x >= c.left && event.x < c.right && event.y >= c.top && event.y < c.bottom
        if (event.action == MotionEvent.ACTION_UP && !inside && popupInfo.dismissOnTouchOutside) dismiss()
        return true
    }

    companion object {
        private const val SHADOW = 0x80000000.toInt()
    }
}

/** The popup's content takes the background of its theme. */
private fun BasePopupView.applyTheme() = if (popupInfo.isDarkTheme) applyDarkTheme() else applyLightTheme()

/** A popup whose content sits in the middle of the screen, in the popup's theme. */
open class CenterPopupView(context: Context) : BasePopupView(context) {
    override fun onCreate() {
        super.onCreate()
        applyTheme()
    }
}

/** A popup whose content sits at the bottom of the screen, full width. */
open class BottomPopupView(context: Context) : BasePopupView(context) {
    /** The container that holds the content layout as its first child. */
    val bottomPopupContainer: FrameLayout get() = contentContainer

    override val defaultPopupType: PopupType get() = PopupType.Bottom

    override fun onCreate() {
        super.onCreate()
        applyTheme()
    }
}

/** How a popup is shown, set by XPopup.Builder or directly. */
class PopupInfo {
    @JvmField
    var popupType: PopupType? = null

    @JvmField
    var atView: View? = null

    @JvmField
    var hasShadowBg = true

    @JvmField
    var dismissOnTouchOutside = true

    @JvmField
    var dismissOnBackPressed = true

    @JvmField
    var isDestroyOnDismiss = false

    @JvmField
    var isDarkTheme = false

    /** Corner radius of the content's background, in pixels. */
    @JvmField
    var borderRadius = 0f

    @JvmField
    var xPopupCallback: com.lxj.xpopup.interfaces.SimpleCallback? = null
}
