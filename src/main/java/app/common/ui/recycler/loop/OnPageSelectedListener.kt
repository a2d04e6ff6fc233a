package app.common.ui.recycler.loop

/** Told the page that a pager (such as LoopLayoutManager) settles on. */
interface OnPageSelectedListener {
    fun onPageSelected(position: Int)
}
