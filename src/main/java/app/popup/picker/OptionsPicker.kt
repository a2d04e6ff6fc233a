package app.popup.picker

import android.content.Context
import android.view.View
import android.view.ViewGroup

class OptionsPicker<T>(private val context: Context, private val listener: OnOptionsSelectListener) {

  /**
   * The selected indices reach the listener unchanged.
   */
  private val pickerBuilder: g.d.a.b.a = g.d.a.b.a(context) { options1, options2, options3, view ->
    listener.onOptionsSelect(options1, options2, options3, view)
  }

  private var pickerView: g.d.a.f.b<T>? = null

  /**
   * setData does nothing until build has run, because it goes through the nullable pickerView.
   */
  fun build(): OptionsPicker<T> = apply { pickerView = pickerBuilder.a() }

  fun dismiss() {
    pickerView?.m()
  }

  fun setSelection(option1: Int, option2: Int, option3: Int): OptionsPicker<T> = apply { pickerBuilder.a(option1, option2, option3) }

  fun setDecorView(decorView: ViewGroup): OptionsPicker<T> = apply { pickerBuilder.a(decorView) }

  /**
   * Outer lists select the parent level: options2[i] holds the children of options1[i].
   */
  fun setData(options1: List<T>?, options2: List<List<T>>?, options3: List<List<List<T>>>?): OptionsPicker<T> = apply { pickerView?.a(options1, options2, options3) }

  interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, view: View?)
  }

}
