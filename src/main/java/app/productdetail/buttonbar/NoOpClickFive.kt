/*
 * Ignores taps; set on the agent left button in snap-up mode.
 */
package app.productdetail.buttonbar

import android.view.View

object NoOpClickFive : View.OnClickListener { override fun onClick(v: View?) {} }
