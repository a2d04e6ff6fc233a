// Stand-in for Shield's view attach interface (com.dianping.shield.node.cellnode), which no
// registry serves: a cell hears when one of its row views is attached to or detached from the
// list's window; the display node says which section and row it shows.
package com.dianping.shield.node.cellnode

import android.view.View

interface ViewAttachDetachInterface {
    fun onViewAttachedToWindow(view: View?, position: Int, displayNode: ShieldDisplayNode?)

    fun onViewDetachedFromWindow(view: View?, position: Int, displayNode: ShieldDisplayNode?)
}

class ShieldDisplayNode(@JvmField val section: Int, @JvmField val row: Int)
