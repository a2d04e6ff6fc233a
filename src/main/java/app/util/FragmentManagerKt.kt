package app.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** The fragment on top of this manager's stack: the last one added that is still added. */
fun FragmentManager.topFragment(): Fragment? = fragments.lastOrNull { it.isAdded }
