/*
 * Nested card-item lists plus a mutable index that starts at 0.
 */
package com.pellalix.niItem.home_index.model

import androidx.annotation.Keep

@Keep
data class HomeVenuesCardGroupUIModel(
    val groupList: List<List<HomeVenuesCardItemUIModel>>,
    var index: Int = 0
)
