/*
 * Lets a Flutter fragment take part in Fragmentation's fragment stack by implementing
 * ISupportFragment and forwarding every callback to one SupportFragmentDelegate. Lifecycle
 * overrides call the Android superclass before the delegate on creation, resume and save, but call
 * the delegate first on destroy, so the delegate sets up after the fragment and tears down while
 * the fragment is still intact. The support-only callbacks (lazy init, visibility, results, back
 * press, new bundle) have no superclass counterpart and go straight to the delegate.
 */
package com.evdalin.partner.income

import android.app.Activity
import android.os.Bundle
import android.view.animation.Animation
import io.flutter.embedding.android.FlutterFragment
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.SupportFragmentDelegate
import me.yokeyword.fragmentation.anim.FragmentAnimator

open class FlutterSupportFragment : FlutterFragment(), ISupportFragment {
    /**
     * One delegate per fragment, created at construction so it exists before any lifecycle
     * callback reaches it; it holds the visibility and animation state that the support callbacks
     * read.
     */
    private val supportDelegate = SupportFragmentDelegate(this)

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        supportDelegate.onFragmentResult(requestCode, resultCode, data)
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        supportDelegate.onEnterAnimationEnd(savedInstanceState)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        supportDelegate.onLazyInitView(savedInstanceState)
    }

    override fun onBackPressedSupport(): Boolean {
        return supportDelegate.onBackPressedSupport()
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator? {
        return supportDelegate.onCreateFragmentAnimator()
    }

    override fun getSupportDelegate(): SupportFragmentDelegate? {
        return supportDelegate
    }

    override fun isSupportVisible(): Boolean {
        return supportDelegate.isSupportVisible()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        supportDelegate.onActivityCreated(savedInstanceState)
    }

    /**
     * The host must be a SupportActivity: the cast's result is discarded, but the cast throws if
     * the attached activity is of another type.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        supportDelegate.onAttach(activity)
        supportDelegate.getActivity() as SupportActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportDelegate.onCreate(savedInstanceState)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return supportDelegate.onCreateAnimation(transit, enter, nextAnim)
    }

    /**
     * The delegate is released before the superclass destroys the fragment, the reverse of the
     * creation order.
     */
    override fun onDestroy() {
        supportDelegate.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        supportDelegate.onDestroyView()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        supportDelegate.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        supportDelegate.onPause()
    }

    override fun onResume() {
        super.onResume()
        supportDelegate.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        supportDelegate.onSaveInstanceState(outState)
    }

    override fun onSupportInvisible() {
        supportDelegate.onSupportInvisible()
    }

    override fun onSupportVisible() {
        supportDelegate.onSupportVisible()
    }

    /**
     * Visibility hints reach the delegate after the superclass records them, so its visible or
     * invisible callbacks see the updated hint.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        supportDelegate.setUserVisibleHint(isVisibleToUser)
    }

    override fun onNewBundle(savedInstanceState: Bundle?) {
        supportDelegate.onNewBundle(savedInstanceState)
    }
}
