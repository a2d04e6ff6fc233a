/*
 * Builds one vertical column of fixed-height text cells from an ordered list of keys. Callers set
 * the keys, the keys to hide and a key-to-value map, then call populate, which rebuilds every
 * child. With an empty map, the keys themselves become the cells; otherwise each key's value does.
 * A key's index in the list decides its cell color and where a thin divider goes.
 */
package com.pellalix.niItem.product_detail

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil

import com.pellalix.niitem.R

class FittingReportColumn @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    /**
     * Cell order follows this list. Its indexes, not the visible positions, drive color and
     * divider placement.
     */
    private val headerKeys = ArrayList<String>()

    private val valueMap = HashMap<String, String>()

    /**
     * populate skips these keys only while in edit mode.
     */
    private val hiddableKeys = HashSet<String>()

    private val indexOffset = 2

    private var editMode = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun populate(isEditing: Boolean) {
        // Clearing first lets a recycled column be populated again without stacking old cells.
        removeAllViews()
        editMode = isEditing
        if (headerKeys.isEmpty()) {
            throw IllegalArgumentException("please invoke setHeaderData method first")
        }
        // For example, with 5 keys maxDetailIndex is 4: the divider goes before index 3 and value
        // cell 4 turns red. With 1 or 2 keys it becomes size + 1, past the last index, so neither
        // a divider nor a red cell appears.
        var maxDetailIndex = headerKeys.size - 1
        if (maxDetailIndex <= 1) {
            // 不合理的 detail 包含，这里标记一下
            maxDetailIndex = headerKeys.size + 1
        }
        // With no values this is the header column: it shows the key strings, index 0 is darker
        // and no cell is red.
        if (valueMap.isEmpty()) {
            headerKeys.forEachIndexed { i, key ->
                if (!editMode || !hiddableKeys.contains(key)) {
                    val color = if (i == 0) {
                        ColorUtil.getColor(R.color.color333333)
                    } else {
                        ColorUtil.getColor(R.color.color666666)
                    }
                    // maxDetailIndex - indexOffset + 1 equals maxDetailIndex - 1. If the key there
                    // is hidden in edit mode, the divider is dropped too.
                    addCell(key, color, i == maxDetailIndex - indexOffset + 1)
                }
            }
        } else {
            headerKeys.forEachIndexed { i, key ->
                if (!editMode || !hiddableKeys.contains(key)) {
                    val color = when (i) {
                        0 -> ColorUtil.getColor(R.color.color333333)
                        maxDetailIndex -> ColorUtil.getColor(R.color.colorC82519)
                        else -> ColorUtil.getColor(R.color.color666666)
                    }
                    // A key missing from the map still gets an empty cell, so every column keeps
                    // one cell per visible key.
                    val value = valueMap[key] ?: ""
                    addCell(value, color, i == maxDetailIndex - indexOffset + 1)
                }
            }
        }
    }

    fun setHeaderData(keys: List<String>) {
        headerKeys.clear()
        headerKeys.addAll(keys)
    }

    fun setHiddableKey(hiddenKeySet: Set<String>) {
        hiddableKeys.clear()
        hiddableKeys.addAll(hiddenKeySet)
    }

    fun setValueMap(values: Map<String, String>) {
        valueMap.clear()
        valueMap.putAll(values)
    }

    private fun addCell(text: String, color: Int, showDivider: Boolean) {
        if (showDivider) {
            addDivider()
        }
        val tv = TextView(context).apply {
            this.text = text
            setTextColor(color)
            setSingleLine()
            gravity = Gravity.CENTER
            textSize = 13F
        }
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(38))
        addView(tv, lp)
    }

    private fun addDivider() {
        val dividerView = View(context).apply {
            setBackgroundColor(ColorUtil.getColor(R.color.colorCCCCCC))
        }
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(1))
        addView(dividerView, lp)
    }
}
