package com.pellalix.viewmodel.business.model

/** A list entry that the user can tick. */
interface Selected {
    var isSelected: Boolean
}

/** Ticks or unticks the entry, in the setter form that callers use. */
fun Selected.setSelected(selected: Boolean) { isSelected = selected }
