// Stand-in for Fragmentation's SupportFragmentDelegate (me.yokeyword.fragmentation), written from
// the project's callers: the fragment side of the library. Its fragment forwards the lifecycle here;
// it works out when the fragment becomes visible to the user (resumed, not hidden, its parent
// visible) and calls onLazyInitView/onSupportVisible/onSupportInvisible, reports the end of the enter
// animation, and hands a result set by setFragmentResult back to the fragment that started it.
package me.yokeyword.fragmentation

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import me.yokeyword.fragmentation.anim.FragmentAnimator

class SupportFragmentDelegate(private val support: ISupportFragment) {
    private val fragment = support as Fragment
    private var activity: FragmentActivity? = null
    private var visible = false
    private var lazyInitDone = false
    private var enterAnimating = false
    private var enterEnded = false
    private var savedState: Bundle? = null

    // startForResult: who asked, with which code, and what this fragment answered
    internal var resultTarget: ISupportFragment? = null
    internal var requestCode = 0
    private var resultCode = ISupportFragment.RESULT_CANCELED
    private var resultData: Bundle? = null

    fun onAttach(activity: Activity) {
        this.activity = activity as? FragmentActivity
    }

    fun getActivity(): FragmentActivity? = activity

    fun onCreate(savedInstanceState: Bundle?) {
        savedState = savedInstanceState
    }

    fun onActivityCreated(savedInstanceState: Bundle?) {
        // Without an enter animation the fragment has entered once its transaction has run.
        fragment.view?.post { if (!enterAnimating) enterAnimationEnd() }
    }

    fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (nextAnim == 0) return null
        val animation = try {
            AnimationUtils.loadAnimation(fragment.requireContext(), nextAnim)
        } catch (e: Resources.NotFoundException) {
            return null
        }
        if (enter && !enterEnded) {
            enterAnimating = true
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) = enterAnimationEnd()
            })
        }
        return animation
    }

    private fun enterAnimationEnd() {
        if (enterEnded || !fragment.isAdded) return
        enterEnded = true
        support.onEnterAnimationEnd(savedState)
    }

    fun onEnterAnimationEnd(savedInstanceState: Bundle?) {}

    fun onLazyInitView(savedInstanceState: Bundle?) {}

    fun onNewBundle(args: Bundle?) {}

    fun onSaveInstanceState(outState: Bundle) {}

    fun onResume() {
        if (!fragment.isHidden && fragment.userVisibleHint && parentVisible()) dispatchVisible(true)
    }

    fun onPause() = dispatchVisible(false)

    fun onHiddenChanged(hidden: Boolean) {
        if (fragment.isResumed) dispatchVisible(!hidden && fragment.userVisibleHint && parentVisible())
    }

    fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (fragment.isResumed) dispatchVisible(isVisibleToUser && !fragment.isHidden && parentVisible())
    }

    fun onDestroyView() = dispatchVisible(false)

    fun onDestroy() {
        // A fragment started for a result answers the one that started it as it goes.
        val target = resultTarget
        if (fragment.isRemoving && target != null) {
            resultTarget = null
            target.onFragmentResult(requestCode, resultCode, resultData)
        }
    }

    fun onSupportVisible() {}

    fun onSupportInvisible() {}

    fun isSupportVisible(): Boolean = visible

    fun onBackPressedSupport(): Boolean = false

    fun onCreateFragmentAnimator(): FragmentAnimator? = (activity as? ISupportActivity)?.getFragmentAnimator()

    fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {}

    fun setFragmentResult(resultCode: Int, bundle: Bundle?) {
        this.resultCode = resultCode
        resultData = bundle
    }

    private fun parentVisible(): Boolean = (fragment.parentFragment as? ISupportFragment)?.isSupportVisible() ?: true

    internal fun dispatchVisible(visible: Boolean) {
        if (this.visible == visible) return
        this.visible = visible
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true
                support.onLazyInitView(savedState)
            }
            support.onSupportVisible()
        } else {
            support.onSupportInvisible()
        }
        if (!fragment.isAdded) return
        for (child in fragment.childFragmentManager.fragments) {
            if (child is ISupportFragment && child.isResumed && !child.isHidden && child.userVisibleHint) {
                child.getSupportDelegate()?.dispatchVisible(visible)
            }
        }
    }
}
