// A plain stand-in for BGAQRCode's ZBar scanner (see cn.bingoogolapple.qrcode.core.QRCodeView).
package cn.bingoogolapple.qrcode.zbar

import android.content.Context
import android.util.AttributeSet
import cn.bingoogolapple.qrcode.core.QRCodeView

class ZBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : QRCodeView(context, attrs)
