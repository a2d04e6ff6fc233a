/*
 * Names the two layout kinds a toolbar's parent can take.
 */
package com.evdalin.common.shield.page_container

enum class ToolbarParentLayoutType {
    LinearLayoutV,
    FrameLayout,
}
