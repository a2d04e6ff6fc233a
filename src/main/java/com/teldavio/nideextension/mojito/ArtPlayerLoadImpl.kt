package com.teldavio.nideextension.mojito

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.common.util.load
import app.common.util.setVisible
import com.pellalix.viewmodel.business.log.LogUtil
import com.shuyu.gsyvideoplayer.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import m.b.a.f.i_2
import m.b.a.g.a
import m.b.a.g.h_2

class ArtPlayerLoadImpl :
    a {

    lateinit var videoPlayer: StandardGSYVideoPlayer
    lateinit var root: View
    lateinit var coverView: ImageView

    /**
     * Stores originUrl and inflates the layout on every call; the rest runs only when a target URL
     * is given.
     */
    override fun a(context: Context, originUrl: String, targetUrl: String?, callback: i_2?) {
        LogUtil.instance.logMessage("init: " + targetUrl + ", originUrl : " + originUrl)
        this.originUrl = originUrl
        root = LayoutInflater.from(context).inflate(
            com.teldavio.nideextension.R.layout.view_video_show_mojito,
            null
        )
        videoPlayer = root.findViewById<StandardGSYVideoPlayer>(com.teldavio.nideextension.R.id.video_player)
        val backButton = videoPlayer.findViewById<View>(com.shuyu.gsyvideoplayer.R.id.back)
        setVisible(backButton, false)
        videoPlayer.thumbImageViewLayout.setBackgroundColor(Color.TRANSPARENT)
        // With a null or empty targetUrl no player is built, no destroy observer is added and
        // coverView stays uninitialized, so d() must not be called afterwards.
        if (targetUrl.isNullOrEmpty()) return
        (context as AppCompatActivity).lifecycle.addObserver(object : androidx.lifecycle.LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestory() {
                videoPlayer.release()
            }
        })
        coverView = ImageView(context).apply {
            layoutParams =  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            load(this, originUrl)
        }

        val gsyVideoOption = g.x.a.d.a()
        gsyVideoOption.run {
            setIsTouchWiget(false)
            setUrl(targetUrl)
            setShowPauseCover(true)
            setRotateViewAuto(false)
            setLooping(true)
            setCacheWithPlay(true)
            setThumbPlay(true)
            // coverView is both the player's thumbnail and the view d() returns.
            setThumbImageView(coverView)
            setStartAfterPrepared(true)
            build(videoPlayer)
        }
    }

    override fun a(): View {
        LogUtil.instance.logMessage("providerView: ")
        return root
    }

    override fun a(first: Int, second: Int, value: Float) {
    }

    override fun a(first: Int, second: Int): Boolean {
        return false
    }

    override fun a(first: Boolean, second: Boolean, third: Boolean, fourth: Boolean): Boolean {
        return false
    }

    /**
     * Set once the player is released in a(true); b(false) checks it so a released player is not
     * resumed.
     */
    var released = false
    override fun a(toMin: Boolean) {
        LogUtil.instance.logMessage("beginBackToMin: " + toMin)
        if (toMin) {
            videoPlayer.onVideoReset()
            videoPlayer.release()
            released = true
        }
    }

    override fun b(): Boolean {
        return false
    }

    override fun b(isHidden: Boolean) {
        LogUtil.instance.logMessage("pageChange: videoPlayer.currentState -> " + videoPlayer.currentState + ", isHidden: " + isHidden)
        if (isHidden) {
            videoPlayer.onVideoPause()
        } else if (videoPlayer.currentState == GSYVideoView.CURRENT_STATE_PAUSE && !released) {
            videoPlayer.onVideoResume()
        } else if (videoPlayer.currentState == GSYVideoView.CURRENT_STATE_NORMAL) {
            val view = videoPlayer.findViewById<View>(R.id.start)
            videoPlayer.onClick(view)
        }

    }

    var originUrl = ""
    override fun c(): Boolean {
        return false
    }

    override fun d(): View {
        LogUtil.instance.logMessage("providerRealView: ")
        return coverView
    }

    override fun e() {
        LogUtil.instance.logMessage("backToNormal: ")
    }

    override fun f(): RectF {
        return RectF()
    }

    override fun g() {
        LogUtil.instance.logMessage("loadAnimFinish: ")
    }

    override fun a(onTapCallback: m.b.a.g.i_2) {
    }

    override fun a(onLongTapCallback: h_2) {
    }
}
