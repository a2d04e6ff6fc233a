/*
 * Shows a centred dialog with a shop's avatar, name and description, one contact entry taken from
 * the shop brief, and a share button. Tapping the contact text or its copy label fetches copy
 * details from the marketing API on the dialog's MainScope and passes the matching field to
 * copyCallback. The share button closes the dialog before calling shareShopCallback.
 */
package com.pellalix.niItem.home_index.view

import android.content.Context
import android.view.View
import app.image.load
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.DialogShareShopBinding
import com.pellalix.popup.center.CenterDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.marketing.MarketingApi
import com.pellalix.viewmodel.business.api.marketing.model.ShopBriefEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ShareShopDialog(
    context: Context,
    private val shopBriefEntity: ShopBriefEntity,
    private val copyCallback: (String) -> Unit,
    private val shareShopCallback: () -> Unit
) :
    CenterDialog(context), CoroutineScope by MainScope() {
    /**
     * Back-press dismissal follows this flag. setCancelable overrides the base method only to
     * store the flag, without calling the base implementation.
     */
    private var cancelable = true
    override fun isBackPressDismissible(): Boolean {
        return cancelable
    }
    override fun setCancelable(flag: Boolean) {
        cancelable = flag
    }
    override fun getLayoutResId(): Int {
        return R.layout.dialog_share_shop
    }

    override fun onDialogCreate() {
        // This binds to the existing root view, so getLayoutResId must supply the
        // dialog_share_shop layout that this binding class matches.
        val binding = DialogShareShopBinding.bind(getRootView())
        load {
            imageView = binding.ivAvatar
            source = shopBriefEntity.avatar ?: ""
            centerCrop = true
        }
        binding.tvShopName.text = shopBriefEntity.nickname ?: ""
        binding.tvShopDesc.text = shopBriefEntity.shopDesc ?: ""

        val wxNo = shopBriefEntity.wxNo ?: ""
        val phone = shopBriefEntity.phone ?: ""
        // 0: no contact, 1: WeChat id, 2: phone number
        var copyType: Int = 0
        // A WeChat id takes priority over a phone number: if both are set, only wxNo is shown and
        // copyType is 1. If neither is set, the contact and copy views are hidden.
        if (wxNo.isEmpty() && phone.isEmpty()) {
            copyType = 0
            binding.tvTipMessage.text = "店主未上传联系方式"
            binding.tvContact.visibility = View.GONE
            binding.tvCopy.visibility = View.GONE
        } else if (wxNo.isNotEmpty()) {
            copyType = 1
            binding.tvTipMessage.text = "添加店主微信"
            binding.tvContact.text = wxNo
            binding.tvCopy.text = "复制"
        } else if (phone.isNotEmpty()) {
            copyType = 2
            binding.tvTipMessage.text = "店主手机号"
            binding.tvContact.text = phone
            binding.tvCopy.text = "复制"
        }
        // Both listeners capture the copyType settled above, so the contact text and the copy
        // label behave the same.
        binding.tvContact.setOnClickListener {
            copyDetail(copyType)
        }
        binding.tvCopy.setOnClickListener {
            copyDetail(copyType)
        }
        binding.btnShareShop.setOnClickListener {
            this@ShareShopDialog.dismiss()
            shareShopCallback()
        }
    }

    /**
     * Type 0 returns at once. Otherwise the method requests copy details and forwards result.wxNo
     * for type 1 or result.phone for type 2, so the copied value comes from the API response, not
     * from the text shown. A failed request shows the API error message as a toast.
     */
    private fun copyDetail(copyType: Int) {
        if (copyType == 0) {
            return
        } else {
            launch {
                val result = MarketingApi.getCopyDetail()
                if (result.isSuccess()) {
                    if (copyType == 0) {
                        copyCallback("")
                    } else if (1 == copyType) {
                        copyCallback(result.result?.wxNo ?: "")
                    } else if (2 == copyType) {
                        copyCallback(result.result?.phone ?: "")
                    }
                } else {
                    ToastUtil.show(result.errorMsg())
                }
            }
        }
    }
}
