/*
 * Four helpers give a SuperButton a filled shape in one colour (grey, pink, red or orange), with a
 * 1-unit stroke in the same colour and white text; they match the inline styling that ButtonBar
 * repeats for its buttons.
 */
package app.ui.buttonstyle

import com.allen.library.SuperButton
import com.pellalix.niitem.R
import app.placeorder.colors.ColorUtil

object ButtonStyles {
    @JvmStatic
    fun applyGreyStyle(button: SuperButton) {
        button.setShapeStrokeWidth(1)
        button.setShapeStrokeColor(ColorUtil.getColor(R.color.colorCCCCCC))
        button.setShapeSolidColor(ColorUtil.getColor(R.color.colorCCCCCC))
        // setUseShape comes after the stroke and fill setters, so the shape it applies is built
        // from those colours.
        button.setUseShape()
        button.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
    }

    @JvmStatic
    fun applyPinkStyle(button: SuperButton) {
        button.setShapeStrokeWidth(1)
        button.setShapeStrokeColor(ColorUtil.getColor(R.color.colorFF3A93))
        button.setShapeSolidColor(ColorUtil.getColor(R.color.colorFF3A93))
        button.setUseShape()
        button.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
    }

    @JvmStatic
    fun applyRedStyle(button: SuperButton) {
        button.setShapeStrokeWidth(1)
        button.setShapeStrokeColor(ColorUtil.getColor(R.color.colorC82519))
        button.setShapeSolidColor(ColorUtil.getColor(R.color.colorC82519))
        button.setUseShape()
        button.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
    }

    @JvmStatic
    fun applyOrangeStyle(button: SuperButton) {
        button.setShapeStrokeWidth(1)
        button.setShapeStrokeColor(ColorUtil.getColor(R.color.colorFF9800))
        button.setShapeSolidColor(ColorUtil.getColor(R.color.colorFF9800))
        button.setUseShape()
        button.setTextColor(ColorUtil.getColor(R.color.colorFFFFFF))
    }
}
