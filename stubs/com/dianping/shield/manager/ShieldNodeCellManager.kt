// Stand-in for Shield's ShieldNodeCellManager (com.dianping.shield.manager), which no registry
// serves: the cell manager a page may choose in initCellManager; it lays cells out as
// SectionRecyclerCellManager does.
package com.dianping.shield.manager

import android.content.Context
import com.dianping.agentsdk.manager.SectionRecyclerCellManager

class ShieldNodeCellManager(context: Context) : SectionRecyclerCellManager(context)
