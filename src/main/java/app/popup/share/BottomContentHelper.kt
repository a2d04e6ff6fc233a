/*
 * Shows a title and content in a bottom-sheet popup. Each call builds a new BottomContentPopupView
 * with its popup type set to Bottom and keeps the latest one.
 */
package app.popup.share

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.enums.PopupType
import com.pellalix.popup.bottom_sheet.BottomContentPopupView

/**
 * 底部滑动辅助工具类
 * */
class BottomContentHelper(val context: Context) {

  private var popupView: BasePopupView? = null

  fun show(title: String, content: String) {
    popupView = BottomContentPopupView(context).also {
      it.title = title
      it.content = content
      it.popupInfo = PopupInfo().apply {
        popupType = PopupType.Bottom
      }
    }
    popupView!!.show()
  }

}
