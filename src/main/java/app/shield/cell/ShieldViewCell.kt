/*
 * Abstract base for view cells that adds nothing to BaseViewCell.
 */
package app.shield.cell

import android.content.Context
import com.dianping.shield.viewcell.BaseViewCell

abstract class ShieldViewCell(context: Context) : BaseViewCell(context)
