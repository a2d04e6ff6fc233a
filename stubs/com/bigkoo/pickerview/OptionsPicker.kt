// Stand-in for Android-PickerView's option picker (com.bigkoo.pickerview), which no registry
// serves: three linked wheels (the platform's NumberPicker), the second listing the children of
// the first's choice and the third those of the second's, over the decor view; 确定 hands the
// chosen indices to the listener.
package com.bigkoo.pickerview

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}

class OptionsPickerBuilder(private val context: Context, private val listener: OnOptionsSelectListener) {
    private var decorView: ViewGroup? = null
    private val selected = intArrayOf(0, 0, 0)

    fun setSelectOptions(option1: Int, option2: Int, option3: Int) = apply {
        selected[0] = option1
        selected[1] = option2
        selected[2] = option3
    }

    fun setDecorView(decorView: ViewGroup) = apply { this.decorView = decorView }

    fun <T> build(): OptionsPickerView<T> {
        val decor = decorView ?: (context as Activity).window.decorView as ViewGroup
        return OptionsPickerView(context, decor, listener, selected.copyOf())
    }
}

class OptionsPickerView<T> internal constructor(
    context: Context,
    private val decorView: ViewGroup,
    listener: OnOptionsSelectListener,
    private val selected: IntArray
) {
    private val wheels = List(3) { NumberPicker(context).apply { descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS } }
    private var options2: List<List<T>>? = null
    private var options3: List<List<List<T>>>? = null
    private val overlay = FrameLayout(context).apply {
        setBackgroundColor(0x66000000)
        setOnClickListener { dismiss() }
        val panel = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            isClickable = true
        }
        val bar = LinearLayout(context)
        val confirm = button(context, "确定")
        bar.addView(button(context, "取消").apply { setOnClickListener { dismiss() } }, LinearLayout.LayoutParams(0, -2, 1f))
        bar.addView(confirm, LinearLayout.LayoutParams(0, -2, 1f))
        confirm.setOnClickListener {
            listener.onOptionsSelect(wheels[0].value, wheels[1].value, wheels[2].value, it)
            dismiss()
        }
        val row = LinearLayout(context)
        wheels.forEach { row.addView(it, LinearLayout.LayoutParams(0, -2, 1f)) }
        panel.addView(bar)
        panel.addView(row)
        addView(panel, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
    }

    init {
        wheels[0].setOnValueChangedListener { _, _, value -> fillSecond(value, 0, 0) }
        wheels[1].setOnValueChangedListener { _, _, value -> fillThird(wheels[0].value, value, 0) }
    }

    /** The wheels' items: options2[i] are the children of options1[i], options3[i][j] of options2[i][j]. */
    fun setPicker(options1Items: List<T>?, options2Items: List<List<T>>?, options3Items: List<List<List<T>>>?) {
        options2 = options2Items
        options3 = options3Items
        wheels[0].fill(options1Items, selected[0])
        fillSecond(wheels[0].value, selected[1], selected[2])
    }

    /**
     * The panel is added to and removed from the decor view at once, with no animation, unlike the
     * library's picker, which slides its panel in from the bottom on show and out again on
     * dismiss.
     */
    fun show() {
        if (overlay.parent == null) decorView.addView(overlay, FrameLayout.LayoutParams(-1, -1))
    }

    fun dismiss() {
        decorView.removeView(overlay)
    }

    private fun fillSecond(first: Int, second: Int, third: Int) {
        wheels[1].fill(options2?.getOrNull(first), second)
        fillThird(first, wheels[1].value, third)
    }

    private fun fillThird(first: Int, second: Int, third: Int) {
        wheels[2].fill(options3?.getOrNull(first)?.getOrNull(second), third)
    }

    private fun NumberPicker.fill(items: List<T>?, selection: Int) {
        val labels = items.orEmpty().map { it.toString() }
        displayedValues = null
        minValue = 0
        maxValue = maxOf(0, labels.size - 1)
        displayedValues = if (labels.isEmpty()) arrayOf("") else labels.toTypedArray()
        value = selection.coerceIn(0, maxValue)
        visibility = if (items == null) View.GONE else View.VISIBLE
    }

    private fun button(context: Context, label: String) = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        setPadding(0, 36, 0, 36)
    }
}
