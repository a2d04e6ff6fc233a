/*
 * Shows a photo taken from the bundle in a crop view and wires two buttons to the agent.
 * onViewCreated loads the bitmap and attaches the listeners. Cancel goes straight to
 * agent.cancel(), while crop first replaces the shown image with its cropped part and then calls
 * agent.crop().
 */
package app.crop.cell

import android.content.Context
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import com.allen.library.SuperButton
import com.edmodo.cropper.CropImageView
import com.pellalix.usercenter.R
import com.pellalix.usercenter.image_crop.agent.ICMainAgent
import com.pellalix.viewmodel.business.model.YcPhoto
import app.view.cell.NiViewCell

class CropCell(
    context: Context,
    private val photoBundle: Bundle?,
    private val agent: ICMainAgent
) : NiViewCell(context) {


    override fun getLayoutResId(): Int {
        return R.layout.cell_ic_main
    }


    override fun onViewCreated(view: View, parent: ViewGroup, viewType: Int) {
        // With a null bundle or no "Photo" entry, the crop view keeps the layout's content and
        // only the buttons are wired.
        val photo = photoBundle?.getParcelable<YcPhoto>("Photo")
        if (photo != null) {
            val bitmap = MediaStore.Images.Media.getBitmap(
                view.context.contentResolver, photo.uri
            )
            view.findViewById<CropImageView>(R.id.iv_image).setImageBitmap(bitmap)
        }

        view.findViewById<SuperButton>(R.id.bt_cancel).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                agent.cancel()
            }

        })
        view.findViewById<SuperButton>(R.id.bt_crop).setOnClickListener(
            CropClickListener(view, this)
        )
    }

    class CropClickListener(private val rootView: View, private val cell: CropCell) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            // The cropped bitmap is swapped in before agent.crop() runs, so the view already holds
            // the cropped result when the agent is called.
            val bitmap = rootView.findViewById<CropImageView>(R.id.iv_image).croppedImage
            rootView.findViewById<CropImageView>(R.id.iv_image).setImageBitmap(bitmap)
            cell.agent.crop()
        }

    }

    /**
     * Empty, because all binding happens once in onViewCreated.
     */
    override fun updateView(
        itemView: View?,
        sectionPosition: Int,
        position: Int,
        parent: ViewGroup?
    ) {
    }
}
