/*
 * Wraps the pickerview library's three-level options picker in a chainable API that passes each
 * selection to the listener.
 */
package app.popup.picker

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bigkoo.pickerview.OptionsPickerBuilder
import com.bigkoo.pickerview.OptionsPickerView

class OptionsPicker<T>(private val context: Context, private val listener: OnOptionsSelectListener) {

  private val pickerBuilder: OptionsPickerBuilder = OptionsPickerBuilder(context) { options1, options2, options3, view ->
    listener.onOptionsSelect(options1, options2, options3, view)
  }

  private var pickerView: OptionsPickerView<T>? = null

  /**
   * Creates the view from the builder's current settings, so later builder changes do not reach a
   * view that is already built.
   */
  fun build(): OptionsPicker<T> = apply { pickerView = pickerBuilder.build() }

  fun show() {
    pickerView?.show()
  }

  fun dismiss() {
    pickerView?.dismiss()
  }

  /**
   * Only changes the builder, so it must be called before build to take effect.
   */
  fun setSelection(option1: Int, option2: Int, option3: Int): OptionsPicker<T> = apply { pickerBuilder.setSelectOptions(option1, option2, option3) }

  fun setDecorView(decorView: ViewGroup): OptionsPicker<T> = apply { pickerBuilder.setDecorView(decorView) }

  /**
   * Acts on the built view, so before build it does nothing.
   */
  fun setData(options1: List<T>?, options2: List<List<T>>?, options3: List<List<List<T>>>?): OptionsPicker<T> = apply { pickerView?.setPicker(options1, options2, options3) }

  interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, view: View?)
  }

}
