// Stand-in for Fragmentation (me.yokeyword.fragmentation), which no registry serves: the interface
// of a fragment that the library's stack can start, pop, show and hide. Written from the project's
// implementors; SupportFragment and the app's own fragments forward each call to their delegate.
package me.yokeyword.fragmentation

import android.os.Bundle
import me.yokeyword.fragmentation.anim.FragmentAnimator

interface ISupportFragment {
    fun getSupportDelegate(): SupportFragmentDelegate?

    fun isSupportVisible(): Boolean

    /** Called each time the fragment becomes visible to the user. */
    fun onSupportVisible()

    fun onSupportInvisible()

    /** Called once, the first time the fragment becomes visible. */
    fun onLazyInitView(savedInstanceState: Bundle?)

    fun onEnterAnimationEnd(savedInstanceState: Bundle?)

    /** An existing instance reached again by a single-top or single-task start gets its arguments here. */
    fun onNewBundle(args: Bundle?)

    /** The result that a fragment started by startForResult set before it was popped. */
    fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?)

    /** True when the fragment consumed the back press. */
    fun onBackPressedSupport(): Boolean

    fun onCreateFragmentAnimator(): FragmentAnimator?

    companion object {
        const val STANDARD = 0
        const val SINGLETOP = 1
        const val SINGLETASK = 2
        const val RESULT_CANCELED = 0
        const val RESULT_OK = -1
    }
}
