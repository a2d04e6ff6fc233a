/*
 * Shares text, images and video to WeChat or to the system share sheet through stateless companion
 * functions. Text is put on the clipboard before WeChat is opened. Images are saved to the album,
 * or turned into content URIs through the media store or the app's FileProvider and sent with
 * ACTION_SEND_MULTIPLE. The optional ShareCallback is called only on success paths; failures are
 * toasted or only have their stack trace printed.
 */
package app.share

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import app.share.callback.ShareCallback
import app.media.download.ClipboardUtils
import app.share.util.FileUtils
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.share.bean.ShareParams
import java.io.File

class WeChatShare {

  companion object {

    /**
     * These are mutable target names that shareImages uses to address WeChat screens directly, and
     * a change affects every later share.
     */
    var wechatPackage = "com.tencent.mm"
    var shareImageActivity = "com.tencent.mm.ui.tools.ShareImgUI"
    var shareTimelineActivity = "com.tencent.mm.ui.tools.ShareToTimeLineUI"
    var favoriteActivity = "com.tencent.mm.ui.tools.AddFavoriteUI"


    /**
     * Copies the text, then starts WeChat's launcher activity in a new task. Any exception, such
     * as WeChat not being installed, is printed and the callback is not called.
     */
    fun saveTextAndOpenWeChat(activity: Activity, shareText: String, callback: ShareCallback?) {
      try {
        ClipboardUtils.copyText(shareText)
        val intent = Intent(Intent.ACTION_MAIN)
        val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = cmp
        activity.startActivity(intent)
        ToastUtil.instance.show("素材已保存到相册，请选择发送！")
        callback?.onResult(true)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }


    /**
     * 复制描述到剪切板
     *
     * @param params
     * @param toast        吐司提示消息
     */
    fun copyDescription(params: ShareParams, toast: Boolean) {
      // The description is copied even when it is empty; the toast shows only when there was text.
      ClipboardUtils.copyText(params.shareCopyPasteboard)
      if (toast && !TextUtils.isEmpty(params.shareCopyPasteboard)) {
        ToastUtil.instance.show("描述文字已复制,请长按黏贴")
      }
    }

    /**
     * 保存图片到相册
     *
     * @param params
     * @param sourceType   1图片列表 2单张图片
     * @param toast        吐司提示
     */
    fun saveImages(params: ShareParams, sourceType: Int, toast: Boolean, callback: ShareCallback?) {
      var downSuccess: Boolean
      // Only share patterns 1 and 4 save anything; for any other pattern nothing happens and the
      // callback is not called.
      val flag = params.sharePattern
      if (flag == 1 || flag == 4) {
        downSuccess = false
        if (sourceType == 1 && !params.shareImageList.isNullOrEmpty()) {
          val list = FileUtils.copyImageList(params.shareImageList)
          var index = 0
          for (uri in list) {
            if (FileUtils.saveToAlbum(uri)) {
              index++
            }
          }
          // Succeeds only if every image was saved. For example, 3 paths with 2 saves gives index
          // 2 and the failure toast. Fewer copied URIs than input paths also counts as failure.
          downSuccess = index == params.shareImageList?.size
        } else if (sourceType == 2 && !params.shareImageUrl.isNullOrEmpty()) {
          val uri = FileUtils.copyImageURL(params.shareImageUrl)
          downSuccess = FileUtils.saveToAlbum(uri)
        }
        if (downSuccess) {
          if (toast) {
            ToastUtil.instance.show("图片已保存到相册")
          }
          callback?.onResult(true)
        } else {
          if (toast) {
            ToastUtil.instance.show("图片已保存失败")
          }
        }
      }
    }


    /**
     * 分享图片到微信
     * @param activity
     * @param shareParams 分享参数对象
     * @param sharePattern  1 图片列表，其他 单张图片
     * @param callback ：分享接口
     * @param isSystemPage ：是否是系统分享面板
     */
    fun shareImages(activity: Activity?, shareParams: ShareParams?, sharePattern: Int,
                    callback: ShareCallback?, isSystemPage: Boolean) {
      val imageList: MutableList<Uri> = ArrayList()
      // Files that do not exist are skipped, and the share goes on with whichever images remain.
      if (sharePattern == 1) {
        for (imagePath in shareParams?.shareImageList!!) {
          val image = File(imagePath)
          if (image.exists()) {
            val picuri = getMediaUri(activity!!, image)
            imageList.add(picuri!!)
          }
        }
      } else {
        val image = File(shareParams?.shareImageUrl)
        if (image.exists()) {
          val picuri = getMediaUri(activity!!, image)
          imageList.add(picuri!!)
        }
      }
      // The share stops only when no file existed at all; a toast is shown and the callback is not
      // called.
      if (imageList.size == 0) {
        ToastUtil.instance.show("图片不存在")
        return
      }
      // The description goes on the clipboard as well as into the intent extras, so it can be
      // pasted if the target ignores the extras.
      val cm = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
      val clip = ClipData.newPlainText("sampleapp", shareParams?.shareCopyPasteboard)
      cm.setPrimaryClip(clip)
      val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
      intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList as java.util.ArrayList<out Parcelable>?)
      intent.putExtra("Kdescription", shareParams?.shareCopyPasteboard)
      intent.putExtra(Intent.EXTRA_SUBJECT, shareParams?.shareCopyPasteboard)
      intent.type = "image/*"
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      if (isSystemPage) {
        // Request code 1703 comes back to the activity's onActivityResult. The callback reports
        // success as soon as the chooser starts, not when sharing finishes.
        activity?.startActivityForResult(Intent.createChooser(intent, "分享到"), 1703)
        callback?.onResult(true)
      } else {
        try {
          // Scene values 0, 1 and 2 pick the image, timeline and favorite activities; any other
          // value gives an empty class name.
          val shareActivity: String? = if (shareParams?.shareTargetScene == 0) {
            shareImageActivity
          } else if (shareParams?.shareTargetScene == 1) {
            shareTimelineActivity
          } else if (shareParams?.shareTargetScene == 2) {
            favoriteActivity
          } else {
            ""
          }
          intent.component = ComponentName(wechatPackage, shareActivity)
          activity?.startActivityForResult(intent, 1703)
          callback?.onResult(true)
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
    }


    fun getMediaUri(context: Context, imageFile: File): Uri? {
      val filePath: String = imageFile.getAbsolutePath()
      val cursor: Cursor? = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf("_id"), "_data=? ", arrayOf(filePath), null)
      var uri: Uri? = null
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          val id: Int = cursor.getInt(cursor.getColumnIndex("_id"))
          val baseUri = Uri.parse("content://media/external/images/media")
          uri = Uri.withAppendedPath(baseUri, id.toString() + "")
        }
        cursor.close()
      }
      // 媒体库中没有图片: the app's FileProvider gives its uri (the media store takes no file paths since Android 10)
      if (null == uri) {
        // Needs a FileProvider with authority packageName plus .fileprovider whose paths cover
        // imageFile, or getUriForFile throws.
        uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", imageFile)
      }
      return uri
    }


    /**
     * 微信分享视频
     * @param activity
     * @param shareParams 分享参数对象
     * @param callback :分享回调接口
     */
    fun shareVideo(activity: Activity?, shareParams: ShareParams?, callback: ShareCallback?) {
      // A missing activity, missing params or missing video path ends the call quietly without
      // invoking the callback.
      if (activity == null) {
        return
      }
      if (shareParams == null) {
        return
      }
      if (shareParams.shareVideoUrl == null) {
        return
      }
      var videoUri: Uri? = null
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // 在Android 7.0以上的版本，需要通过FileProvider获取安全的uri
        videoUri = FileProvider.getUriForFile(activity.applicationContext, activity.packageName + ".fileprovider", File(shareParams.shareVideoUrl))
      } else {
        videoUri = Uri.fromFile(File(shareParams.shareVideoUrl))  //路径转换
      }
      val shareIntent = Intent()
      shareIntent.action = Intent.ACTION_SEND
      shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri)
      shareIntent.type = "video/*"
      // Always goes through the system chooser rather than a WeChat screen, and reports success
      // once the chooser is started.
      activity.startActivity(Intent.createChooser(shareIntent, "分享到"))
      callback?.onResult(true)

    }

  }


}
