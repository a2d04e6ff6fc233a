/*
 * Wraps XPopup's bottom list: callers add string items and a selection callback. show() passes the
 * title and items to asBottomList and forwards the chosen position and text to selectListener.
 */
package com.pellalix.popup.bottom_sheet

import android.content.Context
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener

/**
 * @description 底部菜单
 */
open class BottomSheetDialog(context: Context) {

    val builder = XPopup.Builder(context)
    /**
     * There is no setter here, so only subclasses can change it; it is empty by default.
     */
    protected var title:String=""
    protected var items = arrayListOf<String>()
    var selectListener: (position: Int, selectItem: String) -> Unit = { i: Int, s: String -> }


    open fun show() {
        // Items are copied into an array at each call, so items added later only show on the next
        // show().
        builder.asBottomList(title, items.toTypedArray(), object : OnSelectListener {
            override fun onSelect(position: Int, selectItem: String) {
                selectListener.invoke(position, selectItem)
            }
        }).show()
    }

    open fun withSelectListener(selectListener: (position: Int, selectItem: String) -> Unit): BottomSheetDialog {
        this.selectListener = selectListener
        return this
    }

    fun addContents(contentList: List<String>): BottomSheetDialog {
        // Appends, and duplicate strings are kept as separate rows.
        items.addAll(contentList)
        return this;
    }

}
