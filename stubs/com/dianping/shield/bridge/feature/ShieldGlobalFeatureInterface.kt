// Stand-in for Shield's page feature interfaces (com.dianping.shield.bridge.feature), which no
// registry serves: what an agent may ask of its page through `feature` (the divider theme, starting
// exposure reports); the page's cell manager does the work.
package com.dianping.shield.bridge.feature

import com.dianping.shield.entity.ExposeAction
import com.dianping.shield.entity.PageDividerThemeParams

interface PageDividerControlInterface {
    fun setPageDividerTheme(params: PageDividerThemeParams)
}

interface ExposeControlActionInterface {
    fun callExposeAction(action: ExposeAction)
}

interface ShieldGlobalFeatureInterface : PageDividerControlInterface, ExposeControlActionInterface
