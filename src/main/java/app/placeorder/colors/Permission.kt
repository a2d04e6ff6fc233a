/*
 * Requests several runtime permissions through Dexter and runs the callback only when every one of
 * them is granted.
 */
package app.placeorder.colors

import android.content.Context
import android.widget.Toast

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * 请求多个权限
 * @param permissions 权限列表
 * @param areAllPermissionsGranted 请求完成，且全部权限允许则会回调
 * 在调用的 Manifest 声明所需要的权限
 */
fun requestPermissions(
    context: Context,
    permissions: Array<String>,
    areAllPermissionsGranted: () -> Unit
) {
    // Because of onSameThread, listener callbacks arrive on the thread that calls check, and check
    // starts the request.
    Dexter.withContext(context)
        .withPermissions(*permissions)
        .withListener(object : MultiplePermissionsListener {
            override fun onPermissionRationaleShouldBeShown(
                permissions: MutableList<PermissionRequest>?,
                token: PermissionToken?
            ) {
                // Continues the request at once, without showing a rationale to the user.
                token?.continuePermissionRequest()
            }

            // A denial with no permanently denied permission does nothing. A permanent denial
            // shows a toast telling the user to enable the permission in app settings, because the
            // system dialog no longer appears for it.
            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                if (null != report) {
                    if (report.areAllPermissionsGranted()) {
                        areAllPermissionsGranted()
                    } else if (report.isAnyPermissionPermanentlyDenied) {
                        Toast.makeText(
                            context,
                            "请前往应用设置开启权限", Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        })
        .onSameThread()
        .check()
}
