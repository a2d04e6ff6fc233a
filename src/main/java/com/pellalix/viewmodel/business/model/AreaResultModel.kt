/*
 * Wraps one nullable AreaItemModel, which defaults to a fresh empty instance rather than null.
 */
package com.pellalix.viewmodel.business.model

data class AreaResultModel(val item: AreaItemModel? = AreaItemModel())
