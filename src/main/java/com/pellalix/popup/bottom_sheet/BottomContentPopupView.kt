/*
 * A bottom sheet that shows a title, body text and a close icon that dismisses it. title and
 * content must be set before the popup is created, because onCreate copies them into the two
 * TextViews only once. It then takes the fill colour from popupInfo's dark or light theme and
 * rounds only the top two corners by popupInfo.borderRadius.
 */
package com.pellalix.popup.bottom_sheet

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.pellalix.popup.R
import com.lxj.xpopup.util.XPopupUtils

class BottomContentPopupView(context: Context) : BottomPopupView(context) {
    lateinit var titleText: TextView
    lateinit var contentText: TextView
    /**
     * These are read only in onCreate, so changing them after creation does not update titleText
     * or contentText.
     */
    internal var title = ""
    internal var content = ""

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_title_content
    }

    override fun onCreate() {
        super.onCreate()
        titleText = findViewById<View>(R.id.tv_title) as TextView
        contentText = findViewById<View>(R.id.tv_content) as TextView
        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        titleText.setText(title)
        contentText.setText(content)

        //根据深色/浅色主题设置顶部圆角背景
        if (popupInfo.isDarkTheme) {
            //深色主题
            applyDarkTheme()
            getPopupImplView().background = XPopupUtils.createDrawable(resources.getColor(R.color._xpopup_dark_color),
                    popupInfo.borderRadius,
                    popupInfo.borderRadius,
                    0f,
                    0f)
        } else {
            //浅色主题
            applyLightTheme()
            getPopupImplView().background = XPopupUtils.createDrawable(resources.getColor(R.color._xpopup_light_color),
                    popupInfo.borderRadius,
                    popupInfo.borderRadius,
                    0f,
                    0f)
        }
    }
}
