/*
 * Checks two build outputs: an inflated layout binds through its generated binding with the agree
 * and disagree texts, and a parcelable model comes back equal after a Parcel write and read.
 */
package com.evdalin.partner

import android.os.Parcel
import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import com.evdalin.partner.databinding.DialogProtocolBinding
import com.pellalix.viewmodel.business.model.SimpleCouponInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The build's resource pipeline and parcelize, through first-commit classes. */
@RunWith(RobolectricTestRunner::class)
class BuildPipelineTest {
    @Test
    fun aLayoutThatAaptCompiledBindsWithTheFirstCommitBinding() {
        val context = RuntimeEnvironment.getApplication()
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_protocol, null)
        // bind finds the buttons by id in the inflated root, so both asserts below see the same
        // views.
        val binding = DialogProtocolBinding.bind(root)
        assertEquals(root, binding.root)
        assertEquals(context.getString(R.string.agree), binding.btAgree.text.toString())
        assertEquals(context.getString(R.string.disagree), binding.btDontAgree.text.toString())
    }

    @Test
    fun aParcelizeModelRoundTripsThroughAParcel() {
        val info = SimpleCouponInfo(amount = "10", couponId = "c-1", fullAmount = "99")
        val parcel = Parcel.obtain()
        parcel.writeParcelable(info, 0)
        // The read must start where the write began; without rewinding it starts past the data.
        parcel.setDataPosition(0)
        val read = parcel.readParcelable<SimpleCouponInfo>(SimpleCouponInfo::class.java.classLoader)
        parcel.recycle()
        assertEquals(info, read)
    }
}
