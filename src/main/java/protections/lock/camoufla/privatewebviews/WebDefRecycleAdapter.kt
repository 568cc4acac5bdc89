/*
 * Shows quick-site entries in a RecyclerView with two layouts chosen by each entry's
 * recycleItemType. The title type gets the title layout, and any other value gets the content
 * layout.
 */
package protections.lock.camoufla.privatewebviews

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dallalio.xinmi.zal.R
import protections.lock.camoufla.interfaces.IRecycleItemClick

/**
 * Title rows only show their text; a tap on a site row reports its position.
 */
class WebDefRecycleAdapter(private val mListData: List<WebDefEntity>, private val mItemClick: IRecycleItemClick) :
        RecyclerView.Adapter<WebDefRecycleAdapter.WebDefHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebDefHolder {
        val layoutId = if (viewType == getRecycleItemTitle()) R.layout.webdef_title_item else R.layout.webdef_content_item
        return WebDefHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(holder: WebDefHolder, position: Int) {
        holder.nameText.text = mListData[position].urlName
        if (getItemViewType(position) != getRecycleItemTitle()) {
            // holder.adapterPosition is read at click time, so the reported index follows the row
            // if items shift after binding. Title holders never get a listener because view types
            // keep title and site holders in separate pools.
            holder.itemView.setOnClickListener { mItemClick.recycleViewClickItem(holder.adapterPosition) }
        }
    }

    override fun getItemCount(): Int {
        return mListData.size
    }

    override fun getItemViewType(position: Int): Int {
        return mListData[position].recycleItemType
    }

    class WebDefHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(R.id.webdef_name)
    }
}
