// Stand-in for Shield's exposure entities (com.dianping.shield.entity), which no registry serves:
// how much of a row must be on screen to count (any pixel, or all of it), the scroll direction a
// row appeared in, the kind of row asked about, and the action that starts exposure reports.
package com.dianping.shield.entity

enum class ExposeScope { PX, COMPLETE }

enum class ScrollDirection { UP, DOWN }

enum class CellType { HEADER, NORMAL, FOOTER }

class ExposeAction private constructor(@JvmField val start: Boolean) {
    companion object {
        /** Rows are reported to CellExposedInterface cells from this action on. */
        @JvmStatic
        fun startExpose() = ExposeAction(true)
    }
}
