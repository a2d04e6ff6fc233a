/*
 * Builds a bottom popup with a title, a four-column grid of items and a cancel button, set up
 * through chained setters and then shown with show(). show() creates the inner BottomGridView,
 * registers it as the share-link listener of shareInfo, hands it to XPopup and keeps it so
 * dismiss() can close it. The view's onCreate reads title, items, cancelText and onItemClick, so
 * the setters should be called before show(). When dialogType is 0, it also shows an editable
 * share preview with title, content and image, which switches between an edit state and a done
 * state. The share listener methods return whatever text is currently in those fields.
 */
package com.pellalix.popup.bottom_sheet

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.GridLayoutManager
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.pellalix.popup.R
import com.pellalix.popup.bottom_sheet.adapter.BottomGridAdapter
import com.pellalix.popup.databinding.DialogBottomGridBinding
import com.pellalix.popup.model.PopupBottomGirdModel
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.setDrawableNull
import app.placeorder.colors.hideSoftKeyboard
import app.placeorder.colors.setDrawableLeft
import app.popup.share.ShareData2 as ShareData
import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup

/**
 * Only a dialogType of 0 adds the share section; any other value shows just the grid. With a null
 * shareInfo, the share fields start blank.
 */
class BottomGridDialog(
    private val context: Context,
    val dialogType: Int = -1,
    val shareInfo: ShareData? = null
) {

    private val items = mutableListOf<PopupBottomGirdModel>()
    private var title: String = ""
    private var cancelText:String="取消"
    /**
     * The default does nothing. The callback gets the grid position and this dialog, so it can
     * call dismiss() itself.
     */
    private var onItemClick: (Int,BottomGridDialog) -> Unit={ i:Int,d:BottomGridDialog->}
    /**
     * Null until show() runs, so dismiss() before that does nothing.
     */
    private var popupView: BasePopupView? = null

    fun setCancelText(text: String):BottomGridDialog{
        cancelText=text
        return this
    }

    /**
     * Appends to earlier calls, and duplicate items are kept.
     */
    fun addItems(itemList: List<PopupBottomGirdModel>): BottomGridDialog {
        items.addAll(itemList)
        return this
    }

    fun setTitle(title: String): BottomGridDialog {
        this.title = title
        return this
    }

    fun setOnItemClick(onItemClick: (Int,BottomGridDialog) -> Unit): BottomGridDialog {
        this.onItemClick = onItemClick
        return this
    }

    fun dismiss() {
        popupView?.dismiss()
    }

    /**
     * Each call builds a new view and overwrites popupView, so dismiss() only closes the most
     * recent one.
     */
    fun show() {
        val bottomGridView = BottomGridView(context)
        // Skipped when shareInfo is null, so no share listener is registered.
        shareInfo?.shareLinkListener = bottomGridView
        XPopup.Builder(context)
            .asCustom(bottomGridView)
            .show()
        popupView = bottomGridView
    }

    /**
     * Inner class, so onCreate can read the outer dialog's title, items, cancelText and callback
     * directly.
     */
    inner class BottomGridView(context: Context) : BottomPopupView(context),  ShareData.ShareLinkListener {
        private val adapter = BottomGridAdapter()
        override fun getImplLayoutId(): Int = R.layout.dialog_bottom_grid
        private lateinit var binding: DialogBottomGridBinding

        /**
         * Binds the inflated child again and returns the field's current text, or an empty string
         * if it has none.
         */
        override fun getShareTitleListener(): String {
            return DialogBottomGridBinding.bind(bottomPopupContainer.getChildAt(0)).etShareTitle.text?.toString()?:""
        }

        override fun getShareContentListener(): String {
            return DialogBottomGridBinding.bind(bottomPopupContainer.getChildAt(0)).etShareContent.text?.toString()?:""
        }

        /**
         * Shared by the tvEdit click handler and the focus listeners; true means the label shows
         * the done state.
         */
        private var editing: Boolean = false
        /**
         * A tap asks for focus explicitly, which fires the focus listener set up below.
         */
        private fun setEditTextOnClick(editText: AppCompatEditText) {
            editText.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    editText.requestFocus()
                }
            })
        }

        /**
         * Only switches from not editing to editing; losing focus never switches back. It then
         * puts the cursor at the end, so text "abc" gets selection 3.
         */
        private fun setFocusListener(editText: AppCompatEditText) {
            editText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus && !editing) {
                    editing = !editing
                    setTvEdit(editing)
                    val length = editText.text?.toString()?:""
                    if (length.isNotEmpty()) {
                        editText.setSelection(length.length)
                    }
                }
            }
        }

        /**
         * true gives the blue done label with no icon; false gives the grey edit label with
         * icon_bj on the left.
         */
        private fun setTvEdit(editStatus: Boolean) {
            val binding = DialogBottomGridBinding.bind(bottomPopupContainer.getChildAt(0))
            if (editStatus) {
                binding.tvEdit.text = "完成"
                binding.tvEdit.setTextColor(ColorUtil.getColor(R.color.color007AFF))
                binding.tvEdit.setDrawableNull()
            } else {
                binding.tvEdit.text = "编辑"
                binding.tvEdit.setTextColor(ColorUtil.getColor(R.color.color999999))
                binding.tvEdit.setDrawableLeft(R.drawable.icon_bj)
            }
        }

        override fun onCreate() {
            super.onCreate()
            val binding = DialogBottomGridBinding.bind(bottomPopupContainer.getChildAt(0))
            this.binding = binding
            if (dialogType == 0) {
                binding.tvEdit.setOnClickListener {
                    editing = !editing
                    setTvEdit(editing)
                    // Leaving edit mode moves focus to the root and hides the keyboard for both
                    // share fields.
                    if (!editing) {
                        binding.root.isFocusable = true
                        binding.root.isFocusableInTouchMode = true
                        binding.root.requestFocus()
                        context.hideSoftKeyboard(listOf(binding.etShareTitle, binding.etShareContent))
                    }

                }
                binding.tvEdit.visibility = View.VISIBLE
                binding.etShareTitle.setText(shareInfo?.shareTitle ?: "")
                binding.etShareContent.setText(shareInfo?.shareContent ?: "")
                Glide.with(context).load(shareInfo?.shareImage).into(binding.ivShareImage)
                binding.llShareH5.visibility = View.VISIBLE
                // The root takes focus first and the field listeners are attached only after 250
                // ms. Until then, focus changes on the fields do not enter edit mode.
                binding.root.postDelayed({
                    binding.root.isFocusable = true
                    binding.root.isFocusableInTouchMode = true
                    binding.root.requestFocus()
                    setEditTextOnClick(binding.etShareTitle)
                    setEditTextOnClick(binding.etShareContent)
                    setFocusListener(binding.etShareTitle)
                    setFocusListener(binding.etShareContent)
                },250)

            }
            binding.tvTitle.text = title
            // Four columns, so 6 items lay out as a row of 4 and a row of 2.
            binding.recyclerView.layoutManager = GridLayoutManager(context, 4)
            // The adapter position goes straight to the callback; the popup stays open unless the
            // callback dismisses it.
            adapter.setOnItemClickListener { adapter, view, position ->
                onItemClick(position,this@BottomGridDialog)
            }
            // A transparent 20dp horizontal divider only adds vertical space between rows.
            binding.recyclerView.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context).size(DensityUtil.dp2px(20))
                    .colorResId(android.R.color.transparent).build()
            )
            binding.recyclerView.adapter = adapter
            adapter.setList(items)
            binding.btCancel.text = cancelText
            // Resolves to the popup view's own dismiss, not the outer dialog's.
            binding.btCancel.setOnClickListener {
                dismiss()
            }
        }
    }

    companion object {

    }

}
