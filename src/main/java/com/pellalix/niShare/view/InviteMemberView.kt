/*
 * A BasicShareView whose content is the view_invite_member layout, inflated into itself on
 * construction, and which is buildable from XML or code.
 */
package com.pellalix.niShare.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.pellalix.nishare.R
import com.evdalin.common.view.BasicShareView

class InviteMemberView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BasicShareView(context,attrs,defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_invite_member,this,true)
    }

}
