/*
 * Router injector for ImageCropFragment: inject reads the Parcelable stored under Photo in the
 * fragment's arguments into its photo field.
 */
package com.pellalix.usercenter.image_crop

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pellalix.viewmodel.business.model.YcPhoto

public class `ImageCropFragment$$ARouter$$Autowired` : ISyringe{
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val fragment = target as ImageCropFragment
        // The arguments must be set before inject runs; null arguments throw here.
        fragment.photo = fragment.arguments!!.getParcelable<YcPhoto>("Photo")
    }
}
