/*
 * Displays one ad image per section of this cell. The agent supplies data only when it is an
 * ADImageAgent. Any other agent yields zero sections. Each bound section loads the imageUrl at its
 * index into iv_image.
 */
package app.dalbelix

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import app.common.util.load
import app.view.cell.NiViewCell
import com.pellalix.niItem.common.agent.ADImageAgent
import com.pellalix.niitem.R
import com.evdalin.common.shield.agent.CommonLightAgent

class AdImageCell constructor(context: Context, private val  agent: CommonLightAgent) : NiViewCell(context){

    override fun getLayoutResId(): Int {
        return R.layout.cell_ad_image
    }


    override fun getSectionCount(): Int {
        return if (agent is ADImageAgent) (agent as ADImageAgent).adImageData.size else 0
    }


    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view?.let {
            // sectionPosition must be below adImageData.size, which matches the count
            // getSectionCount reports.
            val url =  if (agent is ADImageAgent) (agent as ADImageAgent).adImageData[sectionPosition].imageUrl else ""
            val ivImage: AppCompatImageView = view.findViewById(R.id.iv_image)
            ivImage.load(url)

        }
    }
}
