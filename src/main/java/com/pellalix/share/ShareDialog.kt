/*
 * Builds bottom-sheet grid dialogs that let the user pick a share target, then writes the choice
 * into the caller's ShareParams and hands it to ShareService. Each click changes that same
 * ShareParams object in place. It sets sharePattern and a shareType taken from the tapped grid
 * position, calls shareWithCallback with the optional callback, and dismisses the dialog. The
 * poster variant offers five targets with pattern 4. The H5 variant offers three targets with
 * pattern 2, and lets the dialog's share info replace the title and content.
 */
package com.pellalix.share

import android.content.Context
import app.popup.share.ShareData2
import app.share.callback.ShareCallback
import app.share2.ShareService
import com.pellalix.popup.bottom_sheet.BottomGridDialog
import com.pellalix.popup.model.PopupBottomGirdModel
import com.pellalix.share.bean.ShareParams

object ShareDialog {
    /**
     * Grid positions map to shareType 1, 2, 3, 4 and 6, so position 4 gives type 6 and type 5 is
     * never chosen here. A position outside the when leaves shareType at its previous value.
     */
    fun showPosterShare(context: Context, shareParams: ShareParams, onSuccess: ShareCallback? = null) {
        val list = ArrayList<PopupBottomGirdModel>().apply {
            add(PopupBottomGirdModel("微信好友/群", R.drawable.icon_share_weixin))
            add(PopupBottomGirdModel("微信朋友圈", R.drawable.icon_share_pengyouquan))
            add(PopupBottomGirdModel("微信收藏", R.drawable.icon_share_shoucang))
            add(PopupBottomGirdModel("下载海报", R.drawable.icon_share_xiazaihaibao))
            add(PopupBottomGirdModel("更多", R.drawable.icon_share_gengduo))
        }

        val dialog = BottomGridDialog(context)
        dialog.setTitle("分享即锁粉")
        dialog.addItems(list)
        dialog.setOnItemClick { position: Int, dialog: BottomGridDialog ->

            shareParams.sharePattern = 4
            when (position) {
                0 -> shareParams.shareType = 1
                1 -> shareParams.shareType = 2
                2 -> shareParams.shareType = 3
                3 -> shareParams.shareType = 4
                4 -> shareParams.shareType = 6
            }
            // A new ShareService is created on each click, and onSuccess is passed through
            // unchanged, so it may be null.
            ShareService().shareWithCallback(context, shareParams, onSuccess)

            dialog.dismiss()
        }
        dialog.setCancelText("取消")
        dialog.show()
    }

    fun showH5Share(context: Context, shareParams: ShareParams, onSuccess: ShareCallback? = null) {
        val list = ArrayList<PopupBottomGirdModel>().apply {
            add(PopupBottomGirdModel("微信好友/群", R.drawable.icon_share_weixin))
            add(PopupBottomGirdModel("微信朋友圈", R.drawable.icon_share_pengyouquan))
            add(PopupBottomGirdModel("微信收藏", R.drawable.icon_share_shoucang))
        }

        // The dialog is seeded through ShareData2 with the current title, content and logo URL
        // from shareParams.
        val dialog = BottomGridDialog(context, 0, ShareData2(shareParams.shareTitle, shareParams.shareContent, shareParams.shareLogoUrl))
        dialog.setTitle("分享即锁粉")
        dialog.addItems(list)
        dialog.setOnItemClick { position: Int, dialog: BottomGridDialog ->
            val shareTitle = dialog.shareInfo?.shareLinkListener?.getShareTitleListener() ?: ""
            val shareContent = dialog.shareInfo?.shareLinkListener?.getShareContentListener() ?: ""
            // A null listener or an empty returned string keeps the existing value. For example,
            // if getShareTitleListener returns an empty string, shareParams.shareTitle stays as it
            // was.
            shareParams.shareTitle = if (shareTitle.isEmpty()) shareParams.shareTitle else shareTitle
            shareParams.shareContent = if (shareContent.isEmpty()) shareParams.shareContent else shareContent
            shareParams.sharePattern = 2
            when (position) {
                0 -> shareParams.shareType = 1
                1 -> shareParams.shareType = 2
                2 -> shareParams.shareType = 3
                3 -> shareParams.shareType = 6
            }
            ShareService().shareWithCallback(context, shareParams, onSuccess)

            dialog.dismiss()
        }
        dialog.setCancelText("取消")
        dialog.show()
    }
}
