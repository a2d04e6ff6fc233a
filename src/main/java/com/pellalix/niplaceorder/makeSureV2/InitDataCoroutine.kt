/*
 * Runs the page's initial load inside subscribeLoadingMain; on success it redraws the page and
 * sets the CART_CONFIRM_ORDER_RESULT flag, otherwise it toasts the view model's error.
 */
package com.pellalix.niplaceorder.makeSureV2

import com.pellalix.popup.show_message.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitDataCoroutine(
    private val fragment: MakeSureOrderFragment
) {

    /** Loads the confirm info and lays the page out; false when the load failed. */
    suspend fun run(): Boolean {
        return fragment.subscribeLoadingMain {
            if (MakeSureOrderFragment.viewModelOf(fragment).loadData()) {
                MakeSureOrderFragment.triggerUpdateUI(fragment)
                // The whiteBoard write runs on the main dispatcher whatever thread the block is
                // on; a null whiteBoard skips it.
                withContext(Dispatchers.Main) {
                    fragment.whiteBoard?.putBoolean("CART_CONFIRM_ORDER_RESULT", true)
                }
                true
            } else {
                ToastUtil.instance.show(
                    MakeSureOrderFragment.viewModelOf(fragment).getErrorMsg()
                )
                false
            }
        }
    }

}
