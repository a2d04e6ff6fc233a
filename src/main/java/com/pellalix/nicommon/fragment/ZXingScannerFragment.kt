/*
 * A scan screen built around a ZBarView, with the fragment registered as the view's delegate in
 * onCreateView. onStart opens the camera and starts recognition, onStop closes the camera, and
 * onDestroy releases the view. On a successful decode it vibrates, logs the text, returns it under
 * "ScannerResult" with result code -1, and pops itself. Brightness callbacks add a
 * dark-environment hint to the scan box tip text, or remove it.
 */
package com.pellalix.nicommon.fragment

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zbar.ZBarView
import com.pellalix.nicommon.databinding.FragmentZxingScannerBinding
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil
import com.evdalin.common.base.CommonFragment

class ZXingScannerFragment : CommonFragment(), QRCodeView.Delegate {
    var scannerView: ZBarView? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentZxingScannerBinding.inflate(inflater, container, false)
        scannerView = binding.zbarView
        scannerView?.setDelegate(this)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setTransparentTitle("")
    }

    override fun onDestroy() {
        scannerView?.onDestroy()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // 打开摄像头开始预览，但是并未开始识别
        scannerView?.startCamera()
        // 开始识别
        scannerView?.startSpotAndShowRect()
    }

    override fun onStop() {
        scannerView?.stopCamera()
        super.onStop()
    }

    override fun onScanQRCodeSuccess(s: String?) {
        vibrate()
        scannerView?.startSpot()
        LogUtil.instance.logMessage("扫描结果 = ${s ?: ""}")
        val bundle = Bundle()
        // A null decode is passed on as an empty string, so the receiver always finds the key.
        bundle.putString("ScannerResult", s ?: "")
        setFragmentResult(-1, bundle)
        pop()
    }

    fun vibrate() {
        // The safe cast yields null when the service is not a Vibrator, and then no vibration
        // happens; otherwise it vibrates for 200 ms.
        val vibrator = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        vibrator?.vibrate(200)
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtil.instance.show("打开相机出错")
    }

    override fun onCameraAmbientBrightnessChanged(isToDark: Boolean) {
        val tips: String = scannerView?.scanBoxView?.tipText ?: ""

        if (isToDark) {
            // 光线过暗时提示打开闪光灯
            if (tips.contains("\n" + "环境过暗，请打开闪光灯")) return
            // The hint is appended only when it is absent, so repeated dark callbacks add it once.
            scannerView?.scanBoxView?.tipText = "$tips\n环境过暗，请打开闪光灯"
        } else {
            if (tips.contains("\n" + "环境过暗，请打开闪光灯")) {
                // Cutting at the hint's first index also drops any text after it; for example,
                // "A\nhint" becomes "A".
                val pos: Int = tips.indexOf("\n" + "环境过暗，请打开闪光灯")
                scannerView?.scanBoxView?.tipText = tips.substring(0, pos)
            }
        }
    }

    companion object {
    }
}
