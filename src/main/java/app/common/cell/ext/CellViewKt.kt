package app.common.cell.ext

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dianping.shield.viewcell.BaseViewCell

/** Inflates [resId] as a cell's state view (empty, failed) that fills the list. */
fun BaseViewCell.createViewWithParams(resId: Int): View =
    LayoutInflater.from(context).inflate(resId, null, false).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
