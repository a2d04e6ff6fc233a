/*
 * Ignores taps; set on the non-agent left button in snap-up mode.
 */
package app.productdetail.buttonbar

import android.view.View

object NoOpClickSeven : View.OnClickListener { override fun onClick(v: View?) {} }
