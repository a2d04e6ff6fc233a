// Stand-in for Fragmentation's animators (me.yokeyword.fragmentation.anim): the four animation
// resources that a fragment transaction plays when a fragment is started and popped.
package me.yokeyword.fragmentation.anim

import com.evdalin.partner.R

open class FragmentAnimator(
    @JvmField var enter: Int = 0,
    @JvmField var exit: Int = 0,
    @JvmField var popEnter: Int = 0,
    @JvmField var popExit: Int = 0
)

/** The new fragment slides in from the right; popping slides it back out. */
class DefaultHorizontalAnimator : FragmentAnimator(
    R.anim.h_fragment_enter, R.anim.h_fragment_exit, R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit
)
