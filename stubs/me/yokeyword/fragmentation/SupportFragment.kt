// Stand-in for Fragmentation's SupportFragment (me.yokeyword.fragmentation), written from the
// project's callers: an AndroidX fragment that forwards its lifecycle to SupportFragmentDelegate and
// starts, pops, shows and hides fragments of the stack (its own container for start and pop, its
// child fragments for the roots it loads).
package me.yokeyword.fragmentation

import android.app.Activity
import android.os.Bundle
import android.view.animation.Animation
import androidx.fragment.app.Fragment
import me.yokeyword.fragmentation.anim.FragmentAnimator

open class SupportFragment : Fragment(), ISupportFragment {
    private val delegate = SupportFragmentDelegate(this)

    override fun getSupportDelegate(): SupportFragmentDelegate = delegate

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        delegate.onAttach(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        delegate.onCreate(savedInstanceState)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? =
        delegate.onCreateAnimation(transit, enter, nextAnim)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        delegate.onActivityCreated(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        delegate.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        delegate.onResume()
    }

    override fun onPause() {
        super.onPause()
        delegate.onPause()
    }

    override fun onDestroyView() {
        delegate.onDestroyView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        delegate.onDestroy()
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        delegate.onHiddenChanged(hidden)
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        delegate.setUserVisibleHint(isVisibleToUser)
    }

    override fun isSupportVisible(): Boolean = delegate.isSupportVisible()

    override fun onSupportVisible() = delegate.onSupportVisible()

    override fun onSupportInvisible() = delegate.onSupportInvisible()

    override fun onLazyInitView(savedInstanceState: Bundle?) = delegate.onLazyInitView(savedInstanceState)

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) = delegate.onEnterAnimationEnd(savedInstanceState)

    override fun onNewBundle(args: Bundle?) = delegate.onNewBundle(args)

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) =
        delegate.onFragmentResult(requestCode, resultCode, data)

    override fun onBackPressedSupport(): Boolean = delegate.onBackPressedSupport()

    override fun onCreateFragmentAnimator(): FragmentAnimator? = delegate.onCreateFragmentAnimator()

    /** The result that the fragment which started this one by startForResult receives when it is popped. */
    fun setFragmentResult(resultCode: Int, bundle: Bundle?) = delegate.setFragmentResult(resultCode, bundle)

    /** Starts a fragment over this one, in this fragment's container. */
    @JvmOverloads
    fun start(toFragment: ISupportFragment, launchMode: Int = ISupportFragment.STANDARD) =
        FragmentStack.start(parentFragmentManager, this, toFragment, launchMode, null, animator())

    fun startForResult(toFragment: ISupportFragment, requestCode: Int) =
        FragmentStack.start(parentFragmentManager, this, toFragment, ISupportFragment.STANDARD, requestCode, animator())

    fun startWithPop(toFragment: ISupportFragment) =
        FragmentStack.startWithPop(parentFragmentManager, this, toFragment, animator())

    /** Pops the top entry of the stack this fragment is in. */
    fun pop() = parentFragmentManager.popBackStack()

    /** Pops this fragment's stack down to the fragment of that class (and that one too, when includeTargetFragment). */
    fun popTo(targetFragmentClass: Class<*>, includeTargetFragment: Boolean) = parentFragmentManager.popBackStack(
        targetFragmentClass.name, if (includeTargetFragment) androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE else 0)

    fun loadRootFragment(containerId: Int, toFragment: ISupportFragment) =
        FragmentStack.loadRoot(childFragmentManager, containerId, toFragment)

    fun loadRootFragments(containerId: Int, showPosition: Int, vararg toFragments: ISupportFragment?) =
        FragmentStack.loadRoots(childFragmentManager, containerId, showPosition, toFragments)

    /** Shows one child and hides the other (all the other children when hideFragment is null). */
    @JvmOverloads
    fun showHideFragment(showFragment: ISupportFragment?, hideFragment: ISupportFragment? = null) {
        if (showFragment != null) FragmentStack.showHide(childFragmentManager, showFragment, hideFragment)
    }

    /** A child of this fragment of that class, else one in this fragment's own stack. */
    fun <T : ISupportFragment> findFragment(fragmentClass: Class<T>): T? =
        FragmentStack.find(childFragmentManager, fragmentClass) ?: FragmentStack.find(parentFragmentManager, fragmentClass)

    private fun animator() = onCreateFragmentAnimator()
}
