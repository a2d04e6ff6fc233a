/*
 * Base fragment that inflates the subclass layout without attaching it to the container, and once
 * the view exists keeps its status_bar view for getStatusBarView. statusBarView is null before
 * onViewCreated and when the layout has no such id.
 */
package com.evdalin.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evdalin.common.R

abstract class BaseFragment : CommonFragment() {
    private var statusBarView: View? = null


    abstract fun getLayoutId(): Int


    override fun getStatusBarView(): View? {
        return statusBarView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusBarView = view.findViewById(R.id.status_bar)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
