// Stand-in for Fragmentation (me.yokeyword.fragmentation): the interface of an activity that hosts
// the fragment stack; SupportActivity and the app's own activities forward it to their delegate.
package me.yokeyword.fragmentation

import me.yokeyword.fragmentation.anim.FragmentAnimator

interface ISupportActivity {
    fun getSupportDelegate(): SupportActivityDelegate

    /** Called when no fragment consumed the back press. */
    fun onBackPressedSupport()

    fun onCreateFragmentAnimator(): FragmentAnimator?

    fun getFragmentAnimator(): FragmentAnimator?
}
