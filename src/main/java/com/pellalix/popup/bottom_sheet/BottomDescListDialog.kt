/*
 * Builds and shows a bottom sheet with a title, a list of PopupBottomDescListModel rows separated
 * by dividers, and one button. The setters return the same dialog so calls can be chained. show()
 * creates an inner BottomDescListView, which reads title, itemList and buttonText from this outer
 * object when it is created. The view is then kept in popupView so the button can dismiss it. The
 * sheet's height is capped by getMaxHeight.
 */
package com.pellalix.popup.bottom_sheet

import android.content.Context
import android.content.res.Resources
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.pellalix.popup.R
import com.pellalix.popup.bottom_sheet.adapter.BottomDescAdapter
import com.pellalix.popup.databinding.DialogBottomDescListBinding
import com.pellalix.popup.model.PopupBottomDescListModel
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.XPopupUtils
import androidx.recyclerview.widget.LinearLayoutManager

class BottomDescListDialog(private val context: Context) {
    private var title: String = ""
    private var buttonText: String = "完成"
    private val itemList: MutableList<PopupBottomDescListModel> = mutableListOf()
    private var popupView: BasePopupView? = null

    fun setTitle(title: String): BottomDescListDialog {
        this.title = title
        return this
    }

    fun setButtonText(text: String): BottomDescListDialog {
        this.buttonText = text
        return this
    }

    fun addItems(itemList: List<PopupBottomDescListModel>): BottomDescListDialog {
        // Appends rather than replaces, so items from repeated calls accumulate. Nothing reads
        // them until the view's onCreate passes them to the adapter.
        this.itemList.addAll(itemList)
        return this
    }

    fun show() {
        val view = BottomDescListView(context)
        XPopup.Builder(context)
            .asCustom(view)
            .show()
        // Assigned only after show() returns. The button listener reaches it through a safe call,
        // so a tap while it is still null does nothing.
        popupView = view
    }

    private fun dpToPx(dp: Int): Int {
        // Rounds to the nearest pixel using the system density. For example, 12 dp at density 2.75
        // gives 33 + 0.5 = 33.5, which truncates to 33.
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    inner class BottomDescListView(context: Context) : BottomPopupView(context) {
        private lateinit var mBinding: DialogBottomDescListBinding
        private val adapter = BottomDescAdapter()

        override fun getImplLayoutId(): Int {
            return R.layout.dialog_bottom_desc_list
        }

        override fun onCreate() {
            super.onCreate()
            // Binds the existing first child of bottomPopupContainer instead of inflating a new
            // view.
            mBinding = DialogBottomDescListBinding.bind(bottomPopupContainer.getChildAt(0))
            mBinding.tvTitle.text = title
            mBinding.recyclerView.layoutManager = LinearLayoutManager(context)
            mBinding.recyclerView.addItemDecoration(
                HorizontalDividerItemDecoration
                    .Builder(context)
                    .size(1)
                    .colorResId(R.color.colorDDDDDD)
                    .margin(dpToPx(12))
                    .build()
            )
            mBinding.recyclerView.adapter = adapter
            adapter.setList(itemList)
            mBinding.bt.text = buttonText
            mBinding.bt.setOnClickListener {
                popupView?.dismiss()
            }
        }

        override fun getMaxHeight(): Int {
            // Caps the height at 70% of XPopupUtils.getScreenHeight(), truncated; for example, 2000 gives 1400.
            return (XPopupUtils.getScreenHeight() * 0.7).toInt()
        }
    }
}
