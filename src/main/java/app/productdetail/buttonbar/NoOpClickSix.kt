/*
 * Ignores taps; set on the agent right button in snap-up mode.
 */
package app.productdetail.buttonbar

import android.view.View

object NoOpClickSix : View.OnClickListener { override fun onClick(v: View?) {} }
