/*
 * Runtime permission helpers built on AndPermission for storage and camera access. Fragment
 * storage requests are forwarded to the host FragmentActivity, and each request runs its granted
 * callback once the permissions are given. Most denial paths open an AlertDialog whose confirm
 * button leads to the app's system settings page. requestStorageFragmentWithDenied leaves the
 * denial to its caller.
 */
package app.common.util

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.yanzhenjie.permission.AndPermission

fun showPermissionTip(context: Context, name: String) {
  showSettingsDialog(context, name)
}

fun Fragment.requestExternalPermission(onGrantedListener: () -> Unit) {
  // requireActivity throws if the fragment is not attached, so call this only while it has a host.
  val activity = requireActivity()
  activity.requestExternalPermission(onGrantedListener)
}

fun Fragment.requestExternalPermission(
    onGrantedListener: () -> Unit,
    onDeniedListener: () -> Unit
) {
  val activity = requireActivity()
  activity.requestExternalPermission(onGrantedListener, onDeniedListener)
}

fun showSettingsDialog(context: Context, permission: String) {
  // The title is a fixed prompt followed by the permission name; nothing is appended when the name
  // is blank.
  AlertDialog.Builder(context).setTitle(
      "请允许运行必要的权限${
        if (permission.isBlank()) {
          ""
        } else {
          "$permission ".trimIndent()
        }
      }"
  ).setNegativeButton("取消", null).setPositiveButton(
      "确定"
  ) { _, _ ->
    val intent = Intent()
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    // A package-scheme Uri built from this app's package name opens its details page in system
    // settings, where the permission can be granted by hand.
    val uri: Uri = Uri.fromParts("package", context.packageName, null)
    intent.data = uri
    context.startActivity(intent)
  }.show()

}


// A denial shows the settings dialog and then invokes onDeniedListener.
fun FragmentActivity.requestExternalPermission(
    onGrantedListener: () -> Unit,
    onDeniedListener: () -> Unit
) {
  // Both storage permissions are requested together as one runtime request.
  AndPermission.with(this).runtime().permission(
      "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"
  ).onGranted {
    onGrantedListener.invoke()
  }.onDenied {
    showPermissionTip(this, "存储")
    onDeniedListener.invoke()
  }.start()
}

fun FragmentActivity.requestExternalPermission(onGrantedListener: () -> Unit) {
  AndPermission.with(this).runtime().permission(
      "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"
  ).onGranted { onGrantedListener.invoke() }.onDenied {
    showPermissionTip(this, "存储")
  }.start()
}

fun Fragment.requestCameraPermission(onGrantedListener: () -> Unit) {
  AndPermission.with(this).runtime().permission("android.permission.CAMERA").onGranted {
    onGrantedListener.invoke()
  }.onDenied {
    // requireContext is read only when the denial arrives, and it throws if the fragment has been
    // detached by then.
    showPermissionTip(requireContext(), "相机")
  }.start()
}

/** Asks for the storage permissions; [failed] runs when they are denied. */
fun Fragment.requestStorageFragmentWithDenied(success: () -> Unit, failed: () -> Unit) {
  AndPermission.with(this).runtime().permission(
      "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"
  ).onGranted { success() }.onDenied { failed() }.start()
}
