// Stand-in for Fragmentation's SupportActivity (me.yokeyword.fragmentation), written from the
// project's callers: an AppCompatActivity that hosts the fragment stack through
// SupportActivityDelegate and sends the back press through its fragments first.
package me.yokeyword.fragmentation

import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import me.yokeyword.fragmentation.anim.FragmentAnimator

open class SupportActivity : AppCompatActivity(), ISupportActivity {
    private val delegate = SupportActivityDelegate(this)

    override fun getSupportDelegate(): SupportActivityDelegate = delegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        delegate.onCreate(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        delegate.onPostCreate(savedInstanceState)
    }

    /**
     * The delegate here never holds a touch back. Fragmentation's delegate swallows touches while
     * a fragment transition runs.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean = delegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev)

    @Deprecated("Deprecated in Java")
    final override fun onBackPressed() = delegate.onBackPressed()

    override fun onBackPressedSupport() = delegate.onBackPressedSupport()

    /**
     * The delegate's default animator here plays no animation. Fragmentation's default is its
     * vertical animator.
     */
    override fun onCreateFragmentAnimator(): FragmentAnimator? = delegate.onCreateFragmentAnimator()

    override fun getFragmentAnimator(): FragmentAnimator? = delegate.getFragmentAnimator()

    override fun onDestroy() {
        delegate.onDestroy()
        super.onDestroy()
    }

    fun loadRootFragment(containerId: Int, toFragment: ISupportFragment) = delegate.loadRootFragment(containerId, toFragment)

    /** Starts a fragment over the top one; launchMode is ISupportFragment.STANDARD, SINGLETOP or SINGLETASK. */
    @JvmOverloads
    fun start(toFragment: ISupportFragment, launchMode: Int = ISupportFragment.STANDARD) = delegate.start(toFragment, launchMode)

    fun startForResult(toFragment: ISupportFragment, requestCode: Int) = delegate.startForResult(toFragment, requestCode)

    fun startWithPop(toFragment: ISupportFragment) = delegate.startWithPop(toFragment)

    fun pop() = delegate.pop()

    fun <T : ISupportFragment> findFragment(fragmentClass: Class<T>): T? = delegate.findFragment(fragmentClass)

    fun getTopFragment(): ISupportFragment? = delegate.getTopFragment()
}
