package com.pellalix.viewmodel.business.model

/** A list entry that the user can tick. */
interface Selected {
    var isSelected: Boolean
}
