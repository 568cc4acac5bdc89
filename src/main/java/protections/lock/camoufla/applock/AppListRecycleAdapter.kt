/*
 * Binds a mutable list of lockable apps to RecyclerView rows. One click listener, the adapter
 * itself, is shared by every row. Each bind stores the row's position in the view's tag, and
 * onClick reads it back and passes it to the optional IRecycleItemClick.
 */
package protections.lock.camoufla.applock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import dallalio.xinmi.zal.R

import protections.lock.camoufla.interfaces.IRecycleItemClick

/**
 * 应用加锁列表: a row shows icon, name and a tick for isSelect; tapping a row reports its position.
 */
open class AppListRecycleAdapter(private val appList: MutableList<AppLockEntity>, private val itemClick: IRecycleItemClick?) :
        RecyclerView.Adapter<AppListRecycleAdapter.AppViewHolder>(), View.OnClickListener {

    override fun onClick(v: View?) {
        itemClick?.recycleViewClickItem(v!!.tag as Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.applock_list_item, parent, false)
        view.setOnClickListener(this)
        return AppViewHolder(view)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val entity = appList[position]
        holder.appIcon.setImageDrawable(entity.appIcon)
        holder.appName.text = entity.appName
        holder.lockCheck.isChecked = entity.isSelect
        // Rewritten on every bind because a recycled row view moves to a new position. The tick
        // only mirrors isSelect, so callers change isSelect and rebind to update it.
        holder.itemView.tag = position
    }

    override fun getItemCount(): Int {
        return appList.size
    }

    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val appIcon: ImageView = itemView.findViewById(R.id.app_icon)
        val appName: TextView = itemView.findViewById(R.id.app_name)
        val lockCheck: CheckBox = itemView.findViewById(R.id.app_lock_check)
    }
}
