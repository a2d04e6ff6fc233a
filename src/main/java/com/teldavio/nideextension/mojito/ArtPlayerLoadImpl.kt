/*
 * Supplies one video page to the Mojito media viewer. init inflates a layout with a GSY video
 * player and hides the player's back button. When a target URL is given, it also builds a looping
 * player whose thumbnail is an image loaded from originUrl. providerView hands the viewer the
 * inflated root, and providerRealView hands it that thumbnail image. beginBackToMin(true) stops
 * the player for good, and pageChange pauses, resumes or starts it as pages are hidden or shown.
 * Most other callbacks do nothing or return false or an empty rect.
 */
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
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import net.mikaelzero.mojito.interfaces.OnMojitoViewCallback
import net.mikaelzero.mojito.loader.ContentLoader
import net.mikaelzero.mojito.loader.OnLongTapCallback
import net.mikaelzero.mojito.loader.OnTapCallback

class ArtPlayerLoadImpl :
    ContentLoader {

    /**
     * Assigned only in init; any method that reads it before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var videoPlayer: StandardGSYVideoPlayer
    lateinit var root: View
    lateinit var coverView: ImageView

    override fun init(context: Context, originUrl: String, targetUrl: String?, callback: OnMojitoViewCallback?) {
        LogUtil.instance.logMessage("init: " + targetUrl + ", originUrl : " + originUrl)
        // Stored before the empty-target check, so originUrl is kept even when no player is built.
        this.originUrl = originUrl
        root = LayoutInflater.from(context).inflate(
            com.teldavio.nideextension.R.layout.view_video_show_mojito,
            null
        )
        videoPlayer = root.findViewById<StandardGSYVideoPlayer>(com.teldavio.nideextension.R.id.video_player)
        // The back button from the library's player layout is hidden, and the thumbnail container
        // is made transparent.
        val backButton = videoPlayer.findViewById<View>(com.shuyu.gsyvideoplayer.R.id.back)
        backButton.setVisible(false)
        videoPlayer.thumbImageViewLayout.setBackgroundColor(Color.TRANSPARENT)
        // With a null or empty targetUrl no player is built, no destroy observer is added and
        // coverView stays uninitialized, so providerRealView() must not be called afterwards.
        if (targetUrl.isNullOrEmpty()) return
        (context as AppCompatActivity).lifecycle.addObserver(object : androidx.lifecycle.LifecycleObserver {
            // Releases the player when the hosting activity is destroyed, whether or not
            // beginBackToMin(true) ran first.
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestory() {
                videoPlayer.release()
            }
        })
        // Fills the width, wraps the height, and loads the origin URL through the load extension.
        coverView = ImageView(context).apply {
            layoutParams =  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            load(originUrl)
        }

        // Player options: touch gestures off, auto-rotate off, playback loops and caches while
        // playing, and the cover stays shown while playing and while paused.
        val gsyVideoOption = GSYVideoOptionBuilder()
        gsyVideoOption.run {
            setIsTouchWiget(false)
            setUrl(targetUrl)
            setShowPauseCover(true)
            setRotateViewAuto(false)
            setLooping(true)
            setCacheWithPlay(true)
            setThumbPlay(true)
            // coverView is both the player's thumbnail and the view providerRealView() returns.
            setThumbImageView(coverView)
            // Playback begins as soon as the player is prepared, with no tap needed.
            setStartAfterPrepared(true)
            build(videoPlayer)
        }
    }

    /**
     * Returns the same root even when init skipped building the player.
     */
    override fun providerView(): View {
        LogUtil.instance.logMessage("providerView: ")
        return root
    }

    override fun dragging(first: Int, second: Int, value: Float) {
    }

    override fun isLongImage(first: Int, second: Int): Boolean {
        return false
    }

    /**
     * Returns false for every combination of flags, so this loader never claims a touch event.
     */
    override fun dispatchTouchEvent(first: Boolean, second: Boolean, third: Boolean, fourth: Boolean): Boolean {
        return false
    }

    /**
     * Set once the player is released in beginBackToMin(true); pageChange(false) checks it so a released player is not
     * resumed.
     */
    var released = false
    /**
     * Acts only when toMin is true: the video is reset, then released, and the flag stops
     * pageChange from resuming it. With false, playback is left as it is.
     */
    override fun beginBackToMin(toMin: Boolean) {
        LogUtil.instance.logMessage("beginBackToMin: " + toMin)
        if (toMin) {
            videoPlayer.onVideoReset()
            videoPlayer.release()
            released = true
        }
    }

    override fun needReBuildSize(): Boolean {
        return false
    }

    /**
     * Example: hidden true pauses. Hidden false on a paused, unreleased player resumes it. An idle
     * (NORMAL) one is started by clicking its start button. Any other state, such as already
     * playing, is left alone.
     */
    override fun pageChange(isHidden: Boolean) {
        LogUtil.instance.logMessage("pageChange: videoPlayer.currentState -> " + videoPlayer.currentState + ", isHidden: " + isHidden)
        if (isHidden) {
            videoPlayer.onVideoPause()
        } else if (videoPlayer.currentState == GSYVideoView.CURRENT_STATE_PAUSE && !released) {
            videoPlayer.onVideoResume()
        } else if (videoPlayer.currentState == GSYVideoView.CURRENT_STATE_NORMAL && !released) {
            // R here is the GSY library's R, not this module's.
            val view = videoPlayer.findViewById<View>(R.id.start)
            videoPlayer.onClick(view)
        }

    }

    /**
     * Stays empty until init runs.
     */
    var originUrl = ""
    override fun useTransitionApi(): Boolean {
        return false
    }

    override fun providerRealView(): View {
        LogUtil.instance.logMessage("providerRealView: ")
        return coverView
    }

    override fun backToNormal() {
        LogUtil.instance.logMessage("backToNormal: ")
    }

    /**
     * An empty rect, since this loader reports no display bounds.
     */
    override fun getDisplayRect(): RectF {
        return RectF()
    }

    override fun loadAnimFinish() {
        LogUtil.instance.logMessage("loadAnimFinish: ")
    }

    /**
     * Tap and long-tap callbacks are accepted and ignored.
     */
    override fun onTapCallback(onTapCallback: OnTapCallback) {
    }

    override fun onLongTapCallback(onLongTapCallback: OnLongTapCallback) {
    }
}
