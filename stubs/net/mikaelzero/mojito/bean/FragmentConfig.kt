// Stand-in for mojito's page arguments (see net.mikaelzero.mojito.Mojito).
package net.mikaelzero.mojito.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class FragmentConfig(
    val originUrl: String,
    val targetUrl: String?,
    val position: Int,
    val autoLoadTarget: Boolean
) : Parcelable
