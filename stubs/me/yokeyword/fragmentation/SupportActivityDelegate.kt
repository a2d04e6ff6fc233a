// Stand-in for Fragmentation's SupportActivityDelegate (me.yokeyword.fragmentation), written from
// the project's callers: the activity side of the library, and the fragment stack itself. A started
// fragment is added over the one on top of its container, which is hidden, in a back-stack entry
// named by its class; pop() undoes that entry. Launch modes, fragment results and the back-press
// chain (the visible fragments first, innermost first) work on the AndroidX FragmentManager.
package me.yokeyword.fragmentation

import android.os.Bundle
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import me.yokeyword.fragmentation.anim.FragmentAnimator

class SupportActivityDelegate(private val support: ISupportActivity) {
    private val activity = support as FragmentActivity
    private var fragmentAnimator: FragmentAnimator? = null

    fun onCreate(savedInstanceState: Bundle?) {
        fragmentAnimator = support.onCreateFragmentAnimator()
    }

    fun onPostCreate(savedInstanceState: Bundle?) {}

    /** Touches are never held back. */
    fun dispatchTouchEvent(event: MotionEvent): Boolean = false

    fun getFragmentAnimator(): FragmentAnimator? = fragmentAnimator

    fun onCreateFragmentAnimator(): FragmentAnimator? = FragmentAnimator()

    fun onDestroy() {}

    /** The visible fragments may consume the press, innermost first; else the activity's onBackPressedSupport. */
    fun onBackPressed() {
        if (!consumeBack(activity.supportFragmentManager)) support.onBackPressedSupport()
    }

    /** The default answer: pop the top fragment, or finish when only the root is left. */
    fun onBackPressedSupport() {
        val manager = activity.supportFragmentManager
        if (manager.backStackEntryCount > 1) manager.popBackStack() else activity.finish()
    }

    private fun consumeBack(manager: FragmentManager): Boolean {
        val top = manager.fragments.lastOrNull { it is ISupportFragment && it.isAdded && !it.isHidden } ?: return false
        return consumeBack(top.childFragmentManager) || (top as ISupportFragment).onBackPressedSupport()
    }

    fun loadRootFragment(containerId: Int, toFragment: ISupportFragment) =
        FragmentStack.loadRoot(activity.supportFragmentManager, containerId, toFragment)

    fun start(toFragment: ISupportFragment, launchMode: Int = ISupportFragment.STANDARD) =
        FragmentStack.start(activity.supportFragmentManager, topFragment(), toFragment, launchMode, null, fragmentAnimator)

    fun startForResult(toFragment: ISupportFragment, requestCode: Int) =
        FragmentStack.start(activity.supportFragmentManager, topFragment(), toFragment, ISupportFragment.STANDARD, requestCode, fragmentAnimator)

    fun startWithPop(toFragment: ISupportFragment) =
        FragmentStack.startWithPop(activity.supportFragmentManager, topFragment(), toFragment, fragmentAnimator)

    fun pop() = activity.supportFragmentManager.popBackStack()

    fun <T : ISupportFragment> findFragment(fragmentClass: Class<T>): T? =
        FragmentStack.find(activity.supportFragmentManager, fragmentClass)

    fun getTopFragment(): ISupportFragment? = topFragment() as? ISupportFragment

    private fun topFragment(): Fragment? = FragmentStack.top(activity.supportFragmentManager)
}

/** The transactions behind start, pop and the root fragments, shared by activities and fragments. */
internal object FragmentStack {
    private fun tag(fragment: Any) = fragment.javaClass.name

    fun top(manager: FragmentManager): Fragment? = manager.fragments.lastOrNull { it is ISupportFragment && it.isAdded }

    fun <T : ISupportFragment> find(manager: FragmentManager, fragmentClass: Class<T>): T? =
        fragmentClass.cast(manager.fragments.lastOrNull { fragmentClass.isInstance(it) })

    fun loadRoot(manager: FragmentManager, containerId: Int, root: ISupportFragment) {
        manager.beginTransaction().add(containerId, root as Fragment, tag(root)).addToBackStack(tag(root))
            .commitAllowingStateLoss()
    }

    /** All roots go into the container at once; only the one at showPosition is not hidden. */
    fun loadRoots(manager: FragmentManager, containerId: Int, showPosition: Int, roots: Array<out ISupportFragment?>) {
        val transaction = manager.beginTransaction()
        roots.forEachIndexed { index, root ->
            if (root == null) return@forEachIndexed
            transaction.add(containerId, root as Fragment, tag(root))
            if (index != showPosition) transaction.hide(root)
        }
        transaction.commitAllowingStateLoss()
    }

    fun showHide(manager: FragmentManager, show: ISupportFragment, hide: ISupportFragment?) {
        if (show === hide) return
        val transaction = manager.beginTransaction().show(show as Fragment)
        if (hide != null) {
            transaction.hide(hide as Fragment)
        } else {
            manager.fragments.filter { it !== show && it is ISupportFragment }.forEach { transaction.hide(it) }
        }
        transaction.commitAllowingStateLoss()
    }

    fun start(manager: FragmentManager, from: Fragment?, to: ISupportFragment, launchMode: Int, requestCode: Int?,
              animator: FragmentAnimator?, containerId: Int = from?.id ?: 0) {
        val toFragment = to as Fragment
        val existing = when (launchMode) {
            ISupportFragment.SINGLETOP -> from?.takeIf { it.javaClass == toFragment.javaClass }
            ISupportFragment.SINGLETASK -> manager.findFragmentByTag(tag(to))
            else -> null
        }
        if (existing is ISupportFragment) {
            // The instance already in the stack comes to the top and gets the new arguments.
            if (existing !== from) manager.popBackStackImmediate(tag(to), 0)
            if (existing.isHidden) manager.beginTransaction().show(existing).commitNowAllowingStateLoss()
            existing.onNewBundle(toFragment.arguments)
            return
        }
        if (requestCode != null && from is ISupportFragment) {
            to.getSupportDelegate()?.let {
                it.resultTarget = from
                it.requestCode = requestCode
            }
        }
        val transaction = manager.beginTransaction()
        if (animator != null) {
            transaction.setCustomAnimations(animator.enter, animator.exit, animator.popEnter, animator.popExit)
        }
        transaction.add(containerId, toFragment, tag(to))
        if (from != null) transaction.hide(from)
        transaction.addToBackStack(tag(to)).commitAllowingStateLoss()
    }

    /** Starts the new fragment in place of the top one, which leaves the stack. */
    fun startWithPop(manager: FragmentManager, from: Fragment?, to: ISupportFragment, animator: FragmentAnimator?) {
        val containerId = from?.id ?: 0
        if (from != null && manager.backStackEntryCount > 0) {
            manager.popBackStackImmediate()
        } else if (from != null) {
            manager.beginTransaction().remove(from).commitNowAllowingStateLoss()
        }
        start(manager, top(manager), to, ISupportFragment.STANDARD, null, animator, containerId)
    }
}
