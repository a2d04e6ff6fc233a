/*
 * Shows the URL passed in the launch intent inside the shared web screen and puts the page title
 * in the toolbar. If the URL is missing, it shows a toast and closes.
 */
package com.evdalin.partner.web

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import com.pellalix.popup.show_message.ToastUtil
import com.evdalin.partner.R
import com.ixbenix.web.BaseWebActivity

class WebDetailActivity : BaseWebActivity() {
    private var url = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_web_detail
    }

    override fun onInitViews() {
        super.onInitViews()
        // BaseWebActivity.onInitViews has already built the browser by this point, so getAgentWeb
        // is non-null when the URL is loaded below.
        this.url = intent?.getStringExtra("url") ?: ""
        if (this.url.isEmpty()){
            ToastUtil.instance.show("链接地址有误")
            this.onBackPressed()
            // This return stops an empty URL from being loaded after the screen starts closing.
            return
        }
            this.getAgentWeb()?.urlLoader?.loadUrl(url)
    }


    override fun getWebContainer(): FrameLayout {
        return findViewById(R.id.mFlContent)
    }

    override fun onReceivedTitle2(title: String?) {
            val text = title ?: ""
            // A title beginning with http, such as a bare address, leaves the toolbar title blank.
            if(text.startsWith("http")){
                this.initToolbar("")
            }else{
                this.initToolbar(text)
            }

    }

    companion object {
        /**
         * The URL goes under the same "url" key that onInitViews reads.
         */
        fun start(context: Context, url: String) {
            val starter = Intent(context, WebDetailActivity::class.java)
            starter.putExtra("url", url)
            context.startActivity(starter)
        }
    }
}
