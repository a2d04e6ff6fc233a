/*
 * Runs the WeChat authorization request inside the fragment's subscribeLoading block.
 */
package com.pellalix.niplaceorder.make_sure_order

class AuthWechatLoader(private val fragment: MakeSureOrderFragment, private val code: String) {
    suspend operator fun invoke() {
        fragment.subscribeLoading {
            AuthWechatRequest(fragment, code)()
        }
    }
}
